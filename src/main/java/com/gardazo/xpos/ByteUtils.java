/*
 * Converts between bytes, upper-case hex text, unsigned big-endian ints and text in the platform's
 * default charset. hexStringToByteArray undoes byteArray2Hex. byteArray2Int undoes intToByteArray
 * for non-negative values. The doubled names, hexString2ByteArray and bytesToInt, only forward to
 * the other method.
 */
package com.gardazo.xpos;

import java.math.BigInteger;

/**
 * Hex and number conversions for the frame fields. Numbers are big-endian and unsigned.
 */
public class ByteUtils {

    /** Upper-case hex; null gives "". */
    public static String byteArray2Hex(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first, so 0x3C becomes '3' then 'C'. Masking with 0xF keeps
            // the sign of a negative byte out of the digit.
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    /** Two hex digits a byte; a trailing odd digit is dropped. */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A null string throws NullPointerException and a non-hex pair throws
            // NumberFormatException. "FF" parses to 255, and the cast stores it as -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] hexString2ByteArray(String hex) {
        return hexStringToByteArray(hex);
    }

    public static int byteArray2Int(byte[] bytes) {
        int v = 0;
        for (byte b : bytes) {
            // Each byte is shifted in unsigned, so {0x01, 0x02} gives 258. Past four bytes the
            // leading ones shift out, and a four-byte value above 0x7FFFFFFF comes out negative.
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    public static int bytesToInt(byte[] bytes) {
        return byteArray2Int(bytes);
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** Decimal text of the unsigned value, e.g. 0F A0 gives "4000". */
    public static String byteArrayToIntString(byte[] bytes) {
        return new BigInteger(1, bytes).toString();
    }

    /** The fewest big-endian bytes that hold the value: 1 to 4. */
    public static byte[] intToByteArray(int value) {
        int n = 1;
        while (n < 4 && (value >>> (8 * n)) != 0) n++;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) (value >>> (8 * (n - 1 - i)));
        }
        return out;
    }

    public static String hexToAscii(String hex) {
        return new String(hexStringToByteArray(hex));
    }

    public static String asciiToHex(String text) {
        return byteArray2Hex(text.getBytes());
    }
}
