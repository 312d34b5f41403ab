/*
 * Drives a serial receipt printer through the native DeviceAPI layer, as a lazily built singleton.
 * It turns text, barcodes, bitmaps and setting changes into byte commands that all pass through
 * send(). Calling init() opens the port at 115200 and starts a StatusMonitor thread. While runing
 * is true, that thread polls a GPIO value for busy or idle and sends a status request every cycle.
 * Replies become PrinterStatus messages posted to a Handler, which forwards them to the registered
 * callback. Static flags shared between the monitor and the caller decide two things: whether raw
 * send/receive is allowed (isMsg), and whether image printing stops when paper runs out
 * (isLackofpaper).
 */
package com.rscja.deviceapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import support.util.text.log.LogMessageBuilder;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.exception.PrinterBarcodeInvalidException;
import com.rscja.utility.StringUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class Printer extends Device {
    
    /**
     * Each constant maps to a fixed type byte sent in the barcode command, chosen in print(String,
     * BarcodeType), from 0x41 for UPC_A up to 0x4A for UCC_EAN128.
     */
    public enum BarcodeType {
        UPC_A, UPC_E, JAN13_EAN13, JAN8_EAN8, CODE39, ITF_Interleaved_2_of_5, CODABAR_NW_7, CODE93, CODE128, UCC_EAN128
    }

    /**
     * Values reported to PrinterStatusCallBack; eight of them come from bits of the status reply
     * byte, NORMAL when none is set, and UNLEISURED/LEISURE from the GPIO busy poll.
     */
    public enum PrinterStatus {
        NORMAL, OVERPRESSURE, LACKOFPAPER, OVERHEATING, PRESSUREAXISOPEN, PAPERSTUCK, SLICINGERROR, PAPERFINISH, CANCELPAPER, UNLEISURED, LEISURE
    }
    
    private static final String TAG = LogMessageBuilder.build(new StringBuilder(), StringUtility.TAG_PREFIX,"Printer");
    private static Printer single = null;
    /**
     * Consecutive idle GPIO readings since the last busy one; LEISURE fires only when it reaches
     * exactly 3, and starting at 5 means no LEISURE is sent until a busy reading has reset it to
     * 0.
     */
    private static int count = 5;
    /**
     * When true, the monitor polls status and the public raw send/receive methods refuse with -1;
     * when false, polling pauses and raw access is allowed.
     */
    private static boolean isMsg = true;
    /**
     * Cleared by the monitor on a busy GPIO reading and set again after three idle ones; it also
     * gates whether NORMAL is reported.
     */
    private static boolean isLeisure = true;
    /**
     * Updated on every status reply from bit 2; while true, an image print in progress clears the
     * cache and stops.
     */
    private static boolean isLackofpaper = false;
    /**
     * Keeps the StatusMonitor loop alive and lets image printing run; set by a successful init()
     * and cleared by a successful free().
     */
    private static boolean runing = false;
    /**
     * Holds isMsg across free(), which forces it false while the port is released and then
     * restores it on both success and failure.
     */
    private static boolean isMsgBeforeFree = true;

    /**
     * Gates the hex dumps in send() and sendAndReceive() and the extra status logging.
     */
    private boolean isDebug = false;// 是否是调试模式

    private PrinterStatusCallBack msgCallBack = null;

    protected DeviceConfiguration config;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * created the singleton, not on the monitor thread; with no callback set, messages are
     * dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msgCallBack != null) {
                // msg.obj holds a PrinterStatus, and toString() of an enum returns its name, so
                // valueOf gives back the same constant.
                PrinterStatus printerStatus = PrinterStatus.valueOf(msg.obj.toString());
                msgCallBack.message(printerStatus);
            }
        }
    };

    /**
     * Loads the device name, UART and baud rate that init() and free() pass to DeviceAPI; a
     * ConfigurationException propagates and no instance is kept.
     */
    protected Printer() throws ConfigurationException {
        try {
            config = DeviceConfiguration.builderPrinterConfiguration();
        } catch (ConfigurationException e) {
            throw e;
        }
    }

    /**
     * Starts a shell, writes a cat of the GPIO value file followed by exit, and returns the first
     * output line; any IOException or empty output leaves the result as the empty string, never
     * null.
     */
    private String checkBusy() {
        Process process = null;
        OutputStream out = null;
        BufferedReader bufferedReader = null;
        String status = "";
        try {
            process = Runtime.getRuntime().exec("sh");
            out = process.getOutputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (out != null) {
                out.write("cat /sys/bus/platform/drivers/pca953x/gpio_val".getBytes());
                out.write("\n".getBytes());
                out.write("exit\n".getBytes());
                out.flush();
                String str = bufferedReader.readLine();
                if (str != null && str.length() > 0) {
                    status = str;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "IOException " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Close failures are swallowed so the status string still reaches the monitor.
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
        return status;
    }

    /**
     * 获取实例对象
     */
    public synchronized static Printer getInstance() throws ConfigurationException {
        // The outer check skips the lock once built; if the constructor throws, single stays null
        // and the next call tries again.
        if (single == null) {
            synchronized (Printer.class) {
                if (single == null) {
                    single = new Printer();
                }
            }
        }
        return single;
    }

    /**
     * Weighted luminance of the three channels; for pure red (255, 0, 0) it gives 76.
     */
    private static int RGB2Gray(int r, int g, int b) {
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }

    /**
     * Returns 1 (print a dot) for pixels with luminance below 128 and 0 otherwise, ignoring alpha;
     * black gives 1, white gives 0, pure red (76) gives 1.
     */
    private static byte px2Byte(int x, int y, Bitmap bit) {
        byte b;
        int pixel = bit.getPixel(x, y);
        int red = (pixel & 0x00ff0000) >> 16; // 取高两位
        int green = (pixel & 0x0000ff00) >> 8; // 取中两位
        int blue = pixel & 0x000000ff; // 取低两位
        int gray = RGB2Gray(red, green, blue);
        if (gray < 128)
            b = 1;
        else
            b = 0;
        return b;
    }

    /**
     * Null or empty buffers return -1 without reaching the native layer; otherwise the whole array
     * length is offered for receiving.
     */
    private int receive(byte[] desBytes) {

        if (desBytes != null && desBytes.length > 0) {
            return DeviceAPI.getInstance().PrinterReceive(desBytes, desBytes.length);
        } else {
            return -1;
        }
    }

    /**
     * Every command in this class goes out through here; null or empty input returns -1 and
     * nothing reaches DeviceAPI.
     */
    private int send(byte[] cmdBytes) {
        if (cmdBytes != null && cmdBytes.length > 0) {

            if (isDebug) {
                StringBuilder sb = new StringBuilder();
                sb.append("send==>   ");
                try {
                    for (int i = 0; i < cmdBytes.length; i++) {
                        // Masking makes the byte unsigned so that, for example, -1 prints as FF
                        // and 10 is padded to 0A.
                        int value = cmdBytes[i] & 0x000000FF;
                        String str = Integer.toHexString(value);
                        if (str.length() == 1) {
                            str = "0" + str;
                        }
                        sb.append(str.toUpperCase());
                        sb.append(" ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, sb.toString());
            }

            return DeviceAPI.getInstance().PrinterSend(cmdBytes, cmdBytes.length);
        } else {
            return -1;
        }
    }

    /**
     * 调制解调-发送并且接收数据 <br>
     * 返回：<br>
     * -1:无效的数据 <br>
     * 其它：实际收到的数据长度
     */
    private int sendAndReceive(byte[] cmdBytes, byte[] receiveBytes) {
        if (cmdBytes != null && cmdBytes.length > 0 && receiveBytes != null && receiveBytes.length > 0) {

            if (isDebug) {
                StringBuilder sb = new StringBuilder();
                sb.append("sendAndReceive==>   ");
                try {
                    for (int i = 0; i < cmdBytes.length; i++) {
                        int value = cmdBytes[i] & 0x000000FF;
                        String str = Integer.toHexString(value);
                        if (str.length() == 1) {
                            str = "0" + str;
                        }
                        sb.append(str.toUpperCase());
                        sb.append(" ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, sb.toString());
            }

            return DeviceAPI.getInstance().PrinterSendAndReceive(cmdBytes, cmdBytes.length, receiveBytes, receiveBytes.length);
        } else {
            return -1;
        }
    }

    /**
     * Each set bit of the reply byte posts its own message, so one reply can raise several
     * statuses; for example 0x05 posts OVERPRESSURE and LACKOFPAPER.
     */
    private void sendPriterStatus(byte status) {
        if (isDebug) {
            LogMessageBuilder.build("sendPriterStatus==> status=",status,TAG);
        }
        boolean front = true;
        if (((status >> 0) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.OVERPRESSURE;
            handler.sendMessage(message);
            front = false;
        }
        if (((status >> 1) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.PRESSUREAXISOPEN;
            handler.sendMessage(message);
            front = false;
        }
        if (((status >> 2) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.LACKOFPAPER;
            handler.sendMessage(message);
            front = false;
            // This flag is rewritten on every reply, so a later reply with bit 2 clear lets image
            // printing go on again.
            isLackofpaper = true;
        } else {
            isLackofpaper = false;
        }
        if (((status >> 3) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.OVERHEATING;
            handler.sendMessage(message);
            front = false;
        }
        if (((status >> 4) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.PAPERSTUCK;
            handler.sendMessage(message);
            front = false;
        }
        if (((status >> 5) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.SLICINGERROR;
            handler.sendMessage(message);
            front = false;
        }
        if (((status >> 6) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.PAPERFINISH;
            handler.sendMessage(message);
            front = false;
        }
        if (((status >> 7) & 0x1) == 1) {
            Message message = Message.obtain();
            message.obj = PrinterStatus.CANCELPAPER;
            handler.sendMessage(message);
            front = false;
        }
        // NORMAL is posted only when no bit is set and the GPIO poll last saw the printer idle.
        if (front) {
            if (isLeisure) {
                Message message = Message.obtain();
                message.obj = PrinterStatus.NORMAL;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 设置打印机波特率(默认为115200)<br>
     */
    private void setBaudRate(int baudRate) {
        // 设置串口波特率
        byte[] baudRates = new byte[2];
        // The two-byte length counts the two fixed bytes 11 and 1 plus one byte per decimal digit;
        // 115200 has 6 digits, so lenL is 8 and lenH is 0.
        String baudstr = String.valueOf(baudRate);
        baudRates[0] = (byte) (baudstr.length() + 2);// lenL
        baudRates[1] = 0x00;// lenH

        char[] chars = String.valueOf(baudRate).toCharArray();

        // For 115200 the 13-byte command is 29, 40, 0x45, 8, 0, 11, 1 followed by the ASCII digits
        // '1','1','5','2','0','0'.
        byte[] cmdBaudRate = new byte[7 + chars.length];
        cmdBaudRate[0] = 29;
        cmdBaudRate[1] = 40;
        cmdBaudRate[2] = 0x45;// E
        cmdBaudRate[3] = baudRates[0];
        cmdBaudRate[4] = baudRates[1];
        cmdBaudRate[5] = 11;
        cmdBaudRate[6] = 01;

        for (int i = 0; i < chars.length; i++) {
            cmdBaudRate[7 + i] = (byte) chars[i];
        }

        if (isDebug) {
            for (int i = 0; i < cmdBaudRate.length; i++) {
                Log.e(TAG, "cmdBaudRate[" + i + "]=" + cmdBaudRate[i]);
            }
        }

        send(cmdBaudRate);
        try {
            // The pause after sending gives the printer time before init() reopens the port at the
            // new rate.
            Thread.sleep(200);
        } catch (Exception e1) {
        }
    }

    /**
     * 设置流控<br>
     *
     * @param flowControl 48 或 49
     */
    private void setFlowControl(int flowControl) {
        byte[] lens = new byte[0];
        // The argument is compared with the character codes '0' and '1', which are 48 and 49, not
        // with 0 and 1.
        if (flowControl == '0') {
            lens = new byte[]{};
        } else if (flowControl == '1') {
            lens = new byte[]{};
        }

        if (flowControl == '0' || flowControl == '1') {
            send(lens);
        }
    }

    /**
     * 清除打印机缓存
     */
    public void clearCache() {
        // Waits one second after the send; the image printer calls this when paper runs out, then
        // returns.
        send(new byte[]{});
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复默认配置
     */
    public void restoreDefault() {
        // 恢复到默认设置
        send(new byte[]{27, 64});
        try {
            // The 800 ms wait follows the reset bytes 27, 64, so commands sent right after do not
            // overlap it.
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置打印灰度
     *
     * @param pg 灰度等级
     */
    public void setPrintGrayLevel(int pg) {
        // 设置打印灰度

        if (pg >= 0x01 && pg <= 0x08) {
            // Levels outside 1 to 8 are ignored without any message.
            send(new byte[]{27, 109, (byte) pg});
        }
    }

    /**
     * 设置打印速度
     *
     * @param ps 速度等级
     */
    public void setPrintSpeed(int ps) {

        // 设置打印速度

        if (ps >= 0x00 && ps <= 0x02) {
            // Only 0, 1 and 2 are sent; other values are ignored.
            send(new byte[]{28, 115, (byte) ps});
        }
    }

    /**
     * 设置条码高度
     *
     * @param bh 高度
     */
    public void setBarcodeHeight(int bh) {
        // 设置条码高度
        if (bh >= 0x01 && bh <= 0xff) {
            // Accepts 1 to 255 so the value fits the single unsigned byte after the 29, 104
            // prefix.
            send(new byte[]{29, 104, (byte) bh});
        }
    }

    /**
     * 设置条码宽度
     *
     * @param bw 宽度
     */
    public void setBarcodeWidth(int bw) {
        // Widths outside 1 to 6 are dropped silently.
        if (bw >= 0x01 && bw <= 0x06) {
            send(new byte[]{29, 119, (byte) bw});
        }
    }

    /**
     * 进纸
     *
     * @param pa ：进纸的行数
     */
    public void setFeedRow(int pa) {
        // 进纸
        if (pa >= 0x00 && pa <= 0xff) {
            // Feeds 0 to 255 rows; larger or negative counts are ignored, not clamped.
            send(new byte[]{27, 100, (byte) pa});
        }
    }

    /**
     * 设置打印字符样式
     *
     * @param bold 加粗
     * @param doubleHeight 倍高
     * @param doubleWidth 倍宽
     * @param strikethrough 删除线
     * @param underline 下划线
     * @param italic 斜体
     * @param reverse 反白
     */
    public void setPrintCharacterStyle(boolean bold, boolean doubleHeight, boolean doubleWidth, boolean strikethrough, boolean underline, boolean italic, boolean reverse) {
        // 设置打印字符样式
        int boldBit = 0;
        if (bold) {
            boldBit = 1;
        }
        int doubleHeightBit = 0;
        if (doubleHeight) {
            doubleHeightBit = 1;
        }
        int doubleWidthBit = 0;
        if (doubleWidth) {
            doubleWidthBit = 1;
        }
        int strikethroughBit = 0;
        if (strikethrough) {
            strikethroughBit = 1;
        }
        int underlineBit = 0;
        if (underline) {
            underlineBit = 1;
        }
        int italicBit = 0;
        if (italic) {
            italicBit = 1;
        }
        int reverseBit = 0;
        if (reverse) {
            reverseBit = 1;
        }
        // Builds an eight-character string of 0/1 flags in the order reverse, italic,
        // strikethrough, underline, double width, double height, bold and a fixed 0, which
        // StringUtility.BitToByte turns into the style byte.
        byte numb = StringUtility.BitToByte(reverseBit + "" + italicBit + "" + strikethroughBit + "" + underlineBit + "" + doubleWidthBit + "" + doubleHeightBit + "" + boldBit + "" + "0");
        send(new byte[]{27, 33, numb});
    }

    /**
     * 设置打印行间距
     *
     * @param dis
     */
    public void setPrintRowSpacing(int dis) {
        // 设置打印行间距
        if (dis >= 0x00 && dis <= 0xff) {        //0-255
            // Any spacing from 0 to 255 is sent as one byte after 27, 51.
            send(new byte[]{27, 51, (byte) dis});
        }
    }

    /**
     * 设置打印左边距
     *
     * @param left
     */
    public void setPrintLeftMargin(int left) {
        // 设置打印左边距
        if (left >= 0x00 && left <= 0x2f) {
            // Margins are limited to 0 to 0x2f (47); the same bound holds for the right margin.
            send(new byte[]{27, 108, (byte) left});
        }

    }

    /**
     * 设置打印右边距
     *
     * @param right
     */
    public void setPrintRightMargin(int right) {
        // 设置打印右边距

        if (right >= 0x00 && right <= 0x2f) {
            send(new byte[]{27, 81, (byte) right});
        }
    }

    /**
     * 设置人眼识别标志
     *
     * @param bh :0-不打印，1-条码上面，2-条码下面，3-条码上下面都打印
     */
    public void setBarcodeHRI(int bh) {
        // 设置人眼识别标志

        if (bh >= 0x00 && bh <= 0x3) {
            // Sends the ASCII code of the digit rather than its value, so 2 becomes '2', which is
            // 50.
            bh = ("" + bh).getBytes()[0];
            send(new byte[]{29, 72, (byte) bh});
        }
    }

    /**
     * <b>功能描述：</b>打印返回数据 <br>
     * 返回：<br>
     * -1:无效的数据 <br>
     * 其它：实际收到的数据长度 <br>
     */
    public int receiveData(byte[] desBytes) {
        // Raw access is refused with -1 while status callbacks are on, because the monitor thread
        // is then using the same port.
        if (isMsg) {
            return -1;
        } else {
            return receive(desBytes);
        }
    }
    
    /**
     * <b>功能描述：</b>发送数据到打印机 <br>
     *
     * @return 返回：<br>
     * -1:无效的数据 <br>
     * 其它：实际发送的数据长度
     */
    public int sendData(byte[] cmdBytes) {
        // Returns -1 while callbacks are enabled, so disable them with
        // setPrinterStatusCallBackEnable(false) first.
        if (isMsg) {
            return -1;
        } else {
            return send(cmdBytes);
        }
    }
    
    /**
     * <b>功能描述：</b>调制解调-发送并且接收数据 <br>
     * 返回：<br>
     * -1:无效的数据 <br>
     * 其它：实际收到的数据长度
     */
    public int sendAndReceiveData(byte[] cmdBytes, byte[] receiveBytes) {
        // Same gate as sendData; the length returned is whatever the native call reports.
        if (isMsg) {
            return -1;
        } else {
            return sendAndReceive(cmdBytes, receiveBytes);
        }
    }
    
    /**
     * <b>功能描述：</b>打印字符串。<br>
     *
     * @param context
     */
    public void print(String context) {
        // Passing "" as the charset makes the two-argument overload use the platform default.
        if (context == null || context.length() == 0) {
            Log.e(TAG, "print() content is null");
            return;
        }
        print(context, "");
    }
    
    /**
     * <b>功能描述：</b>打印字符串。<br>
     *
     * @param context
     * @param charsetName 字符集名称.<br>
     * 在Java中有六种标准编码：<br>
     * ISO8859_1：ISO8859-1, ISO Latin Alphabet No. 1, Rest of ISO8859 fall within Java’s default charsets.<br>
     * ASCII：7-bit ASCII, a.k.a.ISO646-US or the Basic Latin block of the Unicode character set<br>
     * UTF-8：8-bit UCS Transformation Format<br>
     * UTF-16BE：16-bit UCS Transformation Format, big-endian byte order<br>
     * UTF-16LE：16-bit UCS Transformation Format, little-endian byte order<br>
     * UTF-16 ：16-bit UCS Transformation Format, byte order identified by an optional byte-order mark<br>
     * JVM保证所有的JVM的实现必须支持这六种标准编码字符集的转换，并且可以支持额外的字符集<br>
     */
    public void print(String context, String charsetName) {
        if (context == null || context.length() == 0) {
            Log.e(TAG, "print() content is null");
            return;
        }
        
        // A null or empty charset name falls back to the JVM default charset.
        if (charsetName == null || charsetName.isEmpty()) {
            charsetName = Charset.defaultCharset().name();
        }
        
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is only printed,
            // so nothing is sent.
            byte[] data = context.getBytes(charsetName);
            send(data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * <b>功能描述：</b>打印图片。<br>
     *
     * @param bm    图片数据
     * @param mode  指定打印模式<br>
     *              0:8点单密度 <br>
     *              1:8点双密度 <br>
     *              32:24点单密度 <br>
     *              33:24点双密度 <br>
     * @param speed 每行之间的间隔，毫秒(不小于100)
     */
    public void print(Bitmap bm, int mode, int speed) {

        if (bm == null) {
            return;
        }

        // Any other mode, or a speed under 100 ms, returns without printing.
        if (mode == 33 || mode == 0 || mode == 1 || mode == 32) {
            if (speed < 100) {
                return;
            }
            byte[] cmdBytes = {};
            send(cmdBytes);

            int xL;
            int xH;
            int x;
            // Width is capped at 384 dots and split into low and high bytes; 384 gives xL 128 and
            // xH 1.
            if (bm.getWidth() > 384) {
                x = 384;
            } else {
                x = bm.getWidth();
            }
            xL = x % 256;
            xH = x / 256;

            int y = bm.getHeight();
            byte[] cmd = new byte[]{27, 42, (byte) mode, (byte) xL, (byte) xH};
            int ym = 0;
            int dl = 0;

            // 24-dot modes take 3 bytes per column and 8-dot modes take 1; the band count rounds
            // down, so with mode 33 a 100-pixel-high image prints 4 bands (96 rows) and drops the
            // last 4 rows.
            if (mode == 33 || mode == 32) {
                ym = y / 24;
                dl = 3;
            } else if (mode == 0 || mode == 1) {
                ym = y / 8;
                dl = 1;
            }

            // One buffer holds the 5-byte header, the column bytes and a trailing 10; for mode 33
            // at width 384 that is 5 + 1152 + 1 = 1158 bytes, reused for every band.
            cmdBytes = new byte[cmd.length + 1 + dl * x];

            for (int i = 0; i < ym; i++) {
                int index = 0;

                // Returning when runing is false stops a print whose port free() has already
                // released.
                if (!runing) {
                    return;
                }

                index = cmd.length;

                int yi = 0;// 每行的纵向偏移量(24或8的整数倍)
                if (mode == 33 || mode == 32) {
                    yi = 24 * i;
                } else if (mode == 0 || mode == 1) {
                    yi = 8 * i;
                }

                for (int xx = 0; xx < x; xx++) {
                    if (!runing) {
                        break;
                    }

                    // 是否需要发送数据
                    if (runing && (!isLeisure || isLackofpaper)) {
                        if (isLackofpaper) {
                            Log.e(TAG, "");
                            // 需要清空掉，不继续打印
                            clearCache();
                            return;
                        } else if (isLeisure) {
                            break;
                        } else {
                            Log.e(TAG, "");
                        }
                    }

                    byte[] line = new byte[dl];

                    for (int cl = 0; cl < dl * 8; cl++) {// 每列的点数
                        if (px2Byte(xx, yi + cl, bm) == 1) {
                            // Pixel row cl sets bit 7 - cl % 8 of byte cl / 8, so in a 24-dot band
                            // row 9 sets 0x40 of the second byte; the bits never overlap, so +=
                            // works like OR.
                            int bit = (byte) (0x80 >> (cl % 8));
                            line[cl / 8] += (byte) bit;
                        }
                    }

                    for (int k = 0; k < line.length; k++) {
                        // 存储行数据
                        cmdBytes[index] = line[k];
                        index++;
                    }
                }

                // The header is copied after the columns are filled, which is safe because the
                // columns start at index 5 and never reach the header.
                for (int j = 0; j < cmd.length; j++) {
                    // 存储指令
                    cmdBytes[j] = cmd[j];
                }

                cmdBytes[cmdBytes.length - 1] = 10;

                send(cmdBytes);

                try {
                    // The speed value is the pause after each band, so a taller image takes
                    // proportionally longer.
                    Thread.sleep(speed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <b>功能描述：</b>打印图片。<br>
     *
     * @param bm
     * @param speed 每行之间的间隔，毫秒(不小于100)
     */
    public void print(Bitmap bm, int speed) {
        // Uses mode 33, the 24-dot band mode with 3 bytes per column.
        print(bm, 33, speed);
    }

    /**
     * <b>功能描述：</b>打印图片。<br>
     *
     * @param bm
     */
    public void print(Bitmap bm) {
        // Mode 33 with a 500 ms pause after each band.
        print(bm, 33, 500);
    }

    /**
     * <b>功能描述：</b>打印条码。<br>
     *
     * @param code     条码内容。注意 {CODE128，UCC/EAN128} 支持特殊字符<br>
     *                 <item>{UPC-A:11个字符}<item><br>
     *                 {UPC-E:6个字符}<br>
     *                 {JAN13(EAN13):12个字符}<br>
     *                 {JAN8(EAN8):7个字符}<br>
     *                 {CODE39:0~9,A~Z,空格及$%*+-./}<br>
     *                 {ITF(Interleaved 2 of 5):2~255个字符(偶数)}<br>
     *                 {CODABAR(NW-7):3~255个字符,第1个字符必须为65~68,最后一个字符必须为65~68}<br>
     *                 {CODE93:1~255个字符}<br>
     *                 {CODE128:1~255个字符}<br>
     * @param codeType 条码类型<br>
     * @throws PrinterBarcodeInvalidException
     */
    public void print(String code, BarcodeType codeType) throws PrinterBarcodeInvalidException {

        if (code == null || code.length() == 0) {
            return;
        }

        // Bytes come from the default charset, and their count is the length checked below and
        // sent as one byte in the command.
        byte[] content = code.getBytes();
        int codelen = content.length;
        byte barcodeType = 0;
        byte[] cmd = null;
        // A null codeType makes this switch throw NullPointerException.
        switch (codeType) {
            case UPC_A:
                barcodeType = 0x41;
                if (codelen != 11) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                if (!StringUtility.isDecimal(code)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }

                break;
            case UPC_E:
                barcodeType = 0x42;
                if (codelen != 6) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                if (!StringUtility.isDecimal(code)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }

                break;
            case JAN13_EAN13:
                barcodeType = 0x43;
                if (codelen != 12) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                if (!StringUtility.isDecimal(code)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }

                break;
            case JAN8_EAN8:
                barcodeType = 0x44;
                if (codelen != 7) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                if (!StringUtility.isDecimal(code)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }

                break;
            case CODE39:
                barcodeType = 0x45;

                for (int i = 0; i < content.length; i++) {
                    // Allows digits, A to Z, space, $, % and the characters * + - . / (codes 42 to
                    // 47 except the comma 44); there is no length check for this type.
                    if ((content[i] > 47 && content[i] < 58) || (content[i] > 64 && content[i] < 91)
                            || content[i] == 32 || content[i] == 36
                            || content[i] == 37 || (content[i] > 41 && content[i] < 48 && content[i] != 44)) {
                    } else {
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }
                break;
            case ITF_Interleaved_2_of_5:
                barcodeType = 0x46;
                if (codelen < 2 || codelen > 255 || codelen % 2 != 0) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                if (!StringUtility.isDecimal(code)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                break;
            case CODABAR_NW_7:
                barcodeType = 0x47;
                if (codelen < 3 || codelen > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                // The start and stop characters are checked separately below, so this loop covers
                // only the inner characters.
                for (int i = 1; i < content.length - 1; i++) {//判断第2到倒数第2个数据是否为48~57，45~47，36，43，58
                    if ((content[i] > 47 && content[i] < 58) || (content[i] > 44 && content[i] < 48) || (content[i] == 36) || (content[i] == 43) || (content[i] == 58)) {
                    } else {
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }

                // First and last bytes must be A to D (65 to 68).
                if ((content[0] < 65 || content[0] > 68) || (content[content.length - 1] < 65 || content[content.length - 1] > 68)) {
                    throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                }
                break;

            case CODE93:
                barcodeType = 0x48;
                if (codelen < 1 || codelen > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                for (int i = 0; i < content.length; i++) {
                    // Java bytes are signed, so only bytes 0x80 and above fail, showing up here as
                    // negatives.
                    if (content[i] < 0 || content[i] > 127) {// 判断数据是否为 00H～7fH
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }
                break;
            case CODE128:
                barcodeType = 0x49;
                if (codelen < 1 || codelen > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                for (int i = 0; i < content.length; i++) {
                    int b = 0xff & content[i];
                    // Reading the byte as unsigned lets it accept 0 to 127 plus 193 to 196;
                    // UCC_EAN128 applies the same rule.
                    if (!(b >= 0 && b <= 127) && !(b >= 193&& b <=  196)) {
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }
                break;
            case UCC_EAN128:
                barcodeType = 0x4A;
                if (codelen < 1 || codelen > 255) {
                    throw new PrinterBarcodeInvalidException("Barcode length is invalid!");
                }

                for (int i = 0; i < content.length; i++) {
                    int b = 0xff & content[i];
                    if (!(b >= 0 && b <= 127) && !(b >= 193&& b <=  196)) {
                        throw new PrinterBarcodeInvalidException("Barcode data is invalid!");
                    }
                }
                break;
            default:
                barcodeType = 0;
                break;
        }

        // The command is 29, 107, the type byte, the length and the data; an 11-digit UPC_A code
        // gives a 15-byte command.
        cmd = new byte[4 + content.length];
        cmd[0] = 29;
        cmd[1] = 107;
        cmd[2] = barcodeType;
        cmd[3] = (byte) codelen;

        for (int i = 0; i < codelen; i++) {
            cmd[4 + i] = content[i];
        }

        send(cmd);
    }

    /**
     * <b>功能描述：</b>设置打印机是否回调打印状态.<br>
     *
     * @param enable true 允许<br>
     */
    public void setPrinterStatusCallBackEnable(boolean enable) {
        // Turning callbacks off pauses the monitor's polling and opens raw send/receive.
        isMsg = enable;

        if (!isMsg) {
            try {
                // The 500 ms wait lets a poll the monitor already started finish before the caller
                // uses the port.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <b>功能描述：</b>设置打印机状态回调 <br>
     *
     * @param msgCallBack<br>
     */
    public void setPrinterStatusCallBack(PrinterStatusCallBack msgCallBack) {
        // Replacing or nulling the callback takes effect for the next message the Handler handles.
        this.msgCallBack = msgCallBack;
    }

    /**
     * <b>功能描述：</b>打印机状态回调 <br>
     */
    public interface PrinterStatusCallBack {
        void message(PrinterStatus status);
    }


    /**
     * Loops while runing, each cycle reading the busy GPIO value and then requesting the status
     * byte, with about 100 ms between cycles; it only posts to the Handler and never calls the
     * callback directly.
     */
    private class StatusMonitor extends Thread {

        @Override
        public void run() {
            while (runing) {
                // While callbacks are off, the thread just sleeps 100 ms and rechecks, keeping the
                // port free for raw access.
                if (!isMsg) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }

                // 测试打印机是否处于空闲状态
                String status = checkBusy();
                if (status != null) {

                    if (status.length() > 2) {
                        // 取最后两位十六进制字符
                        int length = status.length();
                        // Only the last two hex characters are decoded, and bit 2 of that byte
                        // means busy; a line ending in 04 counts as busy, one ending in 00 as
                        // idle.
                        int s = StringUtility.hexString2Bytes(status.substring(length - 2, length))[0];
                        if (((s >> 2) & 0x1) == 1) {
                            if (isDebug) {
                                Log.d(TAG, "" + status + " count=" + count + "  isLeisure=false");
                            }
                            Message message = Message.obtain();
                            message.obj = PrinterStatus.UNLEISURED;
                            handler.sendMessage(message);
                            isLeisure = false;
                            count = 0;
                        } else {
                            if (isDebug) {
                                Log.d(TAG, "" + status + " count=" + count + "  isLeisure=false");
                            }
                            count++;

                            // Exactly three idle readings in a row after a busy one post LEISURE
                            // once; further idle readings push count past 3 without posting again.
                            if (count == 3) {
                                isLeisure = true;
                                Message message = Message.obtain();
                                message.obj = PrinterStatus.LEISURE;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }

                // isMsg and runing are checked again because the GPIO read takes time, and a flag
                // may have changed during it.
                if (!isMsg) {
                    continue;
                }
                if (!runing) {
                    break;
                }

                // 测试打印机状态
                // Real-time status request; the reply's first byte carries the status bits.
                byte[] sendstatus = {0x10, 0x04, 0x01};
                byte[] statusBytes = new byte[10];

                // Only the first byte of the reply is decoded; a zero or negative length skips
                // reporting for this cycle.
                int len = sendAndReceive(sendstatus, statusBytes);
                if (len > 0) {
                    sendPriterStatus(statusBytes[0]);
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 此函数用于初始化Printer 模块的一些参数，供上层App调用<br>
     *
     * @return 如果函数执行正确，返回true;如果函数执行有错误发生，返回false
     */
    @Override
    public synchronized boolean init() {
        boolean isInited = false;
        // The first open uses the configured baud rate; only a 0 result goes on to the rate
        // change.
        int res = DeviceAPI.getInstance().PrinterInit(config.getDeviceName(), config.getUart(), config.getBaudrate());
        if (res == 0) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // 设置打印机波特率
            setBaudRate(115200);

            // The port is reopened at 115200 to match the rate just sent to the printer; any
            // result but -1 counts as success.
            res = DeviceAPI.getInstance().PrinterSerialPortOpen(config.getDeviceName(), config.getUart(), 115200);
            if (res != -1) {
                isLeisure = true;
                setPowerOn(true);
                // runing must be set before the monitor starts, or its loop would exit at once.
                runing = true;

                new StatusMonitor().start();

                isInited = true;
            }

        } else {
            LogMessageBuilder.build("init() err:",res,TAG);
        }
        
        return isInited;
    }
    
    /**
     * 此函数用于释放Printer 模块的资源，供上层App调用<br>
     *
     * @return 如果函数执行正确，返回true;如果函数执行有错误发生，返回false
     */
    @Override
    public synchronized boolean free() {
        boolean isFree = true;
        // Polling is paused before the native release so the monitor is not using the port while
        // it closes.
        isMsgBeforeFree = isMsg;
        isMsg = false;

        try {
            Thread.sleep(200);
        } catch (Exception e1) {
        }

        int res = DeviceAPI.getInstance().PrinterFree(config.getDeviceName());
        if (res == 0) {
            // Clearing runing ends the monitor loop and any image print; the 500 ms wait gives
            // them time to stop before power is cut.
            runing = false;
            try {
                Thread.sleep(500);
            } catch (Exception e1) {
            }

            setPowerOn(false);

            isLeisure = true;

            isMsg = isMsgBeforeFree;

        } else {
            LogMessageBuilder.build("free() err:",res,TAG);
            // On failure the callback setting is restored, runing stays true, and false is
            // returned.
            isMsg = isMsgBeforeFree;
            isFree = false;
        }

        return isFree;
    }
}
