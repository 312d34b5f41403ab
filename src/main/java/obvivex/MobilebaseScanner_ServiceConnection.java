/*
 * Service connection whose callbacks run on the managed side: the static block registers two
 * native methods, n_onServiceConnected and n_onServiceDisconnected, each naming the invoker type
 * for the interface, and the constructors activate the managed peer, optionally bound to a
 * scanner.
 */
package obvivex;


public class MobilebaseScanner_ServiceConnection
	implements
		mono.android.IGCUserPeer,
		android.content.ServiceConnection
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is name, JNI signature, handler getter and invoker type, separated by colons;
		// entries end with a newline and the list ends with an empty string.
		__md_methods = 
			"n_onServiceConnected:(Landroid/content/ComponentName;Landroid/os/IBinder;)V:GetOnServiceConnected_Landroid_content_ComponentName_Landroid_os_IBinder_Handler:Android.Content.IServiceConnectionInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"n_onServiceDisconnected:(Landroid/content/ComponentName;)V:GetOnServiceDisconnected_Landroid_content_ComponentName_Handler:Android.Content.IServiceConnectionInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner+ServiceConnection, Seldaren.Compact.Hardware", MobilebaseScanner_ServiceConnection.class, __md_methods);
	}
	
	
	public MobilebaseScanner_ServiceConnection ()
	{
		super ();
		if (getClass () == MobilebaseScanner_ServiceConnection.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner+ServiceConnection, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	public MobilebaseScanner_ServiceConnection (obvivex.MobilebaseScanner scanner)
	{
		super ();
		// Activation runs only for this exact class; the scanner goes to the managed constructor
		// whose parameter type the second string names.
		if (getClass () == MobilebaseScanner_ServiceConnection.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner+ServiceConnection, Seldaren.Compact.Hardware", "Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner, Seldaren.Compact.Hardware", this, new java.lang.Object[] { scanner });
	}
	
	
	@Override
	public void onServiceConnected (android.content.ComponentName name, android.os.IBinder binder)
	{
		// The binder is passed unchanged to the native side, which decides how the service is
		// used.
		n_onServiceConnected (name, binder);
	}
	
	private native void n_onServiceConnected (android.content.ComponentName name, android.os.IBinder binder);
	
	
	@Override
	public void onServiceDisconnected (android.content.ComponentName name)
	{
		// Forwarding the disconnect lets the managed peer react to losing the service.
		n_onServiceDisconnected (name);
	}
	
	private native void n_onServiceDisconnected (android.content.ComponentName name);
	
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
