package com.zebra.rfid.api3;

import android.os.Build;
import android.util.Log;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_Connect;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_Reset;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_Status;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.ASCII_SDK.Response_TagProximityPercent;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

class AccessCommandExecutor extends ReaderBase {

    /**
     * Shared by all instances and bounded at 10 entries.
     */
    protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<ResponseMsg>(10);
    protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<ResponseMsg>(10);

    protected static boolean aborted = false;

    protected static boolean started = false;
    protected static boolean busy2 = false;
    protected static boolean accessActive = false;
    protected static boolean accessing = false;
    protected static boolean lockHeld = false;
    protected static boolean connected  = false;

    private static Boolean dpoRetryPending = false;
    private static boolean doSelect = false;


    public static final Logger logger = RFIDReader.LOGGER;
    private ErrorInfo clock;
    private int commandTimeout = 6000;
    private int timeoutMs = 5000;

    /**
     * Unbounded, so the put in onNotification does not block.
     */
    private BlockingQueue<IMsg> messageQueue = new LinkedBlockingQueue<IMsg>();
    private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<Object>();
    private boolean batchMode = false;

    private Boolean inventoryStopped = null;
    private Object inventoryStopLock = new Object();
    private AccessOperationConfig accessParams;


    @Override
    protected RFIDResults processStatus(String cmdName, Command c) {
        logger.log(Level.INFO, "GetStatus " + cmdName + " " + c);
        RFIDResults results;

        // Blocks for the timeout chosen in pollResponse for this command name.
        Object res = pollResponse(cmdName);

        if (res == null) {
            logger.log(Level.WARNING, "GetStatus: RFID_API_COMMAND_TIMEOUT" + cmdName + " size " + messageQueue.size());
            logError(RFIDResults.RFID_API_COMMAND_TIMEOUT, "Response timeout");
            results = RFIDResults.RFID_API_COMMAND_TIMEOUT;
            return results;
        } else if (res instanceof Response_Status) {
            logger.log(Level.INFO, "GetStatus:" + cmdName + " status " + ((Response_Status) res).Status);
            // Responses are matched by command name only; a status for some other command is
            // logged here and then falls through to the unknown error path below, which empties
            // the message queue.
            if (! cmdName.equalsIgnoreCase(((Response_Status) res).command.trim() ))
                Log.d("RFIDAPI3", "Command mismatch " + cmdName + " size " + messageQueue.size() + " status command " + ((Response_Status) res).command.trim());
            if (cmdName.equalsIgnoreCase(((Response_Status) res).command.trim())) {
                if (((Response_Status) res).Status.equalsIgnoreCase("OK")) {
                    results = RFIDResults.RFID_API_SUCCESS;
                } else if (cmdName.equals("abort") && ((Response_Status) res).Status.equalsIgnoreCase("No Radio Operation in Progress")) {
                    logError(RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS;
                } else if (((Response_Status) res).Status.equalsIgnoreCase("Command Not Allowed- Region Not Set")) {
                    logError(RFIDResults.RFID_READER_REGION_NOT_CONFIGURED, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                } else if (cmdName.equals("Inventory") && ((Response_Status) res).Status.equalsIgnoreCase("Inventory Started in Batch Mode")) {
                    logError(RFIDResults.RFID_BATCHMODE_IN_PROGRESS, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_BATCHMODE_IN_PROGRESS;
                } else if (cmdName.equals("Connect") && ((Response_Status) res).Status.equalsIgnoreCase("Connection Successful")) {
                	results = RFIDResults.RFID_API_SUCCESS;
                } else if (cmdName.equals("Connect") && ((Response_Status) res).Status.equalsIgnoreCase("Password mismatch error")) {
                    logError(RFIDResults.RFID_CONNECTION_PASSWORD_ERROR, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_CONNECTION_PASSWORD_ERROR;
                } else if (((Response_Status) res).Status.equalsIgnoreCase("Command Not Allowed if Dynamic Power is Enabled")) {
                    logError(RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR;
                } else if (((Response_Status) res).Status.equalsIgnoreCase("Operation in progress-command not allowed")) {
                    logError(RFIDResults.RFID_OPERATION_IN_PROGRESS, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_OPERATION_IN_PROGRESS;
                } else if (((Response_Status) res).Status.equalsIgnoreCase("Max Limit reached for Access Sequence")) {
                    logError(RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                } else if (((Response_Status) res).Status.equalsIgnoreCase("Charging in Progress-Command Not allowed")) {
                    logError(RFIDResults.RFID_CHARGING_COMMAND_NOT_ALLOWED, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_CHARGING_COMMAND_NOT_ALLOWED;
                } else {
                    logger.log(Level.WARNING, "GetStatus " + cmdName + " RFID_API_UNKNOWN_ERROR " + ((Response_Status) res).Status);
                    logError(RFIDResults.RFID_API_UNKNOWN_ERROR, ((Response_Status) res).Status);
                    results = RFIDResults.RFID_API_UNKNOWN_ERROR;
                }
                return results;
            } else if (((Response_Status) res).Status.equalsIgnoreCase("READER_DISCONNECTION")) {
                logger.log(Level.WARNING, "GetStatus " + cmdName + " RFID_COMM_NO_CONNECTION ");
                logError(RFIDResults.RFID_COMM_NO_CONNECTION, "Reader disconnected");
                results = RFIDResults.RFID_COMM_NO_CONNECTION;
                return results;
            }
        } else if (res instanceof Command) {
            // With no command object to fill, any command echo counts as success without checking
            // its type.
            if (c != null) {
                if (c.getCommandType() == ((Command) res).getCommandType()) {
                // Only copy select records back when the reader actually returned some
                if (cmdName.equals("SetSelectRecords")) {
                    if (((Command_SetSelectRecords) res).SelectRecord != null) {
                        c.FromString(((com.zebra.ASCII_SDK.Command) res).ToString());
                    }
                } else {
                    c.FromString(((com.zebra.ASCII_SDK.Command) res).ToString());
                }
                results = RFIDResults.RFID_API_SUCCESS;
                } else {
                    logger.log(Level.WARNING, "GetStatus " + cmdName + " RFID_API_UNKNOWN_ERROR " + ((Command) res).ToString());
                    logError(RFIDResults.RFID_API_UNKNOWN_ERROR, ((Command) res).ToString());
                    // Flush late responses to earlier commands
                    messageQueue.clear();
                    results  = RFIDResults.RFID_API_UNKNOWN_ERROR;
                }
                return results;
            }
            return RFIDResults.RFID_API_SUCCESS;
        }

        if (res instanceof Response_Status) {
       	 Log.d("RFIDAPI3","RFID_API_UNKNOWN_ERROR " + cmdName + " res " +
       			 ((Response_Status) res).Status + " size " + messageQueue.size());
        }

        logError(RFIDResults.RFID_API_UNKNOWN_ERROR, "Unknown error");
        logger.log(Level.WARNING, "GetStatus " + cmdName + " RFID_API_UNKNOWN_ERROR " + c);
        // Flush late responses to earlier commands
        messageQueue.clear();
        results  = RFIDResults.RFID_API_UNKNOWN_ERROR;
        return results;
    }

    @Override
    public RFIDResults reset(int readerID) {
        logger.log(Level.INFO, "Reset " + readerID);
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        try {
            Command_Reset c = new Command_Reset();
            sendCommand(c);
            results = processStatus("Reset", null);
        } catch (IOException e) {
            logger.log(Level.WARNING, "IO Error occurred in sending Reset command", e);
            logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending Reset command");
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }
        logger.log(Level.INFO, "Reset result : " + results);
        return results;
    }

    private void logError(RFIDResults result, String message) {
        logger.log(Level.INFO, "logError " + result + " " + message);
        // Each call replaces the last error record, so only the most recent error is kept.
        clock = new ErrorInfo();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        SYSTEMTIME st = new SYSTEMTIME((short) Calendar.YEAR, (short) Calendar.MONTH, (short) Calendar.DAY_OF_MONTH, (short) Calendar.DAY_OF_WEEK,
                (short) Calendar.HOUR, (short) Calendar.MINUTE, (short) Calendar.SECOND, (short) Calendar.MILLISECOND);
        clock.timestamp = st;
        clock.statusCode = result.getValue();
        clock.result = result;
        clock.statusDescription = result.toString();
        clock.message = message;
    }

    @Override
    public void onNotification(String type, String message) {
        logger.log(Level.INFO, "NotificationsFromTransport: ", type + " " + message);

        switch (type) {
            case "disconnected":
            	try {
                    eventQueue.put(RFID_EVENT_TYPE.DISCONNECTION_EVENT);
                    Response_Status status = new Response_Status();
                    status.command = "READER_DISCONNECTION";
                    status.Status = "READER_DISCONNECTION";
                    // A status entry is also queued so that a thread blocked in processStatus
                    // wakes at once.
                    messageQueue.put(status);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                break;
            case "connected":
                break;
            default:
                break;
        }
    }

    private String serializeCommand(Command command) {
        String msg = ASCIIProcessor.getCommandString(command);
        logger.log(Level.INFO, "SerializeData result : " + msg);
        return msg;
    }

    private String serializeConfig(COMMAND_TYPE commandType, CONFIG_TYPE configType) {
        String msg = ASCIIProcessor.getCommandConfig(commandType, configType);
        logger.log(Level.INFO, "SerializeData result : " + msg);
        return msg;
    }

    /**
     * Synchronized so that commands from several threads are not interleaved on the transport.
     */
    private synchronized void sendCommand(Command command) throws IOException {
        logger.log(Level.INFO, "sendCommand");
        try {
            // A send failure is recorded as the last error before it reaches the caller.
            transport.send(serializeCommand(command));
        } catch (IOException e) {
            logError(RFIDResults.RFID_COMM_SEND_ERROR, e.getMessage());
            throw e;
        }
    }

    private synchronized void sendConfigCommand(COMMAND_TYPE commandType, CONFIG_TYPE configType) throws IOException {
        logger.log(Level.INFO, "sendCommand command_type= " + commandType + " config_type" + configType);
        String msg = serializeConfig(commandType, configType);
        try {
            transport.send(msg);
        } catch (IOException e) {
            logError(RFIDResults.RFID_COMM_SEND_ERROR, e.getMessage());
            throw e;
        }
    }
    
    private RFIDResults connectReader(String password) {
        logger.log(Level.INFO, "ReaderConnected");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        
        if (acquireLock()) {
        	// Resets the last error to success before a new connection attempt.
        	logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
            	Command_Connect c = new Command_Connect();
            	if (password != null)
            		c.setpassword(password);
            	sendCommand(c);
                results = processStatus("Connect", null);
                if (results != RFIDResults.RFID_API_SUCCESS)
                	return results;
            	// Every model but MC33 gets a 200 ms pause after connecting before more commands
            	// are sent.
            	if(!Build.MODEL.equals("MC33"))
                {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "Interrupted Exception occurred in connect", e);
					e.printStackTrace();
				}
                }
            // A running batch mode inventory is left alone
            if(AccessOperationConfig.batchModeInProgress) {
                releaseLock();
                return RFIDResults.RFID_BATCHMODE_IN_PROGRESS;
            }

                if(!AccessOperationConfig.batchModeInProgress) {
                    // Abort and ProtocolConfig are sent back to back, and their statuses are read
                    // in the same order below.
                    sendCommand(new Command_abort());
                    Command_ProtocolConfig p = new Command_ProtocolConfig();
                    p.setEchoOff(true);
                    p.setIncBatchmodeEventNotify(true);
                    p.setIncStartOperationNotify(true);
                    p.setIncStopOperationNotify(true);
                    p.setIncBatteryEventNotify(true);
                    p.setExcOperEndSummaryNotify(true);
                    sendCommand(p);
                    results = processStatus("abort", null);
                    // No inventory in progress is an expected reply to abort on a fresh connection
                    // and is not treated as an error.
                    if (results != RFIDResults.RFID_API_SUCCESS && results != RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS)
                        return results;
                    results = processStatus("ProtocolConfig", null);
                }
            } catch (IOException e) {
                releaseLock();
                results = RFIDResults.RFID_COMM_SEND_ERROR;
                logger.log(Level.WARNING, "IO Exception occurred in processing reader connect", e);
                return results;
            } finally {
                releaseLock();
            }
        } else {
            results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return results;
    }
    
    private Object pollResponse(String cmd) {
        Object res = null;
        int timeout;
        try {
            switch (cmd) {
                // Configuration changes get 15000 ms; every other command gets 2000 ms whatever
                // the value set through setCommandTimeout.
                case "ChangeConfig": {
                    timeout = 15000;
                    break;
                }
                default: {
                    timeout = 2000;
                }
            }
            // Returns null on timeout or interrupt, and processStatus reports both as
            // RFID_API_COMMAND_TIMEOUT.
            res = messageQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return res;
    }

   private void fillTagData(ResponseMsg tagInfo, TagData tagData, int i, boolean bUpdateTagSeenTime)
    {
       if (tagInfo instanceof Response_TagData) {
            tagData.tagID = ((Response_TagData) tagInfo).EPCId;
            //Data that is read back from a Tag
            if (((Response_TagData) tagInfo).response != null)
                tagData.gen2v2Response = ((Response_TagData) tagInfo).response;
            //Operation state
            if (((Response_TagData) tagInfo).result != null)
                tagData.gen2v2OperationStatus = GEN2V2_OPERATION_STATUS.GetAccessOperationStatusValue(((Response_TagData) tagInfo).result);
            //tag PC
            if (((Response_TagData) tagInfo).PC != null)
                tagData.pc = Integer.parseInt(((Response_TagData) tagInfo).PC, 16);

           // Every tag is given antenna 1, whatever antenna it came from.
           tagData.antennaID = 1; // Only one antenna is reported

           // Seen times are copied only when the caller does not ask to update them itself.
           if (!bUpdateTagSeenTime) {
           if (((Response_TagData) tagInfo).Firstseentime != null)
               tagData.SeenTime.getUpTime().firstSeen = Long.parseLong(((Response_TagData) tagInfo).Firstseentime);
           if (((Response_TagData) tagInfo).Lastseentime != null)
               tagData.SeenTime.getUpTime().lastSeen = Long.parseLong(((Response_TagData) tagInfo).Lastseentime);
           }
           if (((Response_TagData) tagInfo).RSSI != null)
               tagData.peakRSSI = Short.parseShort(((Response_TagData) tagInfo).RSSI);
           if (((Response_TagData) tagInfo).Phase != null)
               tagData.phase = Short.parseShort(((Response_TagData) tagInfo).Phase);
           if (((Response_TagData) tagInfo).ChannelIndex != null)
               tagData.channelIndex = Short.parseShort(((Response_TagData) tagInfo).ChannelIndex);
           if (((Response_TagData) tagInfo).TagSeenCount != null)
               tagData.tagSeenCount = Short.parseShort(((Response_TagData) tagInfo).TagSeenCount);
           //operation type
           if (((Response_TagData) tagInfo).tagAcessOprations != null) {
               // i selects which access operation of the response fills this TagData and must be a
               // valid index.
               tagData.opCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(((Response_TagData) tagInfo).tagAcessOprations[i].opration);
               if (tagData.opCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                   tagData.blockPermaLockResult = ((Response_TagData) tagInfo).tagAcessOprations[i].BlockPermaLocakResult;
               }
               if (tagData.opCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE ||
                       tagData.opCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE ||
                       tagData.opCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                   tagData.wordsOperationSucceeded = ((Response_TagData) tagInfo).tagAcessOprations[i].wordsOperationSucceeded;
               }
               //operation status
               if (((Response_TagData) tagInfo).tagAcessOprations[i].operationStatus != null)
                   tagData.opStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(((Response_TagData) tagInfo).tagAcessOprations[i].operationStatus);
               //memory bank
               if (((Response_TagData) tagInfo).tagAcessOprations[i].memoryBank != null)
                   tagData.memoryBank = MEMORY_BANK.GetMemoryBankValue(((Response_TagData) tagInfo).tagAcessOprations[i].memoryBank);
               //memory bank data
               if (((Response_TagData) tagInfo).tagAcessOprations[i].memoryBankData != null)
                   tagData.memoryBankData = ((Response_TagData) tagInfo).tagAcessOprations[i].memoryBankData;
           }
       }
       else if (tagInfo instanceof Response_TagProximityPercent) {

           tagData.hasLocationInfo = true;
           tagData.LocationInfo = new LocationInfo();
           // A proximity response carries only location information, and none of the other tag
           // fields are filled.
           tagData.LocationInfo.proximityPercent = Short.parseShort(((Response_TagProximityPercent) tagInfo).Proximitypercent);
       }
    }

    @Override
    public RFIDResults setCommandTimeout(int readerID, int timeoutinms) {
        timeoutMs =  timeoutinms;
        // The wait for tag responses runs half a second longer than the trigger timeout, so the
        // stop has time to arrive; for example 5000 gives 5500 ms.
        commandTimeout = timeoutinms + 500;
        return RFIDResults.RFID_API_SUCCESS;
    }

    private RFIDResults accessRead(int ReaderID, String AccessTagId, AccessOperationParams OperationParams,
                                   AccessFilter AccessFilter, AntennaInfo AntennaInfo, TriggerInfo trInfo,
                                   TagData tagAccessData, OperationContext OpContext, int timeout, boolean bUpdateTagSeenTime,
                                   RFIDResults results, boolean singulate, boolean inventoryAborted) {
        // The tag ID filter and singulation apply only when no access filter is given and a tag ID
        // is; AccessTagId must not be null.
        if ((AccessFilter == null) && !AccessTagId.isEmpty()) {
            results = applyTagIdFilter(AccessTagId, false);
            if (results == RFIDResults.RFID_API_SUCCESS) {
                if (singulate) {
                    results = applySingulation(AccessTagId, true, false);
                    }
                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        if (!batchMode)
                         results = configureTriggers(false, timeoutMs);
                        else
                         results = configureTriggers(false, 1000);

                        // Set once triggers are configured, and cleared again on every outcome
                        // below.
                        aborted = true;
                    }
                }
        }

        if (results == RFIDResults.RFID_API_SUCCESS) {
            Command_Read read = new Command_Read();

            if ( OperationParams.readAccessParams != null) {
                    // The bank is matched by enum name; when nothing matches, no bank is set on
                    // the read.
                    ENUM_MEMORY_BANK bank = toMemoryBank(OperationParams.readAccessParams.getMemoryBank().toString());
                    if (bank != null)
                        read.setBank(bank);
                    // Count and offset are sent as 16 bit values, so they must fit in a short.
                    read.setLength((short) OperationParams.readAccessParams.getCount());
                    read.setOffset((short) OperationParams.readAccessParams.getOffset());
                    read.setPassword(OperationParams.readAccessParams.getAccessPassword());

                if(AccessFilter != null || !AccessTagId.isEmpty())
                    read.setCriteriaIndex( (short) 1);

            // Drop stale tag responses
            asyncResponseQueue.clear();

                 try {
                Param_AccessConfig mParam_AccessConfig = new Param_AccessConfig();
                if (doSelect)
                    mParam_AccessConfig.setDoSelect(true);
                else
                    mParam_AccessConfig.setDoSelect(false);

                read.AccessConfig = mParam_AccessConfig;

                sendCommand(read);
            } catch (IOException e) {
                     aborted = false; //Not aborted
                     logger.log(Level.WARNING, "IO Exception occurred in sending read command", e);
                e.printStackTrace();
            }

            // Runs even when the send failed, in which case it normally ends in a timeout.
            results = processStatus("Read", null);

            if (results != RFIDResults.RFID_API_SUCCESS) {
                    aborted = false; //Not aborted
            }
           if ((results == RFIDResults.RFID_API_SUCCESS) && (AccessFilter == null) && !AccessTagId.isEmpty()) {
            System.currentTimeMillis();
            waitForResponse();
            boolean responseReceived = false;

            // Only responses already queued when the wait ended are checked; the loop stops at the
            // first match.
            while (!asyncResponseQueue.isEmpty()) {
                try {
                    ResponseMsg tagInfo = asyncResponseQueue.take();

                    fillTagData(tagInfo, tagAccessData, 0, bUpdateTagSeenTime);
                    // The offset is recorded so callers know where memoryBankData starts in the
                    // bank.
                    tagAccessData.memoryBankDataOffset = OperationParams.readAccessParams.getOffset();
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "Interrupted Exception occurred in fetching read response data", e);
                    e.printStackTrace();
                }
                    // A tag matches if its ID equals AccessTagId or starts with it, ignoring case;
                    // for example "e200" matches "E2001234".
                    if (tagAccessData.getTagID().equalsIgnoreCase(AccessTagId)
                             || tagAccessData.getTagID().regionMatches(true, 0, AccessTagId, 0, AccessTagId.length())
                            ) {
                        responseReceived = true;
                        break;
                    }
                }

            if (responseReceived) {
                aborted = false;
                    results = RFIDResults.RFID_API_SUCCESS;
            } else {
                    // Also reached when responses arrived but none matched the requested tag.
                    results = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;
                logError(RFIDResults.RFID_ACCESS_TAG_READ_FAILED, "TIME OUT");
                aborted = false; //Not aborted
                }
            }
            // Triggers and singulation are restored after every attempted read, whatever the
            // result.
            restoreBatchLimit();
            if(singulate) {
            applySingulation(AccessTagId, false, false);
            }
            }
        }
        logger.log(Level.INFO, "C1G2AccessRead result : " + results);

        return results;
    }

    private void restoreBatchLimit() {
        // Stays pending while batch mode is on and is retried on a later read.
        if(dpoRetryPending){
            if(!batchMode){
                configureTriggers(true, timeoutMs);
                dpoRetryPending=false;
            }
        }
    }

    private void waitForResponse() {
        // Clearing the flag first means only a stop that arrives after this call ends the wait.
        inventoryStopped = null;
        long l = System.currentTimeMillis();//Get current time in ms
        synchronized (inventoryStopLock) {
            // The elapsed time check caps the total wait at commandTimeout even after early or
            // spurious wakeups.
            while (inventoryStopped == null && (System.currentTimeMillis() - l) < commandTimeout) {
                try {
                    inventoryStopLock.wait(commandTimeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
