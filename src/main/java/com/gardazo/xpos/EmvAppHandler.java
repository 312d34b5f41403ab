/*
 * Walks the TLV bytes one element at a time, decoding tag, length and value into a shared table
 * that getTlvTagValues copies out after each parse. The table is cleared at the start of every
 * parse, so only the latest record's tags remain. A repeated tag keeps its last value.
 */
package com.gardazo.xpos;

import java.util.Hashtable;

/**
 * Reads the BER-TLV data of an EMV trade record. Each tag's value is kept as hex under
 * "tag" + the tag in hex (tag 9F26 under "tag9F26", tag 0C under "tagC"); "iccData" holds the
 * whole TLV data as hex.
 */
public class EmvAppHandler {
    private final QPOSService qposService;
    private final Hashtable<String, String> tagValues = new Hashtable<>();

    public EmvAppHandler(QPOSService qposService) {
        this.qposService = qposService;
    }

    public void parseEmvData(byte[] data) {
        tagValues.clear();
        tagValues.put("iccData", ByteUtils.byteArray2Hex(data));
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xFF;
            // When the low five bits are all set, the tag runs on. Each next byte is added while
            // its top bit is set, so 9F 26 gives tag 0x9F26.
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    if (i >= data.length) return;
                    b = data[i++] & 0xFF;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            // A record cut short stops the parse without a message, keeping the tags read so far.
            if (i >= data.length) return;
            int len = data[i++] & 0xFF;
            // A length byte above 0x80 counts the length bytes that follow, so 81 C8 gives 200.
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) {
                    if (i >= data.length) return;
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            if (len > data.length - i) {
                Log2.w("EMV TLV length out of range at tag " + Integer.toHexString(tag));
                return;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;
            tagValues.put("tag" + Integer.toHexString(tag).toUpperCase(), ByteUtils.byteArray2Hex(value));
        }
    }

    public Hashtable<String, String> getTlvTagValues(byte[] data) {
        parseEmvData(data);
        return new Hashtable<>(tagValues);
    }
}
