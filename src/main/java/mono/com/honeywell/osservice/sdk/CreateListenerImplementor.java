/*
 * Bridges a Java listener with success and error callbacks to managed code. Registration in the
 * static block must precede any native call, and the constructor then activates the managed peer.
 * onCreate and onError each pass their argument unchanged to a private native method.
 */
package mono.com.honeywell.osservice.sdk;

public class CreateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.honeywell.osservice.sdk.CreateListener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated entry lists a native method name, its JNI signature, the managed
		// handler getter and the managed type holding it, with colons between them.
		__md_methods = 
			"n_onCreate:(Ljava/lang/Object;)V:GetOnCreate_Ljava_lang_Object_Handler:Com.Honeywell.Osservice.Sdk.ICreateListenerInvoker, Droid.OS\n" +
			"n_onError:(Ljava/lang/String;)V:GetOnError_Ljava_lang_String_Handler:Com.Honeywell.Osservice.Sdk.ICreateListenerInvoker, Droid.OS\n" +
			"";
		mono.android.Runtime.register ("Com.Honeywell.Osservice.Sdk.ICreateListenerImplementor, Droid.OS", CreateListenerImplementor.class, __md_methods);
	}


	public CreateListenerImplementor ()
	{
		super ();
		if (getClass () == CreateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Honeywell.Osservice.Sdk.ICreateListenerImplementor, Droid.OS", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onCreate (java.lang.Object created)
	{
		n_onCreate (created);
	}

	private native void n_onCreate (java.lang.Object created);


	@Override
	public void onError (java.lang.String message)
	{
		n_onError (message);
	}

	private native void n_onError (java.lang.String message);

	/**
	 * Created lazily on the first add; clearing empties the list but keeps it allocated.
	 */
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
