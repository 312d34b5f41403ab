package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_SetAccessCriteria;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_setuniquereport;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.ASCII_SDK.Param_Accesscriteria;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class executes commands for tag access operations.
 *
 */

class AccessCommandExecutor extends ReaderBase {
    /**
     * These static fields are shared by every executor instance, and each queue holds at most 10
     * responses.
     */
    protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<>(10);
    protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<>(10);
    protected static boolean aborted = false;

    protected static boolean started = false;
    protected static boolean busy2 = false;
    protected static boolean lockHeld = false;
    protected static boolean connected = false;

    /**
     * Set when a prefilter select record has been installed, and cleared when a restore finds no
     * saved select records.
     */
    private static boolean doSelect = false;

    public static final Logger logger = RFIDReader.logger;

    private Command_SetSelectRecords selectRecordsCommand;
    private Command_SetQueryParams queryParamsCommand;
    private ArrayList<TagAccess.Sequence.Operation> accessOperations = new ArrayList<>();
    private boolean batchMode = false;
    private AccessOperationConfig accessParams;


    /***
     *
     *     To get unique tag report settings
     *
     ***/

    @Override
    public RFIDResults getUniqueTagReport(int transid, UNIQUE_TAG_REPORT_SETTING[] setting) {

        logger.log(Level.INFO, "GetUniqueTagReport");
        RFIDResults result;

        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // The reply to the config request is parsed into gsur by processStatus.
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETUNIQUEREPORT, CONFIG_TYPE.CURRENT);

                Command_setuniquereport gsur = new Command_setuniquereport();
                result = processStatus("setuniquereport", gsur);

                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // The caller's array needs at least one slot. If the reply sets neither flag,
                    // setting[0] is left as it was.
                    if (gsur.getenable()) // enable
                        setting[0] = UNIQUE_TAG_REPORT_SETTING.ENABLE;
                    else if (gsur.getdisable()) // disable
                        setting[0] = UNIQUE_TAG_REPORT_SETTING.DISABLE;
                }
                logger.log(Level.INFO, "GetUniqueTagReport result : " + result);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in fetching uniqueReport settings", ex);
                ex.printStackTrace();
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                // The return inside catch still passes through finally, so the lock is released on
                // every path.
                return result;
            } finally {
                releaseLock();
            }
        } else {  //!acquireLock
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetUniqueTagReport");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    @Override
    public RFIDResults setTriggerMode(int aTransId, ENUM_TRIGGER_MODE aTriggerMode) {
        SetAttribute triggerModeAttribute = new SetAttribute();
        triggerModeAttribute.setAttnum(1664);
        triggerModeAttribute.setAtttype("B");
        // Anything but BARCODE_MODE, including null, selects RFID mode ("0").
        if (aTriggerMode == ENUM_TRIGGER_MODE.BARCODE_MODE) {
            triggerModeAttribute.setAttvalue("1"); // Bar code Mode
        } else {
            triggerModeAttribute.setAttvalue("0"); // Rfid Mode
        }
        triggerModeAttribute.setOffset(0);
        return setAttribute(aTransId, triggerModeAttribute);
    }


    /***
     *
     *      Enabling and disabling the Unique TagInvPkt setting
     *
     ***/

    @Override
    public RFIDResults setUniqueTagReport(int transid, boolean enable_disable) {

        logger.log(Level.INFO, "SetUniqueTagReport");
        RFIDResults result;

        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                if (enable_disable) {

                    Command_setuniquereport cmd = new Command_setuniquereport();
                    cmd.setenable(true);

                    sendCommand(cmd);
                    result = processStatus("setuniquereport", null);

                } else {
                    Command_setuniquereport cmd = new Command_setuniquereport();
                    cmd.setdisable(true);

                    sendCommand(cmd);
                    result = processStatus("setuniquereport", null);

                    // Tags are purged only after disabling unique reporting succeeded. A failed
                    // purge replaces the success result.
                    if (result == RFIDResults.RFID_API_SUCCESS) {
                        Command_PurgeTags cmdPT = new Command_PurgeTags();

                        sendCommand(cmdPT);
                        result = processStatus("PurgeTags", null);

                    }
                }

                logger.log(Level.INFO, "SetUniqueTagReport result : " + result);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending command", ex);
                ex.printStackTrace();
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                return result;
            } finally {
                releaseLock();
            }
        } else {  //!acquireLock
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetUniqueTagReport");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    @Override
    protected RFIDResults addOperation(int aTransID, TagAccess.Sequence.Operation anOperation) {
        logger.log(Level.INFO, "AddOperationToAccessSequence");
        RFIDResults result = null;

        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            result = RFIDResults.RFID_API_SUCCESS;
            try {
                // An access sequence holds at most 10 operations. An eleventh is rejected without
                // being added.
                if (accessOperations.size() < 10) {
                    accessOperations.add(anOperation);
                } else {
                    result = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }
                logger.log(Level.INFO, "AddOperationToAccessSequence result : " + result);
            } catch (Exception ex) {
                logger.log(Level.WARNING, "IO Error occurred in adding operation to access sequence operationlist", ex);
                ex.printStackTrace();
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }
        }
        else {  //!acquireLock
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in AddOperationToAccessSequence");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    @Override
    protected RFIDResults deleteOperation(int aTransID, int anOpSequenceID) {
        logger.log(Level.INFO, "DeleteOperationFromAccessSequence");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            result = RFIDResults.RFID_API_SUCCESS;

            try {
                // -1 clears the whole sequence. Other negative IDs change nothing and still return
                // success.
                if (anOpSequenceID == -1) {
                    clearOperations();
                } else if (anOpSequenceID >= 0) {
                    // Removes by list position. An index past the end throws, and the catch below
                    // turns that into RFID_COMM_SEND_ERROR.
                    accessOperations.remove(anOpSequenceID);
                }
                logger.log(Level.INFO, "DeleteOperationFromAccessSequence result : " + result);

            } catch (Exception ex) {
                logger.log(Level.WARNING, "IO Error occurred in deleting operation from access sequence operationlist", ex);
                ex.printStackTrace();
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }

        }
        else {  //!acquireLock
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in DeleteOperationFromAccessSequence");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }

        return result;
    }

    private void clearOperations() {
        if (!accessOperations.isEmpty()) {
            // Removes from the end so the remaining indices stay valid during the loop.
            for (int i = accessOperations.size() - 1; i >= 0; i--) {
                accessOperations.remove(i);
            }
        }
    }

    private RFIDResults prepareAccessCriteria(String opTagID, boolean tidOp) {
        logger.log(Level.INFO, "sendAccessFilter");

        RFIDResults result;
        Param_Accesscriteria[] accessFilterCriteria = new Param_Accesscriteria[4];
        Param_Accesscriteria filters = new Param_Accesscriteria();
        filters.setfilter1data((byte[]) ASCIIUtil.ParseArrayFromString(opTagID, "byteArray", "Hex"));

        // One mask byte per hex character of the ID, each set to 0x0F, so every nibble of the
        // pattern has to match.
        byte[] accessByteArray = new byte[opTagID.length()];
        filters.setfilter1domatch(true);
        filters.setfilter1maskbank(ENUM_MEMORY_BANK.EPC);
        Arrays.fill(accessByteArray, (byte) Character.digit('F', 16));
        filters. setfilter1mask(accessByteArray);
        // Word 2 of the EPC bank is where the EPC starts, after the CRC and PC words. TID matching
        // starts at word 0 instead.
        filters.setfilter1maskstartpos((short) 2);
        if (tidOp) {
            filters.setfilter1maskbank(ENUM_MEMORY_BANK.TID);
            filters.setfilter1maskstartpos((short) 0);
        }
        // Match length is in 16-bit words, four hex characters per word: a 24-character ID gives
        // 24 / 4 = 6 words (96 bits).
        filters.setfilter1matchlength((short) (accessByteArray.length / 4));

        Command_SetAccessCriteria cmd = new Command_SetAccessCriteria();
        // Only the first of the four criteria slots is filled; the other three stay null.
        accessFilterCriteria[0] = filters;
        cmd.AccessFilterRecord = accessFilterCriteria;

        try {
            sendCommand(cmd);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "IO Error occurred in sending SetAccessCriteria command (synchronous op's)", ex);
            ex.printStackTrace();
        }
        result = processStatus("SetAccessCriteria", null);

        return result;
    }

    private String readTidData(String tagId) {
        TagData tData = new TagData();
        TagAccess tagAccess = new TagAccess();
        TagAccess.ReadAccessParams rParams = tagAccess.new ReadAccessParams();
        AccessOperationParams params = new AccessOperationParams();
        params.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        params.operationParams = rParams;
        rParams.setCount(0);
        rParams.setOffset(0);
        rParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        // batchMode is set before accessRead. The TID bank data left in tData is what gets
        // returned.
        batchMode = true;
        accessRead(1, tagId, params, null, null, null, tData, null, 0,false,null,true,false);
        return tData.getMemoryBankData();
    }

    private RFIDResults configureAccessPrefilter(String input, boolean hexCheck, boolean isTid) {
        logger.log(Level.INFO, "setAccessPrefilter");

        RFIDResults result;
        RFIDResults resultFirst = RFIDResults.RFID_API_SUCCESS;
        RFIDResults resultSecond = RFIDResults.RFID_API_SUCCESS;
        Command cmd;

        // The restore path sends a SetSelectRecords with one empty slot, then the saved select
        // records if any, then the saved query params. It needs an earlier call with hexCheck
        // true, which fills both saved commands.
        if (!hexCheck) {
            cmd = new Command_SetSelectRecords();
            ((Command_SetSelectRecords) cmd).SelectRecord = new Param_SelectRecord[1];

            try {
                sendCommand(cmd);
                if (selectRecordsCommand.SelectRecord != null)
                    sendCommand(selectRecordsCommand);
                else doSelect = false;
                sendCommand(queryParamsCommand);
                // Statuses are read in the order the commands went out: one SetSelectRecords
                // status for each SetSelectRecords sent, then the SetQueryParams status.
                result = processStatus("SetSelectRecords", null);

                if (result != RFIDResults.RFID_API_SUCCESS && resultFirst == RFIDResults.RFID_API_SUCCESS)
                    resultFirst = result;

                if (selectRecordsCommand.SelectRecord != null) {
                    result = processStatus("SetSelectRecords", null);
                    if (result != RFIDResults.RFID_API_SUCCESS && resultFirst == RFIDResults.RFID_API_SUCCESS)
                        resultSecond = result;
                    else
                        resultSecond = resultFirst;
                } else {
                    resultSecond = resultFirst;
                }
                result = processStatus("SetQueryParams", null);
                if (result != RFIDResults.RFID_API_SUCCESS && resultSecond == RFIDResults.RFID_API_SUCCESS)
                    resultSecond = result;

                return resultSecond;
            } catch (IOException ex) {
                ex.printStackTrace();
                return resultFirst;
            }
        } else {
            try {
                // Reads the reader's current select records and query params into the saved fields
                // first, so the restore branch can send them back later.
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                selectRecordsCommand = new Command_SetSelectRecords();

                sendConfigCommand(COMMAND_TYPE.COMMAND_SETQUERYPARAMS, CONFIG_TYPE.CURRENT);
                queryParamsCommand = new Command_SetQueryParams();

                result = processStatus("SetSelectRecords", selectRecordsCommand);
                if (result != RFIDResults.RFID_API_SUCCESS && resultFirst == RFIDResults.RFID_API_SUCCESS)
                    resultFirst = result;

                result = processStatus("SetQueryParams", queryParamsCommand);

                if (result != RFIDResults.RFID_API_SUCCESS && resultFirst == RFIDResults.RFID_API_SUCCESS)
                    resultFirst = result;

                // The new select record is only installed when reading the query params succeeded.
                // Otherwise nothing is sent and the first failure is returned.
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    cmd = new Command_SetSelectRecords();
                    ((Command_SetSelectRecords) cmd).SelectRecord = new Param_SelectRecord[1];

                    Param_SelectRecord sr = new Param_SelectRecord();
                    sr.setMatchPattern((byte[]) ASCIIUtil.ParseArrayFromString(input, "byteArray", "HEX"));
                    // Unlike the access criteria, the select record takes a bit length: 24 hex
                    // characters give 24 * 4 = 96 bits.
                    sr.setMatchLength((short) (input.length() * 4));
                    // This is a bit offset, so 32 here is the same place as word 2 in
                    // prepareAccessCriteria.
                    sr.setMaskStartPos((short) 32);
                    sr.setMaskBank(ENUM_MEMORY_BANK.EPC);
                    if (isTid) {
                        sr.setMaskStartPos((short) 0);
                        sr.setMaskBank(ENUM_MEMORY_BANK.TID);
                    }
                    // The select record and the query both use session S0, and the query targets
                    // state B, so the inventory only covers tags picked by the match pattern.
                    sr.setTarget(ENUM_TARGET.SESSION_S0);
                    sr.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);

                    Command_SetSelectRecords csr = new Command_SetSelectRecords();
                    csr.SelectRecord = new Param_SelectRecord[1];
                    csr.SelectRecord[0] = sr;

                    sendCommand(cmd);
                    doSelect = true;

                    sendCommand(csr);
                    Command_SetQueryParams cmd_SetQueryParams = new Command_SetQueryParams();
                    cmd_SetQueryParams.setQuerySession(ENUM_SESSION.SESSION_S0);
                    cmd_SetQueryParams.setQueryTarget(ENUM_STATE.STATE_B);

                    sendCommand(cmd_SetQueryParams);
                    // Three commands were sent, so three statuses are read here, in send order.
                    result = processStatus("SetSelectRecords", null);

                    if (result != RFIDResults.RFID_API_SUCCESS && resultFirst == RFIDResults.RFID_API_SUCCESS)
                        resultFirst = result;

                    resultSecond = processStatus("SetSelectRecords", null);

                    if (resultSecond != RFIDResults.RFID_API_SUCCESS && resultFirst == RFIDResults.RFID_API_SUCCESS)
                        resultFirst = resultSecond;

                    return processStatus("SetQueryParams", null);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return resultFirst;
        }


    }


    private RFIDResults applyAccessFilter(AccessFilter accessFilter) {
        logger.log(Level.INFO, "sendAccessFilter");

        RFIDResults result;
        Param_Accesscriteria[] accessFilterCriteria = new Param_Accesscriteria[4];
        Param_Accesscriteria filters = new Param_Accesscriteria();
        if (accessFilter.TagPatternA.getTagPattern() != null) {
            filters.setfilter1data((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternA.getTagPattern()));
            filters.setfilter1maskbank(toMemoryBank(accessFilter.TagPatternA.getMemoryBank().toString()));
            filters.setfilter1mask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternA.getTagMask()));
            // Bit offsets and counts become 16-bit word units by integer division. Offset 32 gives
            // word 2 and 96 bits give 6 words; a count of 100 bits would round down to 6.
            filters.setfilter1maskstartpos((short) (accessFilter.TagPatternA.getBitOffset() / 16));
            filters.setfilter1matchlength((short) (accessFilter.TagPatternA.getTagPatternBitCount() / 16));
        }

        if (accessFilter.TagPatternB.getTagPattern() != null) {
            filters.setfilter2data((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternB.getTagPattern()));
            filters.setfilter2maskbank(toMemoryBank(accessFilter.TagPatternB.getMemoryBank().toString()));
            filters.setfilter2mask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternB.getTagMask()));
            filters.setfilter2maskstartpos((short) ( accessFilter.TagPatternB.getBitOffset() / 16));
            filters.setfilter2matchlength((short) ( accessFilter.TagPatternB.getTagPatternBitCount() / 16));

            // Match pattern codes: 0 means A and B, 1 means not A and B, 2 means not A and not B,
            // 3 means A and not B, 4 means A only. With 4, filter 2 is loaded but gets no match
            // flag. Other values leave all flags unset.
            if (accessFilter.getAccessFilterMatchPattern().equals(0)) {
                filters.setfilter1domatch(true); filters.setfilter1nomatch(false);
                filters.setfilter2domatch(true); filters.setfilter2nomatch(false);
            } else if (accessFilter.getAccessFilterMatchPattern().equals(1)) {
                filters.setfilter1domatch(false); filters.setfilter1nomatch(true);
                filters.setfilter2domatch(true); filters.setfilter2nomatch(false);
            } else if (accessFilter.getAccessFilterMatchPattern().equals(2)) {
                filters.setfilter1domatch(false); filters.setfilter1nomatch(true);
                filters.setfilter2domatch(false); filters.setfilter2nomatch(true);
            } else if (accessFilter.getAccessFilterMatchPattern().equals(3)) {
                filters.setfilter1domatch(true); filters.setfilter1nomatch(false);
                filters.setfilter2domatch(false); filters.setfilter2nomatch(true);
            }else if (accessFilter.getAccessFilterMatchPattern().equals(4)) {
                filters .setfilter1domatch(true); filters.setfilter1nomatch(false);
            }
        } else {
            // With no pattern B, only filter 1 gets a match flag. If neither pattern is set, the
            // record carries no filter data.
            if (accessFilter.TagPatternA.getTagPattern() != null) {
                filters.setfilter1domatch(true);
            }
        }
        Command_SetAccessCriteria cmd = new Command_SetAccessCriteria();
        accessFilterCriteria[0] = filters;
        cmd.AccessFilterRecord = accessFilterCriteria;

        try {
            sendCommand(cmd);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "IO Error occurred in sending SetAccessCriteria command (async op's)", ex);
            ex.printStackTrace();
        }
        result = processStatus("SetAccessCriteria", null);

        return result;
    }

    private ENUM_MEMORY_BANK toMemoryBank(String memoryBank) {
        ENUM_MEMORY_BANK result = null;

        // The switch uses enum constant names. Any other name gives null.
        switch (memoryBank) {
            case "MEMORY_BANK_EPC": {
                result = ENUM_MEMORY_BANK.EPC;
                break;
            }
            case "MEMORY_BANK_TID": {
                result = ENUM_MEMORY_BANK.TID;
                break;
            }
            case "MEMORY_BANK_USER": {
                result = ENUM_MEMORY_BANK.USER;
                break;
            }
            case "MEMORY_BANK_RESERVED": {
                result = ENUM_MEMORY_BANK.RESV;
                break;
            }

        }
        logger.log(Level.INFO, "MemoryMatch result : " + result);
        return result;
    }
}
