package com.gardazo.xpos;

/**
 * Fingerprint module setting a channel is given (PosChannel.setFingerPrint); it is only stored.
 */
public class DspFingerPrint {
}
