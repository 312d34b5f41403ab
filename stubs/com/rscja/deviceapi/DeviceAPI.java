/*
 * Stand-in for com.rscja.deviceapi.DeviceAPI, the JNI bridge to the handheld's hardware modules
 * (UHF RFID, HF card and PSAM, serial module, infrared meter, thermal printer and the fingerprint
 * modules). The native library and the hardware can't be had here, so this class loads no library
 * and keeps a small simulated device per family instead. Tests and examples fill that state
 * (tags, card, finger, ...) through the public model fields; every answer is computed from that
 * state and from the arguments of the call, and each call is recorded with its arguments (except
 * the polls UHFGetReceived_EX2, MorphoFingerMessage and PTResponseContinue, which callers loop on).
 * Replies follow the callers' layouts: status first (0 = ok), never null.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.utility.StringUtility;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class DeviceAPI {

    private static DeviceAPI single = new DeviceAPI();

    public static DeviceAPI getInstance() {
        return single;
    }

    /** Starts again from a fresh simulated device and an empty call record. */
    public static synchronized void reset() {
        single = new DeviceAPI();
    }

    // ------------------------------------------------------------------ call record

    /** One native call: its name and its arguments as passed. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                if (i > 0) sb.append(',');
                Object a = args[i];
                if (a instanceof char[]) {
                    char[] c = (char[]) a;
                    sb.append(StringUtility.chars2HexString(c, c.length));
                } else if (a instanceof byte[]) {
                    sb.append(StringUtility.bytesHexString((byte[]) a));
                } else if (a instanceof Character) {
                    sb.append((int) (Character) a);
                } else {
                    sb.append(a);
                }
            }
            return sb.append(')').toString();
        }
    }

    public final List<Call> calls = new ArrayList<>();

    private synchronized void record(String name, Object... args) {
        Object[] copy = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof char[]) copy[i] = ((char[]) a).clone();
            else if (a instanceof byte[]) copy[i] = ((byte[]) a).clone();
            else copy[i] = a;
        }
        calls.add(new Call(name, copy));
    }

    /** The last recorded call of that name, or null. */
    public synchronized Call lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).name.equals(name)) return calls.get(i);
        }
        return null;
    }

    private static char[] status(int st) {
        return new char[] {(char) st, 0};
    }

    private static char[] reply(char[] data) {
        char[] r = new char[data.length + 2];
        r[1] = (char) data.length;
        System.arraycopy(data, 0, r, 2, data.length);
        return r;
    }

    private static char[] chars(byte[] b) {
        return StringUtility.bytesTochars(b, b.length);
    }

    private static byte[] bytes(char[] c, int len) {
        return StringUtility.charsTobytes(c, Math.min(len, c.length));
    }

    // ================================================================== UHF module

    /** Status codes of the simulated UHF module. */
    public static final int UHF_ERR_NOT_OPEN = 1, UHF_ERR_NO_TAG = 9, UHF_ERR_PASSWORD = 10, UHF_ERR_RANGE = 11;

    /** One tag in the field: its four memory banks (reserved, EPC, TID, user), RSSI and antenna. */
    public static class Tag {
        public final byte[][] banks = new byte[4][];
        /** Signal strength in tenths of a dB below zero, e.g. 599 for -59.9 dB. */
        public int rssiTenths = 599;
        public int ant = 1;
        public boolean killed;
        public byte[] lockCode;
        public final byte[][] permalock = new byte[4][];

        /** A tag with the given EPC, TID and user memory (hex); PC is taken from the EPC length. */
        public Tag(String epcHex, String tidHex, String userHex) {
            byte[] epc = StringUtility.hexString2Bytes(epcHex);
            banks[0] = new byte[8];
            banks[1] = new byte[4 + epc.length];
            int pc = (epc.length / 2) << 11;
            banks[1][2] = (byte) (pc >> 8);
            banks[1][3] = (byte) pc;
            System.arraycopy(epc, 0, banks[1], 4, epc.length);
            banks[2] = StringUtility.hexString2Bytes(tidHex == null ? "" : tidHex);
            banks[3] = StringUtility.hexString2Bytes(userHex == null ? "" : userHex);
        }

        public byte[] pc() {
            return Arrays.copyOfRange(banks[1], 2, 4);
        }

        public byte[] epc() {
            int words = ((banks[1][2] & 0xFF) >> 3);
            return Arrays.copyOfRange(banks[1], 4, Math.min(banks[1].length, 4 + words * 2));
        }

        public void setPasswords(String killHex, String accessHex) {
            System.arraycopy(StringUtility.hexString2Bytes(killHex), 0, banks[0], 0, 4);
            System.arraycopy(StringUtility.hexString2Bytes(accessHex), 0, banks[0], 4, 4);
        }

        boolean matches(int bank, int ptrBits, int lenBits, byte[] data) {
            if (lenBits <= 0) return true;
            if (bank < 0 || bank > 3) return false;
            byte[] mem = banks[bank];
            for (int i = 0; i < lenBits; i++) {
                int bit = ptrBits + i;
                if (bit / 8 >= mem.length || i / 8 >= data.length) return false;
                int a = (mem[bit / 8] >> (7 - bit % 8)) & 1;
                int b = (data[i / 8] >> (7 - i % 8)) & 1;
                if (a != b) return false;
            }
            return true;
        }

        boolean accessAllowed(char[] pwd) {
            byte[] access = Arrays.copyOfRange(banks[0], 4, 8);
            return Arrays.equals(access, new byte[4]) || Arrays.equals(access, bytes(pwd, 4));
        }
    }

    /** Layout of the buffered inventory records: the UART module's or the RLM module's. */
    public enum UhfKind { UART, RLM }

    public UhfKind uhfKind = UhfKind.UART;
    public final List<Tag> tags = new ArrayList<>();
    public boolean uhfPresent = true;
    public boolean uhfPowered, uhfOpen;
    public int lastError;
    public String uhfHwType = "SIM-UHF 1.0";
    public int temperature = 30;
    public int protocol, region, power = 30, cw, qt, rfLink, tagFocus, fastId, freHopKHz;
    public int[] pwm = {0, 0};
    public byte[] ioControl = {0, 0};
    public char[] gen2 = new char[14];
    public int filterBank, filterPtr, filterLen;
    public byte[] filterData = new byte[0];
    /** EPC/TID/user mode as UHFSetEPCUserMode set it: mode, user pointer, user length (words). */
    public int epcMode, userPtr, userLen;
    public char[] epcTidUserAddr = new char[5];
    /** Set when UHFSetEPCTIDUSERAddrLength, not UHFSetEPCUserMode, set the mode last. */
    public boolean addrLengthMode;
    /** When set, an inventory that has reported every tag starts another round. */
    public boolean continuousInventory;
    public boolean inventoryRunning;
    private final Deque<Tag> inventoryQueue = new ArrayDeque<>();
    public boolean uhfBoot, uhfUpdating;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    private boolean uhfReady() {
        if (!uhfOpen) lastError = UHF_ERR_NOT_OPEN;
        return uhfOpen;
    }

    private List<Tag> liveTags(int bank, int ptr, int len, char[] data) {
        List<Tag> out = new ArrayList<>();
        byte[] d = data == null ? new byte[0] : bytes(data, data.length);
        for (Tag t : tags) {
            if (!t.killed && t.matches(bank, ptr, len, d)) out.add(t);
        }
        return out;
    }

    /** The first live tag that matches the access filter, or null (lastError set). */
    private Tag target(char fBank, int fPtr, int fLen, char[] fData) {
        if (!uhfReady()) return null;
        List<Tag> l = liveTags(fBank, fPtr, fLen, fData);
        if (l.isEmpty()) {
            lastError = UHF_ERR_NO_TAG;
            return null;
        }
        return l.get(0);
    }

    private Tag targetByEpc(char[] uii) {
        if (!uhfReady()) return null;
        byte[] epc = bytes(uii, uii.length);
        for (Tag t : tags) {
            if (!t.killed && Arrays.equals(t.epc(), epc)) return t;
        }
        lastError = UHF_ERR_NO_TAG;
        return null;
    }

    private int fail(int code) {
        lastError = code;
        return code;
    }

    private char[] readMem(Tag t, char[] pwd, int bank, int ptr, int cnt) {
        if (t == null) return status(lastError);
        if (!t.accessAllowed(pwd)) return status(fail(UHF_ERR_PASSWORD));
        if (bank > 3) return status(fail(UHF_ERR_RANGE));
        byte[] mem = t.banks[bank & 3];
        if (ptr < 0 || cnt < 0 || (ptr + cnt) * 2 > mem.length) return status(fail(UHF_ERR_RANGE));
        return reply(chars(Arrays.copyOfRange(mem, ptr * 2, (ptr + cnt) * 2)));
    }

    private int writeMem(Tag t, char[] pwd, int bank, int ptr, int cnt, char[] data) {
        if (t == null) return lastError;
        if (!t.accessAllowed(pwd)) return fail(UHF_ERR_PASSWORD);
        int len = cnt * 2;
        if (bank > 3 || ptr < 0 || data == null || data.length < len) return fail(UHF_ERR_RANGE);
        byte[] mem = t.banks[bank & 3];
        if ((ptr * 2) + len > mem.length) {
            if ((bank & 3) != 3) return fail(UHF_ERR_RANGE);
            mem = t.banks[3] = Arrays.copyOf(mem, ptr * 2 + len);
        }
        for (int i = 0; i < len; i++) mem[ptr * 2 + i] = (byte) data[i];
        return 0;
    }

    /** cnt words of mem from word ptr on, zero past its end. */
    private static byte[] words(byte[] mem, int ptr, int cnt) {
        byte[] out = new byte[cnt * 2];
        for (int i = 0; i < out.length && ptr * 2 + i < mem.length; i++) out[i] = mem[ptr * 2 + i];
        return out;
    }

    /**
     * TID and user bytes a record carries in the current EPC/TID/user mode. The modes of
     * UHFSetEPCTIDUSERAddrLength: 1 = TID, 2 = TID then user, 3 = user then reserved, each area
     * from its start word for its length in words.
     */
    private byte[] tidArea(Tag t) {
        if (addrLengthMode && epcTidUserAddr[0] != 0) {
            char[] a = epcTidUserAddr;
            byte[] first = words(t.banks[a[0] == 3 ? 3 : 2], a[1], a[2]);
            byte[] second = a[0] == 1 ? new byte[0] : words(t.banks[a[0] == 3 ? 0 : 3], a[3], a[4]);
            byte[] out = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, out, first.length, second.length);
            return out;
        }
        if (addrLengthMode || epcMode == 0) return new byte[0];
        byte[] tid = Arrays.copyOf(t.banks[2], 12);
        if (epcMode != 2) return tid;
        byte[] user = words(t.banks[3], userPtr, userLen);
        byte[] out = Arrays.copyOf(tid, tid.length + user.length);
        System.arraycopy(user, 0, out, tid.length, user.length);
        return out;
    }

    private int rssiRaw(Tag t) {
        return 0xFFFF - t.rssiTenths;
    }

    /** [L][PC 2][EPC][TID area len 2][TID area][RSSI 2]: the part the record layouts share. */
    private ByteArrayOutputStream tagRecord(Tag t) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] epc = t.epc();
        byte[] area = tidArea(t);
        o.write(2 + epc.length);
        o.write(t.pc(), 0, 2);
        o.write(epc, 0, epc.length);
        o.write(area.length >> 8);
        o.write(area.length);
        o.write(area, 0, area.length);
        o.write(rssiRaw(t) >> 8);
        o.write(rssiRaw(t));
        return o;
    }

    public synchronized int UHFInit(String dev) {
        record("UHFInit", dev);
        uhfPowered = uhfPresent;
        return uhfPowered ? 0 : fail(-1);
    }

    public synchronized int UHFOpenAndConnect(String uart) {
        record("UHFOpenAndConnect", uart);
        uhfOpen = uhfPowered;
        return uhfOpen ? 0 : fail(-1);
    }

    public synchronized int UHFOpenAndConnect_Ex(String uart) {
        record("UHFOpenAndConnect_Ex", uart);
        uhfOpen = uhfPowered;
        return uhfOpen ? 0 : fail(-1);
    }

    public synchronized void UHFCloseAndDisconnect() {
        record("UHFCloseAndDisconnect");
        uhfOpen = false;
        inventoryRunning = false;
    }

    public synchronized int UHFFree(String dev) {
        record("UHFFree", dev);
        uhfOpen = uhfPowered = false;
        return 0;
    }

    public synchronized int GetLastError() {
        record("GetLastError");
        return lastError;
    }

    public synchronized int UHFInventory_EX_cnt(char flag, char tidAddr, char tidLen) {
        record("UHFInventory_EX_cnt", flag, tidAddr, tidLen);
        if (!uhfReady()) return lastError;
        inventoryRunning = true;
        inventoryQueue.clear();
        inventoryQueue.addAll(liveTags(filterBank, filterPtr, filterLen, chars(filterData)));
        return 0;
    }

    public synchronized int UHFStopGet() {
        record("UHFStopGet");
        inventoryRunning = false;
        inventoryQueue.clear();
        return uhfReady() ? 0 : lastError;
    }

    /** Fills buf with the next inventory record and returns its length, or -1 when none is left. */
    public synchronized int UHFGetReceived_EX2(char[] buf) {
        if (!inventoryRunning) return -1;
        if (inventoryQueue.isEmpty() && continuousInventory) {
            inventoryQueue.addAll(liveTags(filterBank, filterPtr, filterLen, chars(filterData)));
        }
        Tag t = inventoryQueue.poll();
        if (t == null) return -1;
        byte[] rec;
        if (uhfKind == UhfKind.UART) {
            ByteArrayOutputStream o = tagRecord(t);
            o.write(t.ant);
            o.write(t.ant >> 8);
            rec = o.toByteArray();
        } else {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] epc = t.epc();
            byte[] tid = tidArea(t);
            o.write(0);
            o.write(0);
            o.write(2 + epc.length);
            o.write(t.pc(), 0, 2);
            o.write(epc, 0, epc.length);
            o.write(tid.length);
            o.write(tid, 0, tid.length);
            o.write(rssiRaw(t) >> 8);
            o.write(rssiRaw(t));
            rec = o.toByteArray();
        }
        for (int i = 0; i < rec.length && i < buf.length; i++) buf[i] = (char) (rec[i] & 0xFF);
        return rec.length;
    }

    public synchronized char[] UHFInventorySingleEPCTIDUSER() {
        record("UHFInventorySingleEPCTIDUSER");
        Tag t = target((char) filterBank, filterPtr, filterLen, chars(filterData));
        if (t == null) return status(lastError);
        ByteArrayOutputStream o = tagRecord(t);
        o.write(t.ant);
        byte[] rec = o.toByteArray();
        char[] r = new char[rec.length + 3];
        r[1] = (char) (rec.length >> 8);
        r[2] = (char) (rec.length & 0xFF);
        for (int i = 0; i < rec.length; i++) r[i + 3] = (char) (rec[i] & 0xFF);
        return r;
    }

    public synchronized char[] UHFInventorySingle() {
        record("UHFInventorySingle");
        Tag t = target((char) filterBank, filterPtr, filterLen, chars(filterData));
        return t == null ? status(lastError) : reply(chars(t.epc()));
    }

    public synchronized char[] UHFGetHwType() {
        record("UHFGetHwType");
        return uhfReady() ? reply(uhfHwType.toCharArray()) : status(lastError);
    }

    public synchronized char[] GetTemperature() {
        record("GetTemperature");
        if (!uhfReady()) return status(lastError);
        int raw = temperature >= 0 ? temperature * 100 : 0xFFFF + temperature * 100;
        return new char[] {0, (char) ((raw >> 8) & 0xFF), (char) (raw & 0xFF)};
    }

    public synchronized char[] UHFGetProtocolType() {
        record("UHFGetProtocolType");
        return uhfReady() ? new char[] {0, 1, (char) protocol} : status(lastError);
    }

    public synchronized int UHFSetProtocolType(int p) {
        record("UHFSetProtocolType", p);
        if (!uhfReady()) return lastError;
        protocol = p;
        return 0;
    }

    public synchronized char[] UHFGetFrequency_Ex() {
        record("UHFGetFrequency_Ex");
        return uhfReady() ? new char[] {0, (char) region} : status(lastError);
    }

    public synchronized int UHFSetFrequency_EX(char code) {
        record("UHFSetFrequency_EX", code);
        if (!uhfReady()) return lastError;
        region = code;
        return 0;
    }

    public synchronized int R2000_FreHopSet(int kHz) {
        record("R2000_FreHopSet", kHz);
        if (!uhfReady()) return lastError;
        freHopKHz = kHz;
        return 0;
    }

    public synchronized char[] UHFGetPower() {
        record("UHFGetPower");
        return uhfReady() ? new char[] {0, (char) power} : status(lastError);
    }

    public synchronized int UHFSetPower(char p) {
        record("UHFSetPower", p);
        if (!uhfReady()) return lastError;
        power = p;
        return 0;
    }

    public synchronized int[] UHFGetPwm() {
        record("UHFGetPwm");
        return uhfReady() ? new int[] {0, pwm[0], pwm[1]} : new int[] {lastError, 0, 0};
    }

    public synchronized int UHFSetPwm(int work, int wait) {
        record("UHFSetPwm", work, wait);
        if (!uhfReady()) return lastError;
        pwm = new int[] {work, wait};
        return 0;
    }

    public synchronized char[] GetGen2() {
        record("GetGen2");
        return uhfReady() ? reply(gen2) : status(lastError);
    }

    public synchronized int SetGen2(char target, char action, char t, char q, char startQ, char minQ, char maxQ,
                                    char dr, char coding, char p, char sel, char session, char g, char link) {
        char[] v = {target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, session, g, link};
        record("SetGen2", v);
        if (!uhfReady()) return lastError;
        gen2 = v;
        return 0;
    }

    public synchronized int UHFSetFilter_Ex(char saveFlag, char bank, int ptr, int bits, char[] data) {
        record("UHFSetFilter_Ex", saveFlag, bank, ptr, bits, data);
        if (!uhfReady()) return lastError;
        filterBank = bank;
        filterPtr = ptr;
        filterLen = bits;
        filterData = bytes(data, data.length);
        return 0;
    }

    public synchronized char[] GetQTPara() {
        record("GetQTPara");
        return uhfReady() ? new char[] {0, (char) qt} : status(lastError);
    }

    public synchronized int SetQTPara(char v) {
        record("SetQTPara", v);
        if (!uhfReady()) return lastError;
        qt = v;
        return 0;
    }

    public synchronized int UHFSetEPCUserMode(char mode, int ptr, int len, int reserved) {
        record("UHFSetEPCUserMode", mode, ptr, len, reserved);
        if (!uhfReady()) return lastError;
        epcMode = mode;
        userPtr = ptr;
        userLen = len;
        addrLengthMode = false;
        return 0;
    }

    public synchronized char[] UHFGetEPCTIDUSERMode() {
        record("UHFGetEPCTIDUSERMode");
        return uhfReady() ? new char[] {0, 3, (char) epcMode, (char) userPtr, (char) userLen} : status(lastError);
    }

    public synchronized int UHFSetEPCTIDUSERAddrLength(char mode, char s1, char l1, char s2, char l2) {
        record("UHFSetEPCTIDUSERAddrLength", mode, s1, l1, s2, l2);
        if (!uhfReady()) return lastError;
        epcTidUserAddr = new char[] {mode, s1, l1, s2, l2};
        addrLengthMode = true;
        return 0;
    }

    public synchronized char[] UHFGetEPCTIDUSERAddrLength() {
        record("UHFGetEPCTIDUSERAddrLength");
        return uhfReady() ? reply(epcTidUserAddr) : status(lastError);
    }

    public synchronized char[] UHFGetCW() {
        record("UHFGetCW");
        return uhfReady() ? new char[] {0, (char) cw} : status(lastError);
    }

    public synchronized int UHFSetCW(char v) {
        record("UHFSetCW", v);
        if (!uhfReady()) return lastError;
        cw = v;
        return 0;
    }

    public synchronized int UHFSetTagFocus(char v) {
        record("UHFSetTagFocus", v);
        if (!uhfReady()) return lastError;
        tagFocus = v;
        return 0;
    }

    public synchronized int UHFSetFastID(char v) {
        record("UHFSetFastID", v);
        if (!uhfReady()) return lastError;
        fastId = v;
        return 0;
    }

    public synchronized int UHFSetRFLink(char v) {
        record("UHFSetRFLink", v);
        if (!uhfReady()) return lastError;
        rfLink = v;
        return 0;
    }

    public synchronized byte[] UHFGetRFLink() {
        record("UHFGetRFLink");
        return uhfReady() ? new byte[] {0, (byte) rfLink} : new byte[] {(byte) lastError};
    }

    public synchronized byte[] UHFGetIoControl() {
        record("UHFGetIoControl");
        return uhfReady() ? new byte[] {0, ioControl[0], ioControl[1]} : new byte[] {(byte) lastError, 0, 0};
    }

    public synchronized char[] UHFReadData_Ex2(char[] pwd, char fBank, int fPtr, int fLen, char[] fData,
                                               char bank, int ptr, int cnt) {
        record("UHFReadData_Ex2", pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt);
        return readMem(target(fBank, fPtr, fLen, fData), pwd, bank, ptr, cnt);
    }

    public synchronized int UHFWriteData_Ex2(char[] pwd, char fBank, int fPtr, int fLen, char[] fData,
                                             char bank, int ptr, char cnt, char[] data) {
        record("UHFWriteData_Ex2", pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt, data);
        return writeMem(target(fBank, fPtr, fLen, fData), pwd, bank, ptr, cnt, data);
    }

    public synchronized int UHFBlockWriteData(char[] pwd, char fBank, int fPtr, int fLen, char[] fData,
                                              char bank, int ptr, int cnt, char[] data) {
        record("UHFBlockWriteData", pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt, data);
        return writeMem(target(fBank, fPtr, fLen, fData), pwd, bank, ptr, cnt, data);
    }

    public synchronized int UHFEraseDataEx(char[] pwd, char fBank, int fPtr, char fLen, char[] fData,
                                           char bank, int ptr, int cnt) {
        record("UHFEraseDataEx", pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt);
        return writeMem(target(fBank, fPtr, fLen, fData), pwd, bank, ptr, cnt, new char[cnt * 2]);
    }

    private int kill(Tag t, char[] pwd) {
        if (t == null) return lastError;
        byte[] killPwd = Arrays.copyOfRange(t.banks[0], 0, 4);
        if (Arrays.equals(killPwd, new byte[4]) || !Arrays.equals(killPwd, bytes(pwd, 4))) return fail(UHF_ERR_PASSWORD);
        t.killed = true;
        return 0;
    }

    public synchronized int UHFKillTagEx(char[] pwd, char fBank, int fPtr, char fLen, char[] fData) {
        record("UHFKillTagEx", pwd, fBank, fPtr, fLen, fData);
        return kill(target(fBank, fPtr, fLen, fData), pwd);
    }

    private int lock(Tag t, char[] pwd, char[] lockCode) {
        if (t == null) return lastError;
        if (!t.accessAllowed(pwd)) return fail(UHF_ERR_PASSWORD);
        t.lockCode = bytes(lockCode, lockCode.length);
        return 0;
    }

    public synchronized int UHFLockMemEx(char[] pwd, char fBank, int fPtr, int fLen, char[] fData, char[] lockCode) {
        record("UHFLockMemEx", pwd, fBank, fPtr, fLen, fData, lockCode);
        return lock(target(fBank, fPtr, fLen, fData), pwd, lockCode);
    }

    /** readLock 0 reads the permalock mask of the bank, 1 sets it to mask. Reply [0,2,mask]. */
    public synchronized char[] UHFBlockPermalock_Ex(char[] pwd, char fBank, int fPtr, int fLen, char[] fData,
                                                    char readLock, char bank, int ptr, char range, byte[] mask) {
        record("UHFBlockPermalock_Ex", pwd, fBank, fPtr, fLen, fData, readLock, bank, ptr, range, mask);
        Tag t = target(fBank, fPtr, fLen, fData);
        if (t == null) return status(lastError);
        if (!t.accessAllowed(pwd)) return status(fail(UHF_ERR_PASSWORD));
        if (readLock != 0) t.permalock[bank & 3] = Arrays.copyOf(mask, 2);
        byte[] m = t.permalock[bank & 3] == null ? new byte[2] : t.permalock[bank & 3];
        return reply(chars(m));
    }

    public synchronized int UHFGBTagLock(char[] pwd, char fBank, int fPtr, int fLen, char[] fData,
                                         int memory, int config, int action) {
        record("UHFGBTagLock", pwd, fBank, fPtr, fLen, fData, memory, config, action);
        return lock(target(fBank, fPtr, fLen, fData), pwd, new char[] {(char) memory, (char) config, (char) action});
    }

    public synchronized int UHFKillTag(char[] pwd, char[] uii) {
        record("UHFKillTag", pwd, uii);
        return kill(targetByEpc(uii), pwd);
    }

    public synchronized char[] UHFKillTagSingle(char[] pwd) {
        record("UHFKillTagSingle", pwd);
        Tag t = target((char) filterBank, filterPtr, filterLen, chars(filterData));
        return status(kill(t, pwd));
    }

    public synchronized int UHFLockMem(char[] pwd, char[] uii, char[] lockCode) {
        record("UHFLockMem", pwd, uii, lockCode);
        return lock(targetByEpc(uii), pwd, lockCode);
    }

    public synchronized char[] UHFLockMemSingle(char[] pwd, char[] lockCode) {
        record("UHFLockMemSingle", pwd, lockCode);
        Tag t = target((char) filterBank, filterPtr, filterLen, chars(filterData));
        return status(lock(t, pwd, lockCode));
    }

    public synchronized int UHFWriteData(char[] pwd, char bank, int ptr, char cnt, char[] uii, char[] data) {
        record("UHFWriteData", pwd, bank, ptr, cnt, uii, data);
        return writeMem(targetByEpc(uii), pwd, bank, ptr, cnt, data);
    }

    public synchronized char[] UHFReadData(char[] pwd, char bank, char ptr, int cnt, char[] uii) {
        record("UHFReadData", pwd, bank, ptr, cnt, uii);
        return readMem(targetByEpc(uii), pwd, bank, ptr, cnt);
    }

    public synchronized int UHFJump2Boot() {
        record("UHFJump2Boot");
        if (!uhfReady()) return lastError;
        uhfBoot = true;
        return 0;
    }

    public synchronized int UHFStartUpdate() {
        record("UHFStartUpdate");
        if (!uhfReady()) return lastError;
        uhfUpdating = true;
        firmware.reset();
        return 0;
    }

    public synchronized int UHFUpdating(byte[] chunk) {
        record("UHFUpdating", chunk);
        if (!uhfUpdating) return fail(UHF_ERR_NOT_OPEN);
        // Chunks are only collected in firmware and nothing is flashed, where the module takes
        // them as its new firmware.
        firmware.write(chunk, 0, chunk.length);
        return 0;
    }

    public synchronized int UHFStopUpdate() {
        record("UHFStopUpdate");
        if (!uhfUpdating) return fail(UHF_ERR_NOT_OPEN);
        uhfUpdating = uhfBoot = false;
        return 0;
    }

    // ================================================================== HF card, PSAM, transit card

    /**
     * The ISO14443B card on the reader (null UID = no card) and its APDU responder; the module
     * answers only while ModuleInit has it powered.
     */
    public byte[] cardUid;
    public byte[] cardAtr = new byte[0];
    public Function<byte[], byte[]> apduResponder = apdu -> new byte[] {(byte) 0x6D, 0x00};
    public boolean rfidPowered, psamPowered;

    public synchronized char[] ISO14443B_UID() {
        record("ISO14443B_UID");
        return cardUid == null || !rfidPowered ? status(1) : reply(chars(cardUid));
    }

    public synchronized char[] ISO14443B_cpu_reset() {
        record("ISO14443B_cpu_reset");
        return cardUid == null || !rfidPowered ? status(1) : reply(chars(cardAtr));
    }

    public synchronized char[] ISO14443B_cpu_command(char[] apdu, int len) {
        record("ISO14443B_cpu_command", apdu, len);
        return cardUid == null || !rfidPowered ? status(1) : reply(chars(apduResponder.apply(bytes(apdu, len))));
    }

    /** Transit card: balance in cents, free time, serial and card number; null cardNumber = no card. */
    public long balanceCents;
    public int freeTime, cardSerial;
    public byte[] cardNumber;
    public byte[] psamId = new byte[7];
    public byte[] posId = new byte[6];
    public byte[] mac = new byte[4];
    private byte[] pendingTime;

    public synchronized byte[] CardBalance() {
        record("CardBalance");
        if (cardNumber == null) return new byte[] {-3};
        byte[] r = new byte[14];
        System.arraycopy(StringUtility.int2Bytes((int) balanceCents), 0, r, 2, 4);
        System.arraycopy(StringUtility.int2Bytes(freeTime), 0, r, 6, 4);
        System.arraycopy(StringUtility.int2Bytes(cardSerial), 0, r, 10, 4);
        return r;
    }

    public synchronized byte[] getPsamId() {
        record("getPsamId");
        if (!psamPowered) return new byte[] {1};
        byte[] r = new byte[2 + psamId.length];
        r[1] = (byte) psamId.length;
        System.arraycopy(psamId, 0, r, 2, psamId.length);
        return r;
    }

    /** Debits the amount (4 bytes, cents) and answers the 58-byte transaction record. */
    public synchronized byte[] CardConsume(byte[] time, char[] amount, String logPath, int logFlag) {
        record("CardConsume", time, amount, logPath, logFlag);
        if (cardNumber == null) return new byte[] {-3};
        long debit = StringUtility.byteArrayTolong(bytes(amount, 4));
        if (debit > balanceCents) return new byte[] {-50};
        byte[] r = new byte[58];
        System.arraycopy(time, 0, r, 2, Math.min(7, time.length));
        System.arraycopy(posId, 0, r, 9, 6);
        System.arraycopy(psamId, 0, r, 15, 4);
        System.arraycopy(Arrays.copyOf(cardNumber, 8), 0, r, 19, 8);
        System.arraycopy(StringUtility.int2Bytes((int) balanceCents), 0, r, 31, 4);
        System.arraycopy(StringUtility.int2Bytes((int) debit), 0, r, 35, 4);
        balanceCents -= debit;
        pendingTime = Arrays.copyOf(time, 7);
        return r;
    }

    public synchronized void CleanVar() {
        record("CleanVar");
        pendingTime = null;
    }

    public synchronized byte[] CardConsumeConfirm(byte[] time, char[] dealNum, char[] cardNum) {
        record("CardConsumeConfirm", time, dealNum, cardNum);
        if (pendingTime == null) return new byte[] {-61};
        // Answers the preset mac field whatever the time and numbers passed, where the PSAM
        // computes a MAC over the transaction.
        byte[] r = new byte[2 + mac.length];
        r[1] = (byte) mac.length;
        System.arraycopy(mac, 0, r, 2, mac.length);
        return r;
    }

    public synchronized int PSAM_Init(String dev, String uart) {
        record("PSAM_Init", dev, uart);
        psamPowered = true;
        return 0;
    }

    public synchronized int PSAM_Free(String dev) {
        record("PSAM_Free", dev);
        psamPowered = false;
        return 0;
    }

    // ================================================================== serial module

    /** Module power and port state, and the peer on the serial line (null = loop back). */
    public final Map<Integer, Boolean> modulePower = new TreeMap<>();
    public boolean moduleOpen, serialOpen;
    public int moduleType = -1, moduleBaud;
    public Function<byte[], byte[]> serialPeer;
    public final List<byte[]> sentToModule = new ArrayList<>();
    private final Deque<byte[]> moduleRx = new ArrayDeque<>();
    public final Map<Integer, Integer> gpio = new TreeMap<>();

    public synchronized int ModuleInit(String dev, String uart, int baud, int type) {
        record("ModuleInit", dev, uart, baud, type);
        moduleOpen = true;
        moduleType = type;
        moduleBaud = baud;
        if (type == 2) rfidPowered = true;
        return 0;
    }

    public synchronized int ModuleInitEX(String dev, String uart, int baud, int type, int bits, int stop, int check) {
        record("ModuleInitEX", dev, uart, baud, type, bits, stop, check);
        return ModuleInit(dev, uart, baud, type);
    }

    public synchronized int ModuleFree(String dev) {
        record("ModuleFree", dev);
        if (!moduleOpen) return -1;
        moduleOpen = rfidPowered = false;
        moduleRx.clear();
        return 0;
    }

    public synchronized int ModulePowerOn(String dev, int type) {
        record("ModulePowerOn", dev, type);
        // Only notes the state for that type; no module is switched, where the native call powers
        // it up or down.
        modulePower.put(type, true);
        return 0;
    }

    public synchronized int ModulePowerOff(String dev, int type) {
        record("ModulePowerOff", dev, type);
        modulePower.put(type, false);
        return 0;
    }

    public synchronized int OpenSerail(String dev, int baud, int bits, int stop, int check) {
        record("OpenSerail", dev, baud, bits, stop, check);
        serialOpen = true;
        moduleBaud = baud;
        return 0;
    }

    public synchronized void SerailClose(String dev) {
        record("SerailClose", dev);
        serialOpen = false;
    }

    private boolean portOpen() {
        return moduleOpen || serialOpen;
    }

    public synchronized int ModuleSend(byte[] data, int len) {
        record("ModuleSend", data, len);
        if (!portOpen()) return -1;
        byte[] d = Arrays.copyOf(data, len);
        sentToModule.add(d);
        byte[] answer = serialPeer == null ? d : serialPeer.apply(d);
        if (answer != null && answer.length > 0) moduleRx.add(answer);
        return 0;
    }

    public synchronized byte[] ModuleReceive() {
        record("ModuleReceive");
        byte[] d = moduleRx.poll();
        return d == null ? new byte[0] : d;
    }

    public synchronized byte[] ModuleReceiveEx() {
        record("ModuleReceiveEx");
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] d; (d = moduleRx.poll()) != null; ) o.write(d, 0, d.length);
        return o.toByteArray();
    }

    public synchronized int ModuleSendAndReceive(byte[] tx, int txLen, byte[] rx, int rxLen) {
        record("ModuleSendAndReceive", tx, txLen, rxLen);
        if (ModuleSend(tx, txLen) != 0) return -1;
        byte[] d = moduleRx.poll();
        if (d == null) return 0;
        int n = Math.min(Math.min(rxLen, rx.length), d.length);
        System.arraycopy(d, 0, rx, 0, n);
        return n;
    }

    public synchronized void ioctl_gpio(String model, int pin, int output) {
        record("ioctl_gpio", model, pin, output);
        // Only records the value per pin; no GPIO line changes, where the native call drives the
        // pin.
        gpio.put(pin, output);
    }

    // ================================================================== infrared meter

    /** The meter in front of the infrared port: its 6-byte id and 4-byte reading (BCD). */
    public byte[] meterId;
    public byte[] meterReading = new byte[4];
    public boolean infraredOpen;
    public final List<byte[]> infraredSent = new ArrayList<>();
    private final Deque<byte[]> infraredRx = new ArrayDeque<>();

    public synchronized int Infrared_Open(String dev, String uart, int baud, int bits, int stop, int parity) {
        record("Infrared_Open", dev, uart, baud, bits, stop, parity);
        infraredOpen = true;
        return 1;
    }

    public synchronized int Infrared_Close(String dev) {
        record("Infrared_Close", dev);
        if (!infraredOpen) return -1;
        infraredOpen = false;
        return 1;
    }

    public synchronized int Infrared_SwitchSerialPort(String dev, String uart, int baud, int bits, int stop, int parity) {
        record("Infrared_SwitchSerialPort", dev, uart, baud, bits, stop, parity);
        return infraredOpen ? 1 : -1;
    }

    public synchronized int infrared_write(byte[] data, int len) {
        record("infrared_write", data, len);
        if (!infraredOpen) return -1;
        byte[] d = Arrays.copyOf(data, len);
        infraredSent.add(d);
        infraredRx.add(d);
        return 0;
    }

    public synchronized byte[] infrared_read() {
        record("infrared_read");
        byte[] d = infraredRx.poll();
        return d == null ? new byte[0] : d;
    }

    private byte[] meter() {
        if (!infraredOpen || meterId == null) return new byte[] {1};
        byte[] r = new byte[11];
        System.arraycopy(meterId, 0, r, 1, 6);
        System.arraycopy(meterReading, 0, r, 7, 4);
        return r;
    }

    public synchronized byte[] Infared_IDPOWER() {
        record("Infared_IDPOWER");
        return meter();
    }

    public synchronized byte[] Infared_IDPOWER07() {
        record("Infared_IDPOWER07");
        return meter();
    }

    // ================================================================== printer

    /** Printer state bits as the status byte carries them (bit0 over-pressure ... bit7 cancel). */
    public int printerStatus;
    public boolean printerPowered, printerPortOpen;
    public int printerBaud;
    /** The frames sent with PrinterSend. */
    public final List<byte[]> printerFrames = new ArrayList<>();
    /** Bytes the printer has to send back, read by PrinterReceive. */
    public final ByteArrayOutputStream printerOut = new ByteArrayOutputStream();

    public synchronized int PrinterInit(String dev, String uart, int baud) {
        record("PrinterInit", dev, uart, baud);
        printerPowered = true;
        printerBaud = baud;
        return 0;
    }

    public synchronized int PrinterSerialPortOpen(String dev, String uart, int baud) {
        record("PrinterSerialPortOpen", dev, uart, baud);
        if (!printerPowered) return -1;
        printerPortOpen = true;
        printerBaud = baud;
        return 0;
    }

    public synchronized int PrinterFree(String dev) {
        record("PrinterFree", dev);
        if (!printerPowered) return -1;
        printerPowered = printerPortOpen = false;
        return 0;
    }

    public synchronized int PrinterSend(byte[] data, int len) {
        record("PrinterSend", data, len);
        if (!printerPowered) return -1;
        printerFrames.add(Arrays.copyOf(data, len));
        return len;
    }

    public synchronized int PrinterReceive(byte[] buf, int len) {
        record("PrinterReceive", len);
        if (!printerPowered) return -1;
        return printerReply(buf, len);
    }

    private int printerReply(byte[] buf, int len) {
        byte[] held = printerOut.toByteArray();
        int n = Math.min(Math.min(len, buf.length), held.length);
        System.arraycopy(held, 0, buf, 0, n);
        printerOut.reset();
        printerOut.write(held, n, held.length - n);
        return n;
    }

    public synchronized int PrinterSendAndReceive(byte[] cmd, int len, byte[] recv, int recvLen) {
        record("PrinterSendAndReceive", cmd, len, recvLen);
        if (!printerPowered || recvLen < 1) return -1;
        // The real-time status request (10 04 n) is answered with the status byte; any other
        // command is taken as a frame and answered with the bytes the printer holds.
        if (len == 3 && cmd[0] == 0x10 && cmd[1] == 0x04) {
            recv[0] = (byte) printerStatus;
            return 1;
        }
        printerFrames.add(Arrays.copyOf(cmd, len));
        return printerReply(recv, recvLen);
    }

    // ================================================================== fingerprint modules

    /** The finger on the sensor, as the template the modules derive from it (null = no finger). */
    public volatile byte[] finger;

    private boolean sameFinger(byte[] tpl) {
        return finger != null && tpl != null && Arrays.equals(finger, tpl);
    }

    // ---------------------------------------------------------------- TLK1NC (DAJ...)

    public static final int DAJ_TEMPLATE = 1024;
    public boolean dajOpen;
    public final byte[][] dajBuffers = new byte[3][];
    public final byte[][] dajPages = new byte[128][];
    private byte[] dajImage;

    private byte[][] dajArea(char type) {
        return type == 0 ? dajBuffers : dajPages;
    }

    private static int id(char[] id) {
        return (id[0] & 0xFF) | ((id.length > 1 ? id[1] & 0xFF : 0) << 8);
    }

    private byte[] dajGet(char type, char[] ids) {
        byte[][] area = dajArea(type);
        int i = id(ids);
        return i < area.length ? area[i] : null;
    }

    public synchronized int DAJFingerInit(String dev, String uart, int baud) {
        record("DAJFingerInit", dev, uart, baud);
        dajOpen = true;
        return 0;
    }

    public synchronized int DAJFingerFree(String dev) {
        record("DAJFingerFree", dev);
        dajOpen = false;
        return 0;
    }

    public synchronized int DAJfingerCLEARTemplate() {
        record("DAJfingerCLEARTemplate");
        Arrays.fill(dajPages, null);
        return 0;
    }

    public synchronized int DAJfingerCLEARTemplateBuffer() {
        record("DAJfingerCLEARTemplateBuffer");
        Arrays.fill(dajBuffers, null);
        return 0;
    }

    public synchronized int DAJfingerDELTemplate(char type, char[] ids) {
        record("DAJfingerDELTemplate", type, ids);
        byte[][] area = dajArea(type);
        int i = id(ids);
        if (i >= area.length || area[i] == null) return 1;
        area[i] = null;
        return 0;
    }

    public synchronized int DAJfingerDOWNTemplate(char type, char[] ids, char[] data) {
        record("DAJfingerDOWNTemplate", type, ids, data);
        byte[][] area = dajArea(type);
        int i = id(ids);
        if (i >= area.length) return 1;
        area[i] = bytes(data, DAJ_TEMPLATE);
        return 0;
    }

    public synchronized int DAJfingerGETImage() {
        record("DAJfingerGETImage");
        if (finger == null) return 2;
        dajImage = Arrays.copyOf(finger, DAJ_TEMPLATE);
        return 0;
    }

    public synchronized int DAJfingerGETTemplateCount() {
        record("DAJfingerGETTemplateCount");
        if (!dajOpen) return -1;
        int n = 0;
        for (byte[] page : dajPages) if (page != null) n++;
        return n;
    }

    public synchronized int DAJfingerPKTemplate(char t1, char[] id1, char t2, char[] id2) {
        record("DAJfingerPKTemplate", t1, id1, t2, id2);
        byte[] a = dajGet(t1, id1), b = dajGet(t2, id2);
        return a != null && Arrays.equals(a, b) ? 0 : 8;
    }

    /** Stores the template of the last image into the buffer or flash page. */
    public synchronized int DAJfingerStoreChar(char type, char[] ids) {
        record("DAJfingerStoreChar", type, ids);
        byte[][] area = dajArea(type);
        int i = id(ids);
        if (dajImage == null || i >= area.length) return 1;
        area[i] = dajImage.clone();
        return 0;
    }

    /** Searches count pages from start for the buffer's template: {status, confirm, pageLo, pageHi}. */
    public synchronized char[] DAJfingerSearchTemplate(char[] buf, char[] start, char[] count) {
        record("DAJfingerSearchTemplate", buf, start, count);
        byte[] t = dajGet((char) 0, buf);
        for (int p = id(start); t != null && p < Math.min(128, id(start) + id(count)); p++) {
            if (Arrays.equals(t, dajPages[p])) return new char[] {0, 0, (char) (p & 0xFF), (char) (p >> 8)};
        }
        return new char[] {9, 9, 0, 0};
    }

    public synchronized char[] DAJfingerUPTemplate(char type, char[] ids) {
        record("DAJfingerUPTemplate", type, ids);
        byte[] t = dajGet(type, ids);
        return t == null ? status(1) : reply(chars(Arrays.copyOf(t, DAJ_TEMPLATE)));
    }

    // ---------------------------------------------------------------- Morpho

    /** One record of the Morpho base. */
    public static class MorphoUser {
        public final String id, name;
        public final byte[] template;

        public MorphoUser(String id, String name, byte[] template) {
            this.id = id;
            this.name = name;
            this.template = template;
        }
    }

    /** No finger before the time ran out (204, "Time Out."), no match (-8), as getStatusMsg names them. */
    public static final int MORPHO_NO_FINGER = 204, MORPHO_NO_MATCH = -8, MORPHO_ALREADY_ENROLLED = 248, MORPHO_BUSY = -18;
    public boolean morphoOpen;
    public final List<MorphoUser> morphoBase = new ArrayList<>();
    public int morphoSecurityLevel;
    public byte[] morphoKs;
    public String morphoDescriptor = "SIM-MORPHO 1.0", morphoPidSn = "SIM0001";
    /** Progress codes the module reports next through MorphoFingerMessage. */
    public final Deque<Integer> morphoMessages = new ArrayDeque<>();

    private static byte[] st4Len4(int status, byte[] payload) {
        byte[] r = new byte[8 + payload.length];
        System.arraycopy(StringUtility.int2Bytes(status), 0, r, 0, 4);
        System.arraycopy(StringUtility.int2Bytes(payload.length), 0, r, 4, 4);
        System.arraycopy(payload, 0, r, 8, payload.length);
        return r;
    }

    public synchronized int MorphoFingerInit(String dev, String uart, int baud) {
        record("MorphoFingerInit", dev, uart, baud);
        morphoOpen = true;
        return 0;
    }

    public synchronized int MorphoFingerFree(String dev) {
        record("MorphoFingerFree", dev);
        morphoOpen = false;
        return 0;
    }

    public synchronized int MorphoCancel() {
        // Records the call only and leaves morphoMessages queued, where the module aborts the
        // operation it is running.
        record("MorphoCancel");
        return 0;
    }

    public synchronized int MorphoStop() {
        // Records the call only; nothing running is stopped, where the module halts its current
        // operation.
        record("MorphoStop");
        return 0;
    }

    public synchronized int MorphoFingerMessage() {
        Integer m = morphoMessages.poll();
        return m == null ? -1 : m;
    }

    public synchronized int MorphoGetSecurityLevel() {
        record("MorphoGetSecurityLevel");
        return morphoSecurityLevel;
    }

    public synchronized int MorphoSetSecurityLevel(int level) {
        record("MorphoSetSecurityLevel", level);
        morphoSecurityLevel = level;
        return 0;
    }

    public synchronized int MorphoEraseAllBase() {
        record("MorphoEraseAllBase");
        morphoBase.clear();
        return 0;
    }

    public synchronized int MorphoLoadKs(byte[] ks) {
        record("MorphoLoadKs", ks);
        morphoKs = ks.clone();
        return 0;
    }

    public synchronized int MorphoEnroll(char count, char[] id, char[] name, String imgPath, int saveFlag) {
        record("MorphoEnroll", count, id, name, imgPath, saveFlag);
        if (finger == null) return MORPHO_NO_FINGER;
        for (MorphoUser u : morphoBase) {
            if (Arrays.equals(u.template, finger)) return MORPHO_ALREADY_ENROLLED;
        }
        morphoBase.add(new MorphoUser(new String(id, 1, id[0]), new String(name, 1, name[0]), finger.clone()));
        if (saveFlag == 1) {
            try (FileOutputStream out = new FileOutputStream(imgPath)) {
                out.write(finger);
            } catch (IOException e) {
                return MORPHO_BUSY;
            }
        }
        return 0;
    }

    public synchronized byte[] MorphoCapture(char count, char option) {
        record("MorphoCapture", count, option);
        return finger == null ? st4Len4(MORPHO_NO_FINGER, new byte[0]) : st4Len4(0, finger);
    }

    public synchronized byte[] MorphoCapturePKComp(char count, char fast) {
        record("MorphoCapturePKComp", count, fast);
        return finger == null ? st4Len4(MORPHO_NO_FINGER, new byte[0]) : st4Len4(0, finger);
    }

    public synchronized byte[] MorphoVerifyPKComp(char count, byte[] tpl, int len) {
        record("MorphoVerifyPKComp", count, tpl, len);
        int st = finger == null ? MORPHO_NO_FINGER : sameFinger(Arrays.copyOf(tpl, len)) ? 0 : MORPHO_NO_MATCH;
        return StringUtility.int2Bytes(st);
    }

    /** [status 4][n][id][m][name] of the base record that holds the finger. */
    public synchronized byte[] MorphoIdentify(char count) {
        record("MorphoIdentify", count);
        if (finger == null) return StringUtility.int2Bytes(MORPHO_NO_FINGER);
        for (MorphoUser u : morphoBase) {
            if (sameFinger(u.template)) {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                o.write(new byte[4], 0, 4);
                o.write(u.id.length());
                o.write(u.id.getBytes(), 0, u.id.length());
                o.write(u.name.length());
                o.write(u.name.getBytes(), 0, u.name.length());
                return o.toByteArray();
            }
        }
        return StringUtility.int2Bytes(MORPHO_NO_MATCH);
    }

    public synchronized byte[] MorphoDescriptor() {
        record("MorphoDescriptor");
        return st4Len4(morphoOpen ? 0 : MORPHO_BUSY, morphoDescriptor.getBytes());
    }

    public synchronized byte[] MorphoPIDSN() {
        record("MorphoPIDSN");
        return st4Len4(morphoOpen ? 0 : MORPHO_BUSY, morphoPidSn.getBytes());
    }

    // ---------------------------------------------------------------- FIPS (PT...)

    /** FIPS step codes: image chunk, no finger yet, no match. */
    public static final int PT_IMAGE_CHUNK = 101, PT_PUT_FINGER = 12, PT_NO_MATCH = 48, PT_FAIL = -1;
    public boolean ptOpen;
    /** Enrolled fingers by id. */
    public final Map<Integer, byte[]> ptFingers = new TreeMap<>();
    public byte[] ptAppData = new byte[0];
    /** Firmware version bytes as PTInfo reports them. */
    public byte[] ptVersion = {1, 2, 3, 4};
    /** The image a grab delivers, in chunks of ptChunk bytes. */
    public byte[] ptImage = new byte[0];
    public int ptChunk = 4096;
    private String ptOp;
    private byte[] ptVerifyTemplate;
    private int ptImageSent;

    private int ptStart(String op) {
        if (!ptOpen) return PT_FAIL;
        ptOp = op;
        ptImageSent = 0;
        return 0;
    }

    public synchronized int PTInit(String dev, String uart) {
        record("PTInit", dev, uart);
        ptOpen = true;
        return 0;
    }

    public synchronized int PTExit(String dev) {
        record("PTExit", dev);
        ptOpen = false;
        ptOp = null;
        return 0;
    }

    public synchronized int PTSetAppData(char count, char[] data, char len) {
        record("PTSetAppData", count, data, len);
        if (!ptOpen) return PT_FAIL;
        ptAppData = bytes(data, len);
        return 0;
    }

    public synchronized byte[] PTGetAppData(char count) {
        record("PTGetAppData", count);
        return ptOpen ? st4Len4(0, ptAppData) : st4Len4(PT_FAIL, new byte[0]);
    }

    public synchronized byte[] PTInfo(char count) {
        record("PTInfo", count);
        return ptOpen ? st4Len4(0, ptVersion) : st4Len4(PT_FAIL, new byte[0]);
    }

    public synchronized byte[] PTListAllFingers(char count) {
        record("PTListAllFingers", count);
        return ptOpen ? st4Len4(0, StringUtility.int2Bytes(ptFingers.size())) : st4Len4(PT_FAIL, new byte[0]);
    }

    public synchronized int PTDeleteAllFingers(char count) {
        record("PTDeleteAllFingers", count);
        if (!ptOpen) return PT_FAIL;
        ptFingers.clear();
        return 0;
    }

    public synchronized int PTVerify(char count, char[] tpl, int len) {
        record("PTVerify", count, tpl, len);
        ptVerifyTemplate = bytes(tpl, len);
        return ptStart("verify");
    }

    public synchronized int PTVerifyALL(char count) {
        record("PTVerifyALL", count);
        return ptStart("verifyAll");
    }

    public synchronized int PTEnroll(char count) {
        record("PTEnroll", count);
        return ptStart("enroll");
    }

    public synchronized int PTGrab(char count) {
        record("PTGrab", count);
        return ptStart("grab");
    }

    public synchronized int PTCapture(char count) {
        record("PTCapture", count);
        return ptStart("capture");
    }

    public synchronized int PTGUICancel(char count) {
        record("PTGUICancel", count);
        ptOp = null;
        return 0;
    }

    /** The next step of the running operation, [status 4][length 4][payload]. */
    public synchronized byte[] PTResponseContinue(char count) {
        if (ptOp == null) return st4Len4(PT_FAIL, new byte[0]);
        if (finger == null) {
            try {
                wait(20); // the module answers once something happens on the sensor
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return st4Len4(PT_PUT_FINGER, new byte[0]);
        }
        String op = ptOp;
        byte[] none = new byte[0];
        switch (op) {
            case "grab":
                if (ptImageSent < ptImage.length) {
                    int n = Math.min(ptChunk, ptImage.length - ptImageSent);
                    byte[] chunk = Arrays.copyOfRange(ptImage, ptImageSent, ptImageSent + n);
                    ptImageSent += n;
                    return st4Len4(PT_IMAGE_CHUNK, chunk);
                }
                ptOp = null;
                return st4Len4(0, none);
            case "capture":
                ptOp = null;
                return st4Len4(0, finger);
            case "enroll": {
                ptOp = null;
                int id = ptFingers.isEmpty() ? 1 : ((TreeMap<Integer, byte[]>) ptFingers).lastKey() + 1;
                ptFingers.put(id, finger.clone());
                byte[] r = st4Len4(0, finger);
                byte[] out = new byte[r.length + 4];
                System.arraycopy(r, 0, out, 0, 8);
                System.arraycopy(StringUtility.int2Bytes(id), 0, out, 8, 4);
                System.arraycopy(finger, 0, out, 12, finger.length);
                return out;
            }
            case "verify":
                ptOp = null;
                return st4Len4(sameFinger(ptVerifyTemplate) ? 0 : PT_NO_MATCH, none);
            default:
                ptOp = null;
                for (Map.Entry<Integer, byte[]> e : ptFingers.entrySet()) {
                    if (sameFinger(e.getValue())) return st4Len4(0, StringUtility.int2Bytes(e.getKey()));
                }
                return st4Len4(PT_NO_MATCH, none);
        }
    }

    /** Converts a template to format 0x10..0x13: the module tags it with the format byte. */
    public synchronized byte[] PTConvertTemplateEx(byte count, byte format, byte[] tpl, int len) {
        record("PTConvertTemplateEx", count, format, tpl, len);
        if (!ptOpen || format < 0x10 || format > 0x13) return st4Len4(PT_FAIL, new byte[0]);
        byte[] out = new byte[len + 1];
        out[0] = format;
        System.arraycopy(tpl, 0, out, 1, len);
        return st4Len4(0, out);
    }

    /** XOR of the data with the repeated key; type 0 encrypts, 1 decrypts. Reply {0,lenHi,lenLo,data}. */
    public synchronized byte[] fips_encryption_decryption(byte[] data, int len, byte[] key, int keyLen, byte type) {
        record("fips_encryption_decryption", data, len, key, keyLen, type);
        if (keyLen <= 0 || (type != 0 && type != 1)) return new byte[] {1, 0, 0};
        byte[] r = new byte[3 + len];
        r[1] = (byte) (len >> 8);
        r[2] = (byte) len;
        for (int i = 0; i < len; i++) r[3 + i] = (byte) (data[i] ^ key[i % keyLen]);
        return r;
    }

    public synchronized byte[] fips_encryption_decryption_EX(byte[] data, int len, byte[] key, int keyLen, byte type,
                                                             Context context, int version) {
        record("fips_encryption_decryption_EX", data, len, key, keyLen, type, version);
        return fips_encryption_decryption(data, len, key, keyLen, type);
    }

    // ---------------------------------------------------------------- ZAZ

    public static final int ZAZ_TEMPLATE = 1024, ZAZ_PAGES = 1000;
    /** char[] reply status codes, and the negative codes of int replies. */
    public static final int ZAZ_NO_FINGER = 2, ZAZ_NO_MATCH = 9, ZAZ_EMPTY = 12;
    public static final int ZAZ_ERR_NO_FINGER = -16, ZAZ_ERR_NO_MATCH = -17, ZAZ_ERR_EMPTY = -18, ZAZ_ERR_PARAM = -19;
    /** The lowest score that search and verify take for a match. */
    public static final int ZAZ_PASS_SCORE = 50;
    public boolean zazOpen, zazSled;
    public int zazQuality = 80;
    public final byte[][] zazBuffers = new byte[3][];
    public final Map<Integer, byte[]> zazPages = new TreeMap<>();
    public final int[] zazParams = new int[9];
    public String zazInfo = "SIM-ZAZ 1.0";
    /** The image in the module: the finger read by GetImage or the packs downloaded to it. */
    public byte[] zazImage;
    private ByteArrayOutputStream zazDownImage;

    private int zazBuf(char[] b) {
        return b[0] < 3 ? b[0] : -1;
    }

    /** Match score 0..100: the share of equal bytes where either template holds a non-zero byte. */
    private static int zazScore(byte[] a, byte[] b) {
        if (a == null || b == null) return 0;
        int used = 0, same = 0;
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            byte x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            if (x != 0 || y != 0) {
                used++;
                if (x == y) same++;
            }
        }
        return used == 0 ? 0 : same * 100 / used;
    }

    private char[] zazReply(int status, int... data) {
        char[] r = new char[2 + data.length];
        r[0] = (char) status;
        for (int i = 0; i < data.length; i++) r[2 + i] = (char) data[i];
        return r;
    }

    public synchronized int ZAZFingerInit(String dev, String uart, int baud) {
        record("ZAZFingerInit", dev, uart, baud);
        zazOpen = true;
        return 0;
    }

    public synchronized int ZAZFingerFree(String dev) {
        record("ZAZFingerFree", dev);
        zazOpen = false;
        return 0;
    }

    public synchronized int ZAZfingerTestConnection() {
        record("ZAZfingerTestConnection");
        return zazOpen ? 0 : -1;
    }

    public synchronized int ZAZfingerSledCtrl(int on) {
        record("ZAZfingerSledCtrl", on);
        zazSled = on == 1;
        return 0;
    }

    public synchronized char[] ZAZfingerGetImage() {
        record("ZAZfingerGetImage");
        if (finger == null) return zazReply(ZAZ_NO_FINGER);
        zazImage = Arrays.copyOf(finger, ZAZ_TEMPLATE);
        return zazReply(0, zazQuality);
    }

    public synchronized int ZAZfingerDownImageStart(char[] cmd, char[] data) {
        record("ZAZfingerDownImageStart", cmd, data);
        zazDownImage = new ByteArrayOutputStream();
        return 0;
    }

    public synchronized int ZAZfingerDownImageData(char[] pack, char[] data) {
        record("ZAZfingerDownImageData", pack, data);
        if (zazDownImage == null) return ZAZ_ERR_PARAM;
        byte[] b = bytes(data, data.length);
        zazDownImage.write(b, 0, b.length);
        zazImage = zazDownImage.toByteArray();
        return 0;
    }

    /** [0] status, [2] bytes of image written to the file. */
    public synchronized int[] ZAZfingerUpImage(int packSize, String file) {
        record("ZAZfingerUpImage", packSize, file);
        if (zazImage == null) return new int[] {ZAZ_EMPTY, 0, 0};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(zazImage);
        } catch (IOException e) {
            return new int[] {ZAZ_EMPTY, 0, 0};
        }
        return new int[] {0, 0, zazImage.length};
    }

    /** Makes the template of the image in the module into the buffer. */
    public synchronized int ZAZfingerGenerate(char[] buf) {
        record("ZAZfingerGenerate", buf);
        if (zazImage == null) return ZAZ_ERR_NO_FINGER;
        if (zazBuf(buf) < 0) return ZAZ_ERR_PARAM;
        zazBuffers[zazBuf(buf)] = Arrays.copyOf(zazImage, ZAZ_TEMPLATE);
        return 0;
    }

    /** Merges buffers 0..n-1 into the given buffer; they must hold the same finger. */
    public synchronized int ZAZfingerMerge(char[] buf, int n) {
        record("ZAZfingerMerge", buf, n);
        if (zazBuf(buf) < 0 || n > 3) return ZAZ_ERR_PARAM;
        for (int i = 0; i < n; i++) {
            if (zazBuffers[i] == null || !Arrays.equals(zazBuffers[i], zazBuffers[0])) return ZAZ_ERR_NO_MATCH;
        }
        zazBuffers[zazBuf(buf)] = zazBuffers[0].clone();
        return 0;
    }

    public synchronized int ZAZfingerMatch(char[] b1, char[] b2) {
        record("ZAZfingerMatch", b1, b2);
        if (zazBuf(b1) < 0 || zazBuf(b2) < 0) return ZAZ_ERR_PARAM;
        byte[] a = zazBuffers[zazBuf(b1)];
        return a != null && Arrays.equals(a, zazBuffers[zazBuf(b2)]) ? 0 : ZAZ_ERR_NO_MATCH;
    }

    public synchronized char[] ZAZfingerSearch(char[] buf, char[] start, char[] cnt) {
        record("ZAZfingerSearch", buf, start, cnt);
        byte[] t = zazBuf(buf) < 0 ? null : zazBuffers[zazBuf(buf)];
        for (Map.Entry<Integer, byte[]> e : zazPages.entrySet()) {
            int p = e.getKey();
            int score = zazScore(t, e.getValue());
            if (p >= id(start) && p < id(start) + id(cnt) && score >= ZAZ_PASS_SCORE) {
                return zazReply(0, p & 0xFF, p >> 8, score);
            }
        }
        return zazReply(ZAZ_NO_MATCH);
    }

    public synchronized char[] ZAZfingerVerify(char[] page, char[] buf) {
        record("ZAZfingerVerify", page, buf);
        int p = id(page);
        byte[] t = zazBuf(buf) < 0 ? null : zazBuffers[zazBuf(buf)];
        int score = zazScore(t, zazPages.get(p));
        if (score >= ZAZ_PASS_SCORE) return zazReply(0, p & 0xFF, p >> 8, score);
        return zazReply(ZAZ_NO_MATCH);
    }

    public synchronized int ZAZfingerStoreChar(char[] page, char[] buf) {
        record("ZAZfingerStoreChar", page, buf);
        if (zazBuf(buf) < 0 || id(page) >= ZAZ_PAGES) return ZAZ_ERR_PARAM;
        if (zazBuffers[zazBuf(buf)] == null) return ZAZ_ERR_EMPTY;
        zazPages.put(id(page), zazBuffers[zazBuf(buf)].clone());
        return 0;
    }

    public synchronized int ZAZfingerLoadChar(char[] page, char[] buf) {
        record("ZAZfingerLoadChar", page, buf);
        if (zazBuf(buf) < 0) return ZAZ_ERR_PARAM;
        byte[] t = zazPages.get(id(page));
        if (t == null) return ZAZ_ERR_EMPTY;
        zazBuffers[zazBuf(buf)] = t.clone();
        return 0;
    }

    public synchronized char[] ZAZfingerUpChar(char[] buf) {
        record("ZAZfingerUpChar", buf);
        byte[] t = zazBuf(buf) < 0 ? null : zazBuffers[zazBuf(buf)];
        return t == null ? zazReply(ZAZ_EMPTY) : reply(chars(t));
    }

    public synchronized int ZAZfingerDownChar(char[] len, char[] buf, char[] data) {
        record("ZAZfingerDownChar", len, buf, data);
        if (zazBuf(buf) < 0) return ZAZ_ERR_PARAM;
        zazBuffers[zazBuf(buf)] = Arrays.copyOf(bytes(data, id(len)), ZAZ_TEMPLATE);
        return 0;
    }

    public synchronized int ZAZfingerDelChar(char[] start, char[] cnt) {
        record("ZAZfingerDelChar", start, cnt);
        zazPages.keySet().removeIf(p -> p >= id(start) && p < id(start) + id(cnt));
        return 0;
    }

    public synchronized char[] ZAZfingerGetStatus(char[] page) {
        record("ZAZfingerGetStatus", page);
        return zazReply(0, zazPages.containsKey(id(page)) ? 1 : 0);
    }

    public synchronized char[] ZAZfingerGetEmptyId(char[] start, char[] cnt) {
        record("ZAZfingerGetEmptyId", start, cnt);
        for (int p = id(start); p < id(start) + id(cnt) && p < ZAZ_PAGES; p++) {
            if (!zazPages.containsKey(p)) return zazReply(0, p & 0xFF, p >> 8);
        }
        return zazReply(ZAZ_EMPTY);
    }

    public synchronized char[] ZAZfingerGetEnrollCount(char[] start, char[] cnt) {
        record("ZAZfingerGetEnrollCount", start, cnt);
        int n = 0;
        for (int p : zazPages.keySet()) {
            if (p >= id(start) && p < id(start) + id(cnt)) n++;
        }
        return zazReply(0, n & 0xFF, n >> 8);
    }

    /** Counts the stored pages in the range whose template is empty (broken). */
    public synchronized char[] ZAZfingerGetBrokenId(char[] start, char[] cnt) {
        record("ZAZfingerGetBrokenId", start, cnt);
        int n = 0;
        for (Map.Entry<Integer, byte[]> e : zazPages.entrySet()) {
            int p = e.getKey();
            if (p >= id(start) && p < id(start) + id(cnt) && e.getValue().length == 0) n++;
        }
        return zazReply(0, 0, 0, n & 0xFF, n >> 8);
    }

    public synchronized int ZAZfingerSetParam(int n, char[] value) {
        record("ZAZfingerSetParam", n, value);
        if (n < 0 || n >= zazParams.length) return ZAZ_ERR_PARAM;
        zazParams[n] = value[0];
        return 0;
    }

    public synchronized char[] ZAZfingerReadParam(int n) {
        record("ZAZfingerReadParam", n);
        return n < 0 || n >= zazParams.length ? zazReply(ZAZ_EMPTY) : zazReply(0, zazParams[n]);
    }

    public synchronized char[] ZAZfingerDeviceInfo() {
        record("ZAZfingerDeviceInfo");
        return zazOpen ? reply(zazInfo.toCharArray()) : zazReply(ZAZ_EMPTY);
    }
}
