// Stand-in for the soft decoder's listener: asked while a decode runs whether to go on.
package com.hsm.barcode;

public interface DecoderListener {
    boolean onKeepGoingCallback();

    boolean onMultiReadCallback();
}
