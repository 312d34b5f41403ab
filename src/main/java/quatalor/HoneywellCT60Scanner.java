/*
 * Subclass of HoneywellDataCollectionScanner that adds no Java methods; the static block registers
 * just the type, and the inherited listener methods still forward to the native side.
 */
package quatalor;


public class HoneywellCT60Scanner
	extends quatalor.HoneywellDataCollectionScanner
	implements
		mono.android.IGCUserPeer
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.Honeywell.HoneywellCT60Scanner, Seldaren.Compact.Hardware", HoneywellCT60Scanner.class, __md_methods);
	}
	
	
	public HoneywellCT60Scanner ()
	{
		super ();
		// Because getClass is this class, the parent's own activation was skipped, so this is
		// where the managed peer is created.
		if (getClass () == HoneywellCT60Scanner.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.Honeywell.HoneywellCT60Scanner, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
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
