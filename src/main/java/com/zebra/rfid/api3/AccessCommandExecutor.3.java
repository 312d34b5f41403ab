package com.zebra.rfid.api3;
import android.util.Log;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_ChangeConfig;
import com.zebra.ASCII_SDK.Command_GetAttrInfo;
import com.zebra.ASCII_SDK.Command_GetRegion;
import com.zebra.ASCII_SDK.Command_GetVersion;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetAttr;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.ENUM_CHANGE_CONFIG_MODE;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_AttributeInfo;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs reader configuration and query commands. Each public method follows one pattern: take the
 * lock, send the command, read its status with processStatus, copy any response data out only on
 * success, and release the lock. When the lock can't be taken, nothing is sent.
 */
class AccessCommandExecutor extends ReaderBase {
	/**
	 * Static, so every instance shares it. It holds at most 10 unread responses.
	 */
	protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<ResponseMsg>(10);
	protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<ResponseMsg>(10);
	protected static boolean started = false;
	protected static boolean busy2 = false;
	protected static boolean accessActive = false;
	protected static boolean lockHeld = false;
	public static final Logger logger = RFIDReader.logger;
	private int commandTimeout = 6000;

	/**
	 * Unbounded, unlike the two static response queues.
	 */
	private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<Object>();
	private AccessOperationConfig accessParams;
	@Override
	public RFIDResults getDeviceVersionInfo(int rfidDevice, HashMap<String, String> supportedVersionInfo) {

		logger.log(Level.INFO, "GetDeviceVersionInfo");
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
		if (!acquireLock()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceVersionInfo");
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			// Resets the recorded error to success before the command is tried, so an earlier
			// failure isn't reported for this call.
			logError(RFIDResults.RFID_API_SUCCESS, "");
			Command_GetVersion version;
			try {

				version = new Command_GetVersion();
				// Cleared before sending so that it holds only what this GetVersion response fills
				// in. Entries from an earlier call would otherwise be copied to the caller again.
				accessParams.versionInfo.clear();
				sendCommand(version);
				rfidResult = processStatus("GetVersion", (Command) null);
				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					// Copied into a TreeMap so entries are merged in key order. Keys the caller
					// already has are overwritten, and keys missing from the response stay in the
					// caller's map.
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
				// Released in finally so an IOException from sendCommand still frees the lock.
				releaseLock();
			}
		}
		return rfidResult;
	}

	@Override
	public RFIDResults getDllVersionInfo(DllVersionInfo dllVersionInfo) {
		logger.log(Level.INFO, "GetDllVersionInfo "+ dllVersionInfo);
		// Needs no lock and sends nothing to the device.
		dllVersionInfo.version = DllVersionConstants.version;
		return RFIDResults.RFID_API_SUCCESS;
	}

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
				rfidResult = processStatus("GetAttrInfo", (Command) null);
				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					// Filled by the GetAttrInfo response. On a failed status, attrInfo is left as
					// the caller passed it.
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
				rfidResult = processStatus("SetAttr", (Command) null);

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
				rfidResult = processStatus("ChangeConfig", (Command) null);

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
				rfidResult = processStatus("ChangeConfig", (Command) null);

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

	@Override
	public RFIDResults setDefaultConfigurations(int rfidDevice, Antennas.AntennaRfConfig antennaRfConfig,
		 Antennas.SingulationControl antennaControl,TagStorageSettings tagStorageSettings,
			boolean selectRecords, boolean dynamicPower, SetAttribute[] setAttr) {
		RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;

		if (!acquireLock()) {
			rfidResult = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
		} else {
			// Built only when an RF config is given. The power index is converted by toPowerLevel,
			// and Tari and the link profile index are narrowed to the int and short the command
			// takes.
			Command_SetAntennaConfiguration antConfig = new Command_SetAntennaConfiguration();
			if(antennaRfConfig!=null)
			{
				antConfig.setPower(toPowerLevel(antennaRfConfig.getTransmitPowerIndex()));
				antConfig.setTari((int)antennaRfConfig.getTari());
				antConfig.setLinkProfileIndex((short) antennaRfConfig.getrfModeTableIndex());
			}
			Command_SetSelectRecords selectRecord = new Command_SetSelectRecords();
			selectRecord.SelectRecord = new Param_SelectRecord[1];
			Command_SetDynamicPower dynamicPowerConfig = new Command_SetDynamicPower();
			// Exactly one of enable or disable is set, so the reader always receives an explicit
			// dynamic power state.
			if (dynamicPower) {
				dynamicPowerConfig.setEnable(true);
			} else {
				dynamicPowerConfig.setDisable(true);
			}

			// Both triggers are immediate and are sent on every call, whatever the other arguments
			// are.
			StartTrigger startTrigger = new StartTrigger();
			startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);

			StopTrigger stopTrigger = new StopTrigger();
			stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);

			// Only collects the text of each sent command so the combined length can be logged.
			// Nothing is sent from it.
			StringBuilder cmd = new StringBuilder();
			// All commands are sent before any status is read. Each conditional send here has a
			// processStatus call below under the same condition and in the same order. Adding,
			// removing or reordering a command on only one side pairs responses with the wrong
			// command.
			try {
				if (antennaRfConfig != null)
				{
					sendCommand(antConfig);
					cmd.append(ASCIIProcessor.getCommandString(antConfig));
				}

				if (antennaControl != null)
				{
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
					// One SetAttr per array element. The status loop below must run the same
					// number of times.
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
					RFIDResults rfIDResult = processStatus("SetAntennaConfiguration", (Command) null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				if (antennaControl != null)
				{
					RFIDResults rfIDResult = processStatus("SetQueryParams", (Command) null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				if (tagStorageSettings != null)
				{
					RFIDResults rfIDResult = processStatus("SetReportConfig", (Command) null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				if (selectRecords)
				{
					RFIDResults rfIDResult = processStatus("SetSelectRecords", (Command) null);
					if (rfIDResult != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS)
						rfidResult = rfIDResult;
				}

				RFIDResults rfidResult8 = processStatus("SetDynamicPower", (Command) null);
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
					// The attribute itself is unused. The loop only consumes one status per
					// SetAttr sent above.
					for (SetAttribute attribute : setAttr) {
						rfidResult8 = processStatus("SetAttr", null);
						if (rfidResult8 != RFIDResults.RFID_API_SUCCESS && rfidResult == RFIDResults.RFID_API_SUCCESS) {
							rfidResult = rfidResult8;
						}
					}
				}
			} catch (IOException ex) {
				// This path returns before the release below, so the lock must be freed here.
				// Every exit must release it exactly once.
				releaseLock();
				logger.log(Level.WARNING, "IO Error occurred in sending changeConfig RESTORE_FACTORY_DEFAULTS command",
						ex);
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			releaseLock();
		}
		return rfidResult;
	}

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
				// The reader's current regulatory settings are requested. processStatus then fills
				// the passed command object, and its getters are read from that object afterwards.
				sendConfigCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
				regulatoryCommand = new Command_SetRegulatory();
				rfidResult = processStatus("SetRegulatory", (Command) regulatoryCommand);

				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					regulatoryConfig.setRegion(regulatoryCommand.getregion());

					// For region "NA" (case-insensitive), hopping and channels are not set, so the
					// caller's existing values for them remain.
					if (!regulatoryCommand.getregion().equalsIgnoreCase("NA")) {
						regulatoryConfig.setIsHoppingOn(regulatoryCommand.gethoppingon());
						// Trimmed, then split on single spaces: " 1 5 9 " gives ["1","5","9"].
						// Consecutive spaces produce empty entries, and an empty string gives
						// [""].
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
				// The region is looked up first because its response fills
				// accessParams.regulatoryConfig. HoppingConfigurable from that response decides
				// whether hopping and channels are included in the set command.
				setRegulatoryCommand.setregion(regulatoryConfig.getRegion());
				Command_GetRegion getRegion = new Command_GetRegion();
				getRegion.setregion(regulatoryConfig.getRegion());
				sendCommand(getRegion);
				rfidResult = processStatus("GetRegion", (Command) null);

				// If GetRegion fails, SetRegulatory is never sent and the GetRegion status is
				// returned.
				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					// For a region without configurable hopping, only the region is sent, and the
					// caller's hopping and channel values are ignored.
					if (accessParams.regulatoryConfig.HoppingConfigurable) {
						if (regulatoryConfig.isHoppingon()) {
							// On and off are always set as a pair with opposite values.
							setRegulatoryCommand.sethoppingon(true);
							setRegulatoryCommand.sethoppingoff(false);
						} else {
							setRegulatoryCommand.sethoppingon(false);
							setRegulatoryCommand.sethoppingoff(true);
						}

						String channelStr = "";
						// Joined with commas: {"1","5","9"} gives "1 5 9 " and then "1,5,9". An
						// empty array gives "". Because replaceAll is used, a space inside an
						// element also becomes a comma.
						for (int channelIndex = 0; channelIndex < regulatoryConfig
								.getEnabledchannels().length; channelIndex++) {
							channelStr = channelStr + regulatoryConfig.getEnabledchannels()[channelIndex] + " ";
						}
						channelStr = channelStr.trim();
						channelStr = channelStr.replaceAll(" ", ",");
						setRegulatoryCommand.setenabledchannels(channelStr);
					}
					sendCommand(setRegulatoryCommand);
					rfidResult = processStatus("SetRegulatory", (Command) null);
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
				// The region code is sent so the response describes that region rather than only
				// the current one.
				getRegion.setregion(regionInfo.regionCode);
				sendCommand(getRegion);
				rfidResult = processStatus("GetRegion", (Command) null);

				if (rfidResult == RFIDResults.RFID_API_SUCCESS) {
					Response_RegulatoryConfig regulatoryConfig = accessParams.regulatoryConfig;
					regionInfo.hoppingConfigurable = regulatoryConfig.HoppingConfigurable;
					// Same split as the enabled channels: "1 2 3" gives ["1","2","3"], and an
					// empty string gives [""].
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

}
