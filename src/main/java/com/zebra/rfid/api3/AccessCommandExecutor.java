package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_Inventory;
import com.zebra.ASCII_SDK.Command_LocateTag;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetReportConfig;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_SL_FLAG;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.Param_ReportConfig;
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
 * Each reader operation here takes the lock and sends one ASCII command. It then reads the status
 * through processStatus and releases the lock in finally. A failed lock returns
 * RFID_API_LOCK_ACQUIRE_FAILURE without sending anything.
 */
class AccessCommandExecutor extends ReaderBase
{
	// timeout in ms
	private int commandTimeout = 6000;							
	
	// timeout in ms
	private int timeoutMs = 5000;
	
	private BlockingQueue<IMsg> messageQueue = new LinkedBlockingQueue<IMsg>();		
	
	private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<Object>();	
	
	/**
	 * Tag reports are held in a fixed queue of 120000 entries, while the message and event queues
	 * have no bound.
	 */
	private BlockingQueue<ResponseMsg> tagQueue = new ArrayBlockingQueue<ResponseMsg>(120000);
		
	/**
	 * These two response queues are static, hold at most 10 replies each, and are shared by every
	 * instance.
	 */
	protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<ResponseMsg>(10);		
	protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<ResponseMsg>(10);	
	
	
	/**
	 * These flags are static, so their state is shared by every executor in the process, not kept
	 * per instance.
	 */
	protected static boolean aborted = false;
	protected static boolean started = false;
	protected static boolean busy2 = false;
	
	protected static boolean accessActive = false;
	
	protected static boolean accessing = false; 
	
	protected static boolean lockHeld = false; 
	
	protected static boolean connected = false;
	
	private static Command_SetStopTrigger stopTriggerCommand = new Command_SetStopTrigger();
	private static Command_SetStartTrigger startTriggerCommand = new Command_SetStartTrigger();
	
	private static Boolean dpoRetryPending = false;	

	private static boolean doSelect = false;
	
	public static final Logger logger = RFIDReader.logger;
	
	private ArrayList<TagAccess.Sequence.Operation> accessOperations = new ArrayList<TagAccess.Sequence.Operation>();	

	// batch mode event state
	private Integer batchId = null;	
	private BATCH_MODE_EVENT batchModeEvent = null;
	private OPERATION_END_SUMMARY operationEndEvent = null;

	private POWER_EVENT powerEvent = null;
	private BATTERY_EVENT batteryEvent = null;
	private EventHandler eventHandler = null;
	
	/**
	 * The sequence is reset to 1 when an inventory or locate operation starts.
	 */
	private int messageSequence = 1;	

	private AtomicBoolean busy = new AtomicBoolean(false);
	
	private Object eventLock = new Object();
	
	private boolean batchMode = false;

	private Boolean inventoryStopped = null;
	
	private Object inventoryStopLock = new Object();
	
	private boolean initialized = false;
	
	private Command_SetSelectRecords selectRecordsCommand;
	private OperationContext connection;
	private AccessOperationConfig accessParams;
	private ErrorInfo errorInfo;
	private Command_SetQueryParams queryParamsCommand;
	
	
	
	/**
	 * The three queues are field initializers and already exist when they are handed to
	 * AccessOperationConfig with the output queue.
	 */
	AccessCommandExecutor(BlockingQueue<String> out)
	{
		accessParams = new AccessOperationConfig(out, messageQueue, eventQueue, tagQueue);
	}
	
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
				// RFID_API_SUCCESS is recorded before anything is sent. Only the catch blocks
				// below log a different result.
				logError(RFIDResults.RFID_API_SUCCESS, "");
				// set message sequence to 1
				messageSequence = 1;
				
				
				// A fresh access config is built on every call, so the select flag is always taken
				// from the current doSelect value.
				Command_Inventory inventory = new Command_Inventory();
				Param_AccessConfig accessConfig = new Param_AccessConfig();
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
				results = processStatus("Inventory", (Command) null);

				// Returning here still runs the finally block, so the lock is released before the
				// caller sees the result.
				return results;
			}
			catch (IOException ex)
			{
				logger.log(Level.WARNING, "IO Error occurred in sending inventory command", ex);
				// On a send failure the code falls out of the try, releases the lock in finally
				// and returns the send error at the end of the method.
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
			// The lock was not taken, so nothing is sent and nothing is released.
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			logError(results, "LOCK_ACQUIRE_FAILURE in PerformInventory");
		}
		return results;
	}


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
				// inventoryRunning is cleared before the abort status is read, so it stays false
				// even when processStatus reports a failure or throws. stopAccess and
				// stopTagLocationing send the same abort without touching it.
				results = processStatus("abort", (Command) null);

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
				results = processStatus("abort", (Command) null);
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
				results = processStatus("LocateTag", (Command) null);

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
				results = processStatus("abort", (Command) null);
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
				// Unlike the other operations, there is no return inside the try, so both success
				// and failure reach the single return below.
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
	 * Every exclude flag starts true and each requested field flips its pair to include true,
	 * exclude false. Fields not requested only get the exclude flag set. An empty array therefore
	 * excludes all seven fields. Duplicates and unlisted values change nothing, and a null array
	 * fails on length.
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
				// ALL_TAG_FIELDS turns on all seven pairs, whatever else the array holds.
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
				results = processStatus("SetReportConfig", (Command) null);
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
				// Session and target are looked up from the reader's enum values. The SL flag is
				// mapped separately below.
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
						// Reader values 0 and 1 both become SL_ALL, so a get followed by a set
						// cannot tell them apart. A value outside 0 to 3 leaves the caller's SL
						// flag as it was.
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

	private Command_SetQueryParams buildQueryParams(Antennas.SingulationControl singulationControl)
	{
		Command_SetQueryParams queryParamCommand = new Command_SetQueryParams();					

		// fill out populate
		queryParamCommand.setPopulation(singulationControl.getTagPopulation());
		
		// fill out select (sl_flag)
		switch (singulationControl.Action.getSLFlag().getValue())
		{
			// These cases switch on the API SL_FLAG value, not the reader's query-select value
			// that getSingulationControl reads back, so the two mappings are not mirror images. A
			// value outside 0 to 2 leaves the query select unset.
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
				results = processStatus("SetQueryParams", (Command) null);					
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
	

}
