/*
 * Maps int handles to open readers and routes each static call to the reader for that handle. When
 * the handle is not registered, it answers RFID_COMM_NO_CONNECTION without calling anything. open
 * issues the handle and must come before every other call with it; close removes the handle from
 * both maps. It also keeps the most recently opened reader and connection in volatile fields,
 * which the calls without a handle use. A second per-handle record holds values this class answers
 * itself, plus counts of successful and failed tag accesses gathered in execute.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * Static entry of the public classes into the open reader. Each reader is kept under an int
 * handle; most members forward to the executor method of the same or a close name. Duty cycle,
 * radio power state, trace level, library parameter and the access counts are kept here per
 * handle.
 */
class ReaderApi {
    /**
     * Every read and write of this map goes through a synchronized static method, so the class
     * object is its lock.
     */
    private static final HashMap<Integer, ReaderBase> readers = new HashMap<Integer, ReaderBase>();
    /**
     * Kept in step with readers: open adds to both maps and close removes from both under the same
     * lock, so a handle found in one is found in the other.
     */
    private static final HashMap<Integer, HandleState> states = new HashMap<Integer, HandleState>();
    /**
     * Starts at 1 and only grows, so a closed handle is not reissued and later calls with it keep
     * getting RFID_COMM_NO_CONNECTION.
     */
    private static int nextHandle = 1;
    /**
     * Volatile so the unsynchronized reader() and waitForNotification see the value last written
     * by open or close.
     */
    private static volatile ReaderBase openReader;
    /**
     * Set and cleared together with openReader; only setLedBlinkEnable reads it.
     */
    private static volatile ReaderConnection openConnection;

    /**
     * Values answered locally for one handle.
     */
    private static class HandleState {
        short dutyCycle;
        RADIO_POWER_STATE radioPowerState = RADIO_POWER_STATE.ON;
        int traceLevel;
        int libraryParam;
        int accessSuccess;
        int accessFailure;
    }

    /**
     * Registers the reader under a new handle and makes it the open reader. For example, the first
     * call returns 1 and the second returns 2; after the second call, reader() gives the second
     * reader while handle 1 stays usable.
     */
    static synchronized int open(ReaderBase reader, ReaderConnection connection) {
        int handle = nextHandle++;
        readers.put(handle, reader);
        states.put(handle, new HandleState());
        openReader = reader;
        openConnection = connection;
        return handle;
    }

    /**
     * An unknown handle leaves both maps unchanged. The open reader is cleared only when the
     * removed reader is the same object as openReader, so closing an older handle leaves a newer
     * open reader in place.
     */
    static synchronized void close(int handle) {
        ReaderBase reader = readers.remove(handle);
        states.remove(handle);
        if (reader == openReader) {
            openReader = null;
            openConnection = null;
        }
    }

    /**
     * The reader opened last, which receives transport events and notifications.
     */
    static ReaderBase reader() {
        // Reads the volatile field without the class lock, so it needs no synchronization to see
        // the result of a finished open or close.
        return openReader;
    }

    /**
     * Null when the handle was never issued or has been closed; every forwarder below treats null
     * as no connection.
     */
    static synchronized ReaderBase reader(int handle) {
        return readers.get(handle);
    }

    /**
     * Short private name that every forwarder uses; it takes the same lock as reader(int).
     */
    private static ReaderBase get(int handle) {
        return reader(handle);
    }

    /**
     * Returns the stored record itself, not a copy, so the setters below change it in place.
     */
    private static synchronized HandleState state(int handle) {
        return states.get(handle);
    }

    // Inventory and device

    static RFIDResults performInventory(int h, AccessRequest req, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        // The pattern for every forwarder: look up the reader once, and return
        // RFID_COMM_NO_CONNECTION when the handle is not registered. Otherwise the reader's own
        // result is passed back unchanged.
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.performInventory(h, req, antennaInfo, triggerInfo);
    }

    static RFIDResults stopInventory(int h) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.stopInventory(h);
    }

    static RFIDResults stopAccess(int h) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.stopAccess(h);
    }

    static RFIDResults getDeviceVersionInfo(int h, HashMap<String, String> versionInfo) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getDeviceVersionInfo(h, versionInfo);
    }

    static RFIDResults getDeviceStatus(int h, boolean battery, boolean power, boolean temperature) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getDeviceStatus(h, battery, power, temperature);
    }

    // Configuration

    static RFIDResults getTagStorageSettings(int h, TagStorageSettings settings) {
        ReaderBase r = get(h);
        // The handle only selects the reader here; it is not passed to getTagStorageSettings.
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getTagStorageSettings(settings);
    }

    static RFIDResults setTagStorageSettings(int h, TagStorageSettings settings) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setTagStorageSettings(h, settings);
    }

    static RFIDResults resetConfigToFactoryDefaults(int h) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.resetConfigToFactoryDefaults(h);
    }

    static RFIDResults getStartTrigger(int h, StartTrigger trigger) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getStartTriggerSettings(h, trigger);
    }

    static RFIDResults setStartTrigger(int h, StartTrigger trigger) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setStartTriggerSettings(h, trigger);
    }

    static RFIDResults getStopTrigger(int h, StopTrigger trigger) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getStopTriggerSettings(h, trigger);
    }

    static RFIDResults setStopTrigger(int h, StopTrigger trigger) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setStopTriggerSettings(h, trigger);
    }

    static RFIDResults setAccessOperationWaitTimeout(int h, int timeout) {
        ReaderBase r = get(h);
        // Forwarded to setCommandTimeout under a different name, with the timeout value unchanged.
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setCommandTimeout(h, timeout);
    }

    static RFIDResults getDPOState(int h, DYNAMIC_POWER_OPTIMIZATION[] state) {
        ReaderBase r = get(h);
        // The reader fills state[0], so the caller must pass an array of at least one element; the
        // other array-out calls work the same way.
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getDpoState(h, state);
    }

    static RFIDResults setDPOState(int h, DYNAMIC_POWER_OPTIMIZATION state) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setDpoState(h, state);
    }

    static RFIDResults getAttribute(int h, int attNum, AttributeInfo info) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getAttribute(h, attNum, info);
    }

    static RFIDResults setAttribute(int h, SetAttribute attribute) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setAttribute(h, attribute);
    }

    static RFIDResults executeConfigAction(int h, ConfigAction action) {
        ReaderBase r = get(h);
        // Forwarded to changeConfig under a different name.
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.changeConfig(h, action);
    }

    static RFIDResults getRegulatoryConfig(int h, RegulatoryConfig config) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getRegulatoryConfig(h, config);
    }

    static RFIDResults setRegulatoryConfig(int h, RegulatoryConfig config) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setRegulatoryConfig(h, config);
    }

    static RFIDResults getRegionInfo(int h, RegionInfo info) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getRegionInfo(h, info);
    }

    static RFIDResults setUniqueTagReport(int h, boolean enable) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setUniqueTagReport(h, enable);
    }

    static RFIDResults getUniqueTagReport(int h, UNIQUE_TAG_REPORT_SETTING[] setting) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getUniqueTagReport(h, setting);
    }

    static RFIDResults setTriggerMode(int h, ENUM_TRIGGER_MODE mode) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setTriggerMode(h, mode);
    }

    static RFIDResults setDefaultConfigurations(int h, Antennas.AntennaRfConfig rfConfig, Antennas.SingulationControl singulation,
                                                TagStorageSettings storage, boolean selectRecords, boolean dynamicPower, SetAttribute[] attributes) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION
                : r.setDefaultConfigurations(h, rfConfig, singulation, storage, selectRecords, dynamicPower, attributes);
    }

    /**
     * Takes no handle and acts on the connection of the reader opened last. It returns success
     * whenever such a connection exists, because setLedBlinkEnable gives back no result.
     */
    static RFIDResults setLedBlinkEnable(boolean enable) {
        // Copied once into a local so a concurrent close cannot make it null between the check and
        // the call.
        ReaderConnection c = openConnection;
        if (c == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        c.setLedBlinkEnable(enable);
        return RFIDResults.RFID_API_SUCCESS;
    }

    static RFIDResults setLogLevel(int h, Level level) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setLogLevel(h, level);
    }

    // Answered locally

    static RFIDResults getDutyCycle(int h, short[] index) {
        // Returns the last value given to setDutyCycle for this handle, or 0 before any call,
        // without asking the reader; index must have at least one element.
        HandleState s = state(h);
        if (s == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        index[0] = s.dutyCycle;
        return RFIDResults.RFID_API_SUCCESS;
    }

    static RFIDResults setDutyCycle(int h, short index) {
        HandleState s = state(h);
        if (s == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        s.dutyCycle = index;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Reports ON until setRadioPowerState is called, because ON is the HandleState default.
     */
    static RFIDResults getRadioPowerState(int h, RADIO_POWER_STATE[] powerState) {
        HandleState s = state(h);
        if (s == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        powerState[0] = s.radioPowerState;
        return RFIDResults.RFID_API_SUCCESS;
    }

    static RFIDResults setRadioPowerState(int h, RADIO_POWER_STATE powerState) {
        // Only the stored value changes and nothing is sent to the reader, so getRadioPowerState
        // gives back exactly what was set, including null.
        HandleState s = state(h);
        if (s == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        s.radioPowerState = powerState;
        return RFIDResults.RFID_API_SUCCESS;
    }

    static RFIDResults setTraceLevel(int h, int traceLevel) {
        // Only stored in the handle's record; no call reaches the reader.
        HandleState s = state(h);
        if (s == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        s.traceLevel = traceLevel;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * An unknown handle reads as 0, the same as a registered handle whose parameter was never set,
     * so callers cannot tell the two apart.
     */
    static int getLibraryParam(int h) {
        HandleState s = state(h);
        return s == null ? 0 : s.libraryParam;
    }

    /**
     * A call with an unknown handle is ignored and reports nothing.
     */
    static void setLibraryParam(int h, int param) {
        HandleState s = state(h);
        if (s != null)
            s.libraryParam = param;
    }

    /**
     * Reports the counts that execute has kept for this handle. Both start at 0 on open and are
     * dropped together with the handle on close.
     */
    static RFIDResults getAccessResults(int h, int[] success, int[] failure) {
        HandleState s = state(h);
        if (s == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        success[0] = s.accessSuccess;
        failure[0] = s.accessFailure;
        return RFIDResults.RFID_API_SUCCESS;
    }

    static RFIDResults initAccessSequence(int h) {
        return RFIDResults.RFID_API_SUCCESS;
    }

    // Events

    static int registerEventNotification(int h, RFID_EVENT_TYPE type, int eventHandle) {
        // Returns an int code rather than RFIDResults; a missing reader gives 7, the value of
        // RFID_COMM_NO_CONNECTION.
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION.getValue() : r.registerEventNotification(h, type, eventHandle);
    }

    static int unregisterEventNotification(int h, RFID_EVENT_TYPE type, Integer eventHandle) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION.getValue() : r.deregisterEventNotification(h, type);
    }

    /**
     * Blocks until the open reader has an event and returns its type value, which Events uses as
     * the registration handle.
     */
    static int waitForNotification() throws InterruptedException {
        // Read once into a local so a close running at the same time cannot make the reader null
        // after the check. With no open reader the wait ends at once with an InterruptedException,
        // so a handler for interruption also covers this case.
        ReaderBase r = openReader;
        if (r == null)
            throw new InterruptedException("no reader is open");
        return r.nextEventType();
    }

    static RFIDResults getEventData(int h, RFID_EVENT_TYPE type, Object data) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getEventData(h, type, data);
    }

    static RFIDResults getReadTag(int h, TagData tagData, int readSettings, boolean includeTagData) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getReadTag(h, tagData, readSettings, includeTagData);
    }

    // Tag access

    static RFIDResults execute(int h, String tagID, AccessOperationParams params, AccessFilter filter, AntennaInfo antennaInfo,
                               TriggerInfo triggerInfo, TagData tagData, OperationContext context, int libParams,
                               boolean extended, boolean prefilter, boolean tidPrefilter) {
        // An unknown handle returns before any counting, so only calls that reach a reader change
        // the access counts.
        ReaderBase r = get(h);
        if (r == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        RFIDResults result = r.c1g2AccessOperation(h, tagID, params, filter, antennaInfo, triggerInfo, tagData, context,
                libParams, extended, prefilter, tidPrefilter);
        // The state is looked up again after the call; if the handle was closed in the meantime,
        // the result is returned but not counted. Any result other than RFID_API_SUCCESS, such as
        // RFID_API_COMMAND_TIMEOUT, counts as a failure.
        HandleState s = state(h);
        if (s != null) {
            if (result == RFIDResults.RFID_API_SUCCESS)
                s.accessSuccess++;
            else
                s.accessFailure++;
        }
        return result;
    }

    /**
     * Writes one field as a plain write: the tag ID at EPC word 2, the kill password at reserved
     * word 0, the access password at reserved word 2.
     */
    static RFIDResults writeField(int h, String tagID, TagAccess.WriteSpecificFieldAccessParams fieldParams, WRITE_FIELD_CODE field,
                                  AntennaInfo antennaInfo) {
        // WriteAccessParams is an inner class, so a new TagAccess instance serves as its enclosing
        // object.
        TagAccess.WriteAccessParams write = new TagAccess().new WriteAccessParams();
        // Every code other than WRITE_FIELD_TAGID and WRITE_FIELD_KILLPASSWORD falls through to
        // reserved bank offset 2, not only the access password.
        if (field == WRITE_FIELD_CODE.WRITE_FIELD_TAGID) {
            write.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
            write.setOffset(2);
        } else {
            write.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
            write.setOffset(field == WRITE_FIELD_CODE.WRITE_FIELD_KILLPASSWORD ? 0 : 2);
        }
        // The data, its length and the access password come from fieldParams; the bank and offset
        // are always set above and never taken from fieldParams.
        write.setWriteData(fieldParams.getWriteData());
        write.setWriteDataLength(fieldParams.getWriteDataLength());
        write.setAccessPassword(fieldParams.getAccessPassword());
        AccessOperationParams params = new AccessOperationParams();
        params.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE;
        params.writeParams = write;
        // Runs through execute, so the write changes this handle's access counts. No filter,
        // trigger or context is given, the library parameters are 0, all flags are false, and the
        // TagData that receives the reply is discarded.
        return execute(h, tagID, params, null, antennaInfo, null, new TagData(), null, 0, false, false, false);
    }

    static RFIDResults addOperation(int h, TagAccess.Sequence.Operation operation) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.addOperation(h, operation);
    }

    static RFIDResults deleteOperation(int h, int index) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.deleteOperation(h, index);
    }

    static RFIDResults stopAccessSequence(int h) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.stopAccessSequence(h);
    }

    /**
     * The gen2v2 calls forward their arguments unchanged to the reader's perform methods; unlike
     * execute, they do not change the access counts.
     */
    static RFIDResults gen2v2Authenticate(int h, Gen2v2OperationRequest req, AccessFilter filter, TagData tagData, AntennaInfo antennaInfo) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.performG2V2Authenticate(h, req, filter, tagData, antennaInfo);
    }

    static RFIDResults gen2v2ReadBuffer(int h, Gen2v2OperationRequest req, AccessFilter filter, TagData tagData, AntennaInfo antennaInfo) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.performG2V2ReadBuffer(h, req, filter, tagData, antennaInfo);
    }

    static RFIDResults gen2v2Untraceable(int h, Gen2v2OperationRequest req, AccessFilter filter, TagData tagData, AntennaInfo antennaInfo) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.performG2V2Untraceable(h, req, filter, tagData, antennaInfo);
    }

    static RFIDResults gen2v2Crypto(int h, Gen2v2OperationRequest req, AccessFilter filter, TagData tagData, AntennaInfo antennaInfo) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.performG2V2Crypto(h, req, filter, tagData, antennaInfo);
    }

    // Errors

    /**
     * The last error of the reader, with the description and time InvalidUsageException reads.
     */
    static RFIDResults getLastErrorInfo(int h, ErrorInfo error) {
        // getReaderTime fills error; then statusDescription and timeStamp are copied into the
        // fields InvalidUsageException reads. The copy runs even when the reader call fails, so
        // those fields then hold whatever the object already had.
        ReaderBase r = get(h);
        if (r == null)
            return RFIDResults.RFID_COMM_NO_CONNECTION;
        RFIDResults result = r.getReaderTime(h, error);
        error.errorDescription = error.statusDescription;
        error.systemTime = error.timeStamp;
        return result;
    }

    // Antennas, pre-filters, locating and capabilities

    static RFIDResults getAntennaConfig(int h, short antenna, Antennas.Config config, Antennas.AntennaRfConfig rfConfig, Antennas.RFMode rfMode) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getAntennaConfig(h, antenna, config, rfConfig, rfMode);
    }

    static RFIDResults setAntennaConfig(int h, short antenna, Antennas.Config config, Antennas.AntennaRfConfig rfConfig, Antennas.RFMode rfMode) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setAntennaConfig(h, antenna, config, rfConfig, rfMode);
    }

    static RFIDResults getSingulationControl(int h, short antenna, Antennas.SingulationControl control) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getSingulationControl(h, antenna, control);
    }

    static RFIDResults setSingulationControl(int h, short antenna, Antennas.SingulationControl control) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.setSingulationControl(h, antenna, control);
    }

    /**
     * Returns an int code. The reader fills index[0]; for an unknown handle, index is left as the
     * caller set it and 7 is returned.
     */
    static int addPreFilter(int h, short antenna, PreFilterSpec spec, int[] index) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION.getValue() : r.addPreFilter(h, antenna, spec, index);
    }

    static int deletePreFilter(int h, short antenna, int index) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION.getValue() : r.deletePreFilter(h, antenna, index);
    }

    static RFIDResults deleteAllPreFilters(int h) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.deleteAllPreFilters(h);
    }

    static RFIDResults getPreFilters(int h, ArrayList preFilters) {
        ReaderBase r = get(h);
        // The handle only selects the reader; getPreFilters receives just the raw list to fill.
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getPreFilters(preFilters);
    }

    static RFIDResults performTagLocationing(int h, String tag, String mask, AntennaInfo antennaInfo) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.performTagLocationing(h, tag, mask, antennaInfo);
    }

    static RFIDResults stopTagLocationing(int h) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.stopTagLocationing(h);
    }

    static RFIDResults getReaderCapabilities(int h, ReaderCapabilities caps) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getReaderCapabilities(h, caps);
    }

    static RFIDResults updateReaderCapabilities(int h, ReaderCapabilities caps) {
        ReaderBase r = get(h);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.updateReaderCapabilities(h, caps);
    }
}
