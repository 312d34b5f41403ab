/*
 * Subclass of HoneywellDataCollectionScanner that overrides no Java methods; its empty method list
 * registers only the type mapping, so create, scan and trigger callbacks still run through the
 * parent's native forwarders.
 */
package quatalor;


public class HoneywellCK65Scanner
	extends quatalor.HoneywellDataCollectionScanner
	implements
		mono.android.IGCUserPeer
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.Honeywell.HoneywellCK65Scanner, Seldaren.Compact.Hardware", HoneywellCK65Scanner.class, __md_methods);
	}
	
	
	public HoneywellCK65Scanner ()
	{
		super ();
		// The parent constructor skips its own activation because getClass differs there, so this
		// line creates the one managed peer.
		if (getClass () == HoneywellCK65Scanner.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.Honeywell.HoneywellCK65Scanner, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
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
