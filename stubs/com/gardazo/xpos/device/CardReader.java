// Stand-in for the card reader device itself (its firmware): it decodes each request frame that
// reaches it over the serial or USB stand-in and answers from its own state, computing each
// reply from the request. 'M' frames: 'M', length (2), id, code, sub code, timeout, result,
// params length (2), params, XOR check byte. Update frames start with 'D' 'P'.
package com.gardazo.xpos.device;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CardReader implements Function<byte[], byte[]> {
    public static final int ID_POLL = 0x22, ID_BUSY = 0x23, ID_DONE = 0x24,
            ID_VERIFY_ERROR = 0x27, ID_MORE = 0x36;

    // identity and info
    public byte[] psamId = {0x01, 0x02};
    public byte[] posId = {(byte) 0xAB, (byte) 0xCD};
    public String merchantId = "M1", vendorCode = "V";
    public String bootloader = "B1", firmware = "F1", hardware = "H1";
    public int batteryMv = 4000;
    public boolean charging = false, usbConnected = true;
    public boolean[] tracks = {true, true, false};
    public byte[] uid = {0x11}, trackKsn = {0x22}, emvKsn = {0x33}, pinKsn = {0x44};
    // settings
    public boolean cardPresent = false;
    public int sleepTime, sleepModeTime, shutDownTime = 600, buzzerTime, buzzerStatus;
    public int beeps;
    public String blePin;
    public byte[] managementKey;
    // keys (DES / 3DES, by index), the transport key that wraps session keys, and the device key
    public final List<byte[]> keys = new ArrayList<>();
    public byte[] transportKey = new byte[8];
    public byte[] lastSessionKey;
    public final KeyPair deviceKey;
    // readable fields and the trade log (record params: type byte, then data)
    public byte[] memory = new byte[256];
    public final List<byte[]> tradeLog = new ArrayList<>();
    public final List<String> tradeBatchIds = new ArrayList<>();
    // firmware received in update frames
    public final ByteArrayOutputStream firmwareData = new ByteArrayOutputStream();
    // reply shaping: busy replies before the next result, chunk size, and a spoiled check byte
    public int busyReplies = 0;
    public int chunkSize = 0;
    public boolean corruptNext = false;
    public final List<byte[]> received = new ArrayList<>();

    private byte[] pending;
    private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();

    public CardReader() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            // A new RSA key pair is made for every instance, so the public key given for 0x21A0
            // and the signatures for 0x1810 differ from one instance to the next.
            deviceKey = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized byte[] apply(byte[] in) {
        received.add(in);
        if (in.length >= 12 && in[0] == 0x44 && in[1] == 0x50) return updateFrame(in);
        if (in.length < 11 || in[0] != 0x4D) return null;
        int id = in[3] & 0xFF, code = in[4] & 0xFF, sub = in[5] & 0xFF;
        if (xor(in, in.length - 1, -1) != in[in.length - 1]) return frame(ID_VERIFY_ERROR, code, sub, in[6], 1, new byte[0]);
        if (id == ID_POLL) {
            if (busyReplies > 0) {
                busyReplies--;
                return frame(ID_BUSY, code, sub, in[6], 0, new byte[0]);
            }
            byte[] p = pending;
            pending = null;
            return p;
        }
        if (id == ID_MORE) return chunks.poll();
        byte[] params = Arrays.copyOfRange(in, 10, in.length - 1);
        byte[][] result = handle(code, sub, params);
        int rc = result[0][0];
        byte[] out = result[1];
        byte[] reply;
        if (chunkSize > 0 && out.length > chunkSize) {
            reply = null;
            for (int i = 0; i < out.length; i += chunkSize) {
                byte[] part = Arrays.copyOfRange(out, i, Math.min(out.length, i + chunkSize));
                byte[] f = frame(i + chunkSize < out.length ? ID_MORE : ID_DONE, code, sub, in[6], rc, part);
                if (reply == null) reply = f; else chunks.add(f);
            }
        } else {
            reply = frame(ID_DONE, code, sub, in[6], rc, out);
        }
        if (busyReplies > 0) {
            busyReplies--;
            pending = reply;
            return frame(ID_BUSY, code, sub, in[6], 0, new byte[0]);
        }
        return reply;
    }

    /** Stores a trade record: its type byte, then its data. */
    public synchronized void addTradeRecord(String batchId, byte[] record) {
        tradeLog.add(record);
        tradeBatchIds.add(batchId);
    }

    /** A message the device sends by itself: mode, text and its pos id. */
    public byte[] message(int mode, String text) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0);
        p.write(0);
        p.write(mode);
        lv(p, text.getBytes());
        lv(p, posId);
        return frame(ID_DONE, 0, 0, 0, 0, p.toByteArray());
    }

    private byte[][] handle(int code, int sub, byte[] p) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int rc = 0;
        try {
            switch (code << 8 | sub) {
                case 0x1000: lv(o, psamId); lv(o, posId); lv(o, merchantId.getBytes()); lv(o, vendorCode.getBytes()); break;
                case 0x1140: lv(o, uid); lv(o, trackKsn); lv(o, emvKsn); lv(o, pinKsn); break;
                case 0x1130:
                    lv(o, bootloader.getBytes()); lv(o, firmware.getBytes()); lv(o, hardware.getBytes());
                    lv(o, new byte[]{(byte) (batteryMv >> 8), (byte) batteryMv});
                    lv(o, flag(charging)); lv(o, flag(usbConnected));
                    for (boolean t : tracks) lv(o, flag(t));
                    break;
                case 0x10F3: rc = sessionKey(p, o); break;
                case 0x20D0: if (p.length != 2) rc = 1; else sleepTime = num(p); break;
                case 0x2270: if (p.length != 4) rc = 1; else sleepModeTime = num(p); break;
                case 0x2280: o.write(ByteBuffer.allocate(4).putInt(sleepModeTime).array()); break;
                case 0x20E0: o.write(ByteBuffer.allocate(4).putInt(shutDownTime).array()); break;
                case 0x1770: o.write(cardPresent ? 1 : 0); break;
                case 0x1790: if (p.length != 3 || p[0] != 0 || p[1] != (byte) 0xC8) rc = 1; else beeps++; break;
                case 0x17C0: if (p.length != 4) rc = 1; else buzzerTime = num(p); break;
                case 0x2310: if (p.length != 1) rc = 1; else buzzerStatus = p[0]; break;
                case 0x2311: o.write(buzzerStatus); break;
                case 0x2150:
                    if (p.length < 7 || p[2] != 'T' || p[3] != 'S' || p[4] != 'B' || p[6] == 0 || p[6] != p.length - 7) rc = 1;
                    else blePin = new String(p, 7, p[6]);
                    break;
                case 0x3060: managementKey = p; break;
                case 0x1141: if (p.length != 8 && p.length != 16 && p.length != 24) rc = 1; else keys.add(p); break;
                case 0x2320:
                    if ((p[3] & 0xFF) == 0xFF) for (byte[] k : keys) o.write(kcv(k), 0, p[4]);
                    else o.write(kcv(keys.get(p[2])), 0, p[4]);
                    break;
                case 0x1121: {
                    int len = (p[4] & 0xFF) << 8 | (p[5] & 0xFF);
                    byte[] data = Arrays.copyOf(Arrays.copyOfRange(p, 6, 6 + len), (len + 7) / 8 * 8);
                    o.write(des(keys.get(p[3]), data, true));
                    break;
                }
                case 0x1080: o.write(pinBlock(p)); break;
                case 0x1810: {
                    Signature s = Signature.getInstance("SHA256withRSA");
                    s.initSign(deviceKey.getPrivate());
                    s.update(p);
                    o.write(hex(s.sign()).getBytes());
                    break;
                }
                case 0x21A0: o.write(deviceKey.getPublic().getEncoded()); break;
                case 0x41B0: {
                    int addr = num(Arrays.copyOfRange(p, 0, 4)), len = num(Arrays.copyOfRange(p, 4, 8));
                    if (addr + len > memory.length) rc = 1; else o.write(memory, addr, len);
                    break;
                }
                case 0x17B0: rc = tradeLog(p, o); break;
                default: rc = 1;
            }
        } catch (Exception e) {
            rc = 1;
            o.reset();
        }
        return new byte[][]{{(byte) rc}, o.toByteArray()};
    }

    private int sessionKey(byte[] p, ByteArrayOutputStream o) throws Exception {
        if (p.length <= 7) return 0;
        int i = 4;
        int rl = p[i++] & 0xFF;
        byte[] regin = Arrays.copyOfRange(p, i, i + rl);
        i += rl;
        int nl = num(Arrays.copyOfRange(p, i, i + 2));
        byte[] n = Arrays.copyOfRange(p, i + 2, i + 2 + nl);
        i += 2 + nl;
        int el = num(Arrays.copyOfRange(p, i, i + 2));
        byte[] e = Arrays.copyOfRange(p, i + 2, i + 2 + el);
        lastSessionKey = new byte[16];
        new SecureRandom().nextBytes(lastSessionKey);
        lv(o, regin);
        o.write(nl >> 8); o.write(nl); o.write(n);
        o.write(el >> 8); o.write(el); o.write(e);
        lv(o, des(transportKey, lastSessionKey, true));
        lv(o, Arrays.copyOf(kcv(lastSessionKey), 3));
        return 0;
    }

    // ISO 9564 format 0: PIN field XOR account field; the first part is the PAN, the last the PIN
    private byte[] pinBlock(byte[] p) throws Exception {
        byte[] key = keys.get(p[0]);
        List<byte[]> parts = new ArrayList<>();
        for (int i = 1; i < p.length; i += 1 + (p[i] & 0xFF)) parts.add(Arrays.copyOfRange(p, i + 1, i + 1 + (p[i] & 0xFF)));
        String pan = hex(parts.get(0)), pin = hex(parts.get(parts.size() - 1));
        String pinField = String.format("0%X%s", pin.length(), pin) + "FFFFFFFFFFFFFFFF";
        String acct = pan.substring(0, pan.length() - 1);
        String panField = "0000" + ("000000000000" + acct).substring(acct.length());
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (Integer.parseInt(pinField.substring(2 * i, 2 * i + 2), 16)
                    ^ Integer.parseInt(panField.substring(2 * i, 2 * i + 2), 16));
        }
        return des(key, block, true);
    }

    private int tradeLog(byte[] p, ByteArrayOutputStream o) {
        int op = p[0];
        int idx = p.length >= 5 ? num(Arrays.copyOfRange(p, 1, 5)) : -1;
        String batch = p.length >= 2 && (op == 5 || op == 6) ? new String(p, 2, p[1]) : null;
        if (batch != null) idx = tradeBatchIds.indexOf(batch);
        switch (op) {
            case 0: tradeLog.clear(); tradeBatchIds.clear(); return 0;
            case 1: o.write(tradeLog.size()); return 0;
            case 4: idx = tradeLog.size() - 1; // clear last
            case 3: case 5:
                if (idx < 0 || idx >= tradeLog.size()) return 1;
                tradeLog.remove(idx);
                tradeBatchIds.remove(idx);
                return 0;
            case 2: case 6:
                if (idx < 0 || idx >= tradeLog.size()) return 1;
                o.write(tradeLog.get(idx), 0, tradeLog.get(idx).length);
                return 0;
            default: return 1;
        }
    }

    private byte[] updateFrame(byte[] in) {
        int status = xor(in, in.length, 11) == in[11] ? 0 : 1;
        if (status == 0) firmwareData.write(in, 12, in.length - 12);
        byte[] r = {0x44, 0x50, 0, ID_DONE, 0, 0, (byte) status, 0, 0, 0, 0, 0};
        r[11] = xor(r, r.length, 11);
        return r;
    }

    private byte[] frame(int id, int code, int sub, int timeout, int rc, byte[] params) {
        int total = 11 + params.length;
        byte[] f = new byte[total];
        f[0] = 0x4D;
        f[1] = (byte) ((total - 4) >> 8);
        f[2] = (byte) (total - 4);
        f[3] = (byte) id;
        f[4] = (byte) code;
        f[5] = (byte) sub;
        f[6] = (byte) timeout;
        f[7] = (byte) rc;
        f[8] = (byte) (params.length >> 8);
        f[9] = (byte) params.length;
        System.arraycopy(params, 0, f, 10, params.length);
        f[total - 1] = xor(f, total - 1, -1);
        if (corruptNext) {
            corruptNext = false;
            f[total - 1] ^= 0x5A;
        }
        return f;
    }

    private static byte xor(byte[] b, int end, int skip) {
        byte x = 0;
        for (int i = 0; i < end; i++) if (i != skip) x ^= b[i];
        return x;
    }

    private static void lv(ByteArrayOutputStream o, byte[] v) {
        o.write(v.length);
        o.write(v, 0, v.length);
    }

    private static byte[] flag(boolean b) {
        return new byte[]{(byte) (b ? 1 : 0)};
    }

    private static int num(byte[] b) {
        int v = 0;
        for (byte x : b) v = v << 8 | (x & 0xFF);
        return v;
    }

    /** DES for an 8-byte key, 3DES for 16 or 24 bytes, ECB, no padding. */
    public static byte[] des(byte[] key, byte[] data, boolean encrypt) throws Exception {
        boolean single = key.length == 8;
        byte[] k = single ? key : key.length == 16 ? ByteBuffer.allocate(24).put(key).put(key, 0, 8).array() : key;
        Cipher c = Cipher.getInstance(single ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, single ? "DES" : "DESede"));
        return c.doFinal(data);
    }

    /** Key check value: the key encrypting eight zero bytes. */
    public static byte[] kcv(byte[] key) throws Exception {
        return des(key, new byte[8], true);
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
