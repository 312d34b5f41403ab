/*
 * Gives the app one object for the reader. Job methods pass the channel and their arguments to a
 * QposCommandHelper, while the protected on... methods pass results to the listener. State shared
 * through the protected accessors covers the waiting flags, the pending callback and the session
 * key round. Session keys take two rounds: the public generateSessionKeys stores its arguments and
 * starts the PIN key round, and the protected overload runs the data key round with the same
 * arguments. The channel's kind must match the open method used, since openUsb needs a UsbOtgPort.
 */
package com.gardazo.xpos;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.Hashtable;
import java.util.List;

/**
 * The card reader as the app sees it: each public job method runs one device command on the
 * channel given to the constructor, and its result reaches the app's QPOSServiceListener.
 */
public class QPOSService {

    public enum BTCONNTYPE {AUTO}

    /**
     * The driver choices passed through openUsb to the USB port.
     */
    public enum UsbOTGDriver {FTDI, CH340, CDCACM, CP21XX, PROLIFIC, CH34XU}

    public enum DoTransactionType {Clear, GetAll, GetOne, ClearOne, ClearLast, ClearOneByBatchID, GetOneByBatchID}

    public enum DoTradeResult {MCR, NFC_OFFLINE}

    public enum CHECKVALUE_KEYTYPE {DUKPT_MKSK_ALLTYPE}

    /**
     * The channel every job runs on; it is fixed at construction, so one service serves one reader
     * link.
     */
    private final PosChannel pos;
    private final QPOSServiceListener listener;
    /**
     * Given this service at construction, so it can reach the protected accessors and result
     * methods.
     */
    private final QposCommandHelper helper;

    // a long-running command is waiting on the device
    private boolean waitingCommand = false;
    private boolean waitingQuery = false;
    private boolean queryWaitEnded = false;

    // session keys: the PIN key round comes first, then the data key round with the same arguments
    private boolean pinKeyUpdate = false;
    private String pendingCallback = "";
    /**
     * The five arguments of the last public generateSessionKeys call, in parameter order. It stays
     * null until that call, and the data key round relies on it.
     */
    private String[] sessionKeyArgs;

    public QPOSService(PosChannel pos, QPOSServiceListener listener) {
        this.pos = pos;
        this.listener = listener;
        this.helper = new QposCommandHelper(this);
        // Registers this service with the channel last, after the helper exists.
        pos.setQposService(this);
    }

    /** A usable reply: one arrived, its check byte was right, and it is not a "still busy" reply. */
    protected boolean checkResponse(Response response) {
        // Only a null reply and command id 0x23 are refused; every other reply counts as usable.
        return response != null && response.getCommandId() != 0x23;
    }

    protected boolean isWaitingCommand() {
        return waitingCommand;
    }

    protected void setWaitingQuery(boolean waitingQuery) {
        this.waitingQuery = waitingQuery;
    }

    protected boolean isQueryWaitEnded() {
        return queryWaitEnded;
    }

    protected boolean isPinKeyUpdate() {
        return pinKeyUpdate;
    }

    protected void setPendingCallback(String callback) {
        this.pendingCallback = callback;
    }

    // ---- jobs ----

    /** Opens the channel, a UsbOtgPort, to the reader on that USB device through that driver. */
    public boolean openUsb(Context context, UsbDevice usbDevice, UsbOTGDriver driver) {
        // The cast throws ClassCastException when the channel given to the constructor is another
        // kind, so openUsb only works with a USB channel.
        UsbOtgPort usb = (UsbOtgPort) pos;
        usb.setContext(context);
        usb.setUsbDevice(usbDevice);
        usb.setDriver(driver);
        // Context, device and driver must all be set before open; its boolean is returned as is.
        return usb.open();
    }

    /** Opens the channel, a UartPort, on the serial device at that path, e.g. /dev/ttyS1. */
    public boolean openUart(String path) {
        // The path is handed over before open, so open finds it; on a DeviceConnection, connect
        // only stores it.
        pos.connect(path);
        return pos.open();
    }

    /** Runs the upgrade file's records on the reader at that address, then closes the channel. */
    public PosChannel.UpgradeResult updatePosFirmware(byte[] data, String address, boolean isUsb) {
        // The file goes to the channel before connectDevice, so it is in place when the upgrade
        // starts. The result comes back to the caller, not to the listener.
        pos.setData(data);
        return pos.connectDevice(address, isUsb);
    }

    /** Percent of the upgrade file's records run so far. */
    public int getUpdateProgress() {
        return pos.getUpgradeProgress();
    }

    public void getQposId(int timeout) {
        helper.getPosId(pos, timeout);
    }

    /**
     * The synchronous form of getQposId: the table is the return value of the call.
     */
    public Hashtable<String, String> syncGetQposId(int timeout) {
        return helper.queryPosId(pos, timeout);
    }

    public void getQposKsn() {
        helper.getKsn(pos);
    }

    public void getQposInfo() {
        helper.getDeviceInfo(pos);
    }

    public void getDevicePublicKey(int timeout) {
        helper.getDevicePubKey(pos, timeout);
    }

    /**
     * Unlike most jobs, this and the two card checks below return their result directly.
     */
    public String getFieldData(String fieldAddr, String dataLen, int timeout) {
        return helper.getFieldData(pos, fieldAddr, dataLen, timeout);
    }

    public boolean isCardExist(int timeout) {
        return helper.isCardExist(pos, timeout);
    }

    public boolean isCardExistInOnlineProcess(int timeout) {
        return helper.isCardExistOnline(pos, timeout);
    }

    public void setSleepTime(int seconds) {
        helper.setSleepTime(pos, seconds);
    }

    public void setSleepModeTime(int time) {
        helper.setSleepModeTime(pos, time);
    }

    public void getSleepModeTime() {
        helper.getSleepModeTime(pos);
    }

    public void getShutDownTime() {
        helper.getShutDownTime(pos);
    }

    public void setBuzzer(int time) {
        helper.setBuzzer(pos, time);
    }

    public void setBuzzerTime(int time) {
        helper.setBuzzerTime(pos, time);
    }

    public void setBuzzerStatus(int status) {
        helper.setBuzzerStatus(pos, status);
    }

    public void getBuzzerStatus() {
        helper.getBuzzerStatus(pos);
    }

    public void setBlePinCode(String pinCode, int timeout) {
        helper.setBlePinCode(pos, pinCode, timeout);
    }

    public void setManagementKey(String key) {
        helper.setManagementKey(pos, key);
    }

    public void setManagementRsaKey(String key) {
        helper.setManagementRsaKey(pos, key);
    }

    public void addKey(String data) {
        helper.addKey(pos, data);
    }

    /**
     * All four arguments go to the helper unchanged; CHECKVALUE_KEYTYPE has the single value
     * DUKPT_MKSK_ALLTYPE.
     */
    public void getKeyCheckValue(int index, CHECKVALUE_KEYTYPE type, int timeout, int checkValueLen) {
        helper.getKeyCheckValue(pos, index, type, timeout, checkValueLen);
    }

    public void loadRsaKey(String encryptFlag, String keyLengthGroup, String random, String modulus, String exponent) {
        helper.loadRsaKey(pos, encryptFlag, keyLengthGroup, random, modulus, exponent);
    }

    /** Asks for the PIN key, then the data key, each wrapped for the RSA key given. */
    public void generateSessionKeys(String encryptFlag, String keyLengthGroup, String random, String modulus, String exponent) {
        // The arguments are stored first so the data key round can repeat them without the caller.
        sessionKeyArgs = new String[]{encryptFlag, keyLengthGroup, random, modulus, exponent};
        // Marks the PIN key round; isPinKeyUpdate reports it while the helper runs.
        pinKeyUpdate = true;
        updateSessionKeys();
    }

    /** The second round, for the data key. */
    protected void generateSessionKeys() {
        // Clears the round flag before sending, so isPinKeyUpdate is false during the data key
        // round.
        pinKeyUpdate = false;
        updateSessionKeys();
    }

    private void updateSessionKeys() {
        String[] a = sessionKeyArgs;
        try {
            // With no earlier public call, a is null and a[0] throws here, inside the try, so that
            // case also ends in a null result.
            helper.updateSessionKeys(pos, a[0], a[1], a[2], a[3], a[4]);
        } catch (Exception e) {
            Log2.w("updateSessionKeys: " + e);
            onQposGenerateSessionKeysResult(null);
        }
    }

    public void encryptData(String data, String keyType, String keyIndex, int timeout) {
        helper.encryptData(pos, data, keyType, keyIndex, timeout);
    }

    public void convertEncryptedBlockFormat(int keyIndex, String clearPin) {
        helper.convertEncryptedBlockFormat(pos, keyIndex, clearPin);
    }

    public void signData(String data) {
        helper.signData(pos, data);
    }

    public void doMPPESLMessage(byte[] message) {
        helper.handleMppeslMessage(pos, message);
    }

    /**
     * Picks a trade log entry by index; the overload below picks by batch id.
     */
    public void doTradeLogOperation(DoTransactionType type, int index) {
        helper.handleTransactionResult(pos, type, index);
    }

    public void doTradeLogOperation(DoTransactionType type, String batchId) {
        helper.handleTransactionResultByBatch(pos, type, batchId);
    }

    // ---- results, passed on to the app ----

    protected void onQposIdResult(Hashtable<String, String> posId) {
        listener.onQposIdResult(posId);
    }

    protected void onQposKsnResult(Hashtable<String, String> ksn) {
        listener.onQposKsnResult(ksn);
    }

    protected void onQposInfoResult(Hashtable<String, String> info) {
        listener.onQposInfoResult(info);
    }

    /**
     * Also reached from updateSessionKeys with null when a round fails.
     */
    protected void onQposGenerateSessionKeysResult(Hashtable<String, String> keys) {
        listener.onQposGenerateSessionKeysResult(keys);
    }

    protected void notifyRsaKeyLoaded(boolean ok) {
        listener.onRsaKeyLoaded(ok);
    }

    protected void onReturnSetSleepTimeResult(boolean ok) {
        listener.onReturnSetSleepTimeResult(ok);
    }

    protected void onQposIsCardExist(boolean exist) {
        listener.onQposIsCardExist(exist);
    }

    protected void onQposIsCardExistInOnlineProcess(boolean exist) {
        listener.onQposIsCardExistInOnlineProcess(exist);
    }

    protected void onSetManagementKey(boolean ok) {
        listener.onSetManagementKey(ok);
    }

    protected void onSetBuzzerTimeResult(boolean ok) {
        listener.onSetBuzzerTimeResult(ok);
    }

    protected void onSetBuzzerStatusResult(boolean ok) {
        listener.onSetBuzzerStatusResult(ok);
    }

    protected void onSetBuzzerResult(boolean ok) {
        listener.onSetBuzzerResult(ok);
    }

    protected void onQposDoTradeLog(boolean ok) {
        listener.onQposDoTradeLog(ok);
    }

    protected void onAddKey(boolean ok) {
        listener.onAddKey(ok);
    }

    protected void onSetSleepModeTime(boolean ok) {
        listener.onSetSleepModeTime(ok);
    }

    protected void onSetPosBlePinCode(boolean ok) {
        listener.onSetPosBlePinCode(ok);
    }

    protected void onGetBuzzerStatusResult(String status) {
        listener.onGetBuzzerStatusResult(status);
    }

    protected void onQposDoGetTradeLogNum(String num) {
        listener.onQposDoGetTradeLogNum(num);
    }

    protected void onEncryptData(String data) {
        listener.onEncryptData(data);
    }

    protected void onGetSleepModeTime(String time) {
        listener.onGetSleepModeTime(time);
    }

    protected void onGetShutDownTime(String time) {
        listener.onGetShutDownTime(time);
    }

    protected void onGetDevicePubKey(String key) {
        listener.onGetDevicePubKey(key);
    }

    protected void onReturnConverEncryptedBlockFormat(String block) {
        listener.onReturnConverEncryptedBlockFormat(block);
    }

    protected void onQposDoGetTradeLog(String data, String orderId) {
        listener.onQposDoGetTradeLog(data, orderId);
    }

    protected void onGetKeyCheckValue(List<String> values) {
        listener.onGetKeyCheckValue(values);
    }

    protected void onReturnSignature(boolean ok, String signature) {
        listener.onReturnSignature(ok, signature);
    }

    protected void onMPPESLMessageResult(int result, byte[] data) {
        listener.onMPPESLMessageResult(result, data);
    }

    protected void onGetPosComm(int mode, String text, String posId) {
        listener.onGetPosComm(mode, text, posId);
    }

    protected void onNeedPermissionDevice() {
        listener.onNeedPermissionDevice();
    }
}
