/*
 * Base class for a device channel, whose subclasses supply the transport: open, close, connect,
 * read and write. Every reply wait starts a fresh reader thread running PacketReceiveTask, which
 * stores the packet and sets packetReceived. The calling thread polls that flag once per
 * millisecond until it is set, a pass budget runs out, or needQuit is set. receiveCommandResult
 * builds on this wait to poll a busy device (reply 35) and to join multi-chunk replies (reply 54).
 * A firmware upgrade is loaded with setData and then run by connectDevice, which walks
 * type-length-value records and tracks progress in upgradeIndex and remainingLength.
 */
package com.gardazo.xpos;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.util.Arrays;
import java.util.Set;

public abstract class PosChannel {


    /**
     * Written by the reader thread and polled by the waiting loop; clear() resets both before each
     * wait starts.
     */
    private boolean packetReceived = false;
    private boolean crcError = false;
    /**
     * Set by another thread to abort a wait in progress, and set to true by the wait itself when
     * it times out.
     */
    private boolean needQuit = false;
    private int timeout = 10;
    private Packet receivedPacket = null;
    /**
     * Cleared by every send, set to true just before an upgrade record of type 0x11 is written,
     * and cleared again after connectDevice.
     */
    private boolean update = false;

    protected QPOSService qposService;
    protected DspFingerPrint fingerPrint;
    private boolean receiver = true;
    private boolean autoBondBeforeConnect = true;
    private int bondTime = 20;
    private boolean writing = false;
    /**
     * Seconds added to each reply wait in receiveCommandResult; with 5 and extraSeconds 10 the
     * first wait is 15 seconds.
     */
    private int baseTimeout = 5;
    private Command2 lastCommand = null;
    private Context mContext;
    private boolean usbMode = false;
    private int connectAttempts = 0;
    private int connectCount = 1;
    private boolean needRemoveBond = true;
    private boolean dataComplete;
    protected boolean audioControl = true;
    protected void setAddress(String address) {
    }

    protected void setAudioControl(boolean flag) {
        audioControl = flag;
    }

    protected boolean getAudioControl() {
       return audioControl;
    }

    protected void onReceiveEnd() {
    }
    protected Set<BluetoothSocket> getConnectedSocketList(){
        return null;
    };

    protected void setOpenReceiver(boolean flag) {
    }

    protected int getConnectCount() {
        return this.connectCount;
    }
    protected void setConnectCount(int connectCount) {
        this.connectCount = connectCount;
    }

    protected void setNeedRemoveBond(boolean isNeedRemoveBond) {
        this.needRemoveBond = isNeedRemoveBond;
    }

    protected boolean isNeedRemoveBond() {
        return this.needRemoveBond;
    }

    protected int getConnectAttempts() {
        return connectAttempts;
    }

    protected void setConnectAttempts(int attempts) {
        connectAttempts = attempts;
    }

    protected boolean isWriting() {
        return writing;
    }

    protected void setWriting(boolean isWriting) {
        writing = isWriting;
    }

    protected Context getContext() {
        return mContext;
    }

    protected boolean isUsb() {
        return usbMode;
    }
    protected void setUsb(boolean isUsb) {
        usbMode = isUsb;
    }


    protected boolean setContext(Context context) {
        mContext = context;
        return true;
    }

    protected int getBondTime() {
        return bondTime;
    }

    protected void setBondTime(int bondtime) {
        bondTime = bondtime;
    }

    protected boolean isAutoBondBeforeConnect() {
        return this.autoBondBeforeConnect;
    }

    protected void setAutoBondBeforeConnect(boolean autoBondBeforeConnect) {
        this.autoBondBeforeConnect = autoBondBeforeConnect;
    }

    public boolean isReceiver() {
        return this.receiver;
    }

    public void setReceiver2(boolean isReceiver) {
        Log2.i("setReceiver;;;;;;;;;;;;;;;;;; " + isReceiver);
        this.receiver = isReceiver;
    }
    /**
     * Only the polling loop in receiveCommandResult reads this flag, and nothing here resets it,
     * so it stays set until the caller clears it.
     */
    private boolean cancelFlag;
    public void setCancelFlag(boolean cancelTradeFlag) {
        Log2.i("setCancelWait;;;;;;;;;;;;;;;;;; " + cancelTradeFlag);
        this.cancelFlag = cancelTradeFlag;
    }

    protected boolean isUpdate() {
        return update;
    }
    protected void setUpdate(boolean update) {
        this.update = update;
    }
    protected abstract boolean isConnected();

    //协议逻辑
    public abstract boolean open();

    public abstract void  close();

    protected abstract void destroy();

    /**
     * Runs at the start of every wait, so a quit request made before the wait began is erased;
     * only a request made during the wait aborts it.
     */
    private void clear() {
        setNeedQuit(false);
        receivedPacket = null;
        setCrcError(false);
        packetReceived = false;
        receivedData = new byte[0];
    }

    public boolean isCrcError() {
        return crcError;
    }

    public void setCrcError(boolean crcError) {
        this.crcError = crcError;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isNeedQuit() {
        return needQuit;
    }

    public void setNeedQuit(boolean needQuit) {
        this.needQuit = needQuit;
    }

    protected abstract String getAddress();

    protected abstract void connect(String address);

    public abstract byte[] read();

    public abstract void write(byte[] buffer);


    /**
     * Raw bytes of the last read, returned unchecked by receiveUpgradeData.
     */
    private byte[] receivedData = new byte[0];
    /**
     * setData sets totalLength and remainingLength to the payload size, and each record subtracts
     * its 3 header bytes plus its value, so remainingLength stays equal to upgradeData.length -
     * upgradeIndex.
     */
    private int totalLength;
    private int remainingLength = 0;
    private byte[] upgradeData = new byte[0];
    private int upgradeIndex = 0;
    private int updateTime = 10;


    protected QPOSService.BTCONNTYPE connType = QPOSService.BTCONNTYPE.AUTO;

    /**
     * If receivePacket throws, packetReceived stays false, so the waiting loop runs until its
     * timeout or quit flag.
     */
    private class PacketReceiveTask implements Runnable {

        @Override
        public void run() {
            try {
                receivedPacket = receivePacket();
                packetReceived = true;

                Log2.d("receivePacketOk====true");
            } catch (Exception e) {
                e.printStackTrace();
                Log2.i("Vpos: receivePacket Exception");
            }
        }
    }

    /**
     * Keeps the raw bytes in receivedData before wrapping them, so receiveUpgradeData can return
     * them without any CRC check; a null or empty read is only logged.
     */
    private Packet receivePacket() {
        Log2.i("receivePacket====");
        byte[] bytes = read();

        receivedData = bytes;
        if (null == bytes || bytes.length == 0) {
            Log2.i("receivePacket====b == null");
        }
        return new Packet(bytes);
    }

    /**
     * Integer percentage of upgrade bytes consumed: upgradeIndex 512 of totalLength 2048 gives
     * 0.25 * 100 = 25, and 0 before setData has run.
     */
    protected int getUpgradeProgress(){
        return totalLength == 0 ? 0 : (int)(((float)upgradeIndex / totalLength) * 100);
    }


    private void sendBytes(byte[] data) {
        write(data);
    }

    /**
     * Clears the writing and update flags and records the command before writing its bytes through
     * the subclass's write.
     */
    public void sendCommand(Command2 command) {
        setWriting(false);
        setUpdate(false);
        lastCommand = command;

        sendBytes(command.getBytes());
    }
    /**
     * Same as sendCommand for raw bytes, but lastCommand is left unchanged.
     */
    protected void sendData(byte[] paras){
        setWriting(false);
        setUpdate(false);
        sendBytes(paras);
    }

    /**
     * Returns a Response only for a non-empty packet with a valid CRC; a CRC failure sets crcError
     * and returns null, and an empty packet or a timeout also returns null.
     */
    private Response receiveCommand(int seconds) {
        Response response = null;
        clear();
        Thread reader = new Thread(new PacketReceiveTask());
        reader.start();
        // Each pass sleeps about 1 ms, so 5 seconds gives 5000 passes, and longer in practice when
        // sleeps overrun.
        int passesLeft = seconds * 1000;

        while (true) {
            if (packetReceived) {
                if (receivedPacket != null && receivedPacket.getBytes().length != 0) {
                    if (receivedPacket.isCrcValid()) {
                        response = new Response(receivedPacket);
                        setCrcError(false);
                    } else {// crc error
                        Log2.i("Vpos: read packet crc error");
                        setCrcError(true);
                    }

                } else {
                    Log2.i("[Vpos] receiveCommand: Packet no content");
                }

                break;
            } else {
                --passesLeft;
                sleepMs(1);
                // On timeout or quit the flag is set to true and the reader is interrupted and
                // joined, so no reader thread outlives this call.
                if (passesLeft == 0 || isNeedQuit()) {
                    Log2.i("[Vpos] receiveCommand: timeout: " + isNeedQuit() + ", tie: " + passesLeft);
                    setNeedQuit(true);

                    try{
                        reader.interrupt();
                        reader.join();
                    }catch (Exception e){
                        // join throws only if this thread is interrupted, and then the still-null
                        // response is returned at once.
                        return response;
                    }
                    Log2.i("--------------receiveCommand-----------");
                    break;
                }
            }
        }

        return response;
    }

    /**
     * Applies the same CRC rule to bytes the caller already holds, without a reader thread; an
     * empty packet returns null and leaves crcError unchanged.
     */
    protected Response parsePacket(byte[] bytes){
        Packet packet = new Packet(bytes);
        Response response = null;
        if (packet != null && packet.getBytes().length != 0) {
            if (packet.isCrcValid()) {
                response = new Response(packet);
                Log2.i("[READ:" + ByteUtils.byteArray2Hex(response.getPacketBytes())+"]");
                setCrcError(false);
            } else {// crc error
                Log2.i("Vpos: read packet crc error");
                setCrcError(true);
            }

        }

        return response;
    }

    /**
     * Waits baseTimeout + extraSeconds seconds for a reply, then handles two reply kinds. Reply 35
     * means keep polling with command 34. Reply 54 means more chunks follow, collected with command
     * 54.
     * onReceiveEnd() and setReceiver2(true) run on the normal exit and on any exception.
     */
    public Response receiveCommandResult(int extraSeconds) {
        Response response = null;



        try {
            // Timing example: baseTimeout 5 and extraSeconds 10 allow 15 seconds for the first
            // reply.
            response = receiveCommand(baseTimeout + extraSeconds);
            if (response == null) {
                Log2.i("[Vpos] receiveCommandWaitResult time out");
                if (response == null) {
                    setReceiver2(true);
                    onReceiveEnd();
                    Log2.w("receiveCommandWaitResult(1)setReceiver(true);");
                    return response;
                }
            }
            setNeedQuit(false);
            // passesLeft counts loop passes, not milliseconds, since each pass also sends a query
            // and waits up to extraSeconds + 13 + baseTimeout seconds for it.
            int passesLeft = (baseTimeout + extraSeconds) * 1000;

            Log2.i("主动取消标志 cancelTradeFlag" +cancelFlag);
            // Polling stops as soon as setCancelFlag(true) is seen, leaving response as the last
            // reply 35.
            while (response.getCommandId() == 35 && (!cancelFlag)) {
                Log2.i("uc.commandID--查询等待等待中");
                // Mirrors the service's waiting state into its waiting-query flag on every pass,
                // so the service sees whether a query is in progress while a command is waiting.
                if(qposService.isWaitingCommand()){//1620执行中
                    Log2.i("1620执行中 ， 开始查询");
                    qposService.setWaitingQuery(true);

                }else{
                    qposService.setWaitingQuery(false);

                }
                passesLeft = passesLeft - 1;
                sleepMs(1);
                if (passesLeft == 0) {
                    response = null;

                    break;
                }
                if (isNeedQuit()) {
                    response = null;

                    break;
                }

                // Asks again with id 34; the wait for the answer is extraSeconds + 13 +
                // baseTimeout, which is 28 seconds with 10 and 5.
                Command2 pollCommand = new Command2(34, 0, 0, 15);
                sendCommand(pollCommand);

                response = null;
                response = receiveCommand(extraSeconds + 13 + baseTimeout);
                // This return skips the onReceiveEnd() and setReceiver2(true) calls at the end of
                // the method.
                if (response == null && qposService.isQueryWaitEnded()) {
                    return null;
                }

                // On an unanswered poll, unless cancelled, one last id 34 query with final
                // argument 12 gets only 2 seconds, and the loop ends whatever arrives; a reply 35
                // then becomes the result.
                if (response == null) { //第二次查询等待
                    if (cancelFlag)
                        break;

                    Command2 lastPollCommand = new Command2(34, 0, 0, 12);
                    sendCommand(lastPollCommand);

                    response = null;
                    response = receiveCommand(2);
                    break;
                }
            }

            // The params of every chunk, starting with this first reply, are joined into one
            // buffer and returned as one response.
            if (response != null && response.getCommandId() == 54) {

                int firstCode = response.getCommandCode();
                int firstSubCode = response.getCommandSubCode();
                // Starts at 20480 bytes, or at the first reply's length if that is larger, and
                // holds the first reply's params.
                byte[] joined = new byte[Math.max(20480, response.length())];
                System.arraycopy(response.getParams(0,response.length()), 0, joined, 0, response.length());

                int joinedLength = response.length();

                // 15000 passes of 10 ms each, about 150 seconds of sleep on top of each chunk's
                // own wait.
                passesLeft = 150 * 100;
                while (response.getCommandId() == 54) {

                    passesLeft = passesLeft - 1;
                    sleepMs(10);
                    if (passesLeft == 0) {
                        response = null;

                        break;
                    }
                    if (isNeedQuit()) {
                        response = null;

                        break;
                    }
                    Command2 nextChunkCommand = new Command2(54, 0, 0, 15);
                    sendCommand(nextChunkCommand);

                    response = null;
                    // Each chunk may take baseTimeout + 15 seconds, which is 20 seconds with the
                    // default baseTimeout.
                    response = receiveCommand(baseTimeout + 15);

                    if (response == null) {
                        break;
                    } else {
                        // Growth example: a 3000-byte chunk arriving with 19000 of 20480 bytes
                        // used does not fit in 1480, so the buffer becomes max(40960, 22000) =
                        // 40960.
                        if (response.length() > joined.length - joinedLength) {
                            joined = Arrays.copyOf(joined, Math.max(joined.length * 2, joinedLength + response.length()));
                        }
                        // The append comes before the loop test, so the params of the final reply,
                        // whose id is no longer 54, are joined as well.
                        System.arraycopy(response.getParams(0, response.length()), 0, joined, joinedLength, response.length());
                        joinedLength = joinedLength + response.length();

                    }
                }
                // A timeout, quit or missing chunk leaves response null, and every collected chunk
                // is dropped.
                if (response != null) {

                    byte[] result = new byte[joinedLength];
                    System.arraycopy(joined, 0, result, 0, joinedLength);

                    // A synthetic packet: id 36 with the first reply's code and subcode, the
                    // joined params trimmed to joinedLength, and a fresh CRC so the Response built
                    // from it passes the same checks.
                    receivedPacket = new Packet(joined.length);
                    receivedPacket.setCommandId((byte) 36);
                    receivedPacket.setCommandCode((byte) firstCode);
                    receivedPacket.setCommandSubCode((byte) firstSubCode);
                    receivedPacket.setTimeout((byte) 15);
                    receivedPacket.setParams(result);
                    receivedPacket.computeCrc();
                    response = new Response(receivedPacket);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            Log2.i("Vpos: receiveCommandWaitResult Exception");
        }
        onReceiveEnd();
        setReceiver2(true);
        Log2.w("receiveCommandWaitResult(2)");
        return response;
    }
    /**
     * Catching InterruptedException clears the thread's interrupt status, so an interrupt never
     * ends the calling loops early.
     */
    private static void sleepMs(int msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
            Log2.i("Vpos sleepMs: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Number of leading bytes that setData drops before the record data.
     */
    private static final int RESULT_IDX = 32;

    /**
     * Drops the first 32 bytes: 1056 bytes of input leave a 1024-byte payload, copied from offset
     * 32. Input shorter than 32 bytes makes the array size negative and throws. setData also
     * resets upgradeIndex, so it must run before connectDevice.
     */
    public void setData(byte[] data) {
        int packlen = data.length-RESULT_IDX;
        upgradeData = new byte[packlen];

        System.arraycopy(data,RESULT_IDX,upgradeData,0,packlen);

        this.totalLength = packlen;
        this.remainingLength = packlen;
        Log2.i("data len:" + this.remainingLength);
        upgradeIndex = 0;

    }
    /**
     * Runs the whole record walk, then always closes the channel, reconnects with an empty address
     * and clears the update flag, whatever the result.
     */
    protected UpgradeResult connectDevice(String address, boolean isUsb) {
        UpgradeResult result = UpgradeResult.FAIL;
        result = upgrade(null, 0, address, isUsb);
        close();
        connect("");
        setUpdate(false);
        return result;

    }


    /**
     * Uses the same reader thread and millisecond polling as receiveCommand but returns the raw
     * bytes unchecked; a timeout or quit gives an empty array and leaves needQuit set.
     */
    public byte[] receiveUpgradeData(int seconds) {
        byte[] received = new byte[0];
        clear();
        Thread reader = new Thread(new PacketReceiveTask());
        reader.start();
        int passesLeft = seconds * 1000;

        while (true) {
            if (packetReceived) {
                received = receivedData;
                break;
            } else {
                --passesLeft;
                sleepMs(1);
                // Unlike receiveCommand, a timeout here is also written to the log file.
                if (passesLeft == 0 || isNeedQuit()) {
                    Log2.i("[Vpos] receiveUpgradeData: timeout");
                    LogFileConfig.getInstance().writeLog("[Vpos] receiveUpgradeData: timeout");
                    setNeedQuit(true);
                    reader.interrupt();
                    try {
                        reader.join();
                    } catch (InterruptedException ex) {
                    }
                    Log2.i("[Vpos] receiveUpgradeData: timeout end");
                    break;

                }
            }
        }
        return received;
    }

    public int getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(int updatetime) {
        this.updateTime = updatetime;
    }

    /**
     * upgrade returns FAIL on bad records, failed reads or failed opens. PACKED_ERROR and LOWPOWER
     * come from the 0x12 reply, USBRECONNECT from a failed USB open, and SUCCESS when the payload
     * is used up. AGAIN is not returned by the shown code.
     */
    public enum UpgradeResult {
        SUCCESS,
        FAIL,
        LOWPOWER,
        PACKED_ERROR,
        AGAIN,
        USBRECONNECT;
    }

    private UpgradeResult upgrade(byte[] dataList, int num, String address, boolean isUsb) {
        Log2.e("Vpos UpgradeProcess address: " + address);

        // The loop ends only through a return: a failing record or SUCCESS.
        while ((true)) {

            // each record: one type byte, two length bytes, then the value
            if (upgradeIndex < 0 || upgradeData.length - upgradeIndex < 3) {
                Log2.e("Vpos Upgrade: record header out of range");
                return UpgradeResult.FAIL;
            }
            // The type is read as a signed byte. The two length bytes are decoded by
            // ByteUtils.bytesToInt.
            int type = upgradeData[upgradeIndex];
            byte[] lengthBytes = new byte[] {upgradeData[upgradeIndex + 1], upgradeData[upgradeIndex + 2]};
            int length = ByteUtils.bytesToInt(lengthBytes);
            // The value must fit in what is left after its header: at index 100 of a 200-byte
            // payload, at most 97 bytes are allowed.
            if (length < 0 || length > upgradeData.length - upgradeIndex - 3) {
                Log2.e("Vpos Upgrade: record length out of range: " + length);
                return UpgradeResult.FAIL;
            }
            byte[] value = new byte[length];

            try{
                System.arraycopy(upgradeData, upgradeIndex + 3, value, 0, length);
            }catch(Exception e){
                if(e instanceof ArrayIndexOutOfBoundsException){

                }
            }
            Log2.i("g_UpgPackDataIndex: " + upgradeIndex + "T: "
                    + type + " ,L: " + length + " ,V: "
                    + ByteUtils.byteArray2Hex(value));

            // A record with a 4-byte value at index 0 moves the index to 7 and lowers
            // remainingLength by 7.
            upgradeIndex += (3 + length);
            remainingLength -= (3+length);
            Log2.i("开始升级-----------");
            // A type not listed here is skipped; only its bytes are consumed.
            switch (type) {
                case 0x01:
                    Log2.i("升级Waitting Connection ...");
                    if (isUsb)
                        LogFileConfig.getInstance().writeLog("升级Waitting Connection ...");
                    try {
                        // Waits up to 5 seconds for any bytes, and the reply itself is ignored.
                        receiveUpgradeData(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogFileConfig.getInstance().writeLog("握手断开");
                        return UpgradeResult.FAIL;
                    }
                    break;
                case 0x12:
                    Log2.i("开始升级");
                    if (isUsb)
                        LogFileConfig.getInstance().writeLog("开始升级");

                    setUpdate(false);
                    write(value);
                    if(isUsb){
                        LogFileConfig.getInstance().writeLog("Write: " + ByteUtils.byteArray2Hex(value));
                    }

                    try {
                        byte[] data = receiveUpgradeData(5);

                        Log2.i("Read: " + ByteUtils.byteArray2Hex(data));
                        if(isUsb)
                            LogFileConfig.getInstance().writeLog("Read: " + ByteUtils.byteArray2Hex(data));
                        // An empty reply or 0x24 at offset 3 lets the walk go on. A reply shorter
                        // than 4 bytes but not empty throws at data[3], which the catch turns into
                        // FAIL.
                        if (data.length == 0 || data[3] == 0x24) {

                        } else {
                            // 0x27 at offset 3 gives PACKED_ERROR, and any other value gives
                            // LOWPOWER.
                            if (data[3] == 0x27) {//包验证失败
                                if(isUsb)
                                    LogFileConfig.getInstance().writeLog("包验证错误");
                                return UpgradeResult.PACKED_ERROR;
                            }
                            Log2.e("0x12电量低!");

                            return UpgradeResult.LOWPOWER;
                        }
                    } catch (Exception e) {
                        Log2.e("0x12升级失败 ...");
                        if(isUsb) {
                            LogFileConfig.getInstance().writeLog(e.toString());
                            LogFileConfig.getInstance().writeLog("0x12升级失败");
                        }
                        return UpgradeResult.FAIL;
                    }
                    break;
                case 0x11:
                    // The update flag stays true until the next send or the end of connectDevice.
                    setUpdate(true);

                    if (isUsb) {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Together with the 2 ms sleep above, the write comes about one second after
                    // the record is read, on both transports.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    write(value);

                    if(isUsb)
                        LogFileConfig.getInstance().writeLog("Write: " + ByteUtils.byteArray2Hex(value));
                    try {
                        byte[] data = receiveUpgradeData(10);
                        Log2.i("Read: " + ByteUtils.byteArray2Hex(data));
                        if(isUsb)
                            LogFileConfig.getInstance().writeLog("Read: " + ByteUtils.byteArray2Hex(data));
                        // Success needs a zero at offset 6. An empty or shorter reply throws on
                        // data[6], inside this block or in the test itself, and ends up as FAIL
                        // either way.
                        if (data.length == 0 || data[6] != 0x0) { //升级失败

                            Log2.e("0x11升级失败");
                            Log2.e("data legth:" + data.length);
                            Log2.e("data [6]:" + data[6]);
                            if(isUsb)
                                LogFileConfig.getInstance().writeLog("0x11升级失败");
                            return UpgradeResult.FAIL;
                        }
                    } catch (Exception e) {
                        if(isUsb)
                            LogFileConfig.getInstance().writeLog("0x11升级失败" + e.toString());
                        Log2.w("Read:" + e.toString());
                        return UpgradeResult.FAIL;
                    }
                    break;
                case 0x02:
                    Log2.i("休眠Thread.sleep(" + ByteUtils.bytesToInt(value) + ")");
                    try {
                        // The decoded value is taken as seconds: a value of 3 sleeps 3000 ms.
                        Thread.sleep(ByteUtils.bytesToInt(value)*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log2.i("----------->升级后");
                    break;
                case 0x03:
                    Log2.i("打开连接open ...");
                    if(isUsb)
                        LogFileConfig.getInstance().writeLog("打开连接open ...");
                    try {
                        // The wait before reconnecting is 3 seconds over Bluetooth and half a
                        // second over USB.
                        if(!isUsb) {
                            Thread.sleep(3000);
                        }else{
                            Thread.sleep(500);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Connects to the address passed to connectDevice, then tries open; over USB
                    // the service is asked for device permission before every attempt.
                    connect(address);
                    if(isUsb){
                        qposService.onNeedPermissionDevice();
                    }
                    boolean opened = open();
                    Log2.i("+++++++++++++++111111111: open f = " + opened);

                    if(isUsb)
                        LogFileConfig.getInstance().writeLog("+++++++++++++++111111111: open f = " + opened);
                    // Up to three attempts, half a second apart. After the third failure USB
                    // returns USBRECONNECT and Bluetooth returns FAIL.
                    if (!opened) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if(isUsb){
                            qposService.onNeedPermissionDevice();
                        }
                        opened = open();
                        Log2.i("+++++++++++++++222222222: open f = " + opened);

                        if(isUsb)
                            LogFileConfig.getInstance().writeLog("+++++++++++++++22222222222: open f = " + opened);
                        if (!opened) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if(isUsb){
                                qposService.onNeedPermissionDevice();
                            }
                            opened = open();
                            Log2.i("+++++++++++++++33333333: open f = " + opened);
                            if(isUsb)
                                LogFileConfig.getInstance().writeLog("+++++++++++++++33333333333: open f = " + opened);
                            if (!opened) {
                                Log2.e("+++++++++++++++4444444: open f = " + opened);
                                if(isUsb)
                                    LogFileConfig.getInstance().writeLog("+++++++++++++++444444444444: open f = " + opened);
                                if(isUsb){
                                    LogFileConfig.getInstance().writeLog("device open error");
                                    return UpgradeResult.USBRECONNECT;
                                }
                                return UpgradeResult.FAIL;
                            }
                        }
                    }
                    break;
                case 0x04:
                    Log2.i("关闭连接open ...");
                    if(isUsb)
                        LogFileConfig.getInstance().writeLog("关闭连接open ...");
                    // Closes the channel and reconnects with an empty address, as connectDevice
                    // does at the end.
                    close();
                    connect("");
                    break;
            }

            // Checked after every record, so success comes exactly when upgradeIndex reaches the
            // end of the payload.
            if (remainingLength == 0)
            {
                Log2.i("升级Success!");
                if(isUsb)
                    LogFileConfig.getInstance().writeLog("升级Success!");
                return UpgradeResult.SUCCESS;
            }
        }
    }


    /**
     * Must be set before receiveCommandResult gets a reply 35, and before a USB upgrade reaches a
     * record of type 0x03, because both call the service without a null check.
     */
    public void setQposService(QPOSService qposService) {
        this.qposService = qposService;
    }

    public void setFingerPrint(DspFingerPrint fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setBtConnType(QPOSService.BTCONNTYPE btConnType) {
        this.connType = btConnType;
    }
    protected void setDataComplete(boolean dataComplete) {
        this.dataComplete = dataComplete;
    }
    protected boolean isDataComplete() {
        return this.dataComplete;
    }

}
