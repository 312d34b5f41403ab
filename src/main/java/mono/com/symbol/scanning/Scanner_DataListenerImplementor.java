/*
 * Passes the scanner's Java DataListener callback to the .NET side. The static block registers
 * this class with the Mono runtime under the managed implementor type. onData hands each
 * ScanDataCollection to the native n_onData. The two reference methods let the runtime tie Java
 * objects to this peer.
 */
package mono.com.symbol.scanning;

public class Scanner_DataListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.symbol.scanning.Scanner.DataListener
{
	
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry pairs a native method and its JNI signature with the managed handler and
		// invoker type that service it.
		__md_methods = 
			"n_onData:(Lcom/symbol/scanning/ScanDataCollection;)V:GetOnData_Lcom_symbol_scanning_ScanDataCollection_Handler:Com.Symbol.Scanning.Scanner/IDataListenerInvoker, ZebraMediatekBindings\n" +
			"";
		mono.android.Runtime.register ("Com.Symbol.Scanning.Scanner+IDataListenerImplementor, ZebraMediatekBindings", Scanner_DataListenerImplementor.class, __md_methods);
	}
	
	
	public Scanner_DataListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class is activated here; a subclass skips this call.
		if (getClass () == Scanner_DataListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Symbol.Scanning.Scanner+IDataListenerImplementor, ZebraMediatekBindings", "", this, new java.lang.Object[] {  });
		}
	}
	

	public void onData (com.symbol.scanning.ScanDataCollection data)
	{
		n_onData (data);
	}
	
	private native void n_onData (com.symbol.scanning.ScanDataCollection data);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so a peer that never gets a reference never allocates
		// it.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
