// Stand-in for the soft decoder's result holder.
package com.hsm.barcode;

public class DecodeResult {
}
