// Stand-in for the native (JNI) serial port library: instead of opening a tty, it connects to the
// device attached to that path with attach(). What is written goes to the device; its answers
// wait in the input stream.
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class SerialPort {
    private static final Map<String, Function<byte[], byte[]>> devices = new ConcurrentHashMap<>();

    /** Puts a device on the line at path: it gets each write and returns its answer. */
    public static void attach(String path, Function<byte[], byte[]> device) {
        devices.put(path, device);
    }

    public static void detachAll() {
        devices.clear();
    }

    private final Function<byte[], byte[]> device;
    private final ArrayDeque<Byte> pending = new ArrayDeque<>();
    private volatile boolean closed = false;

    /**
     * su, suPath, baudRate and flags are ignored and no permission check is made: any path with an
     * attached device opens. The real constructor uses su to make an inaccessible device node
     * usable, throwing SecurityException if that fails, and sets the tty to baudRate.
     */
    public SerialPort(boolean su, String suPath, File file, int baudRate, int flags) throws SecurityException, IOException {
        device = devices.get(file.getPath());
        if (device == null) throw new IOException("cannot open " + file.getPath());
    }

    private final InputStream in = new InputStream() {
        @Override
        public int available() throws IOException {
            check();
            synchronized (pending) {
                return pending.size();
            }
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            check();
            synchronized (pending) {
                int n = 0;
                while (n < len && !pending.isEmpty()) b[off + n++] = pending.poll();
                return n;
            }
        }

        @Override
        public void close() {
            closed = true;
        }
    };

    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            check();
            byte[] data = new byte[len];
            System.arraycopy(b, off, data, 0, len);
            byte[] answer = device.apply(data);
            if (answer == null) return;
            synchronized (pending) {
                for (byte x : answer) pending.add(x);
            }
        }

        @Override
        public void close() {
            closed = true;
        }
    };

    private void check() throws IOException {
        if (closed) throw new IOException("port closed");
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        closed = true;
    }
}
