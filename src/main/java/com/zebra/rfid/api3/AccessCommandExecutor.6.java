package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_GetAllSupportedRegions;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.Command_authenticate;
import com.zebra.ASCII_SDK.Command_crypto;
import com.zebra.ASCII_SDK.Command_readbuffer;
import com.zebra.ASCII_SDK.Command_untraceable;
import com.zebra.ASCII_SDK.Param_UntraceableConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reader backend that sends ASCII commands. Each operation holds the lock across its commands and
 * status read, and queued tag responses are handed out in batches.
 */
class AccessCommandExecutor extends ReaderBase {
    /**
     * Both queues are static and shared by all instances. Each holds at most 10 messages.
     */
    protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<>(10);
    protected static BlockingQueue<ResponseMsg> secondaryResponseQueue = new ArrayBlockingQueue<>(10);
    /**
     * These flags are static, so one executor's operation state is seen by every other instance.
     */
    protected static boolean operationStarted = false;
    protected static boolean operationStopped = false;
    protected static boolean abortPending = false;
    protected static boolean stopPending = false;
    protected static boolean accessPending = false;
    protected static boolean eventsPending = false;
    protected static boolean responsePending = false;
    /**
     * Static, so the pending retry is shared by every executor in the process. c1g2AccessOperation
     * consumes it and clears it.
     */
    private static Boolean dpoRetryPending = false;
    public static final Logger logger = com.zebra.rfid.api3.RFIDReader.logger;

    private OperationContext connection;
    /**
     * Timeout in milliseconds used when triggers are reconfigured after a DPO failure.
     */
    private int defaultTimeout = 5000;
    // 1: one tag per queued response; greater than 1: several access results per queued response
    private int messageSequence = 1;
    private ReaderResponseData accessParams;

    @Override
    protected RFIDResults getReaderCapabilities(int id, ReaderCapabilities capabilities) {
        logger.log(Level.INFO, "GetReaderCaps");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;
        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.accessParams.supportedRegions.clear();
                this.sendCommand(new Command_GetAllSupportedRegions());

                this.accessParams.capabilityInfo.clear();
                this.sendCommand(new Command_GetCapabilities());

                this.accessParams.linkProfiles.clear();
                this.sendCommand(new Command_GetSupportedLinkprofiles());

                // Only this single status is checked, and it decides both the region list and the
                // link-profile step.
                op_res = this.processStatus("GetAllSupportedRegions", (Command) null);

                if (op_res == RFIDResults.RFID_API_SUCCESS) {
                    capabilities.SupportedRegions.regionInfoList = new ArrayList<RegionInfo>();
                    HashMap<String, String> regionInfo = this.accessParams.supportedRegions;

                    // Copying into a TreeMap orders the regions by region code. This keeps the
                    // list order stable no matter how the HashMap iterates.
                    Iterator it = (new TreeMap<String, String>((Map) regionInfo)).entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                        RegionInfo tmpRegionInfo = new RegionInfo();
                        tmpRegionInfo.regionCode = entry.getKey();
                        tmpRegionInfo.regionName = entry.getValue();
                        capabilities.SupportedRegions.regionInfoList.add(tmpRegionInfo);
                    }
                }
                // These capability values are set whether or not the region query succeeded.
                capabilities.roundRobinSupport = 1;
                capabilities.isTagFilteringSupported = true;
                capabilities.isTemperatureReportingSupported = true;
                capabilities.isBatteryReportingSupported = true;
                capabilities.isTagEventReportingSupported = true;

                // Link profiles are queried only after a successful status. A failure keeps the
                // earlier result.
                if (op_res == RFIDResults.RFID_API_SUCCESS) {
                    op_res = this.getLinkProfileCapabilities(capabilities, true);
                }
                logger.log(Level.INFO, "GetReaderCaps results : " + op_res);
            } catch (IOException exception) {
                logger.log(Level.WARNING, "IO Error occurred in sending GetAllSupportedRegions command", exception);
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending GetAllSupportedRegions command");
                op_res = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetReaderCaps");
            op_res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return op_res;
    }

    @Override
    protected int allocateTag(int id) {
        logger.log(Level.INFO, "AllocateTag");
        this.connection = new OperationContext();
        return 1;
    }

    @Override
    protected RFIDResults deallocateTag(int id, int hTag) {
        logger.log(Level.INFO, "DeallocateTag");
        this.connection = null;
        return null;
    }

    /**
     * take() is called only after a size or emptiness check, so it does not wait unless another
     * consumer empties the queue in between. The capacity is 120000 responses.
     */
    private BlockingQueue<ResponseMsg> tagQueue = new ArrayBlockingQueue<ResponseMsg>(120000);

    @Override
    public RFIDResults getReadTag(int id, TagData tagData, int timeOut, boolean flushQueue) {
        RFIDResults rrr = RFIDResults.RFID_API_SUCCESS;
        logger.log(Level.INFO, "GetReadTag");

        if (!tagQueue.isEmpty()) {
            ResponseMsg resp_msg = null;
            try {
                resp_msg = tagQueue.take();
                fillTagData(resp_msg, tagData, 0, flushQueue);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        } else {
            rrr = RFIDResults.RFID_NO_READ_TAGS;
        }
        return rrr;
    }

    @Override
    public int getReadTags(int id, OperationContext[] accessParams, int reportMode, boolean flushQueue, TagData[] tagData) {
        logger.log(Level.INFO, "GetReadTags");
        int tagsRead = 0;
        ResponseMsg response = null;
        int queueSize = tagQueue.size();
        if (queueSize > reportMode) {
            queueSize = reportMode;
        } else queueSize = tagQueue.size();

        if ((queueSize != 0) && (tagData.length >= reportMode)) { // this check for larger array, only # loopcount/queuesize will be populated, rest will be null
            for (int i = 0; i < queueSize; i++) {
                try {
                    response = tagQueue.take();
                    this.fillTagData(response, tagData[i], 0, flushQueue);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            tagsRead = queueSize;
        }
        return tagsRead;
    }


    @Override
    protected TagData[] fetchReadTags(int id, OperationContext[] accessParams, int reportMode, boolean flushQueue) {
        logger.log(Level.INFO, "GetReadTags");
        TagData[] tagData = null;
        ResponseMsg response = null;
        if (!tagQueue.isEmpty()) {
            int respCode = this.messageSequence;
            int queueSize = tagQueue.size();
            if (queueSize > reportMode) {
                queueSize = reportMode;
            } else queueSize = tagQueue.size();

            if (respCode == 1) {
                tagData = new TagData[queueSize];

                for (int i = 0; i < queueSize; i++) {
                    tagData[i] = new TagData();
                    try {
                        response = tagQueue.take();
                        this.fillTagData(response, tagData[i], 0, flushQueue);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } else if (respCode > 1) {
                int index = 0;
                // Will create a tagData array with max allocation of 1 element. However if there are more than 1 element in a tag responce message then system will handle the
                // underlying memory allocation transparent to the kind of array accessed.
                List<TagData> tagList = new ArrayList<TagData>(1);
                Response_TagData tResponse = null;

                // Each queued response can carry several access results, so each becomes one
                // TagData per tagAcessOprations entry. For example, responses holding 3 and 2
                // results give 5 entries. A response with null tagAcessOprations is consumed but
                // adds nothing. The loop ends once the queue is empty.
                do {
                    // read one tag at time, maybe there is one tag out there without data on any n tag operation
                    try {
                        // In this mode every queued message must be a Response_TagData, or the
                        // cast throws.
                        tResponse = (!tagQueue.isEmpty()) ? (Response_TagData) tagQueue.take() : null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (tResponse != null && tResponse.tagAcessOprations != null) {
                        for (int i = 0; i < tResponse.tagAcessOprations.length; i++) {
                            tagList.add(new TagData());
                            this.fillTagData(tResponse, tagList.get(index), i, flushQueue);
                            index++;
                        }
                    }
                } while (tResponse != null);

                tagData = (TagData[]) tagList.toArray(new TagData[tagList.size()]);
            }
        }
        if (null != tagData)
            logger.log(Level.INFO, "GetReadTags tagData : " + tagData.length);
        return tagData;
    }

    @Override
    protected RFIDResults getDeviceStatus(int id, boolean batteryInfo, boolean powerInfo, boolean temperatureInfo) {
        logger.log(Level.INFO, "GetDeviceStatus");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_GetDeviceInfo getdevinfo = new Command_GetDeviceInfo();
                if (batteryInfo)
                    getdevinfo.setbattery(batteryInfo);
                if (powerInfo)
                    getdevinfo.setpower(powerInfo);
                if (temperatureInfo)
                    getdevinfo.settemperature(temperatureInfo);
                this.sendCommand(getdevinfo);

                op_res = RFIDResults.RFID_API_SUCCESS;

            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending GetDeviceInfo command", ex);
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending GetDeviceInfo command");
                op_res = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceStatus");
            op_res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return op_res;
    }

    @Override
    protected RFIDResults c1g2AccessOperation(int id, String tagID, AccessOperationParams accessOpParams,
                                              AccessFilter accessFilter, AntennaInfo antennaInfo,
                                              TriggerInfo triggerInfo, TagData tagData,
                                              OperationContext startOrStop, int timeout,
                                              boolean triggerRead, boolean sendResponses, boolean lastOperation) {
        logger.log(Level.INFO, "C1G2AccessOperation");
        RFIDResults accessOperationResult = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                accessOperationResult = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");

                // Resets fetchReadTags to one tag per queued response for results produced after
                // this call.
                messageSequence = 1;

                if (null != accessFilter) {
                    accessOperationResult = validateFilter(accessFilter);
                }
                // Each operation helper receives the current result and replaces it. Since
                // operationCode holds one value, at most one branch runs.
                if (accessOperationResult == RFIDResults.RFID_API_SUCCESS && accessOpParams != null) {
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                        accessOperationResult = this.accessRead(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                        accessOperationResult = this.writeAccess(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                        accessOperationResult = this.lockAccess(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                        accessOperationResult = this.killAccess(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                        accessOperationResult = this.blockEraseAccess(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                        accessOperationResult = this.blockWriteAccess(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                        accessOperationResult = this.blockPermalockAccess(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                }
                // processAccessResult runs even when the filter check or the operation failed, and
                // it gets that result as input.
                if ((accessOpParams.processResult)) {
                    accessOperationResult = this.processAccessResult(id, tagID, accessOpParams, accessFilter,
                            antennaInfo, triggerInfo, tagData, startOrStop, timeout, triggerRead, accessOperationResult);
                }

                // This runs only when dpoRetryPending was set beforehand and the access failed
                // with the DPO or unknown error. Clearing the flag first means one failure
                // reconfigures triggers at most once per time the flag is set.
                if (((accessOperationResult == RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR) ||
                        (accessOperationResult == RFIDResults.RFID_API_UNKNOWN_ERROR)) && dpoRetryPending) {
                    dpoRetryPending = false;
                    configureTriggers(true, defaultTimeout);
                }
                logger.log(Level.INFO, "C1G2AccessOperation accessOperationResult : " + accessOperationResult);
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
            accessOperationResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return accessOperationResult;
    }

    @Override
    protected RFIDResults performG2V2Authenticate(int id, Gen2v2OperationRequest g2v2OpReq, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        logger.log(Level.INFO, "G2V2AuthenticateOperation");
        RFIDResults Res = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Res = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                if (null != accessFilter) {
                    Res = validateFilter(accessFilter);
                }
                if (Res == RFIDResults.RFID_API_SUCCESS) {
                    Command_authenticate cmd_aauthenticate = new Command_authenticate();
                    cmd_aauthenticate.setMsgData(g2v2OpReq.authenticateParams.getMsgData());
                    cmd_aauthenticate.setMsgLen(g2v2OpReq.authenticateParams.getMsgLen());
                    cmd_aauthenticate.setcsi(g2v2OpReq.authenticateParams.getCS());
                    cmd_aauthenticate.setExcrespLen(g2v2OpReq.authenticateParams.getExcrespLen());
                    cmd_aauthenticate.setIncrespLen(g2v2OpReq.authenticateParams.getIncrespLen());
                    cmd_aauthenticate.setRespLength(g2v2OpReq.authenticateParams.getRespLen());
                    cmd_aauthenticate.setSentResp(g2v2OpReq.authenticateParams.getSentResp());
                    cmd_aauthenticate.setStoreResp(g2v2OpReq.authenticateParams.getStoreResp());
                    if (null != accessFilter) {
                        cmd_aauthenticate.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(cmd_aauthenticate);
                    // The status is awaited under the lock, so no other locked command can
                    // interleave with the authenticate exchange.
                    Res = this.processStatus("authenticate", (Command) null);
                }
                logger.log(Level.INFO, "G2V2AuthenticateOperation Result " + Res);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending authenticate command", ex);
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending authenticate command");
                ex.printStackTrace();
                Res = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2AuthenticateOperation");
            Res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return Res;
    }

    @Override
    protected RFIDResults performG2V2ReadBuffer(int id, Gen2v2OperationRequest operationRequest, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        logger.log(Level.INFO, "G2V2ReadBufferOperation");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                op_res = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                if (null != accessFilter) {
                    op_res = validateFilter(accessFilter);
                }
                if (op_res == RFIDResults.RFID_API_SUCCESS) {
                    Command_readbuffer cmd_readbuffer = new Command_readbuffer();
                    cmd_readbuffer.setPassword(operationRequest.readBufferParams.getPassword());
                    cmd_readbuffer.setbitcount(operationRequest.readBufferParams.getBitCount());
                    cmd_readbuffer.setwordptr(operationRequest.readBufferParams.getWordPtr());
                    if (null != accessFilter) {
                        cmd_readbuffer.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(cmd_readbuffer);
                    op_res = this.processStatus("readbuffer", (Command) null);
                }
                logger.log(Level.INFO, "G2V2ReadBufferOperation result : " + op_res);

            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending readbuffer command", ex);
                ex.printStackTrace();
                op_res = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2ReadBufferOperation");
            op_res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return op_res;
    }

    @Override
    protected RFIDResults performG2V2Untraceable(int id, Gen2v2OperationRequest operationRequest, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        logger.log(Level.INFO, "G2V2UntraceableOperation");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                op_res = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                if (null != accessFilter) {
                    op_res = validateFilter(accessFilter);
                }
                if (op_res == RFIDResults.RFID_API_SUCCESS) {
                    // Each TID and range enum value maps to one flag. A value outside the listed
                    // ones sets no flag for that group.
                    Param_UntraceableConfig cmd_untraceableconfig = new Param_UntraceableConfig();
                    if (operationRequest.untraceableParams.getTid() == UNTRACEABLE_TID.SHOW_TID)
                        cmd_untraceableconfig.setshowtid(true);
                    if (operationRequest.untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_SOME_TID)
                        cmd_untraceableconfig.sethidesometid(true);
                    if (operationRequest.untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_ALL_TID)
                        cmd_untraceableconfig.sethidealltid(true);
                    if (operationRequest.untraceableParams.getRange() == UNTRACEABLE_RANGE.TOGGLE_RANGE)
                        cmd_untraceableconfig.settogglerange(true);
                    if (operationRequest.untraceableParams.getRange() == UNTRACEABLE_RANGE.REDUCE_RANGE)
                        cmd_untraceableconfig.setreducerange(true);
                    cmd_untraceableconfig.setassertu(operationRequest.untraceableParams.getAssertu());
                    cmd_untraceableconfig.setshowepc(operationRequest.untraceableParams.getShowEpc());
                    cmd_untraceableconfig.sethideepc(operationRequest.untraceableParams.getHideEpc());
                    cmd_untraceableconfig.setshowuser(operationRequest.untraceableParams.getShowUser());
                    cmd_untraceableconfig.sethideuser(operationRequest.untraceableParams.getHideUser());
                    cmd_untraceableconfig.setepcLen(operationRequest.untraceableParams.getEpcLen());

                    // The config object is attached to the command after being filled, and the
                    // password goes on the command itself.
                    Command_untraceable cmd_untraceable = new Command_untraceable();
                    cmd_untraceable.setPassword(operationRequest.untraceableParams.getPassword());
                    cmd_untraceable.UntraceableConfig = cmd_untraceableconfig;
                    if (null != accessFilter) {
                        cmd_untraceable.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(cmd_untraceable);
                    op_res = this.processStatus("untraceable", (Command) null);

                }
                logger.log(Level.INFO, "G2V2UntraceableOperation result : " + op_res);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending untraceable command", ex);
                ex.printStackTrace();
                op_res = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2UntraceableOperation");
            op_res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return op_res;
    }

    @Override
    protected RFIDResults performG2V2Crypto(int id, Gen2v2OperationRequest operationRequest, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        logger.log(Level.INFO, "G2V2CryptoOperation");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                op_res = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                if (null != accessFilter) {
                    op_res = validateFilter(accessFilter);
                }
                if (op_res == RFIDResults.RFID_API_SUCCESS) {
                    // All crypto parameters are copied as given. Criteria index 1 follows the same
                    // filter rule as the other Gen2v2 commands.
                    Command_crypto cmd_crypto = new Command_crypto();
                    cmd_crypto.setPassword(operationRequest.cryptoParams.getPassword());
                    cmd_crypto.setbc(operationRequest.cryptoParams.getBlockCount());
                    cmd_crypto.setChallenge(operationRequest.cryptoParams.getChallenge());
                    cmd_crypto.setKeyId(operationRequest.cryptoParams.getKeyId());
                    cmd_crypto.setProfile(operationRequest.cryptoParams.getProfile());
                    cmd_crypto.setProtMode(operationRequest.cryptoParams.getProtMode());
                    cmd_crypto.setOffset(operationRequest.cryptoParams.getOffset());
                    cmd_crypto.setExcCustom(operationRequest.cryptoParams.getExcCustom());
                    cmd_crypto.setIncCustom(operationRequest.cryptoParams.getIncCustom());
                    if (null != accessFilter) {
                        cmd_crypto.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(cmd_crypto);
                    op_res = this.processStatus("crypto", (Command) null);
                }
                logger.log(Level.INFO, "G2V2CryptoOperation result : " + op_res);
            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending crypto command", ex);
                ex.printStackTrace();
                op_res = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2CryptoOperation");
            op_res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return op_res;
    }

    @Override
    protected RFIDResults stopAccessSequence(int id) {
        logger.log(Level.INFO, "StopAccessSequence");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.clearAccessState();
                // The abort status is returned as given, and the state cleared above is not
                // restored on failure.
                this.sendCommand(new Command_abort());
                op_res = this.processStatus("abort", (Command) null);

            } catch (IOException ex) {
                logger.log(Level.WARNING, "IO Error occurred in sending abort(stopaccess) command", ex);
                ex.printStackTrace();
                op_res = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.releaseLock();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in StopAccessSequence");
            op_res = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return op_res;
    }

    @Override
    public RFIDResults enableFeature(int id, int reserved) {
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults setLogLevel(int id, Level level) {
        logger.setLevel(level);
        com.zebra.rfid.api3.RFIDReader.memoryHandler.setPushLevel(level);
        com.zebra.rfid.api3.RFIDReader.memoryHandler.setLevel(level);
        com.zebra.rfid.api3.RFIDReader.logHandler.setLevel(level);
        return RFIDResults.RFID_API_SUCCESS;
    }


}
