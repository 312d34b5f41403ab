/*
 * Checks that the frame splitter rebuilds whole frames from a byte stream cut at an arbitrary
 * point. A tag frame whose payload holds CR LF bytes must come through intact. A frame with one
 * spoiled check byte must be dropped, and the good frame after it must still be delivered.
 */
package com.rscja.deviceapi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class UhfProtocolParserTest {

    private final UhfProtocolParser parser = UhfProtocolParser.getInstance();

    @Test
    public void splitterKeepsCrLfInsideAFrameAndDropsABadCheckByte() {
        byte[] tag = UhfProtocolParser.buildFrame((byte) 0xC8, (byte) 0x8C, UhfProtocolParser.CMD_TAG,
                new byte[]{4, 0x30, 0x00, 0x0D, 0x0A, 0, 0, (byte) 0xFD, (byte) 0xA8, 2});
        byte[] bad = parser.buildFrame(0x07, new byte[]{0, 5});
        // The third byte from the end is treated as the check byte; flipping its low bit makes the
        // frame fail its check.
        bad[bad.length - 3] ^= 1;
        byte[] good = parser.buildFrame(0x07, new byte[]{0, 6});
        byte[] stream = new byte[tag.length + bad.length + good.length];
        System.arraycopy(tag, 0, stream, 0, tag.length);
        System.arraycopy(bad, 0, stream, tag.length, bad.length);
        System.arraycopy(good, 0, stream, tag.length + bad.length, good.length);
        UhfProtocolParser.FrameSplitter splitter = new UhfProtocolParser.FrameSplitter();
        // The first push of 7 bytes stops partway through the tag frame, so the splitter must hold
        // the partial frame until the next push completes it.
        List<byte[]> frames = new ArrayList<>(splitter.push(Arrays.copyOf(stream, 7), 7));
        frames.addAll(splitter.push(Arrays.copyOfRange(stream, 7, stream.length), stream.length - 7));
        // Three frames went in and only the tag frame and the good frame come out.
        assertEquals(2, frames.size());
        assertEquals("0D0A", UhfProtocolParser.parseTagRecord(UhfProtocolParser.payload(frames.get(0)), 0).getEPC());
        // The good frame carried data 0, 6, which reads back as power 6.
        assertEquals(6, parser.parseGetPowerData(frames.get(1)));
    }
}
