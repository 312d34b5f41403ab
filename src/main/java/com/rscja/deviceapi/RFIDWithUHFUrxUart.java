/*
 * Drives one UHF RFID reader attached over USB and exposes it through a singleton. Most command
 * methods follow one path: the protocol parser builds a request frame, UsbConnector.sendAndReceive
 * exchanges it with the device, and the parser decodes the reply. A missing reply becomes false,
 * -1 or null instead of a parser call. Connection state lives in connectionStatus and is changed
 * only by setConnectStatus, which init, free and the inner forwarder all call. Callers open the
 * device with init, then issue commands; continuous inventory runs as startInventoryTag, repeated
 * readTagFromBuffer calls, then stopInventory, and free closes the link.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHFURx;
import com.rscja.deviceapi.usb.UsbConnector;
import com.rscja.deviceapi.usb.UsbDriver;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * UHF单个设备接口和透传接口的类
 *
 */
public class RFIDWithUHFUrxUart extends UhfBase implements IUHFURx {
    /**
     * Read once, when the singleton is built, and used to gate the Log.d calls below.
     * LogUtility.myLogInfo calls are not gated by it.
     */
    private boolean DEBUG = LogUtility.isDebug();
    /**
     * Parser taken once in the constructor. Several methods call UhfProtocolParser.getInstance()
     * directly instead of using this field.
     */
    private UhfProtocolParser uhfProtocolParse = null;
    /**
     * Starts as DISCONNECTED and is written only in setConnectStatus, so it reflects the last
     * status passed there.
     */
    private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    /**
     * Optional listener for status changes. While it is null, changes are only stored in
     * connectionStatus.
     */
    private ConnectionStatusCallback<Object> btStatusCallback = null;
    /**
     * Filled lazily by getInstance; the constructor is private, so this is the only instance.
     */
    static private RFIDWithUHFUrxUart rfidWithUHFUrxUart = null;
    private Context context = null;
    private UsbConnector usb = null;
    /**
     * Holds the result code of the last openDevice call in init(UsbDevice, Context), where 0 means
     * success. It stays -1 until init reaches openDevice.
     */
    private int errorCode = -1;
    private String TAG = RFIDWithUHFUrxUart.class.getSimpleName();

    public static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";

    /**
     * Each construction creates a new driver and connector and registers a forwarder. The
     * forwarder lets status events raised by the connector reach setConnectStatus on this
     * instance.
     */
    private RFIDWithUHFUrxUart() {
        uhfProtocolParse = UhfProtocolParser.getInstance();
        usb = new UsbConnector(new UsbDriver());
        usb.setConnectionStatusCallback(new ConnectionStatusForwarder());
    }

    /**
     * Double-checked creation: the first caller builds the instance inside the class lock, and
     * later callers skip the lock and get the same object.
     */
    public static RFIDWithUHFUrxUart getInstance() {
        if (rfidWithUHFUrxUart == null) {
            synchronized (RFIDWithUHFUrxUart.class) {
                if (rfidWithUHFUrxUart == null) {
                    rfidWithUHFUrxUart = new RFIDWithUHFUrxUart();
                }
            }
        }
        return rfidWithUHFUrxUart;
    }

    /**
     * The callback runs before the field is updated. While it runs, getConnectStatus still returns
     * the previous status, for example CONNECTING while it is being told CONNECTED.
     */
    private void setConnectStatus(ConnectionStatus status, Object device) {
        if (btStatusCallback != null) {
            btStatusCallback.getStatus(status, device);
        }
        connectionStatus = status;
    }

    @Override
    public boolean blockWriteData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory,
                                  int startaddr, int dataLen, String hexData) {
        // Integer arguments are narrowed to char, keeping only the low 16 bits. A dataLen of
        // 0x12345678 reaches the parser as 0x5678.
        byte[] sendData = uhfProtocolParse.blockWriteDataSendData(accessPwd, (char) filterBank, filterStartaddr, filterLen, filterHexData,
                (char) memory, startaddr, (char) dataLen, hexData);
        // A null or zero-length reply means no usable answer and returns false before the parser
        // sees it. The other request/reply methods below use the same check.
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseBlockWriteData(recData);
    }

    /**
     * 关闭beep提示
     */
    @Override
    public boolean disableBeep() {
        byte[] sendData = uhfProtocolParse.getBeepSendData(false);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseBeepData(recData);
    }

    /**
     * 开启beep提示
     */
    @Override
    public boolean enableBeep() {
        byte[] sendData = uhfProtocolParse.getBeepSendData(true);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseBeepData(recData);
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr,
                             int dataLen) {
        byte[] sendData = uhfProtocolParse.blockEraseDataSendData(accessPwd, (char) filterBank, filterStartaddr, filterLen, filterHexData, (char) memory,
                startaddr, (char) dataLen);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseBlockEraseDataData(recData);
    }

    @Override
    public boolean free() {
        // Always returns true. It closes the USB link, ending its reading, and reports
        // DISCONNECTED together with the connector's current device.
        UsbDevice device = usb.getUsbDevice();
        usb.close();
        setConnectStatus(ConnectionStatus.DISCONNECTED, device);
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockList, int lockType) {
        // A null or empty lock list, or negative lockType, gives null instead of an exception. Any
        // lockType value other than 16, 32, 48 or 64 throws.
        if (lockList == null || lockList.size() == 0 || lockType < 0) {
            return null;
        }
        if (lockType != 16 && lockType != 32 && lockType != 48 && lockType != 64) {
            throw new IllegalArgumentException("lockMode error");
        }
        return UhfProtocolParser.getInstance().generateLockCode(lockList, lockType);
    }

    /**
     * Converts the reader's two-byte antenna mask into sixteen 0/1 flags. A missing reply, or a
     * parsed mask shorter than 2 bytes, gives null.
     */
    @Override
    public byte[] getAnt() {
        byte[] sendData = uhfProtocolParse.getAntSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return null;
        byte[] ant = uhfProtocolParse.parseGetAntData(recData);
        if (ant == null || ant.length < 2)
            return null;
        // Bits of ant[1] fill indices 0-7 and bits of ant[0] fill indices 8-15, low bit first. For
        // ant = {0x01, 0x05}, data[0], data[2] and data[8] are 1 and the rest are 0.
        byte[] data = new byte[16];
        data[0] = (byte) ((ant[1] & 0x01));
        data[1] = (byte) ((ant[1] & 0x02) >> 1);
        data[2] = (byte) ((ant[1] & 0x04) >> 2);
        data[3] = (byte) ((ant[1] & 0x08) >> 3);
        data[4] = (byte) ((ant[1] & 0x10) >> 4);
        data[5] = (byte) ((ant[1] & 0x20) >> 5);
        data[6] = (byte) ((ant[1] & 0x40) >> 6);
        data[7] = (byte) ((ant[1] & 0x80) >> 7);

        data[8] = (byte) ((ant[0] & 0x01));
        data[9] = (byte) ((ant[0] & 0x02) >> 1);
        data[10] = (byte) ((ant[0] & 0x04) >> 2);
        data[11] = (byte) ((ant[0] & 0x08) >> 3);
        data[12] = (byte) ((ant[0] & 0x10) >> 4);
        data[13] = (byte) ((ant[0] & 0x20) >> 5);
        data[14] = (byte) ((ant[0] & 0x40) >> 6);
        data[15] = (byte) ((ant[0] & 0x80) >> 7);
        return data;
    }

    /**
     * 查询天线检测时长
     */
    @Override
    public int getAntWorkTime(byte ant) {
        // Starts at -1, so a missing reply returns -1. Otherwise the parser's value is returned
        // unchanged and logged when DEBUG is on.
        int err = -1;
        byte[] sendData = UhfProtocolParser.getInstance().getAntWorkTimeSendData(ant);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return err;
        err = UhfProtocolParser.getInstance().parseGetAntWorkTimeReceiveData(recData);
        if (DEBUG) {
            Log.d(TAG, "getAntWorkTime() result :" + err);
        }
        return err;
    }

    /**
     * 查询载波模式
     */
    @Override
    public int getCW() {
        // -1 marks a missing reply. Any other value comes straight from the parser.
        byte[] sendData = uhfProtocolParse.getCWSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return -1;
        return uhfProtocolParse.parseGetCWData(recData);
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        // Returns the cached state without contacting the device.
        return connectionStatus;
    }

    /**
     * 查询设备要发送的目标IP
     */
    @Override
    public UhfIpConfig getDestIP() {
        byte[] sendData = UhfProtocolParser.getInstance().getReaderDestIpSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return null;
        return UhfProtocolParser.getInstance().parseGetReaderDestIpData(recData);
    }

    /**
     * 查询epc+tid附加用户数据模式
     */
    @Override
    public byte[] getEPCAndTIDUserMode() {
        // The query frame is built with both arguments set to 0. The parser's byte array is
        // returned as it is.
        byte[] sendData = uhfProtocolParse.getEPCTIDModeSendData((char) 0, (char) 0);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return null;
        return uhfProtocolParse.parseGetEPCTIDModeData(recData);
    }

    @Override
    public int getErrCode() {
        // Reports the openDevice result from the last init attempt, not the outcome of later
        // commands.
        return errorCode;
    }

    @Override
    public int getFrequencyMode() {
        byte[] sendData = uhfProtocolParse.getFrequencyModeSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return -1;
        // The parser returns a byte, which is widened to int. A negative byte such as (byte) 0xFF
        // comes back as -1, the same as a missing reply.
        byte err = uhfProtocolParse.parseGetFrequencyModeData(recData);
        if (DEBUG) {
            Log.d(TAG, "getFrequencyMode() err :" + err);
        }
        return err;
    }

    /**
     * 获取GEN2的参数
     */
    @Override
    public char[] getGen2() {
        byte[] sendData = uhfProtocolParse.getGen2SendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return null;
        // A reply that the parser cannot decode gives null, just like a missing reply.
        byte[] data = uhfProtocolParse.parseGetGen2Data(recData);
        if (data == null) {
            return null;
        }

        // The log reads indices 0 to 13 of the parsed array.
        if (DEBUG) {
            StringBuilder dataString = new StringBuilder();
            dataString.append("target data[0]=").append(data[0]).append(",action data[1]=").append(data[1])
                    .append(",t data[2]=").append(data[2]).append(",q data[3]=").append(data[3])
                    .append(",startQ data[4]=").append(data[4]).append(",minQ data[5]=").append(data[5])
                    .append(",maxQ data[6]=").append(data[6]).append(",dr data[7]=").append(data[7])
                    .append(",coding data[8]=").append(data[8]).append(", p data[9]=").append(data[9])
                    .append(",Sel data[10]=").append(data[10]).append(",Session data[11]=").append(data[11])
                    .append(",g data[12]=").append(data[12]).append(",linkFrequency data[13]=").append(data[13]);
            if (DEBUG) {
                Log.d(TAG, dataString.toString());
            }
        }
        // The bytes are turned into chars through StringUtility, using the full length of the
        // parsed array.
        return StringUtility.bytesTochars(data, data.length);
    }

    /**
     * 查询IO信号指令, 继电器和模拟信号管脚电压值
     */
    @Override
    public byte[] getInputStatus() {
        byte[] sendData = UhfProtocolParser.getInstance().getIOControlSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        // Unlike most methods here, only a null reply is rejected, so an empty array still goes to
        // the parser.
        if (recData == null) {
            return null;
        }
        return UhfProtocolParser.getInstance().parseGetIOControlReceiveData(recData);
    }

    @Override
    public int getPower() {
        byte[] sendData = uhfProtocolParse.getPowerSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return -1;
        int err = uhfProtocolParse.parseGetPowerData(recData);
        if (DEBUG) {
            Log.d(TAG, "getPower() err :" + err);
        }
        return err;
    }

    @Override
    public int getProtocol() {
        byte[] sendData = uhfProtocolParse.getProtocolSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return -1;
        return uhfProtocolParse.parseGetProtocolData(recData);
    }

    @Override
    public int[] getPwm() {
        // Returns an empty array without any USB exchange.
        return new int[0];
    }

    @Override
    public int[] getQTPara() {
        // Returns an empty array without any USB exchange.
        return new int[0];
    }

    @Override
    public int getRFLink() {
        byte[] sendData = uhfProtocolParse.getRFLinkSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return -1;
        return uhfProtocolParse.parseGetRFLinkData(recData);
    }

    @Override
    public int getTemperature() {
        byte[] sendData = uhfProtocolParse.getTemperatureSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return -1;
        return uhfProtocolParse.parseTemperatureData(recData);
    }

    /**
     * 查询Trigger工作模式的参数
     */
    @Override
    public int[] getTriggerWorkModePara() {
        byte[] sendData = UhfProtocolParser.getInstance().getTriggerWorkModeParaSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null) {
            return null;
        }
        return UhfProtocolParser.getInstance().parseGetTriggerWorkModeParaReceiveData(recData);
    }

    @Override
    public UhfIpConfig getUhfReaderIP() {
        byte[] sendData = uhfProtocolParse.getReaderIpSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return null;
        return uhfProtocolParse.parseGetReaderIpData(recData);
    }

    @Override
    public String getVersion() {
        // Stays null when no reply arrives. When a reply arrives, the parsed string is logged
        // through LogUtility whether or not DEBUG is on.
        String version = null;
        byte[] sendData = uhfProtocolParse.getVersionSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return version;
        version = uhfProtocolParse.parseVersionData(recData);
        LogUtility.myLogInfo(TAG, "getVersion() vesionString:" + version);
        return version;
    }

    /**
     * 获取工作模式
     */
    @Override
    public int getWorkMode() {
        // Only a null reply gives -1 here. An empty reply goes to the parser.
        byte[] sendData = UhfProtocolParser.getInstance().getWorkModeSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null) {
            return -1;
        }
        return UhfProtocolParser.getInstance().parseGetWorkModeReceiveData(recData);
    }

    /**
     * 初始化
     */
    public boolean init(UsbDevice usbDevice, Context context) {
        // A null context returns false at once, so no status event is raised and the previous
        // state is kept.
        if (context == null)
            return false;
        this.context = context;
        // Callbacks see two events per attempt: CONNECTING first, then CONNECTED or DISCONNECTED,
        // each with the same device object.
        setConnectStatus(ConnectionStatus.CONNECTING, usbDevice);
        boolean flag = false;
        // The connector receives the context before openDevice runs, because the open happens
        // inside the same call.
        usb.setContext(context);
        errorCode = usb.openDevice(usbDevice);
        // 0 means the device was opened successfully
        if (errorCode == 0) {
            LogUtility.myLogInfo(TAG, "init()=> OPEN_SUCCESS");
            setConnectStatus(ConnectionStatus.CONNECTED, usbDevice);
            flag = true;
        } else {
            LogUtility.myLogInfo(TAG, "init()=> OPEN_FAIL");
            setConnectStatus(ConnectionStatus.DISCONNECTED, usbDevice);
        }
        return flag;
    }

    /**
     * 盘存单个标签
     */
    @Override
    public UHFTAGInfo inventorySingleTag() {
        // Returns null when there is no reply. Otherwise the result is whatever the parser builds
        // from the reply.
        byte[] sendData = uhfProtocolParse.getInventorySingleTagSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return null;
        return uhfProtocolParse.parseInventorySingleTagData(recData);
    }

    @Override
    public boolean isEnableBeep() {
        byte[] sendData = uhfProtocolParse.getReaderBeepStatusSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        // True only when the parsed status is exactly 1. Any other value, and a missing reply,
        // gives false.
        return uhfProtocolParse.parseGetReaderBeepStatusData(recData) == 1;
    }

    @Override
    public boolean killTag(String accessPasswd) {
        // Delegates with 0 for filterBank, filterStartaddr and filterLen, and "00" as filterHexData.
        return killTag(accessPasswd, 0, 0, 0x0, "00");
    }

    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, String lockCode) {
        // The integer arguments go to the frame builder without narrowing, unlike blockWriteData
        // and eraseData.
        byte[] sendData = uhfProtocolParse.getLockSendData(accessPwd, filterBank, filterStartaddr, filterLen, filterHexData, lockCode);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        boolean err = uhfProtocolParse.parseLockData(recData);
        if (DEBUG) {
            Log.d(TAG, "lockMem() err :" + err);
        }
        return err;
    }

    @Override
    public String readData(String accessPassword, int bank, int ptr, int cnt) {
        // An empty or non-hex password returns null before anything is sent. Otherwise the call is
        // forwarded with the fixed values 1, 0, 0 and "00" for filterBank, filterStartaddr, filterLen
        // and filterHexData.
        if (StringUtility.isEmpty(accessPassword) || !StringUtility.isHexNumberRex(accessPassword)) {
            return null;
        }
        return readData(accessPassword, 1, 0, 0, "00", bank, ptr, cnt);
    }

    @Override
    public UHFTAGInfo readTagFromBuffer() {
        // Delegates to the connector, which holds tags gathered after startInventoryTag. No frame
        // is sent here.
        return usb.readTagFromBuffer();
    }

    @Override
    public boolean setAnt(byte[] ants) {
        // Encodes sixteen per-antenna flags into a two-byte mask, the inverse of getAnt. A null
        // array or one longer than 16 returns false without sending.
        if (ants == null || ants.length > 16)
            return false;

        // Shorter arrays are copied into a zero-filled array of 16, so unlisted antennas count as
        // off. For {1,0,1}, only antennas 0 and 2 are set.
        if (ants.length < 16) {
            byte[] buf = new byte[16];
            for (int i = 0; i < ants.length; i++) {
                buf[i] = ants[i];
            }
            ants = buf;
        }
        byte[] data = new byte[2];
        // Only entries equal to 1 set a bit, so a value such as 2 counts as off. Indices 0-7 build
        // data[1] and indices 8-15 build data[0]; {1,0,1} gives data[1] = 0x05 and data[0] = 0.
        if (ants[0] == 1)
            data[1] |= 0x01;
        if (ants[1] == 1)
            data[1] |= 0x02;
        if (ants[2] == 1)
            data[1] |= 0x04;
        if (ants[3] == 1)
            data[1] |= 0x08;
        if (ants[4] == 1)
            data[1] |= 0x10;
        if (ants[5] == 1)
            data[1] |= 0x20;
        if (ants[6] == 1)
            data[1] |= 0x40;
        if (ants[7] == 1)
            data[1] |= 0x80;

        if (ants[8] == 1)
            data[0] |= 0x01;
        if (ants[9] == 1)
            data[0] |= 0x02;
        if (ants[10] == 1)
            data[0] |= 0x04;
        if (ants[11] == 1)
            data[0] |= 0x08;
        if (ants[12] == 1)
            data[0] |= 0x10;
        if (ants[13] == 1)
            data[0] |= 0x20;
        if (ants[14] == 1)
            data[0] |= 0x40;
        if (ants[15] == 1)
            data[0] |= 0x80;

        // The mask is sent with a fixed first argument of 0x01.
        byte[] sendData = uhfProtocolParse.setAntSendData((char) 0x01, data);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetAntData(recData);
    }

    /**
     * 设置天线检测时长
     */
    @Override
    public boolean setAntWorkTime(byte ant, int workTime) {
        // Accepts 10 through 65535 inclusive. 9 or 65536 throws before anything is sent, while 10
        // and 65535 pass.
        if (workTime < 10 || workTime > 65535) {
            throw new IllegalArgumentException("WorkTime error !");
        }
        byte[] sendData = UhfProtocolParser.getInstance().setAntWorkTimeSendData(ant, workTime);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        boolean err = UhfProtocolParser.getInstance().parseSetAntWorkTimeReceiveData(recData);
        if (DEBUG) {
            Log.d(TAG, "setAntWorkTime() err :" + err);
        }
        return err;
    }

    /**
     * 设置载波模式
     */
    @Override
    public boolean setCW(int state) {
        // state is narrowed to char, keeping only its low 16 bits.
        byte[] sendData = uhfProtocolParse.setCWSendData((char) state);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetCWData(recData);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        // Replaces any earlier listener. Passing null stops notifications, while setConnectStatus
        // still updates the field.
        this.btStatusCallback = callback;
    }

    /**
     * 设置设备要发送的目标IP
     */
    @Override
    public boolean setDestIP(UhfIpConfig destIp) {
        // destIp goes to the frame builder unchecked.
        byte[] sendData = UhfProtocolParser.getInstance().setReaderDestIpSendData(destIp);
        byte[] recData = usb.sendAndReceive(sendData);
        // Only a null reply is rejected. An empty array reaches the parser.
        if (recData == null)
            return false;
        return UhfProtocolParser.getInstance().parseSetReaderDestIpData(recData);
    }

    /**
     * 改为epc+tid模式
     */
    @Override
    public boolean setEPCAndTIDMode() {
        byte[] sendData = uhfProtocolParse.setEPCAndTIDModeSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetEPCAndTIDModeData(recData);
    }

    /**
     * 设置epc+tid附加用户数据模式
     *
     * @param startAddr  ：起始地址
     * @param wordLength ：word长度
     */
    @Override
    public boolean setEPCAndTIDUserMode(int startAddr, int wordLength) {
        byte[] sendData = uhfProtocolParse.setEPCAndTIDUserModeSendData(startAddr, wordLength);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetEPCAndTIDUserModeData(recData);
    }

    /**
     * 改为epc模式
     */
    @Override
    public boolean setEPCMode() {
        byte[] sendData = uhfProtocolParse.setEPCModeSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetEPCModeData(recData);
    }

    @Override
    public boolean setFastID(boolean isOpen) {
        // The flag is turned into 1 for open and 0 for closed, which is the form the frame builder
        // takes.
        int open = 0;
        if (isOpen) {
            open = 1;
        } else {
            open = 0;
        }
        byte[] sendData = uhfProtocolParse.setFastIdSendData(open);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseFastIdData(recData);
    }

    @Override
    public boolean setFilter(int bank, int startAddr, int length, String mask) {
        // bank is narrowed to char. startAddr, length and mask pass through unchanged.
        byte[] sendData = uhfProtocolParse.setFilterSendData((char) bank, startAddr, length, mask);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetFilterData(recData);
    }

    /**
     * 设置频点
     */
    @Override
    public boolean setFreHop(float freHop) {
        // Scaled by 1000 and truncated toward zero. For example, 915.25 becomes 915250 before it
        // is framed.
        int freqKHz = (int) (freHop * 1000);
        byte[] sendData = uhfProtocolParse.setJumpFrequencySendData(freqKHz);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetJumpFrequencyData(recData);
    }

    @Override
    public boolean setFrequencyMode(int frequencyMode) {
        byte[] sendData = uhfProtocolParse.setFrequencyModeSendData(frequencyMode);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        boolean err = uhfProtocolParse.parseSetFrequencyModeData(recData);
        if (DEBUG) {
            Log.d(TAG, "setFrequencyMode() err :" + err);
        }
        return err;
    }

    /**
     * 设置GEN2的参数
     */
    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQValue, int minQValue, int maxQValue, int Dr, int m, int TrExt, int Sel, int Session, int Res, int G) {
        // The log labels follow the order of the frame fields, so some labels differ from the
        // parameter names.
        if (DEBUG) {
            StringBuilder dataString = new StringBuilder();
            dataString.append("target=").append(String.valueOf(target))
                    .append(",action=").append(String.valueOf(action))
                    .append(",t=").append(String.valueOf(t))
                    .append(",q=").append(String.valueOf(q)).append(",startQ=").append(String.valueOf(startQValue))
                    .append(",minQ=").append(String.valueOf(minQValue)).append(",maxQ=").append(String.valueOf(maxQValue))
                    .append(",dr=").append(String.valueOf(Dr)).append(",coding=").append(String.valueOf(m))
                    .append(", p=").append(String.valueOf(TrExt)).append(",Sel=").append(String.valueOf(Sel))
                    .append(",Session=").append(String.valueOf(Session)).append(",g=").append(String.valueOf(Res))
                    .append(",linkFrequency=").append(String.valueOf(G));
            if (DEBUG) {
                Log.d(TAG, dataString.toString());
            }
        }

        // Every Gen2 parameter is narrowed to char, keeping only its low 16 bits, in the same
        // order as the parameter list.
        byte[] sendData = uhfProtocolParse.setGen2SendData((char) target, (char) action, (char) t, (char) q, (char) startQValue,
                (char) minQValue, (char) maxQValue, (char) Dr, (char) m, (char) TrExt, (char) Sel, (char) Session, (char) Res, (char) G);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetGen2Data(recData);
    }

    @Override
    public boolean setPower(int value) {
        // value is passed to the frame builder without a range check.
        byte[] sendData = uhfProtocolParse.setPowerSendData(value);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        boolean err = uhfProtocolParse.parseSetPowerData(recData);
        if (DEBUG) {
            Log.d(TAG, "setPower() err :" + err);
        }
        return err;
    }

    @Override
    public boolean setProtocol(int value) {
        byte[] sendData = uhfProtocolParse.setProtocolSendData(value);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetProtocolData(recData);
    }

    @Override
    public boolean setPwm(int workTime, int waitTime) {
        // Returns false without any USB exchange.
        return false;
    }

    @Override
    public boolean setQTPara(boolean flag) {
        // Returns false without any USB exchange.
        return false;
    }

    @Override
    public boolean setRFLink(int value) {
        // value is passed to the frame builder without a range check.
        byte[] sendData = uhfProtocolParse.setRFLinkSendData(value);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetRFLinkData(recData);
    }

    /**
     * 设置继电器信号状态
     */
    @Override
    public boolean setRelayStatus(byte status) {
        // The IO-control frame is built with two fixed arguments of 0x01, followed by the caller's
        // status byte.
        byte[] sendData = UhfProtocolParser.getInstance().setIOControlSendData((byte) 0x01, (byte) 0x01, status);
        byte[] recData = usb.sendAndReceive(sendData);
        // Only a null reply is rejected here. An empty reply reaches the parser.
        if (recData == null) {
            return false;
        }
        return UhfProtocolParser.getInstance().parseSetIOControlReceiveData(recData);
    }

    @Override
    public boolean setTagFocus(boolean value) {
        byte[] sendData;
        // true sends 0x01 and false sends 0x00.
        if (value)
            sendData = uhfProtocolParse.setTagfocusSendData((char) 0x01);
        else
            sendData = uhfProtocolParse.setTagfocusSendData((char) 0x00);

        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseSetTagfocusData(recData);
    }

    /**
     * 设置Trigger工作模式的参数
     */
    @Override
    public boolean setTriggerWorkModePara(int BaseLine, int Multiple, int CardInterval, int DetectionTimeInterval) {
        // All four trigger parameters go to the frame builder without range checks.
        byte[] sendData = UhfProtocolParser.getInstance().setTriggerWorkModeParaSendData(BaseLine, Multiple, CardInterval, DetectionTimeInterval);
        byte[] recData = usb.sendAndReceive(sendData);
        // Only a null reply returns false. An empty reply still reaches the parser.
        if (recData == null) {
            return false;
        }
        return UhfProtocolParser.getInstance().parseSetTriggerWorkModeParaReceiveData(recData);
    }

    @Override
    public boolean setUhfReaderIP(UhfIpConfig config) {
        // config goes to the frame builder unchecked, and only a null reply is rejected.
        byte[] sendData = uhfProtocolParse.setReaderIpSendData(config);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null)
            return false;
        return uhfProtocolParse.parseSetReaderIpData(recData);
    }

    /**
     * 设置工作模式
     */
    @Override
    public boolean setWorkMode(int WorkMode) {
        // The mode value is not validated here. Only a null reply returns false.
        byte[] sendData = UhfProtocolParser.getInstance().setWorkModeSendData(WorkMode);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null) {
            return false;
        }
        return UhfProtocolParser.getInstance().parseSetWorkModeReceiveData(recData);
    }

    @Override
    public boolean softwareReset() {
        if (DEBUG) {
            Log.d(TAG, "resetUHFSoft begin");
        }
        // Stays false when no reply arrives. Otherwise the parser's verdict is returned.
        boolean err = false;

        byte[] sendData = uhfProtocolParse.getSetSoftResetSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return err;
        err = uhfProtocolParse.parseSetSoftResetData(recData);

        if (DEBUG) {
            Log.d(TAG, "resetUHFSoft emd");
        }

        return err;
    }

    @Override
    public boolean startInventoryTag() {
        // Delegates with mode 0, offset 0 and length 6.
        return startInventoryTag(0, 0, 6);
    }

    /**
     * synchronized, so two concurrent starts run one after the other on this instance. The start
     * frame goes through sendData rather than sendAndReceive, so no reply is parsed.
     */
    private synchronized boolean startInventoryTag(final int mode, int offset, int length) {
        boolean result = true;
        byte[] sendData = uhfProtocolParse.getStartInventoryTagSendData();
        int ret = usb.sendData(sendData, true);
        // A return of 0 or less counts as a failed send, and reading is not started. A positive
        // count starts the connector's reading.
        if (ret <= 0) {
            result = false;
        } else {
            usb.startReading();
            try {
                // Pauses 100 ms after reading starts, before returning. An interrupt ends the
                // pause early, and the method still returns true.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean stopInventory() {
        // The stop frame is sent without waiting for a reply, and then the connector stops
        // reading. The method returns true whatever the device does.
        byte[] sendData = uhfProtocolParse.getStopInventorySendData();
        usb.send(sendData);
        usb.stopReading();
        return true;
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int eStorage, int eLevel, int eAction) {
        // Delegates with filterBank 0x01, filterStartaddr 0, filterLen 0 and filterHexData "00".
        return uhfGBTagLock(accessPwd, 0x01, 0, 0x00, "00", eStorage, eLevel, eAction);
    }

    @Override
    public boolean uhfJump2Boot() {
        // The boot request frame is built with the fixed argument 0x01.
        byte[] sendData = uhfProtocolParse.uhfJump2BootSendData((char) 0x01);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseUHFJump2BootData(recData);
    }

    @Override
    public boolean uhfStartUpdate() {
        byte[] sendData = uhfProtocolParse.uhfStartUpdateSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseUHFStartUpdateData(recData);
    }

    @Override
    public boolean uhfStopUpdate() {
        byte[] sendData = uhfProtocolParse.UHFStopUpdateSendData();
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseUHFStopUpdateData(recData);
    }

    /**
     * Each update packet is sent as exactly 64 bytes. A null buf throws NullPointerException when
     * its length is read.
     */
    @Override
    public boolean uhfUpdating(byte[] buf) {
        boolean err = false;
        byte[] buf2 = new byte[64];
        // Shorter input is zero-padded: a 10-byte buf sends its 10 bytes and then 54 zeros. Longer
        // input is cut, so a 100-byte buf sends only its first 64 bytes.
        if (buf.length < 64) {
            for (int i = 0; i < buf.length; i++) {
                buf2[i] = buf[i];
            }
        } else {
            for (int i = 0; i < 64; i++) {
                buf2[i] = buf[i];
            }
        }

        byte[] sendData = uhfProtocolParse.uhfUpdatingSendData(buf2);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return err;
        return uhfProtocolParse.parseUHFUpdatingData(recData);
    }

    @Override
    public boolean writeData(String accessPassword, int bank, int ptr, int cnt, String dataHex) {
        // Only emptiness is checked here, not hex form. The fixed values 0x01, 0x20, 0 and "00"
        // fill filterBank, filterStartaddr, filterLen and filterHexData.
        if (StringUtility.isEmpty(accessPassword) || StringUtility.isEmpty(dataHex)) {
            return false;
        }

        return writeData(accessPassword, 0x01, 0x20, 0, "00", bank, ptr, cnt, dataHex);
    }

    @Override
    public boolean init(Context context) {
        // Opens the first device in the connector's list. A null context or a null or empty list
        // returns false without raising any status event.
        boolean result = false;
        if (context != null) {
            List<UsbDevice> deviceList = usb.getDeviceList(context);
            if (deviceList != null && deviceList.size() != 0) {
                UsbDevice usbDevice = deviceList.get(0);
                result = init(usbDevice, context);
            }
        }
        return result;
    }

    @Override
    public boolean killTag(String accessPasswd, int filterBank, int filterStartaddr, int filterLen, String filterHexData) {
        // Arguments pass through unchanged. A missing reply gives false.
        byte[] sendData = uhfProtocolParse.getKillSendData(accessPasswd, filterBank, filterStartaddr, filterLen, filterHexData);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseKillData(recData);
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int eStorage, int eLevel,
                                int eAction) {
        // filterBank, eStorage, eLevel and eAction are narrowed to char. The start address and
        // length are passed as ints.
        byte[] sendData = uhfProtocolParse.GBTagLockSendData(accessPwd, (char) filterBank, filterStartaddr, filterLen, filterHexData, (char) eStorage, (char) eLevel,
                (char) eAction);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        boolean err = uhfProtocolParse.parseGBTagLockData(recData);
        if (DEBUG) {
            Log.d(TAG, "uhfGBTagLock() err :" + err);
        }
        return err;
    }

    @Override
    public boolean eraseData(String accessPwd, int bank, int ptr, int cnt) {
        // Delegates with filterBank 0x01, filterStartaddr 0, filterLen 0 and filterHexData "00".
        return eraseData(accessPwd, 0x01, 0x00, 0x00, "00", bank, ptr, cnt);
    }

    @Override
    public boolean lockMem(String pwd, String lockCode) {
        // Starts as true and is set to false only when the delegated call fails.
        boolean result = true;
        char[] pwdChars = StringUtility.hexString2Chars(pwd);
        char[] lockFlag = new char[1];
        lockFlag[0] = 0;
        char[] maskChars = StringUtility.hexString2Chars(lockCode);

        // pwd is passed as accessPwd, an empty string as filterHexData, and lockCode as it is. The
        // result is false only when the six-argument lockMem reports failure.
        boolean err = lockMem(pwd, 0x01, 0x00, 0x00, "", lockCode);
        if (!err) {
            if (DEBUG) {
                Log.d(TAG, "lockMem() err :" + err);
            }
            result = false;
        }
        return result;
    }

    @Override
    public String readData(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory,
                           int startaddr, int dataLen) {
        // Arguments pass through without narrowing. The parsed string, or null when no reply
        // arrives, is returned.
        byte[] sendData = uhfProtocolParse.getReadSendData(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return null;
        return uhfProtocolParse.parseReadData(recData);
    }

    @Override
    public boolean writeData(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData,
                             int memory, int startaddr, int dataLen, String hexData) {
        // Arguments pass through without narrowing. A missing reply gives false.
        byte[] sendData = uhfProtocolParse.getWriteSendData(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen, hexData);
        byte[] recData = usb.sendAndReceive(sendData);
        if (recData == null || recData.length == 0)
            return false;
        return uhfProtocolParse.parseWriteData(recData);
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] startAddrs, int[] wordLengths, int[] modes, int[] values) {
        // Returns 0 and leaves all four arrays untouched, without any USB exchange.
        return 0;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int mode, int tidStartAddr, int tidLength, int userStartAddr, int userLength) {
        // Returns false without any USB exchange.
        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
                                     int readLock, int bank, int ptr, int range, byte[] mask) {
        // Returns false without any USB exchange.
        return false;
    }

    /**
     * 将USB连接状态转发给本类
     */
    class ConnectionStatusForwarder implements ConnectionStatusCallback {

        /**
         * Inner, non-static class, so each event the connector reports is applied to the enclosing
         * instance. This keeps the field and the caller's callback in step with the connector.
         */
        @Override
        public void getStatus(final ConnectionStatus connectionStatus, final Object device) {
            // Routed through setConnectStatus, so the callback runs before connectionStatus
            // changes, as with init and free.
            setConnectStatus(connectionStatus, device);
        }

    }

}
