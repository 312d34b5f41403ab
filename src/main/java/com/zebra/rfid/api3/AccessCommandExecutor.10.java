package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs single tag-access operations (write, lock, kill, block erase) against a reader. The status
 * flags and response queues are static, so every instance shares them. Each access method sets one
 * flag while it works and clears it again before it returns.
 */
class AccessCommandExecutor extends ReaderBase {
    /**
     * Bounded to 10 entries. Each access method clears it just before sending its command, so only
     * replies to that command are read afterwards.
     */
    protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<>(10);
    protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<>(10);
    protected static boolean aborted = false;
    protected static boolean started = false;
    protected static boolean busy2 = false;
    protected static boolean accessActive = false;
    protected static boolean accessing = false;
    protected static boolean lockHeld = false;
    private static boolean doSelect = false;
    public static final Logger logger = RFIDReader.LOGGER;
    private int timeoutMs = 5000;
    private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<>();
    private boolean batchMode = false;
    private boolean initialized = false;
    private AccessOperationConfig accessParams;



    /**
     * Writes tag memory and returns the final result. With no AccessFilter and a non-empty tag ID,
     * it first narrows access to that ID and sets up triggers. Only on that path does it wait for
     * tag replies and retry a partial write. Otherwise the incoming result must already be
     * success, or nothing is sent.
     */
    private RFIDResults writeAccess(int antenna, String id_modifier, AccessOperationParams params, AccessFilter sel, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, OperationContext context, int tcount, boolean strict, RFIDResults result, boolean usePreFilter, boolean allowEmbeddedId) {
        if(sel==null && !id_modifier.isEmpty()) {
            boolean embeddedData = false;
            started=false;
            RFIDResults status;

            String id = id_modifier;

            // The embedded-ID form applies only to an EPC-bank write with the pre-filter on and
            // embedding allowed. If extraction yields null, the plain tag ID is used unchanged.
            if(params.writeOp.getMemoryBank()== MEMORY_BANK.MEMORY_BANK_EPC  && usePreFilter && allowEmbeddedId) {
                id = extractEmbeddedTagId(id_modifier);
                if(id != null) {
                    embeddedData = true;
                }
                else{
                    id = id_modifier;
                }
            }
            status = applyTagIdCriteria(id, embeddedData);
            if (status == RFIDResults.RFID_API_SUCCESS) {
                if(usePreFilter)
                    status =  setPreFilter(id, true, embeddedData);

                if (status == RFIDResults.RFID_API_SUCCESS) {

                    // When a previous multi-retry write left batchMode set, only the stop trigger
                    // is configured. Its status comes from processStatus instead of
                    // configureTriggers.
                    if(!batchMode) {
                        status = configureTriggers(false, timeoutMs);
                    }
                    else {
                        configureStopTrigger(false, timeoutMs);
                        status = processStatus("SetStopTrigger", (Command) null);
                    }
                }
                // This is set once the ID criteria succeed, even if the pre-filter or trigger
                // setup then failed. That later failure still reaches result and blocks the send.
                started=true;
                batchMode=false;
            }
            result = status;
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            ENUM_MEMORY_BANK bank = null;
            Command_Write write = new Command_Write();


            bank = toMemoryBank(params.writeOp.getMemoryBank().toString());
            if (bank != null) {
                write.setBank(bank);
            }

            if (params.writeOp != null) {
                int wordOffset = params.writeOp.getOffset();
                String writeData = params.writeOp.getStringWriteData();
                int adjCount;
                int offset = 0;
                boolean receivedResponse=false;
                adjCount = params.writeOp.getWriteDataLength();
                result = RFIDResults.RFID_API_UNKNOWN_ERROR;
                RFIDResults barcode = RFIDResults.RFID_API_UNKNOWN_ERROR;
                int limit = params.writeOp.getWriteRetries();
                // Without a successful per-tag setup there is no reply to measure progress by, so
                // only one attempt is made.
                if(started==false)
                    limit=1;
                // With more than one attempt allowed, batchMode stays set until the cleanup below.
                // That cleanup queues a stop event.
                if (limit > 1) {
                    batchMode=true;
                    initialized=true;
                }
                // The update clause copies this attempt's status into result before the condition
                // is checked. A success therefore ends the loop. For example, with limit 3, a
                // failure then a success means two attempts.
                for (int retry = 0; retry < limit && result != RFIDResults.RFID_API_SUCCESS; ++retry,result = barcode) {
                    logger.log(Level.INFO, "C1G2AccessWrite retry : " + retry);
                    // The offset counts hex characters, four per 16-bit word. It skips data the
                    // tag already reported as written.
                    write.setData((byte[])((byte[]) ASCIIUtil.ParseArrayFromString(writeData.substring(offset), "byteArray", "HEX")));
                    write.setOffset((short)wordOffset);
                    write.setPassword(params.writeOp.getAccessPassword());
                    // Criteria index 1 points at the criteria set up for this access, either the
                    // filter or the tag ID.
                    if (sel != null || !id_modifier.isEmpty()) {
                        write.setCriteriaIndex((short)1);
                    }

                    responseQueue.clear();

                    try {
                        Param_AccessConfig accessConfig = new Param_AccessConfig();
                        if(doSelect){
                            accessConfig.setDoSelect(true);
                        }
                        else{
                            accessConfig.setDoSelect(false);
                        }
                        write.AccessConfig = accessConfig;
                        this.sendCommand(write);//Sending write command
                    }
                    catch (IOException e) {
                        started=false;
                        logger.log(Level.WARNING,"IO Exception occurred in sending write command",e);
                        e.printStackTrace();
                    }

                    // Status is read even when the send threw, so processStatus decides the
                    // outcome of this attempt.
                    barcode = this.processStatus("Write", (Command)null);

                    if(barcode != RFIDResults.RFID_API_SUCCESS)
                        started = false;

                    // Tag replies are awaited only on the per-tag-ID path. On other paths the
                    // command status alone is the result.
                    if (barcode == RFIDResults.RFID_API_SUCCESS && sel == null && !id_modifier.isEmpty()) {
                        long startTime = System.currentTimeMillis();
                        receivedResponse=false;
                        this.waitForResponse();

                        // An empty queue after waiting counts as a timeout failure for this
                        // attempt.
                        if(responseQueue.isEmpty()){
                            barcode = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                            logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");
                        }
                        if(barcode == RFIDResults.RFID_API_SUCCESS) {
                            while (!responseQueue.isEmpty()) {
                                try {
                                    this.fillTagData(responseQueue.take(), tagData,0,strict);//fetching write response data
                                    tagData.memoryBankOffset = params.writeOp.getOffset();
                                }
                                catch (InterruptedException e) {
                                    logger.log(Level.WARNING,"Interrupted Exception occurred in fetching write response data",e);
                                    e.printStackTrace();
                                }

                                // A reply matches if its tag ID equals the requested ID, or begins
                                // with it, ignoring case. A reply for any other tag fails this
                                // attempt.
                                if (!tagData.getTagID().equalsIgnoreCase(id_modifier) && !tagData.getTagID().substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) {
                                    logger.log(Level.INFO, "C1G2AccessWrite tag ID mismatch : " + tagData.getTagID() + " " + id_modifier);
                                    barcode = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                                    logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");
                                }
                                else {

                                    receivedResponse = true;
                                    // Success needs all of the still-outstanding words written, a
                                    // matching tag and a successful operation status. The first
                                    // such reply ends the scan.
                                    if (tagData.wordCount == adjCount && (tagData.tagId.equalsIgnoreCase(id_modifier) || tagData.tagId.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) && tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                        barcode = RFIDResults.RFID_API_SUCCESS;
                                        break;
                                    }
                                    logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, tagData.opStatus.toString().replaceAll("_", " ").toLowerCase());
                                    barcode = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                                    receivedResponse = true;
                                }
                            }
                            // continue the next retry after the words already written
                            if (barcode != RFIDResults.RFID_API_SUCCESS && limit > 1) {
                                // The next attempt resumes after the words this tag reported. For
                                // example, if 2 of 6 words are written, the word offset grows by 2
                                // and the data offset by 8 hex characters.
                                wordOffset += tagData.wordCount;
                                offset += tagData.wordCount*4;

                            }
                            // adjCount holds the words still outstanding, and wordCount is
                            // rewritten as the running total. For example, with 6 words: 2 written
                            // gives adjCount 4 and wordCount 2. A later success on 4 gives
                            // adjCount 0 and wordCount 6.
                            if (limit > 1) {
                                adjCount -= tagData.wordCount;
                                tagData.wordCount = params.writeOp.getWriteDataLength() - adjCount;
                            }
                        }
                    }
                }
                // Cleanup runs only on the per-tag-ID path, which is the only path that changed
                // the reader setup.
                if (sel == null && !id_modifier.isEmpty()){
                    if(batchMode) {
                        batchMode=false;
                        initialized =false;
                        try {
                            // The event queue is unbounded, so this put does not wait for space.
                            eventQueue.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    restoreBatchLimit();

                    if(usePreFilter)
                        setPreFilter(id_modifier, false, false);
                    if(receivedResponse==false)
                        logger.log(Level.INFO, "C1G2AccessWrite !writeResponseReceived : " + result);
                }

            }
        }
        // Cleared on every exit so a later write starts without the per-tag setup mark.
        started=false;
        logger.log(Level.INFO, "C1G2AccessWrite result : " + result);
        return result;
    }

    /**
     * Locks tag memory using the privileges in lockOp. It follows the same setup, send and wait
     * steps as writeAccess but makes a single attempt. The first matching OK reply means success.
     */
    private RFIDResults lockAccess(int antenna, String id_modifier, AccessOperationParams lockParams, AccessFilter sel, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, OperationContext context, int tcount, boolean strict, RFIDResults result, boolean usePreFilter, boolean allowEmbeddedId) {
        if(sel==null && !id_modifier.isEmpty()) {

            RFIDResults status = RFIDResults.RFID_API_UNKNOWN_ERROR;

            String id = id_modifier;
            status =  applyTagIdCriteria(id,false);
            if(status == RFIDResults.RFID_API_SUCCESS) {
                if(usePreFilter)
                    status = setPreFilter(id, true, false);
            }

            if(status == RFIDResults.RFID_API_SUCCESS) {
                status = configureTriggers(false,timeoutMs);
            }

            // Set even when setup failed. The failed status in result stops the send, and the flag
            // is cleared before returning.
            busy2 = true;
            result = status;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {

            Command_Lock lock = new Command_Lock();
            if(lockParams.lockOp!=null) {
                lock.setPassword(lockParams.lockOp.getAccessPassword());

                if (sel != null || !id_modifier.isEmpty()) {
                    lock.setCriteriaIndex((short)1);
                }
                applyLockPrivileges(lock,lockParams.lockOp);

                responseQueue.clear();

                try {
                    Param_AccessConfig accessConfig = new Param_AccessConfig();
                    if(doSelect){
                        accessConfig.setDoSelect(true);
                    }
                    else{
                        accessConfig.setDoSelect(false);
                    }
                    lock.AccessConfig = accessConfig;

                    this.sendCommand(lock);
                }
                catch (IOException e) {
                    busy2 = false;
                    logger.log(Level.WARNING,"IO Exception occurred in sending lock command",e);
                    e.printStackTrace();
                }

                result = this.processStatus("Lock", (Command) null);

                if(result != RFIDResults.RFID_API_SUCCESS)
                    busy2 = false;

                if (result == RFIDResults.RFID_API_SUCCESS && sel == null && !id_modifier.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    this.waitForResponse();
                    if(responseQueue.isEmpty()){
                        result = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED, "TIME OUT");
                    }
                    Response_TagData responseLock = null;
                    while(!responseQueue.isEmpty()) {
                        try {
                            responseLock = (Response_TagData)((ResponseMsg) responseQueue.take());//fetching lock response data
                        }
                        catch (InterruptedException e) {
                            logger.log(Level.WARNING,"Interrupted Exception occurred in fetching lock response data",e);
                            e.printStackTrace();
                        }
                        // The tag ID may equal the requested ID or begin with it. A non-matching
                        // or non-OK reply marks failure but the scan continues, so a later OK
                        // reply from the right tag still wins.
                        if (responseLock.EPCId.equalsIgnoreCase(id_modifier) || responseLock.EPCId.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) {
                            if (responseLock.tagAcessOprations[0].operationStatus.equalsIgnoreCase("ok")) {//OK
                                result = RFIDResults.RFID_API_SUCCESS;
                                break;
                            }
                        }
                        logError(RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED, responseLock.tagAcessOprations[0].operationStatus);
                        result = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
                    }
                }
                // Runs whenever a lock command was built, on both the filter path and the tag-ID
                // path.
                restoreBatchLimit();

                if(usePreFilter)
                    setPreFilter(id_modifier, false, false);
            }
        }
        busy2=false;
        logger.log(Level.INFO, "C1G2AccessLock result : " + result);
        return result;
    }

    /**
     * Kills a tag with the kill password. It uses the same single-attempt flow as lockAccess, with
     * accessActive as the busy flag.
     */
    private RFIDResults killAccess(int antenna, String id_modifier, AccessOperationParams killParams, AccessFilter sel, AntennaInfo antennaInfo,  TriggerInfo triggerInfo,  TagData tagData,  OperationContext context, int tcount, boolean strict,  RFIDResults result, boolean usePreFilter, boolean allowEmbeddedId) {

        if(sel==null && !id_modifier.isEmpty()) {
            RFIDResults status = RFIDResults.RFID_API_UNKNOWN_ERROR;
            String id = id_modifier;

            status =  applyTagIdCriteria(id,false);
            if(status == RFIDResults.RFID_API_SUCCESS) {
                if(usePreFilter)
                    status = setPreFilter(id, true, false);
            }

            if(status == RFIDResults.RFID_API_SUCCESS) {
                status = configureTriggers(false,timeoutMs);
            }

            // Set even when setup failed. The failed status in result stops the send, and the flag
            // is cleared before returning.
            accessActive = true;
            result = status;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_Kill kill = new Command_Kill();
            if(killParams.killOp!=null) {

                kill.setPassword(killParams.killOp.getKillPassword());

                if (sel != null || !id_modifier.isEmpty()) {
                    kill.setCriteriaIndex((short)1);
                }

                responseQueue.clear();
                try {
                    Param_AccessConfig accessConfig = new Param_AccessConfig();
                    if(doSelect){
                        accessConfig.setDoSelect(true);
                    }
                    else{
                        accessConfig.setDoSelect(false);
                    }
                    kill.AccessConfig = accessConfig;
                    this.sendCommand(kill);//Sending kill command
                }
                catch (IOException e) {
                    accessActive = false;
                    logger.log(Level.WARNING,"IO Exception occurred in sending kill command",e);
                    e.printStackTrace();
                }

                result = this.processStatus("Kill", (Command) null);

                if(result != RFIDResults.RFID_API_SUCCESS)
                    accessActive = false;

                if (result == RFIDResults.RFID_API_SUCCESS && sel == null && !id_modifier.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    this.waitForResponse();
                    if(responseQueue.isEmpty()){
                        result = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, "TIME OUT");
                    }
                    Response_TagData responseKill = null;
                    while(!responseQueue.isEmpty()) {
                        try {
                            responseKill = (Response_TagData)((ResponseMsg) responseQueue.take());//fetching kill response data
                        }
                        catch (InterruptedException e) {
                            logger.log(Level.WARNING,"Interrupted Exception occurred in fetching killwait response data",e);
                            e.printStackTrace();
                        }
                        // Prefix or exact match, ignoring case. Each failing reply sets
                        // KILL_FAILED until an OK reply from a matching tag ends the scan.
                        if ((responseKill.EPCId.equalsIgnoreCase(id_modifier) || responseKill.EPCId.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier))) {
                            if(responseKill.tagAcessOprations[0].operationStatus.equalsIgnoreCase("ok")) {//OK
                                result = RFIDResults.RFID_API_SUCCESS;
                                break;
                            }

                        }
                        logError(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, responseKill.tagAcessOprations[0].operationStatus);
                        result = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                    }
                }
                restoreBatchLimit();

                if(usePreFilter)
                    setPreFilter(id_modifier, false, false);
            }
        }
        accessActive = false;

        logger.log(Level.INFO, "C1G2AccessKill result : " + result);
        return result;
    }

    /**
     * Erases a block of tag memory. The reply must report exactly the requested word count for a
     * matching tag with a successful status.
     */
    private RFIDResults blockEraseAccess(int antenna, String id_modifier, AccessOperationParams blkeraseParams, AccessFilter sel, AntennaInfo antennaInfo,  TriggerInfo triggerInfo,  TagData tagData,  OperationContext context, int tcount, boolean strict,  RFIDResults result, boolean usePreFilter, boolean allowEmbeddedId) {
        if(sel==null && !id_modifier.isEmpty()) {
            RFIDResults status = RFIDResults.RFID_API_UNKNOWN_ERROR;

            String id = id_modifier;

            status =  applyTagIdCriteria(id,false);
            if(status == RFIDResults.RFID_API_SUCCESS) {
                if(usePreFilter)
                    status = setPreFilter(id, true, false);
            }

            if(status == RFIDResults.RFID_API_SUCCESS) {
                status = configureTriggers(false,timeoutMs);
            }

            // Set even when setup failed. The failed status in result stops the send, and the flag
            // is cleared before returning.
            lockHeld = true;
            result = status;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {

            Command_BlockErase blockerase = new Command_BlockErase();
            if(blkeraseParams.blockEraseOp!=null) {
                ENUM_MEMORY_BANK bank = null;

                bank = toMemoryBank(blkeraseParams.blockEraseOp.getMemoryBank().toString());
                if (bank != null) {
                    blockerase.setBank(bank);
                }
                blockerase.setPassword(blkeraseParams.blockEraseOp.getAccessPassword());
                blockerase.setOffset((short)blkeraseParams.blockEraseOp.getOffset());
                // The offset and length are narrowed to short for the command.
                blockerase.setLength((short)blkeraseParams.blockEraseOp.getCount());


                if (sel != null || !id_modifier.isEmpty()) {
                    blockerase.setCriteriaIndex((short)1);
                }

                responseQueue.clear();

                try {
                    Param_AccessConfig accessConfig = new Param_AccessConfig();
                    if(doSelect){
                        accessConfig.setDoSelect(true);
                    }
                    else{
                        accessConfig.setDoSelect(false);
                    }
                    blockerase.AccessConfig = accessConfig;
                    this.sendCommand(blockerase);//Sending blockerase command
                }
                catch (IOException e) {
                    lockHeld = false;
                    logger.log(Level.WARNING,"IO Exception occurred in sending blockerase command",e);
                    e.printStackTrace();
                }

                result = this.processStatus("BlockErase", (Command) null);

                if(result != RFIDResults.RFID_API_SUCCESS)
                    lockHeld = false;

                if (result == RFIDResults.RFID_API_SUCCESS && sel == null && !id_modifier.isEmpty()) {
                    long startTime = System.currentTimeMillis();
                    boolean receivedResponse = false;
                    this.waitForResponse();
                    if(responseQueue.isEmpty()){
                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, "TIME OUT");
                    }
                    if(result == RFIDResults.RFID_API_SUCCESS) {
                        while (!responseQueue.isEmpty()) {
                            try {
                                fillTagData(responseQueue.take(), tagData, 0, strict);//fetching blockerase response data
                                tagData.memoryBankOffset = blkeraseParams.blockEraseOp.getOffset();
                            } catch (InterruptedException e) {
                                logger.log(Level.WARNING,"Interrupted Exception occurred in fetching block erase response data",e);
                                e.printStackTrace();
                            }
                            // Replies from other tags are skipped without counting as a reply.
                            // This differs from writeAccess, where they fail the attempt.
                            if (tagData.getTagID().equalsIgnoreCase(id_modifier) ||
                                    tagData.getTagID().substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) {
                                receivedResponse = true;
                                if (tagData.wordCount == blkeraseParams.blockEraseOp.getCount() &&
                                        (tagData.tagId.equalsIgnoreCase(id_modifier)
                                                || (tagData.tagId.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier))) &&
                                        (tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS))) {
                                    result = RFIDResults.RFID_API_SUCCESS;
                                    break;
                                }
                                logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, tagData.opStatus.toString().replaceAll("_", " ").toLowerCase());
                                result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                            }
                        }
                        // Replies arrived, but none came from the requested tag, so this is
                        // treated the same as a timeout.
                        if (receivedResponse == false) {
                            result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                            logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, "TIME OUT");
                        }
                    }
                    // Unlike lock and kill, the batch limit and pre-filter are restored only on
                    // the per-tag-ID path.
                    restoreBatchLimit();

                    if(usePreFilter)
                        setPreFilter(id_modifier, false, false);
                }
            }
        }
        lockHeld = false;

        logger.log(Level.INFO, "C1G2AccessBlockErase result : " + result);
        return result;
    }

}
