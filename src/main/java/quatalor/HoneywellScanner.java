/*
 * Barcode scanner peer apart from the data-collection scanner, overriding no Java methods; the
 * static block maps it to its managed type and the constructor activates that type only for an
 * exact instance.
 */
package quatalor;


public class HoneywellScanner
	extends crc64a4809b868a573a9d.BarcodeScanner
	implements
		mono.android.IGCUserPeer
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.Honeywell.HoneywellScanner, Seldaren.Compact.Hardware", HoneywellScanner.class, __md_methods);
	}
	
	
	public HoneywellScanner ()
	{
		super ();
		if (getClass () == HoneywellScanner.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.Honeywell.HoneywellScanner, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Allocated on demand; duplicates are kept, since an ArrayList does not check for them.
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
