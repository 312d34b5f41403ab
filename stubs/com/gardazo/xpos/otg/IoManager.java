// Stand-in for the driver library's reader loop: reads the port and hands each chunk to the
// listener until stop() or a read error.
package com.gardazo.xpos.otg;

import java.io.IOException;

public class IoManager implements Runnable {
    public interface IoListener {
        void onNewData(byte[] data);

        void onError(Exception e);
    }

    private final UsbSerialPort port;
    private final IoListener listener;
    private volatile boolean running = true;

    public IoManager(UsbSerialPort port, IoListener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                int n = port.read(buf, 50);
                if (n > 0) {
                    byte[] data = new byte[n];
                    System.arraycopy(buf, 0, data, 0, n);
                    listener.onNewData(data);
                }
            } catch (IOException e) {
                listener.onError(e);
                return;
            }
        }
    }
}
