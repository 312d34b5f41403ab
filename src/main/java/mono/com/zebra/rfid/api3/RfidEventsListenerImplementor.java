/*
 * Connects the RFID reader's event listener to the .NET runtime through two paths. eventReadNotify
 * passes RfidReadEvents to n_eventReadNotify, and eventStatusNotify passes RfidStatusEvents to
 * n_eventStatusNotify. Both native methods are bound by the registration in the static block.
 * Registration runs once, when the class initializes, before any instance is built.
 */
package mono.com.zebra.rfid.api3;

public class RfidEventsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.zebra.rfid.api3.RfidEventsListener
{
	
/** @hide */
	public static final String __md_methods;
	static {
		// Two entries, one per callback, both served by the same managed invoker type.
		__md_methods = 
			"n_eventReadNotify:(Lcom/zebra/rfid/api3/RfidReadEvents;)V:GetEventReadNotify_Lcom_zebra_rfid_api3_RfidReadEvents_Handler:Com.Zebra.Rfid.Api3.IRfidEventsListenerInvoker, ZebraRfid3Bindings\n" +
			"n_eventStatusNotify:(Lcom/zebra/rfid/api3/RfidStatusEvents;)V:GetEventStatusNotify_Lcom_zebra_rfid_api3_RfidStatusEvents_Handler:Com.Zebra.Rfid.Api3.IRfidEventsListenerInvoker, ZebraRfid3Bindings\n" +
			"";
		mono.android.Runtime.register ("Com.Zebra.Rfid.Api3.IRfidEventsListenerImplementor, ZebraRfid3Bindings", RfidEventsListenerImplementor.class, __md_methods);
	}
	
	
	public RfidEventsListenerImplementor ()
	{
		super ();
		// Activation applies only when the runtime class is this one, not a subclass.
		if (getClass () == RfidEventsListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Zebra.Rfid.Api3.IRfidEventsListenerImplementor, ZebraRfid3Bindings", "", this, new java.lang.Object[] {  });
		}
	}
	

	public void eventReadNotify (com.zebra.rfid.api3.RfidReadEvents readEvents)
	{
		n_eventReadNotify (readEvents);
	}
	
	private native void n_eventReadNotify (com.zebra.rfid.api3.RfidReadEvents readEvents);
	

	/**
	 * Status events take a separate native route from read events, so each kind reaches its own
	 * managed handler.
	 */
	public void eventStatusNotify (com.zebra.rfid.api3.RfidStatusEvents statusEvents)
	{
		n_eventStatusNotify (statusEvents);
	}
	
	private native void n_eventStatusNotify (com.zebra.rfid.api3.RfidStatusEvents statusEvents);
	
	private java.util.ArrayList refList;
	/**
	 * Objects added here stay strongly reachable until monodroidClearReferences empties the list.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// Clearing before any add is harmless because the list is still null and the check skips
		// it.
		if (refList != null)
			refList.clear ();
	}
}
