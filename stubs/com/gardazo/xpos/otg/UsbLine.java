// Stand-in for the USB cable and the serial chip at the device end: what the host writes goes to
// the device set here, and what the device answers (or sends by itself) waits to be read.
package com.gardazo.xpos.otg;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class UsbLine {
    /** The device at the other end: gets each write, returns its answer (null or empty: none). */
    public static volatile Function<byte[], byte[]> device;
    private static final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
    private static byte[] rest = new byte[0];

    /** Empties the line; the device stays. */
    public static synchronized void clear() {
        incoming.clear();
        rest = new byte[0];
    }

    /** Bytes the device sends without being asked. */
    public static void push(byte[] data) {
        if (data != null && data.length > 0) incoming.add(data.clone());
    }

    static int write(byte[] data, int len) {
        Function<byte[], byte[]> d = device;
        if (d == null) return -1;
        byte[] out = new byte[len];
        System.arraycopy(data, 0, out, 0, len);
        push(d.apply(out));
        return len;
    }

    static synchronized int read(byte[] dest, int max, int timeoutMs) {
        try {
            if (rest.length == 0) {
                byte[] next = incoming.poll(timeoutMs, TimeUnit.MILLISECONDS);
                if (next == null) return 0;
                rest = next;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
        int n = Math.min(Math.min(max, dest.length), rest.length);
        System.arraycopy(rest, 0, dest, 0, n);
        byte[] left = new byte[rest.length - n];
        System.arraycopy(rest, n, left, 0, left.length);
        rest = left;
        return n;
    }
}
