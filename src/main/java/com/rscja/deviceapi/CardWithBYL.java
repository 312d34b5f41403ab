/*
 * Drives a card terminal for balance reads and payments by calling DeviceAPI and turning its raw
 * byte replies into strings. Each device reply starts with a status byte. getBalance,
 * getPsamCardID, Consume and cardConsumeConfirm check that byte, slice fixed offsets and format
 * the fields as hex, decimal amounts or Chinese messages from getMessage. One shared instance from
 * getInstance owns the contactless reader and the PSAM; init opens them in that order and free
 * releases them. When setLog has turned logging on, Consume writes timestamped records to a daily
 * file, hands that file's path to the device, and old daily files are pruned once there are more
 * than seven.
 */
package com.rscja.deviceapi;

import android.os.Environment;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardWithBYL extends Device {
    private String TAG = StringUtility.TAG_PREFIX + "CardWithBYL";
    private boolean DEBUG = StringUtility.DEBUG;

    /**
     * The one shared instance, created lazily by getInstance.
     */
    private static CardWithBYL single;
    /**
     * Reader and PSAM handles: init opens the reader before the PSAM, and free releases both.
     */
    public RFIDWithISO14443A mRFID;
    private PSAM mPSAM;
    private DeviceConfiguration config;

    /**
     * Logging switch set by setLog. While it is false, writeLog, writeLog2 and deleteFile return
     * at once, and Consume passes a log flag of 0 to the device.
     */
    private boolean isLog = false;
    String log_path = "/storage/sdcard0/byllog/";
    /**
     * Path of today's log file, set by each writeLog call while logging is on and passed to the
     * device by Consume. It stays empty until then and keeps its last value after logging is
     * switched off.
     */
    String logfilePath = "";

    /**
     * Once the log folder holds more than seven files, deletes the oldest until the excess over
     * seven is used up. Any failure, such as a name without a numeric part, is caught and logged,
     * and no further files are deleted.
     */
    private void deleteFile() {
        if (!isLog)
            return;
        try {
            File fileExport = new File(log_path);
            if (fileExport.exists()) {
                File[] files = fileExport.listFiles();

                if (files.length > 7) {
                    Map<Integer, File> fileMap = new HashMap<Integer, File>();
                    for (int i = 0; i < files.length; i++) {
                        String name = files[i].getName();
                        // Each name must start with digits before its first dot, as the daily
                        // yyyyMMdd.txt names do; 12345678.txt gives the key 12345678. Files with
                        // the same number collapse into one map entry.
                        String sNo = name.substring(0, name.indexOf("."));
                        int no = Integer.parseInt(sNo);
                        fileMap.put(no, files[i]);
                    }

                    List<Map.Entry<Integer, File>> fileList = new ArrayList<Map.Entry<Integer, File>>(fileMap.entrySet());
                    // Sorting compares File paths as text. For eight-digit daily names in one
                    // folder, text order matches number order, so the oldest days come first.
                    Collections.sort(fileList, new Comparator<Map.Entry<Integer, File>>() {
                        @Override
                        public int compare(Map.Entry<Integer, File> o1, Map.Entry<Integer, File> o2) {
                            return o1.getValue().compareTo(o2.getValue());//升序排列
                        }
                    });

                    int nLogFileCount = 7;
                    // The delete count comes from the raw file count, so 10 files give 3
                    // deletions. If duplicate keys shrank the map, the loop stops when the list
                    // runs out.
                    int nDel = files.length - nLogFileCount;
                    for (Map.Entry<Integer, File> file : fileList) {
                        file.getValue().delete();


                        nDel--;
                        if (nDel <= 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUG)
                Log.e(TAG, "deleteFile   Exceptione");
        }
    }

    /**
     * Appends a line with the current time, framed by blank lines and '=' marks, to api_log.txt at
     * the root of external storage. If the file is missing, it is created first and given mode
     * 0666. Consume calls this once per payment.
     */
    private void writeLog2() {
        if (!isLog)
            return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String sdcardPath = Environment.getExternalStorageDirectory() + File.separator + "api_log.txt";
        File file = new File(sdcardPath);

        String data = sdf.format(new Date());
        if (!file.exists()) {
            try {
                file.createNewFile();
                // Creation and chmod errors are ignored here.
                Runtime.getRuntime().exec("chmod 0666 " + file);
            } catch (Exception e) {
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            data = "\r\n\r\n==========" + data + "========>";
            out.write(data.getBytes());
            Log.i(TAG, "写入日志ok");
        } catch (Exception e) {
            Log.i(TAG, "写入日志异常");
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Appends data to the day's file, log_path plus yyyyMMdd.txt, creating the folder and file as
     * needed and recording the path in logfilePath, then prunes old files. An empty string still
     * creates the file and sets the path but writes nothing.
     */
    private void writeLog(String data) {
        if (!isLog)
            return;


        Log.i(TAG, "writeLog data=" + data);


        File fileExport = new File(log_path);
        if (!fileExport.exists()) {
            fileExport.mkdirs();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        String datepath = sdf2.format(new Date());
        // The name is recomputed on every call, so a run that crosses midnight moves on to the new
        // day's file.
        logfilePath = log_path + datepath + ".txt";
        File file2 = new File(logfilePath);
        if (!file2.exists()) {
            try {
                file2.createNewFile();
                Runtime.getRuntime().exec("chmod 0666 " + file2);
            } catch (Exception e) {
            }
        }


        FileOutputStream out = null;
        try {
            if (!data.isEmpty()) {
                out = new FileOutputStream(file2, true);
                out.write(data.getBytes());
                Log.i(TAG, "写入日志ok");
            }
        } catch (Exception e) {
            Log.i(TAG, "写入日志异常");
            e.printStackTrace();
        } finally {
            if (out != null) {

                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }


        // Pruning runs after every write, so the folder is checked each time an entry is added.
        deleteFile();
    }


    /**
     * The shared reader, PSAM and RFID configuration are fetched once here. A
     * ConfigurationException raised during construction passes to getInstance's caller.
     */
    private CardWithBYL() throws ConfigurationException {
        mRFID = RFIDWithISO14443A.getInstance();
        mPSAM = PSAM.getInstance();
        config = DeviceConfiguration.builderRFIDConfiguration();
    }

    /**
     * Every card command goes through this accessor to the shared DeviceAPI instance.
     */
    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /**
     * The method itself is synchronized, so the inner check under the class lock repeats the same
     * guard. If construction throws, single stays null and the next call tries again.
     */
    public synchronized static CardWithBYL getInstance() throws ConfigurationException {
        if (single == null) {
            synchronized (CardWithBYL.class) {
                if (single == null) {
                    single = new CardWithBYL();
                }
            }
        }

        return single;
    }

    /**
     * Masking to 0..255 makes negative bytes print unsigned, then the value is padded to two
     * upper-case digits: -1 gives "FF" and 10 gives "0A".
     */
    public static String byte2HexString(byte byte1) {
        String ret = "";
        int v = byte1 & 0xFF;

        try {
            String temp = Integer.toHexString(v);
            if (temp.length() == 1)
                temp = "0" + temp;
            ret += temp.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Concatenates the first len bytes. If len exceeds the array, the exception is printed and the
     * digits built so far are returned.
     */
    public static String bytesToHexString(byte[] src, int len) {
        String stringBuilder = "";

        try {
            for (int i = 0; i < len; i++) {
                stringBuilder += byte2HexString(src[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder;
    }


    /**
     * Left-pads a decimal string to ten digits and stores its two-digit pairs in reverse order.
     * For example, "12345678" becomes "0012345678", is read as 00,12,34,56,78 and is stored as
     * [78,56,34,12,0]. Null or empty input gives null, and an odd-length string longer than ten
     * loses its last digit.
     */
    private int[] reverse(String in) {
        if (in == null || in.length() == 0) return null;

        int out[] = null;

        int len = in.length();
        int fillCount = 10 - len;
        int i;
        for (i = 0; i < fillCount; i++) {
            in = "0" + in;
        }

        len = in.length();
        len = len / 2;
        out = new int[len];

        for (i = 0; i < len; i++) {
            out[out.length - 1 - i] = Integer.parseInt(in.substring(i * 2, (i * 2) + 2), 10);
        }

        return out;
    }


    /**
     * 校检码计算 计算长度10位数
     *
     * @param strCheckCode
     * @return 错误则返回null,否则返回校检码
     */
    private String doGetCheckCode(String strCheckCode) {
        // Luhn-style check digit. Even positions are added as they are; odd positions are doubled
        // and the two digits of the product are summed; the code is ten minus the total mod ten.
        // For "7856341200", the even positions give 16 and the odd ones 7+3+8+4+0 = 22, a total of
        // 38, so the code is "2". A total that is a multiple of ten gives "10".
        String lpCardCheckCode = null;
        if (strCheckCode == null || strCheckCode.length() == 0) {
            return null;
        }
        int lnlen = strCheckCode.length();
        if (lnlen < 8) {
            return null;
        }
        int[] lp_check_begin = new int[lnlen];

        for (int i = 0; i < lnlen; i++) {
            // Each character must be a decimal digit, or parseInt throws NumberFormatException,
            // which is not caught.
            lp_check_begin[i] = Integer.parseInt(strCheckCode.substring(i, i + 1), 10);
        }
        int sum = 0;

        // Exactly the first ten digits are summed and any later digits are ignored, so callers
        // pass ten digits, as Consume does.
        for (int i = 0; i < 10; i++) {
            if (i % 2 == 0) {
                sum += lp_check_begin[i];

            } else {
                int item = lp_check_begin[i] * 2;
                if (item >= 10) {
                    sum += (item / 10 + item % 10);
                } else {
                    sum += item;
                }
            }
        }
        lpCardCheckCode = "" + (10 - (sum % 10));
        return lpCardCheckCode;
    }

    /**
     * 读卡
     */
    public String[] getBalance() {
        // The reply holds a status byte, one byte not read here, then four bytes of balance in
        // hundredths, four of free time and four of serial number. A null, empty or
        // non-zero-status reply gives null; otherwise three strings are returned.
        byte[] balance = getDeviceAPI().CardBalance();

        String[] strValue = null;

        if (balance == null || balance.length == 0) {
            return strValue;
        }

        if (balance[0] != 0) {
            Log.e(TAG, "init() err:" + balance[0]);

            return strValue;
        }

        byte result = balance[1];

        // copyOfRange pads with zeros past the end, so a reply of 2 to 13 bytes yields zero fields
        // rather than failing.
        byte[] cBalance = Arrays.copyOfRange(balance, 2, 6);//实际余额
        byte[] cFreetime = Arrays.copyOfRange(balance, 6, 10);
        byte[] serialNo = Arrays.copyOfRange(balance, 10, 14);

        strValue = new String[3];

        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        long tmp = StringUtility.byteArrayTolong(cBalance);
        // Hundredths become a two-decimal string: 1250 gives "12.50" and 5 gives "0.05".
        float f = (float) (tmp / (float) 100);
        strValue[0] = decimalFormat.format(f); //实际余额

        strValue[1] = StringUtility.bytesHexString(cFreetime, cFreetime.length);

        strValue[2] = StringUtility.bytesHexString(serialNo, serialNo.length);

        return strValue;
    }

    /**
     * Maps a device status to a Chinese message that always ends with the code in brackets. The
     * messages are: retry the swipe, insufficient balance, retry a faulty card, contact customer
     * service, swipe again, card not usable, invalid card, or outside the validity period. Any
     * unlisted code, including a positive one, falls to the generic payment-failed text.
     */
    public String getMessage(int errorcode) {

        String msg = "";
        switch (errorcode) {
            case -3:
            case -5:
            case -7:
            case -31:
            case -33:
            case -45:
            case -80:
            case -85:
            case -96:
            case -98:
                msg = "请重新刷卡(" + errorcode + ")";
                break;
            case -50:
            case -70:
                msg = "余额不足(" + errorcode + ")";
                break;
            case -66:
                msg = "请重刷故障卡(" + errorcode + ")";
                break;
            case -65:
            case -63:
                msg = "扣款失败，联系公共交通卡客服(" + errorcode + ")";
                break;
            case -62:
                msg = "扣款失败，再刷一次(" + errorcode + ")";
                break;
            case -61:
                msg = "扣款失败，再刷一次(" + errorcode + ")";
                break;
            case -23:
                msg = "公交卡不能使用(" + errorcode + ")";
                break;
            case -22:
            case -30:
            case -34:
            case -71:
            case -72:
            case -84:
            case -94:
            case -105:
                msg = "无效卡(" + errorcode + ")";
                break;
            case -55:
            case -211:
            case -212:
            case -213:
            case -214:
                msg = "不在有效期(" + errorcode + ")";
                break;
            default:
                msg = "扣款失败(" + errorcode + ")";
                break;
        }

        return msg;
    }

    public String getPsamCardID() {
        byte[] cID;
        String strID = null;
        cID = null;
        cID = getDeviceAPI().getPsamId();
        if (cID == null || cID.length == 0) {
            return strID;
        }

        if (cID[0] != 0) {
            Log.e(TAG, "getPsamCardID() err:" + cID[0]);
            return strID;
        }

        // After the zero status and one skipped byte, bytes 2 to 8 are copied, and bytesHexString
        // is given a length of six.
        byte[] serial_data = Arrays.copyOfRange(cID, 2, 9);

        strID = StringUtility.bytesHexString(serial_data, serial_data.length - 1);

        return strID;
    }

    /**
     * Runs one payment: logs a timestamp, sends the current time and amount to CardConsume with
     * the log path and flag, then decodes the reply. Status 0 and status 1 both return 18 strings,
     * the last holding the status, but only status 0 writes the detailed log record. Any other
     * status returns one getMessage text, and a null or empty reply returns null.
     */
    public String[] Consume(float payMoney) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        // The amount goes to the device as eight hex digits of hundredths, rounded to the nearest
        // cent: 12.5 becomes 1250, "000004e2".
        String card1 = String.format("%08x", Math.round(payMoney * 100));
        byte[] card = new byte[8];
        // Each of the first eight time digits becomes one byte of value 0..9.
        for (int i = 0; i < 8; i++) {
            card[i] = Byte.parseByte(time.substring(i, i + 1));
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String streamlog = "\r\n" + sdf2.format(new Date());
        // writeLog also refreshes logfilePath, so while logging is on, the path sent to the device
        // below names today's file.
        writeLog(streamlog);
        writeLog2();
        int careadLog = isLog ? 1 : 0;

        byte[] bs = getDeviceAPI().CardConsume(StringUtility.hexString2Bytes(time), StringUtility.hexString2Chars(card1), logfilePath, careadLog);

        String[] strResult = null;

        if (bs == null || bs.length == 0) {
            return strResult;
        }

        // bs[0] is a signed byte, so device errors reach getMessage as negative codes.
        if ((bs[0] != 0) && (bs[0] != 1)) {
            strResult = new String[1];

            strResult[0] = getMessage(bs[0]);
            return strResult;

        }

        // Reply offsets after the status and one skipped byte: 2-8 trade time, 9-14 pos, 15-18
        // psam, 19-26 card, 27-28 cpu, 29-30 city, 31-34 amount before, 35-38 amount paid. Single
        // fields follow from 39 to 57, and 39 equals the sum of the widths above plus two.
        byte[] cTradingTime = Arrays.copyOfRange(bs, 2, 2 + 7);
        byte[] cPos = Arrays.copyOfRange(bs, 2 + 7, 2 + 7 + 6);
        byte[] cPsam = Arrays.copyOfRange(bs, 2 + 7 + 6, 2 + 7 + 6 + 4);
        byte[] cCard = Arrays.copyOfRange(bs, 2 + 7 + 6 + 4, 2 + 7 + 6 + 4 + 8);


        String strDelCardId = "";
        // The printed ID comes from the last four card bytes read as an unsigned hex number. Bytes
        // 00 BC 61 4E give 12345678, which becomes "7856341200" after pair reversal, with check
        // code "2", so the ID is "U27856341200". Four bytes give at most ten decimal digits.
        byte[] delCard_card = Arrays.copyOfRange(cCard, 4, 8);
        String delCardStr = "" + Long.parseLong(StringUtility.bytesHexString(delCard_card), 16);

        int[] delresult = reverse(delCardStr);
        for (int j = 0; j < delresult.length; j++) {
            strDelCardId = strDelCardId + String.format("%02d", delresult[j]);
        }

        byte[] cCpu = Arrays.copyOfRange(bs, 2 + 7 + 6 + 4 + 8, 2 + 7 + 6 + 4 + 8 + 2);
        byte[] cCity = Arrays.copyOfRange(bs, 2 + 7 + 6 + 4 + 8 + 2, 2 + 7 + 6 + 4 + 8 + 2 + 2);
        byte[] oldMoney = Arrays.copyOfRange(bs, 2 + 7 + 6 + 4 + 8 + 2 + 2, 2 + 7 + 6 + 4 + 8 + 2 + 2 + 4);        // 交易前金额
        byte[] newMoney = Arrays.copyOfRange(bs, 2 + 7 + 6 + 4 + 8 + 2 + 2 + 4, 2 + 7 + 6 + 4 + 8 + 2 + 2 + 4 + 4);    // 交易金额
        byte[] ctype = Arrays.copyOfRange(bs, 39, 40);
        byte[] ccity = Arrays.copyOfRange(bs, 40, 44);
        byte[] chy = Arrays.copyOfRange(bs, 44, 46);
        byte[] cfreeflag = Arrays.copyOfRange(bs, 46, 47);
        byte[] cvaid_data = Arrays.copyOfRange(bs, 47, 55);
        byte[] cchiptype = Arrays.copyOfRange(bs, 55, 56);
        byte[] cdeal_flag = Arrays.copyOfRange(bs, 56, 57);
        byte[] ccard_version = Arrays.copyOfRange(bs, 57, 58);

        if (bs[0] == 0) {
            String cSerial = StringUtility.bytesHexString(cTradingTime, cTradingTime.length);
            String cpses = StringUtility.bytesHexString(cPos);
            String cpsam = StringUtility.bytesHexString(cPsam);
            String cccard = StringUtility.bytesHexString(cCard);
            String ccpu = StringUtility.bytesHexString(cCpu);
            String cccity = StringUtility.bytesHexString(cCity);
            // Amounts are printed through Float.toString, so 1250 hundredths shows as "12.5",
            // unlike the two-decimal format in getBalance.
            String coldmoney = "" + StringUtility.byteArrayTolong(oldMoney) / 100f;
            String cnewmoney = "" + StringUtility.byteArrayTolong(newMoney) / 100f;

            String writeLogString = "\r\nCardWithBYL.java------>\r\n" +
                    "Time:" + cSerial + "\r\n" +
                    "pos:" + cpses + "\r\n" +
                    "psam:" + cpsam + "\r\n" +
                    "card:" + cccard + "\r\n" +
                    "cpu:" + ccpu + "\r\n" +
                    "city:" + cccity + "\r\n" +
                    "old:" + coldmoney + "\r\n" +
                    "consume:" + cnewmoney + "\r\n" +
                    "type:" + StringUtility.bytesHexString(ctype) + "\r\n" +
                    "tac:" + StringUtility.bytesHexString(ccity) + "\r\n" +
                    "hy:" + StringUtility.bytesHexString(chy) + "\r\n" +
                    "cardflag:" + StringUtility.bytesHexString(cfreeflag) + "\r\n" +
                    "valid_date:" + StringUtility.bytesHexString(cvaid_data) + "\r\n" +
                    "chiptype:" + StringUtility.bytesHexString(cchiptype) + "\r\n" +
                    "dealflag:" + StringUtility.bytesHexString(cdeal_flag) + "\r\n" +
                    "cardversion:" + StringUtility.bytesHexString(ccard_version) + "\r\n" +
                    "strId:" + "U" + doGetCheckCode(strDelCardId) + strDelCardId + "\r\n" +
                    "---------------------------------";
            writeLog(writeLogString);
        }
        // Index map: 0 trade time, 1 pos, 2 psam, 3 card, 4 cpu, 5 city, 6 amount before, 7 amount
        // paid, 8 type, 9 bytes 40-43 (logged as tac), 10 hy, 11 card flag, 12 valid date, 13 chip
        // type, 14 deal flag, 15 card version, 16 printed ID, 17 status.
        strResult = new String[18];
        strResult[0] = StringUtility.bytesHexString(cTradingTime, cTradingTime.length);
        strResult[1] = StringUtility.bytesHexString(cPos);
        strResult[2] = StringUtility.bytesHexString(cPsam);
        strResult[3] = StringUtility.bytesHexString(cCard);
        strResult[4] = StringUtility.bytesHexString(cCpu);
        strResult[5] = StringUtility.bytesHexString(cCity);
        strResult[6] = "" + StringUtility.byteArrayTolong(oldMoney) / 100f;
        strResult[7] = "" + StringUtility.byteArrayTolong(newMoney) / 100f;
        strResult[8] = StringUtility.bytesHexString(ctype);
        strResult[9] = StringUtility.bytesHexString(ccity);
        strResult[10] = StringUtility.bytesHexString(chy);
        strResult[11] = StringUtility.bytesHexString(cfreeflag);
        strResult[12] = StringUtility.bytesHexString(cvaid_data);
        strResult[13] = StringUtility.bytesHexString(cchiptype);
        strResult[14] = StringUtility.bytesHexString(cdeal_flag);
        strResult[15] = StringUtility.bytesHexString(ccard_version);
        strResult[16] = "U" + doGetCheckCode(strDelCardId) + strDelCardId;
        strResult[17] = String.valueOf(bs[0]);
        return strResult;

    }

    /**
     * Asks the device to clear its stored state via CleanVar; nothing is returned or checked.
     */
    public void cleanFaultCard() {
        getDeviceAPI().CleanVar();
    }


    /**
     * Confirms a payment by sending the trade time, deal number and card number to
     * CardConsumeConfirm. On status 0, byte 1 gives the MAC length and the MAC bytes that follow
     * are returned as hex. Any other status returns a getMessage text, and a null or empty reply
     * returns null.
     */
    public String cardConsumeConfirm(String time, String dealnum, String cardnum) {

        Log.i(TAG, "dealnum=" + dealnum);
        Log.i(TAG, "cardnum=" + cardnum);
        Log.i(TAG, "time=" + time);

        Log.i(TAG, "new dealnum=" + dealnum);

        byte[] ctime = StringUtility.hexString2Bytes(time);

        char[] dealnum2 = StringUtility.hexString2Chars(dealnum);
        char[] cardnum2 = StringUtility.hexString2Chars(cardnum);

        for (int i = 0; i < ctime.length; i++) {
            Log.i(TAG, "ctime[" + i + "]=" + ctime[i]);
        }

        // dealnum must convert to at least two chars and cardnum to at least eight, because these
        // loops read that many before the device call.
        for (int i = 0; i < 2; i++) {
            Log.i(TAG, "dealnum2[" + i + "]=" + (int) dealnum2[i]);
        }

        for (int i = 0; i < 8; i++) {
            Log.i(TAG, "cardnum2[" + i + "]=" + (int) cardnum2[i]);
        }

        if (DEBUG)
            Log.i(TAG, "cardConsumeConfirm");

        byte[] bs = getDeviceAPI().CardConsumeConfirm(ctime, dealnum2, cardnum2);

        if (bs == null || bs.length == 0) {
            return null;
        }

        String strMacValue;
        if (bs[0] == 0) {
            // With bs[1] = 4, bytes 2 to 5 are copied.
            byte[] mac = new byte[bs[1]];

            for (int i = 0; i < bs[1]; i++) {
                mac[i] = bs[i + 2];
            }

            strMacValue = StringUtility.bytesHexString(mac);
        } else {
            strMacValue = getMessage(bs[0]);
        }

        return strMacValue;
    }

    /**
     * Adds one to the 16-bit number in the first four hex digits and returns it as four upper-case
     * hex digits. "00FF" gives 256, printed "0100"; "FFFF" gives 65536, whose low 16 bits print as
     * "0000". Input needs at least four hex digits, or substring or parseInt throws.
     */
    private String getNewData(String data) {
        String strNeedDeal = data.substring(0, 2);
        int value = Integer.parseInt(strNeedDeal, 16);


        String strDealed = data.substring(2, 4);
        int delValue = Integer.parseInt(strDealed, 16);

        byte[] lpxfrz_deal_data = new byte[2];

        value = value * 256 + delValue + 1;

        lpxfrz_deal_data[0] = (byte) ((value & 0xFF00) >> 8);
        lpxfrz_deal_data[1] = (byte) (value & 0xFF);

        String dealStr = bytesToHexString(lpxfrz_deal_data, lpxfrz_deal_data.length);

        return dealStr;
    }

    /**
     * Opens the reader, then the PSAM only if the reader opened, so the result is true only when
     * both succeed.
     */
    public synchronized boolean init() {

        Log.i(TAG, "rfid init()");
        boolean success = mRFID.init();
        Log.i(TAG, "rfid init():" + success);
        if (success) {
            Log.i(TAG, "psam init()");
            success = mPSAM.init();
            Log.i(TAG, "psam init():" + success);
        }
        return success;
    }

    /**
     * The reader's result is not checked, so the return value reflects the PSAM alone.
     */
    public synchronized boolean free() {
        mRFID.free();
        return mPSAM.free();
    }

    /**
     * Takes effect on later calls. While logging is off, Consume sends a flag of 0 along with
     * whatever path logfilePath still holds.
     */
    @Override
    public void setLog(boolean isLog) {
        this.isLog = isLog;
    }
}
