package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

class AccessCommandExecutor extends ReaderBase {

    /**
     * These queues and flags are static, so every instance shares them. Each queue holds at most
     * 10 replies because an ArrayBlockingQueue has a fixed capacity.
     */
    protected static BlockingQueue<ResponseMsg> responseQueue = new ArrayBlockingQueue<>(10);
    protected static BlockingQueue<ResponseMsg> secondaryResponseQueue = new ArrayBlockingQueue<>(10);
    protected static boolean responseFlag = false;
    protected static boolean stateFlag = false;
    public static final Logger logger = RFIDReader.e;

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
                // The new command object is passed in empty, and its getters are read only after a
                // success result. On any other result startTrigger is left as it was.
                result = processStatus("SetStartTrigger", asciiStartTrigger);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (asciiStartTrigger.getStartOnHandHeldTrigger()) {
                        startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD);
                        // Raw value 0 maps to pressed and 1 to released. Any other value leaves
                        // the handheld event as it was, but the type is still set to handheld.
                        if (asciiStartTrigger.getTriggerType().getEnumValue() == 0)
                            startTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
                        else if (asciiStartTrigger.getTriggerType().getEnumValue() == 1)
                            startTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        // The reader's start delay becomes the handheld timeout here and the
                        // period in the periodic branch. When building, the handheld case always
                        // sends a delay of 0.
                        startTrigger.Handheld.setHandheldTriggerTimeout((int) asciiStartTrigger.getStartDelay());
                    } else if (asciiStartTrigger.getIgnoreHandHeldTrigger()) {
                        // If the reader reports neither repeat nor no-repeat, or neither handheld
                        // flag, the trigger type is not touched.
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
     * Builds the command from startTrigger's type only, with no reader exchange. Each branch sets
     * every repeat and handheld flag to an explicit opposite pair. A type other than handheld,
     * periodic or immediate returns the command with its default fields.
     */
    private Command_SetStartTrigger buildStartTriggerCommand(StartTrigger startTrigger) {
        Command_SetStartTrigger asciiStartTrigger = new Command_SetStartTrigger();
        if (startTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD) {
            asciiStartTrigger.setNoRepeat(false);
            asciiStartTrigger.setRepeat(true);
            asciiStartTrigger.setIgnoreHandHeldTrigger(false);
            asciiStartTrigger.setStartOnHandHeldTrigger(true);
            // Only the event is sent for handheld; the handheld timeout in startTrigger is not
            // written.
            asciiStartTrigger.setStartDelay(0);
            // An event that is neither pressed nor released leaves the command's trigger type
            // unset.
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

    @Override
    public RFIDResults setStartTriggerSettings(int antennaEnabled, StartTrigger startTrigger) {
        logger.log(Level.INFO, "SetStartTriggerSettings");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                sendCommand(buildStartTriggerCommand(startTrigger));
                // A null command means only the status of the reply is checked; no settings are
                // read back.
                result = processStatus("SetStartTrigger", (Command) null);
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
                        // Raw value 0 maps to pressed and 1 to released. Other values leave the
                        // handheld event unchanged.
                        if (asciiStopTrigger.getTriggerType().getEnumValue() == 0)
                            stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
                        else if (asciiStopTrigger.getTriggerType().getEnumValue() == 1)
                            stopTrigger.Handheld.setHandheldTriggerEvent(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        stopTrigger.Handheld.setHandheldTriggerTimeout((int) asciiStopTrigger.getStopTimeout());
                    } else if (asciiStopTrigger.getIgnoreHandHeldTrigger()) {
                        // The order of checks decides the type when the reader reports several
                        // stop conditions: inventory count wins over tag count, tag count over
                        // access count, and access count over timeout. If none is enabled, the
                        // type is immediate.
                        if (asciiStopTrigger.getEnableStopOnInventoryCount()) {
                            stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                            // Counts are narrowed to short. A reader value above 32767 wraps, for
                            // example 40000 becomes -25536.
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
     * Each branch writes both the enable and the disable flag of every stop condition as opposite
     * values. Conditions the type does not use get a count of 0. The timeout is enabled for every
     * type except immediate. An unlisted type returns the command with its defaults.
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
            // For the handheld type, the handheld timeout is sent as the stop timeout.
            // getStopTriggerSettings reads it back from the same field.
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
            // For the duration type, the duration is carried in the stop timeout field with no
            // count enabled. This is why reading back a timeout-only setting yields the duration
            // type.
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
            asciiStopTrigger.setStopInventoryCount(stopTrigger.NumAttempts.getN());
            asciiStopTrigger.setDisableStopOnAccessCount(true);
            asciiStopTrigger.setenableStopOnAccessCount(false);
            asciiStopTrigger.setStopAccessCount(0);
        } else if (stopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_ACCESS_N_ATTEMPTS_WITH_TIMEOUT) {
            asciiStopTrigger.setStopOnHandHeldTrigger(false);
            asciiStopTrigger.setIgnoreHandHeldTrigger(true);
            // Tag and inventory counts are disabled here, but their count values are not written.
            asciiStopTrigger.setenableStopOnAccessCount(true);
            asciiStopTrigger.setDisableStopOnAccessCount(false);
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
            // Every condition is disabled and the timeout is 0, so the reader has nothing to wait
            // for.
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

    @Override
    public RFIDResults setStopTriggerSettings(int antennaEnabled, StopTrigger stopTrigger) {
        logger.log(Level.INFO, "SetStopTriggerSettings");
        boolean locked = acquireLock();
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (locked) {
            logError(result, "");
            try {
                // The command is built before the call to sendCommand. An IOException from sending
                // still releases the lock through finally.
                Command_SetStopTrigger asciiStopTrigger = buildStopTriggerCommand(stopTrigger);
                sendCommand(asciiStopTrigger);
                result = processStatus("SetStopTrigger", (Command) null);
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
                // If the read fails, nothing is sent and the read's result is returned.
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // A dpoState other than ENABLE or DISABLE resends the current settings
                    // unchanged.
                    if (dpoState == DYNAMIC_POWER_OPTIMIZATION.DISABLE) {
                        asciiDynamicPower.setEnable(false);
                        asciiDynamicPower.setDisable(true);
                    } else if (dpoState == DYNAMIC_POWER_OPTIMIZATION.ENABLE) {
                        asciiDynamicPower.setDisable(false);
                        asciiDynamicPower.setEnable(true);
                    }
                    sendCommand(asciiDynamicPower);
                    // The final result is the status of the write, which replaces the success of
                    // the read.
                    result = processStatus("SetDynamicPower", (Command) null);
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
                    // If the reader reports neither enable nor disable, dpoState[0] keeps its
                    // previous value while success is still returned.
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
}
