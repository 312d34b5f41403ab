/*
 * Stand-in for a network UHF reader: a TCP server on this machine that speaks the frame protocol
 * through a SimulatedUhfReader. Host and port are settings (default 127.0.0.1 and a free port).
 */
package com.rscja.deviceapi.sim;

import com.rscja.deviceapi.UhfProtocolParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class UhfReaderServer {

    public final SimulatedUhfReader reader;
    private final ServerSocket server;
    private volatile Socket client;

    public UhfReaderServer(SimulatedUhfReader reader) throws IOException {
        this(reader, "127.0.0.1", 0);
    }

    public UhfReaderServer(SimulatedUhfReader reader, String host, int port) throws IOException {
        this.reader = reader;
        server = new ServerSocket(port, 1, InetAddress.getByName(host));
        Thread t = new Thread(this::acceptLoop, "UhfReaderServer");
        t.setDaemon(true);
        t.start();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                client = s;
                serve(s);
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            final OutputStream out = s.getOutputStream();
            reader.setSink(frame -> write(out, frame));
            UhfProtocolParser.FrameSplitter splitter = new UhfProtocolParser.FrameSplitter();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                for (byte[] frame : splitter.push(buf, n)) {
                    for (byte[] reply : reader.handle(frame)) {
                        write(out, reply);
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            reader.stop();
            reader.setSink(null);
            dropClient();
        }
    }

    private static void write(OutputStream out, byte[] frame) {
        try {
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** Closes the current connection, as a reader that loses its link. */
    public void dropClient() {
        Socket s = client;
        client = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void close() {
        dropClient();
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }
}
