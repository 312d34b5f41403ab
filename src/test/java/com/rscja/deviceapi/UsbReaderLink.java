/*
 * Connects a simulated UHF reader to Robolectric's shadow USB stack, so the code under test talks
 * to it through a real UsbDeviceConnection. The constructor registers a device with one bulk IN
 * and one bulk OUT endpoint and publishes itself in LinkingUsbManager.link; each openDevice then
 * calls attach. For each connection, attach starts two daemon threads. One reads what the host
 * writes, splits it into frames and queues the reader's replies; the other writes that queue into
 * the connection's incoming data. A per-connection generation token ends both threads when a newer
 * connection or close replaces it.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Parcelable;

import com.rscja.deviceapi.sim.SimulatedUhfReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts a SimulatedUhfReader behind a shadow USB device with bulk IN/OUT endpoints: frames the
 * code writes are answered through the connection's incoming data, from one writer thread.
 */
public class UsbReaderLink {

    /** UsbManager shadow that hands every opened connection to the current link. */
    @Implements(UsbManager.class)
    public static class LinkingUsbManager extends ShadowUsbManager {
        /**
         * Static, so every shadow instance reaches the same link; volatile, because test threads
         * set it and clear it while openDevice reads it. When it is null, openDevice opens the
         * device without linking it.
         */
        static volatile UsbReaderLink link;

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbDeviceConnection c = super.openDevice(device);
            if (link != null) {
                link.attach(c);
            }
            return c;
        }
    }

    /**
     * UsbRequest shadow with the bus's bulk IN packets: a request ends with the bytes that have
     * arrived (one packet, at most 64 bytes) rather than waiting to fill its buffer, and a packet
     * longer than the request overflows it, so the request fails.
     */
    @Implements(UsbRequest.class)
    public static class PacketUsbRequest extends ShadowUsbRequest {
        @Implementation
        @Override
        protected boolean queue(ByteBuffer buffer, int length) {
            // The shadow's private incoming pipe is read by reflection. One read returns what has
            // arrived, up to 64 bytes, which models a single bulk packet.
            PipedInputStream pipe = ReflectionHelpers.getField(this, "incomingDataPipedInputStream");
            byte[] packet = new byte[64];
            try {
                int n = pipe.read(packet, 0, packet.length);
                // End of stream (n < 0) also fails the request.
                if (n < 0 || n > length) {
                    return false;
                }
                buffer.put(packet, 0, n);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    public final SimulatedUhfReader reader;
    public final UsbDevice device;
    /**
     * Frames on their way to the host. The reader's sink and the rx thread add to it, and only the
     * tx thread takes from it.
     */
    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    /**
     * Each thread loops only while this still holds the object made for it in attach, so setting a
     * new token or null ends the older threads at their next check.
     */
    private volatile Object generation;

    public UsbReaderLink(Context context, SimulatedUhfReader reader) {
        this.reader = reader;
        // In 0x81 the IN direction bit is set and 0x01 is OUT. Both endpoints are bulk with
        // 64-byte packets, the same packet size PacketUsbRequest reads.
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface intf = new UsbInterface(0, 0, "serial", 255, 0, 0);
        intf.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration cfg = new UsbConfiguration(1, "cfg", 0, 50);
        cfg.setInterfaces(new Parcelable[]{intf});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "sim", "UHF", "1.0",
                new UsbConfiguration[]{cfg}, "SN1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
        // The device is added with permission granted, so the code under test can open it without
        // a permission request.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // Frames the reader hands to its sink join the same queue as replies to host writes, so
        // they keep their order.
        reader.setSink(toHost::add);
        // Published last, so an openDevice call can only attach once the device and the sink are
        // in place.
        LinkingUsbManager.link = this;
    }

    void attach(UsbDeviceConnection connection) {
        final Object gen = new Object();
        generation = gen;
        // Replies still queued for an earlier connection are dropped, so they never reach this
        // one.
        toHost.clear();
        final ShadowUsbDeviceConnection sc = Shadow.extract(connection);
        Thread rx = new Thread(() -> {
            // The shadow makes the outgoing pipe when the interface is claimed.
            while (ReflectionHelpers.getField(sc, "outgoingDataPipedInputStream") == null) {
                sleep();
            }
            InputStream fromHost = sc.getOutgoingDataStream();
            // The splitter belongs to this connection and keeps partial frames between reads, so a
            // frame split over two host writes still reaches the reader whole.
            UhfProtocolParser.FrameSplitter splitter = new UhfProtocolParser.FrameSplitter();
            byte[] buf = new byte[256];
            while (generation == gen) {
                try {
                    // Pipe writers do not wake a blocked reader, so poll instead of blocking.
                    if (fromHost.available() == 0) {
                        sleep(2);
                        continue;
                    }
                    int n = fromHost.read(buf);
                    if (n > 0) {
                        for (byte[] f : splitter.push(buf, n)) {
                            // handle returns the reply frames, which are queued in order.
                            toHost.addAll(reader.handle(f));
                        }
                    }
                } catch (IOException e) {
                    // After a pipe error the thread backs off and retries for as long as its
                    // generation is current.
                    sleep();
                }
            }
        });
        Thread tx = new Thread(() -> {
            while (generation == gen) {
                byte[] f;
                try {
                    // take blocks until a frame arrives. close queues an empty frame so that a
                    // waiting thread wakes and sees the cleared generation.
                    f = toHost.take();
                } catch (InterruptedException e) {
                    return;
                }
                // Empty frames are skipped; they exist only to wake this thread.
                while (generation == gen && f.length > 0) {
                    try {
                        // An IllegalStateException from the shadow counts as not ready yet, and
                        // the write is retried every 10 ms while the generation holds.
                        sc.writeIncomingData(f);
                        wakeReader(sc);
                        break;
                    } catch (IllegalStateException e) {
                        sleep();
                    }
                }
            }
        });
        // Daemon threads never keep the JVM alive after the tests end.
        rx.setDaemon(true);
        tx.setDaemon(true);
        rx.start();
        tx.start();
    }

    /** Wakes the code's UsbRequest, which otherwise waits up to a second on the shadow's pipe. */
    private static void wakeReader(ShadowUsbDeviceConnection sc) {
        // Private fields are followed by reflection: the connection's data listener, its enclosing
        // request through the synthetic this$0 field, then that request's output pipe. Flushing a
        // PipedOutputStream notifies a reader blocked on the pipe.
        Object listener = ReflectionHelpers.getField(sc, "dataListener");
        Object request = ReflectionHelpers.getField(listener, "this$0");
        try {
            ((java.io.PipedOutputStream) ReflectionHelpers.getField(request, "incomingDataPipedOutputStream")).flush();
        } catch (IOException ignored) {
        }
    }

    private static void sleep() {
        sleep(10);
    }

    private static void sleep(int ms) {
        try {
            // Interruption is ignored; the loops stop on the generation check, not on interrupts.
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    public void close() {
        // Clearing the generation first makes both loop conditions fail; the empty frame queued
        // below then wakes the tx thread from take.
        generation = null;
        reader.stop();
        toHost.add(new byte[0]);
        // From here on, openDevice no longer attaches connections to this link.
        LinkingUsbManager.link = null;
    }
}
