/*
 * Maps the IUhfBle calls onto a frame protocol carried over BLE. Every command method follows the
 * same path: the parser builds a frame, send passes it to the current IBluetoothData with TIMEOUT,
 * and the matching parser method turns the reply, or null when there is no link, into the result.
 * Alongside this, onData receives pushed bytes, rebuilds frames from them and, only while the
 * working flag is set, queues tag records for readTagFromBuffer and readTagFromBufferList.
 * startInventoryTag sets the working flag, and stopInventory, free and any connection state other
 * than CONNECTED clear it.
 */
package com.rscja.deviceapi.module;

import android.content.Context;

import com.rscja.deviceapi.PrimaryProtocolParse;
import com.rscja.deviceapi.UhfProtocolParser;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUhfBle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The UHF module behind a BLE reader. Each call builds a frame, sends it through the
 * IBluetoothData it was given and parses the reply. Tag frames the module pushes during an
 * inventory arrive through the data listener and are queued for readTagFromBuffer.
 */
public abstract class BleUhfReader implements IUhfBle, ConnectionStatusCallback<Object> {

    /**
     * Timeout handed to sendAndReceive for every command, in whatever unit IBluetoothData uses.
     */
    private static final int TIMEOUT = 1000;

    /**
     * Protected so subclasses can build and parse their own frames with the same instance that
     * getInstance returns.
     */
    protected final UhfProtocolParser parser = PrimaryProtocolParse.getInstance();
    /**
     * Null until setBluetoothData is called; while it is null, every command returns the parser's
     * result for a null reply.
     */
    private IBluetoothData data;
    /**
     * Holds leftover bytes between onData calls so a frame split across chunks is rebuilt; one
     * push can also yield several frames.
     */
    private final UhfProtocolParser.FrameSplitter splitter = new UhfProtocolParser.FrameSplitter();
    /**
     * Filled by onData on the thread that delivers data and emptied by callers; it has no
     * practical capacity bound, so tags pile up until read, and only startInventoryTag clears it.
     */
    private final LinkedBlockingQueue<UHFTAGInfo> tags = new LinkedBlockingQueue<>();
    /**
     * Volatile because onData reads it on the data thread while the inventory methods and
     * getStatus write it.
     */
    private volatile boolean working = false;
    /**
     * Changed only by getStatus, so it reads DISCONNECTED until the first state report arrives.
     */
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private ConnectionStatusCallback<Object> statusCallback;

    /** Takes the BLE link and registers this module's listener on it. */
    public void setBluetoothData(IBluetoothData bluetoothData) {
        this.data = bluetoothData;
        // Drops partial bytes left from a previous link so they are not joined to the new link's
        // first chunk.
        splitter.clear();
        if (bluetoothData != null) {
            // With a null link no listener is registered, and send then returns null for every
            // command.
            bluetoothData.setOnBleDataChangeListener(this::onData);
        }
    }

    private void onData(byte[] bytes) {
        // A null chunk is ignored and leaves any buffered bytes untouched.
        if (bytes == null) {
            return;
        }
        for (byte[] frame : splitter.push(bytes, bytes.length)) {
            // Only tag frames that arrive while working are kept; every other frame the splitter
            // returns is dropped here.
            if (working && UhfProtocolParser.command(frame) == UhfProtocolParser.CMD_TAG) {
                // Reads one tag record from the start of the payload; a record the parser cannot
                // read comes back null and is skipped.
                UHFTAGInfo info = UhfProtocolParser.parseTagRecord(UhfProtocolParser.payload(frame), 0);
                if (info != null) {
                    tags.add(info);
                }
            }
        }
    }

    protected byte[] send(byte[] frame) {
        // Reads the field once so the null check and the call use the same link even if
        // setBluetoothData replaces it in between.
        IBluetoothData d = data;
        return d == null ? null : d.sendAndReceive(frame, TIMEOUT);
    }

    /**
     * Records the state and clears the working flag on CONNECTING or DISCONNECTED, so no tags are
     * queued and a later startInventoryTag is not refused because of a stale flag. It then
     * forwards the state to the callback from setConnectionStatusCallback, if one is set.
     */
    @Override
    public void getStatus(ConnectionStatus connectionStatus, Object device) {
        status = connectionStatus;
        if (connectionStatus != ConnectionStatus.CONNECTED) {
            working = false;
        }
        if (statusCallback != null) {
            statusCallback.getStatus(connectionStatus, device);
        }
    }

    /**
     * Ignores the context and succeeds only when a link is already set, so setBluetoothData must
     * come first.
     */
    @Override
    public boolean init(Context context) {
        return data != null;
    }

    /**
     * Stops a running inventory and always reports true, even when the stop command fails.
     */
    @Override
    public boolean free() {
        if (working) {
            stopInventory();
        }
        return true;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return status;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        statusCallback = callback;
    }

    @Override
    public String getVersion() { return parser.parseVersionData(send(parser.getVersionSendData())); }

    @Override
    public int getTemperature() { return parser.parseTemperatureData(send(parser.getTemperatureSendData())); }

    @Override
    public boolean setProtocol(int protocol) { return parser.parseSetProtocolData(send(parser.setProtocolSendData(protocol))); }

    @Override
    public int getProtocol() { return parser.parseGetProtocolData(send(parser.getProtocolSendData())); }

    @Override
    public boolean setFrequencyMode(int mode) { return parser.parseSetFrequencyModeData(send(parser.setFrequencyModeSendData(mode))); }

    /**
     * A parsed -1 stays -1; any other value keeps only its low 8 bits, so a sign-extended byte
     * such as -128 becomes 128.
     */
    @Override
    public int getFrequencyMode() {
        int mode = parser.parseGetFrequencyModeData(send(parser.getFrequencyModeSendData()));
        return mode == -1 ? -1 : mode & 0xFF;
    }

    /**
     * Multiplies by 1000 and truncates to an int, e.g. 920.125 becomes 920125 for
     * setJumpFrequencySendData.
     */
    @Override
    public boolean setFreHop(float freHop) {
        return parser.parseSetJumpFrequencyData(send(parser.setJumpFrequencySendData((int) (freHop * 1000))));
    }

    @Override
    public boolean setPower(int power) { return parser.parseSetPowerData(send(parser.setPowerSendData(power))); }

    @Override
    public int getPower() { return parser.parseGetPowerData(send(parser.getPowerSendData())); }

    @Override
    public boolean setPwm(int workTime, int waitTime) { return false; }

    @Override
    public int[] getPwm() { return null; }

    /**
     * Each int is narrowed to char, keeping only its low 16 bits, so 3 stays 3 but -1 becomes
     * 65535.
     */
    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding,
                           int p, int sel, int session, int g, int linkFrequency) {
        return parser.parseSetGen2Data(send(parser.setGen2SendData((char) target, (char) action, (char) t, (char) q,
                (char) startQ, (char) minQ, (char) maxQ, (char) dr, (char) coding, (char) p, (char) sel, (char) session,
                (char) g, (char) linkFrequency)));
    }

    /**
     * Widens each reply byte without its sign, e.g. byte -1 becomes char 255; a null parse gives
     * null.
     */
    @Override
    public char[] getGen2() {
        byte[] d = parser.parseGetGen2Data(send(parser.getGen2SendData()));
        if (d == null) {
            return null;
        }
        char[] r = new char[d.length];
        for (int i = 0; i < d.length; i++) {
            r[i] = (char) (d[i] & 0xFF);
        }
        return r;
    }

    @Override
    public boolean setRFLink(int rfLink) { return parser.parseSetRFLinkData(send(parser.setRFLinkSendData(rfLink))); }

    @Override
    public int getRFLink() { return parser.parseGetRFLinkData(send(parser.getRFLinkSendData())); }

    @Override
    public boolean setCW(int state) { return parser.parseSetCWData(send(parser.setCWSendData((char) state))); }

    @Override
    public int getCW() { return parser.parseGetCWData(send(parser.getCWSendData())); }

    @Override
    public boolean setQTPara(boolean isQT) { return false; }

    @Override
    public int[] getQTPara() { return null; }

    /**
     * Sends char 1 when isOpen is true, else char 0.
     */
    @Override
    public boolean setTagFocus(boolean isOpen) { return parser.parseSetTagfocusData(send(parser.setTagfocusSendData((char) (isOpen ? 1 : 0)))); }

    /**
     * Same on and off mapping, but passed as an int.
     */
    @Override
    public boolean setFastID(boolean isOpen) { return parser.parseFastIdData(send(parser.setFastIdSendData(isOpen ? 1 : 0))); }

    @Override
    public boolean setFilter(int bank, int ptr, int cnt, String hex) {
        return parser.parseSetFilterData(send(parser.setFilterSendData((char) bank, ptr, cnt, hex)));
    }

    @Override
    public boolean setEPCMode() { return parser.parseSetEPCModeData(send(parser.setEPCModeSendData())); }

    @Override
    public boolean setEPCAndTIDMode() { return parser.parseSetEPCAndTIDModeData(send(parser.setEPCAndTIDModeSendData())); }

    @Override
    public boolean setEPCAndTIDUserMode(int userPtr, int userLen) {
        return parser.parseSetEPCAndTIDUserModeData(send(parser.setEPCAndTIDUserModeSendData(userPtr, userLen)));
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int mode, int tidPtr, int tidLen, int userPtr, int userLen) { return false; }

    /**
     * Always queries with both arguments set to 0.
     */
    @Override
    public byte[] getEPCAndTIDUserMode() { return parser.parseGetEPCTIDModeData(send(parser.getEPCTIDModeSendData((char) 0, (char) 0))); }

    @Override
    public int getEPCAndTIDUserModeEx(int[] mode, int[] userPtr, int[] userLen, int[] extra) { return -1; }

    /**
     * Synchronized together with stopInventory so a start and a stop cannot interleave. A second
     * start while working returns false and sends nothing. The queue is cleared so tags from an
     * earlier run are not mixed in, and working is set before the command goes out so onData does
     * not drop tag frames that arrive right after the reply. If the reply reports failure, working
     * is reset, and any tags queued in the meantime stay in the queue.
     */
    @Override
    public synchronized boolean startInventoryTag() {
        if (working) {
            return false;
        }
        tags.clear();
        working = true;
        if (!parser.parseStartInventoryTagData(send(parser.getStartInventoryTagSendData()))) {
            working = false;
        }
        return working;
    }

    @Override
    public synchronized boolean stopInventory() {
        // Cleared before sending, so onData stops queuing at once and the flag stays false even if
        // the stop command fails; tags already queued remain readable.
        working = false;
        return parser.parseStopInventoryData(send(parser.getStopInventorySendData()));
    }

    @Override
    public boolean isWorking() { return working; }

    @Override
    public UHFTAGInfo inventorySingleTag() { return parser.parseInventorySingleTagData(send(parser.getInventorySingleTagSendData())); }

    /**
     * Does not block: returns null when the queue is empty.
     */
    @Override
    public UHFTAGInfo readTagFromBuffer() { return tags.poll(); }

    /**
     * Moves every queued tag into a new list in arrival order; an empty queue gives an empty list,
     * never null.
     */
    @Override
    public List<UHFTAGInfo> readTagFromBufferList() {
        List<UHFTAGInfo> list = new ArrayList<>();
        tags.drainTo(list);
        return list;
    }

    /**
     * Same queue and same records as readTagFromBufferList; no separate EPC, TID and user parsing
     * happens here.
     */
    @Override
    public List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() { return readTagFromBufferList(); }

    /**
     * The short forms of readData, writeData, eraseData, killTag, lockMem and uhfGBTagLock all
     * call the full form with filter bank 1, start 0, length 0 and data "00".
     */
    @Override
    public String readData(String pwd, int bank, int ptr, int cnt) { return readData(pwd, 1, 0, 0, "00", bank, ptr, cnt); }

    @Override
    public String readData(String pwd, int fBank, int fPtr, int fLen, String fData, int bank, int ptr, int cnt) {
        return parser.parseReadData(send(parser.getReadSendData(pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt)));
    }

    @Override
    public boolean writeData(String pwd, int bank, int ptr, int cnt, String hex) { return writeData(pwd, 1, 0, 0, "00", bank, ptr, cnt, hex); }

    @Override
    public boolean writeData(String pwd, int fBank, int fPtr, int fLen, String fData, int bank, int ptr, int cnt, String hex) {
        return parser.parseWriteData(send(parser.getWriteSendData(pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt, hex)));
    }

    /**
     * fBank, bank and cnt are narrowed to char for the parser, while ptr and fLen stay int.
     */
    @Override
    public boolean blockWriteData(String pwd, int fBank, int fPtr, int fLen, String fData, int bank, int ptr, int cnt, String hex) {
        return parser.parseBlockWriteData(send(parser.blockWriteDataSendData(pwd, (char) fBank, fPtr, fLen, fData,
                (char) bank, ptr, (char) cnt, hex)));
    }

    @Override
    public boolean eraseData(String pwd, int bank, int ptr, int cnt) { return eraseData(pwd, 1, 0, 0, "00", bank, ptr, cnt); }

    @Override
    public boolean eraseData(String pwd, int fBank, int fPtr, int fLen, String fData, int bank, int ptr, int cnt) {
        return parser.parseBlockEraseDataData(send(parser.blockEraseDataSendData(pwd, (char) fBank, fPtr, fLen, fData,
                (char) bank, ptr, (char) cnt)));
    }

    @Override
    public boolean killTag(String pwd) { return killTag(pwd, 1, 0, 0, "00"); }

    @Override
    public boolean killTag(String pwd, int fBank, int fPtr, int fLen, String fData) {
        return parser.parseKillData(send(parser.getKillSendData(pwd, fBank, fPtr, fLen, fData)));
    }

    @Override
    public boolean lockMem(String pwd, String lockCode) { return lockMem(pwd, 1, 0, 0, "00", lockCode); }

    @Override
    public boolean lockMem(String pwd, int fBank, int fPtr, int fLen, String fData, String lockCode) {
        return parser.parseLockData(send(parser.getLockSendData(pwd, fBank, fPtr, fLen, fData, lockCode)));
    }

    /**
     * Builds the code locally through the parser without sending a frame; the result is the
     * lockCode for lockMem.
     */
    @Override
    public String generateLockCode(ArrayList<Integer> lockList, int lockType) { return parser.generateLockCode(lockList, lockType); }

    @Override
    public boolean uhfBlockPermalock(String pwd, int fBank, int fPtr, int fLen, String fData, int readLock, int bank,
                                     int ptr, int range, byte[] mask) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String pwd, int memBank, int config, int action) {
        return uhfGBTagLock(pwd, 1, 0, 0, "00", memBank, config, action);
    }

    @Override
    public boolean uhfGBTagLock(String pwd, int fBank, int fPtr, int fLen, String fData, int memBank, int config, int action) {
        return parser.parseGBTagLockData(send(parser.GBTagLockSendData(pwd, (char) fBank, fPtr, fLen, fData,
                (char) memBank, (char) config, (char) action)));
    }

    /**
     * Both jumps use the same parser calls and differ only in the type sent: 1 here and 0 for
     * uhfJump2BootSTM32.
     */
    @Override
    public boolean uhfJump2Boot() { return parser.parseUHFJump2BootData(send(parser.uhfJump2BootSendData((char) 1))); }

    @Override
    public boolean uhfJump2BootSTM32() { return parser.parseUHFJump2BootData(send(parser.uhfJump2BootSendData((char) 0))); }

    @Override
    public boolean uhfStartUpdate() { return parser.parseUHFStartUpdateData(send(parser.uhfStartUpdateSendData())); }

    /**
     * Sends one chunk as one frame; the result is the parse of that chunk's own reply.
     */
    @Override
    public boolean uhfUpdating(byte[] chunk) { return parser.parseUHFUpdatingData(send(parser.uhfUpdatingSendData(chunk))); }

    @Override
    public boolean uhfStopUpdate() { return parser.parseUHFStopUpdateData(send(parser.UHFStopUpdateSendData())); }

    /**
     * time is narrowed to char, so only its low 16 bits are sent, e.g. 70000 becomes 4464.
     */
    @Override
    public boolean setReaderAwaitSleepTime(int time) {
        return parser.parseSetReaderAwaitSleepTimeData(send(parser.setReaderAwaitSleepTimeSendData((char) time)));
    }

    @Override
    public int getReaderAwaitSleepTime() { return parser.parseGetReaderAwaitSleepTimeData(send(parser.getReaderAwaitSleepTimeSendData())); }

    @Override
    public boolean deleteAllTagToFlash() { return parser.parseDeleteFlashTagsData(send(parser.deleteFlashTagsSendData())); }

    @Override
    public int getAllTagTotalFromFlash() { return parser.parseFlashTagCountData(send(parser.getFlashTagCountSendData())); }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() { return parser.parseFlashTagsData(send(parser.getFlashTagsSendData())); }

    @Override
    public boolean setR6Workmode(int mode) { return parser.parseSetR6WorkModeData(send(parser.setR6WorkModeSendData(mode))); }
}
