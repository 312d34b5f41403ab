package com.rscja.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hex, byte and char conversions the device classes build their native calls with. */
public class StringUtilityTest {

    @Test
    public void hexAndByteConversionsRoundTrip() {
        char[] c = StringUtility.hexString2Chars("0A 0b ff");
        assertArrayEquals(new char[] {0x0A, 0x0B, 0xFF}, c);
        assertEquals("0A0BFF", StringUtility.chars2HexString(c, c.length));
        assertArrayEquals(new byte[] {0x0A, 0x0B, -1}, StringUtility.charsTobytes(c, 3));
        assertEquals(-2, StringUtility.bytesToInt(StringUtility.int2Bytes(-2)));
        assertEquals(0x01020304L, StringUtility.byteArrayTolong(new byte[] {1, 2, 3, 4}));
        assertEquals((byte) 0x80, StringUtility.BitToByte("10000000"));
    }

    @Test
    public void textChecks() {
        assertTrue(StringUtility.isHexNumberRex("00aF"));
        assertFalse(StringUtility.isHexNumberRex("0G"));
        assertTrue(StringUtility.isDecimal("0123"));
        assertFalse(StringUtility.isDecimal("1.5"));
        assertTrue(StringUtility.isEmpty(""));
    }
}
