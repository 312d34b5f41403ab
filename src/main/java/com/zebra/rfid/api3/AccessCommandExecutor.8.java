package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.ENUM_ACCESS_PERMISSIONS;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

class AccessCommandExecutor extends ReaderBase {
  /**
   * These and the flags below are static, so every instance shares them. A full ArrayBlockingQueue
   * blocks put and rejects offer.
   */
  protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<>(10);
  protected static BlockingQueue<ResponseMsg> asyncResponseQueue = new ArrayBlockingQueue<>(10);
  protected static boolean started = false;
  protected static boolean busy2 = false;
  protected static boolean historyEnabled = false;
  protected static boolean accessActive = false;
  protected static boolean accessing = false;
  protected static boolean lockHeld = false;
  protected static boolean connected = false;
  private static Command_SetStopTrigger stopTriggerCommand = new Command_SetStopTrigger();
  private static Command_SetStartTrigger startTriggerCommand = new Command_SetStartTrigger();
  private static Boolean dpoRetryPending = false;
  private static boolean doSelect = false;
  public static final Logger logger = RFIDReader.logger;
  private BlockingQueue<IMsg> messageQueue = new LinkedBlockingQueue<>();
  private BlockingQueue<Object> eventQueue = new LinkedBlockingQueue<>();
  /**
   * Bounded at 120000 entries. Once full, further tags cannot be queued until some are taken.
   */
  private BlockingQueue<ResponseMsg> tagQueue = new ArrayBlockingQueue<>(120000);
  private Integer batchId = null;
  private BATCH_MODE_EVENT batchModeEvent = null;
  private OPERATION_END_SUMMARY operationEndEvent = null;
  private POWER_EVENT powerEvent = null;
  private BATTERY_EVENT batteryEvent = null;
  private EventHandler eventHandler = null;
  private Object eventLock = new Object();
  private boolean batchMode = false;
  private Boolean inventoryStopped = null;
  private Object inventoryStopLock = new Object();
  private boolean initialized = false;
  private AccessOperationConfig accessConfig;

  /**
   * Indexes 0 to 4 of the privilege array set, in order, the kill password, access password, EPC,
   * TID and user memory permissions. The array needs at least five entries. A null entry, or a
   * privilege other than the four tested, leaves that field as it was on the command.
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
    // With useParams false, the reader's current triggers are first read into the static saved
    // commands, and then the fixed access triggers are sent. With useParams true, the saved
    // commands are sent back. A failed read skips the send, so no saved state is overwritten.
    RFIDResults result = RFIDResults.RFID_API_SUCCESS;

    if (useParams == false) {
      result = restoreTriggers();
    }

    if (result == RFIDResults.RFID_API_SUCCESS) {
      configureStartTrigger(useParams);
      configureStopTrigger(useParams, currentPower);
    }

    if (result == RFIDResults.RFID_API_SUCCESS) {
      result = processStatus("SetStartTrigger", (Command) null);
    }

    if (result == RFIDResults.RFID_API_SUCCESS) {
      result = processStatus("SetStopTrigger", (Command) null);
    } else {
      processStatus("SetStopTrigger", (Command) null);
    }

    return result;
  }


  //get current start/stop triggers in the reader
  private RFIDResults restoreTriggers() {
    try {
      sendConfigCommand(COMMAND_TYPE.COMMAND_SETSTARTTRIGGER, CONFIG_TYPE.CURRENT);
      sendConfigCommand(COMMAND_TYPE.COMMAND_SETSTOPTRIGGER, CONFIG_TYPE.CURRENT);
    } catch (IOException e) {
      logger.log(Level.WARNING, "IO Error occurred in fetching starttrigger settings", e);
      return RFIDResults.RFID_COMM_SEND_ERROR;
    }

    // Both queries were sent, so both replies are read in the order sent. The stop reply is
    // consumed even after the start reply fails.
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
    if (useParams == false) {

      Command_SetStartTrigger command = new Command_SetStartTrigger();
      // Start with no delay, fire once, and ignore the handheld trigger.
      command.setStartDelay(0L);
      command.setNoRepeat(true);
      command.setRepeat(false);
      command.setIgnoreHandHeldTrigger(true);
      command.setStartOnHandHeldTrigger(false);

      //Pre-defined start trigger
      try {
        sendCommand(command);
        // Set only after a fixed trigger is sent. It makes the INVENTORY_STOP_EVENT branch in
        // nextEventType wake a waiter on inventoryStopLock.
        dpoRetryPending = true;
      } catch (IOException e) {
        logger.log(Level.WARNING, "IO Error occurred in sending starttrigger command", e);
        e.printStackTrace();
      }
    } else {
      //Stored start trigger
      try {
        sendCommand(startTriggerCommand);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  //configures stop trigger
  private void configureStopTrigger(boolean useParams, int currentPower) {
    if (useParams == false) {

      Command_SetStopTrigger command = new Command_SetStopTrigger();
      command.setStopOnHandHeldTrigger(false);

      // Stopping on tag count and on inventory count is disabled. The operation ends after one
      // access or on timeout, whichever comes first.
      command.setEnableStopOntagcount(false);
      command.setDisableStopOntagcount(true);
      command.setStopTagCount(0L);
      command.setEnableStopOnTimeout(true);
      command.setDisableStopOnTimeout(false);
      command.setEnableStopOnInventoryCount(false);
      command.setDisableStoponInventoryCount(true);
      // The currentPower argument is used as the stop timeout value.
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
    logger.log(Level.INFO, "Connect");
    // All static state is reset because it outlives any earlier session. The lock is released
    // before connecting so a stale holder cannot block the new session.
    eventQueue.clear();
    messageQueue.clear();
    tagQueue.clear();
    AccessOperationConfig.aborted = false;
    AccessOperationConfig.reportConfigQueue.clear();
    started = false;
    busy2 = false;
    historyEnabled = false;
    accessActive = false;
    accessing = false;
    lockHeld = false;
    connected = false;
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
    logger.log(Level.INFO, "ReConnect");
    eventQueue.clear();
    messageQueue.clear();
    tagQueue.clear();
    AccessOperationConfig.aborted = false;

    // Unlike connect, only the queues and the abort flag are reset here. The other static flags
    // keep their values across a reconnect.
    RFIDResults result = connectReader(hostName);

    if (result == RFIDResults.RFID_API_SUCCESS) {
      if (!acquireLock()) {
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in ReConnect");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
      } else {
        logError(RFIDResults.RFID_API_SUCCESS, "");
      }

      // The lock is held only for the regulatory query. The finally block releases it on every
      // exit from the try, including the early return for an unset region.
      try {
        // Get Current Regulatory config
        sendConfigCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
        Command_SetRegulatory reg = new Command_SetRegulatory();
        result = processStatus("SetRegulatory", reg);
        if (result == RFIDResults.RFID_API_SUCCESS) {
          // The region string "NA" is reported as a reader whose region is not configured.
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
    try {
      // Each event type is followed in the queue by its payload objects in a fixed order. Every
      // take blocks until that item arrives, so the reads below must match the producer's order
      // exactly.
      RFID_EVENT_TYPE eventType = (RFID_EVENT_TYPE) eventQueue.take();
      synchronized (eventLock) {
        if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
          Object triggerId = eventQueue.take();
          // A trigger press maps to batchId 1, and any other trigger id maps to 0.
          if (triggerId == ENUM_TRIGGER_ID.TRIGGER_PRESS)
            batchId = new Integer(1);
          else
            batchId = new Integer(0);
        } else if (eventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT) {
          batchModeEvent = new BATCH_MODE_EVENT();
          batchModeEvent.setBatchMode(Integer.valueOf(0));
          Integer batchMode = (Integer) eventQueue.take();
          if (batchMode.intValue() == 1)
            batchModeEvent.setRepeatTrigger(Boolean.valueOf(true));
          else
            batchModeEvent.setRepeatTrigger(Boolean.valueOf(false));
        } else if (eventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT) {
          operationEndEvent = new OPERATION_END_SUMMARY();
          // The payload order is rounds, tags, then time in microseconds.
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
            synchronized (inventoryStopLock) {
              inventoryStopped = true;
              inventoryStopLock.notify();
            }
          }
        }

        // In batch mode, inventory start and stop events are returned as INVALID_NO_EVENT, after
        // their payload has been handled. The exception is one start event while initialized is
        // true, which passes and clears the flag. For example, two starts after initialization
        // yield one start event and one INVALID_NO_EVENT.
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

  @Override
  protected RFIDResults getEventData(int result, RFID_EVENT_TYPE eventType, Object eventData) {
    RFIDResults finalResult = RFIDResults.RFID_API_UNKNOWN_ERROR;

    // Each pending event is handed out once and then cleared. A second call for the same type, or
    // a call with no pending event, returns RFID_API_UNKNOWN_ERROR. The eventData object must be
    // of the class matching eventType or the cast throws.
    synchronized (eventLock) {

      if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
        if (batchId != null) {
          Events.HandheldTriggerEventData ht = (Events.HandheldTriggerEventData) eventData;
          ht.setHandheldEvent(HANDHELD_TRIGGER_EVENT_TYPE.GetHandleTriggerEventTypeValue(this.batchId));
          batchId = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT) {
        if (this.batchModeEvent != null) {
          Events.BatchModeEventData batchCode = (Events.BatchModeEventData) eventData;
          batchCode.setBatchModeData((BATCH_MODE) BATCH_MODE.GetBatchModeCodeValue(batchModeEvent.getBATCH_MODE().intValue()), batchModeEvent.getRepeatTrigger());
          batchModeEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT) {
        if (operationEndEvent != null) {
          Events.OperationEndSummaryData oe = (Events.OperationEndSummaryData) eventData;
          oe.setSummary(operationEndEvent.getTotalTimeuS(), operationEndEvent.getTotalTags(), operationEndEvent.getTotalRounds());
          operationEndEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.POWER_EVENT) {
        if (powerEvent != null) {
          Events.PowerData p = (Events.PowerData) eventData;
          p.setPowerData(powerEvent.getCause(), powerEvent.getVoltage(), powerEvent.getCurrent(), powerEvent.getPower());
          powerEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
        if (batteryEvent != null) {
          Events.BatteryData b = (Events.BatteryData) eventData;
          b.setBatteryData(batteryEvent.getCause(), batteryEvent.getLevel(), batteryEvent.getCharging());
          batteryEvent = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT) {
        if (eventHandler != null) {
          Events.TemperatureAlarmData ed = (Events.TemperatureAlarmData) eventData;
          ed.setAlarmData(eventHandler.getCause(), eventHandler.getLocation(), eventHandler.getTemperature());
          eventHandler = null;
          finalResult = RFIDResults.RFID_API_SUCCESS;
        }
      } else if (eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT) {
        // This case needs no queued data and always reports a reader-initiated disconnection.
        Events.DisconnectionEventData p = (Events.DisconnectionEventData) eventData;
        DisconnectionEvent disconnectionEvent = new DisconnectionEvent();
        disconnectionEvent.eventType = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
        p.setDisconnectionEvent(disconnectionEvent);
        finalResult = RFIDResults.RFID_API_SUCCESS;
      }
    }
    logger.log(Level.INFO, "GetEventData result : " + finalResult + " eventType " + eventType);
    return finalResult;
  }
}
