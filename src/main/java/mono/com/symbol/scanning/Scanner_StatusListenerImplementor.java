/*
 * Relays the scanner's StatusListener callback to managed code. Static registration ties this
 * class to the managed implementor type, onStatus forwards every StatusData to the native
 * n_onStatus, and refList holds Java objects the runtime attaches to this peer.
 */
package mono.com.symbol.scanning;

public class Scanner_StatusListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.symbol.scanning.Scanner.StatusListener
{
	
/** @hide */
	public static final String __md_methods;
	static {
		// Only onStatus is bound, to the handler on the managed status-listener invoker.
		__md_methods = 
			"n_onStatus:(Lcom/symbol/scanning/StatusData;)V:GetOnStatus_Lcom_symbol_scanning_StatusData_Handler:Com.Symbol.Scanning.Scanner/IStatusListenerInvoker, ZebraMediatekBindings\n" +
			"";
		mono.android.Runtime.register ("Com.Symbol.Scanning.Scanner+IStatusListenerImplementor, ZebraMediatekBindings", Scanner_StatusListenerImplementor.class, __md_methods);
	}
	
	
	public Scanner_StatusListenerImplementor ()
	{
		super ();
		// The getClass check limits activation to direct instances, leaving subclasses to their
		// own setup.
		if (getClass () == Scanner_StatusListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Symbol.Scanning.Scanner+IStatusListenerImplementor, ZebraMediatekBindings", "", this, new java.lang.Object[] {  });
		}
	}
	

	public void onStatus (com.symbol.scanning.StatusData status)
	{
		n_onStatus (status);
	}
	
	private native void n_onStatus (com.symbol.scanning.StatusData status);
	
	private java.util.ArrayList refList;
	/**
	 * Holding the object in refList keeps it reachable by the Java collector for as long as this
	 * peer lives.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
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
