/*
 * Broadcast receiver with a single constructor that hands each broadcast to the managed peer
 * registered in the static block; refList keeps referenced Java objects reachable while the
 * receiver is.
 */
package quatalor;


public class HonewellSerialProvider_BroadcastReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.Honeywell.HonewellSerialProvider+BroadcastReceiver, Seldaren.Compact.Hardware", HonewellSerialProvider_BroadcastReceiver.class, __md_methods);
	}
	
	
	public HonewellSerialProvider_BroadcastReceiver ()
	{
		super ();
		// The class check keeps a subclass from activating twice; with no signature string, the
		// managed parameterless constructor is used.
		if (getClass () == HonewellSerialProvider_BroadcastReceiver.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.Honeywell.HonewellSerialProvider+BroadcastReceiver, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		n_onReceive (context, intent);
	}
	
	private native void n_onReceive (android.content.Context context, android.content.Intent intent);
	
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first added reference, so a receiver that never gets one
		// allocates nothing.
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
