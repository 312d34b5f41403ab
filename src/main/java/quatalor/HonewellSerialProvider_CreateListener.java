/*
 * Listener that relays both outcomes of a create request, the object given to onCreate or the
 * message given to onError, to native methods that the static block registers for the managed
 * peer.
 */
package quatalor;


public class HonewellSerialProvider_CreateListener
	implements
		mono.android.IGCUserPeer,
		com.honeywell.osservice.sdk.CreateListener
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Ljava/lang/Object;)V:GetOnCreate_Ljava_lang_Object_Handler:Com.Honeywell.Osservice.Sdk.ICreateListenerInvoker, Droid.OS\n" +
			"n_onError:(Ljava/lang/String;)V:GetOnError_Ljava_lang_String_Handler:Com.Honeywell.Osservice.Sdk.ICreateListenerInvoker, Droid.OS\n" +
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.Honeywell.HonewellSerialProvider+CreateListener, Seldaren.Compact.Hardware", HonewellSerialProvider_CreateListener.class, __md_methods);
	}
	
	
	public HonewellSerialProvider_CreateListener ()
	{
		super ();
		if (getClass () == HonewellSerialProvider_CreateListener.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.Honeywell.HonewellSerialProvider+CreateListener, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public void onCreate (java.lang.Object created)
	{
		// The created value arrives as a plain Object and is forwarded without any cast or null
		// check.
		n_onCreate (created);
	}
	
	private native void n_onCreate (java.lang.Object created);
	
	
	@Override
	public void onError (java.lang.String message)
	{
		// The error text is forwarded as is; a null message reaches the native handler unchanged.
		n_onError (message);
	}
	
	private native void n_onError (java.lang.String message);
	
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
