/*
 * Barcode scanner peer that takes callbacks from the AidcManager barcode library and forwards each
 * to a native method: onCreated with the manager, onBarcodeEvent for a read, onFailureEvent for a
 * failed read and onTriggerEvent for a trigger change. The static block registers these four
 * natives with the Mono runtime, and the constructor activates the managed peer only when this
 * exact class is built. The CK65, CT40 and CT60 subclasses add no methods of their own and inherit
 * these forwarders.
 */
package quatalor;


public class HoneywellDataCollectionScanner
	extends crc64a4809b868a573a9d.BarcodeScanner
	implements
		mono.android.IGCUserPeer,
		com.honeywell.aidc.AidcManager.CreatedCallback,
		com.honeywell.aidc.BarcodeReader.BarcodeListener,
		java.util.EventListener,
		com.honeywell.aidc.BarcodeReader.TriggerListener
{
	
	/** @hide */
	public static final String __md_methods;
	static {
		// Two entries share the BarcodeListener invoker because read and failure events belong to
		// the same listener interface.
		__md_methods = 
			"n_onCreated:(Lcom/honeywell/aidc/AidcManager;)V:GetOnCreated_Lcom_honeywell_aidc_AidcManager_Handler:Com.Honeywell.Aidc.AidcManager/ICreatedCallbackInvoker, Seldaren.Compact.Core.Honeywell.EDA50Bindings\n" +
			"n_onBarcodeEvent:(Lcom/honeywell/aidc/BarcodeReadEvent;)V:GetOnBarcodeEvent_Lcom_honeywell_aidc_BarcodeReadEvent_Handler:Com.Honeywell.Aidc.BarcodeReader/IBarcodeListenerInvoker, Seldaren.Compact.Core.Honeywell.EDA50Bindings\n" +
			"n_onFailureEvent:(Lcom/honeywell/aidc/BarcodeFailureEvent;)V:GetOnFailureEvent_Lcom_honeywell_aidc_BarcodeFailureEvent_Handler:Com.Honeywell.Aidc.BarcodeReader/IBarcodeListenerInvoker, Seldaren.Compact.Core.Honeywell.EDA50Bindings\n" +
			"n_onTriggerEvent:(Lcom/honeywell/aidc/TriggerStateChangeEvent;)V:GetOnTriggerEvent_Lcom_honeywell_aidc_TriggerStateChangeEvent_Handler:Com.Honeywell.Aidc.BarcodeReader/ITriggerListenerInvoker, Seldaren.Compact.Core.Honeywell.EDA50Bindings\n" +
			"";
		mono.android.Runtime.register ("Seldaren.Warehouse.Compact.Honeywell.HoneywellDataCollectionScanner, Seldaren.Compact.Hardware", HoneywellDataCollectionScanner.class, __md_methods);
	}
	
	
	public HoneywellDataCollectionScanner ()
	{
		super ();
		// Subclasses see this check as false and activate their own managed type instead.
		if (getClass () == HoneywellDataCollectionScanner.class)
			mono.android.TypeManager.Activate ("Seldaren.Warehouse.Compact.Honeywell.HoneywellDataCollectionScanner, Seldaren.Compact.Hardware", "", this, new java.lang.Object[] {  });
	}
	
	
	@Override
	public void onCreated (com.honeywell.aidc.AidcManager manager)
	{
		// The manager is handed to the native side unchanged; nothing in Java stores it.
		n_onCreated (manager);
	}
	
	private native void n_onCreated (com.honeywell.aidc.AidcManager manager);
	
	
	@Override
	public void onBarcodeEvent (com.honeywell.aidc.BarcodeReadEvent event)
	{
		n_onBarcodeEvent (event);
	}
	
	private native void n_onBarcodeEvent (com.honeywell.aidc.BarcodeReadEvent event);
	
	
	@Override
	public void onFailureEvent (com.honeywell.aidc.BarcodeFailureEvent event)
	{
		n_onFailureEvent (event);
	}
	
	private native void n_onFailureEvent (com.honeywell.aidc.BarcodeFailureEvent event);
	
	
	@Override
	public void onTriggerEvent (com.honeywell.aidc.TriggerStateChangeEvent event)
	{
		// Trigger changes arrive on the same object that handles reads, since the class implements
		// both listener interfaces.
		n_onTriggerEvent (event);
	}
	
	private native void n_onTriggerEvent (com.honeywell.aidc.TriggerStateChangeEvent event);
	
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
