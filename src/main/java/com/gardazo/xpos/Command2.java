/*
 * Builds one request frame at construction and keeps it. The constructors fill a Packet's command
 * fields and params, then set its check byte last, so the frame from getBytes is ready to send.
 */
package com.gardazo.xpos;

/**
 * A request frame. Requests carry command id 0x20 unless one is given: 0x22 asks whether a busy
 * command is done, 0x36 asks for the next chunk of a reply.
 */
public class Command2 {
    static final int REQUEST_ID = 0x20;

    private final Packet packet;

    public Command2(int commandId, int code, int subCode, int timeout) {
        this(commandId, code, subCode, timeout, new byte[0]);
    }

    public Command2(int code, int subCode, int timeout) {
        this(REQUEST_ID, code, subCode, timeout, new byte[0]);
    }

    public Command2(int code, int subCode, int timeout, byte[] params) {
        this(REQUEST_ID, code, subCode, timeout, params);
    }

    private Command2(int commandId, int code, int subCode, int timeout, byte[] params) {
        packet = new Packet(params.length);
        packet.setCommandId((byte) commandId);
        packet.setCommandCode((byte) code);
        packet.setCommandSubCode((byte) subCode);
        // Each value is cast to a byte, so only its low 8 bits are sent; a timeout of 300 goes out
        // as 44.
        packet.setTimeout((byte) timeout);
        packet.setParams(params);
        packet.computeCrc();
    }

    public byte[] getBytes() {
        return packet.getBytes();
    }
}
