package com.rscja.deviceapi.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.rscja.deviceapi.UhfProtocolParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A frame-protocol reader on a USB serial link. A reader thread cuts the incoming bytes into
 * frames: tag frames go to the tag queue while reading is started, key frames to the key
 * callback (on the main looper), and every other frame to the reply queue.
 */
public class UsbConnector {

    public static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";
    /** openDevice results. */
    public static final int OPEN_SUCCESS = 0;
    public static final int OPEN_FAIL = -1;
    public static final int NO_PERMISSION = -2;

    protected static final int REPLY_TIMEOUT = 1000;

    private final UsbDriver driver;
    private Context context;
    private UsbDevice usbDevice;
    private ConnectionStatusCallback<Object> statusCallback;
    private KeyEventCallback keyEventCallback;
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<UHFTAGInfo> tags = new LinkedBlockingQueue<>();
    private volatile boolean reading = false;
    private Thread readThread;

    public UsbConnector(UsbDriver driver) {
        this.driver = driver;
    }

    @SuppressWarnings("unchecked")
    public void setConnectionStatusCallback(ConnectionStatusCallback callback) {
        this.statusCallback = callback;
    }

    public void setKeyEventCallback(KeyEventCallback callback) {
        this.keyEventCallback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<UsbDevice> getDeviceList(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return null;
        }
        return new ArrayList<>(manager.getDeviceList().values());
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /**
     * 0 when the device is open. Without permission it asks for it (action
     * {@link #ACTION_USB_PERMISSION}) and returns {@link #NO_PERMISSION}.
     */
    public synchronized int openDevice(UsbDevice device) {
        if (context == null || device == null) {
            return OPEN_FAIL;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return OPEN_FAIL;
        }
        if (!manager.hasPermission(device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            return NO_PERMISSION;
        }
        close();
        if (!driver.open(manager, device)) {
            return OPEN_FAIL;
        }
        usbDevice = device;
        replies.clear();
        final UsbDriver d = driver;
        readThread = new Thread(() -> readLoop(d), "UsbConnector");
        readThread.setDaemon(true);
        readThread.start();
        return OPEN_SUCCESS;
    }

    private void readLoop(UsbDriver d) {
        UhfProtocolParser.FrameSplitter splitter = new UhfProtocolParser.FrameSplitter();
        byte[] one = new byte[1];
        while (Thread.currentThread() == readThread) {
            int b = d.read();
            if (b < 0) {
                if (Thread.currentThread() == readThread) {
                    readThread = null;
                    d.close();
                    notifyStatus(ConnectionStatus.DISCONNECTED);
                }
                return;
            }
            one[0] = (byte) b;
            for (byte[] frame : splitter.push(one, 1)) {
                dispatch(frame);
            }
        }
    }

    private void dispatch(byte[] frame) {
        int cmd = UhfProtocolParser.command(frame);
        if (cmd == UhfProtocolParser.CMD_TAG) {
            if (reading) {
                UHFTAGInfo info = UhfProtocolParser.parseTagRecord(UhfProtocolParser.payload(frame), 0);
                if (info != null) {
                    tags.add(info);
                }
            }
        } else if (cmd == UhfProtocolParser.CMD_KEY) {
            final KeyEventCallback cb = keyEventCallback;
            final byte[] d = UhfProtocolParser.payload(frame);
            if (cb != null && d.length > 0) {
                new Handler(Looper.getMainLooper()).post(() -> cb.onKeyDown(d[0]));
            }
        } else {
            replies.add(frame);
        }
    }

    private void notifyStatus(ConnectionStatus status) {
        if (statusCallback != null) {
            statusCallback.getStatus(status, usbDevice);
        }
    }

    /**
     * Writes data and waits for its reply frame (CMD + 1); a late reply to an earlier command is
     * skipped. Null when none comes in time.
     */
    public byte[] sendAndReceive(byte[] data) {
        replies.clear();
        if (driver.write(data) <= 0) {
            return null;
        }
        try {
            byte[] reply;
            while ((reply = replies.poll(REPLY_TIMEOUT, TimeUnit.MILLISECONDS)) != null
                    && UhfProtocolParser.command(reply) != UhfProtocolParser.command(data) + 1) {
            }
            return reply;
        } catch (InterruptedException e) {
            return null;
        }
    }

    /** Writes every reply frame received within window ms of sending, concatenated. */
    public byte[] sendAndCollect(byte[] data, int window) {
        replies.clear();
        if (driver.write(data) <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + window;
        try {
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                byte[] f = replies.poll(left, TimeUnit.MILLISECONDS);
                if (f != null) {
                    out.write(f, 0, f.length);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out.toByteArray();
    }

    /** Bytes written; with clearReplies, replies still queued from before are dropped first. */
    public int sendData(byte[] data, boolean clearReplies) {
        if (clearReplies) {
            replies.clear();
        }
        return driver.write(data);
    }

    public boolean send(byte[] data) {
        return driver.write(data) > 0;
    }

    public void startReading() {
        tags.clear();
        reading = true;
    }

    public void stopReading() {
        reading = false;
    }

    public UHFTAGInfo readTagFromBuffer() {
        return tags.poll();
    }

    public synchronized void close() {
        Thread t = readThread;
        readThread = null;
        reading = false;
        driver.close();
        if (t != null) {
            t.interrupt();
        }
    }
}
