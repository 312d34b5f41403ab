// Stand-in for the Honeywell AIDC (barcode reader) SDK: the reader's listener interfaces.
package com.honeywell.aidc;

import java.util.EventListener;

/**
 * Holds only the listener types; the SDK reader also claims the scanner.
 */
public class BarcodeReader {
    public interface BarcodeListener extends EventListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener extends EventListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }
}
