/*
 * Stand-in for the frame-protocol UHF reader hardware (the device behind the USB, URx and BLE
 * readers, and the network reader's TCP peer). It decodes each command frame with the shared
 * command table of UhfProtocolParser and answers from its own tags and settings; during an
 * inventory it pushes tag frames to its sink, and pressKey pushes the trigger-key frame.
 */
package com.rscja.deviceapi.sim;

import com.rscja.deviceapi.UhfProtocolParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.rscja.deviceapi.UhfProtocolParser.*;

public class SimulatedUhfReader {

    /** Where frames the reader sends on its own (tags, keys) go. */
    public interface Sink {
        void push(byte[] frame);
    }

    /** One tag: its four memory banks, and how it is heard. */
    public static class Tag {
        public final byte[] reserved = new byte[8];
        /** CRC(2), PC(2), EPC. */
        public byte[] epcBank;
        public byte[] tid = new byte[12];
        public byte[] user = new byte[32];
        public int rssiTenths;
        public int ant = 1;
        public byte[] lockCode;
        public boolean killed;

        public Tag(String pc, String epc, int rssiTenths) {
            epcBank = join(new byte[2], hexBytes(pc, 2), hexBytes(epc, epc.length() / 2));
            this.rssiTenths = rssiTenths;
        }

        public String epc() {
            return hex(epcBank, 4, epcBank.length - 4);
        }

        byte[] bank(int b) {
            return b == 0 ? reserved : b == 1 ? epcBank : b == 2 ? tid : b == 3 ? user : null;
        }
    }

    public final List<Tag> tags = new ArrayList<>();
    /** Every command frame received, in order. */
    public final List<byte[]> received = new ArrayList<>();
    public String version = "UHF-SIM-1.0";
    public int[] boardVersion = {2, 10};
    public int power = 30, region = 1, protocol = 0, cw = 0, rfLink = 0, battery = 80, temperature = 35;
    public int sleepTime = 0, beepDuration = 0, workMode = 0, r6Mode = 0, tagFocus = 0, fastId = 0, jumpFrequency;
    public boolean beep = true, led = false;
    public byte[] gen2 = new byte[14];
    public int mode = 0, userPtr = 0, userLen = 0;
    public byte[] filter = new byte[5];
    public byte[] ants = {0, 1};
    public final Map<Integer, Integer> antWorkTime = new HashMap<>();
    public byte[] io = {0, 0, 0};
    public byte[] readerIp = new byte[6];
    public byte[] destIp = new byte[6];
    public int[] trigger = new int[4];
    public byte[] barcode;
    public final List<Tag> flashTags = new ArrayList<>();
    public int softResets = 0, bootTarget = -1;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    /** While set, every reply goes out with a wrong check byte. */
    public volatile boolean corruptReplies = false;
    /** Gap between the inventory rounds pushed to the sink. */
    public int roundMillis = 100;

    private Sink sink;
    private volatile Thread inventory;
    private final Map<String, byte[]> buffered = new LinkedHashMap<>();

    public synchronized void setSink(Sink sink) {
        this.sink = sink;
    }

    public synchronized void pressKey(int key) {
        if (sink != null) {
            sink.push(buildFrame((byte) 0xC8, (byte) 0x8C, CMD_KEY, new byte[]{(byte) key}));
        }
    }

    public void stop() {
        inventory = null;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static int u16(byte[] d, int i) {
        return (d[i] & 0xFF) << 8 | (d[i + 1] & 0xFF);
    }

    private static boolean bitsMatch(byte[] mem, int bitPtr, byte[] data, int bits) {
        if (mem == null || bitPtr + bits > mem.length * 8) {
            return false;
        }
        for (int i = 0; i < bits; i++) {
            int a = mem[(bitPtr + i) / 8] >> (7 - (bitPtr + i) % 8) & 1;
            int b = data[i / 8] >> (7 - i % 8) & 1;
            if (a != b) {
                return false;
            }
        }
        return true;
    }

    /** The live tag matching a filter: bank, bit pointer (2), bit length (2), data. */
    private Tag match(byte[] d, int off) {
        int bits = u16(d, off + 3);
        byte[] data = Arrays.copyOfRange(d, off + 5, off + 5 + (bits + 7) / 8);
        for (Tag t : tags) {
            if (!t.killed && (bits == 0 || bitsMatch(t.bank(d[off] & 0xFF), u16(d, off + 1), data, bits))) {
                return t;
            }
        }
        return null;
    }

    private static boolean pwdOk(byte[] expected, int off, byte[] given) {
        boolean unset = true;
        for (int i = 0; i < 4; i++) {
            unset &= expected[off + i] == 0;
        }
        return unset || Arrays.equals(Arrays.copyOfRange(expected, off, off + 4), given);
    }

    /** Tag record in the reader's output mode. */
    public synchronized byte[] record(Tag t) {
        byte[] pcEpc = Arrays.copyOfRange(t.epcBank, 2, t.epcBank.length);
        byte[] area = new byte[0];
        if (mode >= 1) {
            area = t.tid;
        }
        if (mode == 2) {
            int from = Math.min(userPtr * 2, t.user.length);
            area = join(area, Arrays.copyOfRange(t.user, from, Math.min(from + userLen * 2, t.user.length)));
        }
        int raw = 0xFFFF - t.rssiTenths;
        return join(new byte[]{(byte) pcEpc.length}, pcEpc, new byte[]{(byte) (area.length >> 8), (byte) area.length},
                area, new byte[]{(byte) (raw >> 8), (byte) raw, (byte) t.ant});
    }

    private boolean passesFilter(Tag t) {
        int bits = u16(filter, 3);
        return bits == 0 || bitsMatch(t.bank(filter[0] & 0xFF), u16(filter, 1), Arrays.copyOfRange(filter, 5, filter.length), bits);
    }

    private synchronized List<byte[]> round() {
        List<byte[]> records = new ArrayList<>();
        for (Tag t : tags) {
            if (!t.killed && passesFilter(t)) {
                byte[] r = record(t);
                buffered.put(t.epc(), r);
                records.add(r);
            }
        }
        return records;
    }

    private void runInventory(byte h0, byte h1) {
        while (inventory == Thread.currentThread()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            Sink s;
            synchronized (this) {
                s = sink;
            }
            for (byte[] r : round()) {
                if (s != null && inventory == Thread.currentThread()) {
                    s.push(buildFrame(h0, h1, CMD_TAG, r));
                }
            }
            try {
                Thread.sleep(Math.max(0, roundMillis - 20));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Decodes one command frame and returns the reply frames; none for a frame that is not whole. */
    public synchronized List<byte[]> handle(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        int cmd = command(frame);
        if (cmd < 0) {
            return out;
        }
        received.add(frame);
        byte[] d = payload(frame);
        byte[] r = answer(cmd, d, frame[0], frame[1]);
        byte[] reply = buildFrame(frame[0], frame[1], cmd + 1, r);
        if (corruptReplies) {
            reply[reply.length - 3] ^= 0x55;
        }
        out.add(reply);
        return out;
    }

    private static final byte[] FAIL = {1};
    private static final byte[] OK = {0};

    private static byte[] ok(byte[] data) {
        return join(OK, data);
    }

    private static byte[] ok(int... v) {
        byte[] b = new byte[v.length + 1];
        for (int i = 0; i < v.length; i++) {
            b[i + 1] = (byte) v[i];
        }
        return b;
    }

    private byte[] answer(int cmd, byte[] d, byte h0, byte h1) {
        switch (cmd) {
            case CMD_GET_VERSION: return ok(version.getBytes());
            case CMD_GET_BOARD_VERSION: return ok(boardVersion[0], boardVersion[1]);
            case CMD_GET_TEMPERATURE: return ok(temperature >> 8, temperature);
            case CMD_GET_BATTERY: return ok(battery);
            case CMD_SCAN_BARCODE: return barcode == null ? FAIL : ok(barcode);
            case CMD_OPEN_LED: led = true; return OK;
            case CMD_CLOSE_LED: led = false; return OK;
            case CMD_BLINK_LED: return d.length == 5 ? OK : FAIL;
            case CMD_SET_BEEP: beep = d[0] == 1; return OK;
            case CMD_GET_BEEP_STATUS: return ok(beep ? 1 : 0);
            case CMD_BEEP_DURATION: beepDuration = u16(d, 0); return OK;
            case CMD_GET_SLEEP_TIME: return ok(sleepTime);
            case CMD_SET_SLEEP_TIME: sleepTime = d[0] & 0xFF; return OK;
            case CMD_GET_POWER: return ok(power);
            case CMD_SET_POWER: power = d[0] & 0xFF; return OK;
            case CMD_GET_REGION: return ok(region);
            case CMD_SET_REGION: region = d[0] & 0xFF; return OK;
            case CMD_SET_JUMP_FREQUENCY: jumpFrequency = u16(d, 0) << 16 | u16(d, 2); return OK;
            case CMD_GET_PROTOCOL: return ok(protocol);
            case CMD_SET_PROTOCOL: protocol = d[0] & 0xFF; return OK;
            case CMD_GET_CW: return ok(cw);
            case CMD_SET_CW: cw = d[0] & 0xFF; return OK;
            case CMD_GET_GEN2: return ok(gen2);
            case CMD_SET_GEN2: gen2 = d.clone(); return OK;
            case CMD_GET_RF_LINK: return ok(rfLink);
            case CMD_SET_RF_LINK: rfLink = d[0] & 0xFF; return OK;
            case CMD_SET_EPC_MODE: mode = 0; return OK;
            case CMD_SET_EPC_TID_MODE: mode = 1; return OK;
            case CMD_SET_EPC_TID_USER_MODE: mode = 2; userPtr = u16(d, 0); userLen = d[2] & 0xFF; return OK;
            case CMD_GET_EPC_TID_MODE: return ok(mode, userPtr >> 8, userPtr, userLen);
            case CMD_SET_FILTER: filter = d.clone(); return OK;
            case CMD_SET_TAG_FOCUS: tagFocus = d[0]; return OK;
            case CMD_SET_FAST_ID: fastId = d[0]; return OK;
            case CMD_SOFT_RESET: softResets++; return OK;
            case CMD_GET_ANT: return ok(ants);
            case CMD_SET_ANT: ants = Arrays.copyOfRange(d, 1, 3); return OK;
            case CMD_GET_ANT_WORK_TIME: {
                int t = antWorkTime.getOrDefault((int) d[0], 0);
                return ok(t >> 8, t);
            }
            case CMD_SET_ANT_WORK_TIME: antWorkTime.put((int) d[0], u16(d, 1)); return OK;
            case CMD_GET_IO: return ok(io);
            case CMD_SET_IO: io = d.clone(); return OK;
            case CMD_GET_READER_IP: return ok(readerIp);
            case CMD_SET_READER_IP: readerIp = d.clone(); return OK;
            case CMD_GET_DEST_IP: return ok(destIp);
            case CMD_SET_DEST_IP: destIp = d.clone(); return OK;
            case CMD_GET_TRIGGER_PARA:
                return ok(trigger[0] >> 8, trigger[0], trigger[1] >> 8, trigger[1], trigger[2] >> 8, trigger[2], trigger[3] >> 8, trigger[3]);
            case CMD_SET_TRIGGER_PARA:
                for (int i = 0; i < 4; i++) {
                    trigger[i] = u16(d, i * 2);
                }
                return OK;
            case CMD_GET_WORK_MODE: return ok(workMode);
            case CMD_SET_WORK_MODE: workMode = d[0] & 0xFF; return OK;
            case CMD_SET_R6_WORK_MODE: r6Mode = d[0] & 0xFF; return OK;
            case CMD_INVENTORY_SINGLE: {
                for (Tag t : tags) {
                    if (!t.killed && passesFilter(t)) {
                        return ok(record(t));
                    }
                }
                return FAIL;
            }
            case CMD_START_INVENTORY: {
                buffered.clear();
                Thread t = new Thread(() -> runInventory(h0, h1), "SimulatedUhfReader");
                t.setDaemon(true);
                inventory = t;
                t.start();
                return OK;
            }
            case CMD_STOP_INVENTORY: inventory = null; return OK;
            case CMD_GET_BUFFERED_TAGS: {
                byte[] all = join(new byte[]{(byte) buffered.size()});
                for (byte[] rec : buffered.values()) {
                    all = join(all, rec);
                }
                buffered.clear();
                return ok(all);
            }
            case CMD_GET_FLASH_TAG_COUNT: return ok(flashTags.size() >> 8, flashTags.size());
            case CMD_GET_FLASH_TAGS: {
                byte[] all = {(byte) flashTags.size()};
                for (Tag t : flashTags) {
                    all = join(all, record(t));
                }
                return ok(all);
            }
            case CMD_DELETE_FLASH_TAGS: flashTags.clear(); return OK;
            case CMD_JUMP_TO_BOOT: bootTarget = d[0]; return OK;
            case CMD_START_UPDATE: firmware.reset(); return OK;
            case CMD_UPDATING: firmware.write(d, 0, d.length); return OK;
            case CMD_STOP_UPDATE: return OK;
            case CMD_READ: case CMD_WRITE: case CMD_BLOCK_WRITE: case CMD_BLOCK_ERASE: case CMD_KILL: case CMD_LOCK: case CMD_GB_LOCK:
                return access(cmd, d);
            default:
                return FAIL;
        }
    }

    /** pwd(4), filter (bank, ptr 2, bits 2, data), then the command's own fields. */
    private byte[] access(int cmd, byte[] d) {
        byte[] pwd = Arrays.copyOfRange(d, 0, 4);
        Tag t = match(d, 4);
        if (t == null) {
            return FAIL;
        }
        int off = 9 + (u16(d, 7) + 7) / 8;
        if (cmd == CMD_KILL) {
            // A tag whose kill password is zero can't be killed.
            if (Arrays.equals(Arrays.copyOf(t.reserved, 4), new byte[4]) || !pwdOk(t.reserved, 0, pwd)) {
                return FAIL;
            }
            t.killed = true;
            return OK;
        }
        if (!pwdOk(t.reserved, 4, pwd)) {
            return FAIL;
        }
        // Lock only stores the three bytes after the filter in lockCode, and later reads, writes
        // and erases never check it, unlike an EPC Gen2 tag, where a lock makes the chosen bank
        // need the access password or refuse writes.
        if (cmd == CMD_LOCK) {
            t.lockCode = Arrays.copyOfRange(d, off, off + 3);
            return OK;
        }
        if (cmd == CMD_GB_LOCK) {
            t.lockCode = Arrays.copyOfRange(d, off, off + 3);
            return OK;
        }
        byte[] mem = t.bank(d[off] & 0xFF);
        int start = u16(d, off + 1) * 2;
        int len = (d[off + 3] & 0xFF) * 2;
        if (mem == null || start + len > mem.length) {
            return FAIL;
        }
        switch (cmd) {
            case CMD_READ:
                return ok(Arrays.copyOfRange(mem, start, start + len));
            case CMD_BLOCK_ERASE:
                Arrays.fill(mem, start, start + len, (byte) 0);
                return OK;
            default:
                System.arraycopy(d, off + 4, mem, start, len);
                return OK;
        }
    }
}
