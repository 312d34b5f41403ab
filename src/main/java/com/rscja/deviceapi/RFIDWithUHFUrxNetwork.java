/*
 * Drives a UHF RFID reader over a TCP socket. Most operations follow one pattern: they check that
 * the cached connection state is CONNECTED, build a command frame with the UhfProtocolParser or
 * UhfExtendedProtocolParser singleton, and send it through SocketManager.sendAndReceiveSync. The
 * reply is then parsed into the return value, and a missing reply maps to false, -1 or null. The
 * connection state is written by init, free and the socket manager's Observer notifications, and
 * each change is passed to an optional ConnectionStatusCallback. Until init succeeds, every
 * guarded call returns its failure value without touching the network. Tag inventory is
 * asynchronous: startInventoryTag sends its command without waiting and starts background reading,
 * readTagFromBuffer pulls buffered tags, and stopInventory ends the reading.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHFURx;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lib.net.socket.SocketManager;

/**
 * Implements Observer so that the SocketManager it owns can push connection changes into update,
 * which keeps connectionStatus in step with the real socket.
 */
public class RFIDWithUHFUrxNetwork extends UhfBase implements IUHFURx, Observer {
    private static final String TAG = StringUtility.TAG_PREFIX+"UHFNetwork";

    /**
     * Shared state read by isPowerOn before nearly every command. It starts DISCONNECTED and is
     * written only by init, free and update.
     */
    private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    /**
     * May stay null. Every site that notifies it checks for null first, so no callback is needed.
     */
    private ConnectionStatusCallback callback;

    /**
     * One socket per instance. It is created in the constructor and reused across init and free,
     * and all commands and inventory reading go through it.
     */
    private SocketManager socketManage;

    /**
     * Read once at construction, so changing the logging setting later does not affect an existing
     * instance.
     */
    private boolean DEBUG = LogUtility.isDebug();

    private char[] uhfdata;

    /**
     * Starts null and is filled on first use by getDeviceAPI.
     */
    private DeviceAPI deviceAPI;

    private UhfProtocolParser uhfProtocolParse;

    /**
     * Holds the target IP and port. init(Context) and init(String) read from it, while
     * init(String,int) and setIPAndPort write to it.
     */
    protected DeviceConfiguration config;

    /**
     * Opens no connection. A caller must call one of the init overloads before any reader command
     * will go out.
     */
    public RFIDWithUHFUrxNetwork(){
        socketManage=new SocketManager();
        uhfdata=new char[512];
        deviceAPI=null;
        uhfProtocolParse=UhfProtocolParser.getInstance();
        config=DeviceConfiguration.builderUrx();

        // Registering here means later socket status changes reach update without any call from
        // the user.
        socketManage.setObserver(this);
    }

    /**
     * "Power on" here means only that the socket state is CONNECTED. CONNECTING and DISCONNECTED
     * both make the guarded commands return their failure value.
     */
    private boolean isPowerOn(){
        return connectionStatus==ConnectionStatus.CONNECTED;
    }


    /**
     * filterBank, memory and dataLen are narrowed to char, which keeps the low 16 bits. For
     * example, 65537 becomes 1 and -1 becomes 65535, so out-of-range values are sent silently
     * rather than rejected.
     */
    @Override
    public boolean blockWriteData(String accessPwd, int filterBank,  int filterStartaddr,  int filterLen, String filterHexData, int memory, int startaddr, int dataLen, String hexData){
        if(!isPowerOn())return false;


        byte[] bytes=uhfProtocolParse.blockWriteDataSendData(accessPwd,(char) filterBank,filterStartaddr,filterLen,filterHexData,(char) memory,startaddr,(char) dataLen,hexData);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);

        // A missing or zero-length reply counts as failure before the parser sees it. The caller
        // cannot tell this case apart from a reply that the parser rejects.
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseBlockWriteData(receiveData);
    }

    @Override
    public boolean disableBeep() {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.getBeepSendData(false);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseBeepData(receiveData);
    }

    @Override
    public boolean enableBeep() {
        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.getBeepSendData(true);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseBeepData(receiveData);
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.blockEraseDataSendData(accessPwd,(char) filterBank,filterStartaddr,filterLen,filterHexData,(char) memory,startaddr,(char) dataLen);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);

        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseBlockEraseDataData(receiveData);
    }

    @Override
    public boolean eraseData(String accessPwd, int memory, int startaddr, int dataLen) {
        // Fills the filter fields with fixed values (bank 1, start 0, count 0, data "00") and
        // passes the erase target through unchanged.
        return eraseData(accessPwd, 1, 0, 0, "00", memory, startaddr, dataLen);
    }

    @Override
    public synchronized boolean free() {
        socketManage.close();
        connectionStatus=ConnectionStatus.DISCONNECTED;
        if(callback!=null){
            callback.getStatus(connectionStatus, null);
        }
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockList, int lockType) {
        String result=null;
        // A null or empty lockList, or a negative lockType, returns null before the switch, so
        // these inputs never throw.
        if(lockList==null || lockList.size()==0 || lockType<0)return result;

        switch (lockType) {
            case 16:
            case 32:
            case 48:
            case 64:
                result= UhfProtocolParser.getInstance().generateLockCode(lockList,lockType);
                break;
            default:
                throw new IllegalArgumentException("lockMode error");
        }
        return result;
    }


    @Override
    public byte[] getAnt() {
        byte[] result=null;
        if(!isPowerOn())return result;

        byte[] bytes=uhfProtocolParse.getAntSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return result;

        byte[] data=uhfProtocolParse.parseGetAntData(receiveData);
        // At least two bytes are needed because both mask bytes are read. A shorter parse result
        // returns null instead of a partial array.
        if(data==null || data.length<2)return result;

        result=new byte[16];
        result[0]=(byte)(data[1]&0x01);
        result[1]=(byte)((data[1]&0x02)>>1);
        result[2]=(byte)((data[1]&0x04)>>2);
        result[3]=(byte)((data[1]&0x08)>>3);
        result[4]=(byte)((data[1]&0x10)>>4);
        result[5]=(byte)((data[1]&0x20)>>5);
        result[6]=(byte)((data[1]&0x40)>>6);
        result[7]=(byte)((data[1]&0x80)>>7);

        result[8]=(byte)(data[0]&0x01);
        result[9]=(byte)((data[0]&0x02)>>1);
        result[10]=(byte)((data[0]&0x04)>>2);
        result[11]=(byte)((data[0]&0x08)>>3);
        result[12]=(byte)((data[0]&0x10)>>4);
        result[13]=(byte)((data[0]&0x20)>>5);
        result[14]=(byte)((data[0]&0x40)>>6);
        result[15]=(byte)((data[0]&0x80)>>7);
        return result;
    }

    @Override
    public int getAntWorkTime(byte ant) {
        int result=-1;
        if(!isPowerOn())return result;

        byte[] bytes=UhfExtendedProtocolParser.getInstance().getAntWorkTimeSendData(ant);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return result;

        result=UhfExtendedProtocolParser.getInstance().parseGetAntWorkTimeReceiveData(receiveData);

        if(DEBUG){
            Log.d(TAG, "getAntWorkTime() result :" + result);
        }
        return result;
    }

    @Override
    public synchronized int getCW() {
        if(!isPowerOn())return -1;

        byte[] bytes=uhfProtocolParse.getCWSendData();
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return -1;

        return uhfProtocolParse.parseGetCWData(receiveData);
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return connectionStatus;
    }


    @Override
    public UhfIpConfig getDestIP() {
        if(!isPowerOn())return null;

        byte[] bytes=UhfExtendedProtocolParser.getInstance().getReaderDestIpSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return null;

        return UhfExtendedProtocolParser.getInstance().parseGetReaderDestIpData(receiveData);

    }

    /**
     * Lazily takes the DeviceAPI singleton on first call and caches it in the field for later
     * calls.
     */
    protected DeviceAPI getDeviceAPI() {
        if (deviceAPI == null) {
            deviceAPI = DeviceAPI.getInstance();
        }
        return deviceAPI;
    }


    @Override
    public byte[] getEPCAndTIDUserMode() {
        if (!isPowerOn()) return null;

        byte[] bytes=uhfProtocolParse.getEPCTIDModeSendData((char)0,(char)0);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return null;

        return uhfProtocolParse.parseGetEPCTIDModeData(receiveData);
    }

    @Override
    public int getEPCAndTIDUserModeEx( int[] epcStartAddr, int[] epcLen, int[] tidStartAddr, int[] tidLen) {
        return 0;
    }

    @Override
    public synchronized int getFrequencyMode() {
        if(!isPowerOn())return -1;

        byte[] bytes=uhfProtocolParse.getFrequencyModeSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return -1;

        int data=uhfProtocolParse.parseGetFrequencyModeData(receiveData);

        if(DEBUG){
            Log.d(TAG,"getFrequencyMode() err :"+data);
        }

        return data;
    }

    @Override
    public char[] getGen2() {
        if (DEBUG) {
            Log.d(TAG, "GetGen2()=========");
        }

        if(!isPowerOn())return null;

        byte[] bytes=uhfProtocolParse.getGen2SendData();
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return null;

        byte[] data=uhfProtocolParse.parseGetGen2Data(receiveData);
        if (data != null) {
            if (DEBUG) {
                Log.d(TAG, "target data[0]=" + data[0] + ",action data[1]=" + data[1] + ",t data[2]=" +
                        data[2] + ",q data[3]=" + data[3] + ",startQ data[4]=" + data[4] + ",minQ data[5]=" + data[5] +
                        ",maxQ data[6]=" + data[6] + ",dr data[7]=" + data[7] + ",coding data[8]=" + data[8] +
                        ", p data[9]=" + data[9] + ",Sel data[10]=" + data[10] + ",Session data[11]=" + data[11] +
                        ",g data[12]=" + data[12] + ",linkFrequency data[13]=" + data[13]);
            }
            return StringUtility.bytesTochars(data, data.length);
        }
        return null;
    }

    @Override
    public byte[] getInputStatus() {
        byte[] result=null;
        if(!isPowerOn())return result;

        byte[] bytes=UhfExtendedProtocolParser.getInstance().getIOControlSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null)return result;

        result=UhfExtendedProtocolParser.getInstance().parseGetIOControlReceiveData(receiveData);
        return result;
    }

    @Override
    public synchronized int getPower() {
        if(!isPowerOn())return -1;

        byte[] bytes=uhfProtocolParse.getPowerSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return -1;

        int data=uhfProtocolParse.parseGetPowerData(receiveData);

        if(DEBUG){
            Log.d(TAG,"getPower() err :"+data);
        }

        return data;
    }

    @Override
    public synchronized int getProtocol() {
        if(!isPowerOn())return -1;
        byte[] bytes=uhfProtocolParse.getProtocolSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return -1;

        return uhfProtocolParse.parseGetProtocolData(receiveData);
    }

    @Override
    public synchronized int[] getPwm() {
        return !isPowerOn()
                ? null
                : null;
    }

    @Override
    public synchronized int[] getQTPara() {
        return !isPowerOn()
                ? null
                : null;
    }

    @Override
    public synchronized int getRFLink() {
        if(!isPowerOn())return -1;
        byte[] bytes=uhfProtocolParse.getRFLinkSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return -1;

        return uhfProtocolParse.parseGetRFLinkData(receiveData);
    }

    @Override
    public synchronized int getTemperature() {
        if (!isPowerOn()) return -1;
        byte[] bytes=uhfProtocolParse.getTemperatureSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return -1;

        return uhfProtocolParse.parseTemperatureData(receiveData);
    }

    @Override
    public int[] getTriggerWorkModePara() {
        int[] result=null;
        if(!isPowerOn())return result;

        byte[] bytes=UhfExtendedProtocolParser.getInstance().getTriggerWorkModeParaSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null)return result;

        result=UhfExtendedProtocolParser.getInstance().parseGetTriggerWorkModeParaReceiveData(receiveData);

        return result;
    }

    @Override
    public UhfIpConfig getUhfReaderIP() {
        if(!isPowerOn())return null;

        byte[] bytes=uhfProtocolParse.getReaderIpSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return null;

        return uhfProtocolParse.parseGetReaderIpData(receiveData);
    }

    @Override
    public synchronized String getVersion() {
        if(!isPowerOn())return null;

        byte[] bytes=uhfProtocolParse.getVersionSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return null;

        String vesionString=uhfProtocolParse.parseVersionData(receiveData);

        if(DEBUG){
            Log.d(TAG,"getVersion() vesionString:"+vesionString);
        }

        return vesionString;
    }

    @Override
    public int getWorkMode() {
        int result=-1;
        if(!isPowerOn())return result;

        byte[] bytes=UhfExtendedProtocolParser.getInstance().getWorkModeSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null)return result;

        result=UhfExtendedProtocolParser.getInstance().parseGetWorkModeReceiveData(receiveData);

        return result;
    }

    @Override
    public boolean init(Context context) {
        return init(config.getIP(),config.getPort());
    }

    public synchronized boolean init(String ip){
        // Keeps the stored port and replaces only the IP.
        return init(ip,config.getPort());
    }

    public synchronized boolean init(String ip,int port){
        // A null or empty ip, or a port below 1, throws IllegalArgumentException.
        if(ip==null || ip.isEmpty() || port<1){
            throw  new IllegalArgumentException();
        }

        // The address is stored before connecting, so it stays in config even if the connection
        // fails, and a later init(Context) retries the same target.
        config.setPort(port);
        config.setIP(ip);

        boolean isConnect=true;

        // The callback first sees CONNECTING, then exactly one of CONNECTED or DISCONNECTED,
        // depending on the result of connect.
        connectionStatus=ConnectionStatus.CONNECTING;
        if(callback!=null){
            callback.getStatus(connectionStatus,null);
        }

        // Blocks the calling thread until SocketManager reports success or failure. The instance
        // lock is held all that time, so other synchronized methods wait.
        isConnect=socketManage.connect(ip, port);

        if(DEBUG){
            Log.d(TAG,"init host="+ip+", port="+port+">>result="+isConnect);
        }

        if(!isConnect){
            connectionStatus=ConnectionStatus.DISCONNECTED;
            if(callback!=null){
                callback.getStatus(connectionStatus,null);
            }
            return false;
        }else{
            connectionStatus=ConnectionStatus.CONNECTED;
            if(callback!=null){
                callback.getStatus(connectionStatus,null);
            }
            return true;
        }
    }

    @Override
    public boolean killTag(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.getKillSendData(accessPwd,filterBank, filterStartaddr, filterLen,filterHexData);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);

        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseKillData(receiveData);
    }

    @Override
    public synchronized boolean lockMem(String accessPwd,String lockCode) {
        StringUtility.hexString2Chars(accessPwd);
        char[] password=new char[1];
        password[0]=0;
        StringUtility.hexString2Chars(lockCode);
        // Forwards with filterBank 1, filterStartaddr 0, filterLen 0 and an empty filterHexData.
        // lockCode is passed through.
        boolean data= lockMem(accessPwd, 1, 0, 0, "", lockCode);
        if(data){
            return data;
        }else {
            if(DEBUG){
                Log.d(TAG,"lockMem() err :"+data);
            }
            return false;
        }
    }

    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterStartaddr, int filterLen,String filterHexData, String lockCode) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.getLockSendData(accessPwd, filterBank, filterStartaddr, filterLen, filterHexData, lockCode);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        boolean data=uhfProtocolParse.parseLockData(receiveData);

        if(DEBUG){
            Log.d(TAG,"lockMem() err :"+data);
        }

        return data;
    }

    @Override
    public String readData(String  accessPwd, int memory,  int startaddr, int dataLen) {
        // Only a non-empty hexadecimal password is sent. Anything else returns null without contacting
        // the reader.
        if (!StringUtility.isEmpty(accessPwd) && StringUtility.isHexNumberRex(accessPwd)) {
            // The filter fields are fixed at bank 1, start 0, length 0 and data "00".
            return this.readData( accessPwd, 1, 0, 0,"00", memory, startaddr, dataLen);
        } else {
            return null;
        }
    }

    @Override
    public String readData(String accessPwd,  int filterBank,  int filterStartaddr,  int filterLen,String filterHexData, int memory,  int startaddr,int dataLen) {
        if(!isPowerOn())return null;

        byte[] bytes=uhfProtocolParse.getReadSendData(accessPwd, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return null;

        return uhfProtocolParse.parseReadData(receiveData);
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        if(!isPowerOn())return null;
        byte[] bytes=uhfProtocolParse.getInventorySingleTagSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return null;

        return uhfProtocolParse.parseInventorySingleTagData(receiveData);
    }

    @Override
    public boolean isEnableBeep() {
        if(!isPowerOn()) return false;
        byte[] bytes=uhfProtocolParse.getReaderBeepStatusSendData();
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;
        return uhfProtocolParse.parseGetReaderBeepStatusData(receiveData)==1?true:false;
    }

    @Override
    public synchronized boolean killTag(String accessPwd) {
        // Uses filter bank 0 with start 0, count 0 and data "00", unlike the other shorthand
        // overloads, which use bank 1.
        return killTag(accessPwd, 0, 0, 0, "00");
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        return socketManage.readTagFromBuffer();
    }

    @Override
    public boolean setAnt(byte[] value) {
        if(!isPowerOn())return false;

        byte[] outData=value;
        // A null array or one longer than 16 entries is rejected.
        if(outData==null || outData.length >16)return false;

        byte[]  bytes=new byte[16];

        // Shorter arrays are copied into a zero-filled 16-entry array, so missing antennas count
        // as off. For example, {1,0,1} becomes flags 0 and 2 on and all others off.
        if(outData.length<16){
            for(int i=0;i<outData.length;i++){
                bytes[i]=outData[i];
            }
            outData=bytes;
        }

        byte[] value1=new byte[2];

        // Only a value of exactly 1 sets a bit, so 2 or -1 counts as off. In the example {1,0,1},
        // value1[1] becomes 0x05 and value1[0] stays 0.
        if(outData[0]==1)value1[1]|=0x01;
        if(outData[1]==1)value1[1]|=0x02;
        if(outData[2]==1)value1[1]|=0x04;
        if(outData[3]==1)value1[1]|=0x08;
        if(outData[4]==1)value1[1]|=0x10;
        if(outData[5]==1)value1[1]|=0x20;
        if(outData[6]==1)value1[1]|=0x40;
        if(outData[7]==1)value1[1]|=0x80;

        if(outData[8]==1)value1[0]|=0x01;
        if(outData[9]==1)value1[0]|=0x02;
        if(outData[10]==1)value1[0]|=0x04;
        if(outData[11]==1)value1[0]|=0x08;
        if(outData[12]==1)value1[0]|=0x10;
        if(outData[13]==1)value1[0]|=0x20;
        if(outData[14]==1)value1[0]|=0x40;
        if(outData[15]==1)value1[0]|=0x80;

        // The first argument is fixed at 1, and the packed mask bytes follow it.
        byte[] dataOut=uhfProtocolParse.setAntSendData((char)1,value1);
        byte[] receiveData=socketManage.sendAndReceiveSync(dataOut);
        boolean data=false;
        if(receiveData == null || receiveData.length == 0) return data;

        return  uhfProtocolParse.parseSetAntData(receiveData);
    }

    @Override
    public boolean setAntWorkTime(byte ant, int time) {
        if(!isPowerOn())return false;
        if(time<10 || time>65535){
            throw new IllegalArgumentException("WorkTime error !");

        }

        byte[] bytes=UhfExtendedProtocolParser.getInstance().setAntWorkTimeSendData(ant,time);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;
        boolean data=UhfExtendedProtocolParser.getInstance().parseSetAntWorkTimeReceiveData(receiveData);

        if(DEBUG){
            Log.d(TAG,"setAntWorkTime() err :"+data);
        }

        return data;
    }

    @Override
    public boolean setCW(int value) {
        if(!isPowerOn())return false;
        byte[]bytes=uhfProtocolParse.setCWSendData((char)value);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetCWData(receiveData);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        this.callback=callback;
    }

    @Override
    public boolean setDestIP(UhfIpConfig ip) {
        if(!isPowerOn() || ip==null)return false;

        boolean result=false;
        byte[] bytes= UhfExtendedProtocolParser.getInstance().setReaderDestIpSendData(ip);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData!=null)
            result= UhfExtendedProtocolParser.getInstance().parseSetReaderDestIpData(receiveData);

        return result;
    }

    @Override
    public synchronized boolean setEPCAndTIDMode() {
        if (!isPowerOn()) return false;
        byte[] bytes = uhfProtocolParse.setEPCAndTIDModeSendData();
        byte[] receiveData = socketManage.sendAndReceiveSync(bytes);
        if (receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetEPCAndTIDModeData(receiveData);
    }




    @Override
    public synchronized boolean setEPCAndTIDUserMode(int ptr, int cnt) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setEPCAndTIDUserModeSendData(ptr, cnt);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetEPCAndTIDUserModeData(receiveData);
    }


    @Override
    public synchronized boolean setEPCMode() {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setEPCModeSendData();
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetEPCModeData(receiveData);
    }


    @Override
    public boolean setEPCAndTIDUserModeEx(int nEPCStartAddr, int nEPCLen, int nTIDStartAddr, int nTIDLen, int nUserLen) {
        return false;
    }

    @Override
    public synchronized boolean setFastID(boolean value) {
        if(!isPowerOn())return false;
        byte[] dataOut =uhfProtocolParse.setFastIdSendData(value?1:0);
        byte[] receiveData=socketManage.sendAndReceiveSync(dataOut);
        if(receiveData == null || receiveData.length == 0) return false;

        return  uhfProtocolParse.parseFastIdData(receiveData);
    }

    @Override
    public boolean setFilter(int btMemBank, int startAddress, int wordCount, String filter) {
        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.setFilterSendData((char)btMemBank,startAddress,wordCount,filter);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetFilterData(receiveData);

    }

    @Override
    public synchronized boolean setFreHop(float freHop) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setJumpFrequencySendData((int) (freHop * 1000));
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetJumpFrequencyData(receiveData);
    }

    @Override
    public synchronized boolean setFrequencyMode(int frequencyMode) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setFrequencyModeSendData(frequencyMode);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        boolean data=uhfProtocolParse.parseSetFrequencyModeData(receiveData);
        if(DEBUG){
            Log.d(TAG,"setFrequencyMode() err :"+data);
        }

        return data;
    }

    /**
     * The byte version is not part of the interface. Otherwise it behaves like the int version,
     * including the "err" debug label.
     */
    public synchronized boolean setFrequencyMode(byte frequencyMode) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setFrequencyModeSendData(frequencyMode);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        boolean data=uhfProtocolParse.parseSetFrequencyModeData(receiveData);

        if(DEBUG){
            Log.d(TAG,"setFrequencyMode() err :"+data);
        }

        return data;
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int Sel, int session, int g, int linkFrequency) {
        if (DEBUG) {
            Log.d(TAG, "target=" + target + ",action=" + action + ",t=" + t + ",q=" + q + ",startQ=" + startQ + ",minQ=" +
                    minQ + ",maxQ=" + maxQ + ",dr=" + dr + ",coding=" + coding + ", p=" + p + ",Sel=" + Sel + ",Session=" + session + ",g=" + g + ",linkFrequency=" + linkFrequency);
        }


        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.setGen2SendData((char)target,(char)action,(char) t,(char)q,
                (char)startQ,(char)minQ,(char)maxQ,(char)dr,(char)coding,(char)p,(char)Sel,(char)session,(char)g,(char)linkFrequency);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetGen2Data( receiveData);
    }


    /**
     * Only stores the values, with no validation and no reconnection. They take effect at the next
     * init(Context) or init(String) call.
     */
    public synchronized void setIPAndPort(String ip,int port){
        config.setPort(port);
        config.setIP(ip);
    }


    @Override
    public synchronized boolean setPower(int power) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setPowerSendData(power);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        boolean data=uhfProtocolParse.parseSetPowerData(receiveData);
        if(DEBUG){
            Log.d(TAG,"setPower() err :"+data);
        }

        return data;
    }


    @Override
    public synchronized boolean setProtocol(int protocol) {
        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.setProtocolSendData(protocol);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetProtocolData(receiveData);
    }

    @Override
    public synchronized boolean setPwm(int f, int duty) {
        return !isPowerOn()
                ? false
                : false;
    }

    @Override
    public synchronized boolean setQTPara(boolean b) {
        return !isPowerOn()
                ? false
                : false;
    }

    @Override
    public synchronized boolean setRFLink(int rfLink) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setRFLinkSendData(rfLink);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;
        return uhfProtocolParse.parseSetRFLinkData(receiveData);
    }

    @Override
    public boolean setRelayStatus(byte status) {
        if(!isPowerOn())return false;

        boolean result=false;
        byte[] bytes=UhfExtendedProtocolParser.getInstance().setIOControlSendData((byte)0x01,(byte)0x01,status);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData!=null)
            result=UhfExtendedProtocolParser.getInstance().parseSetIOControlReceiveData(receiveData);
        return result;
    }

    @Override
    public synchronized boolean setTagFocus(boolean b) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.setTagfocusSendData(b?(char)1:0);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseSetTagfocusData(receiveData);
    }

    @Override
    public boolean setTriggerWorkModePara(int triggerModel, int groupInterval, int singleInterval, int singleTime) {
        if(!isPowerOn())return false;

        boolean result=false;
        byte[]  bytes=UhfExtendedProtocolParser.getInstance().setTriggerWorkModeParaSendData(triggerModel,groupInterval,singleInterval,singleTime);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData!=null)
            result=UhfExtendedProtocolParser.getInstance().parseSetTriggerWorkModeParaReceiveData(receiveData);
        return result;
    }

    @Override
    public boolean setUhfReaderIP(UhfIpConfig ip) {
        if(!isPowerOn() || ip==null)return false;

        boolean result=false;

        byte[]  bytes=uhfProtocolParse.setReaderIpSendData(ip);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData!=null)
            result=uhfProtocolParse.parseSetReaderIpData(receiveData);

        return result;
    }

    @Override
    public boolean setWorkMode(int workModel) {
        if(!isPowerOn())return false;

        boolean result=false;
        byte[] bytes=UhfExtendedProtocolParser.getInstance().setWorkModeSendData(workModel);

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData!=null)
            result=UhfExtendedProtocolParser.getInstance().parseSetWorkModeReceiveData(receiveData);

        return result;
    }

    @Override
    public boolean softwareReset() {
        if(!isPowerOn())return false;
        if(DEBUG){
            Log.d(TAG, "resetUHFSoft begin");
        }
        byte[] bytes=uhfProtocolParse.getSetSoftResetSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        boolean data=uhfProtocolParse.parseSetSoftResetData(receiveData);
        if(DEBUG){
            Log.d(TAG, "resetUHFSoft emd");
        }

        return data;
    }

    @Override
    public synchronized boolean startInventoryTag() {
        return startInventoryTag(0, 0, 6);
    }

    private synchronized boolean startInventoryTag(int nSession,  int nMaskMem, int EPCLength) {
        // Starts continuous inventory. Unlike the other commands, it does not wait for a reply: it
        // only sends, then asks the socket manager to collect incoming tags in the background.
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.getStartInventoryTagSendData();

        boolean send=socketManage.send(bytes);
        // If the send fails, background reading is never started, so readTagFromBuffer gets
        // nothing new.
        if(!send)return false;

        boolean data=uhfProtocolParse.parseStartInventoryTagData(null);

        if(DEBUG){
            Log.d(TAG,"startInventory() err :"+data);
        }

        // Reading starts only when the parse step reports true, and that same value is returned.
        if(data){
            socketManage.startReading();
            return true;
        }else {
            return false;
        }
    }

    @Override
    public synchronized boolean stopInventory() {
        byte[]bytes=uhfProtocolParse.getStopInventorySendData();
        socketManage.sendWithoutReply(bytes);
        socketManage.stopReading();
        return  true;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd,  int filterBank, int filterStartaddr, int filterLen, String filterHexData, int readLock, int memory, int startaddr,  int range, byte[] mask) {
        return !isPowerOn()
                ? false
                : false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd,  int filterBank,  int filterStartaddr, int filterLen, String filterHexData , int memBank, int config, int action) {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.GBTagLockSendData(accessPwd,(char) filterBank,filterStartaddr,filterLen,filterHexData,(char) memBank,(char)config,(char) action);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        boolean data=uhfProtocolParse.parseGBTagLockData(receiveData);
        if(DEBUG){
            Log.d(TAG,"uhfGBTagLock() err :"+data);
        }

        return data;
    }

    @Override
    public synchronized boolean uhfGBTagLock(String accessPwd, int memBank, int config, int action) {
        // Forwards with filter bank 1, start 0, count 0 and data "00". memBank, config and action
        // pass through in that order.
        return uhfGBTagLock(accessPwd, 1, 0, 0, "00", memBank, config, action);
    }

    @Override
    public synchronized boolean uhfJump2Boot() {
        if(!isPowerOn())return false;

        byte[] bytes=uhfProtocolParse.uhfJump2BootSendData((char)1);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseUHFJump2BootData(receiveData);
    }


    @Override
    public synchronized boolean uhfStartUpdate() {
        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.uhfStartUpdateSendData();
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseUHFStartUpdateData(receiveData);
    }

    @Override
    public synchronized boolean uhfStopUpdate() {
        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.UHFStopUpdateSendData();

        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseUHFStopUpdateData(receiveData);
    }


    @Override
    public synchronized boolean uhfUpdating(byte[] data) {
        byte[] updata=new byte[64];
        if(data.length<64){
            for(int i=0;i<data.length;i++){
                updata[i]=data[i];
            }
        }else {
            for(int i=0;i<64;i++){
                updata[i]=data[i];
            }
        }

        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.uhfUpdatingSendData(updata);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseUHFUpdatingData(receiveData);
    }

    @Override
    public void update(Observable observable, Object o) {
        if(DEBUG){
            Log.d(TAG, "RFIDWithUHFNetworkMT update status="+o.toString());
        }
        ConnectionStatus status=(ConnectionStatus)o;
        if(status== ConnectionStatus.CONNECTED){
            connectionStatus=ConnectionStatus.CONNECTED;
        }else{
            connectionStatus=ConnectionStatus.DISCONNECTED;
        }
        if(callback!=null){
            callback.getStatus(status, null);
        }
    }

    @Override
    public boolean writeData(String accessPwd, int memory, int startaddr, int dataLen, String hexData) {
        // Only emptiness is checked here. Unlike readData, the password is not tested for hexadecimal
        // digits.
        if (!StringUtility.isEmpty(accessPwd) && !StringUtility.isEmpty(hexData)) {
            // The filter fields are fixed at bank 1, start 32, length 0 and data "00". The
            // short readData overload uses start 0 instead.
            return this.writeData( accessPwd, 1, 32, 0, "00", memory, startaddr, dataLen, hexData);
        } else {
            return false;
        }
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank,  int filterStartaddr,  int filterLen,String filterHexData,int memory,int startaddr,  int dataLen, String hexData) {
        if(!isPowerOn())return false;
        byte[] bytes=uhfProtocolParse.getWriteSendData(accessPwd,filterBank,filterStartaddr,filterLen,filterHexData,memory,startaddr,dataLen,hexData);
        byte[] receiveData=socketManage.sendAndReceiveSync(bytes);
        if(receiveData == null || receiveData.length == 0) return false;

        return uhfProtocolParse.parseWriteData(receiveData);
    }

    @Override
    public int getErrCode() {
        return 0;
    }

}
