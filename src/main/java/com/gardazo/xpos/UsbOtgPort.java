/*
 * Connects to a USB serial adapter and exchanges frames with it through one shared instance.
 * open() picks a path by driver type. CH34XU uses Ch34Driver with a ReadThread that pulls data;
 * the other types build a UsbSerialDriver whose first port feeds an IoManager, which runs on a
 * single-thread executor and calls ioListener. Both paths append incoming bytes to a 10240-byte
 * buffer. In receiver mode each append also runs doTrade, which parses an unsolicited frame and
 * forwards its fields to qposService; otherwise read() spins until the buffer holds a complete
 * frame. write() clears the buffer before sending, so each reply starts at index 0.
 */
package com.gardazo.xpos;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.gardazo.xpos.otg.Ch34Driver;
import com.gardazo.xpos.otg.Ch340Driver;
import com.gardazo.xpos.otg.CdcAcmDriver;
import com.gardazo.xpos.otg.Cp21xxDriver;
import com.gardazo.xpos.otg.FtdiDriver;
import com.gardazo.xpos.otg.IoManager;
import com.gardazo.xpos.otg.ProlificDriver;
import com.gardazo.xpos.otg.UsbSerialDriver;
import com.gardazo.xpos.otg.UsbSerialPort;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbOtgPort extends DeviceConnection {
    private UsbManager usbManager;
    private UsbSerialDriver serialDriver;
    private UsbDevice usbDevice;
    private QPOSService.UsbOTGDriver driverType;
    /**
     * Static, so the opened port persists across open() calls until closePort or a failed open
     * sets it to null. openGeneric builds a new driver only while this is null.
     */
    private static UsbSerialPort usbPort = null;
    /**
     * Static open flag. ReadThread keeps reading while it is true, and open() returns early while
     * it is set.
     */
    private static boolean opened = false;
    /**
     * Lock held by close() around closePort and the reset of opened.
     */
    private Object obj = new Object();
    private IoManager ioManager = null;
    private static final int MAX_BUFFER_SIZE = 10240;
    private byte[] readBuffer = new byte[MAX_BUFFER_SIZE];
    /**
     * Volatile because the reader thread or the IoManager callback appends data while read loops
     * on the caller's thread watch this count.
     */
    private volatile int readLength = 0;
    private boolean writeOk = false;
    private Ch34Driver ch34Driver;
    private static UsbOtgPort instance = null;

    /**
     * Runs on the IoManager thread. Each chunk goes into the singleton's buffer and is then marked
     * complete, which readUpdateFrame waits for. Errors reported here are ignored.
     */
    private final IoManager.IoListener ioListener = new IoManager.IoListener() {
        @Override
        public void onNewData(byte[] buf) {
            Log2.info("onNewData: " + ByteUtils.byteArray2Hex(buf));
            instance.appendData(buf);
            setDataComplete(true);
        }

        @Override
        public void onError(Exception e) {

        }
    };

    protected void setUsbDevice(UsbDevice usbDevice) {
        // A non-null device first closes the current port, releasing the previous device before
        // the new one is stored. Passing null keeps the current port open.
        if (usbDevice != null) {
            close();
            Log2.debug("close+++");
        }
        this.usbDevice = usbDevice;
    }

    public void setDriver(QPOSService.UsbOTGDriver driver) {
        driverType = driver;
    }

    private UsbOtgPort() {

    }

    public static UsbOtgPort getInstance() {
        if (instance == null) instance = new UsbOtgPort();
        return instance;
    }

    /**
     * expectedLength, lastReadLength and lastFrame hold parse state between doTrade calls, and
     * doTrade resets them after a frame is handled.
     */
    private int expectedLength = 0;
    private int lastReadLength = 0;
    private byte[] lastFrame = new byte[0];
    private boolean connecting = false;
    private boolean closing = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private void appendData(byte[] data) {
        if (data != null && data.length > 0) {
            int len = data.length;
            // A chunk that would exceed MAX_BUFFER_SIZE is discarded whole. For example, with
            // 10200 bytes buffered, a 50-byte chunk is dropped and readLength stays 10200.
            if (((readLength + len) <= MAX_BUFFER_SIZE)) {
                System.arraycopy(data, 0, readBuffer, readLength, len);
                if (data[0] != readBuffer[readLength]) {
                    setDataComplete(false);
                }
                readLength += len;
                byte[] temp = new byte[len];
                System.arraycopy(data, 0, temp, 0, len);
                Log2.verbose("MESSAGE_READ>>" + len + ", " + ByteUtils.byteArray2Hex(temp));
                // In receiver mode every chunk clears the quit flag and reparses the buffer.
                // Frames the device sends unprompted are therefore handled on the thread that
                // delivered them.
                if (isReceiver()) {
                    setNeedQuit(false);
                    doTrade();
                }
            }
        }
    }

    // 读取readBuffer中的完整帧
    private byte[] readBufferedFrame() {
        try {
            // Returns null when a non-CH34XU port is not open, which doTrade treats as no
            // connection.
            if (driverType != QPOSService.UsbOTGDriver.CH34XU) {
                if (usbPort == null) {
                    Log2.verbose("mConnService is null");
                    return null;
                }
            }
            int len = readLength;
            if (len > 0 && len != lastReadLength) {
                byte[] prbuf = new byte[len];
                System.arraycopy(readBuffer, 0, prbuf, 0, len);
            }
            lastReadLength = len;

            // Results for doTrade: a wrong header byte or too few bytes return lastFrame, which is
            // empty unless a frame matched exactly. More bytes than declared return a one-byte
            // array, and an exact length returns the full frame. For example, bytes 1–2 of
            // 0x00,0x0A need 10 + 4 = 14 bytes.
            if (len > 3) {
                if (readBuffer[0] != 0x4D) {
                    return lastFrame;
                }
                expectedLength = readBuffer[2];
                if (expectedLength < 0) {
                    expectedLength += 256;
                }
                expectedLength += readBuffer[1] * 256;

                expectedLength += 4;
                if (expectedLength == len) {
                    lastFrame = new byte[len];
                    System.arraycopy(readBuffer, 0, lastFrame, 0, len);
                } else if (expectedLength < len) {
                    return new byte[1];
                }
            }
            // The quit flag discards even a frame that matched.
            if (isNeedQuit()) {
                Log2.info("[VPosBluetooth_2mode--]read >> isNeedQuit");
                lastFrame = new byte[0];
            }
        } catch (Exception e) {
            lastFrame = new byte[0];
            e.printStackTrace();
        }
        return lastFrame;
    }

    public void doTrade() {
        byte[] b = readBufferedFrame();
        // Null, empty and one-byte results all call onReceiveEnd, which resets readLength and
        // zeroes the first four buffer bytes.
        if (b == null) {
            Log2.verbose("没有连接");
            onReceiveEnd();
        } else if (b.length == 0) {
            Log2.verbose("b.length == 0");
            onReceiveEnd();
        } else if (b.length == 1) {
            Log2.verbose("b.length ==1");
            onReceiveEnd();
        } else {
            // Receiver mode is turned off and the parse state cleared while the frame is handled,
            // so chunks arriving meanwhile fill a fresh buffer. Receiver mode is turned back on
            // only if parsePacket yields a non-empty response.
            setReceiver2(false);
            Log2.warn("doTrade()setReceiver(false);");
            expectedLength = 0;
            lastReadLength = 0;
            readLength = 0;
            lastFrame = new byte[0];
            Response uc;
            if ((uc = parsePacket(b)) != null && !uc.isEmpty()) {
                int mod, txtLength, posidLength;
                String txt;
                String posid;

                // Byte 2 is mod and byte 3 is the text length n, followed by n text bytes. A
                // length byte sits at 4 + n, with the posid bytes after it. For example, n = 3
                // puts the posid length at 7 and the posid from 8, rendered as hex.
                mod = ByteUtils.byteArray2Int(uc.getBytes(2, 1));
                txtLength = ByteUtils.byteArray2Int(uc.getBytes(3, 1));
                txt = new String(uc.getBytes(4, txtLength));
                posidLength = ByteUtils.byteArray2Int(uc.getBytes(4 + txtLength, 1));
                posid = ByteUtils.byteArray2Hex(uc.getBytes(4 + txtLength + 1, posidLength));
                Log2.verbose("mod:" + mod);
                if (qposService != null) {
                    qposService.onGetPosComm(mod, txt, posid);
                }
                Log2.verbose("MESSAGE_READ:" + ByteUtils.byteArray2Hex(b));
                setReceiver2(true);
            }
        }
    }

    private byte[] readFrame() {
        byte[] b = new byte[0];
        try {
            // Waits only when a reply is expected, that is in receiver mode or after a successful
            // write; otherwise it returns empty at once.
            if (isReceiver() || writeOk) {
                int len;
                int old_len = 0;
                // Spins on readLength, which ReadThread or the IoManager callback fills. It stops
                // with the frame once the buffered length matches exactly. It stops with an empty
                // result on a wrong header, an overlong buffer, a missing port, or the quit flag
                // raised by close().
                while (true) {
                    if (driverType != QPOSService.UsbOTGDriver.CH34XU) {
                        if (usbPort == null) {
                            Log2.verbose("[VPosBluetooth_2mode--]read >> is not connected");
                            b = new byte[0];
                            return b;
                        }
                    }
                    len = readLength;
                    if (len > 0 && len != old_len) {
                        byte[] prbuf = new byte[len];
                        System.arraycopy(readBuffer, 0, prbuf, 0, len);
                    }
                    old_len = len;

                    if (len > 3) {
                        if (readBuffer[0] != 0x4D) {
                            break;
                        }
                        int need_read_len = readBuffer[2];
                        if (need_read_len < 0) {
                            need_read_len += 256;
                        }
                        need_read_len += readBuffer[1] * 256;

                        need_read_len += 4;
                        if (need_read_len == len) {
                            b = new byte[len];
                            System.arraycopy(readBuffer, 0, b, 0, len);
                            break;
                        } else if (need_read_len < len) {
                            break;
                        }
                    }
                    if (isNeedQuit()) {
                        Log2.info("[VPosBluetooth_2mode--]read >> isNeedQuit");
                        b = new byte[0];
                        return b;
                    }
                }
            } else {
                return b;
            }
        } catch (Exception e) {
            b = new byte[0];
            e.printStackTrace();
        }
        Log2.info("Read:" + ByteUtils.byteArray2Hex(b));
        return b;
    }

    private byte[] readUpdateFrame() {
        byte[] b = new byte[0];
        try {
            // Reads only after a successful write; otherwise it logs and returns empty.
            if (writeOk) {
                int len = 0;
                byte[] lens = new byte[2];
                while (true) {
                    int i;
                    if (driverType != QPOSService.UsbOTGDriver.CH34XU) {
                        if (usbPort == null) {
                            Log2.verbose("[VPosBluetooth_2mode--]read >> is not connected");
                            LogFileConfig.getInstance().writeLog("[VPosBluetooth_2mode--]read >> is not connected");
                            b = new byte[0];
                            break;
                        }
                    }
                    if (isNeedQuit()) {
                        b = new byte[0];
                        break;
                    }
                    // Skips parsing until the listener or reader thread has delivered a chunk and
                    // marked it complete.
                    if (readLength == 0 || !isDataComplete()) {
                        continue;
                    }
                    // Uses the same update layout as the UART path: a 'D','P' header, the payload
                    // length in bytes 4 and 5, len + 12 bytes in all, and byte 11 holding the XOR
                    // of all the others.
                    if (readLength >= 6) {
                        Log2.verbose("head[0]  == " + readBuffer[0]);
                        if (readBuffer[0] != 0x44) {
                            Log2.verbose("head[0] != 'D'");
                            LogFileConfig.getInstance().writeLog("read_buf_len = " + readLength + "head[0]  == " + readBuffer[0] + "head[0] != 'D'");
                            b = new byte[0];
                            break;
                        }
                        if (readBuffer[1] != 0x50) {
                            Log2.verbose("head[1] != 'P'");
                            LogFileConfig.getInstance().writeLog("read_buf_len = " + readLength + "head[0]  == " + readBuffer[0] + "head[1] != 'P'");
                            b = new byte[0];
                            break;
                        }
                        int position = 4;
                        for (i = 0; i < lens.length; i++) {
                            if (isNeedQuit()) {
                                Log2.verbose("超时超时超时超时超时6");
                                LogFileConfig.getInstance().writeLog("超时超时超时超时超时6");
                                b = new byte[0];
                                return b;
                            }
                            lens[i] = readBuffer[position++];
                        }
                        len = ByteUtils.byteArray2Int(lens);
                    }
                    // For example, len = 100 completes at exactly 112 buffered bytes, and len = 0
                    // completes at 12.
                    if ((readLength >= 13 || len == 0) && readLength == (len + 12)) {
                        b = new byte[len + 12];
                        System.arraycopy(readBuffer, 0, b, 0, (len + 12));
                        Log2.verbose("Read: " + ByteUtils.byteArray2Hex(b));

                        byte crc = 0;
                        for (i = 0; i < b.length; i++) {
                            if (i != 11) {
                                crc ^= b[i];
                            }
                        }
                        Log2.verbose("crc: " + crc + ", check: " + b[11]);
                        if (crc != b[11]) {
                            Log2.verbose("-------crc error------------- " + crc);
                            LogFileConfig.getInstance().writeLog("-------crc error------------- " + crc);
                            b = new byte[0];
                            break;
                        }
                        break;
                    }
                }
            } else {
                Log2.verbose("Read:!isWrite");
                LogFileConfig.getInstance().writeLog("Read:!isWrite");
            }
        } catch (Exception e) {
            LogFileConfig.getInstance().writeLog(e.toString());
            Log2.warn("Read:" + e.toString());
            b = new byte[0];
        }
        return b;
    }

    @Override
    protected void setBluetoothAddress(String address) {
    }

    @SuppressLint("NewApi")
    @Override
    public boolean open() {
        Log2.debug("dsp open+++");
        // setOpening is raised on every call, even when the port is already open or no device is
        // set.
        setOpening(true);
        if (opened) {
            return opened;
        }
        connecting = true;

        // setUsbDevice must have supplied a device; otherwise open fails before the USB manager is
        // touched.
        if (usbDevice == null) {
            Log2.verbose("usbdevice======" + usbDevice);
            connecting = false;
            opened = false;
            return false;
        }
        Log2.verbose("usbdevice 22======" + usbDevice);
        // "usb" is the Context.USB_SERVICE name, giving the UsbManager that both open paths use.
        usbManager = (UsbManager) getContext().getSystemService("usb");
        boolean result;
        if (driverType == QPOSService.UsbOTGDriver.CH34XU) {
            result = openCh34();
        } else {
            result = openGeneric();
        }
        // Sets opened for the generic path. openCh34 sets it earlier, because its ReadThread
        // depends on it.
        if (result) {
            opened = true;
            return true;
        } else {
            return false;
        }
    }

    private boolean openCh34() {
        boolean result = false;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            ch34Driver = new Ch34Driver(usbManager, getContext(), packageInfo.packageName);
            ch34Driver.openDevice(usbDevice);
            // A null connection means openDevice could not open the device. Any exception also
            // leaves the result false.
            if (ch34Driver.connection != null) {
                ch34Driver.init();
                // Opens at 115200 baud, as in the generic path. opened must be true before
                // ReadThread starts, because its loop exits as soon as opened is false.
                ch34Driver.setConfig(115200, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
                opened = true;
                new ReadThread().start();
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        }
        return result;
    }

    private boolean openGeneric() {
        // Reuses a port kept from an earlier open. Only a null port builds a driver and takes its
        // first port, with CdcAcmDriver as the fallback for other driver types.
        if (usbPort == null) {
            switch (driverType) {
                case FTDI:
                    serialDriver = new FtdiDriver(usbDevice);
                    break;
                case CH340:
                    serialDriver = new Ch340Driver(usbDevice);
                    break;
                case CDCACM:
                    serialDriver = new CdcAcmDriver(usbDevice);
                    break;
                case CP21XX:
                    serialDriver = new Cp21xxDriver(usbDevice);
                    break;
                case PROLIFIC:
                    serialDriver = new ProlificDriver(usbDevice);
                    break;
                default:
                    serialDriver = new CdcAcmDriver(usbDevice);
            }
            usbPort = serialDriver.getPorts().get(0);
            Log2.debug("sPort" + usbPort);
        }
        Log2.verbose("=====device:" + usbPort.getDriver().getDevice());
        // The port needs its own UsbDeviceConnection; null means the device could not be opened.
        UsbDeviceConnection connection = usbManager.openDevice(usbPort.getDriver().getDevice());
        if (connection == null) {
            Log2.debug("Opening device failed===");
            return false;
        }
        try {
            usbPort.open(connection);
            usbPort.setParameters(115200, 8, 1, 0);
        } catch (IOException e) {
            Log2.info("OTG USB OPEN EXC e: " + e.getMessage());
            // Closing and nulling the port on failure makes the next open() rebuild the driver.
            if (usbPort != null) {
                try {
                    usbPort.close();
                } catch (IOException ignored) {
                }
                usbPort = null;
            }
            return false;
        }
        // Restarting discards any IoManager left from a previous open before a new one reads the
        // fresh port.
        restartIoManager();
        return true;
    }

    @Override
    public void close() {
        Log2.info("[VPosOTG] close()");
        // The quit flag breaks any read loop spinning on another thread. The lock keeps two
        // close() calls from running closePort at the same time.
        closing = true;
        setNeedQuit(true);
        synchronized (obj) {
            closePort();
            opened = false;
        }
    }

    @Override
    public byte[] read() {
        byte[] readResult = new byte[0];
        try {
            if (isUpdate()) {
                Log2.verbose("Read:readUpdateResponse");
                readResult = readUpdateFrame();
            } else {
                readResult = readFrame();
            }
        } catch (Exception e) {
            readResult = new byte[0];
        }
        return readResult;

    }

    @Override
    public void write(byte[] bytes) {
        setReceiver2(false);
        setWriting(false);
        // Data goes out as a hex string that writeString decodes again. An empty hex string skips
        // only the log line.
        if (!TextUtils.isEmpty(ByteUtils.byteArray2Hex(bytes))) {
            Log2.warn("Write:" + ByteUtils.byteArray2Hex(bytes));
        }
        writeString(ByteUtils.byteArray2Hex(bytes));
        // The writing flag is raised after every attempt, whatever its outcome; writeOk tracks
        // success.
        setWriting(true);
    }

    @Override
    protected void onReceiveEnd() {
        // Zeroing the first four bytes as well as the length keeps a stale header from being
        // matched when new data arrives.
        readLength = 0;
        for (int i = 0; i < 4; i++) {
            readBuffer[i] = 0;
        }

    }

    private void writeString(String out) {
        // Clearing the buffer before sending means the reply is parsed from index 0, not appended
        // to leftover bytes.
        onReceiveEnd();
        writeOk = false;
        try {
            if (driverType == QPOSService.UsbOTGDriver.CH34XU) {
                byte[] data_send = ByteUtils.hexString2ByteArray(out);
                int retval = ch34Driver.writeData(data_send, data_send.length);
                if (retval < 0) {
                    writeOk = false;
                } else {
                    writeOk = true;
                }
            } else {
                if (usbPort != null) {
                    // Written with a timeout argument of 5000. A negative count marks failure, and
                    // a null port leaves writeOk false.
                    int i = usbPort.write(ByteUtils.hexString2ByteArray(out), 5000);
                    if (i < 0) {
                        writeOk = false;
                    } else {
                        writeOk = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            writeOk = false;
        }
    }

    @Override
    protected String getAddress() {
        // A USB connection has no address, so this returns null.
        return null;
    }


    @Override
    protected boolean isConnected() {
        return opened;
    }

    @Override
    protected void destroy() {

        // Closes the port without raising the quit flag, unlike close().
        closePort();
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            int length;
            byte[] buffer = new byte[4096];
            // Runs until closePort clears the static opened flag. Each readData call fills up to
            // 4096 bytes.
            while (opened) {
                length = ch34Driver.readData(buffer, 4096);
                if (buffer != null && length > 0) {
                    int len = length;
                    // Applies the same overflow rule and receiver handling as appendData.
                    // setDataComplete(true) follows each stored chunk.
                    if (((readLength + len) <= MAX_BUFFER_SIZE)) {
                        System.arraycopy(buffer, 0, readBuffer, readLength, len);
                        if (buffer[0] != readBuffer[readLength]) {
                            setDataComplete(false);
                        }
                        readLength += len;
                        byte[] temp = new byte[len];
                        System.arraycopy(buffer, 0, temp, 0, len);
                        Log2.verbose("MESSAGE_READ>>" + len + ", " + ByteUtils.byteArray2Hex(temp));
                        if (isReceiver()) {
                            setNeedQuit(false);
                            doTrade();
                        }
                        setDataComplete(true);
                    }
                }
            }
        }
    }

    private void closePort() {
        // Both branches clear opened, which on the CH34XU path also ends ReadThread. The early
        // returns cover a close before any driver or port exists.
        if (driverType == QPOSService.UsbOTGDriver.CH34XU) {
            if (ch34Driver == null) {
                opened = false;
                return;
            }
            ch34Driver.closeDevice();
        } else {
            // The IoManager is stopped before the port is closed, so it no longer reads from it.
            stopIoManager();
            try {
                if (usbPort == null) {
                    opened = false;
                    return;
                }
                usbPort.close();
            } catch (IOException ignored) {
            }
        }
        usbPort = null;
        opened = false;
    }

    private void stopIoManager() {
        if (ioManager != null) {
            try {
                ioManager.stop();
            } catch (Exception e) {
            }
            ioManager = null;
        }
    }

    private void startIoManager() {
        if (usbPort != null) {
            Log2.info("Starting io manager ..");
            // The listener routes every received chunk into appendData, and the manager runs on
            // the executor's thread.
            ioManager = new IoManager(usbPort, ioListener);
            executor.submit(ioManager);
        }
    }

    private void restartIoManager() {
        // Stopping first discards the previous manager before a new one is created for the current
        // port.
        stopIoManager();
        startIoManager();
    }

}
