// Stand-in for the PC700 device's UART driver: an in-memory serial line. What the app sends is
// kept in sent; the input stream hands out the bytes fed with feed, and its read blocks until
// bytes come and ends with InterruptedIOException when the reading thread is interrupted, and with
// IOException once the port is closed.
package com.mivevio.pc700.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerialPort {
    public final List<byte[]> sent = Collections.synchronizedList(new ArrayList<>());
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private boolean closed;

    private final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            read(one, 0, 1);
            return one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            synchronized (SerialPort.this) {
                try {
                    while (!closed && pending.size() == 0)
                        SerialPort.this.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                if (closed)
                    throw new IOException("port closed");
                byte[] all = pending.toByteArray();
                int n = Math.min(len, all.length);
                System.arraycopy(all, 0, b, off, n);
                pending.reset();
                pending.write(all, n, all.length - n);
                return n;
            }
        }
    };

    public SerialPort(String path, int baudrate, int flags) {
    }

    public InputStream getInputStream() {
        return input;
    }

    public void send_Instruct(byte[] data) {
        sent.add(data.clone());
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public synchronized void feed(byte[] data) {
        pending.write(data, 0, data.length);
        notifyAll();
    }
}
