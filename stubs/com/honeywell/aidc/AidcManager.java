// Stand-in for the Honeywell AIDC (barcode reader) SDK: the manager whose creation is reported to
// AidcManager.CreatedCallback.
package com.honeywell.aidc;

/**
 * Has no create or createBarcodeReader, unlike the SDK class.
 */
public class AidcManager {
    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }
}
