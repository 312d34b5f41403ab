/*
 * Turns reader calls inherited from ReaderBase into ASCII protocol commands and maps the replies
 * to RFIDResults. Most calls take the busy flag, write a success entry with logError, send through
 * sendCommand or sendConfigCommand, read one reply per command from messageQueue with
 * processStatus in send order, and release the flag in finally. Events and tag reports arrive on
 * eventQueue and tagQueue, and access replies on the static responseQueue and asyncResponseQueue.
 * Single-tag access helpers narrow the reader to one tag with criteria, optional select records
 * and temporary triggers, wait for an inventory-stop event, then send the saved settings back.
 */
package com.zebra.rfid.api3;
import android.os.Build;
import android.util.Log;
import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_BeginAccessSequence;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_BlockPermaLock;
import com.zebra.ASCII_SDK.Command_ChangeConfig;
import com.zebra.ASCII_SDK.Command_Connect;
import com.zebra.ASCII_SDK.Command_EndAccessSequence;
import com.zebra.ASCII_SDK.Command_ExecAccessSequence;
import com.zebra.ASCII_SDK.Command_GetAllSupportedRegions;
import com.zebra.ASCII_SDK.Command_GetAttrInfo;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_GetRegion;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_GetTags;
import com.zebra.ASCII_SDK.Command_GetVersion;
import com.zebra.ASCII_SDK.Command_Inventory;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_Recommission;
import com.zebra.ASCII_SDK.Command_LocateTag;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_Reset;
import com.zebra.ASCII_SDK.Command_SetAccessCriteria;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetAttr;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetReportConfig;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.Command_authenticate;
import com.zebra.ASCII_SDK.Command_crypto;
import com.zebra.ASCII_SDK.Command_readbuffer;
import com.zebra.ASCII_SDK.Command_setuniquereport;
import com.zebra.ASCII_SDK.Command_untraceable;
import com.zebra.ASCII_SDK.ENUM_ACCESS_PERMISSIONS;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_CHANGE_CONFIG_MODE;
import com.zebra.ASCII_SDK.ENUM_DEVIDE_RATIO;
import com.zebra.ASCII_SDK.ENUM_FORWARD_LINK_MODULATION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_MODULATION;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_SL_FLAG;
import com.zebra.ASCII_SDK.ENUM_SPECTRAL_MASK_INDICATOR;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.Param_Accesscriteria;
import com.zebra.ASCII_SDK.Param_ReportConfig;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.Param_UntraceableConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_AttributeInfo;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;
import com.zebra.ASCII_SDK.Response_Status;
import com.zebra.ASCII_SDK.Response_SupportedLinkProfiles;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.ASCII_SDK.Response_TagProximityPercent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

class AccessCommandExecutor extends ReaderBase
{
	// timeout in ms
	private int commandTimeout = 6000;							
	
	// timeout in ms
	private int timeoutMs = 5000;
	
	/**
	 * Command replies read by processStatus, one entry per call. Nothing pairs a reply with its
	 * request except order, so every command sent must be matched by exactly one processStatus
	 * call in the same order, or later calls read the wrong reply. onNotification also puts a
	 * disconnection marker here.
	 */
	private BlockingQueue<IMsg> messageQueue = new LinkedBlockingQueue<IMsg>();		
	
	/**
	 * Holds an event type followed by its payload values as separate entries. nextEventType takes
	 * the type and then a set number of payload entries for that type, so whoever fills the queue
	 * must use that order and count. writeAccess and blockWriteAccess also put a bare
	 * INVENTORY_STOP_EVENT here.
	 */
	private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<Object>();	
	
	/**
	 * Tag reports, capped at 120000 entries. getReadTag, getReadTags and fetchReadTags drain it;
	 * purgeTags, connect and reconnect empty it.
	 */
	private BlockingQueue<ResponseMsg> tagQueue = new ArrayBlockingQueue<ResponseMsg>(120000);
		
	/**
	 * Static, capacity 10. The write, lock, kill, recommission, block erase, block write and block
	 * permalock helpers clear it just before sending their command and scan it after
	 * waitForResponse, so only replies that arrived since the send are checked.
	 */
	protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<ResponseMsg>(10);		
	/**
	 * Plays the same role for accessRead, which clears it before sending the read and scans it
	 * after the wait.
	 */
	protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<ResponseMsg>(10);	
	
	
	/**
	 * Set by accessRead once its tag-ID setup reaches the end, and cleared when the read fails,
	 * times out or finds the tag; connect and reconnect reset it.
	 */
	protected static boolean aborted = false;
	/**
	 * Set by writeAccess only after the tag-ID criteria were accepted. While it is false the write
	 * loop is limited to a single attempt, so retries need that setup to have run.
	 */
	protected static boolean started = false;
	/**
	 * Set by lockAccess for the duration of a tag-ID lock, even when its setup failed, and cleared
	 * on send failure, status failure and exit. connect resets it with the other static flags.
	 */
	protected static boolean lockActive = false;
	
	/**
	 * Marks a tag-ID kill or recommission under way; set after setup, cleared on send or status
	 * failure and again when either helper returns.
	 */
	protected static boolean accessActive = false;
	
	/**
	 * Marks a block write whose tag-ID setup reached its end; while it is false blockWriteAccess
	 * makes one attempt only.
	 */
	protected static boolean accessing = false; 
	
	/**
	 * Marks a tag-ID block erase under way; set after setup, cleared on send or status failure and
	 * at exit.
	 */
	protected static boolean blockEraseActive = false; 
	
	/**
	 * Marks a tag-ID block permalock; blockPermaLockAccess sets it after setup and clears it on
	 * failure and at exit.
	 */
	protected static boolean blockPermalockActive = false;
	
	/**
	 * Static copies of the reader's start and stop triggers, filled by restoreTriggers before
	 * temporary triggers are applied and sent back when configureTriggers runs with useParams
	 * true. Being static, they are shared across instances and survive a reconnect.
	 */
	private static Command_SetStopTrigger stopTriggerCommand = new Command_SetStopTrigger();
	private static Command_SetStartTrigger startTriggerCommand = new Command_SetStartTrigger();
	
	/**
	 * Set once a temporary start or stop trigger has been sent. While it is true,
	 * restoreBatchLimit and c1g2AccessOperation send the saved triggers back and clear it, and
	 * nextEventType wakes waitForResponse on an inventory-stop event; connect resets it.
	 */
	private static Boolean dpoRetryPending = false;	

	/**
	 * Copied into the access config of inventory and single access commands and into
	 * ExecAccessSequence. It turns true when select records are written or found on the reader,
	 * and false when they are deleted or setPreFilter has no saved records to send back.
	 */
	private static boolean doSelect = false;
	
	public static final Logger logger = RFIDReader.logger;
	
	/**
	 * Operations collected by addOperation, at most 10, and replayed by accessSequence, which
	 * empties the list on every outcome.
	 */
	private ArrayList<TagAccess.Sequence.Operation> accessOperations = new ArrayList<TagAccess.Sequence.Operation>();	

	// batch mode event state
	private Integer batchId = null;	
	/**
	 * batchId and the next five fields hold one event payload each. nextEventType fills them under
	 * eventLock and getEventData copies them out and sets them back to null; a second event of the
	 * same type arriving before getEventData replaces the held payload.
	 */
	private BATCH_MODE_EVENT batchModeEvent = null;
	private OPERATION_END_SUMMARY operationEndEvent = null;

	private POWER_EVENT powerEvent = null;
	private BATTERY_EVENT batteryEvent = null;
	/**
	 * Holds the temperature alarm payload: cause, location and temperature.
	 */
	private EventHandler eventHandler = null;
	
	/**
	 * Set to 1 before inventory, locating and access calls, and to the operation count at the end
	 * of accessSequence, so a one-operation sequence reads back like an inventory. fetchReadTags
	 * reads it: 1 means one TagData per queued report, above 1 one TagData per operation result
	 * inside each report.
	 */
	private int messageSequence = 1;	

	/**
	 * Backs acquireLock and releaseLock. It does not block: a caller that finds it set gets
	 * RFID_API_LOCK_ACQUIRE_FAILURE at once instead of waiting.
	 */
	private AtomicBoolean busy = new AtomicBoolean(false);
	
	/**
	 * Guards the held event payloads so nextEventType and getEventData, possibly on different
	 * threads, don't see a half-filled payload.
	 */
	private Object eventLock = new Object();
	
	/**
	 * Instance flag set by readTidData and by multi-attempt writes, separate from
	 * AccessOperationConfig.batchModeInProgress. While true, nextEventType hides inventory start
	 * and stop events, restoreBatchLimit leaves temporary triggers in place, and accessRead uses a
	 * 1000 ms stop timeout.
	 */
	private boolean batchMode = false;

	/**
	 * Null while waitForResponse is waiting; nextEventType sets it to true under inventoryStopLock
	 * and notifies, which ends the wait before commandTimeout.
	 */
	private Boolean inventoryStopped = null;
	
	private Object inventoryStopLock = new Object();
	
	/**
	 * Set together with batchMode before a multi-attempt write; it lets exactly one
	 * INVENTORY_START_EVENT through nextEventType, which then clears it.
	 */
	private boolean initialized = false;
	
	/**
	 * Filled by setPreFilter in its save mode with the reader's select records and query
	 * parameters, and sent back by its restore mode; only the latest saved values are kept.
	 */
	private Command_SetSelectRecords selectRecordsCommand;
	private OperationContext operationContext;
	/**
	 * Reply router built in the constructor. Its fields such as versionInfo, attributeInfo,
	 * regulatoryConfig, readerCapabilities and supportedRegions are read right after the matching
	 * reply is processed, so they reflect the last reply of that kind.
	 */
	private AccessOperationConfig accessParams;
	private Command_SetQueryParams queryParamsCommand;
	/**
	 * Replaced on every logError call, including the success entry most operations write first,
	 * and copied out by getReaderTime.
	 */
	private ErrorInfo lastError;
    /**
     * Passed as the second argument of configureTriggers when c1g2AccessOperation restores
     * triggers after a DPO or unknown error; with useParams true that argument reaches no command.
     */
    private int defaultTimeout = 5000;
	protected static boolean historyEnabled = false;
	
	
	
	/**
	 * Hands the caller's string queue and the three instance queues to AccessOperationConfig;
	 * these are the queues this class later reads replies, events and tags from.
	 */
	AccessCommandExecutor(BlockingQueue<String> out)
	{
		accessParams = new AccessOperationConfig(out, messageQueue, eventQueue, tagQueue);
	}

	// Stops the reply router when the reader is disconnected.
	void stopRouter()
	{
		accessParams.stop();
	}
	
	/**
	 * Starts an inventory with a single Inventory command and maps its status; a reply of
	 * Inventory Started in Batch Mode becomes RFID_BATCHMODE_IN_PROGRESS rather than success. The
	 * return inside try still passes through finally, so the busy flag is released on every path.
	 */
	@Override
	protected RFIDResults performInventory(int readerID, AccessRequest accessRequest, AntennaInfo antennaInfo, TriggerInfo triggerInfo) 
	{
		logger.log(Level.INFO, "PerformInventory");	
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{
			try
			{
				// A success entry is written first so lastError describes this call even when it
				// succeeds; failures below replace it.
				logError(RFIDResults.RFID_API_SUCCESS, "");
				// set message sequence to 1
				messageSequence = 1;
				
				
				// Resetting messageSequence to 1 makes fetchReadTags treat each queued report from
				// this inventory as one tag.
				Command_Inventory inventory = new Command_Inventory();
				Param_AccessConfig accessConfig = new Param_AccessConfig();
				// The select flag follows doSelect, so select records stored by addPreFilter or
				// setPreFilter are applied to this inventory only while doSelect is true.
				if(doSelect)
				{
					accessConfig.setDoSelect(true);
				}
				else
				{
					accessConfig.setDoSelect(false);	
				}
				inventory.AccessConfig = accessConfig;
				// Send command to reader
				sendCommand(inventory);		
	
				// process response
				results = processStatus("Inventory", null);

				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending inventory command", ex);
				// sendCommand has already written the IO error to lastError; this call replaces it
				// with the same result and a set message.
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending inventory command");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in PerformInventory");
		}
		return results;
	}


	/**
	 * Stops an inventory by sending abort. inventoryRunning is cleared before the reply is read,
	 * so it is false afterwards even when the abort fails or times out. An abort reply of No Radio
	 * Operation in Progress maps to RFID_NO_INVENTORY_IN_PROGRESS.
	 */
	@Override
	protected RFIDResults stopInventory(int readerID) 
	{
		logger.log(Level.INFO, "StopInventory");
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{
			logError(RFIDResults.RFID_API_SUCCESS, "");

			try
			{
				// Send command to reader
				sendCommand(new Command_abort());		

				// process response
				accessParams.inventoryRunning = false;
				results = processStatus("abort", null);

				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending stop command", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending stop command");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in StopInventory");
		}
		return results;
	}
	

	/**
	 * Sends the same abort as stopInventory but leaves inventoryRunning as it is; the reply
	 * mapping is the same.
	 */
	@Override
	protected RFIDResults stopAccess(int readerID) 
	{
		logger.log(Level.INFO, "StopAccess");
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{
			logError(RFIDResults.RFID_API_SUCCESS, "");

			try
			{
				// Send command to reader
				sendCommand(new Command_abort());		

				// process response
				results = processStatus("abort", null);
				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending abort/stopAccess command", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending abort/stopAccess command");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in StopAccess");
		}
		return results;
	}	

	/**
	 * Starts locating one tag. targetTag and the optional mask are hex strings parsed into byte
	 * arrays, so a six-character string becomes three bytes; a null mask leaves it off the
	 * command. messageSequence is reset to 1 as for inventory.
	 */
	@Override
	public RFIDResults performTagLocationing(int readerID, String targetTag, String targetTagMask, AntennaInfo antennaInfo) 
	{
		logger.log(Level.INFO, "PerformTagLocationing");		
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{
			logError(RFIDResults.RFID_API_SUCCESS, "");
			
			try
			{
				// set message sequence to 1
				messageSequence = 1;
				
				// create command
				Command_LocateTag cmd = new Command_LocateTag();
				
				// set target tag (convert from hex to byte array)
				cmd.setepc((byte[])ASCIIUtil.ParseArrayFromString(targetTag, "byteArray", "HEX"));

				// set target tag mask if passed in
				if (targetTagMask != null)
					cmd.setepm((byte[])ASCIIUtil.ParseArrayFromString(targetTagMask, "byteArray", "HEX"));
				
				// send locate tag command to reader
				sendCommand(cmd);	
	
				// process status
				results = processStatus("LocateTag", null);

				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending locateTag command", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending locateTag command");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in PerformTagLocationing");
		}
		return results;
	}	

	/**
	 * Stops locating with an abort; an abort when nothing runs returns
	 * RFID_NO_INVENTORY_IN_PROGRESS.
	 */
	@Override
	public RFIDResults stopTagLocationing(int readerID) 
	{
		logger.log(Level.INFO, "StopTagLocationing");
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{
			logError(RFIDResults.RFID_API_SUCCESS, "");

			try
			{
				// Send command to reader
				sendCommand(new Command_abort());		

				// process status
				results = processStatus("abort", null);
				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending abort/stoptagLocate command", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending abort/stoptagLocate command");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in StopTagLocationing");
		}
		return results;
	}	
	

	/**
	 * Queries the current report config and converts its include flags into TAG_FIELD values.
	 * processStatus fills reportConfigCommand from the echoed command, and the caller's settings
	 * are only touched when that succeeds.
	 */
	@Override
	public RFIDResults getTagStorageSettings(TagStorageSettings tagStorageSettings) 
	{
		logger.log(Level.INFO, "GetTagStorageSettings");		
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{		
			logError(RFIDResults.RFID_API_SUCCESS, "");
						
			try
			{
				// get report config
				sendConfigCommand(COMMAND_TYPE.COMMAND_SETREPORTCONFIG, CONFIG_TYPE.CURRENT);					
				// fill out container for response
				Command_SetReportConfig reportConfigCommand = new Command_SetReportConfig();
				// get response
				results = processStatus("SetReportConfig", reportConfigCommand);
				
				// copy command parameter values into report config
				if (results == RFIDResults.RFID_API_SUCCESS)
				{
					// Fields are added in the order of the checks below, not the order of the
					// reply: a config including RSSI and PC yields [PC, PEAK_RSSI]. When no
					// include flag is set the array is empty.
					ArrayList<TAG_FIELD> tagFields = new ArrayList<TAG_FIELD>();	
					
					// check boolean flags and set in report config
					if (reportConfigCommand.ReportConfig.getIncTagSeenCount())
						tagFields.add(TAG_FIELD.TAG_SEEN_COUNT);

					if (reportConfigCommand.ReportConfig.getIncFirstSeenTime())
						tagFields.add(TAG_FIELD.FIRST_SEEN_TIME_STAMP);
							
					if (reportConfigCommand.ReportConfig.getIncLastSeenTime())
						tagFields.add(TAG_FIELD.LAST_SEEN_TIME_STAMP);
							
					if (reportConfigCommand.ReportConfig.getIncPC())
						tagFields.add(TAG_FIELD.PC);

					if (reportConfigCommand.ReportConfig.getIncPhase())
						tagFields.add(TAG_FIELD.PHASE_INFO);
							
					if (reportConfigCommand.ReportConfig.getIncRSSI())
						tagFields.add(TAG_FIELD.PEAK_RSSI);
							
					if (reportConfigCommand.ReportConfig.getIncChannelIndex())
						tagFields.add(TAG_FIELD.CHANNEL_INDEX);

					// convert array list to a TAG_Field array and store
					tagStorageSettings.setTagFields(tagFields.toArray(new TAG_FIELD[tagFields.size()]));
				}
				logger.log(Level.INFO, "GetTagStorageSettings Reslts : "+ results);
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in fetching reportconfig", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in fetching reportconfig");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in GetTagStorageSettings");
		}
		return results;
	}		

	/**
	 * Builds a report config that excludes every field and then includes those the client named,
	 * setting both the include and the exclude flag for each so the reader gets an explicit state.
	 * ALL_TAG_FIELDS includes all seven, duplicates set the same flags again, and an empty array
	 * yields a config excluding everything.
	 */
	private Command_SetReportConfig buildReportConfig(TagStorageSettings tagStorageSettings)
	{
		Command_SetReportConfig reportConfigCommand = new Command_SetReportConfig();

		// fill out report config parameters
		reportConfigCommand.ReportConfig = new Param_ReportConfig();

		// set all excludes to true (set below to false if specifically set by client)
		reportConfigCommand.ReportConfig.setExcChannelIndex(true);
		reportConfigCommand.ReportConfig.setExcFirstSeenTime(true);
		reportConfigCommand.ReportConfig.setExcLastseenTime(true);
		reportConfigCommand.ReportConfig.setExcPC(true);
		reportConfigCommand.ReportConfig.setExcPhase(true);
		reportConfigCommand.ReportConfig.setExcRSSI(true);
		reportConfigCommand.ReportConfig.setExcTagSeenCount(true);
		
		// get tag fields array from storage settings
		TAG_FIELD[] tagFields = tagStorageSettings.getTagFields();
		
		// iterate through array and for each act accordingly
		for (int index = 0; index < tagFields.length; index++)
		{
			if (tagFields[index] == TAG_FIELD.TAG_SEEN_COUNT)
			{
				reportConfigCommand.ReportConfig.setIncTagSeenCount(true);
				reportConfigCommand.ReportConfig.setExcTagSeenCount(false);
			}
			else if (tagFields[index] == TAG_FIELD.FIRST_SEEN_TIME_STAMP)
			{			
				reportConfigCommand.ReportConfig.setIncFirstSeenTime(true);
				reportConfigCommand.ReportConfig.setExcFirstSeenTime(false);
			}
			else if (tagFields[index] == TAG_FIELD.LAST_SEEN_TIME_STAMP)
			{
				reportConfigCommand.ReportConfig.setIncLastSeenTime(true);
				reportConfigCommand.ReportConfig.setExcLastseenTime(false);
			}
			else if (tagFields[index] == TAG_FIELD.PEAK_RSSI)
			{
				reportConfigCommand.ReportConfig.setIncRSSI(true);
				reportConfigCommand.ReportConfig.setExcRSSI(false);
			}
			else if (tagFields[index] == TAG_FIELD.PC)
			{
				reportConfigCommand.ReportConfig.setIncPC(true);
				reportConfigCommand.ReportConfig.setExcPC(false);
			}			
			else if (tagFields[index] == TAG_FIELD.PHASE_INFO)
			{
				reportConfigCommand.ReportConfig.setIncPhase(true);
				reportConfigCommand.ReportConfig.setExcPhase(false);
			}
			else if (tagFields[index] == TAG_FIELD.CHANNEL_INDEX)
			{
				reportConfigCommand.ReportConfig.setIncChannelIndex(true);
				reportConfigCommand.ReportConfig.setExcChannelIndex(false);
			}
			else if (tagFields[index] == TAG_FIELD.ALL_TAG_FIELDS)
			{
				reportConfigCommand.ReportConfig.setIncTagSeenCount(true);
				reportConfigCommand.ReportConfig.setExcTagSeenCount(false);
				reportConfigCommand.ReportConfig.setIncFirstSeenTime(true);
				reportConfigCommand.ReportConfig.setExcFirstSeenTime(false);
				reportConfigCommand.ReportConfig.setIncLastSeenTime(true);
				reportConfigCommand.ReportConfig.setExcLastseenTime(false);
				reportConfigCommand.ReportConfig.setIncRSSI(true);
				reportConfigCommand.ReportConfig.setExcRSSI(false);
				reportConfigCommand.ReportConfig.setIncPC(true);
				reportConfigCommand.ReportConfig.setExcPC(false);
				reportConfigCommand.ReportConfig.setIncPhase(true);
				reportConfigCommand.ReportConfig.setExcPhase(false);
				reportConfigCommand.ReportConfig.setIncChannelIndex(true);
				reportConfigCommand.ReportConfig.setExcChannelIndex(false);			
			}
		}

		return reportConfigCommand;
	}
	
	/**
	 * Sends the report config built from the client's fields and returns the reader's status;
	 * nothing is read back.
	 */
	@Override
	public RFIDResults setTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings) 
	{
		logger.log(Level.INFO, "SetTagStorageSettings");		
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{
			logError(RFIDResults.RFID_API_SUCCESS, "");
			
			try
			{
				// set report config
				sendCommand(buildReportConfig(tagStorageSettings));
				
				// process status
				results = processStatus("SetReportConfig", null);
				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending reportconfig command", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending reportconfig command");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetTagStorageSettings");
		}
		return results;
	}

	/**
	 * Reads the current query parameters; on success processStatus has filled queryParamCommand,
	 * and its population, session, target and select are copied into singulationControl.
	 */
	@Override
	public RFIDResults getSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl) 
	{
		logger.log(Level.INFO, "GetSingulationControl");		
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{	
			logError(RFIDResults.RFID_API_SUCCESS, "");
						
			try
			{
				// send get query params
				sendConfigCommand(COMMAND_TYPE.COMMAND_SETQUERYPARAMS, CONFIG_TYPE.CURRENT);
				// create buffer for result
				Command_SetQueryParams queryParamCommand = new Command_SetQueryParams(); 	
				// process results
				results = processStatus("SetQueryParams", queryParamCommand);
				if (results == RFIDResults.RFID_API_SUCCESS)
				{
					// fill out range for population
					singulationControl.setTagPopulation((short)queryParamCommand.getPopulation());

					// fill out session					
					singulationControl.setSession(SESSION.GetSession(queryParamCommand.getQuerySession().getEnumValue()));

					// fill out inventory state
					singulationControl.Action.setInventoryState(INVENTORY_STATE.GetInventoryState(queryParamCommand.getQueryTarget().getEnumValue()));
					
					// fill out SL_FLAG
					switch (queryParamCommand.getQuerySelect().getEnumValue())
					{
						// Select values 0 and 1 both map to SL_ALL and only 2 and 3 pick one flag
						// state; any other value leaves the caller's SL flag as it was.
						case 0:
						case 1:
							singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
							break;
						case 2:		// DEASSERTED
							singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
							break;
						case 3:		// ASSERTED
							singulationControl.Action.setSLFlag(SL_FLAG.SL_FLAG_ASSERTED);
							break;					
					}
				}
				logger.log(Level.INFO, "GetSingulationControl results : "+ results);
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in fetching queryparams settings", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in fetching queryparams settings");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in GetSingulationControl");
		}
		return results;
	}

	/**
	 * Converts singulation settings into a SetQueryParams command. The SL flag is mapped by value:
	 * 0 gives asserted, 1 deasserted, 2 all, and other values leave select unset. Session and
	 * inventory state reach the SDK enums as their numeric values in string form, so session value
	 * 2 is looked up as "2".
	 */
	private Command_SetQueryParams buildQueryParams(Antennas.SingulationControl singulationControl)
	{
		Command_SetQueryParams queryParamCommand = new Command_SetQueryParams();					

		// fill out populate
		queryParamCommand.setPopulation(singulationControl.getTagPopulation());
		
		// fill out select (sl_flag)
		switch (singulationControl.Action.getSLFlag().getValue())
		{
			case 0:
				queryParamCommand.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_ASSERTED);
				break;
			case 1:
				queryParamCommand.setQuerySelect(ENUM_SL_FLAG.SL_FLAG_DEASSERTED);
				break;
			case 2:
				queryParamCommand.setQuerySelect(ENUM_SL_FLAG.SL_ALL);
				break;
		}
		
		// fill out session
		queryParamCommand.setQuerySession(ENUM_SESSION.getEnum(""+singulationControl.getSession().getValue()));

		// fill out target (inventory_state)
		queryParamCommand.setQueryTarget(ENUM_STATE.getEnum(""+ singulationControl.Action.getInventoryState().getValue()));
		
		return queryParamCommand;
	}
	
	/**
	 * Sends the query parameters built by buildQueryParams and returns the reader's status.
	 */
	@Override
	public RFIDResults setSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl) 
	{
		logger.log(Level.INFO, "SetSingulationControl");		
		RFIDResults results;
		// test for lock
		if (acquireLock())
		{
			logError(RFIDResults.RFID_API_SUCCESS, "");			
			try
			{
				// send set query params command
				sendCommand(buildQueryParams(singulationControl));
				// process results
				results = processStatus("SetQueryParams", null);					
				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending queryparams", ex);
				results = RFIDResults.RFID_COMM_SEND_ERROR;
				logError(results, "IO Error occurred in sending queryparams");
			}
			finally
			{
				// release lock before leaving
				releaseLock();
			}
		}
		else
		{
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in SetSingulationControl");
		}
		return results;
	}

    /**
     * Reads the current start trigger and classifies it. Start-on-handheld wins: trigger id 0
     * becomes pressed, 1 released, and the start delay becomes the handheld timeout. Otherwise,
     * when the handheld trigger is ignored, repeat means periodic with the start delay as period
     * and no-repeat means immediate. Any other combination leaves startTrigger unchanged.
     */
    @Override
    public RFIDResults getStartTriggerSettings(int antennaEnabled, StartTrigger startTrigger) {
        logger.log(Level.INFO, "GetStartTriggerSettings");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETSTARTTRIGGER, CONFIG_TYPE.CURRENT);
                Command_SetStartTrigger asciiStartTrigger = new Command_SetStartTrigger();
                result = processStatus("SetStartTrigger", asciiStartTrigger);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (asciiStartTrigger.getStartOnHandHeldTrigger()) {
                        startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD);
                        if (asciiStartTrigger.getTriggerType().getEnumValue() == 0)
                            startTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
                        else if (asciiStartTrigger.getTriggerType().getEnumValue() == 1)
                            startTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        startTrigger.Handheld.setHandheldTriggerTimeout((int) asciiStartTrigger.getStartDelay());
                    } else if (asciiStartTrigger.getIgnoreHandHeldTrigger()) {
                        if (asciiStartTrigger.getRepeat()) {
                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
                            startTrigger.Periodic.setPeriod((int) asciiStartTrigger.getStartDelay());
                        } else if (asciiStartTrigger.getNoRepeat()) {
                            startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
                        }
                    }
                }
                logger.log(Level.INFO, "GetStartTriggerSettings results :" + result);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in fetching starttrigger settings", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching starttrigger settings");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetStartTriggerSettings");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    /**
     * Inverse of the read in getStartTriggerSettings. Handheld sets repeat with delay 0 and the
     * press or release id, periodic sets repeat with the period as start delay, and immediate sets
     * no-repeat with delay 0. Any other type returns a command with no fields set.
     */
    private Command_SetStartTrigger buildStartTriggerCommand(StartTrigger startTrigger) {
        Command_SetStartTrigger asciiStartTrigger = new Command_SetStartTrigger();
        if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD) {
            asciiStartTrigger.setNoRepeat(false);
            asciiStartTrigger.setRepeat(true);
            asciiStartTrigger.setIgnoreHandHeldTrigger(false);
            asciiStartTrigger.setStartOnHandHeldTrigger(true);
            asciiStartTrigger.setStartDelay(0);
            // A handheld event that is neither pressed nor released leaves the trigger id unset on
            // the command.
            if (startTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                asciiStartTrigger.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
            } else if (startTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                asciiStartTrigger.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
            }
        } else if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC) {
            asciiStartTrigger.setNoRepeat(false);
            asciiStartTrigger.setIgnoreHandHeldTrigger(true);
            asciiStartTrigger.setStartOnHandHeldTrigger(false);
            asciiStartTrigger.setRepeat(true);
            asciiStartTrigger.setStartDelay(startTrigger.Periodic.getPeriod());
        } else if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE) {
            asciiStartTrigger.setStartDelay(0);
            asciiStartTrigger.setNoRepeat(true);
            asciiStartTrigger.setRepeat(false);
            asciiStartTrigger.setIgnoreHandHeldTrigger(true);
            asciiStartTrigger.setStartOnHandHeldTrigger(false);
        }
        return asciiStartTrigger;
    }

    /**
     * Sends the start trigger built from the caller's settings; the early return on an IO error
     * still passes through finally, so the lock is released.
     */
    @Override
    public RFIDResults setStartTriggerSettings(int antennaEnabled, StartTrigger startTrigger) {
        logger.log(Level.INFO, "SetStartTriggerSettings");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                sendCommand(buildStartTriggerCommand(startTrigger));
                result = processStatus("SetStartTrigger", null);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in sending starttrigger command", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending starttrigger command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetStartTriggerSettings");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    /**
     * Reads the current stop trigger and classifies it in a set priority: handheld first; then,
     * when the handheld trigger is ignored, inventory count, tag count, access count and timeout,
     * falling back to immediate when none is enabled. If neither handheld flag is set, stopTrigger
     * is left unchanged.
     */
    @Override
    public RFIDResults getStopTriggerSettings(int antennaEnabled, StopTrigger stopTrigger) {
        logger.log(Level.INFO, "GetStopTriggerSettings");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETSTOPTRIGGER, CONFIG_TYPE.CURRENT);
                Command_SetStopTrigger asciiStopTrigger = new Command_SetStopTrigger();
                result = processStatus("SetStopTrigger", asciiStopTrigger);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (asciiStopTrigger.getStopOnHandHeldTrigger()) {
                        stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT);
                        if (asciiStopTrigger.getTriggerType().getEnumValue() == 0)
                            stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
                        else if (asciiStopTrigger.getTriggerType().getEnumValue() == 1)
                            stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        stopTrigger.Handheld.setHandheldTriggerTimeout((int) asciiStopTrigger.getStopTimeout());
                    } else if (asciiStopTrigger.getIgnoreHandHeldTrigger()) {
                        // Because inventory count is tested first, a reply with inventory count,
                        // tag count and timeout all enabled reports N_ATTEMPTS_WITH_TIMEOUT and
                        // the tag count is not read.
                        if (asciiStopTrigger.getEnableStopOnInventoryCount()) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                            stopTrigger.NumAttempts.setN((short) asciiStopTrigger.getStopInventoryCount());
                            stopTrigger.NumAttempts.setTimeout((int) asciiStopTrigger.getStopTimeout());
                        } else if (asciiStopTrigger.getEnableStopOntagcount()) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                            stopTrigger.TagObservation.setN((short) asciiStopTrigger.getStopTagCount());
                            stopTrigger.TagObservation.setTimeout((int) asciiStopTrigger.getStopTimeout());
                        } else if (asciiStopTrigger.getenableStopOnAccessCount()) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT);
                            stopTrigger.AccessCount.setN((short)asciiStopTrigger.getStopAccessCount());
                            stopTrigger.AccessCount.setTimeout((int)asciiStopTrigger.getStopTimeout());
                        } else if (asciiStopTrigger.getEnableStopOnTimeout()) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
                            stopTrigger.setDurationMilliSeconds((int) asciiStopTrigger.getStopTimeout());
                        } else {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
                        }
                    }
                }
                logger.log(Level.INFO, "GetStopTriggerSettings results :" + result);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in fetching stoptrigger settings", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching stoptrigger settings");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetStopTriggerSettings");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    /**
     * Each branch writes both the enable and the disable form of the tag-count, timeout,
     * inventory-count and access-count conditions, so none is left to an earlier setting. Only the
     * conditions of the requested type are enabled, and every type but immediate enables the
     * timeout. Any other type returns an empty command.
     */
    private Command_SetStopTrigger buildStopTriggerCommand(StopTrigger stopTrigger) {
        Command_SetStopTrigger asciiStopTrigger = new Command_SetStopTrigger();
        if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT) {
            asciiStopTrigger.setStopOnHandHeldTrigger(true);
            asciiStopTrigger.setIgnoreHandHeldTrigger(false);
            if (stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                asciiStopTrigger.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_PRESS);
            } else if (stopTrigger.Handheld.getHandheldTriggerEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                asciiStopTrigger.setTriggerType(ENUM_TRIGGER_ID.TRIGGER_RELEASE);
            }
            asciiStopTrigger.setEnableStopOntagcount(false);
            asciiStopTrigger.setDisableStopOntagcount(true);
            asciiStopTrigger.setStopTagCount(0);
            asciiStopTrigger.setEnableStopOnTimeout(true);
            asciiStopTrigger.setDisableStopOnTimeout(false);
            // The handheld timeout is sent as the stop timeout, with stop-on-timeout enabled
            // alongside the handheld stop.
            asciiStopTrigger.setStopTimeout(stopTrigger.Handheld.getHandheldTriggerTimeout());
            asciiStopTrigger.setEnableStopOnInventoryCount(false);
            asciiStopTrigger.setDisableStoponInventoryCount(true);
            asciiStopTrigger.setStopInventoryCount(0);
            asciiStopTrigger.setDisableStopOnAccessCount(true);
            asciiStopTrigger.setenableStopOnAccessCount(false);
            asciiStopTrigger.setStopAccessCount(0);
        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION) {
            asciiStopTrigger.setStopOnHandHeldTrigger(false);
            asciiStopTrigger.setIgnoreHandHeldTrigger(true);
            asciiStopTrigger.setEnableStopOntagcount(false);
            asciiStopTrigger.setDisableStopOntagcount(true);
            asciiStopTrigger.setStopTagCount(0);
            asciiStopTrigger.setEnableStopOnTimeout(true);
            asciiStopTrigger.setDisableStopOnTimeout(false);
            asciiStopTrigger.setStopTimeout(stopTrigger.getDurationMilliSeconds());
            asciiStopTrigger.setEnableStopOnInventoryCount(false);
            asciiStopTrigger.setDisableStoponInventoryCount(true);
            asciiStopTrigger.setStopInventoryCount(0);
            asciiStopTrigger.setDisableStopOnAccessCount(true);
            asciiStopTrigger.setenableStopOnAccessCount(false);
            asciiStopTrigger.setStopAccessCount(0);
        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT) {
            asciiStopTrigger.setStopOnHandHeldTrigger(false);
            asciiStopTrigger.setIgnoreHandHeldTrigger(true);
            asciiStopTrigger.setEnableStopOntagcount(false);
            asciiStopTrigger.setDisableStopOntagcount(true);
            asciiStopTrigger.setStopTagCount(0);
            asciiStopTrigger.setEnableStopOnTimeout(true);
            asciiStopTrigger.setDisableStopOnTimeout(false);
            asciiStopTrigger.setStopTimeout(stopTrigger.NumAttempts.getTimeout());
            asciiStopTrigger.setEnableStopOnInventoryCount(true);
            asciiStopTrigger.setDisableStoponInventoryCount(false);
            // For N of 3 and a timeout of 2000 the command carries an inventory count of 3 and a
            // stop timeout of 2000, both enabled, with tag and access counts disabled.
            asciiStopTrigger.setStopInventoryCount(stopTrigger.NumAttempts.getN());
            asciiStopTrigger.setDisableStopOnAccessCount(true);
            asciiStopTrigger.setenableStopOnAccessCount(false);
            asciiStopTrigger.setStopAccessCount(0);
        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT) {
            asciiStopTrigger.setStopOnHandHeldTrigger(false);
            asciiStopTrigger.setIgnoreHandHeldTrigger(true);
            asciiStopTrigger.setenableStopOnAccessCount(true);
            asciiStopTrigger.setDisableStopOnAccessCount(false);
            // The access-count branch enables the access count with N and the timeout; the tag and
            // inventory counts are disabled but their count values are not written.
            asciiStopTrigger.setStopAccessCount(stopTrigger.AccessCount.getN());
            asciiStopTrigger.setEnableStopOnTimeout(true);
            asciiStopTrigger.setDisableStopOnTimeout(false);
            asciiStopTrigger.setStopTimeout(stopTrigger.AccessCount.getTimeout());
            asciiStopTrigger.setEnableStopOnInventoryCount(false);
            asciiStopTrigger.setDisableStoponInventoryCount(true);
            asciiStopTrigger.setEnableStopOntagcount(false);
            asciiStopTrigger.setDisableStopOntagcount(true);
        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT) {
            asciiStopTrigger.setStopOnHandHeldTrigger(false);
            asciiStopTrigger.setIgnoreHandHeldTrigger(true);
            asciiStopTrigger.setEnableStopOntagcount(true);
            asciiStopTrigger.setDisableStopOntagcount(false);
            asciiStopTrigger.setStopTagCount(stopTrigger.TagObservation.getN());
            asciiStopTrigger.setEnableStopOnTimeout(true);
            asciiStopTrigger.setDisableStopOnTimeout(false);
            asciiStopTrigger.setStopTimeout(stopTrigger.TagObservation.getTimeout());
            asciiStopTrigger.setEnableStopOnInventoryCount(false);
            asciiStopTrigger.setDisableStoponInventoryCount(true);
            asciiStopTrigger.setDisableStopOnAccessCount(true);
            asciiStopTrigger.setenableStopOnAccessCount(false);
            asciiStopTrigger.setStopAccessCount(0);
        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE) {
            asciiStopTrigger.setIgnoreHandHeldTrigger(true);
            asciiStopTrigger.setDisableStoponInventoryCount(true);
            asciiStopTrigger.setDisableStopOntagcount(true);
            asciiStopTrigger.setEnableStopOnInventoryCount(false);
            asciiStopTrigger.setEnableStopOntagcount(false);
            asciiStopTrigger.setEnableStopOnTimeout(false);
            asciiStopTrigger.setDisableStopOnTimeout(true);
            asciiStopTrigger.setStopInventoryCount(0);
            asciiStopTrigger.setStopOnHandHeldTrigger(false);
            asciiStopTrigger.setStopTagCount(0);
            asciiStopTrigger.setStopTimeout(0);
            asciiStopTrigger.setDisableStopOnAccessCount(true);
            asciiStopTrigger.setenableStopOnAccessCount(false);
            asciiStopTrigger.setStopAccessCount(0);
        }
        return asciiStopTrigger;
    }

    /**
     * Sends the stop trigger built by buildStopTriggerCommand and returns the reader's status.
     */
    @Override
    public RFIDResults setStopTriggerSettings(int antennaEnabled, StopTrigger stopTrigger) {
        logger.log(Level.INFO, "SetStopTriggerSettings");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                Command_SetStopTrigger asciiStopTrigger = buildStopTriggerCommand(stopTrigger);
                sendCommand(asciiStopTrigger);
                result = processStatus("SetStopTrigger", null);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in sending stoptrigger command", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending stoptrigger command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetStopTriggerSettings");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    /**
     * Reads the current dynamic power command first, so the command sent back starts from the
     * reader's reply, then sets the requested enable or disable pair and sends it. Two replies are
     * read on success, one for the query and one for the set; if the query fails nothing is sent.
     * A dpoState other than ENABLE or DISABLE resends the reply unchanged.
     */
    @Override
    public RFIDResults setDpoState(int antennaEnabled, DYNAMIC_POWER_OPTIMIZATION dpoState) {
        logger.log(Level.INFO, "SetDPOState");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETDYNAMICPOWER, CONFIG_TYPE.CURRENT);
                Command_SetDynamicPower asciiDynamicPower = new Command_SetDynamicPower();
                result = processStatus("SetDynamicPower", asciiDynamicPower);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (dpoState == DYNAMIC_POWER_OPTIMIZATION.DISABLE) {
                        asciiDynamicPower.setEnable(false);
                        asciiDynamicPower.setDisable(true);
                    } else if (dpoState == DYNAMIC_POWER_OPTIMIZATION.ENABLE) {
                        asciiDynamicPower.setDisable(false);
                        asciiDynamicPower.setEnable(true);
                    }
                    sendCommand(asciiDynamicPower);
                    result = processStatus("SetDynamicPower", null);
                }
                logger.log(Level.INFO, "SetDPOState results : " + result);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in sending dynamic power command", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending dynamic power command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetDPOState");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }

    /**
     * dpoState is an out array; only element 0 is written, and only when the reply has enable or
     * disable set, so a reply with neither leaves it as the caller set it.
     */
    @Override
    public RFIDResults getDpoState(int antennaEnabled, DYNAMIC_POWER_OPTIMIZATION[] dpoState) {
        logger.log(Level.INFO, "GetDPOState");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETDYNAMICPOWER, CONFIG_TYPE.CURRENT);
                Command_SetDynamicPower asciiDynamicPower = new Command_SetDynamicPower();
                result = processStatus("SetDynamicPower", asciiDynamicPower);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (asciiDynamicPower.getEnable()) {
                        dpoState[0] = DYNAMIC_POWER_OPTIMIZATION.ENABLE;
                    } else if (asciiDynamicPower.getDisable()) {
                        dpoState[0] = DYNAMIC_POWER_OPTIMIZATION.DISABLE;
                    }
                }
                logger.log(Level.INFO, "GetDPOState results : " + result);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in fetching dynamic power settings", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching dynamic power settings");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                releaseLock();
            }
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDPOState");
            result = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return result;
    }
	/**
	 * Clears accessParams.versionInfo before sending so only entries from this reply are copied.
	 * On success the entries go into the caller's map in key order; a key already present gets the
	 * new value and other keys stay.
	 */
	@Override
	public RFIDResults getDeviceVersionInfo(int rfidDevice, HashMap<String, String> supportedVersionInfo) {

		logger.log(Level.INFO, "GetDeviceVersionInfo");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceVersionInfo");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_GetVersion version;
			try {

				version = new Command_GetVersion();
				accessParams.versionInfo.clear();
				sendCommand(version);
				rfidResult = processStatus("GetVersion", null);
				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					// Copying into a TreeMap orders the entries by key for the loop below.
					Map<String, String> body = new TreeMap<String, String>(accessParams.versionInfo);
					Set set = body.entrySet();
					Iterator iterator = set.iterator();
					while (iterator.hasNext()) {
						Map.Entry mentry = (Map.Entry) iterator.next();
						if (supportedVersionInfo.containsKey(mentry.getKey()))
							supportedVersionInfo.remove(mentry.getKey());
						supportedVersionInfo.put((String) mentry.getKey(),
								(String) mentry.getValue());
					}
				}
				logger.log(Level.INFO, "GetDeviceVersionInfo results : " + rfidResult);
			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in sending getVersion command", ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending getVersion command");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

	/**
	 * Answers locally from DllVersionConstants, without the busy flag or a reader round trip.
	 */
	@Override
	public RFIDResults getDllVersionInfo(DllVersionInfo dllVersionInfo) {
		logger.log(Level.INFO, "GetDllVersionInfo "+ dllVersionInfo);
		dllVersionInfo.version = DllVersionConstants.version;
		return RFIDResults.RFID_API_SUCCESS;
	}

	/**
	 * Asks the reader for one attribute by number. On success the values come from
	 * accessParams.attributeInfo, read right after the reply was processed; on failure attrInfo is
	 * left untouched.
	 */
	@Override
	public RFIDResults getAttribute(int rfidDevice, int attNum, AttributeInfo attrInfo) {
		logger.log(Level.INFO, "GetAttribute");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetAttribute");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_GetAttrInfo attr;
			try {
				attr = new Command_GetAttrInfo();
				attr.setattnum(attNum);
				sendCommand(attr);
				rfidResult = processStatus("GetAttrInfo", null);
				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					Response_AttributeInfo attrInfoResponse = accessParams.attributeInfo;
					attrInfo.setAttNum(attrInfoResponse.AttNum);
					attrInfo.setLength(attrInfoResponse.Length);
					attrInfo.setOffset(attrInfoResponse.Offset);
					attrInfo.setPropertyVal(attrInfoResponse.propertyVal);
					attrInfo.setType(attrInfoResponse.Type);
					attrInfo.setValue(attrInfoResponse.Value);
				}
				logger.log(Level.INFO, "GetAttribute results : " + rfidResult);
			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in sending getAttrInfo command", ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending getAttrInfo command");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

	/**
	 * Writes one attribute with its number, value, type and offset, all taken from setAttribute,
	 * and returns the reader's status.
	 */
	@Override
	public RFIDResults setAttribute(int rfidDevice, SetAttribute setAttribute) {
		logger.log(Level.INFO, "SetAttribute");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetAttribute");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_SetAttr setAttributeCommand;
			try {

				setAttributeCommand = new Command_SetAttr();
				setAttributeCommand.setattnum(setAttribute.getAttnum());
				setAttributeCommand.setattvalue(setAttribute.getAttvalue());
				setAttributeCommand.setatttype(setAttribute.getAtttype());
				setAttributeCommand.setoffset(setAttribute.getOffset());
				sendCommand(setAttributeCommand);
				rfidResult = processStatus("SetAttr", null);

			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in sending setAttrInfo command", ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending setAttrInfo command");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

	/**
	 * Maps SAVE_CONFIG and FACTORY_RESET to the command's mode; any other action sends the command
	 * without a mode. pollResponse waits 15000 ms for a ChangeConfig reply instead of the usual
	 * 2000 ms.
	 */
	@Override
	public RFIDResults changeConfig(int readerDevice, ConfigAction configAction) {
		logger.log(Level.INFO, "SaveConfig");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SaveConfig");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_ChangeConfig changeConfig;
			try {

				changeConfig = new Command_ChangeConfig();
				switch (configAction) {
				case SAVE_CONFIG:
					changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.SAVE_CONFIG);
					break;
				case FACTORY_RESET:
					changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
					break;
				default:
					break;
				}
				sendCommand(changeConfig);
				rfidResult = processStatus("ChangeConfig", null);

			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in sending changeConfig command", ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending changeConfig command");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

	/**
	 * Same as changeConfig with FACTORY_RESET, with its own log messages.
	 */
	@Override
	public RFIDResults resetConfigToFactoryDefaults(int readerDevice) {
		logger.log(Level.INFO, "ResetConfigToFactoryDefaults");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,
					"LOCK_ACQUIRE_FAILURE in ResetConfigToFactoryDefaults");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_ChangeConfig changeConfig;
			try {
				changeConfig = new Command_ChangeConfig();
				changeConfig.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
				sendCommand(changeConfig);
				rfidResult = processStatus("ChangeConfig", null);

			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in sending changeConfig RESTORE_FACTORY_DEFAULTS command",
						ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,
						"IO Error occurred in sending changeConfig RESTORE_FACTORY_DEFAULTS command");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

	/**
	 * Sends the whole batch first and reads the replies afterwards, in the same order and under
	 * the same conditions, so each processStatus matches the command it belongs to. The result is
	 * the first failing status; later failures are read but not reported. Lock failure returns
	 * without a logError entry, and cmd only gathers the serialized commands to log their total
	 * length.
	 */
	@Override
	public RFIDResults setDefaultConfigurations(int rfidDevice, Antennas.AntennaRfConfig antennaRfConfig,
		 Antennas.SingulationControl antennaControl,TagStorageSettings tagStorageSettings,
			boolean selectRecords, boolean dynamicPower, SetAttribute[] setAttr) {
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;

		if (!acquireLock()) {
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			Command_SetAntennaConfiguration antConfig = new Command_SetAntennaConfiguration();
			// The transmit power index is turned into a power value through toPowerLevel, using
			// the range cached from the reader's capabilities.
			if(antennaRfConfig!=null)
			{
				antConfig.setPower(toPowerLevel(antennaRfConfig.getTransmitPowerIndex()));
				antConfig.setTari((int)antennaRfConfig.getTari());
				antConfig.setLinkProfileIndex((short) antennaRfConfig.getrfModeTableIndex());
			}
			Command_SetSelectRecords selectRecord = new Command_SetSelectRecords();
			// A one-element array whose only entry is null, the same form deleteAllPreFilters
			// sends; it goes out only when selectRecords is true.
			selectRecord.SelectRecord = new Param_SelectRecord[1];
			Command_SetDynamicPower dynamicPowerConfig = new Command_SetDynamicPower();
			// Exactly one of enable and disable is set, chosen by dynamicPower.
			if (dynamicPower) {
				dynamicPowerConfig.setEnable(true);
			} else {
				dynamicPowerConfig.setDisable(true);
			}

			// Triggers are reset to an immediate start and an immediate stop, using the same
			// builders as the trigger setters.
			StartTrigger startTrigger = new StartTrigger();
			startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);

			StopTrigger stopTrigger = new StopTrigger();
			stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);

			StringBuilder cmd = new StringBuilder();
			try {
				if (antennaRfConfig != null)
				{
					sendCommand(antConfig);
					cmd.append(ASCIIProcessor.getCommandString(antConfig));
				}

				if (antennaControl != null)
				{
					// buildQueryParams and the other builders run a second time for the logged
					// string, from the same inputs as the command just sent.
					sendCommand((Command) buildQueryParams(antennaControl));
					cmd.append(ASCIIProcessor.getCommandString((Command) buildQueryParams(antennaControl)));
				}

				if (tagStorageSettings != null)
				{
					sendCommand(buildReportConfig(tagStorageSettings));
					cmd.append(ASCIIProcessor.getCommandString((Command) buildReportConfig(tagStorageSettings)));
				}

				if (selectRecords)
				{
					sendCommand(selectRecord);
					cmd.append(ASCIIProcessor.getCommandString((Command) selectRecord));
				}

				sendCommand(dynamicPowerConfig);
				cmd.append(ASCIIProcessor.getCommandString((Command) dynamicPowerConfig));

				sendCommand(buildStartTriggerCommand(startTrigger));
				cmd.append(ASCIIProcessor.getCommandString((Command) buildStartTriggerCommand(startTrigger)));

				sendCommand(buildStopTriggerCommand(stopTrigger));
				cmd.append(ASCIIProcessor.getCommandString((Command) buildStopTriggerCommand(stopTrigger)));

				if(setAttr!=null)
				{
					// Each attribute becomes its own SetAttr command; a null setAttr sends none.
					for (SetAttribute attribute : setAttr) {
						Command_SetAttr setAttributeCommand;
						setAttributeCommand = new Command_SetAttr();
						setAttributeCommand.setattnum(attribute.getAttnum());
						setAttributeCommand.setattvalue(attribute.getAttvalue());
						setAttributeCommand.setatttype(attribute.getAtttype());
						setAttributeCommand.setoffset(attribute.getOffset());
						sendCommand(setAttributeCommand);
						cmd.append(ASCIIProcessor.getCommandString((Command) setAttributeCommand));
					}
				}

				Log.d("RFIDAPI3", "SetDefaultConfigurations length: " + cmd.toString().length());
				// Collect the responses in the order sent; the first failing status is reported
				if (antennaRfConfig != null)
				{
					RFIDResults rfIDResult = processStatus("SetAntennaConfiguration", null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				if (antennaControl != null)
				{
					RFIDResults rfIDResult = processStatus("SetQueryParams", null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				if (tagStorageSettings != null)
				{
					RFIDResults rfIDResult = processStatus("SetReportConfig", null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				if (selectRecords)
				{
					RFIDResults rfIDResult = processStatus("SetSelectRecords", null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				// Dynamic power and both triggers are sent unconditionally, so their replies are
				// read unconditionally too.
				RFIDResults rfidResult8 = processStatus("SetDynamicPower", null);
				if (rfidResult8 != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
					rfidResult = rfidResult8;

				RFIDResults rfidResult9 = processStatus("SetStartTrigger", null);
				if (rfidResult9 != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS) {
					rfidResult = rfidResult9;
				}

				RFIDResults rfidResult10 = processStatus("SetStopTrigger", null);
				if (rfidResult10 != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS) {
					rfidResult = rfidResult10;
				}
				if(setAttr!=null)
				{
					// The loop runs once per attribute so the number of SetAttr replies read
					// equals the number of SetAttr commands sent.
					for (SetAttribute attribute : setAttr) {
						rfidResult8 = processStatus("SetAttr", null);
						if (rfidResult8 != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS) {
							rfidResult = rfidResult8;
						}
					}
				}
			} catch (IOException ex) {
				// With no finally block here, the lock is released by hand before returning on an
				// IO error; the success path releases it after the try.
				releaseLock();
				logger.log(Level.WARNING, "IO Error occurred in sending changeConfig RESTORE_FACTORY_DEFAULTS command",
						ex);
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			releaseLock();
		}
		return rfidResult;
	}

	/**
	 * Queries the regulatory config. On success the region is copied; hopping and channels are
	 * copied only when the region is not the string NA, ignoring case, in which case the
	 * space-separated channel list is trimmed and split, so " 1 2 3 " becomes ["1","2","3"].
	 */
	@Override
	public RFIDResults getRegulatoryConfig(int readerDevice, RegulatoryConfig regulatoryConfig) {
		logger.log(Level.INFO, "GetRegulatoryConfig");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetRegulatoryConfig");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_SetRegulatory regulatoryCommand;
			try {
				sendConfigCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
				regulatoryCommand = new Command_SetRegulatory();
				rfidResult = processStatus("SetRegulatory", (Command) regulatoryCommand);

				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					regulatoryConfig.setRegion(regulatoryCommand.getregion());

					if (!regulatoryCommand.getregion().equalsIgnoreCase("NA")) {
						regulatoryConfig.setIsHoppingOn(regulatoryCommand.gethoppingon());
						regulatoryConfig.setEnabledChannels(regulatoryCommand.getenabledchannels().trim().split(" "));
					}
				}
				logger.log(Level.INFO, "GetRegulatoryConfig results : " + rfidResult);
			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in fetching regulatory settings", ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching regulatory settings");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

	/**
	 * Sends GetRegion for the requested region first; accessParams.regulatoryConfig is read after
	 * its reply. Hopping and channels are added only when HoppingConfigurable is true, otherwise
	 * only the region goes out. A failed GetRegion skips SetRegulatory and returns its status.
	 */
	@Override
	public RFIDResults setRegulatoryConfig(int readerDevice, RegulatoryConfig regulatoryConfig) {
		logger.log(Level.INFO, "SetRegulatoryConfig");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetRegulatoryConfig");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_SetRegulatory setRegulatoryCommand;
			try {

				setRegulatoryCommand = new Command_SetRegulatory();
				setRegulatoryCommand.setregion(regulatoryConfig.getRegion());
				Command_GetRegion getRegion = new Command_GetRegion();
				getRegion.setregion(regulatoryConfig.getRegion());
				sendCommand(getRegion);
				rfidResult = processStatus("GetRegion", null);

				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					if (accessParams.regulatoryConfig.HoppingConfigurable) {
						if (regulatoryConfig.isHoppingon()) {
							setRegulatoryCommand.sethoppingon(true);
							setRegulatoryCommand.sethoppingoff(false);
						} else {
							setRegulatoryCommand.sethoppingon(false);
							setRegulatoryCommand.sethoppingoff(true);
						}

						// Channels are joined with commas: ["1","5","9"] becomes "1 5 9 ", is
						// trimmed to "1 5 9", then becomes "1,5,9". Spaces inside a channel string
						// also become commas.
						String channelStr = "";
						for (int channelIndex = 0; channelIndex < regulatoryConfig
								.getEnabledchannels().length; channelIndex++) {
							channelStr = channelStr + regulatoryConfig.getEnabledchannels()[channelIndex] + " ";
						}
						channelStr = channelStr.trim();
						channelStr = channelStr.replaceAll(" ", ",");
						setRegulatoryCommand.setenabledchannels(channelStr);
					}
					sendCommand(setRegulatoryCommand);
					rfidResult = processStatus("SetRegulatory", null);
				}
				logger.log(Level.INFO, "SetRegulatoryConfig results : " + rfidResult);
			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in sending commands ", ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending commands");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

	/**
	 * Looks up the region code the caller put in regionInfo.regionCode. On success
	 * hoppingConfigurable and the supported channels, split on single spaces after trimming, are
	 * copied from accessParams.regulatoryConfig.
	 */
	@Override
	public RFIDResults getRegionInfo(int readerDevice, RegionInfo regionInfo) {
		logger.log(Level.INFO, "GetRegionInfo");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetRegionInfo");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_GetRegion getRegion;
			try {
				rfidResult = RFIDResults.RFID_API_SUCCESS;
				getRegion = new Command_GetRegion();
				getRegion.setregion(regionInfo.regionCode);
				sendCommand(getRegion);
				rfidResult = processStatus("GetRegion", null);

				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					Response_RegulatoryConfig regulatoryConfig = accessParams.regulatoryConfig;
					regionInfo.hoppingConfigurable = regulatoryConfig.HoppingConfigurable;
					regionInfo.supportedChannels = regulatoryConfig.SupportedChannels.trim().split(" ");
				}
				logger.log(Level.INFO, "GetRegionInfo results : " + rfidResult);
			} catch (IOException ex) {
				logger.log(Level.WARNING, "IO Error occurred in sending GetRegion command", ex);
				logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending GetRegion command");
				rfidResult = RFIDResults.RFID_COMM_SEND_ERROR;
			} finally {
				releaseLock();
			}
		}
		return rfidResult;
	}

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
            // Stays 0 when the reported power matches no step, so an unmatched power reads back as
            // index 0.
            short power_index = 0;

            try {
                // Queries the current antenna configuration; processStatus fills antennaConfigCmd
                // from the echoed command.
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
                Command_SetAntennaConfiguration antennaConfigCmd = new Command_SetAntennaConfiguration();

                result = processStatus("SetAntennaConfiguration", antennaConfigCmd);

                if (result == RFIDResults.RFID_API_SUCCESS) {
                    //get min. TX power, max. TX power and the power step
                    int minPower = accessParams.readerCapabilities.containsKey("MIN_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MIN_POWER")) : 0;
                    int maxPower = accessParams.readerCapabilities.containsKey("MAX_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MAX_POWER")) : 0;
                    int powerSteps = accessParams.readerCapabilities.containsKey("POWER_STEPS") ? Integer.parseInt(accessParams.readerCapabilities.get("POWER_STEPS")) : 0;
                    // Finds the index by stepping from MIN_POWER by POWER_STEPS until the value
                    // equals the reported power: with min 100, step 10 and power 150 the loop
                    // stops at i = 5. Missing capability keys count as 0.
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

        int minPower = accessParams.readerCapabilities.containsKey("MIN_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MIN_POWER")) : 0;
        int maxPower = accessParams.readerCapabilities.containsKey("MAX_POWER") ? Integer.parseInt(accessParams.readerCapabilities.get("MAX_POWER")) : 0;
        int powerSteps = accessParams.readerCapabilities.containsKey("POWER_STEPS") ? Integer.parseInt(accessParams.readerCapabilities.get("POWER_STEPS")) : 0;
        // Builds the table h[i] = MIN_POWER + i × POWER_STEPS for i from 0 to MAX_POWER −
        // MIN_POWER; with min 100 and step 10, h[0] is 100 and h[5] is 150. Missing capability
        // keys count as 0, which gives a one-entry table holding 0.
        int h[] = new int[maxPower - minPower + 1];
        int tx_power = minPower;

        for (int i = 0; i < maxPower - minPower + 1; i++) {
            h[i] = (tx_power);
            tx_power += powerSteps;
        }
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

            // Reads the current antenna configuration first so the command sent back starts from
            // the reader's values; only the fields taken from the first non-null of config,
            // RfConfig and RfMode are changed. Two replies are read on success.
            try {
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
                Command_SetAntennaConfiguration antennaConfigCmd = new Command_SetAntennaConfiguration();

                result = processStatus("SetAntennaConfiguration", antennaConfigCmd);

                if (result == RFIDResults.RFID_API_SUCCESS) {

                    //Extract the data from the given Config object
                    if (config != null) {
                        // The index is compared with MAX_POWER itself; an index above it returns
                        // RFID_API_PARAM_OUT_OF_RANGE before anything is sent, and finally still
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
                        antennaConfigCmd.setLinkProfileIndex(RfMode.getTableIndex());
                        antennaConfigCmd.setTari(RfMode.getTari());
                    }
                    //Send the new antenna configuration to the RFID reader
                    sendCommand(antennaConfigCmd);
                    result = processStatus("SetAntennaConfiguration", null);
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
        // Converts one PreFilterSpec into a select record. The pattern goes to the SDK as a nibble
        // array, and match length and start position are copied unchanged. Memory bank, action,
        // target and truncate are mapped below, and a value with no case leaves that field unset.
        Param_SelectRecord PFparams = new Param_SelectRecord();

        PFparams.setMatchPattern((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(select.tagPattern)); // Select Commands in processor are in nibbles

        PFparams.setMatchLength(select.matchLength);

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
            // Actions are mapped by the enum's ordinal, so the order of the action enum must
            // follow these cases: ordinal 0 gives INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL and
            // ordinal 7 gives NOT_INV_A2BB2A_OR_NOT_NEG_SL.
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
            // Target ordinal 0 is the SL flag and 1 to 4 are sessions S0 to S3. getPreFilters
            // reads targets back by the reply's enum value, where 0 to 3 are sessions and 4 is SL.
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

        // Truncate ordinal 1 sets no-truncate and 2 sets truncate; ordinal 0 and others set
        // neither flag.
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
        // Reads the reader's current select records, appends the new one and sends the whole list
        // back, so existing filters keep their positions. Returns an int result code rather than
        // an RFIDResults value.
        int result = RFIDResults.RFID_API_SUCCESS.getValue();

        if (acquireLock()) {
            RFIDResults results = RFIDResults.RFID_API_SUCCESS;
            logError(results, "");

            try {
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
                        // A store holding 4 records is full: the call fails with
                        // RFID_FILTER_MAX_FILTERS_EXCEEDED and sends nothing. With 2 stored, the
                        // new record lands at index 2 and npreFilterIndex[0] becomes 2.
                        if (numPrefilters == 4) {
                            result = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED.getValue();
                            logError(RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED, "Exceeded maximum number of filters");
                            return result;
                        }
                        newSelRecs.SelectRecord = new Param_SelectRecord[numPrefilters + 1];
                        for (int i = 0; i < numPrefilters; i++)
                            newSelRecs.SelectRecord[i] = selRecCmd.SelectRecord[i];
                        newSelRecs.SelectRecord[numPrefilters] = PFparams;
                        npreFilterIndex[0] = numPrefilters;
                        // doSelect is set before the reply is known, so it stays true even when
                        // the reader rejects the new list.
                        doSelect = true;
                        sendCommand(newSelRecs);
                        results = processStatus("SetSelectRecords", null);
                        result = results.getValue();
                        return result;
                    }
                    // Invalid prefilters
                    else {
                        // Any filter action other than state-aware is rejected with
                        // RFID_API_PARAM_ERROR before anything is sent.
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
                Command_SetSelectRecords selectRecords = new Command_SetSelectRecords();

                // Builds a fresh list instead of appending, so the reader's previous select
                // records are replaced. The array has one slot more than the specs and the last
                // slot stays null; an empty selects array gives the single null entry that
                // deleteAllPreFilters sends.
                int nSelects = selects.length;
                selectRecords.SelectRecord = new Param_SelectRecord[nSelects + 1];
                for (int i = 0; i < nSelects; i++) { // Set all the prefilters. No checks for the number of prefilters
                    selectRecords.SelectRecord[i] = buildSelectRecord(selects[i]);
                }
                doSelect = true;
                //Send selectRecords to processor
                sendCommand(selectRecords);

                if (singulationControl != null)
                    sendCommand(buildQueryParams(singulationControl));

                // Replies are read in send order: select records first, then query parameters when
                // they were sent.
                results = processStatus("SetSelectRecords", null);
                if (results != RFIDResults.RFID_API_SUCCESS)
                    result = results.getValue();

                //When query parameters were sent, their status is the one returned
                if (singulationControl != null) {
                    results = processStatus("SetQueryParams", null);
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
                // A one-element array with a null entry is the form used here to clear the list;
                // doSelect is cleared only when the reader accepts it.
                selectRecords.SelectRecord = new Param_SelectRecord[1];
                sendCommand(selectRecords);
                result = processStatus("SetSelectRecords", null);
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
        // Reads the current list and sends it back without entry pIndex, so the reader's filters
        // are rewritten as a whole.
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
                    // A null list, or an index at or past the end, fails with
                    // RFID_FILTER_INVALID_INDEX and nothing is sent.
                    if (selRecCmd.SelectRecord == null || pIndex >= selRecCmd.SelectRecord.length) {
                        logError(RFIDResults.RFID_FILTER_INVALID_INDEX, "");
                        return RFIDResults.RFID_FILTER_INVALID_INDEX.getValue();
                    }

                    //If there is only one prefilter, no need to preserve the other prefilters
                    if (selRecCmd.SelectRecord.length == 1) {
                        Command_SetSelectRecords newSelRecs = new Command_SetSelectRecords();
                        newSelRecs.SelectRecord = new Param_SelectRecord[1];
                        sendCommand(newSelRecs);
                        results = processStatus("SetSelectRecords", null);
                        if (results == RFIDResults.RFID_API_SUCCESS)
                            doSelect = false;
                        result = results.getValue();
                        return result;
                    }
                    // Else preserve the existing prefilters and remove only the designated prefilter
                    else {
                        Command_SetSelectRecords newSelRecs = new Command_SetSelectRecords();
                        ArrayList<Param_SelectRecord> list = new ArrayList<Param_SelectRecord>();
                        // With records [A, B, C] and pIndex 1 the list sent is [A, C]; later
                        // filters shift down, so their indexes change. doSelect stays as it was.
                        Collections.addAll(list, selRecCmd.SelectRecord);
                        list.remove(pIndex);
                        list.trimToSize();
                        newSelRecs.SelectRecord = new Param_SelectRecord[selRecCmd.SelectRecord.length - 1];
                        list.toArray(newSelRecs.SelectRecord);
                        //send processor with new prefilters after removing the designated prefilter
                        sendCommand(newSelRecs);
                        results = processStatus("SetSelectRecords", null);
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

        // Copies the last logError entry field by field into the caller's object and returns
        // RFID_API_UNKNOWN_ERROR when there is none yet. Because most calls write a success entry
        // first, after a successful call this copies that success entry.
        RFIDResults retval = RFIDResults.RFID_API_SUCCESS;

        //Copy only if the stored info is available
        if (lastError != null) {
            error.vendorCode = lastError.vendorCode;
            error.vendorMessage = lastError.vendorMessage;
            error.statusDescription = lastError.statusDescription;
            error.statusCode = lastError.statusCode;

            error.timeStamp.Year = lastError.timeStamp.Year;
            error.timeStamp.Month = lastError.timeStamp.Month;
            error.timeStamp.Day = lastError.timeStamp.Day;
            error.timeStamp.DayOfWeek = lastError.timeStamp.DayOfWeek;
            error.timeStamp.Hour = lastError.timeStamp.Hour;
            error.timeStamp.Minute = lastError.timeStamp.Minute;
            error.timeStamp.Second = lastError.timeStamp.Second;
            error.timeStamp.Milliseconds = lastError.timeStamp.Milliseconds;

        } else {
            retval = RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
        return retval;
    }
    
    @Override
    public RFIDResults purgeTags(int antennaInfo) {
        // Empties the local tagQueue before asking the reader to purge, so reports already
        // received are dropped even if the purge fails. It writes no success entry first and
        // releases through release(), which calls releaseLock.
        logger.log(Level.INFO, "PurgeTags");
        RFIDResults results;
        if (acquireLock()) {
            try {
                tagQueue.clear();
                sendCommand(new Command_PurgeTags());
                results = processStatus("PurgeTags", null);
                logger.log(Level.INFO, "PurgeTags results value: "+results.getValue());
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Error occurred in sending purgetag command", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending purgetag command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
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
        // Sends GetTags and reads its status without taking the busy flag.
        RFIDResults results;
        try {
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
    
    
    /**
     * Rebuilds PreFilter objects from the reader's current select records and appends them to
     * preFilterList, each with its position as filter index. Finding records sets doSelect true.
     * Memory bank is matched by its string value, target and action by numeric value; an unmatched
     * value leaves the field as a new PreFilter has it.
     */
    @Override
    public RFIDResults getPreFilters(ArrayList preFilterList) {
        logger.log(Level.INFO, "getPreFilterList");
        RFIDResults results;
        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {

                sendConfigCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                Command_SetSelectRecords cmd = new Command_SetSelectRecords();
                results = processStatus("SetSelectRecords", cmd);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    if (cmd.SelectRecord != null) {
                        doSelect = true;
                        for (int i = 0; i < cmd.SelectRecord.length; i++) {
                            PreFilters.PreFilter preFilter = (new PreFilters()).new PreFilter();
                            // The stored match pattern is turned back into a hex string for the
                            // caller.
                            preFilter.setTagPattern(ASCIIUtil.ConvertArrayToString(cmd.SelectRecord[i].getMatchPattern(), "byteArray", "HEX").toString());
                            preFilter.setBitOffset(cmd.SelectRecord[i].getMaskStartPos());
                            preFilter.setTagPatternBitCount(cmd.SelectRecord[i].getMatchLength());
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
                            // Action values 0 to 7 map to the eight state-aware actions in the
                            // order listed.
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
                            // Anything other than do-truncate reads back as do-not-truncate.
                            if (cmd.SelectRecord[i].getDoTruncate()) {
                                preFilter.setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_TRUNCATE);
                            } else {
                                preFilter.setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_DO_NOT_TRUNCATE);
                            }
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
    
    /**
     * Several event type values return success without sending anything; the rest set one include
     * flag on a ProtocolConfig command and return the reader's status, and unknown values return
     * RFID_API_PARAM_ERROR. It neither takes the busy flag nor writes a success entry first.
     */
    @Override
    protected int registerEventNotification(int antennaID, RFID_EVENT_TYPE event_type,
            int instructionDataLength) {
        logger.log(Level.INFO, "RegisterEventNotification");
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
                configCMD.setIncDatabaseEventNotify(true);
                break;
            case 11:
                configCMD.setIncRadioerrorEventNotify(true);
                break;
            // When the cached capabilities have no MODEL_NAME entry the exclude branch is taken.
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
        return processStatus("ProtocolConfig", null).getValue();
    }

    /**
     * Mirror of registerEventNotification with the exclude flags; the trigger case excludes
     * regardless of model.
     */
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

    /**
     * Fills rc from the capability and link-profile replies. With fromGetCaps false it sends
     * GetCapabilities and GetSupportedLinkprofiles itself, each just before reading its reply;
     * with true, getReaderCapabilities has already sent both and only the replies are read, in
     * that order. Numeric values go through Integer.parseInt, which throws NumberFormatException
     * on text that is not a number.
     */
    private RFIDResults getLinkProfileCapabilities(ReaderCapabilities rc, boolean fromGetCaps) {
        logger.log(Level.INFO, "getLinkProfilesCaps");
        RFIDResults results;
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
        if (results != RFIDResults.RFID_API_SUCCESS) {
            logger.log(Level.INFO,"getLinkProfilesCaps results : " + results);
            return results;
        }
        // A key missing from the capability cache leaves the matching field of rc as it was.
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
        // The power table covers MIN_POWER to MAX_POWER: min 100, max 103 and step 1 give [100,
        // 101, 102, 103]. Missing keys count as 0 and give the one-entry table [0].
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
            // The table list is cleared and a single table holding every profile is added, so
            // repeated calls don't accumulate tables.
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

                // A modulation, divide ratio, forward-link modulation or spectral mask value with
                // no match leaves that entry field at its default.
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

    
    /**
     * Sends and reads the capability commands itself and does not take the busy flag.
     */
    @Override
    protected RFIDResults updateReaderCapabilities(int antennaID, ReaderCapabilities rc) {
        logger.log(Level.INFO, "UpdateReaderCaps");
        return getLinkProfileCapabilities(rc, false);
    }

    @Override
    protected RFIDResults getReaderCapabilities(int id, ReaderCapabilities capabilities) {
        logger.log(Level.INFO, "GetReaderCaps");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;
        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // All three queries are sent before any reply is read: regions, capabilities, link
                // profiles. The replies are read in that order, the last two inside
                // getLinkProfileCapabilities with fromGetCaps true. A failed regions reply skips
                // reading the other two.
                this.accessParams.supportedRegions.clear();
                this.sendCommand(new Command_GetAllSupportedRegions());

                this.accessParams.capabilityInfo.clear();
                this.sendCommand(new Command_GetCapabilities());

                this.accessParams.linkProfiles.clear();
                this.sendCommand(new Command_GetSupportedLinkprofiles());

                op_res = this.processStatus("GetAllSupportedRegions", null);

                if (op_res == RFIDResults.RFID_API_SUCCESS) {
                    capabilities.SupportedRegions.regionInfoList = new ArrayList<RegionInfo>();
                    HashMap<String, String> regionInfo = this.accessParams.supportedRegions;

                    // Regions are sorted by code through a TreeMap, so the list order does not
                    // depend on the order of the reply.
                    Iterator it = (new TreeMap<String, String>((Map) regionInfo)).entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                        RegionInfo tmpRegionInfo = new RegionInfo();
                        tmpRegionInfo.regionCode = entry.getKey();
                        tmpRegionInfo.regionName = entry.getValue();
                        capabilities.SupportedRegions.regionInfoList.add(tmpRegionInfo);
                    }
                }
                // These capability values are constant, set without asking the reader, even when
                // the regions reply failed.
                capabilities.roundRobinSupport = 1;
                capabilities.isTagFilteringSupported = true;
                capabilities.isTemperatureReportingSupported = true;
                capabilities.isBatteryReportingSupported = true;
                capabilities.isTagEventReportingSupported = true;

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

    /**
     * Creates a fresh OperationContext and returns the constant handle 1.
     */
    @Override
    protected int allocateTag(int id) {
        logger.log(Level.INFO, "AllocateTag");
        this.operationContext = new OperationContext();
        return 1;
    }

    @Override
    protected RFIDResults deallocateTag(int id, int hTag) {
        logger.log(Level.INFO, "DeallocateTag");
        this.operationContext = null;
        return null;
    }

    /**
     * Takes one report when any is queued and fills tagData; an empty queue returns
     * RFID_NO_READ_TAGS at once without waiting. flushQueue reaches fillTagData, where true skips
     * the first and last seen times.
     */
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

    /**
     * Copies at most reportMode reports into the caller's array and returns the count. Nothing is
     * taken unless the array has at least reportMode slots: with 7 queued, reportMode 5 and 5
     * slots, 5 are filled and 2 stay queued; with 3 queued, 3 are filled and the other slots keep
     * their old contents.
     */
    @Override
    public int getReadTags(int id, OperationContext[] accessParams, int reportMode, boolean flushQueue, TagData[] tagData) {
        logger.log(Level.INFO, "GetReadTags");
        int tagsRead = 0;
        ResponseMsg response = null;
        int queueSize = tagQueue.size();
        // queueSize is the smaller of the queue size and reportMode, read once, so reports
        // arriving during the loop wait for the next call.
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


    /**
     * Returns null when the queue is empty. With messageSequence 1 it takes up to reportMode
     * reports, one TagData each. Above 1, after an access sequence, it drains the whole queue
     * whatever reportMode is and makes one TagData per operation result in each report, stopping
     * at the first empty poll. A value of 0, left by a sequence with no operations, returns null
     * even with tags queued.
     */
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

                do {
                    // read one tag at time, maybe there is one tag out there without data on any n tag operation
                    try {
                        tResponse = (!tagQueue.isEmpty()) ? (Response_TagData) tagQueue.take() : null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A report without operation results adds nothing: reports with 2 and 3
                    // results give 5 TagData, the first two from operations 0 and 1 of the first
                    // report.
                    if (tResponse != null && tResponse.tagAcessOprations != null) {
                        for (int i = 0; i < tResponse.tagAcessOprations.length; i++) {
                            tagList.add(new TagData());
                            this.fillTagData(tResponse, tagList.get(index), i, flushQueue);
                            index++;
                        }
                    }
                } while (tResponse != null);

                tagData = tagList.toArray(new TagData[tagList.size()]);
            }
        }
        if (null != tagData)
            logger.log(Level.INFO, "GetReadTags tagData : " + tagData.length);
        return tagData;
    }

    /**
     * Only sends GetDeviceInfo with the requested flags and returns success once it is written; no
     * reply is read here.
     */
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

    /**
     * Entry point for one access operation. An optional filter is sent first as access criteria;
     * then the operation code picks one helper, and an operation marked as a sequence also runs
     * accessSequence. After a DPO-enabled or unknown error while temporary triggers are in place,
     * the saved triggers are sent back. The helpers catch their own IO errors, so finally only
     * releases the busy flag.
     */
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

                messageSequence = 1;

                if (null != accessFilter) {
                    accessOperationResult = validateFilter(accessFilter);
                }
                if (accessOperationResult == RFIDResults.RFID_API_SUCCESS && accessOpParams != null) {
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                        // Positional arguments change meaning in the helpers: triggerRead becomes
                        // the seen-time flag passed on to fillTagData, sendResponses becomes the
                        // pre-filter switch (singulate or usePreFilter), and lastOperation becomes
                        // allowEmbeddedId in the write helpers.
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
                    if (accessOpParams.operationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_RECOMMISSION) {
                        // recommissionAccess takes only the tag ID, the parameters, the filter and
                        // the current result, and writes no select list.
                        accessOperationResult = this.recommissionAccess(tagID, accessOpParams, accessFilter, accessOperationResult);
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
                        accessOperationResult = this.blockPermaLockAccess(id, tagID, accessOpParams, accessFilter, antennaInfo, triggerInfo,
                                tagData, startOrStop, timeout, triggerRead, accessOperationResult, sendResponses, lastOperation);
                    }
                }
                // accessSequence runs even when the filter check or the operation failed, and
                // it gets that result as input.
                if ((accessOpParams.isSequence)) {
                    accessOperationResult = this.accessSequence(id, tagID, accessOpParams, accessFilter,
                            antennaInfo, triggerInfo, tagData, startOrStop, timeout, triggerRead, accessOperationResult);
                }

                // The true flag re-sends the triggers saved by restoreTriggers and reads their two
                // replies; dpoRetryPending is cleared first, so a restore that fails is not
                // repeated by a later call.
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

    /**
     * Sends the optional filter as access criteria, then the authenticate command with the
     * caller's message and response options. A failed filter skips the command and returns the
     * filter's status; criteria index 1 is set only when a filter was sent.
     */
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
                    Res = this.processStatus("authenticate", null);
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

    /**
     * Same shape as performG2V2Authenticate for a buffer read with password, bit count and word
     * pointer. On an IO error sendCommand has already recorded it in lastError, so only the result
     * is set here.
     */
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
                    op_res = this.processStatus("readbuffer", null);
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

    /**
     * Same shape for the untraceable command. Each TID and range option sets one flag from its
     * enum, and a value outside the listed cases sets none; the other options are copied as given.
     */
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

                    Command_untraceable cmd_untraceable = new Command_untraceable();
                    cmd_untraceable.setPassword(operationRequest.untraceableParams.getPassword());
                    cmd_untraceable.UntraceableConfig = cmd_untraceableconfig;
                    if (null != accessFilter) {
                        cmd_untraceable.setCriteriaIndex((short) 1);
                    }
                    this.sendCommand(cmd_untraceable);
                    op_res = this.processStatus("untraceable", null);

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

    /**
     * Same shape for the crypto command; every crypto parameter is copied unchanged.
     */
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
                    op_res = this.processStatus("crypto", null);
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

    /**
     * Empties the queued sequence operations before sending abort, so they are gone even when the
     * abort fails.
     */
    @Override
    protected RFIDResults stopAccessSequence(int id) {
        logger.log(Level.INFO, "StopAccessSequence");
        RFIDResults op_res = RFIDResults.RFID_API_SUCCESS;

        boolean isLockSuccess = acquireLock();
        if (isLockSuccess) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.clearOperations();
                this.sendCommand(new Command_abort());
                op_res = this.processStatus("abort", null);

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

    /**
     * Applies the level to the shared logger and to RFIDReader's memory and log handlers. Setting
     * the memory handler's push level to the same level means a record at that level makes it push
     * its buffered records to its target.
     */
    @Override
    public RFIDResults setLogLevel(int id, Level level) {
        logger.setLevel(level);
        com.zebra.rfid.api3.RFIDReader.memoryHandler.setPushLevel(level);
        com.zebra.rfid.api3.RFIDReader.memoryHandler.setLevel(level);
        com.zebra.rfid.api3.RFIDReader.logHandler.setLevel(level);
        return RFIDResults.RFID_API_SUCCESS;
    }


    /***
     *
     *     To get unique tag report settings
     *
     ***/

    @Override
    public RFIDResults getUniqueTagReport(int transid, UNIQUE_TAG_REPORT_SETTING[] setting) {

        // setting is an out array; only element 0 is written, and only when the reply has enable
        // or disable set.
        logger.log(Level.INFO, "GetUniqueTagReport");
        RFIDResults result;

        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                sendConfigCommand(COMMAND_TYPE.COMMAND_SETUNIQUEREPORT, CONFIG_TYPE.CURRENT);

                Command_setuniquereport gsur = new Command_setuniquereport();
                result = processStatus("setuniquereport", gsur);

                if (result == RFIDResults.RFID_API_SUCCESS) {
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

    /**
     * Expressed as a byte attribute write through setAttribute, which takes and releases the busy
     * flag itself; any mode other than BARCODE_MODE writes 0.
     */
    @Override
    public RFIDResults setTriggerMode(int aTransId, ENUM_TRIGGER_MODE aTriggerMode) {
        SetAttribute triggerModeAttribute = new SetAttribute();
        triggerModeAttribute.setAttnum(1664);
        triggerModeAttribute.setAtttype("B");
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

        // Enabling sends one command. Disabling also asks the reader to purge its stored tags once
        // the disable is accepted, and the purge status becomes the result; the local tagQueue is
        // not cleared.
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

    /**
     * Only stores the operation for the next accessSequence; nothing is sent. The list is capped
     * at 10, so the eleventh add returns RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED and leaves the list
     * unchanged.
     */
    @Override
    protected RFIDResults addOperation(int aTransID, TagAccess.Sequence.Operation anOperation) {
        logger.log(Level.INFO, "AddOperationToAccessSequence");
        RFIDResults result = null;

        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            result = RFIDResults.RFID_API_SUCCESS;
            try {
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

    /**
     * -1 clears every queued operation; a non-negative index removes that entry and later ones
     * shift down, so their indexes change. An index past the end is caught and returns
     * RFID_COMM_SEND_ERROR, and other negative values change nothing.
     */
    @Override
    protected RFIDResults deleteOperation(int aTransID, int anOpSequenceID) {
        logger.log(Level.INFO, "DeleteOperationFromAccessSequence");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if (acquireLock()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            result = RFIDResults.RFID_API_SUCCESS;

            try {
                if (anOpSequenceID == -1) {
                    clearOperations();
                } else if (anOpSequenceID >= 0) {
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

    /**
     * Removes entries from the end backwards, leaving the list empty.
     */
    private void clearOperations() {
        if (!accessOperations.isEmpty()) {
            for (int i = accessOperations.size() - 1; i >= 0; i--) {
                accessOperations.remove(i);
            }
        }
    }

    /**
     * Writes one access-criteria record matching the given hex ID: EPC bank from word 2 by
     * default, TID bank from word 0 when tidOp is set. The reply is read even when the send
     * failed.
     */
    private RFIDResults applyTagIdCriteria(String opTagID, boolean tidOp) {
        logger.log(Level.INFO, "sendAccessFilter");

        RFIDResults result;
        Param_Accesscriteria[] accessFilterCriteria = new Param_Accesscriteria[4];
        Param_Accesscriteria filters = new Param_Accesscriteria();
        filters.setfilter1data((byte[]) ASCIIUtil.ParseArrayFromString(opTagID, "byteArray", "Hex"));

        // The mask has one entry per ID character, each 15, the value of hex digit F; the match
        // length is the character count divided by 4. A 24-character ID gives a 24-entry mask and
        // a match length of 6.
        byte[] accessByteArray = new byte[opTagID.length()];
        filters.setfilter1domatch(true);
        filters.setfilter1maskbank(ENUM_MEMORY_BANK.EPC);
        Arrays.fill(accessByteArray, (byte) Character.digit('F', 16));
        filters. setfilter1mask(accessByteArray);
        filters.setfilter1maskstartpos((short) 2);
        if (tidOp) {
            filters.setfilter1maskbank(ENUM_MEMORY_BANK.TID);
            filters.setfilter1maskstartpos((short) 0);
        }
        filters.setfilter1matchlength((short) (accessByteArray.length / 4));

        Command_SetAccessCriteria cmd = new Command_SetAccessCriteria();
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

    /**
     * Reads the TID bank of the tag whose EPC is tagId through accessRead with pre-filtering on,
     * and returns tData's memory bank data, which writeAccess treats as not found when null.
     * Setting batchMode first makes accessRead use a 1000 ms stop timeout and makes
     * restoreBatchLimit keep the temporary triggers, so the following write reuses the triggers
     * saved before this read.
     */
    private String readTidData(String tagId) {
        TagData tData = new TagData();
        TagAccess tagAccess = new TagAccess();
        TagAccess.ReadAccessParams rParams = tagAccess.new ReadAccessParams();
        AccessOperationParams params = new AccessOperationParams();
        params.operationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        params.readParams = rParams;
        rParams.setCount(0);
        rParams.setOffset(0);
        rParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
        batchMode = true;
        accessRead(1, tagId, params, null, null, null, tData, null, 0,false,null,true,false);
        return tData.getMemoryBankData();
    }

    /**
     * Two modes. With hexCheck true it saves the reader's select records and query parameters,
     * then replaces the select list with one record for the given ID and sends query session S0
     * with target B. With hexCheck false it clears the list and sends the saved records and query
     * parameters back. In each step the commands go out first and the replies are read after, in
     * the same order.
     */
    private RFIDResults setPreFilter(String input, boolean hexCheck, boolean isTid) {
        logger.log(Level.INFO, "setAccessPrefilter");

        RFIDResults result;
        RFIDResults resultFirst = RFIDResults.RFID_API_SUCCESS;
        RFIDResults resultSecond = RFIDResults.RFID_API_SUCCESS;
        Command cmd;

        // Restore mode sends up to three commands, clear, saved records when any and saved query
        // parameters, and reads one reply for each. When no records were saved doSelect is
        // cleared, so later commands stop asking for selection.
        if (!hexCheck) {
            cmd = new Command_SetSelectRecords();
            ((Command_SetSelectRecords) cmd).SelectRecord = new Param_SelectRecord[1];

            try {
                sendCommand(cmd);
                if (selectRecordsCommand.SelectRecord != null)
                    sendCommand(selectRecordsCommand);
                else doSelect = false;
                sendCommand(queryParamsCommand);
                result = processStatus("SetSelectRecords", null);

                // The first failing reply wins; the remaining replies are still read so later
                // processStatus calls stay matched to their commands.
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
                // Both queries go out before either reply is read, and each reply fills the object
                // handed to processStatus, which becomes the saved copy.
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

                // The one-record select list is built only when the query-parameter read
                // succeeded; otherwise the list is untouched and resultFirst is returned.
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    cmd = new Command_SetSelectRecords();
                    ((Command_SetSelectRecords) cmd).SelectRecord = new Param_SelectRecord[1];

                    Param_SelectRecord sr = new Param_SelectRecord();
                    sr.setMatchPattern((byte[]) ASCIIUtil.ParseArrayFromString(input, "byteArray", "HEX"));
                    // Match length is in bits, 4 per hex character: a 24-character ID gives 96.
                    sr.setMatchLength((short) (input.length() * 4));
                    // This is a bit offset, so 32 here is the same place as word 2 in
                    // applyTagIdCriteria.
                    sr.setMaskStartPos((short) 32);
                    sr.setMaskBank(ENUM_MEMORY_BANK.EPC);
                    if (isTid) {
                        sr.setMaskStartPos((short) 0);
                        sr.setMaskBank(ENUM_MEMORY_BANK.TID);
                    }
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


    /**
     * Turns the AccessFilter into one access-criteria record, sends it, and returns the reader's
     * reply, so the filter is checked by the reader rather than locally. Bit offsets and bit
     * counts become words by integer division by 16: offset 32 gives word 2, and a 40-bit pattern
     * gives 2 words.
     */
    private RFIDResults validateFilter(AccessFilter accessFilter) {
        logger.log(Level.INFO, "sendAccessFilter");

        RFIDResults result;
        Param_Accesscriteria[] accessFilterCriteria = new Param_Accesscriteria[4];
        Param_Accesscriteria filters = new Param_Accesscriteria();
        if (accessFilter.TagPatternA.getTagPattern() != null) {
            filters.setfilter1data((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternA.getTagPattern()));
            filters.setfilter1maskbank(toMemoryBank(accessFilter.TagPatternA.getMemoryBank().toString()));
            filters.setfilter1mask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternA.getTagMask()));
            filters.setfilter1maskstartpos((short) (accessFilter.TagPatternA.getBitOffset() / 16));
            filters.setfilter1matchlength((short) (accessFilter.TagPatternA.getTagPatternBitCount() / 16));
        }

        if (accessFilter.TagPatternB.getTagPattern() != null) {
            filters.setfilter2data((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternB.getTagPattern()));
            filters.setfilter2maskbank(toMemoryBank(accessFilter.TagPatternB.getMemoryBank().toString()));
            filters.setfilter2mask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessFilter.TagPatternB.getTagMask()));
            filters.setfilter2maskstartpos((short) ( accessFilter.TagPatternB.getBitOffset() / 16));
            filters.setfilter2matchlength((short) ( accessFilter.TagPatternB.getTagPatternBitCount() / 16));

            // With both patterns, the match-pattern value picks match or no-match for each: 0 both
            // match, 1 A no-match and B match, 2 neither matches, 3 A match and B no-match, 4 only
            // A's match flag set. Other values leave both unset.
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
            // With pattern A alone, A must match; with neither pattern, a criteria record with
            // nothing set is sent.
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

    /**
     * Matches the enum constant's name; any other name returns null. Most callers skip setBank on
     * null, while validateFilter passes it on as given.
     */
    private ENUM_MEMORY_BANK toMemoryBank(String memoryBank) {
        ENUM_MEMORY_BANK result = null;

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

  /**
   * Index 0 is the kill password, 1 the access password, 2 EPC, 3 TID and 4 user memory; a null
   * entry leaves that field unset. READ_WRITE maps to SECURED_ACCESSIBLE, PERMA_LOCK to
   * ALWAYS_NOT_ACCESSIBLE, PERMA_UNLOCK to PERM_ACCESSIBLE and UNLOCK to ACCESSIBLE. The privilege
   * array needs at least 5 entries.
   */
  private void applyLockPrivileges(Command_Lock s, TagAccess.LockAccessParams lockParams) {
    for (int i = 0; i < 5; i++) {
      if (lockParams.getLockPrivilege()[i] != null) {
        if (i == 0) {
          LOCK_PRIVILEGE privilege = lockParams.getLockPrivilege()[i];
          if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE)
            s.setKillPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK)
            s.setKillPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK)
            s.setKillPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK)
            s.setKillPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
        } else if (i == 1) {
          LOCK_PRIVILEGE privilege = lockParams.getLockPrivilege()[i];
          if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE)
            s.setAccessPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK)
            s.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK)
            s.setAccessPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK)
            s.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
        } else if (i == 2) {
          LOCK_PRIVILEGE privilege = lockParams.getLockPrivilege()[i];
          if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE)
            s.setEpcMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK)
            s.setEpcMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK)
            s.setEpcMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK)
            s.setEpcMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
        } else if (i == 3) {
          LOCK_PRIVILEGE privilege = lockParams.getLockPrivilege()[i];
          if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE)
            s.setTidMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK)
            s.setTidMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK)
            s.setTidMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK)
            s.setTidMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
        } else if (i == 4) {
          LOCK_PRIVILEGE privilege = lockParams.getLockPrivilege()[i];
          if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE)
            s.setUserMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK)
            s.setUserMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK)
            s.setUserMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
          else if (privilege == LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK)
            s.setUserMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
        }
      }
    }
  }

  //saves the reader's current start/stop triggers and applies pre-defined ones, or restores the saved ones
  private RFIDResults configureTriggers(boolean useParams, int currentPower) {
    // With useParams false it saves the reader's triggers through restoreTriggers and then sends
    // the preset immediate start and access-count stop triggers; with true it re-sends the saved
    // ones. currentPower is handed to configureStopTrigger, which uses it as the stop timeout in
    // the first case. The start and stop replies are then read in send order.
    RFIDResults result = RFIDResults.RFID_API_SUCCESS;

    if (useParams == false) {
      result = restoreTriggers();
    }

    // If saving fails, the temporary triggers are not sent.
    if (result == RFIDResults.RFID_API_SUCCESS) {
      configureStartTrigger(useParams);
      configureStopTrigger(useParams, currentPower);
    }

    if (result == RFIDResults.RFID_API_SUCCESS) {
      result = processStatus("SetStartTrigger", null);
    }

    if (result == RFIDResults.RFID_API_SUCCESS) {
      result = processStatus("SetStopTrigger", null);
    } else {
      // The stop reply is read even after a failed start reply, so it is not left for the next
      // processStatus.
      processStatus("SetStopTrigger", null);
    }

    return result;
  }


  //get current start/stop triggers in the reader
  private RFIDResults restoreTriggers() {
    // Despite its name it saves rather than restores: it queries both current triggers and lets
    // processStatus copy them into the static startTriggerCommand and stopTriggerCommand, which
    // configureTriggers with useParams true sends back later. Both queries go out before either
    // reply is read, and the stop reply is still consumed when the start reply fails.
    try {
      sendConfigCommand(COMMAND_TYPE.COMMAND_SETSTARTTRIGGER, CONFIG_TYPE.CURRENT);
      sendConfigCommand(COMMAND_TYPE.COMMAND_SETSTOPTRIGGER, CONFIG_TYPE.CURRENT);
    } catch (IOException e) {
      logger.log(Level.WARNING, "IO Error occurred in fetching starttrigger settings", e);
      return RFIDResults.RFID_COMM_SEND_ERROR;
    }

    RFIDResults result = processStatus("SetStartTrigger", startTriggerCommand);

    if (result == RFIDResults.RFID_API_SUCCESS) {
      result = processStatus("SetStopTrigger", stopTriggerCommand);
    } else {
      processStatus("SetStopTrigger", (Command) stopTriggerCommand);
    }

    return result;
  }

  //configures start trigger
  private void configureStartTrigger(boolean useParams) {
    // The preset start trigger starts at once, without repeat, ignoring the handheld trigger.
    // dpoRetryPending is set only when the send succeeds. No reply is read here; the caller reads
    // it.
    if (useParams == false) {

      Command_SetStartTrigger command = new Command_SetStartTrigger();
      command.setStartDelay(0L);
      command.setNoRepeat(true);
      command.setRepeat(false);
      command.setIgnoreHandHeldTrigger(true);
      command.setStartOnHandHeldTrigger(false);

      //Pre-defined start trigger
      try {
        sendCommand(command);
        dpoRetryPending = true;
      } catch (IOException e) {
        logger.log(Level.WARNING, "IO Error occurred in sending starttrigger command", e);
        e.printStackTrace();
      }
    } else {
      //Stored start trigger
      try {
        // Sends the copy saved by restoreTriggers; an IO error is printed and the caller still
        // reads a reply.
        sendCommand(startTriggerCommand);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  //configures stop trigger
  private void configureStopTrigger(boolean useParams, int currentPower) {
    // The preset stop trigger enables an access count of 1 and a timeout of currentPower ms, with
    // handheld, tag-count and inventory-count stops off; with timeoutMs 5000 the timeout is 5000.
    // dpoRetryPending is set only after a successful send, and the reply is read by the caller.
    if (useParams == false) {

      Command_SetStopTrigger command = new Command_SetStopTrigger();
      command.setStopOnHandHeldTrigger(false);

      command.setEnableStopOntagcount(false);
      command.setDisableStopOntagcount(true);
      command.setStopTagCount(0L);
      command.setEnableStopOnTimeout(true);
      command.setDisableStopOnTimeout(false);
      command.setEnableStopOnInventoryCount(false);
      command.setDisableStoponInventoryCount(true);
      command.setStopTimeout(currentPower);
      command.setStopInventoryCount(0L);
      command.setenableStopOnAccessCount(true);
      command.setStopAccessCount(1);

      //Pre-defined stop trigger
      try {
        sendCommand(command);
        dpoRetryPending = true;
      } catch (IOException e) {
        logger.log(Level.WARNING, "IO Error occurred in sending stoptrigger command", e);
        e.printStackTrace();
      }
    } else {
      //Stored stop trigger
      try {
        sendCommand(stopTriggerCommand);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public RFIDResults connect(String hostName) {
    // Resets local queues, the report-config queue and the static operation flags, clears the busy
    // flag even if another call holds it, then connects. hostName is passed on as the connect
    // password, and null sends none. responseQueue and asyncResponseQueue are not cleared here;
    // each helper clears its own before use.
    logger.log(Level.INFO, "Connect");
    eventQueue.clear();
    messageQueue.clear();
    tagQueue.clear();
    aborted = false;
    AccessOperationConfig.reportConfigQueue.clear();
    started = false;
    lockActive = false;
    historyEnabled = false;
    accessActive = false;
    accessing = false;
    blockEraseActive = false;
    blockPermalockActive = false;
    dpoRetryPending = false;
    doSelect = false;
    releaseLock();
    return connectReader(hostName);
  }

  @Override
  public void release() {
    releaseLock();
  }

  @Override
  public RFIDResults reconnect(String hostName) {
    // Clears the queues and aborted but keeps the other static flags and select state. After
    // connecting it reads the regulatory config; a region of NA returns
    // RFID_READER_REGION_NOT_CONFIGURED, and the finally block releases the lock on that path too.
    logger.log(Level.INFO, "ReConnect");
    eventQueue.clear();
    messageQueue.clear();
    tagQueue.clear();
    aborted = false;

    RFIDResults result = connectReader(hostName);

    if (result == RFIDResults.RFID_API_SUCCESS) {
      if (!acquireLock()) {
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in ReConnect");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
      } else {
        logError(RFIDResults.RFID_API_SUCCESS, "");
      }

      try {
        // Get Current Regulatory config
        sendConfigCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
        Command_SetRegulatory reg = new Command_SetRegulatory();
        result = processStatus("SetRegulatory", reg);
        if (result == RFIDResults.RFID_API_SUCCESS) {
          if (reg.getregion().equalsIgnoreCase("NA")) {
            return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
          }
        }
      } catch (IOException e) {
        logger.log(Level.WARNING, "Exception occurred to reconnect", e);
        logError(RFIDResults.RFID_COMM_SEND_ERROR, "Exception occurred to reconnect");
        return RFIDResults.RFID_COMM_SEND_ERROR;
      } finally {
        releaseLock();
      }
    }
    logger.log(Level.INFO, "ReConnect result : " + result);
    return result;
  }

  @Override
  protected int nextEventType() throws InterruptedException {
    // Blocks for the next event type, then takes that type's payload entries in a set order and
    // count: a trigger id; a batch repeat flag; rounds, tags and time for a summary; cause,
    // voltage, current and power; battery cause, level and charging; or temperature cause,
    // location and value. The payload is held until getEventData collects it. An
    // InterruptedException is logged and rethrown.
    try {
      RFID_EVENT_TYPE eventType = (RFID_EVENT_TYPE) eventQueue.take();
      synchronized (eventLock) {
        if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
          Object triggerId = eventQueue.take();
          // batchId is 1 for a trigger press and 0 for any other id; getEventData turns it into
          // the event type by that value.
          if (triggerId == ENUM_TRIGGER_ID.TRIGGER_PRESS)
            batchId = new Integer(1);
          else
            batchId = new Integer(0);
        } else if (eventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT) {
          batchModeEvent = new BATCH_MODE_EVENT();
          // The batch mode value is always 0; only the repeat flag comes from the payload, where 1
          // means repeat.
          batchModeEvent.setBatchMode(Integer.valueOf(0));
          Integer batchMode = (Integer) eventQueue.take();
          if (batchMode.intValue() == 1)
            batchModeEvent.setRepeatTrigger(Boolean.valueOf(true));
          else
            batchModeEvent.setRepeatTrigger(Boolean.valueOf(false));
        } else if (eventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT) {
          operationEndEvent = new OPERATION_END_SUMMARY();
          operationEndEvent.setTotalRounds((Integer) eventQueue.take());
          operationEndEvent.setTotalTags((Integer) eventQueue.take());
          operationEndEvent.setTotalTimeuS((Long) eventQueue.take());
        } else if (eventType == RFID_EVENT_TYPE.POWER_EVENT) {
          powerEvent = new POWER_EVENT();
          powerEvent.setCause((String) eventQueue.take());
          powerEvent.setVoltage((Float) eventQueue.take());
          powerEvent.setCurrent((Float) eventQueue.take());
          powerEvent.setPower((Float) eventQueue.take());
        } else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
          batteryEvent = new BATTERY_EVENT();
          batteryEvent.setCause((String) eventQueue.take());
          batteryEvent.setLevel(((Integer) eventQueue.take()).intValue());
          batteryEvent.setCharging(((Boolean) eventQueue.take()).booleanValue());
        } else if (eventType == RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT) {
          eventHandler = new EventHandler();
          eventHandler.setCause(((String) eventQueue.take()));  //Cause
          eventHandler.setLocation(((Integer) eventQueue.take()).intValue());  //Location
          eventHandler.setTemperature(((Integer) eventQueue.take()).intValue());  //Temperature
        } else if (eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT) {
          // Signal a waiting thread that the inventory has stopped
          if (dpoRetryPending) {
            // Only signals while temporary triggers are in place; at other times the stop event
            // passes through without notifying.
            synchronized (inventoryStopLock) {
              inventoryStopped = true;
              inventoryStopLock.notify();
            }
          }
        }

        // While batchMode is set, inventory start and stop events come back as INVALID_NO_EVENT,
        // except the first start after initialized was set, which passes once and clears
        // initialized. The payload types above are not affected.
        if (batchMode) {
          if (eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT || eventType == RFID_EVENT_TYPE.INVENTORY_START_EVENT) {
            if (initialized == false || eventType != RFID_EVENT_TYPE.INVENTORY_START_EVENT)
              return RFID_EVENT_TYPE.INVALID_NO_EVENT.getValue();
            else
              initialized = false;
          }
        }
      }
      logger.log(Level.INFO, "eventType value : " + eventType.getValue());
      // return RFID_EVENT_TYPE enum value
      return eventType.getValue();

    } catch (InterruptedException e) {
      logger.log(Level.WARNING, "Interrupted Exception occurred in fetching eventtype");
      throw e;
    }
  }

  /**
   * Copies the payload held for eventType into eventData, clears it and returns success; with
   * nothing held for that type it returns RFID_API_UNKNOWN_ERROR. A disconnection always succeeds
   * and reports a reader-initiated disconnection. eventData must be the Events class that matches
   * eventType, or the cast throws.
   */
  @Override
  protected RFIDResults getEventData(int result, RFID_EVENT_TYPE eventType, Object eventData) {
    RFIDResults finalResult = RFIDResults.RFID_API_UNKNOWN_ERROR;

    synchronized (eventLock) {

      if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
        if (batchId != null) {
          Events.HandheldTriggerEventData ht = (Events.HandheldTriggerEventData) eventData;
          ht.setHandheldEventType(HANDHELD_TRIGGER_EVENT_TYPE.GetHandleTriggerEventTypeValue(this.batchId));
          batchId = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT) {
        if (this.batchModeEvent != null) {
          Events.BatchModeEventData batchCode = (Events.BatchModeEventData) eventData;
          batchCode.setBatchModeInfo((BATCH_MODE) BATCH_MODE.GetBatchModeCodeValue(batchModeEvent.getBATCH_MODE().intValue()), batchModeEvent.getRepeatTrigger());
          batchModeEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT) {
        if (operationEndEvent != null) {
          Events.OperationEndSummaryData oe = (Events.OperationEndSummaryData) eventData;
          oe.setSummaryInfo(operationEndEvent.getTotalTimeuS(), operationEndEvent.getTotalTags(), operationEndEvent.getTotalRounds());
          operationEndEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.POWER_EVENT) {
        if (powerEvent != null) {
          Events.PowerData p = (Events.PowerData) eventData;
          p.setPowerStatus(powerEvent.getCause(), powerEvent.getVoltage(), powerEvent.getCurrent(), powerEvent.getPower());
          powerEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
        if (batteryEvent != null) {
          Events.BatteryData b = (Events.BatteryData) eventData;
          b.setBatteryStatus(batteryEvent.getCause(), batteryEvent.getLevel(), batteryEvent.getCharging());
          batteryEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT) {
        if (eventHandler != null) {
          Events.TemperatureAlarmData ed = (Events.TemperatureAlarmData) eventData;
          ed.setAlarmDetails(eventHandler.getCause(), eventHandler.getLocation(), eventHandler.getTemperature());
          eventHandler = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT) {
        Events.DisconnectionEventData p = (Events.DisconnectionEventData) eventData;
        DisconnectionEvent disconnectionEvent = new DisconnectionEvent();
        disconnectionEvent.eventType = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
        p.setDisconnectionInfo(disconnectionEvent);
        finalResult = RFIDResults.RFID_API_SUCCESS;
      }
    }
    logger.log(Level.INFO, "GetEventData result : " + finalResult + " eventType " + eventType);
    return finalResult;
  }


    /**
     * Takes the next reply and maps it to a result. A status whose command name matches cmdName is
     * mapped by its text, and a status for another command is only accepted as the disconnection
     * marker. A command echo fills c through FromString when c is given and the types match; with
     * c null any echo counts as success. A type mismatch or any other reply is an unknown error
     * and empties messageQueue so late replies are not read as answers to later commands.
     */
    @Override
    protected RFIDResults processStatus(String cmdName, Command c) {
        logger.log(Level.INFO, "GetStatus " + cmdName + " " + c);
        RFIDResults results;

        // Waits 2000 ms, or 15000 ms for ChangeConfig; null means no reply arrived and maps to
        // RFID_API_COMMAND_TIMEOUT.
        Object res = pollResponse(cmdName);

        if (res == null) {
            logger.log(Level.WARNING, "GetStatus: RFID_API_COMMAND_TIMEOUT" + cmdName + " size " + messageQueue.size());
            logError(RFIDResults.RFID_API_COMMAND_TIMEOUT, "Response timeout");
            results = RFIDResults.RFID_API_COMMAND_TIMEOUT;
            return results;
        } else if (res instanceof Response_Status) {
            logger.log(Level.INFO, "GetStatus:" + cmdName + " status " + ((Response_Status) res).Status);
            // A name mismatch is only logged here; the checks below decide the result.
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
            if (c != null) {
                if (c.getCommandType() == ((Command) res).getCommandType()) {
                // Only copy select records back when the reader actually returned some
                if (cmdName.equals("SetSelectRecords")) {
                    // For select records the echo is copied only when it carries records, so the
                    // caller's empty command keeps a null list when the reader has none;
                    // addPreFilter, deletePreFilter and getPreFilters test for that null.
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

    /**
     * Sends Reset and reads its status without taking the busy flag.
     */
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

    /**
     * Replaces lastError with a new entry stamped with the current local time. Month is Calendar's
     * zero-based month, so January is 0, and hour is the 12-hour HOUR field; both are stored as
     * they come.
     */
    private void logError(RFIDResults result, String message) {
        logger.log(Level.INFO, "logError " + result + " " + message);
        lastError = new ErrorInfo();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        SYSTEMTIME st = new SYSTEMTIME((short) cal.get(Calendar.YEAR), (short) cal.get(Calendar.MONTH), (short) cal.get(Calendar.DAY_OF_MONTH), (short) cal.get(Calendar.DAY_OF_WEEK),
                (short) cal.get(Calendar.HOUR), (short) cal.get(Calendar.MINUTE), (short) cal.get(Calendar.SECOND), (short) cal.get(Calendar.MILLISECOND));
        lastError.timeStamp = st;
        lastError.statusCode = result.getValue();
        lastError.result = result;
        lastError.statusDescription = result.toString();
        lastError.message = message;
    }

    /**
     * On "disconnected" it queues a disconnection event and a status marker whose command and text
     * are READER_DISCONNECTION; a processStatus waiting on messageQueue then returns
     * RFID_COMM_NO_CONNECTION. Other notification types are ignored.
     */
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
     * synchronized together with sendConfigCommand, so calls to transport.send from these two
     * methods do not overlap; an IO failure is recorded in lastError and rethrown.
     */
    private synchronized void sendCommand(Command command) throws IOException {
        logger.log(Level.INFO, "sendCommand");
        try {
            transport.send(serializeCommand(command));
        } catch (IOException e) {
            logError(RFIDResults.RFID_COMM_SEND_ERROR, e.getMessage());
            throw e;
        }
    }

    /**
     * Sends the CURRENT-config query form of a command. Callers follow it with processStatus and
     * an empty command of the same type, which the echoed reply fills.
     */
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
    
    /**
     * Sends Connect with the optional password, then, unless a batch inventory is already running,
     * sends abort and a ProtocolConfig that turns echo off, includes batch, start, stop and
     * battery notifications and excludes operation-end summaries. Both replies are read, and an
     * abort reply saying nothing was running is accepted. A running batch inventory returns
     * RFID_BATCHMODE_IN_PROGRESS.
     */
    private RFIDResults connectReader(String password) {
        logger.log(Level.INFO, "ReaderConnected");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        
        if (acquireLock()) {
        	logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
            	Command_Connect c = new Command_Connect();
            	if (password != null)
            		c.setpassword(password);
            	sendCommand(c);
                results = processStatus("Connect", null);
                if (results != RFIDResults.RFID_API_SUCCESS)
                	return results;
            	// Waits 200 ms after a successful connect on every device model except one checked
            	// through Build.MODEL.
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
                    sendCommand(new Command_abort());
                    Command_ProtocolConfig p = new Command_ProtocolConfig();
                    p.setEchoOff(true);
                    p.setIncBatchmodeEventNotify(true);
                    p.setIncStartOperationNotify(true);
                    p.setIncStopOperationNotify(true);
                    p.setIncBatteryEventNotify(true);
                    p.setExcOperEndSummaryNotify(true);
                    sendCommand(p);
                    // abort and ProtocolConfig are both sent before either reply is read, and the
                    // replies are read in that same order.
                    results = processStatus("abort", null);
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
    
    /**
     * Chooses the wait by command name and polls messageQueue once; returns null on timeout or
     * interrupt.
     */
    private Object pollResponse(String cmd) {
        Object res = null;
        int timeout;
        try {
            switch (cmd) {
                case "ChangeConfig": {
                    timeout = 15000;
                    break;
                }
                default: {
                    timeout = 2000;
                }
            }
            res = messageQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return res;
    }

   /**
    * Fills tagData from one report. Tag data copies ID, Gen2v2 response and status, PC, RSSI,
    * phase, channel, seen count, the seen times unless bUpdateTagSeenTime is true, and operation
    * result i when present. A proximity report sets only the location info, and other report types
    * leave tagData unchanged.
    */
   private void fillTagData(ResponseMsg tagInfo, TagData tagData, int i, boolean bUpdateTagSeenTime)
    {
       if (tagInfo instanceof Response_TagData) {
            // The PC string arrives as hex, so "3000" becomes 12288; a null numeric field is
            // skipped and tagData keeps its old value.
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

           tagData.antennaID = 1; // Only one antenna is reported

           // Seen times are copied only when the flag is false; callers pass flushQueue,
           // triggerRead or strict here.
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
               // Only entry i of the operation results is used; fetchReadTags passes each index of
               // a multi-operation report in turn, and the other callers pass 0.
               tagData.opCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(((Response_TagData) tagInfo).tagAcessOprations[i].opration);
               if (tagData.opCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
                   tagData.blockPermaLockResult = ((Response_TagData) tagInfo).tagAcessOprations[i].BlockPermaLocakResult;
               }
               // Word counts are copied only for write, block write and block erase; for other
               // codes tagData keeps its previous count.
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

           // The proximity percent is parsed as a short into relativeDistance, and a new
           // LocationInfo replaces any earlier one.
           tagData.hasLocationInfo = true;
           tagData.LocationInfo = new LocationInfo();
           tagData.LocationInfo.relativeDistance = Short.parseShort(((Response_TagProximityPercent) tagInfo).Proximitypercent);
       }
    }

    /**
     * timeoutMs becomes the stop timeout for single-tag access triggers and commandTimeout, 500 ms
     * longer, bounds waitForResponse: 3000 gives 3000 and 3500. processStatus keeps its own waits.
     */
    @Override
    public RFIDResults setCommandTimeout(int readerID, int timeoutinms) {
        timeoutMs =  timeoutinms;
        commandTimeout = timeoutinms + 500;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Reads one memory bank. With a tag ID and no filter it writes criteria for that ID,
     * optionally a one-tag select list (singulate) and temporary triggers, then after the read
     * waits for the inventory-stop event and scans asyncResponseQueue for the tag. With a filter,
     * results holds the filter's status and decides whether the read is sent. Nothing is sent when
     * readParams is null.
     */
    private RFIDResults accessRead(int ReaderID, String AccessTagId, AccessOperationParams OperationParams,
                                   AccessFilter AccessFilter, AntennaInfo AntennaInfo, TriggerInfo trInfo,
                                   TagData tagAccessData, OperationContext OpContext, int timeout, boolean bUpdateTagSeenTime,
                                   RFIDResults results, boolean singulate, boolean inventoryAborted) {
        // An empty ID skips the tag-ID setup; the read then goes out without criteria unless a
        // filter was given.
        if ((AccessFilter == null) && !AccessTagId.isEmpty()) {
            results = applyTagIdCriteria(AccessTagId, false);
            if (results == RFIDResults.RFID_API_SUCCESS) {
                if (singulate) {
                    results = setPreFilter(AccessTagId, true, false);
                    }
                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        // batchMode is set here only through readTidData, which gets the shorter
                        // 1000 ms stop timeout.
                        if (!batchMode)
                         results = configureTriggers(false, timeoutMs);
                        else
                         results = configureTriggers(false, 1000);

                        // aborted marks the temporary setup as active until the read fails, times
                        // out or finds the tag.
                        aborted = true;
                    }
                }
        }

        if (results == RFIDResults.RFID_API_SUCCESS) {
            Command_Read read = new Command_Read();

            if ( OperationParams.readParams != null) {
                    ENUM_MEMORY_BANK bank = toMemoryBank(OperationParams.readParams.getMemoryBank().toString());
                    if (bank != null)
                        read.setBank(bank);
                    read.setLength((short) OperationParams.readParams.getCount());
                    read.setOffset((short) OperationParams.readParams.getOffset());
                    read.setPassword(OperationParams.readParams.getAccessPassword());

                // Criteria index 1 is set whenever criteria were written, by filter or by tag ID.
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

            // The status is read even when the send failed; a failed status ends the
            // temporary-setup mark.
            results = processStatus("Read", null);

            if (results != RFIDResults.RFID_API_SUCCESS) {
                    aborted = false; //Not aborted
            }
           if ((results == RFIDResults.RFID_API_SUCCESS) && (AccessFilter == null) && !AccessTagId.isEmpty()) {
            System.currentTimeMillis();
            // Blocks until nextEventType signals the inventory stop or commandTimeout passes, then
            // inspects the replies that arrived meanwhile.
            waitForResponse();
            boolean responseReceived = false;

            while (!asyncResponseQueue.isEmpty()) {
                try {
                    ResponseMsg tagInfo = asyncResponseQueue.take();

                    fillTagData(tagInfo, tagAccessData, 0, bUpdateTagSeenTime);
                    tagAccessData.memoryBankDataOffset = OperationParams.readParams.getOffset();
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "Interrupted Exception occurred in fetching read response data", e);
                    e.printStackTrace();
                }
                    // A reply matches when its ID equals the requested ID or starts with it,
                    // ignoring case: ID 3000E280 matches reply 3000E2801122. If none matches,
                    // tagAccessData holds the last reply scanned and the result is
                    // RFID_ACCESS_TAG_READ_FAILED.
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
                    results = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;
                logError(RFIDResults.RFID_ACCESS_TAG_READ_FAILED, "TIME OUT");
                aborted = false; //Not aborted
                }
            }
            // Sends the saved triggers back unless batchMode is set, and when singulate is true
            // sends the saved select list back through setPreFilter.
            restoreBatchLimit();
            if(singulate) {
            setPreFilter(AccessTagId, false, false);
            }
            }
        }
        logger.log(Level.INFO, "C1G2AccessRead result : " + results);

        return results;
    }

    /**
     * Restores the saved triggers once temporary ones were sent, unless batchMode is still set; a
     * TID read followed by a write keeps the temporary triggers until the write clears batchMode.
     */
    private void restoreBatchLimit() {
        if(dpoRetryPending){
            if(!batchMode){
                configureTriggers(true, timeoutMs);
                dpoRetryPending=false;
            }
        }
    }

    /**
     * Resets inventoryStopped, then waits on inventoryStopLock until nextEventType sets it or
     * commandTimeout ms have passed since entry. The elapsed time is checked after each wake, so a
     * spurious wake doesn't end the wait early; an interrupt is printed and the wait goes on.
     */
    private void waitForResponse() {
        inventoryStopped = null;
        long startTime = System.currentTimeMillis();//Get current time in ms
        synchronized (inventoryStopLock) {
            while (inventoryStopped == null && (System.currentTimeMillis() - startTime) < commandTimeout) {
                try {
                    inventoryStopLock.wait(commandTimeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * Writes a memory bank, optionally over several attempts that resume after the words already
     * written. With a tag ID and no filter it first sets up criteria, an optional select list and
     * temporary triggers. For an EPC write with both usePreFilter and allowEmbeddedId it reads the
     * tag's TID and uses that for criteria and select. Retries need the criteria step to have
     * succeeded and getWriteRetries above 1.
     */
    private RFIDResults writeAccess(int antenna, String id_modifier, AccessOperationParams params, AccessFilter sel, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, OperationContext context, int tcount, boolean strict, RFIDResults result, boolean usePreFilter, boolean allowEmbeddedId) {
        if(sel==null && !id_modifier.isEmpty()) {
            boolean embeddedData = false;
            started=false;
            RFIDResults status;

            String id = id_modifier;

            // When the TID read returns data it replaces the ID for criteria and select, on the
            // TID bank at offset 0; otherwise the EPC ID is used as given.
            if(params.writeParams.getMemoryBank()== MEMORY_BANK.MEMORY_BANK_EPC  && usePreFilter && allowEmbeddedId) {
                id = readTidData(id_modifier);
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

                    if(!batchMode) {
                        status = configureTriggers(false, timeoutMs);
                    }
                    else {
                        // In batch mode, left set by readTidData, the triggers saved before the
                        // TID read stay saved: only a new preset stop trigger is sent and its
                        // reply read.
                        configureStopTrigger(false, timeoutMs);
                        status = processStatus("SetStopTrigger", null);
                    }
                }
                // started is set once criteria were accepted, even if the select or trigger step
                // failed; batchMode is cleared so the final restoreBatchLimit sends the triggers
                // back.
                started=true;
                batchMode=false;
            }
            result = status;
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            ENUM_MEMORY_BANK bank = null;
            Command_Write write = new Command_Write();


            bank = toMemoryBank(params.writeParams.getMemoryBank().toString());
            if (bank != null) {
                write.setBank(bank);
            }

            if (params.writeParams != null) {
                int wordOffset = params.writeParams.getOffset();
                String writeData = params.writeParams.getStringWriteData();
                int adjCount;
                int offset = 0;
                boolean receivedResponse=false;
                adjCount = params.writeParams.getWriteDataLength();
                // result starts as an unknown error so the loop runs at least once; each pass ends
                // by copying barcode into result in the loop update, so success stops further
                // attempts.
                result = RFIDResults.RFID_API_UNKNOWN_ERROR;
                RFIDResults barcode = RFIDResults.RFID_API_UNKNOWN_ERROR;
                int limit = params.writeParams.getWriteRetries();
                if(started==false)
                    limit=1;
                // batchMode and initialized make nextEventType hide inventory start and stop
                // events during the attempts, passing only the first start.
                if (limit > 1) {
                    batchMode=true;
                    initialized=true;
                }
                for (int retry = 0; retry < limit && result != RFIDResults.RFID_API_SUCCESS; ++retry,result = barcode) {
                    logger.log(Level.INFO, "C1G2AccessWrite retry : " + retry);
                    // Each attempt sends the hex data from character offset onwards at wordOffset:
                    // 6 words at word 2 with 2 written first retries the last 16 characters at
                    // word 4.
                    write.setData((byte[]) ASCIIUtil.ParseArrayFromString(writeData.substring(offset), "byteArray", "HEX"));
                    write.setOffset((short)wordOffset);
                    write.setPassword(params.writeParams.getAccessPassword());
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

                    // The status is read even when the send failed, and a failure clears started.
                    barcode = this.processStatus("Write", null);

                    if(barcode != RFIDResults.RFID_API_SUCCESS)
                        started = false;

                    if (barcode == RFIDResults.RFID_API_SUCCESS && sel == null && !id_modifier.isEmpty()) {
                        long startTime = System.currentTimeMillis();
                        receivedResponse=false;
                        this.waitForResponse();

                        // An empty queue after the wait means no tag answered in time.
                        if(responseQueue.isEmpty()){
                            barcode = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                            logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");
                        }
                        if(barcode == RFIDResults.RFID_API_SUCCESS) {
                            while (!responseQueue.isEmpty()) {
                                try {
                                    this.fillTagData(responseQueue.take(), tagData,0,strict);//fetching write response data
                                    tagData.memoryBankDataOffset = params.writeParams.getOffset();
                                }
                                catch (InterruptedException e) {
                                    logger.log(Level.WARNING,"Interrupted Exception occurred in fetching write response data",e);
                                    e.printStackTrace();
                                }

                                // A reply from another tag marks this attempt failed but scanning
                                // goes on, so a later matching reply can still succeed. The ID
                                // test is equality or prefix, ignoring case.
                                if (!tagData.getTagID().equalsIgnoreCase(id_modifier) && !tagData.getTagID().substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) {
                                    logger.log(Level.INFO, "C1G2AccessWrite tag ID mismatch : " + tagData.getTagID() + " " + id_modifier);
                                    barcode = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
                                    logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");
                                }
                                else {

                                    receivedResponse = true;
                                    // Success needs the target tag, ACCESS_SUCCESS and a
                                    // written-word count equal to adjCount, the words still
                                    // outstanding for this attempt.
                                    if (tagData.wordsOperationSucceeded == adjCount && (tagData.tagID.equalsIgnoreCase(id_modifier) || tagData.tagID.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) && tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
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
                                wordOffset += tagData.wordsOperationSucceeded;
                                offset += tagData.wordsOperationSucceeded*4;

                            }
                            // adjCount holds the words still outstanding, and wordsOperationSucceeded is
                            // rewritten as the running total. For example, with 6 words: 2 written
                            // gives adjCount 4 and wordsOperationSucceeded 2. A later success on 4 gives
                            // adjCount 0 and wordsOperationSucceeded 6.
                            if (limit > 1) {
                                adjCount -= tagData.wordsOperationSucceeded;
                                tagData.wordsOperationSucceeded = params.writeParams.getWriteDataLength() - adjCount;
                            }
                        }
                    }
                }
                // Cleanup for the tag-ID path runs after the last attempt whatever the outcome.
                // When retries set batchMode, it is cleared first and an inventory-stop event is
                // queued, which nextEventType now passes on; then the saved triggers and, with
                // usePreFilter, the saved select list go back.
                if (sel == null && !id_modifier.isEmpty()){
                    if(batchMode) {
                        batchMode=false;
                        initialized =false;
                        try {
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
        // started is cleared on every exit.
        started=false;
        logger.log(Level.INFO, "C1G2AccessWrite result : " + result);
        return result;
    }

    /**
     * Single-attempt lock. Setup matches the other tag-ID helpers; then one Lock command is sent
     * and the replies are scanned for the target tag reporting ok. A reply from another tag or
     * with another status logs a failure, but a later matching ok reply still wins.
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

            // lockActive is set whether setup succeeded or not, and cleared at exit.
            lockActive = true;
            result = status;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {

            Command_Lock lock = new Command_Lock();
            if(lockParams.lockParams!=null) {
                lock.setPassword(lockParams.lockParams.getAccessPassword());

                if (sel != null || !id_modifier.isEmpty()) {
                    lock.setCriteriaIndex((short)1);
                }
                applyLockPrivileges(lock,lockParams.lockParams);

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
                    lockActive = false;
                    logger.log(Level.WARNING,"IO Exception occurred in sending lock command",e);
                    e.printStackTrace();
                }

                result = this.processStatus("Lock", null);

                if(result != RFIDResults.RFID_API_SUCCESS)
                    lockActive = false;

                // Replies are cast to Response_TagData and only their first operation result is
                // checked.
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
                            responseLock = (Response_TagData) responseQueue.take();//fetching lock response data
                        }
                        catch (InterruptedException e) {
                            logger.log(Level.WARNING,"Interrupted Exception occurred in fetching lock response data",e);
                            e.printStackTrace();
                        }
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
                // The saved triggers and, with usePreFilter, the select list go back for any lock
                // command that was built.
                restoreBatchLimit();

                if(usePreFilter)
                    setPreFilter(id_modifier, false, false);
            }
        }
        lockActive=false;
        logger.log(Level.INFO, "C1G2AccessLock result : " + result);
        return result;
    }

    /**
     * Single-attempt kill with the kill password, using the same setup, reply scan and restore as
     * lockAccess; accessActive plays the role of lockActive.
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

            accessActive = true;
            result = status;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_Kill kill = new Command_Kill();
            if(killParams.killParams!=null) {

                kill.setPassword(killParams.killParams.getKillPassword());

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

                result = this.processStatus("Kill", null);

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
                            responseKill = (Response_TagData) responseQueue.take();//fetching kill response data
                        }
                        catch (InterruptedException e) {
                            logger.log(Level.WARNING,"Interrupted Exception occurred in fetching killwait response data",e);
                            e.printStackTrace();
                        }
                        // The ID test is equality or prefix ignoring case, and only an ok status
                        // on the first operation result counts as success.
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
     * Recommissions a tag with the kill password and the recommission bits, in the single-attempt
     * flow of killAccess. A failed reply counts as a failed kill.
     */
    private RFIDResults recommissionAccess(String id_modifier, AccessOperationParams recommisionParams, AccessFilter sel, RFIDResults result) {
        // Only criteria and temporary triggers are written for the tag ID; no select list is used.
        boolean byTagId = sel == null && !id_modifier.isEmpty();
        if (byTagId) {
            result = applyTagIdCriteria(id_modifier, false);
            if (result == RFIDResults.RFID_API_SUCCESS)
                result = configureTriggers(false, timeoutMs);
            accessActive = true;
        }
        if (result == RFIDResults.RFID_API_SUCCESS && recommisionParams.recommisionParams != null) {
            Command_Recommission recommission = new Command_Recommission();
            recommission.setPassword(recommisionParams.recommisionParams.getKillPassword());
            recommission.setOpCode(recommisionParams.recommisionParams.getOpCode().getValue());
            if (sel != null || !id_modifier.isEmpty())
                recommission.setCriteriaIndex((short) 1);
            Param_AccessConfig accessConfig = new Param_AccessConfig();
            accessConfig.setDoSelect(doSelect);
            recommission.AccessConfig = accessConfig;
            responseQueue.clear();
            try {
                this.sendCommand(recommission);
            } catch (IOException e) {
                logger.log(Level.WARNING, "IO Exception occurred in sending recommission command", e);
            }
            result = this.processStatus("Recommission", null);
            if (result == RFIDResults.RFID_API_SUCCESS && byTagId) {
                this.waitForResponse();
                // The result starts as a kill failure and only a reply whose EPC starts with the
                // ID, ignoring case, and reports ok turns it into success; an empty queue stays a
                // failure.
                result = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
                while (!responseQueue.isEmpty()) {
                    Response_TagData response = (Response_TagData) responseQueue.poll();
                    if (response.EPCId.toUpperCase().startsWith(id_modifier.toUpperCase())
                            && response.tagAcessOprations[0].operationStatus.equalsIgnoreCase("ok")) {
                        result = RFIDResults.RFID_API_SUCCESS;
                        break;
                    }
                    logError(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, response.tagAcessOprations[0].operationStatus);
                }
            }
            restoreBatchLimit();
        }
        accessActive = false;
        logger.log(Level.INFO, "C1G2AccessRecommission result : " + result);
        return result;
    }

    /**
     * Erases count words at offset, with the same tag-ID setup as the other helpers. Success needs
     * a reply from the target tag with ACCESS_SUCCESS and wordsOperationSucceeded equal to the
     * requested count.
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

            blockEraseActive = true;
            result = status;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {

            Command_BlockErase blockerase = new Command_BlockErase();
            if(blkeraseParams.blockEraseParams!=null) {
                ENUM_MEMORY_BANK bank = null;

                bank = toMemoryBank(blkeraseParams.blockEraseParams.getMemoryBank().toString());
                if (bank != null) {
                    blockerase.setBank(bank);
                }
                blockerase.setPassword(blkeraseParams.blockEraseParams.getAccessPassword());
                blockerase.setOffset((short)blkeraseParams.blockEraseParams.getOffset());
                blockerase.setLength((short)blkeraseParams.blockEraseParams.getCount());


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
                    blockEraseActive = false;
                    logger.log(Level.WARNING,"IO Exception occurred in sending blockerase command",e);
                    e.printStackTrace();
                }

                result = this.processStatus("BlockErase", null);

                if(result != RFIDResults.RFID_API_SUCCESS)
                    blockEraseActive = false;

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
                                tagData.memoryBankDataOffset = blkeraseParams.blockEraseParams.getOffset();
                            } catch (InterruptedException e) {
                                logger.log(Level.WARNING,"Interrupted Exception occurred in fetching block erase response data",e);
                                e.printStackTrace();
                            }
                            if (tagData.getTagID().equalsIgnoreCase(id_modifier) ||
                                    tagData.getTagID().substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) {
                                receivedResponse = true;
                                // With count 4, a target reply reporting 4 words and
                                // ACCESS_SUCCESS succeeds; one reporting 3 words logs its status
                                // and fails, and scanning continues.
                                if (tagData.wordsOperationSucceeded == blkeraseParams.blockEraseParams.getCount() &&
                                        (tagData.tagID.equalsIgnoreCase(id_modifier)
                                                || (tagData.tagID.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier))) &&
                                        (tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS))) {
                                    result = RFIDResults.RFID_API_SUCCESS;
                                    break;
                                }
                                logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, tagData.opStatus.toString().replaceAll("_", " ").toLowerCase());
                                result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                            }
                        }
                        // When every reply came from other tags, the result becomes a timeout
                        // failure.
                        if (receivedResponse == false) {
                            result = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
                            logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, "TIME OUT");
                        }
                    }
                    restoreBatchLimit();

                    if(usePreFilter)
                        setPreFilter(id_modifier, false, false);
                }
            }
        }
        blockEraseActive = false;

        logger.log(Level.INFO, "C1G2AccessBlockErase result : " + result);
        return result;
    }

    /**
     * Block-write counterpart of writeAccess: the same setup and the same
     * resume-after-written-words retries, with the block-write flag set. Unlike writeAccess,
     * replies from other tags are skipped rather than failing the attempt, and a last attempt that
     * never heard from the target becomes a timeout failure.
     */
    private RFIDResults blockWriteAccess(int antenna, String id_modifier, AccessOperationParams params, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, OperationContext context, int tcount, boolean strict, RFIDResults result, boolean usePreFilter, boolean allowEmbeddedId) {
        // Tag-ID setup runs only without an access filter and with a non-empty ID: pre-filter,
        // then a select filter when usePreFilter, then the stop trigger with timeoutMs.
        if (accessFilter == null && !id_modifier.isEmpty()) {
            boolean converted = false;
            accessing = false;
            String filterTagId;
            // EPC block writes may select the tag through its converted ID
            if (params.writeParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC && usePreFilter && allowEmbeddedId
                    && (filterTagId = readTidData(id_modifier)) != null) {
                converted = true;
            } else {
                filterTagId = id_modifier;
            }
            result = applyTagIdCriteria(filterTagId, converted);
            if (result == RFIDResults.RFID_API_SUCCESS) {
                if (usePreFilter) {
                    result = setPreFilter(filterTagId, true, converted);
                }
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (!batchMode) {
                        result = configureTriggers(false, timeoutMs);
                    } else {
                        configureStopTrigger(false, timeoutMs);
                        result = processStatus("SetStopTrigger", null);
                    }
                }
                accessing = true;
                batchMode = false;
            }
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_Write command_Write = new Command_Write();
            ENUM_MEMORY_BANK bank = toMemoryBank(params.writeParams.getMemoryBank().toString());
            if (bank != null) {
                command_Write.setBank(bank);
            }
            if (params.writeParams != null) {
                boolean receivedResponse = false;
                int offset = params.writeParams.getOffset();
                String stringWriteData = params.writeParams.getStringWriteData();
                int hexStart = 0;
                int writeDataLength = params.writeParams.getWriteDataLength();
                int requestedLength = writeDataLength;
                result = RFIDResults.RFID_API_UNKNOWN_ERROR;
                int writeRetries = params.writeParams.getWriteRetries();
                if (!accessing) {
                    writeRetries = 1;
                }
                if (writeRetries > 1) {
                    batchMode = true;
                    initialized = true;
                }
                // With 8 words at offset 0 and 3 written on the first attempt, the second sends
                // the last 20 hex characters at word 3 and expects 5 words.
                for (int attempt = 0; attempt < writeRetries && result != RFIDResults.RFID_API_SUCCESS; attempt++) {
                    Log.d("RFIDAPI3", "C1G2AccessBlockWrite " + attempt);
                    // The data is cut from index hexStart of the hex string, so each retry sends only
                    // the words not yet written.
                    command_Write.setData((byte[]) ASCIIUtil.ParseArrayFromString(stringWriteData.substring(hexStart), "byteArray", "HEX"));
                    command_Write.setOffset((short) offset);
                    command_Write.setPassword(params.writeParams.getAccessPassword());
                    command_Write.setDoBlockWrite(true);
                    if (accessFilter != null || !id_modifier.isEmpty()) {
                        command_Write.setCriteriaIndex((short) 1);
                    }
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
                    // The status is read even when the send failed, and a failure clears
                    // accessing.
                    RFIDResults status = processStatus("Write", null);
                    if (status != RFIDResults.RFID_API_SUCCESS) {
                        accessing = false;
                    }
                    if (status == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !id_modifier.isEmpty()) {
                        System.currentTimeMillis();
                        waitForResponse();
                        // receivedResponse is reset on each attempt, so after the loop it reflects only the last
                        // attempt that waited for replies.
                        receivedResponse = false;
                        if (responseQueue.isEmpty()) {
                            status = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                            logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, "TIME OUT");
                        }
                        if (status == RFIDResults.RFID_API_SUCCESS) {
                            while (!responseQueue.isEmpty()) {
                                try {
                                    fillTagData(responseQueue.take(), tagData, 0, strict);
                                    // memoryBankDataOffset keeps the caller's starting offset, not the
                                    // offset advanced for a retry.
                                    tagData.memoryBankDataOffset = params.writeParams.getOffset();
                                } catch (InterruptedException e) {
                                    logger.log(Level.WARNING, "Interrupted Exception occurred in fetching blockwrite response data", e);
                                    e.printStackTrace();
                                }
                                // responses from other tags are skipped
                                if (!tagData.getTagID().equalsIgnoreCase(id_modifier) && !tagData.getTagID().substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) {
                                    continue;
                                }
                                // From here the reply comes from the target tag, whose ID equals
                                // id_modifier or starts with it.
                                receivedResponse = true;
                                if (tagData.wordsOperationSucceeded == writeDataLength && (tagData.tagID.equalsIgnoreCase(id_modifier) || tagData.tagID.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier))
                                        && tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                    status = RFIDResults.RFID_API_SUCCESS;
                                } else {
                                    logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, tagData.opStatus.toString().replaceAll("_", " ").toLowerCase());
                                    status = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                                }
                                if (status == RFIDResults.RFID_API_SUCCESS) {
                                    break;
                                }
                            }
                            // a retry continues after the words already written (4 hex characters per word)
                            if (status != RFIDResults.RFID_API_SUCCESS && writeRetries > 1) {
                                offset += tagData.wordsOperationSucceeded;
                                hexStart += tagData.wordsOperationSucceeded * 4;
                            }
                            if (writeRetries > 1) {
                                // Each retry shrinks the remaining word count and reports the
                                // running total. With 8 words requested and 3 written first, the
                                // next attempt asks for 5 and wordsOperationSucceeded reads 3; once those 5
                                // land, the remaining count is 0 and wordsOperationSucceeded reads 8.
                                int remaining = writeDataLength - tagData.wordsOperationSucceeded;
                                writeDataLength = remaining;
                                tagData.wordsOperationSucceeded = requestedLength - remaining;
                            }
                        }
                    }
                    result = status;
                }
                // Cleanup for the tag-ID path after the last attempt: when retries set batchMode
                // it is cleared and an inventory-stop event is queued, then the saved triggers and
                // select list go back.
                if (accessFilter == null && !id_modifier.isEmpty()) {
                    if (batchMode) {
                        batchMode = false;
                        initialized = false;
                        try {
                            eventQueue.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    restoreBatchLimit();
                    if (usePreFilter) {
                        setPreFilter(id_modifier, false, false);
                    }
                    if (!receivedResponse) {
                        result = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, "TIME OUT");
                    }
                }
            }
        }
        accessing = false;
        logger.log(Level.INFO, "C1G2AccessBlockWrite result : " + result);
        return result;
    }

    /**
     * Block permalock. DoLock is taken from getReadLock, the mask is sent as a nibble array, and
     * offset and count become block pointer and range. Success needs a reply from the target tag
     * with ACCESS_SUCCESS; word counts are not checked. result takes the command's status only
     * when the parameters are present.
     */
    private RFIDResults blockPermaLockAccess(int antenna, String id_modifier, AccessOperationParams params, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, OperationContext context, int tcount, boolean strict, RFIDResults result, boolean usePreFilter, boolean allowEmbeddedId) {
        if (accessFilter == null && !id_modifier.isEmpty()) {
            result = applyTagIdCriteria(id_modifier, false);
            if (result == RFIDResults.RFID_API_SUCCESS && usePreFilter) {
                result = setPreFilter(id_modifier, true, false);
            }
            if (result == RFIDResults.RFID_API_SUCCESS) {
                result = configureTriggers(false, timeoutMs);
            }
            // blockPermalockActive is set even when setup failed. It is cleared on any send or status failure
            // and again at exit.
            blockPermalockActive = true;
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_BlockPermaLock command_BlockPermaLock = new Command_BlockPermaLock();
            if (params.blockPermalockParams != null) {
                command_BlockPermaLock.setDoLock(params.blockPermalockParams.getReadLock());
                ENUM_MEMORY_BANK bank = toMemoryBank(params.blockPermalockParams.getMemoryBank().toString());
                if (bank != null) {
                    command_BlockPermaLock.setBank(bank);
                }
                command_BlockPermaLock.setBlockMask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(params.blockPermalockParams.getMask()));
                command_BlockPermaLock.setBlockPtr((short) params.blockPermalockParams.getOffset());
                command_BlockPermaLock.setBlockRange((short) params.blockPermalockParams.getCount());
                command_BlockPermaLock.setPassword(params.blockPermalockParams.getAccessPassword());
                if (accessFilter != null || !id_modifier.isEmpty()) {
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
                    blockPermalockActive = false;
                    logger.log(Level.WARNING, "IO Exception occurred in sending blockpermalock command", e);
                    e.printStackTrace();
                }
                RFIDResults status = processStatus("BlockPermaLock", null);
                if (status != RFIDResults.RFID_API_SUCCESS) {
                    blockPermalockActive = false;
                }
                // After the wait, a target reply with a status other than ACCESS_SUCCESS is logged
                // and scanning continues; no target reply at all becomes a timeout failure.
                if (status == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !id_modifier.isEmpty()) {
                    System.currentTimeMillis();
                    waitForResponse();
                    boolean receivedResponse = false;
                    if (responseQueue.isEmpty()) {
                        status = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, "TIME OUT");
                    }
                    while (!responseQueue.isEmpty()) {
                        try {
                            fillTagData(responseQueue.take(), tagData, 0, strict);
                            tagData.memoryBankDataOffset = params.blockPermalockParams.getOffset();
                        } catch (InterruptedException e) {
                            logger.log(Level.WARNING, "Interrupted Exception occurred in fetching blockpermalock response data", e);
                            e.printStackTrace();
                        }
                        // responses from other tags are skipped
                        if (!tagData.getTagID().equalsIgnoreCase(id_modifier) && !tagData.getTagID().substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)) {
                            continue;
                        }
                        receivedResponse = true;
                        if (!tagData.tagID.equalsIgnoreCase(id_modifier) && !tagData.tagID.substring(0, id_modifier.length()).equalsIgnoreCase(id_modifier)
                                || !tagData.opStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                            logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, tagData.opStatus.toString().replaceAll("_", " ").toLowerCase());
                            status = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        } else {
                            status = RFIDResults.RFID_API_SUCCESS;
                        }
                        if (status == RFIDResults.RFID_API_SUCCESS) {
                            break;
                        }
                    }
                    if (!receivedResponse) {
                        status = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                        logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, "TIME OUT");
                    }
                }
                // The restore runs for any permalock command that was built, in either path.
                restoreBatchLimit();
                if (usePreFilter) {
                    setPreFilter(id_modifier, false, false);
                }
                result = status;
            }
        }
        blockPermalockActive = false;
        logger.log(Level.INFO, "C1G2AccessBlockPermalock result : " + result);
        return result;
    }

    /**
     * Wraps the queued operations between BeginAccessSequence and EndAccessSequence: each
     * operation is sent and its status read one at a time, stopping at the first failure. A
     * successful End is followed by ExecAccessSequence with the select flag. A max-operations
     * reply still ends and executes the sequence and is returned when End and Exec succeed; any
     * other failure sends only End.
     */
    private RFIDResults accessSequence(int antenna, String id_modifier, AccessOperationParams params, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, OperationContext context, int tcount, boolean strict, RFIDResults result) {
        RFIDResults status;
        Command_BeginAccessSequence command_BeginAccessSequence = new Command_BeginAccessSequence();
        try {
            sendCommand(command_BeginAccessSequence);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RFIDResults beginStatus = processStatus("BeginAccessSequence", null);
        if (beginStatus == RFIDResults.RFID_API_SUCCESS) {
            status = beginStatus;
            for (int index = 0; index < accessOperations.size() && status == RFIDResults.RFID_API_SUCCESS; index++) {
                try {
                    if (!accessOperations.isEmpty()) {
                        TagAccess.Sequence.Operation next = accessOperations.get(index);
                        // Write, lock and kill go through this first chain and read through its
                        // else; block operations are checked separately below, so an operation
                        // code takes at most one branch. These commands carry no access config,
                        // and only the block ones set criteria index 1 when a filter was given.
                        if (next.getAccessOperationCode() != ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                            if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                                if (next.WriteAccessParams != null) {
                                    Command_Write command_Write = new Command_Write();
                                    ENUM_MEMORY_BANK bank = toMemoryBank(next.WriteAccessParams.getMemoryBank().toString());
                                    if (bank != null) {
                                        command_Write.setBank(bank);
                                    }
                                    // Sequence data goes through ConvertArrayToNibbleArray on
                                    // getWriteData, not the hex-string parsing that writeAccess
                                    // uses.
                                    command_Write.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(next.WriteAccessParams.getWriteData()));
                                    command_Write.setOffset((short) next.WriteAccessParams.getOffset());
                                    command_Write.setPassword(next.WriteAccessParams.getAccessPassword());
                                    sendCommand(command_Write);
                                    status = processStatus("Write", null);
                                }
                            } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                                Command_Lock command_Lock = new Command_Lock();
                                if (next.LockAccessParams != null) {
                                    command_Lock.setPassword(next.LockAccessParams.getAccessPassword());
                                    applyLockPrivileges(command_Lock, next.LockAccessParams);
                                    sendCommand(command_Lock);
                                    status = processStatus("Lock", null);
                                }
                            } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL && next.KillAccessParams != null) {
                                Command_Kill command_Kill = new Command_Kill();
                                command_Kill.setPassword(next.KillAccessParams.getKillPassword());
                                sendCommand(command_Kill);
                                status = processStatus("Kill", null);
                            }
                        } else if (next.ReadAccessParams != null) {
                            Command_Read command_Read = new Command_Read();
                            ENUM_MEMORY_BANK bank = toMemoryBank(next.ReadAccessParams.getMemoryBank().toString());
                            if (bank != null) {
                                command_Read.setBank(bank);
                            }
                            command_Read.setLength((short) next.ReadAccessParams.getCount());
                            command_Read.setOffset((short) next.ReadAccessParams.getOffset());
                            command_Read.setPassword(next.ReadAccessParams.getAccessPassword());
                            sendCommand(command_Read);
                            status = processStatus("Read", null);
                        }
                        if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                            if (next.BlockWriteAccessParams != null) {
                                Command_Write command_BlockWrite = new Command_Write();
                                int offset = next.BlockWriteAccessParams.getOffset();
                                ENUM_MEMORY_BANK bank = toMemoryBank(next.BlockWriteAccessParams.getMemoryBank().toString());
                                if (bank != null) {
                                    command_BlockWrite.setBank(bank);
                                }
                                command_BlockWrite.setData((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(next.BlockWriteAccessParams.getWriteData()));
                                command_BlockWrite.setOffset((short) offset);
                                command_BlockWrite.setPassword(next.BlockWriteAccessParams.getAccessPassword());
                                command_BlockWrite.setDoBlockWrite(true);
                                if (accessFilter != null) {
                                    command_BlockWrite.setCriteriaIndex((short) 1);
                                }
                                sendCommand(command_BlockWrite);
                                status = processStatus("Write", null);
                            }
                        } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                            if (next.BlockEraseAccessParams != null) {
                                Command_BlockErase command_BlockErase = new Command_BlockErase();
                                if (accessFilter != null) {
                                    command_BlockErase.setCriteriaIndex((short) 1);
                                }
                                ENUM_MEMORY_BANK bank = toMemoryBank(next.BlockEraseAccessParams.getMemoryBank().toString());
                                if (bank != null) {
                                    command_BlockErase.setBank(bank);
                                }
                                command_BlockErase.setPassword(next.BlockEraseAccessParams.getAccessPassword());
                                command_BlockErase.setOffset((short) next.BlockEraseAccessParams.getOffset());
                                command_BlockErase.setLength((short) next.BlockEraseAccessParams.getCount());
                                sendCommand(command_BlockErase);
                                status = processStatus("BlockErase", null);
                            }
                        } else if (next.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK && next.BlockPermaLockAccessParams != null) {
                            Command_BlockPermaLock command_BlockPermaLock = new Command_BlockPermaLock();
                            command_BlockPermaLock.setDoLock(next.BlockPermaLockAccessParams.getReadLock());
                            if (accessFilter != null) {
                                command_BlockPermaLock.setCriteriaIndex((short) 1);
                            }
                            ENUM_MEMORY_BANK bank = toMemoryBank(next.BlockPermaLockAccessParams.getMemoryBank().toString());
                            if (bank != null) {
                                command_BlockPermaLock.setBank(bank);
                            }
                            command_BlockPermaLock.setBlockMask((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(next.BlockPermaLockAccessParams.getMask()));
                            command_BlockPermaLock.setBlockPtr((short) next.BlockPermaLockAccessParams.getOffset());
                            command_BlockPermaLock.setBlockRange((short) next.BlockPermaLockAccessParams.getCount());
                            command_BlockPermaLock.setPassword(next.BlockPermaLockAccessParams.getAccessPassword());
                            sendCommand(command_BlockPermaLock);
                            status = processStatus("BlockPermaLock", null);
                        }
                    }
                } catch (IOException e) {
                    // An IO error or a null field in an operation ends the loop with
                    // RFID_ACCESS_SEQUENCE_ADDITION_FAILED, after which the sequence is ended
                    // without executing.
                    status = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
                    logger.log(Level.WARNING, "IO Exception occurred in access sequence addition command", e);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    status = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
                    logger.log(Level.WARNING, "Null Pointer Exception occurred in access sequence addition command", e);
                    e.printStackTrace();
                }
            }
            if (status == RFIDResults.RFID_API_SUCCESS || status == RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED) {
                RFIDResults sequenceResult = RFIDResults.RFID_API_SUCCESS;
                if (status == RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED) {
                    sequenceResult = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }
                Command_EndAccessSequence command_EndAccessSequence = new Command_EndAccessSequence();
                try {
                    sendCommand(command_EndAccessSequence);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RFIDResults endStatus = processStatus("EndAccessSequence", null);
                if (endStatus == RFIDResults.RFID_API_SUCCESS) {
                    // Exec sets criteria index 1 only when a filter was given, and follows
                    // doSelect like the single commands.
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
                    } catch (IOException e) {
                        logger.log(Level.WARNING, "IO Exception occurred in sending execute sequence command", e);
                        e.printStackTrace();
                    }
                    endStatus = processStatus("ExecAccessSequence", null);
                }
                // An End or Exec failure wins; otherwise the result is success or the
                // max-operations status from the loop.
                status = endStatus != RFIDResults.RFID_API_SUCCESS ? endStatus : sequenceResult;
            } else {
                // the sequence is still closed when adding an operation failed
                Command_EndAccessSequence command_EndAccessSequence = new Command_EndAccessSequence();
                try {
                    sendCommand(command_EndAccessSequence);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                status = processStatus("EndAccessSequence", null);
            }
        } else {
            status = beginStatus;
        }
        // messageSequence takes the operation count before clearOperations runs. This happens
        // on every outcome, including a failed begin.
        messageSequence = accessOperations.size();
        clearOperations();
        logger.log(Level.INFO, "C1G2AccessSequence result : " + status);
        return status;
    }

    /**
     * Returns true only to the caller that moves busy from false to true; other callers get false
     * until releaseLock clears it.
     */
    private synchronized Boolean acquireLock() {
        if (busy.compareAndSet(false, true)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the flag whoever set it, so connect and release can free a flag held by a call on
     * another thread.
     */
    private synchronized void releaseLock() {
        busy.set(false);
    }
}
