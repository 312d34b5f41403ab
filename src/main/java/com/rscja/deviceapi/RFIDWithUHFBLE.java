/*
 * Adapts a Bluetooth LE UHF RFID reader to IUhfBle by keeping the Bluetooth link inherited from
 * BluetoothReader and passing tag commands to one of two module readers, NrfBleReader or
 * Stm32BleReader. Link events reach ConnectionStatusHandler. On CONNECTED it waits one second and
 * posts message 0 to the main-looper handler built in init, which picks a module from the BLE
 * hardware version and only then marks the state CONNECTED and tells the user callback. Incoming
 * bytes go through BleDataForwarder into the shared BluetoothDataAdapter, which also gives the
 * module sendData/sendAndWait and the cached mainboard version. init must run before connect, or
 * CONNECTED is passed straight through without choosing a module.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.deviceapi.module.NrfBleReader;
import com.rscja.deviceapi.module.Stm32BleReader;
import com.rscja.utility.LogUtility;

import java.util.ArrayList;
import java.util.List;

public class RFIDWithUHFBLE extends BluetoothReader implements IUhfBle {
    private final int defaultMode = 0;
    private final String logTag = "DeviceAPI_BLE";
    BluetoothDataAdapter dataAdapter = null;
    ConnectionStatusCallback<Object> statusCallback = null;
    private Context context2;
    /**
     * Gate for the command wrappers. The handler sets it to CONNECTED only after a module is
     * chosen; ConnectionStatusHandler sets every other status as soon as it arrives.
     */
    private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    /**
     * Module that receives every delegated command. It starts as NrfBleReader and is replaced only
     * by useNrfReader or useStm32Reader.
     */
    private IUhfBle reader;
    UhfLocator locator=null;
    Handler handler=null;
    /**
     * Version numbers parsed by selectReaderByVersion, for example [2,10]. Null means not read
     * yet. It is reset on each CONNECTED event, so the first inventory after a reconnect reads it
     * again.
     */
    private int[] mainboardVersion =null;
    /**
     * Lazy singleton: the synchronized method and the inner double check both guard creation, and
     * the private constructor forces callers through here.
     */
    public static synchronized RFIDWithUHFBLE getInstance() {
        if(instance==null){
            synchronized (RFIDWithUHFBLE.class){
                if (instance==null){
                    instance=new RFIDWithUHFBLE();
                }
            }
        }
        return instance;
    }

    private static RFIDWithUHFBLE instance = null;
    /**
     * Starts with the Nrf module, registers BleDataForwarder on the inherited data stream and
     * hands dataAdapter to the Nrf module, so the first module can both send and receive before
     * any version check.
     */
    private RFIDWithUHFBLE() {
        reader =NrfBleReader.getInstance();
        dataAdapter = new BluetoothDataAdapter();
        setOnDataChangeListener(new BleDataForwarder());
        NrfBleReader.getInstance().setBluetoothData(dataAdapter);//不管什么模块，传递dataAdapter给模块

    }
    @Override
    public boolean blockWriteData(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen, String hexData) {
        // Like every gated wrapper below, this returns the failure value (false, null or -1)
        // without calling the module unless connectionStatus is CONNECTED.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.blockWriteData(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen, hexData);
    }
    @Override
    public void connect(String serialPortPath, ConnectionStatusCallback<Object> callback) {
        // The callback is stored rather than handed to the base class; ConnectionStatusHandler
        // receives the raw link events and decides when the stored callback is told.
        statusCallback=callback;
        super.connect(serialPortPath, new ConnectionStatusHandler());
    }

    /**
     * Goes through ConnectionStatusHandler with the callback set by setConnectionStatusCallback, so
     * this reader's status follows the link.
     */
    @Override
    public void connect(String address) {
        connect(address, statusCallback);
    }

    @Override
    public boolean deleteAllTagToFlash() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.deleteAllTagToFlash();
    }

    @Override
    public boolean eraseData(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.eraseData(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen);
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockList, int lockType) {
        // Even building a lock code needs a live connection here; when disconnected, null is
        // returned instead of a code.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.generateLockCode(lockList, lockType);
    }

    @Override
    public int getAllTagTotalFromFlash() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getAllTagTotalFromFlash();
    }

    @Override
    public int getCW() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getCW();
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.getEPCAndTIDUserMode();
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] ptr, int[] cnt, int[] tidLen, int[] userLen) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getEPCAndTIDUserModeEx(ptr, cnt, tidLen, userLen);
    }

    @Override
    public int getFrequencyMode() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getFrequencyMode();
    }

    @Override
    public char[] getGen2() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.getGen2();
    }

    @Override
    public int getPower() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getPower();
    }

    @Override
    public int getProtocol() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getProtocol();
    }

    @Override
    public int[] getPwm() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.getPwm();
    }

    @Override
    public int[] getQTPara() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.getQTPara();
    }

    @Override
    public int getRFLink() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getRFLink();
    }

    @Override
    public int getReaderAwaitSleepTime() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getReaderAwaitSleepTime();
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.getTagDataFromFlash();
    }

    @Override
    public int getTemperature() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return -1;
        }
        return reader.getTemperature();
    }

    @Override
    public String getVersion() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.getVersion();
    }

    @Override
    public boolean init(Context context) {
        // A null context fails at once, without creating the handler or calling the base init.
        if(context==null){
            return false;
        }
        // Bound to the main looper, so module selection and the CONNECTED callback always run on
        // the main thread, whatever thread reported the link event.
        handler=new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(msg.what==0){
                    // Measures how long the hardware version query takes and logs it, since the
                    // query blocks the main thread while it runs.
                    long startTime = SystemClock.uptimeMillis();
                    String bleH = getBleHardwareVersion();
                    LogUtility.myLogV(logTag,"time="+(SystemClock.uptimeMillis() - startTime));
                    LogUtility.myLogV(logTag,"bleH=="+bleH);
                    // Only the exact string "nRF52832" selects the Nrf module; any other reply,
                    // including null, selects the STM32 module.
                    if ("nRF52832".equals(bleH)) {
                        useNrfReader();
                    } else {
                        useStm32Reader();
                    }

                    // connectionStatus changes before the callback is told CONNECTED, so reader
                    // calls made inside the callback already reach the module.
                    connectionStatus= ConnectionStatus.CONNECTED;
                    if(statusCallback!=null){
                        statusCallback.getStatus(ConnectionStatus.CONNECTED, msg.obj);
                    }
                }
            }
        };
        return super.init(context);
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.inventorySingleTag();
    }

    @Override
    public boolean isWorking() {
        // Not gated by connectionStatus: it asks whichever module is current, even while
        // disconnected.
        return reader.isWorking();
    }

    @Override
    public boolean killTag(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.killTag(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData);
    }

    @Override
    public boolean lockMem(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, String lockCode) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.lockMem(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, lockCode);
    }

    @Override
    public String readData(String accessPassword, int bank, int ptr, int cnt) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.readData(accessPassword, bank, ptr, cnt);
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.readTagFromBuffer();
    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.readTagFromBufferList();
    }

    @Override
    @Deprecated
    public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.readTagFromBufferList_EpcTidUser();
    }

    @Override
    public boolean setCW(int flag) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setCW(flag);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> statusCallback) {
        // Only stores the callback. It takes effect on the next link event, or on a later
        // connect(String), which reuses it.
        this.statusCallback=statusCallback;

    }

    @Override
    public boolean setEPCAndTIDMode() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setEPCAndTIDMode();
    }

    @Override
    public boolean setEPCAndTIDUserMode(int ptr, int cnt) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setEPCAndTIDUserMode(ptr, cnt);
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int tidPtr, int tidCnt, int userPtr, int userCnt, int userLength) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setEPCAndTIDUserModeEx(tidPtr, tidCnt, userPtr, userCnt, userLength);
    }

    @Override
    public boolean setEPCMode() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setEPCMode();
    }

    @Override
    public boolean setFastID(boolean flag) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setFastID(flag);
    }

    @Override
    public boolean setFilter(int area, int start, int length, String data) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setFilter(area, start, length, data);
    }

    @Override
    public boolean setFreHop(float freHop) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setFreHop(freHop);
    }

    @Override
    public boolean setFrequencyMode(int region) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setFrequencyMode(region);
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setGen2( target,  action,  t,  q,  startQ,  minQ,  maxQ,  dr,  coding,  p,  sel,  session,  g,  linkFrequency);
    }

    @Override
    public boolean setPower(int power) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setPower(power);
    }

    @Override
    public boolean setProtocol(int protocol) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setProtocol(protocol);
    }

    @Override
    public boolean setPwm(int level, int delay) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setPwm(level, delay);
    }

    @Override
    public boolean setQTPara(boolean shortDis) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setQTPara(shortDis);
    }

    @Override
    public synchronized boolean setR6Workmode(int r6_workmode) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setR6Workmode(r6_workmode);
    }

    @Override
    public boolean setRFLink(int rfLink) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setRFLink(rfLink);
    }

    @Override
    public boolean setReaderAwaitSleepTime(int time) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setReaderAwaitSleepTime(time);
    }

    @Override
    public boolean setTagFocus(boolean flag) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.setTagFocus(flag);
    }

    @Override
    public boolean startInventoryTag() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        // Refuses a second start while the current module reports it is already inventorying; the
        // message is only logged.
        if(isWorking()){
            LogUtility.myLogErr(logTag,"正在盘点中!");
            return false;
        }
        // May switch modules before starting. After a reconnect the mainboard version is null, so
        // this re-reads it and can override the module picked from the BLE hardware version.
        selectReaderByVersion();
        return reader.startInventoryTag();
    }

    public synchronized boolean startLocation(Context context, String epc, int bank, int mask, IUHFLocationCallback callback) {
        // Each call builds a new UhfLocator bound to this reader and keeps only the newest in
        // locator, which stopLocation uses. There is no connection check here.
        locator=new UhfLocator(context,this);
        return locator.start(epc, bank, mask, callback);

    }

    @Override
    public synchronized boolean stopInventory() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.stopInventory();
    }

    public synchronized boolean stopLocation() {
        // Stops the most recent locator if one was started and returns true in every case.
        if(locator!=null){
            locator.stop();
        }
        return true;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int readLock, int memory, int startaddr, int range, byte[] mask) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfBlockPermalock(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, readLock, memory, startaddr, range, mask);
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int memBank, int config, int action) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfGBTagLock(accessPassword, memBank, config, action);
    }

    @Override
    public boolean uhfJump2Boot() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfJump2Boot();
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfJump2BootSTM32();
    }

    @Override
    public boolean uhfStartUpdate() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfStartUpdate();
    }

    @Override
    public boolean uhfStopUpdate() {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfStopUpdate();
    }

    @Override
    public boolean uhfUpdating(byte[] data) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfUpdating(data);
    }
    @Override
    public boolean writeData(String accessPassword, int bank, int ptr, int cnt, String data) {
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.writeData(accessPassword, bank, ptr, cnt, data);
    }


    /**
     * Receives raw link events from the base class, sitting between the link and both the user
     * callback and the current module.
     */
    class ConnectionStatusHandler implements ConnectionStatusCallback{
        @Override
        public void getStatus(ConnectionStatus status, Object device) {
            LogUtility.myLogDebug(logTag,"getStatus status="+status);
            if(status==ConnectionStatus.CONNECTED){

                // Clearing the version forces selectReaderByVersion to query it again on the next
                // inventory, since a different device may now be connected.
                mainboardVersion=null;
                //连接成功后等待一段时间
                SystemClock.sleep(1000);
                // Message 0 picks the module and then reports CONNECTED on the main looper.
                if(handler!=null){
                    handler.sendMessage(handler.obtainMessage(0, device));
                    // Returning here leaves connectionStatus unchanged and skips the module's own
                    // getStatus; the handler message sets CONNECTED later.
                    return;
                }
            }
            // All other statuses, and CONNECTED when init was never called, take effect at once:
            // the state is set first, then the user callback, then the module if it implements
            // ConnectionStatusCallback.
            connectionStatus=status;
            if(statusCallback!=null){
                statusCallback.getStatus(status, device);
            }

            if(reader instanceof ConnectionStatusCallback) {
                ((ConnectionStatusCallback)reader).getStatus(status, device);
            }
        }
    }

    /**
     * 把接收到的数据转发给子模块
     */
    class BleDataForwarder implements OnDataChangeListener{
        @Override
        public void receive(byte[] data) {
            // Bytes are dropped when no module has registered a listener on the adapter, for
            // example right after useStm32Reader cleared it.
            if(dataAdapter!=null){
                if(dataAdapter.listener!=null){
                    dataAdapter.listener.receive(data);
                }

            }
        }
    }
    /**
     * 为模块提供蓝牙数据收发接口
     */
    class BluetoothDataAdapter implements IBluetoothData{
        private boolean enabled = false;
        /**
         * Set by the current module through setOnBleDataChangeListener and read by
         * BleDataForwarder for every incoming packet.
         */
        OnBleDataChangeListener listener=null;
        @Override
        public boolean send(byte[] data) {
            // Sends through the inherited Bluetooth link without waiting for a reply.
            return sendData(data);
        }

        @Override
        public byte[] sendAndReceive(byte[] cmd, int timeout) {
            // Sends the command and blocks for a reply, up to the given timeout, using the
            // inherited sendAndWait.
            return sendAndWait(cmd,timeout);
        }

        @Override
        public void setOnBleDataChangeListener(OnBleDataChangeListener listener) {
            this.listener=listener;
        }

        @Override
        public int[] getMainboardVersion() {
            // Returns the shared array itself. It is null until selectReaderByVersion parses a
            // version, and again after each CONNECTED event.
            return mainboardVersion;
        }
    }

    private void selectReaderByVersion() {
        // Runs only once per connection, because a parsed version stays cached until the next
        // CONNECTED event.
        if(mainboardVersion==null) {
            // Shortens the inherited timeout to 300 for up to three getSTM32Version attempts, then
            // restores it to 1000, so a silent board costs about 0.9 s instead of 3 s.
            timeout=300;
            for(int i=0;i<3;i++) {
                String version = getSTM32Version();
                LogUtility.myLogV(logTag, "adapterBle " + "version=" + version);
                if (version != null && version.length() > 0) {
                    // Parses a reply such as "V2.10": lowercased to "v2.10", the "v" removed to
                    // give "2.10", split on dots into ["2","10"], then stored as [2,10].
                    String[] vv = version.toLowerCase().replace("v", "").split("\\.");
                    LogUtility.myLogV(logTag, "adapterBle " + "data=" + vv);
                    if (vv.length > 0) {
                        mainboardVersion = new int[vv.length];
                        for (int j = 0; j < vv.length; j++) {
                            mainboardVersion[j] = Integer.parseInt(vv[j]);
                        }
                        // Stops retrying at the first non-empty reply that parses.
                        break;
                    }
                }
            }
            timeout=1000;
            if(mainboardVersion!=null){
                // The Nrf module is kept when the major version is 2 and the minor version is 7–13
                // or 20–29. For example, [2,10] and [2,25] choose Nrf; [2,15] and [3,10] choose
                // STM32.
                if(mainboardVersion[0]==2 && ((mainboardVersion[1]<=13 && mainboardVersion[1]>=7) ||(mainboardVersion[1]>=20 && mainboardVersion[1]<=29))){
                    useNrfReader();
                }else{
                    useStm32Reader();
                }
            }else{
                // When no version could be read after three tries, the Nrf module is used.
                useNrfReader();
            }
        }

    }

    private  void useNrfReader(){
        LogUtility.myLogV(logTag,"RFIDWithUHFBLEN52");
        // Does nothing when the Nrf module is already current, so repeated calls don't re-wire the
        // adapter.
        if(!(reader instanceof NrfBleReader)){
            LogUtility.myLogV(logTag,"RFIDWithUHFBLEN52++++");
            reader = NrfBleReader.getInstance();
            // Hands the shared adapter to the Nrf module again, because after an STM32 period the
            // adapter's listener may be empty.
            NrfBleReader.getInstance().setBluetoothData(dataAdapter);//不管什么模块，传递dataAdapter给模块
        }
    }
    private  void useStm32Reader() {
        LogUtility.myLogDebug(logTag, "RFIDWithUHFBLEN51");
        // Does nothing when the STM32 module is already current.
        if (!(reader instanceof Stm32BleReader)) {
            LogUtility.myLogDebug(logTag, "RFIDWithUHFBLEN51++++");
            reader= Stm32BleReader.getInstance();
            // Clears the listener the Nrf module left on the adapter before handing it over, so
            // incoming bytes stop reaching the Nrf module and are dropped until the STM32 module
            // sets its own listener.
            dataAdapter.setOnBleDataChangeListener(null);
            Stm32BleReader.getInstance().setBluetoothData(dataAdapter);//不管什么模块，传递dataAdapter给模块

        }
    }



    @Override
    public boolean eraseData(String accessPassword, int bank, int ptr, int cnt) {
        // Unfiltered short form: same CONNECTED gate, and the arguments are passed to the current
        // module unchanged.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.eraseData(accessPassword, bank, ptr, cnt);
    }

    @Override
    public boolean killTag(String accessPassword) {
        // Unfiltered kill that uses only the access password; it fails with false while
        // disconnected.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.killTag(accessPassword);
    }

    @Override
    public boolean lockMem(String accessPassword, String lockCode) {
        // Unfiltered lock that applies a lock code, such as one from generateLockCode, to the tag
        // in range.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.lockMem(accessPassword, lockCode);
    }

    @Override
    public String readData(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen) {
        // Filtered read: the filter bank, start, length and hex data select the tag, and the
        // memory, start address and length select the data; null while disconnected.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return null;
        }
        return reader.readData(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen);
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memBank, int config, int action) {
        // Filtered form of uhfGBTagLock with the same memory bank, config and action arguments.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.uhfGBTagLock(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, memBank, config, action);
    }

    @Override
    public boolean writeData(String accessPassword, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen, String hexData) {
        // Filtered write that mirrors the filtered readData arguments plus the hex data to write;
        // false while disconnected.
        if(connectionStatus!=ConnectionStatus.CONNECTED){
            return false;
        }
        return reader.writeData(accessPassword, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen, hexData);
    }
}
