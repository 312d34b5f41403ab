/*
 * Exposes FileBrowseDialog's file-selected callback to managed code. The static block registers
 * the class, and onFileSelected passes both the chosen File and the createNew flag unchanged to
 * the native n_onFileSelected. refList keeps the Java objects the runtime links to this peer
 * alive.
 */
package mono.rs.core;

public class FileBrowseDialog_OnFileSelectedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		rs.core.FileBrowseDialog.OnFileSelectedListener
{
	
/** @hide */
	public static final String __md_methods;
	static {
		// The JNI signature carries a File and a boolean, matching onFileSelected's two
		// parameters.
		__md_methods = 
			"n_onFileSelected:(Ljava/io/File;Z)V:GetOnFileSelected_Ljava_io_File_ZHandler:RS.Core.FileBrowseDialog/IOnFileSelectedListenerInvoker, RSCoreBinding\n" +
			"";
		mono.android.Runtime.register ("RS.Core.FileBrowseDialog+IOnFileSelectedListenerImplementor, RSCoreBinding", FileBrowseDialog_OnFileSelectedListenerImplementor.class, __md_methods);
	}
	
	
	public FileBrowseDialog_OnFileSelectedListenerImplementor ()
	{
		super ();
		// Restricting activation to this exact class stops a subclass from being activated as this
		// managed type.
		if (getClass () == FileBrowseDialog_OnFileSelectedListenerImplementor.class) {
			mono.android.TypeManager.Activate ("RS.Core.FileBrowseDialog+IOnFileSelectedListenerImplementor, RSCoreBinding", "", this, new java.lang.Object[] {  });
		}
	}
	

	public void onFileSelected (java.io.File file, boolean createNew)
	{
		// Both arguments go through untouched, so a null file reaches the managed side as null.
		n_onFileSelected (file, createNew);
	}
	
	private native void n_onFileSelected (java.io.File file, boolean createNew);
	
	private java.util.ArrayList refList;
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
