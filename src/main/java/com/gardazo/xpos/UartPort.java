/*
 * Drives a serial port at a device path (default /dev/ttyS1) through one shared instance, opened
 * at 115200 baud. write sends bytes and records whether the write succeeded. read then polls the
 * input stream every 10 ms and appends each chunk to a 2048-byte buffer. After each chunk it tries
 * to cut one complete frame from the buffer: the length-prefixed update format when isUpdate() is
 * set, the 0x4D-headed format otherwise. Polling ends on a full frame, a parse error that sets the
 * quit flag, a full buffer, or close(), which sets both stop flags from another thread.
 */
package com.gardazo.xpos;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UartPort extends DeviceConnection {
    private static UartPort instance = null;
    public SerialPort serialPort = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    private boolean opened = false;
    /**
     * Device node that openPort opens through getAddress. setBluetoothAddress replaces it, so a
     * new path must be set before open() to take effect.
     */
    private String devicePath = "/dev/ttyS1";
    /**
     * Holds the bytes of the current response, with readLength counting the valid ones.
     * readResponse resets readLength to 0 on every call, so a frame always starts at index 0.
     */
    private byte[] readBuffer = new byte[2048];
    private int readLength = 0;
    /**
     * Starts true and is cleared only when a read begins. close() sets it so that a polling
     * readResponse leaves at its next iteration.
     */
    private boolean stopRequested = true;
    private int lastReadLength = 0;
    /**
     * Set by write(). When it is false, read() returns an empty array at once instead of waiting
     * for a reply.
     */
    private boolean writeOk = false;

    private UartPort() {

    }

    public static UartPort getInstance() {
        if (instance == null) instance = new UartPort();
        return instance;
    }

    private boolean openPort() {
        boolean open;
        try {
            Log2.info("VPosUart uart_s: " + devicePath);
            // Opens the node returned by getAddress() at 115200 baud. A SecurityException or
            // IOException leaves open false and the streams unset.
            serialPort = new SerialPort(true, "/system/xbin/su", new File(getAddress()), 115200, 0);
            if (serialPort != null) {
                inputStream = serialPort.getInputStream();
                outputStream = serialPort.getOutputStream();
                open = true;
            } else {
                open = false;
            }
        } catch (SecurityException e) {
            Log2.verbose("UART SerialPort SecurityException");
            e.printStackTrace();
            open = false;
        } catch (IOException e) {
            e.printStackTrace();
            Log2.verbose("UART SerialPort IOException");
            open = false;
        }
        return open;
    }

    @Override
    public boolean open() {
        // Repeated calls return true without reopening. Once close() has cleared opened, the next
        // call builds a new SerialPort.
        if (opened) {
            return opened;
        }
        opened = openPort();
        {
            Log2.verbose("[VPosUart] open: " + opened);
            return opened;
        }
    }

    @Override
    public void close() {
        Log2.verbose("[VPosUart] close");
        Log2.verbose("[VPosUart] close   satrt");
        // Raising both quit flags lets a readResponse loop on another thread stop before the
        // streams it polls are closed and nulled.
        setNeedQuit(true);
        stopRequested = true;
        if (serialPort != null) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                outputStream = null;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                inputStream = null;
            }
            try {
                serialPort.close();
            } catch (Exception ignored) {
            }
            serialPort = null;
        }
        opened = false;
        Log2.verbose("[VPosUart] close   end");

    }

    private byte[] readResponse(InputStream in) throws IOException {
        // Resetting readLength discards bytes left from a previous response, so the parsers see
        // only what arrives during this call.
        readLength = 0;
        setNeedQuit(false);
        byte[] res = new byte[0];
        stopRequested = false;
        lastReadLength = 0;
        do {
            if (stopRequested)
                break;
            // available() is checked first, so the loop never blocks in read(). With nothing
            // pending it just sleeps 10 ms and polls again.
            int len = in.available();
            if (len != 0) {
                // Each read is capped by the space left in readBuffer. For example, with 1900
                // bytes buffered only min(1024, 148) = 148 bytes are taken. Once no room is left,
                // the loop ends and returns whatever res last held.
                int room = readBuffer.length - readLength;
                if (room <= 0) {
                    Log2.verbose("[VPosUart] read buffer full, read_buf_len = " + readLength);
                    break;
                }
                byte[] buf = new byte[1024];
                int readLen = in.read(buf, 0, Math.min(buf.length, room));
                if (readLen < 0) {
                    break;
                }
                System.arraycopy(buf, 0, readBuffer, readLength, readLen);

                readLength += readLen;
                Log2.verbose("len = " + len + ", read_buf_len = " + readLength + ", isUpdate() = " + isUpdate());

                // The whole buffer is reparsed after every chunk. An incomplete frame yields an
                // empty array, so polling continues until a parser returns bytes or sets the quit
                // flag.
                if (isUpdate()) {
                    res = readUpdateFrame();
                } else {
                    res = readData();
                }
                if (isNeedQuit())
                    break;
                if (null != res && res.length > 0) {
                    break;
                }
            }
            if (isNeedQuit())
                break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        } while (true);
        return res;
    }

    @Override
    public byte[] read() {
        Log2.verbose("[VPosUart] read");
        // A failed or absent write means no request went out, so no reply is awaited.
        if (!writeOk) {
            Log2.verbose("[VPosUart] write error");
            return new byte[0];
        }
        byte[] readResult = new byte[0];
        try {
            readResult = readResponse(inputStream);
        } catch (Exception e) {
            readResult = new byte[0];
        }
        return readResult;

    }

    private byte[] readUpdateFrame() {
        byte[] frame = new byte[0];
        try {
            byte[] lens = new byte[2];
            int len = 0;
            // Update frames start with 'D','P', and bytes 4 and 5 carry the payload length,
            // decoded by ByteUtils.byteArray2Int. The full frame is that length plus 12 bytes.
            if (readLength >= 6) {
                if (readBuffer[0] != 0x44) {
                    Log2.verbose("head[0] != 'D'");
                    setNeedQuit(true);
                    return new byte[0];
                }
                if (readBuffer[1] != 0x50) {
                    Log2.verbose("head[1] != 'P'");
                    setNeedQuit(true);
                    return new byte[0];
                }
                int position = 4;
                for (int i = 0; i < lens.length; i++) {
                    if (isNeedQuit()) {
                        Log2.verbose("超时超时超时超时超时6");
                        return new byte[0];
                    }
                    lens[i] = readBuffer[position++];
                }
                len = ByteUtils.byteArray2Int(lens);
            }


            // Completes only when exactly len + 12 bytes are buffered. For example, len = 20 needs
            // readLength == 32; fewer bytes return an empty array and readResponse keeps polling.
            if ((readLength >= 13 || len == 0) && readLength == (len + 12)) {
                frame = new byte[len + 12];
                System.arraycopy(readBuffer, 0, frame, 0, (len + 12));
                Log2.verbose("Read: " + ByteUtils.byteArray2Hex(frame));

                // Byte 11 is a check byte that must equal the XOR of every other byte. A mismatch
                // sets the quit flag, so the read ends with an empty result.
                byte crc = 0;
                for (int i = 0; i < frame.length; i++) {
                    if (i != 11) {
                        crc ^= frame[i];
                    }
                }
                Log2.verbose("crc: " + crc + ", check: " + frame[11]);
                if (crc != frame[11]) {
                    Log2.verbose("-------crc error------------- " + crc);
                    setNeedQuit(true);
                    frame = new byte[0];
                }
            }
        } catch (Exception e) {
            Log2.warn("Read:" + e.toString());
            setNeedQuit(true);
            frame = new byte[0];
            e.printStackTrace();
        }


        return frame;

    }

    private byte[] readData() {
        byte[] result;
        result = readFrame();
        // The quit flag overrides any parsed bytes, because readFrame sets it on a bad header or
        // an overlong buffer.
        if (isNeedQuit()) {
            result = new byte[0];
            Log2.verbose("[VPosUart] read need exit");
        } else if (result.length > 0) {
            Log2.debug("READ: " + ByteUtils.byteArray2Hex(result));
        } else {
            Log2.debug("[VPosUart] UART read frame failed");
        }
        return result;
    }

    // 读取readBuffer中的完整帧
    private byte[] readFrame() {
        byte[] frame = new byte[0];
        try {
            int len = readLength;
            if (len > 0) {
                if (len != lastReadLength) {
                    byte[] prbuf = new byte[len];
                    System.arraycopy(readBuffer, 0, prbuf, 0, len);
                }
            }
            lastReadLength = len;
            // Bytes 1 and 2 give a length, and the full frame is that length plus 4. For example,
            // byte 1 = 0x00 and byte 2 = 0x90 (signed -112, corrected to 144) give 148 bytes.
            if (len > 3) {
                if (readBuffer[0] != 0x4D) {
                    setNeedQuit(true);
                    return new byte[0];
                }
                int frameLength = readBuffer[2];
                if (frameLength < 0) {
                    frameLength += 256;
                }
                frameLength += readBuffer[1] * 256;
                frameLength += 4;
                // An exact match returns the frame. Fewer bytes leave frame empty so polling
                // continues. More bytes than declared cannot form a frame and end the read.
                if (frameLength == len) {
                    frame = new byte[len];
                    System.arraycopy(readBuffer, 0, frame, 0, len);
                } else if (frameLength < len) {
                    setNeedQuit(true);
                    return new byte[0];
                }
            }
        } catch (Exception e) {
            frame = new byte[0];
            setNeedQuit(true);
            e.printStackTrace();
        }
        return frame;
    }

    @Override
    public void write(byte[] data) {
        // Both flags are cleared first, so a write that throws leaves them false and the next
        // read() returns empty.
        writeOk = false;
        setWriting(false);
        try {
            outputStream.write(data);
            outputStream.flush();
            Log2.debug("[VPosUart] WRITE: " + ByteUtils.byteArray2Hex(data));
            writeOk = true;
            setWriting(true);
        } catch (IOException e) {
            Log2.verbose("write IOException");
        }
    }

    protected void onInit() {

    }

    @Override
    protected String getAddress() {
        // Returns the serial device path that openPort opens.
        Log2.info("VPosUart getBluetoothAddress +++");
        return devicePath;
    }

    @Override
    protected void setBluetoothAddress(String address) {
        // Stores the device path used by the next open(); a port that is already open keeps its
        // node until it is closed.
        Log2.info("VPosUart setBluetoothAddress +++ " + address);
        this.devicePath = address;
    }

    @Override
    protected boolean isConnected() {
        // Reports true whether or not the port is open.
        return true;
    }

    @Override
    protected void destroy() {
        // Shares close(), so destroying the connection also stops any pending read.
        close();
    }
}
