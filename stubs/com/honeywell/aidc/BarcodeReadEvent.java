// Stand-in for the Honeywell AIDC (barcode reader) SDK: the event for a decoded barcode.
package com.honeywell.aidc;

/**
 * Carries no data, unlike the SDK event with getBarcodeData and getCodeId.
 */
public class BarcodeReadEvent {
}
