package com.zebra.rfid.api3;

import android.util.Log;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_BeginAccessSequence;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_BlockPermaLock;
import com.zebra.ASCII_SDK.Command_EndAccessSequence;
import com.zebra.ASCII_SDK.Command_ExecAccessSequence;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds and sends tag access commands (block write, block permalock and access sequences) and
 * matches the per-tag replies.
 */
class AccessCommandExecutor extends ReaderBase {

    /**
     * Bounded to 10 and static, so every instance shares these replies; the access paths clear it
     * before each send.
     */
    protected static BlockingQueue<com.zebra.ASCII_SDK.ResponseMsg> responseQueue = new ArrayBlockingQueue<>(10);
    protected static BlockingQueue<ResponseMsg> backupResponseQueue = new ArrayBlockingQueue<>(10);

    protected static boolean aborted = false;
    protected static boolean started = false;
    protected static boolean busy2 = false;
    protected static boolean accessActive = false;

    protected static boolean accessing = false;
    protected static boolean lockHeld = false;
    protected static boolean connected = false;
    private static boolean doSelect = false;

    public static final Logger logger = RFIDReader.logger;
    /**
     * Timeout in milliseconds handed to the stop trigger.
     */
    private int timeoutMs = 5000;
    private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<>();
    private ArrayList<TagAccess.Sequence.Operation> accessOperations = new ArrayList<>();
    private int messageSequence = 1;
    private AtomicBoolean busy = new AtomicBoolean(false);
    private boolean batchMode = false;
    private boolean initialized = false;
    private OperationState accessParams;

    /**
     * Writes blockWriteParams data as a block write. With a tag ID and no access filter, it sets
     * up filters, may retry partial writes and checks each tag reply. With an access filter, only
     * the command status is returned.
     */
    private RFIDResults blockWriteAccess(int i, String str, AccessOperationParams AccessOperationParam, AccessFilter accessFilter, AntennaInfo AntennaInfo, TriggerInfo TriggerInfo, TagData tagData, OperationContext operationContext, int i2, boolean z, RFIDResults rfidresults, boolean z2, boolean z3) {
        // Tag-ID setup runs only without an access filter and with a non-empty ID: pre-filter,
        // then a select filter when z2, then the stop trigger with timeoutMs.
        if (accessFilter == null && !str.isEmpty()) {
            boolean converted = false;
            accessing = false;
            String filterTagId;
            // EPC block writes may select the tag through its converted ID
            if (AccessOperationParam.blockWriteParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC && z2 && z3
                    && (filterTagId = convertTagId(str)) != null) {
                converted = true;
            } else {
                filterTagId = str;
            }
            rfidresults = applyPreFilter(filterTagId, converted);
            if (rfidresults == RFIDResults.RFID_API_SUCCESS) {
                if (z2) {
                    rfidresults = applySelectFilter(filterTagId, true, converted);
                }
                if (rfidresults == RFIDResults.RFID_API_SUCCESS) {
                    if (!batchMode) {
                        rfidresults = applyStopTrigger(false, timeoutMs);
                    } else {
                        configureStopTrigger(false, timeoutMs);
                        rfidresults = processStatus("SetStopTrigger", (com.zebra.ASCII_SDK.Command) null);
                    }
                }
                // Set even when the select filter or stop trigger failed. The write is then
                // skipped and the flag is cleared at exit.
                accessing = true;
                batchMode = false;
            }
        }
        if (rfidresults == RFIDResults.RFID_API_SUCCESS) {
            Command_Write command_Write = new Command_Write();
            ENUM_MEMORY_BANK d2 = toMemoryBank(AccessOperationParam.blockWriteParams.getMemoryBank().toString());
            if (d2 != null) {
                command_Write.setBank(d2);
            }
            if (AccessOperationParam.blockWriteParams != null) {
                boolean z4 = false;
                int offset = AccessOperationParam.blockWriteParams.getOffset();
                String stringWriteData = AccessOperationParam.blockWriteParams.getStringWriteData();
                int i3 = 0;
                int writeDataLength = AccessOperationParam.blockWriteParams.getWriteDataLength();
                int i4 = writeDataLength;
                // Starting from an error lets the loop run at least once. A retry count of 0 or
                // less on the tag-ID path skips the loop and ends as a block write failure below.
                rfidresults = RFIDResults.RFID_API_UNKNOWN_ERROR;
                int writeRetries = AccessOperationParam.blockWriteParams.getWriteRetries();
                // accessing is set by the tag-ID setup above; when it is false a single attempt is
                // made whatever the configured retry count.
                if (!accessing) {
                    writeRetries = 1;
                }
                // More than one attempt switches to batch mode, which is left again after the loop
                // on the tag-ID path.
                if (writeRetries > 1) {
                    batchMode = true;
                    initialized = true;
                }
                for (int i5 = 0; i5 < writeRetries && rfidresults != RFIDResults.RFID_API_SUCCESS; i5++) {
                    Log.d("RFIDAPI3", "C1G2AccessBlockWrite " + i5);
                    // The data is cut from index i3 of the hex string, so each retry sends only
                    // the words not yet written.
                    command_Write.setData((byte[]) ASCIIUtil.ParseArrayFromString(stringWriteData.substring(i3), "byteArray", "HEX"));
                    command_Write.setOffset((short) offset);
                    command_Write.setPassword(AccessOperationParam.blockWriteParams.getAccessPassword());
                    command_Write.setDoBlockWrite(true);
                    if (accessFilter != null || !str.isEmpty()) {
                        // Either form of filter sets criteria index 1; with neither, no index is
                        // set.
                        command_Write.setCriteriaIndex((short) 1);
                    }
                    // Replies left from earlier sends are dropped, so the reads below start from
                    // this attempt.
                    responseQueue.clear();
                    try {
                        Param_AccessConfig param_AccessConfig = new Param_AccessConfig();
                        if (doSelect) {
                            param_AccessConfig.setDoSelect(true);
                        } else {
                            param_AccessConfig.setDoSelect(false);
                        }
                        command_Write.AccessConfig = param_AccessConfig;
                        sendCommand(command_Write);
                    } catch (IOException e) {
                        accessing = false;
                        logger.log(Level.WARNING, "IO Exception occurred in sending blockwrite command", e);
                        e.printStackTrace();
                    }
                    // A send failure is only logged; the status reply still decides the attempt.
                    RFIDResults processStatus = processStatus("Write", (com.zebra.ASCII_SDK.Command) null);
                    if (processStatus != RFIDResults.RFID_API_SUCCESS) {
                        accessing = false;
                    }
                    // Only the tag-ID path waits for tag replies. With an access filter, the
                    // command status alone is the result.
                    if (processStatus == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !str.isEmpty()) {
                        System.currentTimeMillis();
                        waitForResponse();
                        // z4 is reset on each attempt, so after the loop it reflects only the last
                        // attempt that waited for replies.
                        z4 = false;
                        if (responseQueue.isEmpty()) {
                            processStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                            logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, "TIME OUT");
                        }
                        if (processStatus == RFIDResults.RFID_API_SUCCESS) {
                            while (!responseQueue.isEmpty()) {
                                try {
                                    fillTagData(responseQueue.take(), tagData, 0, z);
                                    // dataOffset keeps the caller's starting offset, not the
                                    // offset advanced for a retry.
                                    tagData.dataOffset = AccessOperationParam.blockWriteParams.getOffset();
                                } catch (InterruptedException e2) {
                                    logger.log(Level.WARNING, "Interrupted Exception occurred in fetching blockwrite response data", e2);
                                    e2.printStackTrace();
                                }
                                // responses from other tags are skipped
                                if (!tagData.getTagID().equalsIgnoreCase(str) && !tagData.getTagID().substring(0, str.length()).equalsIgnoreCase(str)) {
                                    continue;
                                }
                                // From here the reply comes from the target tag, whose ID equals
                                // str or starts with it.
                                z4 = true;
                                // Success needs every requested word written, the response ID
                                // matching the same way, and ACCESS_SUCCESS. A partial write
                                // counts as a failure and drives the retry offsets.
                                if (tagData.wordCount == writeDataLength && (tagData.responseTagId.equalsIgnoreCase(str) || tagData.responseTagId.substring(0, str.length()).equalsIgnoreCase(str))
                                        && tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                    processStatus = RFIDResults.RFID_API_SUCCESS;
                                } else {
                                    logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, tagData.opStatus.toString().replaceAll("_", " ").toLowerCase());
                                    processStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                                }
                                if (processStatus == RFIDResults.RFID_API_SUCCESS) {
                                    // The first successful reply ends the drain; any replies left
                                    // are dropped by the clear before the next send.
                                    break;
                                }
                            }
                            // a retry continues after the words already written (4 hex characters per word)
                            if (processStatus != RFIDResults.RFID_API_SUCCESS && writeRetries > 1) {
                                // With 3 words written by a failed attempt, the offset moves by 3
                                // and the hex start skips 12 characters.
                                offset += tagData.wordCount;
                                i3 += tagData.wordCount * 4;
                            }
                            if (writeRetries > 1) {
                                // Each retry shrinks the remaining word count and reports the
                                // running total. With 8 words requested and 3 written first, the
                                // next attempt asks for 5 and wordCount reads 3; once those 5
                                // land, the remaining count is 0 and wordCount reads 8.
                                int i6 = writeDataLength - tagData.wordCount;
                                writeDataLength = i6;
                                tagData.wordCount = i4 - i6;
                            }
                        }
                    }
                    rfidresults = processStatus;
                }
                // This undoes the tag-ID setup: batch mode is left with an inventory stop event,
                // the batch limit is restored and the select filter is removed.
                if (accessFilter == null && !str.isEmpty()) {
                    if (batchMode) {
                        batchMode = false;
                        initialized = false;
                        try {
                            eventQueue.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                    }
                    restoreBatchLimit();
                    if (z2) {
                        applySelectFilter(str, false, false);
                    }
                    // No reply from the target tag turns any result into a timeout failure.
                    if (!z4) {
                        rfidresults = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, "TIME OUT");
                    }
                }
            }
        }
        // accessing is cleared on every exit, so a later call starts without retries unless setup
        // sets it again.
        accessing = false;
        logger.log(Level.INFO, "C1G2AccessBlockWrite result : " + rfidresults);
        return rfidresults;
    }

    /**
     * Permanently locks blocks of one memory bank, using the same tag-ID setup as block write but
     * without ID conversion or retries. If blockPermaLockParams is null, nothing is sent and the
     * incoming or setup result is returned.
     */
    private RFIDResults blockPermaLockAccess(int i, String str, AccessOperationParams AccessOperationParam, AccessFilter accessFilter, AntennaInfo AntennaInfo, TriggerInfo TriggerInfo, TagData tagData, OperationContext operationContext, int i2, boolean z, RFIDResults rfidresults, boolean z2, boolean z3) {
        if (accessFilter == null && !str.isEmpty()) {
            rfidresults = applyPreFilter(str, false);
            if (rfidresults == RFIDResults.RFID_API_SUCCESS && z2) {
                rfidresults = applySelectFilter(str, true, false);
            }
            if (rfidresults == RFIDResults.RFID_API_SUCCESS) {
                rfidresults = applyStopTrigger(false, timeoutMs);
            }
            // connected is set even when setup failed. It is cleared on any send or status failure
            // and again at exit.
            connected = true;
        }
        if (rfidresults == RFIDResults.RFID_API_SUCCESS) {
            Command_BlockPermaLock command_BlockPermaLock = new Command_BlockPermaLock();
            if (AccessOperationParam.blockPermaLockParams != null) {
                command_BlockPermaLock.setDoLock(AccessOperationParam.blockPermaLockParams.getReadLock());
                ENUM_MEMORY_BANK d2 = toMemoryBank(AccessOperationParam.blockPermaLockParams.getMemoryBank().toString());
                if (d2 != null) {
                    command_BlockPermaLock.setBank(d2);
                }
                command_BlockPermaLock.setBlockMask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(AccessOperationParam.blockPermaLockParams.getMask()));
                command_BlockPermaLock.setBlockPtr((short) AccessOperationParam.blockPermaLockParams.getOffset());
                command_BlockPermaLock.setBlockRange((short) AccessOperationParam.blockPermaLockParams.getCount());
                command_BlockPermaLock.setPassword(AccessOperationParam.blockPermaLockParams.getAccessPassword());
                if (accessFilter != null || !str.isEmpty()) {
                    command_BlockPermaLock.setCriteriaIndex((short) 1);
                }
                try {
                    Param_AccessConfig param_AccessConfig = new Param_AccessConfig();
                    if (doSelect) {
                        param_AccessConfig.setDoSelect(true);
                    } else {
                        param_AccessConfig.setDoSelect(false);
                    }
                    command_BlockPermaLock.AccessConfig = param_AccessConfig;
                    sendCommand(command_BlockPermaLock);
                } catch (IOException e) {
                    connected = false;
                    logger.log(Level.WARNING, "IO Exception occurred in sending blockpermalock command", e);
                    e.printStackTrace();
                }
                RFIDResults processStatus = processStatus("BlockPermaLock", (com.zebra.ASCII_SDK.Command) null);
                if (processStatus != RFIDResults.RFID_API_SUCCESS) {
                    connected = false;
                }
                if (processStatus == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !str.isEmpty()) {
                    System.currentTimeMillis();
                    waitForResponse();
                    boolean z4 = false;
                    if (responseQueue.isEmpty()) {
                        processStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, "TIME OUT");
                    }
                    while (!responseQueue.isEmpty()) {
                        try {
                            fillTagData(responseQueue.take(), tagData, 0, z);
                            tagData.dataOffset = AccessOperationParam.blockPermaLockParams.getOffset();
                        } catch (InterruptedException e2) {
                            logger.log(Level.WARNING, "Interrupted Exception occurred in fetching blockpermalock response data", e2);
                            e2.printStackTrace();
                        }
                        // responses from other tags are skipped
                        if (!tagData.getTagID().equalsIgnoreCase(str) && !tagData.getTagID().substring(0, str.length()).equalsIgnoreCase(str)) {
                            continue;
                        }
                        z4 = true;
                        // && binds tighter than ||, so this fails when the response ID matches
                        // neither way, or when the status is not ACCESS_SUCCESS.
                        if (!tagData.responseTagId.equalsIgnoreCase(str) && !tagData.responseTagId.substring(0, str.length()).equalsIgnoreCase(str)
                                || !tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                            logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, tagData.opStatus.toString().replaceAll("_", " ").toLowerCase());
                            processStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        } else {
                            processStatus = RFIDResults.RFID_API_SUCCESS;
                        }
                        if (processStatus == RFIDResults.RFID_API_SUCCESS) {
                            break;
                        }
                    }
                    // No reply from the target tag, including an empty queue, ends as a timeout
                    // failure.
                    if (!z4) {
                        processStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, "TIME OUT");
                    }
                }
                // The batch limit and select filter are restored whenever the command was built,
                // with or without an access filter.
                restoreBatchLimit();
                if (z2) {
                    applySelectFilter(str, false, false);
                }
                rfidresults = processStatus;
            }
        }
        connected = false;
        logger.log(Level.INFO, "C1G2AccessBlockPermalock result : " + rfidresults);
        return rfidresults;
    }

    /**
     * Sends the queued operations as one reader-side sequence: begin, one command per operation,
     * end, then execute.
     */
    private RFIDResults accessSequence(int i, String str, AccessOperationParams AccessOperationParam, AccessFilter accessFilter, AntennaInfo AntennaInfo, TriggerInfo TriggerInfo, TagData tagData, OperationContext operationContext, int i2, boolean z, RFIDResults rfidresults) {
        RFIDResults processStatus;
        Command_BeginAccessSequence command_BeginAccessSequence = new Command_BeginAccessSequence();
        try {
            sendCommand(command_BeginAccessSequence);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A send failure here is only printed; the reply status decides whether the sequence
        // opens.
        RFIDResults processStatus2 = processStatus("BeginAccessSequence", (com.zebra.ASCII_SDK.Command) null);
        if (processStatus2 == RFIDResults.RFID_API_SUCCESS) {
            processStatus = processStatus2;
            // The loop stops at the first operation that does not succeed. An empty list still
            // begins, ends and executes a sequence with no operations.
            for (int index = 0; index < accessOperations.size() && processStatus == RFIDResults.RFID_API_SUCCESS; index++) {
                try {
                    if (!accessOperations.isEmpty()) {
                        TagAccess.Sequence.Operation next = accessOperations.get(index);
                        new OperationHolder().operationCode = next.getAccessOperationCode();
                        // Read, write, lock and kill are matched here; block operation codes pass
                        // through this chain untouched and are matched by the second chain below.
                        // An operation with null parameters or any other code is skipped without
                        // changing the status.
                        if (next.getAccessOperationCode() != ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                            if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                                if (next.WriteAccessParams != null) {
                                    Command_Write command_Write = new Command_Write();
                                    ENUM_MEMORY_BANK d3 = toMemoryBank(next.WriteAccessParams.getMemoryBank().toString());
                                    if (d3 != null) {
                                        command_Write.setBank(d3);
                                    }
                                    command_Write.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(next.WriteAccessParams.getWriteData()));
                                    command_Write.setOffset((short) next.WriteAccessParams.getOffset());
                                    command_Write.setPassword(next.WriteAccessParams.getAccessPassword());
                                    sendCommand(command_Write);
                                    processStatus = processStatus("Write", (com.zebra.ASCII_SDK.Command) null);
                                }
                            } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                                Command_Lock command_Lock = new Command_Lock();
                                if (next.LockAccessParams != null) {
                                    command_Lock.setPassword(next.LockAccessParams.getAccessPassword());
                                    applyLockPrivileges(command_Lock, next.LockAccessParams);
                                    sendCommand(command_Lock);
                                    processStatus = processStatus("Lock", (com.zebra.ASCII_SDK.Command) null);
                                }
                            } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL && next.KillAccessParams != null) {
                                Command_Kill command_Kill = new Command_Kill();
                                command_Kill.setPassword(next.KillAccessParams.getKillPassword());
                                sendCommand(command_Kill);
                                processStatus = processStatus("Kill", (com.zebra.ASCII_SDK.Command) null);
                            }
                        } else if (next.ReadAccessParams != null) {
                            Command_Read command_Read = new Command_Read();
                            ENUM_MEMORY_BANK d4 = toMemoryBank(next.ReadAccessParams.getMemoryBank().toString());
                            if (d4 != null) {
                                command_Read.setBank(d4);
                            }
                            command_Read.setLength((short) next.ReadAccessParams.getCount());
                            command_Read.setOffset((short) next.ReadAccessParams.getOffset());
                            command_Read.setPassword(next.ReadAccessParams.getAccessPassword());
                            sendCommand(command_Read);
                            processStatus = processStatus("Read", (com.zebra.ASCII_SDK.Command) null);
                        }
                        if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                            if (next.BlockWriteAccessParams != null) {
                                Command_Write command_Write2 = new Command_Write();
                                int offset = next.BlockWriteAccessParams.getOffset();
                                ENUM_MEMORY_BANK d5 = toMemoryBank(next.BlockWriteAccessParams.getMemoryBank().toString());
                                if (d5 != null) {
                                    command_Write2.setBank(d5);
                                }
                                command_Write2.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(next.BlockWriteAccessParams.getWriteData()));
                                command_Write2.setOffset((short) offset);
                                command_Write2.setPassword(next.BlockWriteAccessParams.getAccessPassword());
                                command_Write2.setDoBlockWrite(true);
                                // Unlike the single block write, only an access filter sets the
                                // criteria index here.
                                if (accessFilter != null) {
                                    command_Write2.setCriteriaIndex((short) 1);
                                }
                                sendCommand(command_Write2);
                                processStatus = processStatus("Write", (com.zebra.ASCII_SDK.Command) null);
                            }
                        } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                            if (next.BlockEraseAccessParams != null) {
                                Command_BlockErase command_BlockErase = new Command_BlockErase();
                                if (accessFilter != null) {
                                    command_BlockErase.setCriteriaIndex((short) 1);
                                }
                                ENUM_MEMORY_BANK d6 = toMemoryBank(next.BlockEraseAccessParams.getMemoryBank().toString());
                                if (d6 != null) {
                                    command_BlockErase.setBank(d6);
                                }
                                command_BlockErase.setPassword(next.BlockEraseAccessParams.getAccessPassword());
                                command_BlockErase.setOffset((short) next.BlockEraseAccessParams.getOffset());
                                command_BlockErase.setLength((short) next.BlockEraseAccessParams.getCount());
                                sendCommand(command_BlockErase);
                                processStatus = processStatus("BlockErase", (com.zebra.ASCII_SDK.Command) null);
                            }
                        } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK && next.BlockPermaLockAccessParams != null) {
                            Command_BlockPermaLock command_BlockPermaLock = new Command_BlockPermaLock();
                            command_BlockPermaLock.setDoLock(next.BlockPermaLockAccessParams.getReadLock());
                            if (accessFilter != null) {
                                command_BlockPermaLock.setCriteriaIndex((short) 1);
                            }
                            ENUM_MEMORY_BANK d7 = toMemoryBank(next.BlockPermaLockAccessParams.getMemoryBank().toString());
                            if (d7 != null) {
                                command_BlockPermaLock.setBank(d7);
                            }
                            command_BlockPermaLock.setBlockMask(next.BlockPermaLockAccessParams.getMask());
                            command_BlockPermaLock.setBlockPtr((short) next.BlockPermaLockAccessParams.getOffset());
                            command_BlockPermaLock.setBlockRange((short) next.BlockPermaLockAccessParams.getCount());
                            command_BlockPermaLock.setPassword(next.BlockPermaLockAccessParams.getAccessPassword());
                            sendCommand(command_BlockPermaLock);
                            processStatus = processStatus("BlockPermaLock", (com.zebra.ASCII_SDK.Command) null);
                        }
                    }
                } catch (IOException e2) {
                    processStatus = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
                    logger.log(Level.WARNING, "IO Exception occurred in access sequence addition command", e2);
                    e2.printStackTrace();
                } catch (NullPointerException e3) {
                    processStatus = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
                    logger.log(Level.WARNING, "Null Pointer Exception occurred in access sequence addition command", e3);
                    e3.printStackTrace();
                }
            }
            // Exceeding the operation limit still ends and executes the operations already added.
            // That code is returned only if end and execute both succeed.
            if (processStatus == RFIDResults.RFID_API_SUCCESS || processStatus == RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED) {
                RFIDResults rFIDResults = RFIDResults.RFID_API_SUCCESS;
                if (processStatus == RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED) {
                    rFIDResults = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }
                Command_EndAccessSequence command_EndAccessSequence2 = new Command_EndAccessSequence();
                try {
                    sendCommand(command_EndAccessSequence2);
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                RFIDResults processStatus3 = processStatus("EndAccessSequence", (com.zebra.ASCII_SDK.Command) null);
                if (processStatus3 == RFIDResults.RFID_API_SUCCESS) {
                    Command_ExecAccessSequence command_ExecAccessSequence = new Command_ExecAccessSequence();
                    if (accessFilter != null) {
                        command_ExecAccessSequence.setCriteriaIndex((short) 1);
                    }
                    try {
                        if (doSelect) {
                            command_ExecAccessSequence.setDoSelect(true);
                        } else {
                            command_ExecAccessSequence.setDoSelect(false);
                        }
                        sendCommand(command_ExecAccessSequence);
                    } catch (IOException e5) {
                        logger.log(Level.WARNING, "IO Exception occurred in sending execute sequence command", e5);
                        e5.printStackTrace();
                    }
                    processStatus3 = processStatus("ExecAccessSequence", (com.zebra.ASCII_SDK.Command) null);
                }
                // A failure to end or execute takes precedence over the result of adding
                // operations.
                processStatus = processStatus3 != RFIDResults.RFID_API_SUCCESS ? processStatus3 : rFIDResults;
            } else {
                // the sequence is still closed when adding an operation failed
                Command_EndAccessSequence command_EndAccessSequence = new Command_EndAccessSequence();
                try {
                    sendCommand(command_EndAccessSequence);
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
                processStatus = processStatus("EndAccessSequence", (com.zebra.ASCII_SDK.Command) null);
            }
        } else {
            processStatus = processStatus2;
        }
        // messageSequence takes the operation count before resetAccessSequence runs. This happens
        // on every outcome, including a failed begin.
        messageSequence = accessOperations.size();
        resetAccessSequence();
        logger.log(Level.INFO, "C1G2AccessSequence result : " + processStatus);
        return processStatus;
    }

    /**
     * Returns true only to the caller that moves busy from false to true; other callers get false
     * until markIdle clears it.
     */
    private synchronized Boolean tryAcquireBusy() {
        if (busy.compareAndSet(false, true)) {
            return true;
        }
        return false;
    }

    private synchronized void markIdle() {
        busy.set(false);
    }

    public static void releaseSession() {
        ReaderSession.release();
    }
}
