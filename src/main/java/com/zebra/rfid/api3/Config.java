/*
 * Holds a reader handle and exposes that reader's settings, with most getters and setters making
 * one ReaderApi call with the handle and passing any non-success result, together with an
 * operation label, to ResultChecker.checkResult. Several getters cache the last value read from
 * the reader and return that cache. The handle and capabilities must be set before initialize
 * runs, which syncs the library parameter and builds the GPI, GPO and antenna helpers;
 * releaseComponents drops those helpers so that the next initialize rebuilds them. Changing the
 * trigger mode can also enable or disable a scanner input plugin through an Android broadcast and
 * then wait briefly for its status.
 */
package com.zebra.rfid.api3;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Config class for configuring the Reader
 */
public class Config {
    /**
     * Set only by getBatchModeConfig; setBatchMode writes to the reader without touching it.
     */
    private BATCH_MODE batchMode;
    /**
     * Likewise set only by getBeeperVolume.
     */
    private BEEPER_VOLUME beeperVolume;
    private DYNAMIC_POWER_OPTIMIZATION dpoState;
    /**
     * Must be assigned before initialize, which reads its GPI, GPO and antenna counts.
     */
    ReaderCapabilities readerCapabilities;
    /**
     * Native reader handle passed to every ReaderApi call here except setLedBlinkEnable, and to
     * ResultChecker when a result is checked.
     */
    int readerHandle;
    private RADIO_POWER_STATE radioPowerState;
    /**
     * Library parameter store; updateLibraryParams reads it, may push it to the reader, and then
     * overwrites it with the value the reader reports.
     */
    LibraryParams settingsStore;
    final int traceLevelLimit = 10;
    private int traceLevelCount = 10;
    /**
     * Last trace levels accepted by the reader; replaced only when ReaderApi.setTraceLevel
     * succeeds.
     */
    private Vector traceLevels = new Vector();
    /**
     * Cache of the last duty cycle index read from or written to the reader.
     */
    short dutyCycleIndex = 0;
    /**
     * Set only by getUniqueTagReport; setUniqueTagReport does not update it.
     */
    private UNIQUE_TAG_REPORT_SETTING uniqueTagReportSetting;
    /**
     * Public helpers built by initialize and cleared by releaseComponents; they are null before
     * the first initialize and after a release.
     */
    public Antennas Antennas = null;
    public GPIs GPI = null;
    public GPOs GPO = null;
    private String logTag = "RFIDAPI3";
    private boolean configured = true;

    /**
     * Seeds the trace list with TRACE_LEVEL_OFF so that getTraceLevel returns one entry before any
     * level has been set.
     */
    Config() {
        this.traceLevels.add(TRACE_LEVEL.TRACE_LEVEL_OFF);
    }

    /**
     * settingsStore is assigned first because updateLibraryParams reads it. Each helper is created
     * only when null, so calling initialize again keeps the existing GPI, GPO and antenna objects.
     * readerCapabilities must already be non-null, or its port and antenna counts cannot be read.
     */
    void initialize(LibraryParams libraryParams) throws InvalidUsageException {
        this.settingsStore = libraryParams;
        updateLibraryParams();
        if (this.GPI == null) {
            this.GPI = new GPIs(this.readerHandle, this.readerCapabilities.numGPIPorts);
        }
        if (this.GPO == null) {
            this.GPO = new GPOs(this.readerHandle, this.readerCapabilities.numGPOPorts);
        }
        if (this.Antennas == null) {
            this.Antennas = new Antennas(this.readerHandle, this.readerCapabilities.numAntennas);
        }
    }

    public short getDutyCycleIndex() throws InvalidUsageException, OperationFailureException {
        short[] index = new short[1];
        // The one-element array is an out parameter that ReaderApi fills with the reader's current
        // index.
        RFIDResults result = ReaderApi.getDutyCycle(this.readerHandle, index);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "GetDutyCycle", result, true);
        }
        this.dutyCycleIndex = index[0];
        return this.dutyCycleIndex;
    }

    public void setDutyCycleIndex(short dCycleIndex) throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.setDutyCycle(this.readerHandle, dCycleIndex);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "SetDutyCycle", result, true);
        }
        // The cache takes the requested index after the result check rather than reading it back
        // from the reader.
        this.dutyCycleIndex = dCycleIndex;
    }

    public RADIO_POWER_STATE getRadioPowerState() throws InvalidUsageException, OperationFailureException {
        // OFF is only the array's starting value. On success the reader's state replaces it and is
        // cached; otherwise the previously cached state is returned.
        RADIO_POWER_STATE[] powerState = {RADIO_POWER_STATE.OFF};
        RFIDResults result = ReaderApi.getRadioPowerState(this.readerHandle, powerState);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "GetRadioPowerState", result, true);
        } else {
            this.radioPowerState = powerState[0];
        }
        return this.radioPowerState;
    }

    public void setRadioPowerState(RADIO_POWER_STATE radioPwrState) throws InvalidUsageException, OperationFailureException {
        // The requested state is cached after the result check rather than read back from the
        // reader.
        RFIDResults result = ReaderApi.setRadioPowerState(this.readerHandle, radioPwrState);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "SetRadioPowerState", result, true);
        }
        this.radioPowerState = radioPwrState;
        this.radioPowerState = radioPwrState;
    }

    public TRACE_LEVEL[] getTraceLevel() {
        // Copies the list into a new array, so callers that change the result do not alter the
        // stored levels.
        TRACE_LEVEL[] levels = new TRACE_LEVEL[this.traceLevels.size()];
        for (int i = 0; i < this.traceLevels.size(); i++) {
            levels[i] = (TRACE_LEVEL) this.traceLevels.get(i);
        }
        return levels;
    }

    public void setTraceLevel(TRACE_LEVEL[] arrTraceLevel) {
        // Levels are combined by adding their ordinals into one mask; for example, levels with
        // ordinals 1 and 4 give a mask of 5.
        int levelMask = 0;
        for (int i = 0; i < arrTraceLevel.length; i++) {
            levelMask += arrTraceLevel[i].ordinal;
        }
        // The stored list is replaced only when the reader accepts the mask, so a rejected call
        // leaves getTraceLevel's answer unchanged.
        if (RFIDResults.RFID_API_SUCCESS == ReaderApi.setTraceLevel(this.readerHandle, levelMask)) {
            this.traceLevels.clear();
            for (int i = 0; i < arrTraceLevel.length; i++) {
                this.traceLevels.add(arrTraceLevel[i]);
            }
        }
    }

    public void setLogLevel(Level level) {
        if (RFIDResults.RFID_API_SUCCESS != ReaderApi.setLogLevel(this.readerHandle, level)) {
        }
    }

    /**
     * Both RFIDReader.logStream and logHandler are flushed before logBuffer is read, so pending
     * output is written out first.
     */
    public String GetLogBuffer() throws InvalidUsageException {
        RFIDReader.logStream.flush();
        RFIDReader.logHandler.flush();
        return RFIDReader.logBuffer.toString();
    }

    /**
     * The reader's version details are written into the caller's map; nothing is returned.
     */
    public void getDeviceVersionInfo(HashMap<String, String> softHardSpecsHashMap) throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.getDeviceVersionInfo(this.readerHandle, softHardSpecsHashMap);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "GetDeviceVersionInfo", result, true);
        }
    }

    /**
     * The three flags select which statuses are requested; this method returns nothing itself.
     */
    public void getDeviceStatus(boolean isBatteryStatus, boolean isPowerStatus, boolean isTemperatureStatus) throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.getDeviceStatus(this.readerHandle, isBatteryStatus, isPowerStatus, isTemperatureStatus);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "GetDeviceStatus", result, true);
        }
    }

    public void setTraceLevel(TRACE_LEVEL aTraceLevel) {
        // Uses the level's getValue as the mask and, on success, leaves this level as the only
        // stored one.
        if (RFIDResults.RFID_API_SUCCESS == ReaderApi.setTraceLevel(this.readerHandle, aTraceLevel.getValue())) {
            this.traceLevels.clear();
            this.traceLevels.add(aTraceLevel);
        }
    }

    public TagStorageSettings getTagStorageSettings() throws InvalidUsageException, OperationFailureException {
        // A fresh object is filled in by ReaderApi and then returned to the caller.
        TagStorageSettings tagStorageSettings = new TagStorageSettings();
        RFIDResults result = ReaderApi.getTagStorageSettings(this.readerHandle, tagStorageSettings);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "TagStorageSettings", result, true);
        }
        return tagStorageSettings;
    }

    public void setTagStorageSettings(TagStorageSettings tagStorageSettings) throws InvalidUsageException, OperationFailureException {
        // Null is rejected with InvalidUsageException before the reader is contacted.
        if (tagStorageSettings == null) {
            throw new InvalidUsageException("SetTagStorageSettings - tagStorageSettings", "ERROR_PARAMETER_NULL");
        }
        RFIDResults result = ReaderApi.setTagStorageSettings(this.readerHandle, tagStorageSettings);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "TagStorageSettings", result, true);
        } else {
            // After a successful change, the library parameter is re-synced from the reader.
            updateLibraryParams();
        }
    }

    public void resetFactoryDefaults() throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.resetConfigToFactoryDefaults(this.readerHandle);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "ResetConfigToFactoryDefaults", result, true);
        }
    }

    // Pushes the stored value to the reader when one is set, then stores the value the reader reports.
    void updateLibraryParams() throws InvalidUsageException {
        int storedParam = this.settingsStore.getParam();
        int current;
        // A stored 0 is treated as unset and skips the write; a stored 3, for example, is written
        // to the reader and then read back.
        if (storedParam == 0) {
            current = ReaderApi.getLibraryParam(this.readerHandle);
        } else {
            ReaderApi.setLibraryParam(this.readerHandle, storedParam);
            current = ReaderApi.getLibraryParam(this.readerHandle);
        }
        this.settingsStore.setParam(current);
    }

    /**
     * Drops the helpers so that the next initialize creates them again from the current
     * capabilities.
     */
    void releaseComponents() {
        this.Antennas = null;
        this.GPI = null;
        this.GPO = null;
    }

    public StartTrigger getStartTrigger() throws InvalidUsageException, OperationFailureException {
        // The trigger object is filled in by the reader rather than built from any cached state.
        StartTrigger startTrigger = new StartTrigger();
        RFIDResults result = ReaderApi.getStartTrigger(this.readerHandle, startTrigger);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "StartTriggerSettings", result, true);
        }
        return startTrigger;
    }

    public void setStartTrigger(StartTrigger startTriggerSettings) throws InvalidUsageException, OperationFailureException {
        if (startTriggerSettings == null) {
            throw new InvalidUsageException("SetstartTriggerSettings - startTriggerSettings", "ERROR_PARAMETER_NULL");
        }
        RFIDResults result = ReaderApi.setStartTrigger(this.readerHandle, startTriggerSettings);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "StartTriggerSettings", result, true);
        }
    }

    public StopTrigger getStopTrigger() throws InvalidUsageException, OperationFailureException {
        StopTrigger stopTrigger = new StopTrigger();
        RFIDResults result = ReaderApi.getStopTrigger(this.readerHandle, stopTrigger);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "StartTriggerSettings", result, true);
        }
        return stopTrigger;
    }

    public void setStopTrigger(StopTrigger stopTriggerSettings) throws InvalidUsageException, OperationFailureException {
        if (stopTriggerSettings == null) {
            throw new InvalidUsageException("SetstopTriggerSettings - stopTriggerSettings", "ERROR_PARAMETER_NULL");
        }
        RFIDResults result = ReaderApi.setStopTrigger(this.readerHandle, stopTriggerSettings);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "StopTriggerSettings", result, true);
        }
    }

    public void setAccessOperationWaitTimeout(int aTimeout) throws InvalidUsageException, OperationFailureException {
        // Timeouts below 500 are rejected before any reader call; 500 itself is accepted.
        if (aTimeout < 500) {
            throw new InvalidUsageException("setAccessOperationWaitTimeout - timeout", "ERROR_PARAMS_OUT_OF_RANGE");
        }
        RFIDResults result = ReaderApi.setAccessOperationWaitTimeout(this.readerHandle, aTimeout);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setAccessOperationWaitTimeout", result, true);
        }
    }

    public DYNAMIC_POWER_OPTIMIZATION getDPOState() throws InvalidUsageException, OperationFailureException {
        // DISABLE is only the starting value; only a successful read updates the cached dpoState.
        DYNAMIC_POWER_OPTIMIZATION[] state = {DYNAMIC_POWER_OPTIMIZATION.DISABLE};
        RFIDResults result = ReaderApi.getDPOState(this.readerHandle, state);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "GetDPOState", result, true);
        } else {
            this.dpoState = state[0];
        }
        return this.dpoState;
    }

    public void setDPOState(DYNAMIC_POWER_OPTIMIZATION dpoState) throws InvalidUsageException, OperationFailureException {
        if (dpoState == null) {
            throw new InvalidUsageException("setDPOState - dpoState", "ERROR_PARAMETER_NULL");
        }
        // As with the radio power state, the requested value is cached after the result check.
        RFIDResults result = ReaderApi.setDPOState(this.readerHandle, dpoState);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "SetDPOState", result, true);
        }
        this.dpoState = dpoState;
        this.dpoState = dpoState;
    }

    public BATCH_MODE getBatchModeConfig() throws InvalidUsageException, OperationFailureException {
        AttributeInfo attributeInfo = new AttributeInfo();
        // Reads attribute 1500 and parses its text as a number: 0 maps to DISABLE, 1 to AUTO and 2
        // to ENABLE, and any other number also gives DISABLE. After a failed call the earlier
        // cache is returned, which is null if no read has ever succeeded.
        RFIDResults result = ReaderApi.getAttribute(this.readerHandle, 1500, attributeInfo);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "getBatchModeConfig", result, true);
        } else {
            switch (Integer.valueOf(attributeInfo.getValue()).intValue()) {
                case 0:
                    this.batchMode = BATCH_MODE.DISABLE;
                    break;
                case 1:
                    this.batchMode = BATCH_MODE.AUTO;
                    break;
                case 2:
                    this.batchMode = BATCH_MODE.ENABLE;
                    break;
                default:
                    this.batchMode = BATCH_MODE.DISABLE;
                    break;
            }
        }
        return this.batchMode;
    }

    public void setBatchMode(BATCH_MODE batchMode2) throws InvalidUsageException, OperationFailureException {
        if (batchMode2 == null) {
            throw new InvalidUsageException("setBatchMode - batchMode", "ERROR_PARAMETER_NULL");
        }
        // Writes attribute 1500 with the mode's ordinal as a decimal string; for example, ordinal
        // 2 becomes "2".
        SetAttribute setAttribute = new SetAttribute(1500, "B", batchMode2.ordinal + "", 0);
        RFIDResults result = ReaderApi.setAttribute(this.readerHandle, setAttribute);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setBatchMode", result, true);
        }
    }

    public BEEPER_VOLUME getBeeperVolume() throws InvalidUsageException, OperationFailureException {
        AttributeInfo attributeInfo = new AttributeInfo();
        // Attribute 140 maps 0 to HIGH_BEEP, 1 to MEDIUM_BEEP and 2 to LOW_BEEP, and every other
        // number to QUIET_BEEP.
        RFIDResults result = ReaderApi.getAttribute(this.readerHandle, 140, attributeInfo);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "getBeeperVolume", result, true);
        } else {
            if (attributeInfo.getValue() != null) {
                switch (Integer.valueOf(attributeInfo.getValue()).intValue()) {
                    case 0:
                        this.beeperVolume = BEEPER_VOLUME.HIGH_BEEP;
                        break;
                    case 1:
                        this.beeperVolume = BEEPER_VOLUME.MEDIUM_BEEP;
                        break;
                    case 2:
                        this.beeperVolume = BEEPER_VOLUME.LOW_BEEP;
                        break;
                    default:
                        this.beeperVolume = BEEPER_VOLUME.QUIET_BEEP;
                        break;
                }
            } else {
                // A successful call that carries no value is reported as a parameter error instead
                // of being parsed.
                ResultChecker.checkResult(this.readerHandle, "getBeeperVolume", RFIDResults.RFID_API_PARAM_ERROR, true);
            }
        }
        return this.beeperVolume;
    }

    public void setBeeperVolume(BEEPER_VOLUME beeperVolume2) throws InvalidUsageException, OperationFailureException {
        if (beeperVolume2 == null) {
            throw new InvalidUsageException("setBeeperVolume - beeperVolume", "ERROR_PARAMETER_NULL");
        }
        // Sends the volume's ordinal as a decimal string to attribute 140, which getBeeperVolume
        // reads back through its own mapping.
        SetAttribute setAttribute = new SetAttribute(140, "B", beeperVolume2.ordinal + "", 0);
        RFIDResults result = ReaderApi.setAttribute(this.readerHandle, setAttribute);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setBeeperVolume", result, true);
        }
    }

    public AttributeInfo getAttribute(int attributeId, AttributeInfo attributeInfo) throws InvalidUsageException, OperationFailureException {
        if (attributeInfo == null) {
            throw new InvalidUsageException("getAttribute - attributeInfo", "ERROR_PARAMETER_NULL");
        }
        // ReaderApi fills the caller's object, which is also the return value.
        RFIDResults result = ReaderApi.getAttribute(this.readerHandle, attributeId, attributeInfo);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "getAttribute", result, true);
        }
        return attributeInfo;
    }

    public void setAttribute(SetAttribute setAttributeInfo) throws InvalidUsageException, OperationFailureException {
        if (setAttributeInfo == null) {
            throw new InvalidUsageException("setAttribute - setAttributeInfo", "ERROR_PARAMETER_NULL");
        }
        RFIDResults result = ReaderApi.setAttribute(this.readerHandle, setAttributeInfo);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setAttribute", result, true);
        }
    }

    public void saveConfig() throws InvalidUsageException, OperationFailureException {
        RFIDResults result = ReaderApi.executeConfigAction(this.readerHandle, ConfigAction.SAVE_CONFIG);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "SaveConfig", result, true);
        }
    }

    public RegulatoryConfig getRegulatoryConfig() throws InvalidUsageException, OperationFailureException {
        RegulatoryConfig regulatoryConfig = new RegulatoryConfig();
        RFIDResults result = ReaderApi.getRegulatoryConfig(this.readerHandle, regulatoryConfig);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "getRegulatoryConfig", result, true);
        }
        return regulatoryConfig;
    }

    public void setRegulatoryConfig(RegulatoryConfig regulatoryConfig) throws InvalidUsageException, OperationFailureException {
        if (regulatoryConfig == null) {
            throw new InvalidUsageException("setRegulatoryConfig - regulatoryConfig", "ERROR_PARAMETER_NULL");
        }
        RFIDResults result = ReaderApi.setRegulatoryConfig(this.readerHandle, regulatoryConfig);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setRegulatoryConfig", result, true);
        } else if (this.readerCapabilities != null) {
            this.readerCapabilities.updateReaderCaps();
        }
    }

    public ReaderCapabilities getReaderCapabilities() {
        // Returns the held reference directly; it stays null until it is assigned.
        return readerCapabilities;
    }

    public RegionInfo getRegionInfo(RegionInfo regionInfo) throws InvalidUsageException, OperationFailureException {
        if (regionInfo == null) {
            throw new InvalidUsageException("getRegionInfo - regionInfo", "ERROR_PARAMETER_NULL");
        }
        // Fills the caller's RegionInfo and returns that same object.
        RFIDResults result = ReaderApi.getRegionInfo(this.readerHandle, regionInfo);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "getRegulatoryConfig", result, true);
        }
        return regionInfo;
    }

    public boolean setUniqueTagReport(boolean uniqueTagReportEnable) throws InvalidUsageException, OperationFailureException {
        boolean succeeded = true;
        RFIDResults result = ReaderApi.setUniqueTagReport(this.readerHandle, uniqueTagReportEnable);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setUniqueTagReport", result, true);
        }
        // The boolean mirrors the reader result: it is true only for RFID_API_SUCCESS.
        if (result != RFIDResults.RFID_API_SUCCESS) {
            succeeded = false;
        }
        return succeeded;
    }

    public UNIQUE_TAG_REPORT_SETTING getUniqueTagReport() throws InvalidUsageException, OperationFailureException {
        UNIQUE_TAG_REPORT_SETTING[] setting = {UNIQUE_TAG_REPORT_SETTING.DISABLE};
        RFIDResults result = ReaderApi.getUniqueTagReport(this.readerHandle, setting);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "getUniqueTagReport", result, true);
        } else {
            this.uniqueTagReportSetting = setting[0];
        }
        return this.uniqueTagReportSetting;
    }

    public void setLedBlinkEnable(boolean aFlag) throws InvalidUsageException, OperationFailureException {
        // This ReaderApi call takes no handle; readerHandle is used only when a failure is
        // checked.
        RFIDResults result = ReaderApi.setLedBlinkEnable(aFlag);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setLedBlinkEnable", result, true);
        }
    }

    public boolean setTriggerMode(ENUM_TRIGGER_MODE aTriggerMode, boolean bUpdateScannerPlugin) throws InvalidUsageException, OperationFailureException {
        boolean succeeded = true;
        // The reader is switched first; the plugin broadcast below is sent whatever the result
        // was.
        RFIDResults result = ReaderApi.setTriggerMode(this.readerHandle, aTriggerMode);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "setUniqueTagReport", result, true);
        }
        if (bUpdateScannerPlugin) {
            // The flag is cleared before broadcasting, so a status left over from an earlier
            // request cannot end the wait below at once.
            Readers.mScannerStatusReceived = false;
            // BARCODE_MODE sends ENABLE_PLUGIN, and any other mode sends DISABLE_PLUGIN, each with
            // its own command identifier.
            if (aTriggerMode == ENUM_TRIGGER_MODE.BARCODE_MODE) {
                Intent intent = new Intent();
                intent.setAction("com.symbol.datawedge.api.ACTION");
                intent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "ENABLE_PLUGIN");
                intent.putExtra("SEND_RESULT", "true");
                intent.putExtra("COMMAND_IDENTIFIER", "RFIDAPI3_ENABLE_SCANNER");
                // Readers.m_scontext must already hold an Android context, or the broadcast cannot
                // be sent.
                Readers.m_scontext.sendBroadcast(intent);
                Log.d(this.logTag, "setTriggerMode" + aTriggerMode + " " + Readers.mScannerStatus);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.symbol.datawedge.api.ACTION");
                intent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "DISABLE_PLUGIN");
                intent.putExtra("SEND_RESULT", "true");
                intent.putExtra("COMMAND_IDENTIFIER", "RFIDAPI3_DISABLE_SCANNER");
                Readers.m_scontext.sendBroadcast(intent);
                Log.d(this.logTag, "setTriggerMode" + aTriggerMode + " " + Readers.mScannerStatus);
            }
            // Wait up to about a second for the scanner plugin to report its status
            int attempt = 0;
            // Each pass checks the flag and then sleeps 100 ms. Attempts 0 through 9 sleep and
            // attempt 10 stops, so the wait ends after at most ten sleeps, about 1000 ms, or
            // earlier once the status arrives.
            while (true) {
                int nextAttempt = attempt + 1;
                if (attempt >= 10 || Readers.mScannerStatusReceived) {
                    Log.d(this.logTag, "setTriggerMode synchronization done");
                    break;
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    attempt = nextAttempt;
                }
            }
        }
        // Returns false when the reader rejected the mode, even though the plugin broadcast was
        // still sent.
        if (result != RFIDResults.RFID_API_SUCCESS) {
            succeeded = false;
        }
        return succeeded;
    }

    public boolean setDefaultConfigurations(Antennas.AntennaRfConfig antennaSetting, Antennas.SingulationControl singulationSetting, TagStorageSettings tagStorageSetting, boolean bDeleteAllPreFilters, boolean bDpoEnable, SetAttribute[] singulationSettings) throws InvalidUsageException, OperationFailureException {
        // All defaults go to the reader in a single call; true means the reader reported success.
        RFIDResults result = ReaderApi.setDefaultConfigurations(this.readerHandle, antennaSetting, singulationSetting, tagStorageSetting, bDeleteAllPreFilters, bDpoEnable, singulationSettings);
        if (RFIDResults.RFID_API_SUCCESS != result) {
            ResultChecker.checkResult(this.readerHandle, "SetDefaultConfigurations", result, true);
        }
        return result == RFIDResults.RFID_API_SUCCESS;
    }
}
