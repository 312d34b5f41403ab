/*
 * Java peer of a managed type in the Mono Android runtime. The static block registers the class
 * with mono.android.Runtime, and the constructor asks TypeManager to activate the managed object
 * named in the string.
 */
package crc64a4809b868a573a9d;


public class BarcodeScanner
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.BarcodeScanner, Seldaren.Compact.Hardware", BarcodeScanner.class, __md_methods);
	}
	
	
	public BarcodeScanner ()
	{
		super ();
		// Only an exact BarcodeScanner activates here, which leaves a subclass to activate its own
		// managed type.
		if (getClass () == BarcodeScanner.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.BarcodeScanner, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// refList is created on first use. monodroidClearReferences empties it but keeps the list.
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
