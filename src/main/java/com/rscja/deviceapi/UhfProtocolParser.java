/*
 * Turns each reader operation into a checked frame and decodes the matching reply: the *SendData
 * methods pack arguments with b, hexBytes, access and target and wrap them with buildFrame, and
 * the parse methods pass raw replies through replyData, which finds the frame with CMD + 1 and
 * strips the status byte. FrameSplitter cuts a received byte stream into whole frames for those
 * parsers, and parseTagRecord decodes the tag records in inventory, buffered-tag and flash-tag
 * replies. Instances differ only in the header they write.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the command frames of the frame-protocol UHF readers (USB, URx over USB and TCP, BLE) and
 * parses their replies.
 * <p>
 * Frame: HDR(2) LEN(2, big-endian, whole frame) CMD(1) DATA(n) BCC(1) 0D 0A, where BCC is the XOR
 * of LEN, CMD and DATA. A reply carries CMD + 1 and DATA[0] = 0 on success. Tag records, in
 * single-inventory replies, buffered-tag replies and streamed {@link #CMD_TAG} frames, are
 * {@code [L][PC 2][EPC L-2][TID area length 2][TID(+user)][RSSI 2][ANT 1]} with RSSI = 0xFFFF minus
 * tenths of a dB.
 * <p>
 * The command codes below are the one table shared by this parser and the simulated readers.
 */
public class UhfProtocolParser implements IUHFProtocolParse {

    public static final int CMD_GET_VERSION = 0x02;
    public static final int CMD_GET_TEMPERATURE = 0x04;
    public static final int CMD_GET_POWER = 0x06;
    public static final int CMD_SET_POWER = 0x08;
    public static final int CMD_GET_REGION = 0x0A;
    public static final int CMD_SET_REGION = 0x0C;
    public static final int CMD_SET_JUMP_FREQUENCY = 0x0E;
    public static final int CMD_GET_PROTOCOL = 0x10;
    public static final int CMD_SET_PROTOCOL = 0x12;
    public static final int CMD_GET_CW = 0x14;
    public static final int CMD_SET_CW = 0x16;
    public static final int CMD_GET_GEN2 = 0x18;
    public static final int CMD_SET_GEN2 = 0x1A;
    public static final int CMD_SET_EPC_MODE = 0x1C;
    public static final int CMD_SET_EPC_TID_MODE = 0x1E;
    public static final int CMD_SET_EPC_TID_USER_MODE = 0x20;
    public static final int CMD_GET_EPC_TID_MODE = 0x22;
    public static final int CMD_SET_FILTER = 0x24;
    public static final int CMD_INVENTORY_SINGLE = 0x26;
    public static final int CMD_START_INVENTORY = 0x28;
    public static final int CMD_STOP_INVENTORY = 0x2A;
    public static final int CMD_GET_BUFFERED_TAGS = 0x2C;
    public static final int CMD_READ = 0x30;
    public static final int CMD_WRITE = 0x32;
    public static final int CMD_BLOCK_WRITE = 0x34;
    public static final int CMD_BLOCK_ERASE = 0x36;
    public static final int CMD_KILL = 0x38;
    public static final int CMD_LOCK = 0x3A;
    public static final int CMD_GB_LOCK = 0x3C;
    public static final int CMD_JUMP_TO_BOOT = 0x40;
    public static final int CMD_START_UPDATE = 0x42;
    public static final int CMD_UPDATING = 0x44;
    public static final int CMD_STOP_UPDATE = 0x46;
    public static final int CMD_GET_BOARD_VERSION = 0x50;
    public static final int CMD_GET_BATTERY = 0x52;
    public static final int CMD_SCAN_BARCODE = 0x54;
    public static final int CMD_OPEN_LED = 0x56;
    public static final int CMD_CLOSE_LED = 0x58;
    public static final int CMD_BLINK_LED = 0x5A;
    public static final int CMD_SET_BEEP = 0x5C;
    public static final int CMD_BEEP_DURATION = 0x5E;
    public static final int CMD_GET_SLEEP_TIME = 0x60;
    public static final int CMD_SET_SLEEP_TIME = 0x62;
    public static final int CMD_GET_ANT = 0x70;
    public static final int CMD_SET_ANT = 0x72;
    public static final int CMD_GET_RF_LINK = 0x74;
    public static final int CMD_SET_RF_LINK = 0x76;
    public static final int CMD_GET_BEEP_STATUS = 0x78;
    public static final int CMD_GET_READER_IP = 0x7A;
    public static final int CMD_SET_READER_IP = 0x7C;
    public static final int CMD_SET_TAG_FOCUS = 0x7E;
    public static final int CMD_SET_FAST_ID = 0x80;
    public static final int CMD_SOFT_RESET = 0x82;
    public static final int CMD_GET_ANT_WORK_TIME = 0x84;
    public static final int CMD_SET_ANT_WORK_TIME = 0x86;
    public static final int CMD_GET_IO = 0x88;
    public static final int CMD_SET_IO = 0x8A;
    public static final int CMD_GET_DEST_IP = 0x8C;
    public static final int CMD_SET_DEST_IP = 0x8E;
    public static final int CMD_GET_TRIGGER_PARA = 0x90;
    public static final int CMD_SET_TRIGGER_PARA = 0x92;
    public static final int CMD_GET_WORK_MODE = 0x94;
    public static final int CMD_SET_WORK_MODE = 0x96;
    public static final int CMD_GET_FLASH_TAG_COUNT = 0xA0;
    public static final int CMD_GET_FLASH_TAGS = 0xA2;
    public static final int CMD_DELETE_FLASH_TAGS = 0xA4;
    public static final int CMD_SET_R6_WORK_MODE = 0xA6;
    /** Reader to host: one tag record, pushed during an inventory. */
    public static final int CMD_TAG = 0xE1;
    /** Reader to host: trigger key, DATA = key 1 or 2. */
    public static final int CMD_KEY = 0xE6;

    /** Bytes of the TID inside a tag record's TID area; the rest is user memory. */
    public static final int TID_BYTES = 12;

    private static UhfProtocolParser instance;

    /**
     * Header written by buildFrame(int, byte[]); incoming frames are checked by isHead instead, so
     * a parser of either header accepts replies carrying either one.
     */
    private final byte head0;
    private final byte head1;

    /**
     * C8 8C is used by this class's singleton and by subclasses that do not pass their own header.
     */
    protected UhfProtocolParser() {
        this(0xC8, 0x8C);
    }

    protected UhfProtocolParser(int head0, int head1) {
        this.head0 = (byte) head0;
        this.head1 = (byte) head1;
    }

    /**
     * Lazily created under the class lock; each subclass keeps its own static instance, so every
     * getInstance returns a different object.
     */
    public static synchronized UhfProtocolParser getInstance() {
        if (instance == null) {
            instance = new UhfProtocolParser();
        }
        return instance;
    }

    // ---------------------------------------------------------------- frames

    public byte[] buildFrame(int cmd, byte[] data) {
        return buildFrame(head0, head1, cmd, data);
    }

    /**
     * Frame length is data length plus 8 (header 2, LEN 2, CMD 1, BCC 1, CR LF 2); e.g. cmd 0x02
     * with no data gives C8 8C 00 08 02 0A 0D 0A, where 0A = 00 ^ 08 ^ 02. Null data is treated as
     * empty.
     */
    public static byte[] buildFrame(byte head0, byte head1, int cmd, byte[] data) {
        int n = data == null ? 0 : data.length;
        byte[] f = new byte[n + 8];
        f[0] = head0;
        f[1] = head1;
        // LEN is the whole frame length, high byte first.
        f[2] = (byte) (f.length >> 8);
        f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        if (n > 0) {
            System.arraycopy(data, 0, f, 5, n);
        }
        byte bcc = 0;
        // The XOR starts at index 2, so the header is never part of the check byte.
        for (int i = 2; i < n + 5; i++) {
            bcc ^= f[i];
        }
        f[n + 5] = bcc;
        f[n + 6] = 0x0D;
        f[n + 7] = 0x0A;
        return f;
    }

    /**
     * Accepts both the C8 8C and the A5 5A header, whichever one this parser writes.
     */
    private static boolean isHead(byte h0, byte h1) {
        return (h0 == (byte) 0xC8 && h1 == (byte) 0x8C) || (h0 == (byte) 0xA5 && h1 == (byte) 0x5A);
    }

    /** Length, BCC and trailer of the frame that starts at off, or -1 if it is not a whole frame. */
    public static int frameLength(byte[] buf, int off, int avail) {
        // avail must not exceed the bytes left in buf after off; below 8, the size of a frame with
        // empty DATA, nothing can be whole.
        if (avail < 8 || !isHead(buf[off], buf[off + 1])) {
            return -1;
        }
        int len = (buf[off + 2] & 0xFF) << 8 | (buf[off + 3] & 0xFF);
        // LEN must fit within avail and the frame must end in CR LF at exactly that length, so
        // bytes after the frame are allowed.
        if (len < 8 || len > avail || buf[off + len - 2] != 0x0D || buf[off + len - 1] != 0x0A) {
            return -1;
        }
        byte bcc = 0;
        // Recomputes the XOR over LEN, CMD and DATA, the bytes between the header and the check
        // byte, just as buildFrame produces it.
        for (int i = off + 2; i < off + len - 3; i++) {
            bcc ^= buf[i];
        }
        return bcc == buf[off + len - 3] ? len : -1;
    }

    /** Command code of a whole frame, or -1. */
    public static int command(byte[] frame) {
        // Only a frame that starts at index 0 and passes every check yields its code; extra bytes
        // after it are ignored.
        if (frame == null || frameLength(frame, 0, frame.length) < 0) {
            return -1;
        }
        return frame[4] & 0xFF;
    }

    /** DATA of a whole frame. */
    public static byte[] payload(byte[] frame) {
        // Callers must pass a valid frame: for an invalid one frameLength gives -1 and the
        // negative array size throws. An 8-byte frame gives an empty array.
        int len = frameLength(frame, 0, frame.length);
        byte[] d = new byte[len - 8];
        System.arraycopy(frame, 5, d, 0, d.length);
        return d;
    }

    /**
     * Cuts a byte stream into frames by header and length, so CR LF inside an EPC does not end a
     * frame. Bytes before a header, and a frame whose check byte is wrong, are dropped.
     */
    public static class FrameSplitter {
        /**
         * Holds bytes not yet consumed, from index 0 to count; it grows by doubling and never
         * shrinks.
         */
        private byte[] buf = new byte[1024];
        private int count = 0;

        /**
         * Appends len bytes of data, then returns every whole valid frame now buffered, in arrival
         * order; a partial frame stays buffered for the next push. Calls are serialised on the
         * splitter.
         */
        public synchronized List<byte[]> push(byte[] data, int len) {
            // Grows to double the size, or to exactly what is needed when that is more, e.g. 1024
            // bytes with 1000 held and 3000 arriving becomes 4000.
            if (count + len > buf.length) {
                byte[] b = new byte[Math.max(buf.length * 2, count + len)];
                System.arraycopy(buf, 0, b, 0, count);
                buf = b;
            }
            System.arraycopy(data, 0, buf, count, len);
            count += len;
            List<byte[]> frames = new ArrayList<>();
            int pos = 0;
            while (count - pos >= 2) {
                // Advances a single byte, not two, so a header whose first byte follows a stray
                // byte is still found.
                if (!isHead(buf[pos], buf[pos + 1])) {
                    pos++;
                    continue;
                }
                // A header with fewer than 4 bytes buffered cannot be judged yet, so scanning
                // stops and the bytes are kept.
                if (count - pos < 4) {
                    break;
                }
                int len2 = (buf[pos + 2] & 0xFF) << 8 | (buf[pos + 3] & 0xFF);
                // A LEN below 8 cannot be a frame, so this header pair is treated as noise.
                if (len2 < 8) {
                    pos++;
                    continue;
                }
                // The frame is not complete yet; it and everything after it wait for more data.
                if (count - pos < len2) {
                    break;
                }
                // With avail set to len2, frameLength checks only the CR LF and check byte at the
                // declared length; on failure the scan moves one byte on, so a false header inside
                // noise or data does not lose a real frame after it.
                if (frameLength(buf, pos, len2) == len2) {
                    byte[] f = new byte[len2];
                    System.arraycopy(buf, pos, f, 0, len2);
                    frames.add(f);
                    pos += len2;
                } else {
                    pos++;
                }
            }
            // Shifts unconsumed bytes to the front so the next push continues where this one
            // stopped.
            System.arraycopy(buf, pos, buf, 0, count - pos);
            count -= pos;
            return frames;
        }

        /**
         * Drops every buffered byte, including a partial frame, so the next push starts fresh.
         */
        public synchronized void clear() {
            count = 0;
        }
    }

    /** DATA after the status byte of the reply to cmd, or null for no, another or a failed reply. */
    protected static byte[] replyData(byte[] reply, int cmd) {
        // reply may hold several frames back to back; they are walked in order, and the first
        // invalid one ends the search with null, even if a matching reply would follow.
        if (reply == null || reply.length == 0) {
            return null;
        }
        int pos = 0;
        while (pos < reply.length) {
            int len = frameLength(reply, pos, reply.length - pos);
            if (len < 0) {
                return null;
            }
            // A reply carries the request's code plus 1, e.g. 0x07 for CMD_GET_POWER; frames with
            // other codes, such as streamed tag frames, are skipped.
            if ((reply[pos + 4] & 0xFF) == cmd + 1) {
                // The status byte must be present and 0; e.g. DATA 00 1E gives {0x1E}, while DATA
                // 01 gives null.
                if (len < 9 || reply[pos + 5] != 0) {
                    return null;
                }
                byte[] d = new byte[len - 9];
                System.arraycopy(reply, pos + 6, d, 0, d.length);
                return d;
            }
            pos += len;
        }
        return null;
    }

    /**
     * True only for a reply with status 0, even one that carries no further DATA.
     */
    protected static boolean ack(byte[] reply, int cmd) {
        return replyData(reply, cmd) != null;
    }

    /**
     * -1 when d is null or too short, so a failed reply maps to -1 rather than throwing.
     */
    protected static int u8(byte[] d, int i) {
        return d != null && d.length > i ? d[i] & 0xFF : -1;
    }

    /**
     * Big-endian 16-bit value from d[i] and d[i+1], e.g. 01 F4 gives 500; -1 when d is null or too
     * short.
     */
    protected static int u16(byte[] d, int i) {
        return d != null && d.length > i + 1 ? (d[i] & 0xFF) << 8 | (d[i + 1] & 0xFF) : -1;
    }

    // ---------------------------------------------------------------- hex and tag records

    /** n bytes from a hex string, zero-padded or cut; spaces are ignored. */
    public static byte[] hexBytes(String hex, int n) {
        // An odd trailing character is dropped, since a byte needs two, e.g. ABC with n 2 gives AB
        // 00; non-hex characters make Integer.parseInt throw NumberFormatException.
        byte[] b = new byte[n];
        if (hex != null) {
            String h = hex.replace(" ", "");
            for (int i = 0; i < n && i * 2 + 1 < h.length(); i++) {
                b[i] = (byte) Integer.parseInt(h.substring(i * 2, i * 2 + 2), 16);
            }
        }
        return b;
    }

    /**
     * Uppercase, two characters per byte, no separators; off and len must lie within b.
     */
    public static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Parses the tag record at off into a tag; the record's length is at d[off] + 7 + TID area. */
    public static UHFTAGInfo parseTagRecord(byte[] d, int off) {
        // l counts PC and EPC bytes together, so a 12-byte EPC has l 14; tidStart skips the length
        // byte, those l bytes and the 2-byte TID area length.
        int l = d[off] & 0xFF;
        int tidStart = off + 1 + l + 2;
        // An L under 2 leaves no room for the PC, and a record cut before its TID area length
        // cannot be read; both yield null.
        if (l < 2 || tidStart > d.length) {
            return null;
        }
        int tidLen = u16(d, off + 1 + l);
        // 3 more bytes after the TID area hold RSSI(2) and ANT(1); a record that ends early yields
        // null.
        if (tidStart + tidLen + 3 > d.length) {
            return null;
        }
        UHFTAGInfo info = new UHFTAGInfo();
        info.setPc(hex(d, off + 1, 2));
        info.setEPC(hex(d, off + 3, l - 2));
        // The first 12 bytes of the TID area are the TID, anything past them user memory; an area
        // shorter than 12 gives a shorter TID and no user field.
        info.setTid(hex(d, tidStart, Math.min(tidLen, TID_BYTES)));
        if (tidLen > TID_BYTES) {
            info.setUser(hex(d, tidStart + TID_BYTES, tidLen - TID_BYTES));
        }
        int rssiRaw = u16(d, tidStart + tidLen);
        // e.g. raw FC7C is 65535 - 64636 = 899 tenths, 89.9 dB, stored as -89.90; raw FFFF gives 0
        // and N/A, as does anything not strictly between 0 and 200 dB.
        float db = (0xFFFF - rssiRaw) / 10f;
        info.setRssi(db > 0 && db < 200 ? "-" + new DecimalFormat("##0.00").format(db) : "N/A");
        // ANT is the single byte after RSSI, stored as a decimal string.
        info.setAnt(String.valueOf(d[tidStart + tidLen + 2] & 0xFF));
        return info;
    }

    /**
     * Total bytes of the record at off: L byte, L bytes, TID area length 2, the TID area, RSSI 2,
     * ANT 1; it does no bounds checks, and both callers use it only after parseTagRecord has
     * accepted the record.
     */
    public static int tagRecordLength(byte[] d, int off) {
        int l = d[off] & 0xFF;
        return 1 + l + 2 + u16(d, off + 1 + l) + 3;
    }

    /**
     * Concatenates parts in order; every part must be non-null.
     */
    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /**
     * Keeps only the low 8 bits of each value, which is how callers write big-endian fields, e.g.
     * b(ptr >> 8, ptr) for ptr 0x0120 gives 01 20.
     */
    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = (byte) v[i];
        }
        return r;
    }

    /** pwd(4) filterBank(1) filterPtr(2) filterBits(2) filterData(bits/8, rounded up). */
    private static byte[] access(String pwd, int fBank, int fPtr, int fLen, String fData) {
        // The password is cut or zero-padded to 4 bytes; filter data takes (bits + 7) / 8 bytes,
        // e.g. a 96-bit EPC filter takes 12 and a 0-bit filter none.
        return join(hexBytes(pwd, 4), b(fBank, fPtr >> 8, fPtr, fLen >> 8, fLen), hexBytes(fData, (fLen + 7) / 8));
    }

    /**
     * Memory bank, 16-bit start word address and word count; a cnt above 255 keeps only its low
     * byte.
     */
    private static byte[] target(int bank, int ptr, int cnt) {
        return b(bank, ptr >> 8, ptr, cnt);
    }

    // ---------------------------------------------------------------- queries

    public byte[] getVersionSendData() { return buildFrame(CMD_GET_VERSION, null); }

    /**
     * DATA after the status is decoded as text with the platform's default charset.
     */
    public String parseVersionData(byte[] data) {
        byte[] d = replyData(data, CMD_GET_VERSION);
        return d == null ? null : new String(d);
    }

    public byte[] getSTM32VersionSendData() { return buildFrame(CMD_GET_BOARD_VERSION, null); }

    /**
     * Two version bytes become text, e.g. 01 05 gives V1.5; fewer than 2 bytes gives null.
     */
    public String parseSTM32VersionData(byte[] data) {
        byte[] d = replyData(data, CMD_GET_BOARD_VERSION);
        return d == null || d.length < 2 ? null : "V" + (d[0] & 0xFF) + "." + (d[1] & 0xFF);
    }

    public byte[] getTemperatureSendData() { return buildFrame(CMD_GET_TEMPERATURE, null); }

    /**
     * Signed 16-bit, so FF F6 reads as -10; a failed or short reply also gives -1.
     */
    public int parseTemperatureData(byte[] data) {
        byte[] d = replyData(data, CMD_GET_TEMPERATURE);
        return d == null || d.length < 2 ? -1 : (short) u16(d, 0);
    }

    public byte[] getBatterySendData() { return buildFrame(CMD_GET_BATTERY, null); }

    /**
     * First DATA byte as 0 to 255, or -1 when the reply fails.
     */
    public int parseBatteryData(byte[] data) { return u8(replyData(data, CMD_GET_BATTERY), 0); }

    public byte[] getScanBarcodeSendData() { return buildFrame(CMD_SCAN_BARCODE, null); }

    /**
     * Barcode bytes as received, possibly empty; null when the reply fails.
     */
    public byte[] parseBarcodeData(byte[] data) { return replyData(data, CMD_SCAN_BARCODE); }

    public byte[] openLedSendData() { return buildFrame(CMD_OPEN_LED, null); }

    public boolean parseOpenLedData(byte[] data) { return ack(data, CMD_OPEN_LED); }

    public byte[] closeLedSendData() { return buildFrame(CMD_CLOSE_LED, null); }

    public boolean parseCloseLedData(byte[] data) { return ack(data, CMD_CLOSE_LED); }

    /**
     * Duration and interval as 2 big-endian bytes each, count as a single byte.
     */
    public byte[] blinkOfLedSendData(int duration, int interval, int count) {
        return buildFrame(CMD_BLINK_LED, b(duration >> 8, duration, interval >> 8, interval, count));
    }

    public boolean parseBlinkOfLedData(byte[] data) { return ack(data, CMD_BLINK_LED); }

    public byte[] getBeepSendData(boolean isOpen) { return buildFrame(CMD_SET_BEEP, b(isOpen ? 1 : 0)); }

    public boolean parseBeepData(byte[] data) { return ack(data, CMD_SET_BEEP); }

    public byte[] setBeepTimeOfDurationSendData(int time) { return buildFrame(CMD_BEEP_DURATION, b(time >> 8, time)); }

    public boolean parseSetBeepTimeOfDuration(byte[] data) { return ack(data, CMD_BEEP_DURATION); }

    public byte[] getReaderAwaitSleepTimeSendData() { return buildFrame(CMD_GET_SLEEP_TIME, null); }

    public int parseGetReaderAwaitSleepTimeData(byte[] data) { return u8(replyData(data, CMD_GET_SLEEP_TIME), 0); }

    /**
     * Only the low byte of time is sent.
     */
    public byte[] setReaderAwaitSleepTimeSendData(char time) { return buildFrame(CMD_SET_SLEEP_TIME, b(time)); }

    public boolean parseSetReaderAwaitSleepTimeData(byte[] data) { return ack(data, CMD_SET_SLEEP_TIME); }

    public byte[] getPowerSendData() { return buildFrame(CMD_GET_POWER, null); }

    public int parseGetPowerData(byte[] data) { return u8(replyData(data, CMD_GET_POWER), 0); }

    /**
     * Power goes out as one byte, so only values 0 to 255 arrive unchanged.
     */
    public byte[] setPowerSendData(int power) { return buildFrame(CMD_SET_POWER, b(power)); }

    public boolean parseSetPowerData(byte[] data) { return ack(data, CMD_SET_POWER); }

    public byte[] getFrequencyModeSendData() { return buildFrame(CMD_GET_REGION, null); }

    /**
     * The -1 from u8 on a failed reply becomes (byte) -1, the same value as a reported 0xFF.
     */
    public byte parseGetFrequencyModeData(byte[] data) { return (byte) u8(replyData(data, CMD_GET_REGION), 0); }

    public byte[] setFrequencyModeSendData(int mode) { return buildFrame(CMD_SET_REGION, b(mode)); }

    public boolean parseSetFrequencyModeData(byte[] data) { return ack(data, CMD_SET_REGION); }

    public byte[] setJumpFrequencySendData(int freqKHz) {
        // Four big-endian bytes, e.g. 915250 becomes 00 0D F7 32.
        return buildFrame(CMD_SET_JUMP_FREQUENCY, b(freqKHz >> 24, freqKHz >> 16, freqKHz >> 8, freqKHz));
    }

    public boolean parseSetJumpFrequencyData(byte[] data) { return ack(data, CMD_SET_JUMP_FREQUENCY); }

    public byte[] getProtocolSendData() { return buildFrame(CMD_GET_PROTOCOL, null); }

    public int parseGetProtocolData(byte[] data) { return u8(replyData(data, CMD_GET_PROTOCOL), 0); }

    public byte[] setProtocolSendData(int protocol) { return buildFrame(CMD_SET_PROTOCOL, b(protocol)); }

    public boolean parseSetProtocolData(byte[] data) { return ack(data, CMD_SET_PROTOCOL); }

    public byte[] getCWSendData() { return buildFrame(CMD_GET_CW, null); }

    public int parseGetCWData(byte[] data) { return u8(replyData(data, CMD_GET_CW), 0); }

    public byte[] setCWSendData(char flag) { return buildFrame(CMD_SET_CW, b(flag)); }

    public boolean parseSetCWData(byte[] data) { return ack(data, CMD_SET_CW); }

    public byte[] getGen2SendData() { return buildFrame(CMD_GET_GEN2, null); }

    public byte[] parseGetGen2Data(byte[] data) {
        byte[] d = replyData(data, CMD_GET_GEN2);
        // Accepted only with at least 14 bytes after the status, the count of fields
        // setGen2SendData sends.
        return d == null || d.length < 14 ? null : d;
    }

    public byte[] setGen2SendData(char target, char action, char t, char q, char startQ, char minQ, char maxQ,
                                  char dr, char coding, char p, char sel, char session, char g, char linkFrequency) {
        // Each char goes out as one byte, in parameter order.
        return buildFrame(CMD_SET_GEN2, b(target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, session, g, linkFrequency));
    }

    public boolean parseSetGen2Data(byte[] data) { return ack(data, CMD_SET_GEN2); }

    public byte[] setEPCModeSendData() { return buildFrame(CMD_SET_EPC_MODE, null); }

    public boolean parseSetEPCModeData(byte[] data) { return ack(data, CMD_SET_EPC_MODE); }

    public byte[] setEPCAndTIDModeSendData() { return buildFrame(CMD_SET_EPC_TID_MODE, null); }

    public boolean parseSetEPCAndTIDModeData(byte[] data) { return ack(data, CMD_SET_EPC_TID_MODE); }

    public byte[] setEPCAndTIDUserModeSendData(int userPtr, int userLen) {
        // User pointer as 2 big-endian bytes, user length as one.
        return buildFrame(CMD_SET_EPC_TID_USER_MODE, b(userPtr >> 8, userPtr, userLen));
    }

    public boolean parseSetEPCAndTIDUserModeData(byte[] data) { return ack(data, CMD_SET_EPC_TID_USER_MODE); }

    /** Reply DATA: mode (0 EPC, 1 EPC+TID, 2 EPC+TID+user), user pointer (2), user length. */
    public byte[] getEPCTIDModeSendData(char type, char flag) { return buildFrame(CMD_GET_EPC_TID_MODE, b(type, flag)); }

    public byte[] parseGetEPCTIDModeData(byte[] data) { return replyData(data, CMD_GET_EPC_TID_MODE); }

    public byte[] setFilterSendData(char bank, int ptr, int len, String data) {
        // Unlike access, no password precedes the bank, pointer and bit length; filter data takes
        // (len + 7) / 8 bytes, e.g. len 0 sends none.
        return buildFrame(CMD_SET_FILTER, join(b(bank, ptr >> 8, ptr, len >> 8, len), hexBytes(data, (len + 7) / 8)));
    }

    public boolean parseSetFilterData(byte[] data) { return ack(data, CMD_SET_FILTER); }

    // ---------------------------------------------------------------- inventory

    public byte[] getInventorySingleTagSendData() { return buildFrame(CMD_INVENTORY_SINGLE, null); }

    public UHFTAGInfo parseInventorySingleTagData(byte[] data) {
        byte[] d = replyData(data, CMD_INVENTORY_SINGLE);
        // Empty DATA means no tag was found and yields null, as does a malformed record.
        return d == null || d.length == 0 ? null : parseTagRecord(d, 0);
    }

    public byte[] getStartInventoryTagSendData() { return buildFrame(CMD_START_INVENTORY, null); }

    /** A start sent without waiting (null reply) counts as started. */
    public boolean parseStartInventoryTagData(byte[] data) {
        // Any reply without status 0 counts as not started.
        return data == null || ack(data, CMD_START_INVENTORY);
    }

    public byte[] getStopInventorySendData() { return buildFrame(CMD_STOP_INVENTORY, null); }

    public boolean parseStopInventoryData(byte[] data) { return ack(data, CMD_STOP_INVENTORY); }

    public byte[] getReadTagSendData() { return buildFrame(CMD_GET_BUFFERED_TAGS, null); }

    /** Every tag of every buffered-tags reply in data: DATA = status, count, records. */
    public List<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data) {
        // Only a null input returns null; replies without tags give an empty list.
        if (data == null) {
            return null;
        }
        List<UHFTAGInfo> list = new ArrayList<>();
        int pos = 0;
        while (pos < data.length) {
            // The first invalid frame ends parsing, keeping tags already read; frames of other
            // commands are skipped by replyData.
            int len = frameLength(data, pos, data.length - pos);
            if (len < 0) {
                break;
            }
            byte[] frame = new byte[len];
            System.arraycopy(data, pos, frame, 0, len);
            byte[] d = replyData(frame, CMD_GET_BUFFERED_TAGS);
            pos += len;
            if (d == null || d.length == 0) {
                continue;
            }
            // replyData has already stripped the status, so d[0] is the tag count and records
            // start at 1; the loop also stops at the end of d or at the first record that fails to
            // parse.
            int off = 1;
            for (int i = 0; i < (d[0] & 0xFF) && off < d.length; i++) {
                UHFTAGInfo info = parseTagRecord(d, off);
                if (info == null) {
                    break;
                }
                list.add(info);
                off += tagRecordLength(d, off);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- tag access

    public byte[] getReadSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
                                  int bank, int ptr, int cnt) {
        // DATA: the 9-byte access header plus filter data, then bank, pointer and count.
        return buildFrame(CMD_READ, join(access(accessPwd, filterBank, filterPtr, filterLen, filterData), target(bank, ptr, cnt)));
    }

    public String parseReadData(byte[] data) {
        byte[] d = replyData(data, CMD_READ);
        // The read memory comes back as uppercase hex, two characters per byte.
        return d == null ? null : hex(d, 0, d.length);
    }

    public byte[] getWriteSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
                                   int bank, int ptr, int cnt, String writeData) {
        // cnt counts 16-bit words, so writeData supplies cnt * 2 bytes, padded or cut to that
        // size.
        return buildFrame(CMD_WRITE, join(access(accessPwd, filterBank, filterPtr, filterLen, filterData),
                target(bank, ptr, cnt), hexBytes(writeData, cnt * 2)));
    }

    public boolean parseWriteData(byte[] data) { return ack(data, CMD_WRITE); }

    public byte[] blockWriteDataSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData,
                                         char bank, int ptr, char cnt, String writeData) {
        // Same layout as a write; cnt is a char, and target sends only its low byte.
        return buildFrame(CMD_BLOCK_WRITE, join(access(accessPwd, filterBank, filterPtr, filterLen, filterData),
                target(bank, ptr, cnt), hexBytes(writeData, cnt * 2)));
    }

    public boolean parseBlockWriteData(byte[] data) { return ack(data, CMD_BLOCK_WRITE); }

    public byte[] blockEraseDataSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData,
                                         char bank, int ptr, char cnt) {
        return buildFrame(CMD_BLOCK_ERASE, join(access(accessPwd, filterBank, filterPtr, filterLen, filterData), target(bank, ptr, cnt)));
    }

    public boolean parseBlockEraseDataData(byte[] data) { return ack(data, CMD_BLOCK_ERASE); }

    public byte[] getKillSendData(String killPwd, int filterBank, int filterPtr, int filterLen, String filterData) {
        // killPwd takes the place of the access password in the same header.
        return buildFrame(CMD_KILL, access(killPwd, filterBank, filterPtr, filterLen, filterData));
    }

    public boolean parseKillData(byte[] data) { return ack(data, CMD_KILL); }

    public byte[] getLockSendData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData,
                                  String lockCode) {
        // lockCode is 3 bytes of hex, the length generateLockCode produces.
        return buildFrame(CMD_LOCK, join(access(accessPwd, filterBank, filterPtr, filterLen, filterData), hexBytes(lockCode, 3)));
    }

    public boolean parseLockData(byte[] data) { return ack(data, CMD_LOCK); }

    public byte[] GBTagLockSendData(String accessPwd, char filterBank, int filterPtr, int filterLen, String filterData,
                                    char memory, char config, char action) {
        // memory, config and action follow the access header as one byte each.
        return buildFrame(CMD_GB_LOCK, join(access(accessPwd, filterBank, filterPtr, filterLen, filterData), b(memory, config, action)));
    }

    public boolean parseGBTagLockData(byte[] data) { return ack(data, CMD_GB_LOCK); }

    /**
     * Gen2 lock payload as 6 hex chars: a 10-bit mask and a 10-bit action, two bits per field.
     * Fields: 0 kill password, 1 access password, 2 EPC, 3 TID, 4 user. Types: 16 open, 32 lock,
     * 48 permanent open, 64 permanent lock.
     */
    public String generateLockCode(ArrayList<Integer> lockList, int lockType) {
        // Two-bit action per type: 16 gives 00, 32 gives 10, 48 gives 01, 64 gives 11; any other
        // type throws.
        int bits;
        switch (lockType) {
            case 16: bits = 0; break;
            case 32: bits = 2; break;
            case 48: bits = 1; break;
            case 64: bits = 3; break;
            default: throw new IllegalArgumentException("lockType error");
        }
        int mask = 0;
        int action = 0;
        for (Integer field : lockList) {
            if (field == null || field < 0 || field > 4) {
                throw new IllegalArgumentException("lock field error");
            }
            // Field 0 takes bits 8-9 and field 4 bits 0-1; a duplicate field ORs in the same bits
            // and changes nothing.
            int shift = 8 - field * 2;
            mask |= 3 << shift;
            action |= bits << shift;
        }
        // Mask above action in 20 bits, e.g. field 2 with type 32: mask 0x30, action 0x20, 0x30 <<
        // 10 | 0x20 = 0xC020, giving 00C020; an empty list gives 000000.
        return String.format("%06X", mask << 10 | action);
    }

    // ---------------------------------------------------------------- firmware

    public byte[] uhfJump2BootSendData(char type) { return buildFrame(CMD_JUMP_TO_BOOT, b(type)); }

    public boolean parseUHFJump2BootData(byte[] data) { return ack(data, CMD_JUMP_TO_BOOT); }

    public byte[] uhfStartUpdateSendData() { return buildFrame(CMD_START_UPDATE, null); }

    public boolean parseUHFStartUpdateData(byte[] data) { return ack(data, CMD_START_UPDATE); }

    public byte[] uhfUpdatingSendData(byte[] data) {
        // Every chunk is exactly 64 bytes: shorter data is zero-padded and only the first 64 bytes
        // of longer data are used.
        byte[] chunk = new byte[64];
        System.arraycopy(data, 0, chunk, 0, Math.min(64, data.length));
        return buildFrame(CMD_UPDATING, chunk);
    }

    public boolean parseUHFUpdatingData(byte[] data) { return ack(data, CMD_UPDATING); }

    public byte[] UHFStopUpdateSendData() { return buildFrame(CMD_STOP_UPDATE, null); }

    public boolean parseUHFStopUpdateData(byte[] data) { return ack(data, CMD_STOP_UPDATE); }

    // ---------------------------------------------------------------- URx reader settings

    public byte[] getAntSendData() { return buildFrame(CMD_GET_ANT, null); }

    /** {antennas 9-16, antennas 1-8}. */
    public byte[] parseGetAntData(byte[] data) {
        // Accepted only with both bytes; longer DATA is returned unchanged.
        byte[] d = replyData(data, CMD_GET_ANT);
        return d == null || d.length < 2 ? null : d;
    }

    /**
     * One type byte, then the antenna bytes as given.
     */
    public byte[] setAntSendData(char type, byte[] ants) { return buildFrame(CMD_SET_ANT, join(b(type), ants)); }

    public boolean parseSetAntData(byte[] data) { return ack(data, CMD_SET_ANT); }

    public byte[] getRFLinkSendData() { return buildFrame(CMD_GET_RF_LINK, null); }

    public int parseGetRFLinkData(byte[] data) { return u8(replyData(data, CMD_GET_RF_LINK), 0); }

    public byte[] setRFLinkSendData(int link) { return buildFrame(CMD_SET_RF_LINK, b(link)); }

    public boolean parseSetRFLinkData(byte[] data) { return ack(data, CMD_SET_RF_LINK); }

    public byte[] getReaderBeepStatusSendData() { return buildFrame(CMD_GET_BEEP_STATUS, null); }

    public int parseGetReaderBeepStatusData(byte[] data) { return u8(replyData(data, CMD_GET_BEEP_STATUS), 0); }

    private static byte[] ip(UhfIpConfig c) {
        String[] p = c == null || c.getIp() == null ? new String[0] : c.getIp().split("\\.");
        byte[] r = new byte[6];
        for (int i = 0; i < 4 && i < p.length; i++) {
            r[i] = (byte) Integer.parseInt(p[i].trim());
        }
        int port = c == null ? 0 : c.getPort();
        r[4] = (byte) (port >> 8);
        r[5] = (byte) port;
        return r;
    }

    private static UhfIpConfig ip(byte[] d) {
        // Six bytes: four IP octets, then the port high byte first; shorter DATA gives null.
        if (d == null || d.length < 6) {
            return null;
        }
        return new UhfIpConfig((d[0] & 0xFF) + "." + (d[1] & 0xFF) + "." + (d[2] & 0xFF) + "." + (d[3] & 0xFF), u16(d, 4));
    }

    public byte[] getReaderIpSendData() { return buildFrame(CMD_GET_READER_IP, null); }

    public UhfIpConfig parseGetReaderIpData(byte[] data) { return ip(replyData(data, CMD_GET_READER_IP)); }

    public byte[] setReaderIpSendData(UhfIpConfig config) { return buildFrame(CMD_SET_READER_IP, ip(config)); }

    public boolean parseSetReaderIpData(byte[] data) { return ack(data, CMD_SET_READER_IP); }

    public byte[] setTagfocusSendData(char flag) { return buildFrame(CMD_SET_TAG_FOCUS, b(flag)); }

    public boolean parseSetTagfocusData(byte[] data) { return ack(data, CMD_SET_TAG_FOCUS); }

    public byte[] setFastIdSendData(int flag) { return buildFrame(CMD_SET_FAST_ID, b(flag)); }

    public boolean parseFastIdData(byte[] data) { return ack(data, CMD_SET_FAST_ID); }

    public byte[] getSetSoftResetSendData() { return buildFrame(CMD_SOFT_RESET, null); }

    public boolean parseSetSoftResetData(byte[] data) { return ack(data, CMD_SOFT_RESET); }

    public byte[] getAntWorkTimeSendData(byte ant) { return buildFrame(CMD_GET_ANT_WORK_TIME, b(ant)); }

    /**
     * Work time as a big-endian 16-bit value, or -1 on a failed reply.
     */
    public int parseGetAntWorkTimeReceiveData(byte[] data) { return u16(replyData(data, CMD_GET_ANT_WORK_TIME), 0); }

    /**
     * Antenna byte, then time as 2 big-endian bytes.
     */
    public byte[] setAntWorkTimeSendData(byte ant, int time) { return buildFrame(CMD_SET_ANT_WORK_TIME, b(ant, time >> 8, time)); }

    public boolean parseSetAntWorkTimeReceiveData(byte[] data) { return ack(data, CMD_SET_ANT_WORK_TIME); }

    public byte[] getIOControlSendData() { return buildFrame(CMD_GET_IO, null); }

    public byte[] parseGetIOControlReceiveData(byte[] data) { return replyData(data, CMD_GET_IO); }

    public byte[] setIOControlSendData(byte output, byte type, byte status) { return buildFrame(CMD_SET_IO, b(output, type, status)); }

    public boolean parseSetIOControlReceiveData(byte[] data) { return ack(data, CMD_SET_IO); }

    public byte[] getReaderDestIpSendData() { return buildFrame(CMD_GET_DEST_IP, null); }

    public UhfIpConfig parseGetReaderDestIpData(byte[] data) { return ip(replyData(data, CMD_GET_DEST_IP)); }

    public byte[] setReaderDestIpSendData(UhfIpConfig config) { return buildFrame(CMD_SET_DEST_IP, ip(config)); }

    public boolean parseSetReaderDestIpData(byte[] data) { return ack(data, CMD_SET_DEST_IP); }

    public byte[] getTriggerWorkModeParaSendData() { return buildFrame(CMD_GET_TRIGGER_PARA, null); }

    /**
     * Four big-endian 16-bit values from 8 bytes; fewer gives null.
     */
    public int[] parseGetTriggerWorkModeParaReceiveData(byte[] data) {
        byte[] d = replyData(data, CMD_GET_TRIGGER_PARA);
        if (d == null || d.length < 8) {
            return null;
        }
        return new int[]{u16(d, 0), u16(d, 2), u16(d, 4), u16(d, 6)};
    }

    public byte[] setTriggerWorkModeParaSendData(int a, int b, int c, int d) {
        // Each of the four parameters goes out as 2 big-endian bytes, so values above 65535 lose
        // their high bits.
        return buildFrame(CMD_SET_TRIGGER_PARA, b(a >> 8, a, b >> 8, b, c >> 8, c, d >> 8, d));
    }

    public boolean parseSetTriggerWorkModeParaReceiveData(byte[] data) { return ack(data, CMD_SET_TRIGGER_PARA); }

    public byte[] getWorkModeSendData() { return buildFrame(CMD_GET_WORK_MODE, null); }

    public int parseGetWorkModeReceiveData(byte[] data) { return u8(replyData(data, CMD_GET_WORK_MODE), 0); }

    public byte[] setWorkModeSendData(int mode) { return buildFrame(CMD_SET_WORK_MODE, b(mode)); }

    public boolean parseSetWorkModeReceiveData(byte[] data) { return ack(data, CMD_SET_WORK_MODE); }

    // ---------------------------------------------------------------- BLE module extras

    public byte[] getFlashTagCountSendData() { return buildFrame(CMD_GET_FLASH_TAG_COUNT, null); }

    /**
     * Count as a big-endian 16-bit value, or -1 on a failed reply.
     */
    public int parseFlashTagCountData(byte[] data) { return u16(replyData(data, CMD_GET_FLASH_TAG_COUNT), 0); }

    public byte[] getFlashTagsSendData() { return buildFrame(CMD_GET_FLASH_TAGS, null); }

    /** DATA: status, count, records; the same layout as the buffered-tags reply. */
    public List<UHFTAGInfo> parseFlashTagsData(byte[] data) {
        // Unlike the buffered-tags parser, only the first matching frame in data is read; d[0] is
        // the count once replyData drops the status, and a failed reply gives null.
        byte[] d = replyData(data, CMD_GET_FLASH_TAGS);
        if (d == null) {
            return null;
        }
        List<UHFTAGInfo> list = new ArrayList<>();
        int off = 1;
        for (int i = 0; i < u8(d, 0) && off < d.length; i++) {
            UHFTAGInfo info = parseTagRecord(d, off);
            if (info == null) {
                break;
            }
            list.add(info);
            off += tagRecordLength(d, off);
        }
        return list;
    }

    public byte[] deleteFlashTagsSendData() { return buildFrame(CMD_DELETE_FLASH_TAGS, null); }

    public boolean parseDeleteFlashTagsData(byte[] data) { return ack(data, CMD_DELETE_FLASH_TAGS); }

    public byte[] setR6WorkModeSendData(int mode) { return buildFrame(CMD_SET_R6_WORK_MODE, b(mode)); }

    public boolean parseSetR6WorkModeData(byte[] data) { return ack(data, CMD_SET_R6_WORK_MODE); }
}
