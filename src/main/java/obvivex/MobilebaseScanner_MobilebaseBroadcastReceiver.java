/*
 * Broadcast receiver whose onReceive is handled on the managed side: the static block registers
 * the native n_onReceive under its JNI signature, each constructor activates the matching managed
 * constructor, and refList holds Java objects for as long as the receiver is reachable.
 */
package obvivex;


public class MobilebaseScanner_MobilebaseBroadcastReceiver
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
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner+MobilebaseBroadcastReceiver, Seldaren.Compact.Hardware", MobilebaseScanner_MobilebaseBroadcastReceiver.class, __md_methods);
	}
	
	
	public MobilebaseScanner_MobilebaseBroadcastReceiver ()
	{
		super ();
		// Skipped for subclasses, which activate their own peer; the empty signature string picks
		// the managed parameterless constructor.
		if (getClass () == MobilebaseScanner_MobilebaseBroadcastReceiver.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner+MobilebaseBroadcastReceiver, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	public MobilebaseScanner_MobilebaseBroadcastReceiver (obvivex.MobilebaseScanner scanner)
	{
		super ();
		// The second string names the managed parameter type, so the managed constructor that
		// takes a scanner is chosen and given this scanner.
		if (getClass () == MobilebaseScanner_MobilebaseBroadcastReceiver.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner+MobilebaseBroadcastReceiver, Seldaren.Compact.Hardware", "Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner, Seldaren.Compact.Hardware", this, new java.lang.Object[] { scanner });
	}
	
	
	@Override
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		// Every broadcast goes straight to the native handler; nothing is filtered or checked in
		// Java first.
		n_onReceive (context, intent);
	}
	
	private native void n_onReceive (android.content.Context context, android.content.Intent intent);
	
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
