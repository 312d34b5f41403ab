// Stand-in for the device's soft decoder (com.hsm.barcode, a native library): it keeps the
// settings it is sent, and waitForDecode reads the barcode placed before the camera or ends with
// the decoder's error codes (timeout, cancelled by the listener, not connected).
package com.hsm.barcode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Decoder_2 {
    /** Error codes: no decode before the time ran out, no image (not connected), cancelled. */
    public static final int ERR_TIMEOUT = 5;
    public static final int ERR_NO_IMAGE = 6;
    public static final int ERR_CANCELLED = 11;
    /** The symbology argument that stands for all of them. */
    public static final int ALL_SYMBOLOGIES = 100;

    private static volatile byte placedCodeId;
    private static volatile byte[] placed;

    private volatile boolean connected;
    private DecoderListener listener;
    private final Set<Integer> disabled = new HashSet<>();
    private boolean allDisabled;
    public final Map<Integer, Integer> symbologyFlags = new HashMap<>();
    public int windowMode = -1;
    public int attemptLimit = -1;
    public DecodeOptions options;
    private int lightsMode;
    private byte[] data;
    private byte codeId;

    /** Puts a barcode before the camera: its code id and data; null data removes it. */
    public static void placeBarcode(char codeId, byte[] data) {
        placedCodeId = (byte) codeId;
        placed = data;
    }

    private void check() throws DecoderException {
        if (!connected) {
            throw new DecoderException(ERR_NO_IMAGE);
        }
    }

    public void connectDecoderLibrary() throws DecoderException {
        connected = true;
    }

    public void disconnectDecoderLibrary() throws DecoderException {
        connected = false;
    }

    public void setDecoderListeners(DecoderListener listener) {
        this.listener = listener;
    }

    public synchronized void enableSymbology(int id) throws DecoderException {
        check();
        if (id == ALL_SYMBOLOGIES) {
            allDisabled = false;
            disabled.clear();
        } else {
            disabled.remove(id);
        }
    }

    public synchronized void disableSymbology(int id) throws DecoderException {
        check();
        if (id == ALL_SYMBOLOGIES) {
            allDisabled = true;
        } else {
            disabled.add(id);
        }
    }

    public synchronized void setSymbologyConfig(SymbologyConfig config) throws DecoderException {
        check();
        symbologyFlags.put(config.symID, config.Flags);
    }

    public void setDecodeWindowMode(int mode) throws DecoderException {
        check();
        windowMode = mode;
    }

    public void setDecodeAttemptLimit(int limit) throws DecoderException {
        check();
        attemptLimit = limit;
    }

    public void setDecodeOptions(DecodeOptions options) throws DecoderException {
        check();
        this.options = options;
    }

    public int getLightsMode() throws DecoderException {
        check();
        return lightsMode;
    }

    public void setLightsMode(int mode) throws DecoderException {
        check();
        lightsMode = mode;
    }

    /** Returns once the placed barcode is read; otherwise polls the listener until ms run out. */
    public void waitForDecode(int ms) throws DecoderException {
        check();
        data = null;
        long end = System.currentTimeMillis() + ms;
        while (true) {
            byte[] code = placed;
            synchronized (this) {
                if (code != null && !allDisabled) {
                    data = code.clone();
                    codeId = placedCodeId;
                    return;
                }
            }
            if (listener != null && !listener.onKeepGoingCallback()) {
                throw new DecoderException(ERR_CANCELLED);
            }
            if (System.currentTimeMillis() >= end) {
                throw new DecoderException(ERR_TIMEOUT);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new DecoderException(ERR_CANCELLED);
            }
        }
    }

    public byte[] getBarcodeByteData() {
        return data;
    }

    public int getBarcodeLength() {
        return data == null ? 0 : data.length;
    }

    public byte getBarcodeCodeID() {
        return codeId;
    }
}
