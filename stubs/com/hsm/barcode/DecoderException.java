// Stand-in for the soft decoder's (com.hsm.barcode, native on the device) error: carries the
// decoder's result code.
package com.hsm.barcode;

public class DecoderException extends Exception {
    private final int errorCode;

    public DecoderException(int errorCode) {
        super("decoder error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
