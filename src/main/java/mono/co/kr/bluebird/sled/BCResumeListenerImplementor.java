/*
 * Bridges a Java completion callback to managed code. The static block registers this class and
 * its native method table with the Mono runtime, the constructor activates a matching managed
 * peer, and onCompleted hands its int unchanged to native n_onCompleted. refList keeps added Java
 * objects reachable until cleared.
 */
package mono.co.kr.bluebird.sled;

public class BCResumeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.kr.bluebird.sled.BCResumeListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCompleted:(I)V:GetOnCompleted_IHandler:CO.KR.Bluebird.Sled.IBCResumeListenerInvoker, BluebirdRfidBinding\n" +
			"";
		mono.android.Runtime.register ("CO.KR.Bluebird.Sled.IBCResumeListenerImplementor, BluebirdRfidBinding", BCResumeListenerImplementor.class, __md_methods);
	}


	public BCResumeListenerImplementor ()
	{
		super ();
		// Activation runs only when this exact class is constructed, not when a subclass is.
		if (getClass () == BCResumeListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.KR.Bluebird.Sled.IBCResumeListenerImplementor, BluebirdRfidBinding", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onCompleted (int result)
	{
		n_onCompleted (result);
	}

	private native void n_onCompleted (int result);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
