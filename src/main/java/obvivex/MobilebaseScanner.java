/*
 * Ties a BarcodeScanner subclass to a managed peer: the static block registers the class with the
 * Mono runtime, and the constructor activates the peer once the superclass is built.
 */
package obvivex;


public class MobilebaseScanner
	extends crc64a4809b868a573a9d.BarcodeScanner
	implements
		mono.android.IGCUserPeer
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner, Seldaren.Compact.Hardware", MobilebaseScanner.class, __md_methods);
	}
	
	
	public MobilebaseScanner ()
	{
		super ();
		// Only an exact instance activates here; a subclass constructor does its own activation,
		// so the peer is created once.
		if (getClass () == MobilebaseScanner.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	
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
	
	private java.util.ArrayList refList;
}
