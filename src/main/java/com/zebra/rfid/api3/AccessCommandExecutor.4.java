package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs reader configuration and prefilter commands. Each public method takes the shared lock
 * first, and its finally block releases it on every exit, including early returns from inside the
 * try.
 */
class AccessCommandExecutor extends ReaderBase {

    /**
     * Both queues are static, so all instances share them, and each holds at most 10 responses.
     */
    static protected BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<ResponseMsg>(10);
    static protected BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<ResponseMsg>(10);

    /**
     * These flags are static, so lock state is shared by every instance.
     */
    static protected boolean lockActive = false;
    static protected boolean lockHeld = false;

    //Set while prefilters (select records) are configured on the reader
    private static boolean doSelect = false;
    //Logger shared with RFIDReader
    public static final Logger logger = RFIDReader.logger;

    private int commandTimeout = 6000;

    private AccessOperationConfig accessParams;
    private ErrorInfo clock;

    //Method for getting the antenna configuration of the RFID reader
    @Override
    public RFIDResults getAntennaConfig(int antennaIndex,
                                        short antennaID,
                                        Antennas.Config config,
                                        Antennas.AntennaRfConfig RfConfig,
                                        Antennas.RFMode RfMode) {
        logger.log(Level.INFO, "GetAntennaConfig");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if (acquireLock()) {
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");
            short power_index = 0;

            try {
                // Asks for the current antenna configuration. The processStatus call below fills
                // antennaConfigCmd from the reply.
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
                Command_SetAntennaConfiguration antennaConfigCmd = new Command_SetAntennaConfiguration();

                result = processStatus("SetAntennaConfiguration", antennaConfigCmd);

                if (result == RFIDResults.RFID_API_SUCCESS) {
                    //get min. TX power, max. TX power and the power step
                    int minPower = accessParams.readerCapabilities.containsKey("MIN_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MIN_POWER")) : 0;
                    int maxPower = accessParams.readerCapabilities.containsKey("MAX_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MAX_POWER")) : 0;
                    int powerSteps = accessParams.readerCapabilities.containsKey("POWER_STEPS") ? Integer.parseInt(accessParams.readerCapabilities.get("POWER_STEPS")) : 0;
                    // Walks from MIN_POWER upward in POWER_STEPS to find the step index of the
                    // current power. For example, MIN 100, STEP 10 and power 120 give index 2. If
                    // no step matches, power_index stays 0.
                    int tx_power = minPower;

                    //Step through the TX power levels to get the index corresponding to the current power
                    for (int i = 0; i < maxPower - minPower + 1; i++) {
                        if (tx_power == antennaConfigCmd.getPower()) {
                            power_index = (short) i;
                            break;
                        } else {
                            tx_power += powerSteps;
                        }
                    }
                    //There are three fields. Fill in the one that is used by the application
                    if (config != null) {
                        config.setTransmitPowerIndex(power_index);
                    } else if (RfConfig != null) {
                        RfConfig.setTransmitPowerIndex(power_index);
                        RfConfig.setTari(antennaConfigCmd.getTari());
                        RfConfig.setrfModeTableIndex(antennaConfigCmd.getLinkProfileIndex());
                    } else if (RfMode != null) {
                        RfMode.setTableIndex(antennaConfigCmd.getLinkProfileIndex());
                        RfMode.setTari(antennaConfigCmd.getTari());
                    }
                }
                logger.log(Level.INFO, "GetAntennaConfig results : " + result);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in fetching antennaconfiguration", ex);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in fetching antennaconfiguration");
            } finally {
                releaseLock();
            }

        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in GetAntennaConfig");
        }
        return result;
    }

    //Helper function for converting from power index to power level
    private short toPowerLevel(int power_index) {

        // Builds a table of power levels from the capabilities, where entry i = MIN_POWER + i *
        // POWER_STEPS. For example, MIN 100, MAX 300 and STEP 10 give 201 entries, and index 2
        // maps to 120. With no capabilities, all three values are 0 and the table holds the single
        // level 0.
        int minPower = accessParams.readerCapabilities.containsKey("MIN_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MIN_POWER")) : 0;
        int maxPower = accessParams.readerCapabilities.containsKey("MAX_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MAX_POWER")) : 0;
        int powerSteps = accessParams.readerCapabilities.containsKey("POWER_STEPS") ? Integer.parseInt(accessParams.readerCapabilities.get("POWER_STEPS")) : 0;
        int h[] = new int[maxPower - minPower + 1];
        int tx_power = minPower;

        for (int i = 0; i < maxPower - minPower + 1; i++) {
            h[i] = (tx_power);
            tx_power += powerSteps;
        }
        // Indexes above MAX_POWER are pinned to MAX_POWER before the lookup.
        return (short) h[power_index <= maxPower ? power_index : maxPower];
    }

    //Set the antenna configuration using the given parameters
    @Override
    public RFIDResults setAntennaConfig(int antennaID,
                                        short port,
                                        Antennas.Config config,
                                        Antennas.AntennaRfConfig RfConfig,
                                        Antennas.RFMode RfMode) {
        logger.log(Level.INFO, "SetAntennaConfig");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if (acquireLock()) {
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");

            //get maximum TX power
            int maxPower = accessParams.readerCapabilities.containsKey("MAX_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MAX_POWER")) : 0;

            try {
                // Read-modify-write: fetching the current configuration first means fields the
                // caller does not supply are sent back with their current values. If all three
                // holders are null, the configuration is resent unchanged.
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
                Command_SetAntennaConfiguration antennaConfigCmd = new Command_SetAntennaConfiguration();

                result = processStatus("SetAntennaConfiguration", antennaConfigCmd);

                if (result == RFIDResults.RFID_API_SUCCESS) {

                    //Extract the data from the given Config object
                    if (config != null) {
                        // The index is checked against MAX_POWER itself, the same bound
                        // toPowerLevel uses. Returning here skips the send, and finally still
                        // releases the lock.
                        if (config.getTransmitPowerIndex() > maxPower)
                            return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                        antennaConfigCmd.setPower(toPowerLevel(config.getTransmitPowerIndex()));
                    } else if (RfConfig != null) {
                        if (RfConfig.getTransmitPowerIndex() > maxPower)
                            return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                        antennaConfigCmd.setPower(toPowerLevel(RfConfig.getTransmitPowerIndex()));
                        antennaConfigCmd.setTari((int) RfConfig.getTari());
                        antennaConfigCmd.setLinkProfileIndex((short) RfConfig.getrfModeTableIndex());
                    } else if (RfMode != null) {
                        antennaConfigCmd.setLinkProfileIndex((short) RfMode.getTableIndex());
                        antennaConfigCmd.setTari(RfMode.getTari());
                    }
                    //Send the new antenna configuration to the RFID reader
                    sendCommand(antennaConfigCmd);
                    // A null command means only the status of the set is read back.
                    result = processStatus("SetAntennaConfiguration", (Command) null);
                }
            } catch (IOException ex) {
                releaseLock();
                logger.log(Level.WARNING, "IO Error occurred in sending antennaconfiguration command", ex);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending antennaconfiguration command");
            } finally {
                releaseLock();
            }

        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in SetAntennaConfig");
        }
        return result;
    }

    //Helper function for building select command
    private Param_SelectRecord buildSelectRecord(PreFilterSpec select) {
        Param_SelectRecord PFparams = new Param_SelectRecord();

        // The pattern is converted to nibbles before it is stored in the record.
        PFparams.setMatchPattern((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(select.tagPattern)); // Select Commands in processor are in nibbles

        PFparams.setMatchLength(select.matchLength);

        // A memory bank other than these four leaves the mask bank unset on the record.
        if (select.memoryBank == MEMORY_BANK.MEMORY_BANK_EPC)
            PFparams.setMaskBank(ENUM_MEMORY_BANK.EPC);
        else if (select.memoryBank == MEMORY_BANK.MEMORY_BANK_USER)
            PFparams.setMaskBank(ENUM_MEMORY_BANK.USER);
        else if (select.memoryBank == MEMORY_BANK.MEMORY_BANK_TID)
            PFparams.setMaskBank(ENUM_MEMORY_BANK.TID);
        else if (select.memoryBank == MEMORY_BANK.MEMORY_BANK_RESERVED)
            PFparams.setMaskBank(ENUM_MEMORY_BANK.RESV);

        PFparams.setMaskStartPos(select.startPosition);

        //Map the state aware action by its ordinal
        switch (select.filterActionParams.stateAwareParams.stateAwareAction.ordinal) {
            case 0:
                PFparams.setAction(ENUM_ACTION.INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL);
                break;
            case 1:
                PFparams.setAction(ENUM_ACTION.INV_A_OR_ASRT_SL);
                break;
            case 2:
                PFparams.setAction(ENUM_ACTION.NOT_INV_B_OR_NOT_DSRT_SL);
                break;
            case 3:
                PFparams.setAction(ENUM_ACTION.INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL);
                break;
            case 4:
                PFparams.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);
                break;
            case 5:
                PFparams.setAction(ENUM_ACTION.INV_B_OR_DSRT_SL);
                break;
            case 6:
                PFparams.setAction(ENUM_ACTION.NOT_INV_A_OR_NOT_ASRT_SL);
                break;
            case 7:
                PFparams.setAction(ENUM_ACTION.NOT_INV_A2BB2A_OR_NOT_NEG_SL);
                break;
            default:
                break;
        }

        //Map the target flag by its ordinal
        switch (select.filterActionParams.stateAwareParams.target.ordinal) {
            case 0:
                PFparams.setTarget(ENUM_TARGET.SL_FLAG);
                break;
            case 1:
                PFparams.setTarget(ENUM_TARGET.SESSION_S0);
                break;
            case 2:
                PFparams.setTarget(ENUM_TARGET.SESSION_S1);
                break;
            case 3:
                PFparams.setTarget(ENUM_TARGET.SESSION_S2);
                break;
            case 4:
                PFparams.setTarget(ENUM_TARGET.SESSION_S3);
                break;
            default:
                break;
        }

        // Only ordinals 1 and 2 set the truncate flags. Any other ordinal leaves both at the
        // record's defaults.
        switch (select.truncateAction.ordinal) {
            case 1:
                PFparams.setNoTruncate(true);
                PFparams.setDoTruncate(false);
                break;
            case 2:
                PFparams.setNoTruncate(false);
                PFparams.setDoTruncate(true);
                break;
            default:
                break;
        }
        return PFparams;
    }

    // add a single prefilter to the list of prefilters for a given antenna
    @Override
    public int addPreFilter(int antennaId, short source, PreFilterSpec select, int[] npreFilterIndex) {

        logger.log(Level.INFO, "AddPreFilter");
        int result = RFIDResults.RFID_API_SUCCESS.getValue();

        if (acquireLock()) {
            RFIDResults results = RFIDResults.RFID_API_SUCCESS;
            logError(results, "");

            try {
                // Reads the records already on the reader so the new one can be appended rather
                // than replacing them.
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                Command_SetSelectRecords selRecCmd = new Command_SetSelectRecords();
                results = processStatus("SetSelectRecords", selRecCmd);

                if (results == RFIDResults.RFID_API_SUCCESS) {
                    if (select.filterAction == FILTER_ACTION.FILTER_ACTION_STATE_AWARE) {
                        Param_SelectRecord PFparams = buildSelectRecord(select);
                        Command_SetSelectRecords newSelRecs = new Command_SetSelectRecords();

                        int numPrefilters = 0;

                        if (selRecCmd.SelectRecord != null)
                            numPrefilters = selRecCmd.SelectRecord.length;
                        // The reader keeps at most four select records. A fifth is refused before
                        // anything is sent.
                        if (numPrefilters == 4) {
                            result = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED.getValue();
                            logError(RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED, "Exceeded maximum number of filters");
                            return result;
                        }
                        newSelRecs.SelectRecord = new Param_SelectRecord[numPrefilters + 1];
                        for (int i = 0; i < numPrefilters; i++)
                            newSelRecs.SelectRecord[i] = selRecCmd.SelectRecord[i];
                        newSelRecs.SelectRecord[numPrefilters] = PFparams;
                        // The caller must pass an array of at least one element. It receives the
                        // position of the new record, which equals the previous record count.
                        npreFilterIndex[0] = numPrefilters;
                        // Set before the send, so it stays true even if the reader reports a
                        // failing status.
                        doSelect = true;
                        sendCommand(newSelRecs);
                        results = processStatus("SetSelectRecords", (Command) null);
                        result = results.getValue();
                        return result;
                    }
                    // Invalid prefilters
                    else {
                        // Reached only when the action is not state-aware. Only state-aware
                        // filters are accepted here.
                        if (select.filterAction != FILTER_ACTION.FILTER_ACTION_STATE_AWARE)
                            logError(RFIDResults.RFID_API_PARAM_ERROR, "StateAware filter action not set");
                        else if (select.filterAction == FILTER_ACTION.FILTER_ACTION_STATE_UNAWARE)
                            logError(RFIDResults.RFID_API_PARAM_ERROR, "StateUnAware filter action not supported");
                        return RFIDResults.RFID_API_PARAM_ERROR.getValue();
                    }
                }
                result = results.getValue();
                logger.log(Level.INFO, "AddPreFilter results value: " + result);
            } catch (IOException ex) {
                result = RFIDResults.RFID_COMM_SEND_ERROR.getValue();
                logger.log(Level.WARNING, "IO Error occurred in fetching setselectrecords settings", ex);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching setselectrecords settings");
            } finally {
                releaseLock();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE.getValue();
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
        }
        return result;
    }

    //Method to send an array of select spec objects to the RFID reader, optionally followed by query parameters
    @Override
    public int addPreFilters(int antennaId, PreFilterSpec[] selects, Antennas.SingulationControl singulationControl) {

        logger.log(Level.INFO, "AddPreFilter Array");
        int result = RFIDResults.RFID_API_SUCCESS.getValue();
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        if (acquireLock()) {
            logError(results, "");
            try {
                // Unlike addPreFilter, this replaces the reader's whole record set instead of
                // appending to it.
                Command_SetSelectRecords selectRecords = new Command_SetSelectRecords();

                int nSelects = selects.length;
                selectRecords.SelectRecord = new Param_SelectRecord[nSelects + 1];
                for (int i = 0; i < nSelects; i++) { // Set all the prefilters. No checks for the number of prefilters
                    selectRecords.SelectRecord[i] = buildSelectRecord(selects[i]);
                }
                doSelect = true;
                //Send selectRecords to processor
                sendCommand(selectRecords);

                // Both commands are sent before any status is read. The statuses are then read in
                // send order: select records first, then query params.
                if (singulationControl != null)
                    sendCommand(buildQueryParams(singulationControl));

                results = processStatus("SetSelectRecords", (Command) null);
                if (results != RFIDResults.RFID_API_SUCCESS)
                    result = results.getValue();

                //When query parameters were sent, their status is the one returned
                if (singulationControl != null) {
                    results = processStatus("SetQueryParams", (Command) null);
                    result = results.getValue();
                }
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in fetching setselectrecords settings", ex);
                result = RFIDResults.RFID_COMM_SEND_ERROR.getValue();
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching setselectrecords settings");
            } finally {
                releaseLock();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE.getValue();
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
        }
        return result;
    }

    //Delete all the prefilters previously stored
    @Override
    public RFIDResults deleteAllPreFilters(int regionOfOperation) {
        logger.log(Level.INFO, "DeleteAllPreFilters");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if (acquireLock()) {
            result = RFIDResults.RFID_API_SUCCESS;
            logError(result, "");

            try {
                Command_SetSelectRecords selectRecords = new Command_SetSelectRecords();
                // A one-element array with a null entry is what clears all select records. The
                // same form is used in deletePreFilter.
                selectRecords.SelectRecord = new Param_SelectRecord[1];
                sendCommand(selectRecords);
                result = processStatus("SetSelectRecords", (Command) null);
                // The flag is cleared only when the reader confirms the clear.
                if (result == RFIDResults.RFID_API_SUCCESS)
                    doSelect = false;
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending commands", ex);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                logError(result, "IO Error occurred in sending commands");
            } finally {
                releaseLock();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            logError(result, "LOCK_ACQUIRE_FAILURE in DeleteAllPreFilters");
        }
        return result;
    }

    //Delete single select record location specified by pIndex
    @Override
    public int deletePreFilter(int regionOfOperation, short source, int pIndex) {

        logger.log(Level.INFO, "DeletePreFilter");
        int result = RFIDResults.RFID_API_SUCCESS.getValue();
        RFIDResults results;

        if (acquireLock()) {
            results = RFIDResults.RFID_API_SUCCESS;
            logError(results, "");
            try {
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                Command_SetSelectRecords selRecCmd = new Command_SetSelectRecords();
                results = processStatus("SetSelectRecords", selRecCmd);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    // An index at or beyond the current record count is refused before anything is
                    // sent.
                    if (selRecCmd.SelectRecord == null || pIndex >= selRecCmd.SelectRecord.length) {
                        logError(RFIDResults.RFID_FILTER_INVALID_INDEX, "");
                        return RFIDResults.RFID_FILTER_INVALID_INDEX.getValue();
                    }

                    //If there is only one prefilter, no need to preserve the other prefilters
                    if (selRecCmd.SelectRecord.length == 1) {
                        Command_SetSelectRecords newSelRecs = new Command_SetSelectRecords();
                        newSelRecs.SelectRecord = new Param_SelectRecord[1];
                        sendCommand(newSelRecs);
                        results = processStatus("SetSelectRecords", (Command) null);
                        if (results == RFIDResults.RFID_API_SUCCESS)
                            doSelect = false;
                        result = results.getValue();
                        return result;
                    }
                    // Else preserve the existing prefilters and remove only the designated prefilter
                    else {
                        Command_SetSelectRecords newSelRecs = new Command_SetSelectRecords();
                        ArrayList<Param_SelectRecord> list = new ArrayList<Param_SelectRecord>();
                        // The remaining records keep their order, so every record after pIndex
                        // moves down by one position. doSelect stays set because records remain.
                        Collections.addAll(list, selRecCmd.SelectRecord);
                        list.remove(pIndex);
                        list.trimToSize();
                        // Sized to the old count minus one, so toArray fills it in place.
                        newSelRecs.SelectRecord = new Param_SelectRecord[selRecCmd.SelectRecord.length - 1];
                        list.toArray(newSelRecs.SelectRecord);
                        //send processor with new prefilters after removing the designated prefilter
                        sendCommand(newSelRecs);
                        results = processStatus("SetSelectRecords", (Command) null);
                        result = results.getValue();
                        return result;
                    }
                }
                result = results.getValue();
                logger.log(Level.INFO, "DeletePreFilter results value: " + result);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending commands", ex);
                result = RFIDResults.RFID_COMM_SEND_ERROR.getValue();
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending commands");
            } finally {
                releaseLock();
            }
        } else {
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE.getValue();
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in DeletePreFilter");
        }
        return result;
    }

    //print a diagnostic string for a particular error code
    @Override
    public String describeResult(RFIDResults result) {
        return result.toString();
    }

    //Copies the stored info, including its time stamp, into the given object
    @Override
    public RFIDResults getReaderTime(int timeout, ErrorInfo error) {

        RFIDResults retval = RFIDResults.RFID_API_SUCCESS;

        //Copy only if the stored info is available
        if (clock != null) {
            error.vendorCode = clock.vendorCode;
            error.vendorMessage = clock.vendorMessage;
            error.statusDescription = clock.statusDescription;
            error.statusCode = clock.statusCode;

            error.timeStamp.Year = clock.timeStamp.Year;
            error.timeStamp.Month = clock.timeStamp.Month;
            error.timeStamp.Day = clock.timeStamp.Day;
            error.timeStamp.DayOfWeek = clock.timeStamp.DayOfWeek;
            error.timeStamp.Hour = clock.timeStamp.Hour;
            error.timeStamp.Minute = clock.timeStamp.Minute;
            error.timeStamp.Second = clock.timeStamp.Second;
            error.timeStamp.Milliseconds = clock.timeStamp.Milliseconds;

        } else {
            retval = RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
        return retval;
    }
}
