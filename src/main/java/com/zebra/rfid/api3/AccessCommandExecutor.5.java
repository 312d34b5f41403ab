package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_GetTags;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.ENUM_DEVIDE_RATIO;
import com.zebra.ASCII_SDK.ENUM_FORWARD_LINK_MODULATION;
import com.zebra.ASCII_SDK.ENUM_MODULATION;
import com.zebra.ASCII_SDK.ENUM_SPECTRAL_MASK_INDICATOR;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_SupportedLinkProfiles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class runs tag, filter, event-notification and capability commands over the ASCII protocol.
 * Each command is sent with sendCommand and then checked with processStatus under the reply name
 * it expects.
 */
class AccessCommandExecutor extends ReaderBase {

    /**
     * These are static, so every instance shares these two queues, each limited to 10 pending
     * responses.
     */
    protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<ResponseMsg>(10);
    protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<ResponseMsg>(10);

    /**
     * These flags are static and shared by all instances of this class.
     */
    protected static boolean busy2 = false;
    protected static boolean accessActive = false;
    protected static boolean accessing = false;
    protected static boolean lockHeld = false;
    protected static boolean connected = false;
    private static boolean doSelect = false;

    public static final Logger logger = RFIDReader.logger;

    /**
     * This queue holds up to 120000 messages; purgeTags empties it.
     */
    private BlockingQueue<ResponseMsg> tagQueue = new ArrayBlockingQueue<>(120000);
    private AccessOperationConfig accessParams;
    
    @Override
    public RFIDResults purgeTags(int antennaInfo) {
        logger.log(Level.INFO, "PurgeTags");
        RFIDResults results;
        if (acquireLock()) {
            try {
                // Tags already queued locally are dropped before the purge command goes out, so
                // none of them are delivered after the purge.
                tagQueue.clear();
                sendCommand(new Command_PurgeTags());
                results = processStatus("PurgeTags", null);
                logger.log(Level.INFO, "PurgeTags results value: "+results.getValue());
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in sending purgetag command", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending purgetag command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                // The release is in finally, so the lock is given back even on the early return
                // after an IOException.
                release();
            }
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in PurgeTags");
            results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return results;
    }
    
    @Override
    public RFIDResults getBatchedTags(int antennaId) {
        RFIDResults results;
        try {
            // Unlike purgeTags, this sends its command without taking the lock.
            sendCommand(new Command_GetTags());
            results = processStatus("GetTags", null);
            logger.log(Level.INFO,"GetBatchedTags results : " + results);
        } catch (IOException e) {
            logger.log(Level.WARNING, "IO Error occurred in sending getbatchedtag command", e);
            logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending getbatchedtag command");
            results = RFIDResults.RFID_COMM_SEND_ERROR;
        }
        return results;
    }
    
    
    @Override
    public RFIDResults getPreFilters(ArrayList preFilterList) {
        logger.log(Level.INFO, "getPreFilterList");
        RFIDResults results;
        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {

                // The request goes out first, and cmd is then passed to processStatus to be filled
                // from the reply. SelectRecord is read only after that.
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                Command_SetSelectRecords cmd = new Command_SetSelectRecords();
                results = processStatus("SetSelectRecords", cmd);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    // With no records in the reply, preFilterList is left as it was and doSelect
                    // is not changed. doSelect is set true here and never cleared in this method.
                    if (cmd.SelectRecord != null) {
                        doSelect = true;
                        for (int i = 0; i < cmd.SelectRecord.length; i++) {
                            // PreFilter is an inner class, so it needs an enclosing instance. A
                            // new PreFilters is created for each filter only to provide it.
                            PreFilters.PreFilter preFilter = (new PreFilters()).new PreFilter();
                            preFilter.setTagPattern(ASCIIUtil.ConvertArrayToString(cmd.SelectRecord[i].getMatchPattern(), "byteArray", "HEX").toString());
                            preFilter.setBitOffset(cmd.SelectRecord[i].getMaskStartPos());
                            preFilter.setTagPatternBitCount(cmd.SelectRecord[i].getMatchLength());
                            // An unrecognised bank string leaves the filter's memory bank unset.
                            // The target and action switches below also skip values they do not
                            // list.
                            switch (cmd.SelectRecord[i].getMaskBank().getEnumValue()) {
                                case "epc":
                                    preFilter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
                                    break;
                                case "tid":
                                    preFilter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
                                    break;
                                case "user":
                                    preFilter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
                                    break;
                                case "reserved":
                                    preFilter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
                                    break;
                                default:
                                    break;
                            }
                            // Targets 0 to 3 map to inventoried states S0 to S3, and 4 maps to SL.
                            switch (cmd.SelectRecord[i].getTarget().getEnumValue()) {
                                case 0:
                                    preFilter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0);
                                    break;
                                case 1:
                                    preFilter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
                                    break;
                                case 2:
                                    preFilter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S2);
                                    break;
                                case 3:
                                    preFilter.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S3);
                                    break;
                                case 4:
                                    preFilter.StateAwareAction.setTarget(TARGET.TARGET_SL);
                                    break;
                                default:
                                    break;
                            }
                            switch (cmd.SelectRecord[i].getAction().getEnumValue()) {
                                case 0:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A_NOT_INV_B);
                                    break;
                                case 1:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A);
                                    break;
                                case 2:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_B);
                                    break;
                                case 3:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A2BB2A_NOT_INV_A);
                                    break;
                                case 4:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B_NOT_INV_A);
                                    break;
                                case 5:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B);
                                    break;
                                case 6:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_A);
                                    break;
                                case 7:
                                    preFilter.StateAwareAction.setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_A2BB2A);
                                    break;
                                default:
                                    break;
                            }
                            if (cmd.SelectRecord[i].getDoTruncate()) {
                                preFilter.setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_TRUNCATE);
                            } else {
                                preFilter.setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_DO_NOT_TRUNCATE);
                            }
                            // The filter index is the record's position in the reader's reply.
                            // Filters are appended to the caller's list, which is not cleared
                            // first.
                            preFilter.setFilterIndex(i);
                            preFilterList.add(preFilter);
                        }
                    }
                }
                logger.log(Level.INFO, "getPreFilterList results : "+ results);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in fetching selectrecords settings", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching selectrecords settings");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                release();
            }
        } else {
            results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in getPreFilterList");
        }
        return results;
    }
    
    @Override
    protected int registerEventNotification(int antennaID, RFID_EVENT_TYPE event_type,
            int instructionDataLength) {
        logger.log(Level.INFO, "RegisterEventNotification");
        Command_ProtocolConfig configCMD = new Command_ProtocolConfig();
        // Event types 1, 4, 5, 8, 16 and 18 report success without sending anything to the reader.
        // Any type not listed returns a parameter error and also sends nothing.
        switch (event_type.getValue()) {
            case 1:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 4:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 5:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 8:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 9:
                configCMD.setIncDatabaseEventNotify(true);
                break;
            case 11:
                configCMD.setIncRadioerrorEventNotify(true);
                break;
            case 12:
                // RFD8500 readers include trigger events, other models exclude them
                if (AccessOperationConfig.capabilityValues.containsKey("MODEL_NAME") && AccessOperationConfig.capabilityValues.get("MODEL_NAME").contains("RFD8500")) {
                    configCMD.setInctriggereventnotify(true);
                    configCMD.setExctriggereventnotify(false);
                } else {
                    configCMD.setInctriggereventnotify(false);
                    configCMD.setExctriggereventnotify(true);
                }
                break;
            case 14:
                configCMD.setIncTemperatureEventNotify(true);
                break;
            case 15:
                configCMD.setIncOperEndSummaryNotify(true);
                break;
            case 16:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 17:
                configCMD.setIncPowerEventNotify(true);
                break;
            case 18:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            default:
                return RFIDResults.RFID_API_PARAM_ERROR.getValue();
        }
        try {
            sendCommand(configCMD);
        } catch (IOException e) {
            logger.log(Level.WARNING,"IO Error occurred in protocolconfig command", e);
            logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in protocolconfig command");
            return RFIDResults.RFID_COMM_SEND_ERROR.getValue();
        }
        // processStatus runs only after the send succeeded; its result is returned as the raw int
        // value.
        return processStatus("ProtocolConfig", null).getValue();
    }

    @Override
    protected int deregisterEventNotification(int antennaID, RFID_EVENT_TYPE event_type) {
        logger.log(Level.INFO, "DeregisterEventNotification");
        Command_ProtocolConfig configCMD = new Command_ProtocolConfig();
        switch (event_type.getValue()) {
            case 1:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 4:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 5:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 8:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 9:
                configCMD.setExcDatabaseEventNotify(true);
                break;
            case 11:
                configCMD.setExcRadioerrorEventNotify(true);
                break;
            case 12:
                // Deregistering always excludes trigger events, whatever the reader model.
                configCMD.setExctriggereventnotify(true);
                break;
            case 14:
                configCMD.setExcTemperatureEventNotify(true);
                break;
            case 15:
                configCMD.setExcOperEndSummaryNotify(true);
                break;
            case 16:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 17:
                configCMD.setExcPowerEventNotify(true);
                break;
            case 18:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            default:
                return RFIDResults.RFID_API_PARAM_ERROR.getValue();
        }
        try {
            sendCommand(configCMD);
        } catch (IOException e) {
            logger.log(Level.WARNING,"IO Error occurred in protocolconfig command", e);
            logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in protocolconfig command");
            return RFIDResults.RFID_COMM_SEND_ERROR.getValue();
        }
        return processStatus("ProtocolConfig", null).getValue();
    }

    private RFIDResults getLinkProfileCapabilities(ReaderCapabilities rc, boolean fromGetCaps) {
        logger.log(Level.INFO, "getLinkProfilesCaps");
        RFIDResults results;
        // When fromGetCaps is true, nothing is sent, and processStatus below reads a
        // GetCapabilities reply that is already on its way. When false, the map is emptied first,
        // so keys missing from the new reply stay missing instead of keeping earlier values.
        if (!fromGetCaps) {
            try {
                AccessOperationConfig.capabilityValues.clear();
                sendCommand(new Command_GetCapabilities());
            } catch (IOException e) {
                logger.log(Level.WARNING,"IO Error occurred in sending GetCapabilities command", e);
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }
        }
        results = processStatus("GetCapabilities", null);
        // On failure the method returns before touching rc, so the caller's capabilities keep
        // their previous contents.
        if (results != RFIDResults.RFID_API_SUCCESS) {
            logger.log(Level.INFO,"getLinkProfilesCaps results : " + results);
            return results;
        }
        if (AccessOperationConfig.capabilityValues.containsKey("SERIAL_NUMBER")) {
            rc.serialNumber = AccessOperationConfig.capabilityValues.get("SERIAL_NUMBER");
        }
        if (AccessOperationConfig.capabilityValues.containsKey("MODEL_NAME")) {
            rc.modelName = AccessOperationConfig.capabilityValues.get("MODEL_NAME");
        }
        if (AccessOperationConfig.capabilityValues.containsKey("MANUFACTURER_NAME")) {
            rc.manufacturerName =AccessOperationConfig.capabilityValues.get("MANUFACTURER_NAME");
        }
        if (AccessOperationConfig.capabilityValues.containsKey("MANUFACTURING_DATE")) {
            rc.manufacturingDate = AccessOperationConfig.capabilityValues.get("MANUFACTURING_DATE");
        }
        if (AccessOperationConfig.capabilityValues.containsKey("SCANNER_NAME")) {
            rc.scannerName = AccessOperationConfig.capabilityValues.get("SCANNER_NAME");
        }
        if (AccessOperationConfig.capabilityValues.containsKey("ASCII_VERSION")) {
            rc.asciiVersion = AccessOperationConfig.capabilityValues.get("ASCII_VERSION");
        }
        if (AccessOperationConfig.capabilityValues.containsKey("SELECT_FILTERS")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value, and nothing in
            // this method catches it.
            rc.selectFilterCount = Integer.parseInt(AccessOperationConfig.capabilityValues.get("SELECT_FILTERS"));
        }
        int min_power = 0, max_power = 0, power_steps = 0;
        if (AccessOperationConfig.capabilityValues.containsKey("MIN_POWER")) {
            min_power = Integer.parseInt(AccessOperationConfig.capabilityValues.get("MIN_POWER"));
        }
        if (AccessOperationConfig.capabilityValues.containsKey("MAX_POWER")) {
            max_power = Integer.parseInt(AccessOperationConfig.capabilityValues.get("MAX_POWER"));
        }
        if (AccessOperationConfig.capabilityValues.containsKey("POWER_STEPS")) {
            power_steps = Integer.parseInt(AccessOperationConfig.capabilityValues.get("POWER_STEPS"));
        }
        // The table has max-min+1 entries, stepping from MIN_POWER by POWER_STEPS. For example,
        // MIN 0, MAX 300 and STEPS 10 give 301 entries: 0, 10, 20 and so on. The length comes from
        // the power range, not from the step count. With no power keys at all, every value stays 0
        // and the table holds a single 0.
        rc.transmitPowerLevels = new int[max_power - min_power + 1];
        for (int i = 0; i < rc.transmitPowerLevels.length; i++) {
            rc.transmitPowerLevels[i] = min_power;
            min_power = min_power + power_steps;
        }
        if (AccessOperationConfig.capabilityValues.containsKey("AIR_PROTOCOL_VERSION")) {
            rc.airProtocolVersion = AccessOperationConfig.capabilityValues.get("AIR_PROTOCOL_VERSION");
        }
        if (AccessOperationConfig.capabilityValues.containsKey("MAX_ACCESS_SEQUENCE")) {
            rc.maxAccessSequence = Integer.parseInt(AccessOperationConfig.capabilityValues.get("MAX_ACCESS_SEQUENCE"));
        }
        if (AccessOperationConfig.capabilityValues.containsKey("BD_ADDRESS")) {
            rc.bdAddress = AccessOperationConfig.capabilityValues.get("BD_ADDRESS");
        }   
        // This works the same way as the GetCapabilities step: the list is cleared and the request
        // sent only when this method started the exchange itself.
        if (!fromGetCaps) {
            try {
                AccessOperationConfig.supportedLinkProfiles.clear();
                sendCommand(new Command_GetSupportedLinkprofiles());
            } catch (IOException e) {
                logger.log(Level.WARNING,"IO Error occurred in sending GetSupportedLinkprofiles command", e);
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }
        }
        results = processStatus("GetSupportedLinkprofiles", null);
        if (results == RFIDResults.RFID_API_SUCCESS) {
            // The mode tables are replaced only when the link-profile reply succeeds; otherwise
            // the old tables are kept. Every profile goes into one RFModeTable.
            rc.RFModes.modeTables.clear();
            RFModeTable rmt = new RFModeTable();
            for (Response_SupportedLinkProfiles profile : AccessOperationConfig.supportedLinkProfiles) {
                RFModeTableEntry rmte = new RFModeTableEntry();
                rmte.bdrValue = profile.BDR;
                rmte.epcHagTcConformance = profile.EPCHAGTCConformance;
                rmte.minTariValue = profile.MinTari;
                rmte.maxTariValue = profile.MaxTari;
                rmte.stepTariValue = profile.StepTari;
                rmte.pieValue = profile.PIE;
                rmte.modeIndex = profile.RFModeIndex;

                // A value with no branch here leaves the entry's field at its default. The same
                // holds for the divide ratio, forward link modulation and spectral mask mappings
                // below.
                if (profile.M == ENUM_MODULATION.MV_2) {
                    rmte.modulation = MODULATION.MV_2;
                } else if (profile.M == ENUM_MODULATION.MV_4) {
                    rmte.modulation = MODULATION.MV_4;
                } else if (profile.M == ENUM_MODULATION.MV_8) {
                    rmte.modulation = MODULATION.MV_8;
                } else if (profile.M == ENUM_MODULATION.MV_FM0) {
                    rmte.modulation = MODULATION.MV_FM0;
                }
                if (profile.DivideRatio == ENUM_DEVIDE_RATIO.DR_8) {
                    rmte.divideRatio = DIVIDE_RATIO.DR_8;
                } else if (profile.DivideRatio == ENUM_DEVIDE_RATIO.DR_64_3) {
                    rmte.divideRatio = DIVIDE_RATIO.DR_64_3;
                }
                if (profile.FLM == ENUM_FORWARD_LINK_MODULATION.DSB_ASK) {
                    rmte.forwardLinkModulation = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_DSB_ASK;
                } else if (profile.FLM == ENUM_FORWARD_LINK_MODULATION.PR_ASK) {
                    rmte.forwardLinkModulation = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_PR_ASK;
                } else if (profile.FLM == ENUM_FORWARD_LINK_MODULATION.SSB_ASK) {
                    rmte.forwardLinkModulation = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_SSB_ASK;
                }
                if (profile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_DI) {
                    rmte.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_DI;
                } else if (profile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_MI) {
                    rmte.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_MI;
                } else if (profile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_SI) {
                    rmte.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_SI;
                } else if (profile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_UNKNOWN) {
                    rmte.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_UNKNOWN;
                }
                
                rmt.entries.add(rmte);
            }
            rc.RFModes.modeTables.add(rmt);
        }
        logger.log(Level.INFO,"getLinkProfilesCaps results : " + results);
        return results;
    }

    
    @Override
    protected RFIDResults updateReaderCapabilities(int antennaID, ReaderCapabilities rc) {
        logger.log(Level.INFO, "UpdateReaderCaps");
        // This path always sends fresh capability and link-profile requests instead of reusing a
        // pending reply.
        return getLinkProfileCapabilities(rc, false);
    }
    
}
