/*
 * Drives QPOSService and the UartPort singleton against the CardReader that the fixture attaches
 * at PATH, then checks what the reader received and which listener calls were recorded. Each test
 * first sets a reader field, such as busy replies, chunk size or a corrupted check byte, so that
 * the next exchange uses it. The upgrade test builds an image from a 32-byte header followed by
 * type/length/value records and passes it to updatePosFirmware.
 */
package com.gardazo.xpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android_serialport_api.SerialPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The UART channel: opening, the request/reply exchange, the upgrade, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class PosChannelTest extends XposFixture {

    @Test
    public void opensTheSerialPortAtTheGivenPath() {
        // openUart returns true and the port reports the path it opened; a path with nothing
        // attached to it makes openUart return false.
        assertTrue(svc.openUart(PATH));
        assertEquals(PATH, port.getAddress());
        port.close();
        assertFalse(svc.openUart("/dev/ttyNONE"));
    }

    @Test
    public void busyRepliesArePolledUntilTheResult() {
        reader.busyReplies = 2;
        svc.getQposId(1);
        assertEquals("ABCD", ((java.util.Hashtable<?, ?>) arg("onQposIdResult")).get("posId"));
        // Two busy replies make the service poll twice after its request, so the reader logs three
        // frames, and the last poll must carry 0x22 at index 3.
        assertEquals("request and two polls", 3, reader.received.size());
        assertEquals(0x22, reader.received.get(2)[3]);
    }

    @Test
    public void chunkedRepliesAreJoined() {
        reader.chunkSize = 3;
        // With chunkSize 3 the reply comes back in pieces, and receiveCommandResult has to request
        // each piece and join them.
        port.sendCommand(new Command2(0x10, 0x00, 1));
        Response r = port.receiveCommandResult(1);
        assertEquals(36, r.getCommandId());
        assertEquals(0x10, r.getCommandCode());
        // The joined payload is 11 bytes, shown here as 22 hex digits.
        assertEquals("02010202ABCD024D310156", ByteUtils.byteArray2Hex(r.readBytes(0, r.length())));
        assertEquals("three chunk requests", 4, reader.received.size());
    }

    @Test
    public void badCheckByteGivesNoResult() {
        // corruptNext spoils only the next reply, so it is set again before the service-level
        // request.
        reader.corruptNext = true;
        port.sendCommand(new Command2(0x10, 0x00, 1));
        assertNull(port.receiveCommandResult(1));
        assertTrue(port.isCrcError());
        reader.corruptNext = true;
        svc.getQposId(1);
        // A reply with a bad check byte gives null at the port and no onQposIdResult at the
        // service.
        assertEquals(0, count("onQposIdResult"));
    }

    @Test
    public void cancelledWhileBusyReportsNothing() {
        reader.busyReplies = 5;
        // With the cancel flag set, the five busy replies never lead to any recorded listener
        // call.
        port.setCancelFlag(true);
        svc.getQposId(1);
        assertEquals(0, calls.size());
    }

    @Test
    public void silentDeviceTimesOut() {
        // A handler that returns null for every frame means the device never answers; the port is
        // closed and reopened after attaching it.
        SerialPort.attach(PATH, b -> null);
        port.close();
        port.open();
        long t = System.currentTimeMillis();
        svc.getQposId(0);
        assertEquals(0, calls.size());
        // getQposId(0) waits at least 5000 ms before giving up and reports nothing.
        assertTrue(System.currentTimeMillis() - t >= 5000);
    }

    @Test
    public void upgradeRunsTheRecords() throws Exception {
        byte[] cmd = new Command2(0x17, 0x70, 1).getBytes();
        byte[] upd = {0x44, 0x50, 0, 0x24, 0, 2, 0, 0, 0, 0, 0, 0, 0x5A, 0x5B};
        byte x = 0;
        // The check byte at index 11 is the XOR of every other byte in the record; the trailing
        // 0x5A 0x5B is the data the reader is expected to collect.
        for (int i = 0; i < upd.length; i++) if (i != 11) x ^= upd[i];
        upd[11] = x;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        // A 32-byte header comes first, then each record is its type, a two-byte length and its
        // value.
        f.write(new byte[32]);
        record(f, 0x12, cmd);
        record(f, 0x11, upd);
        record(f, 0x04, new byte[0]);
        record(f, 0x03, new byte[0]);
        assertEquals(PosChannel.UpgradeResult.SUCCESS, svc.updatePosFirmware(f.toByteArray(), PATH, false));
        // A successful run leaves the progress at 100.
        assertEquals(100, svc.getUpdateProgress());
        assertArrayEquals(new byte[]{0x5A, 0x5B}, reader.firmwareData.toByteArray());

        svc.openUart(PATH);
        // Flipping the low bit of the embedded command's last byte makes the upgrade stop with
        // PACKED_ERROR.
        cmd[cmd.length - 1] ^= 1;
        f.reset();
        f.write(new byte[32]);
        record(f, 0x12, cmd);
        assertEquals(PosChannel.UpgradeResult.PACKED_ERROR, svc.updatePosFirmware(f.toByteArray(), PATH, false));
    }

    /**
     * Writes one record: the type byte, the length as two bytes with the high byte first, then the
     * value; ByteArrayOutputStream.write keeps only the low 8 bits of each int, so only the low 16
     * bits of the length are written.
     */
    private static void record(ByteArrayOutputStream f, int type, byte[] v) throws Exception {
        f.write(type);
        f.write(v.length >> 8);
        f.write(v.length);
        f.write(v);
    }
}
