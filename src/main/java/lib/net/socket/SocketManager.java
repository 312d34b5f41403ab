/*
 * connect starts one daemon reader thread per socket. readLoop fills the two queues; the send
 * methods drain replies and readTagFromBuffer drains tags. The readThread field ties the running
 * loop to the current connection, so close and reconnect cut an old loop loose. startReading must
 * run before any tag is kept.
 */
package lib.net.socket;

import com.rscja.deviceapi.UhfProtocolParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * TCP link to a frame-protocol reader. A reader thread cuts the stream into frames: tag frames go
 * to the tag queue while reading is started, every other frame to the reply queue. The observer
 * gets {@code update(null, ConnectionStatus.DISCONNECTED)} when the link drops; the caller reports
 * its own connect.
 */
public class SocketManager {

    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Each poll in sendAndReceiveSync waits up to this many milliseconds.
     */
    private static final int REPLY_TIMEOUT = 1000;

    private Observer observer;
    private Socket socket;
    private OutputStream out;
    private Thread readThread;
    private volatile boolean reading = false;
    private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<UHFTAGInfo> tags = new LinkedBlockingQueue<>();

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public synchronized boolean connect(String host, int port) {
        // Closing first detaches any previous read thread, so that thread ends without reporting
        // DISCONNECTED for the old link.
        close();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            out = s.getOutputStream();
            final InputStream in = s.getInputStream();
            socket = s;
            replies.clear();
            readThread = new Thread(() -> readLoop(in), "SocketManager");
            // Being a daemon, the thread does not keep the process alive if close is never called.
            readThread.setDaemon(true);
            readThread.start();
        } catch (IOException | IllegalArgumentException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        return true;
    }

    private void readLoop(InputStream in) {
        UhfProtocolParser.FrameSplitter splitter = new UhfProtocolParser.FrameSplitter();
        byte[] buf = new byte[1024];
        try {
            int n;
            // Runs until the stream ends or read throws.
            while ((n = in.read(buf)) > 0) {
                for (byte[] frame : splitter.push(buf, n)) {
                    if (UhfProtocolParser.command(frame) == UhfProtocolParser.CMD_TAG) {
                        UHFTAGInfo info = UhfProtocolParser.parseTagRecord(UhfProtocolParser.payload(frame), 0);
                        // Tag frames that arrive while reading is off are parsed and dropped; a
                        // null parse result is dropped too.
                        if (reading && info != null) {
                            tags.add(info);
                        }
                    } else {
                        replies.add(frame);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // If close or a new connect replaced readThread, this loop belongs to a dead link, so it
        // must not close the new socket or report.
        synchronized (this) {
            if (Thread.currentThread() != readThread) {
                return;
            }
            readThread = null;
            closeSocket();
        }
        // The status is sent after the lock has been released.
        notifyStatus(ConnectionStatus.DISCONNECTED);
    }

    private void notifyStatus(ConnectionStatus status) {
        if (observer != null) {
            observer.update(null, status);
        }
    }

    /**
     * Synchronized with connect and close, so a write never sees a half-set stream. Returns false
     * when not connected, when data is null, or when the write fails.
     */
    private synchronized boolean write(byte[] data) {
        if (out == null || data == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends data and waits for its reply frame (CMD + 1); a late reply to an earlier command is
     * skipped. Null when none comes in time.
     */
    public byte[] sendAndReceiveSync(byte[] data) {
        // Clearing first drops stale replies, and the loop below skips late ones. A reply must
        // carry the sent command plus one: after sending command 0x10, only a 0x11 frame is
        // returned. Each skipped frame restarts the wait, so the total can exceed one second.
        replies.clear();
        if (!write(data)) {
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

    public boolean send(byte[] data) {
        // Does not wait for a reply; replies still pending are dropped before sending.
        replies.clear();
        return write(data);
    }

    public void sendWithoutReply(byte[] data) {
        write(data);
    }

    public void startReading() {
        // Clearing before setting reading drops tags left from a previous run. In the other order,
        // a tag from the new run could be cleared.
        tags.clear();
        reading = true;
    }

    public void stopReading() {
        // Tags already queued stay and can still be taken.
        reading = false;
    }

    public UHFTAGInfo readTagFromBuffer() {
        // Non-blocking: returns null when no tag is queued.
        return tags.poll();
    }

    /**
     * Both callers hold the object lock.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
    }

    public synchronized void close() {
        // Clearing readThread first means the read loop, woken by the closed socket, exits without
        // reporting DISCONNECTED.
        readThread = null;
        reading = false;
        closeSocket();
    }
}
