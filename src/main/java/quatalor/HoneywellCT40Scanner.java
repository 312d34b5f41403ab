/*
 * Subclass of HoneywellDataCollectionScanner with an empty method list, so registration only maps
 * it to its managed type and every barcode, failure, trigger and create callback uses the
 * inherited forwarders.
 */
package quatalor;


public class HoneywellCT40Scanner
	extends quatalor.HoneywellDataCollectionScanner
	implements
		mono.android.IGCUserPeer
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.Honeywell.HoneywellCT40Scanner, Seldaren.Compact.Hardware", HoneywellCT40Scanner.class, __md_methods);
	}
	
	
	public HoneywellCT40Scanner ()
	{
		super ();
		// The parent's class check fails for this type, leaving activation to this line alone,
		// which gives exactly one managed peer.
		if (getClass () == HoneywellCT40Scanner.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.Honeywell.HoneywellCT40Scanner, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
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
