// Stand-in for the soft decoder's decode options.
package com.hsm.barcode;

public class DecodeOptions {
    public int DecAttemptLimit;
    public int VideoReverse;
    public int MultiReadCount;
}
