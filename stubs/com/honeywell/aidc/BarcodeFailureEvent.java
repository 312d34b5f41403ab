// Stand-in for the Honeywell AIDC (barcode reader) SDK: the event for a failed read.
package com.honeywell.aidc;

public class BarcodeFailureEvent {
}
