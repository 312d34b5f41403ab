/*
 * Builds request frames field by field and checks received ones. setParams rebuilds the whole
 * array, keeping only the first eight bytes, so the check byte must be computed after the last
 * setParams call. A frame with three params is 14 bytes, with length field 10 and params length 3.
 */
package com.gardazo.xpos;

/**
 * One 'M' frame: 'M', length (2 bytes, the frame size less 4), command id, command code, sub
 * code, timeout, result code, params length (2 bytes), params, check byte (XOR of all bytes
 * before it).
 */
public class Packet {
    static final int HEADER = 10;

    private byte[] bytes;

    /** A received frame, taken as it is; null counts as empty. */
    public Packet(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    /** A frame to fill, with room for size params. */
    public Packet(int size) {
        this(new byte[HEADER + size + 1]);
        bytes[0] = 0x4D;
        setParams(new byte[size]);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setCommandId(byte id) {
        bytes[3] = id;
    }

    public void setCommandCode(byte code) {
        bytes[4] = code;
    }

    public void setCommandSubCode(byte subCode) {
        bytes[5] = subCode;
    }

    public void setTimeout(byte timeout) {
        bytes[6] = timeout;
    }

    /** Replaces the params and sets both length fields; the check byte is set by computeCrc(). */
    public void setParams(byte[] params) {
        byte[] b = new byte[HEADER + params.length + 1];
        // A frame shorter than eight bytes, as a received Packet can be, makes this copy throw
        // IndexOutOfBoundsException.
        System.arraycopy(bytes, 0, b, 0, 8);
        int len = b.length - 4;
        b[1] = (byte) (len >> 8);
        b[2] = (byte) len;
        b[8] = (byte) (params.length >> 8);
        b[9] = (byte) params.length;
        System.arraycopy(params, 0, b, HEADER, params.length);
        bytes = b;
    }

    private byte xor() {
        byte crc = 0;
        // The loop stops before the last byte, the check byte itself, so computing it twice gives
        // the same value.
        for (int i = 0; i < bytes.length - 1; i++) {
            crc ^= bytes[i];
        }
        return crc;
    }

    public void computeCrc() {
        bytes[bytes.length - 1] = xor();
    }

    /** True for a whole frame: 'M', both lengths matching its size, and the right check byte. */
    public boolean isCrcValid() {
        int n = bytes.length;
        // Frames shorter than the 11-byte minimum (header plus check byte) are rejected before any
        // field is read.
        if (n < HEADER + 1 || bytes[0] != 0x4D) return false;
        int len = ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
        int plen = ((bytes[8] & 0xFF) << 8) | (bytes[9] & 0xFF);
        return len + 4 == n && plen == n - HEADER - 1 && xor() == bytes[n - 1];
    }
}
