/*
 * Wraps a reply frame and reads the header fields at fixed offsets. It also reads the params,
 * which start at Packet.HEADER and stop one byte before the frame's end. getByte throws outside
 * the params, while readBytes clamps both ends instead, so a slice is never longer than what is
 * left.
 */
package com.gardazo.xpos;

import java.util.Arrays;

/**
 * A checked reply frame. Offsets of length(), getByte() and the slices count from the params.
 */
public class Response {
    private final byte[] bytes;

    public Response(Packet packet) {
        this.bytes = packet.getBytes();
    }

    public byte getCommandId() {
        // Returned signed, unlike the code, sub-code and result, which are masked to 0..255.
        return bytes[3];
    }

    public int getCommandCode() {
        return bytes[4] & 0xFF;
    }

    public int getCommandSubCode() {
        return bytes[5] & 0xFF;
    }

    public int getResultCode() {
        return bytes[7] & 0xFF;
    }

    /** Number of params bytes. */
    public int length() {
        // The frame's last byte follows the params and is not counted; a frame of HEADER+5 bytes
        // has 4 params bytes.
        return bytes.length - Packet.HEADER - 1;
    }

    public boolean isEmpty() {
        return length() == 0;
    }

    public byte getByte(int index) {
        if (index < 0 || index >= length()) throw new ArrayIndexOutOfBoundsException(index);
        return bytes[Packet.HEADER + index];
    }

    /** Params from offset, at most len bytes: a slice stops at the end of the params. */
    public byte[] readBytes(int offset, int len) {
        // Example with 4 params bytes: readBytes(2, 10) clamps to params 2..3 and returns 2 bytes,
        // and a negative len returns an empty array.
        int from = Packet.HEADER + Math.max(0, Math.min(offset, length()));
        int to = Math.min(from + Math.max(0, len), Packet.HEADER + length());
        return Arrays.copyOfRange(bytes, from, to);
    }

    public byte[] getParams(int offset, int len) {
        return readBytes(offset, len);
    }

    public byte[] getBytes(int offset, int len) {
        return readBytes(offset, len);
    }

    /** The whole frame. */
    public byte[] getAllBytes() {
        // The same array the response reads from, so writing into it changes every later read.
        return bytes;
    }

    public byte[] getPacketBytes() {
        return getAllBytes();
    }
}
