/*
 * The constructor starts a daemon thread that blocks on the output queue, hands each text chunk to
 * ASCIIProcessor.parseResponses, and calls route for every message until stop is called. Which
 * queue a tag report goes to depends on AccessCommandExecutor's static flags at the moment it is
 * routed. Data replies such as capabilities, versions and link profiles are stored in maps and
 * lists that the executor reads later. The static fields are shared by every instance, so
 * capabilities and link profiles collected through one connection remain for the next.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_AttributeInfo;
import com.zebra.ASCII_SDK.Response_Generic;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;
import com.zebra.ASCII_SDK.Response_Status;
import com.zebra.ASCII_SDK.Response_SupportedLinkProfiles;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.ASCII_SDK.Response_TagProximityPercent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Routes the reader's replies. A daemon thread takes the text the transport hands to the output
 * queue, parses it line by line and puts each reply where the executor waits for it: statuses and
 * configuration echoes on the message queue (after storing the data replies that precede them),
 * tag reports on the response queues while an access runs and on the tag queue otherwise,
 * notifications on the event queue as an event type followed by its payload.
 */
class AccessOperationConfig {
    /**
     * Volatile because the router thread writes it and other threads read it; a batch-mode status
     * sets it and an inventorystop notification clears it.
     */
    static volatile boolean batchModeInProgress = false;
    static BlockingQueue<Object> reportConfigQueue = new LinkedBlockingQueue<Object>();
    /**
     * Merged with putAll and never cleared here, so keys from earlier replies survive, and a
     * repeated key takes the newest value.
     */
    static HashMap<String, String> capabilityValues = new HashMap<String, String>();
    /**
     * Rows are appended and never removed here, so a second link-profile reply adds its rows after
     * the first set.
     */
    static ArrayList<Response_SupportedLinkProfiles> supportedLinkProfiles = new ArrayList<Response_SupportedLinkProfiles>();

    // The executor reads the capabilities and link profiles under these names too; they are the
    // same objects.
    HashMap<String, String> readerCapabilities = capabilityValues;
    HashMap<String, String> capabilityInfo = capabilityValues;
    ArrayList<Response_SupportedLinkProfiles> linkProfiles = supportedLinkProfiles;
    HashMap<String, String> versionInfo = new HashMap<String, String>();
    HashMap<String, String> supportedRegions = new HashMap<String, String>();
    Response_AttributeInfo attributeInfo;
    Response_RegulatoryConfig regulatoryConfig;
    /**
     * Set true by inventorystart and false by inventorystop.
     */
    boolean inventoryRunning;

    private final BlockingQueue<IMsg> messageQueue;
    private final BlockingQueue<Object> eventQueue;
    private final BlockingQueue<ResponseMsg> tagQueue;
    private final Thread router;
    /**
     * Volatile so the router loop sees the write made by stop.
     */
    private volatile boolean stopped;

    AccessOperationConfig(final BlockingQueue<String> out, BlockingQueue<IMsg> messageQueue, BlockingQueue<Object> eventQueue,
                          BlockingQueue<ResponseMsg> tagQueue) {
        this.messageQueue = messageQueue;
        this.eventQueue = eventQueue;
        this.tagQueue = tagQueue;
        router = new Thread("RFIDAPI3 reply router") {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // One take can yield several messages, and all of them are routed in order
                        // before the next take.
                        for (IMsg msg : ASCIIProcessor.parseResponses(out.take()))
                            route(msg);
                    } catch (InterruptedException e) {
                        break;
                    } catch (RuntimeException e) {
                        AccessCommandExecutor.logger.warning("Unreadable reply: " + e);
                    }
                }
            }
        };
        // Daemon, so the router never keeps the JVM alive on its own.
        router.setDaemon(true);
        router.start();
    }

    /**
     * Stops the router thread; called when the reader is disconnected.
     */
    void stop() {
        // Setting stopped ends the loop at its next check; the interrupt wakes a take that is
        // blocked waiting.
        stopped = true;
        router.interrupt();
    }

    void route(IMsg msg) {
        if (msg instanceof Command) {
            messageQueue.offer(msg);
        } else if (msg instanceof Response_Status) {
            // The batch flag is set before the status is queued, so a thread that takes this
            // status already sees batchModeInProgress as true.
            if ("Inventory Started in Batch Mode".equalsIgnoreCase(((Response_Status) msg).Status))
                batchModeInProgress = true;
            messageQueue.offer(msg);
        } else if (msg instanceof Response_AttributeInfo) {
            // Each new reply replaces the stored one, so only the latest is kept.
            attributeInfo = (Response_AttributeInfo) msg;
        } else if (msg instanceof Response_RegulatoryConfig) {
            regulatoryConfig = (Response_RegulatoryConfig) msg;
        } else if (msg instanceof Response_SupportedLinkProfiles) {
            supportedLinkProfiles.add((Response_SupportedLinkProfiles) msg);
        } else if (msg instanceof Response_TagData) {
            // An abort in progress wins over every other flag; otherwise any active access sends
            // the report to responseQueue, and only when all flags are clear does it become a tag
            // read.
            if (AccessCommandExecutor.aborted) {
                AccessCommandExecutor.asyncResponseQueue.offer((ResponseMsg) msg);
            } else if (AccessCommandExecutor.started || AccessCommandExecutor.lockActive || AccessCommandExecutor.accessActive
                    || AccessCommandExecutor.blockEraseActive || AccessCommandExecutor.accessing || AccessCommandExecutor.blockPermalockActive) {
                AccessCommandExecutor.responseQueue.offer((ResponseMsg) msg);
            } else {
                addTag((ResponseMsg) msg);
            }
        } else if (msg instanceof Response_TagProximityPercent) {
            // Locate reports ignore the executor flags and always go to the tag queue.
            addTag((ResponseMsg) msg);
        } else if (msg instanceof Response_Generic) {
            routeGeneric((Response_Generic) msg);
        }
    }

    private void addTag(ResponseMsg tag) {
        // The event is queued only when the tag was accepted, so a full bounded tag queue drops
        // the tag and its TAG_READ_EVENT together.
        if (tagQueue.offer(tag))
            eventQueue.offer(RFID_EVENT_TYPE.TAG_READ_EVENT);
    }

    private void routeGeneric(Response_Generic msg) {
        Map<String, String> v = msg.Values;
        // Names are matched ignoring case; any other name, or a notification with no Head, is
        // dropped silently.
        if ("Capabilities".equalsIgnoreCase(msg.Name)) {
            capabilityValues.putAll(v);
        } else if ("Version".equalsIgnoreCase(msg.Name)) {
            versionInfo.putAll(v);
        } else if ("SupportedRegions".equalsIgnoreCase(msg.Name)) {
            supportedRegions.putAll(v);
        } else if ("Notification".equalsIgnoreCase(msg.Name) && msg.Head != null) {
            notification(msg.Head, v);
        }
    }

    /**
     * Queues the event type, then its payload in the order nextEventType takes it.
     */
    private void notification(String event, Map<String, String> v) {
        switch (event.toLowerCase()) {
            case "triggerevent":
                eventQueue.offer(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                // Only the exact text "0" means press; "1", any other value or a missing
                // TriggerValue is taken as release.
                eventQueue.offer("0".equals(v.get("TriggerValue")) ? ENUM_TRIGGER_ID.TRIGGER_PRESS : ENUM_TRIGGER_ID.TRIGGER_RELEASE);
                break;
            case "inventorystart":
                inventoryRunning = true;
                eventQueue.offer(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
                break;
            case "inventorystop":
                inventoryRunning = false;
                batchModeInProgress = false;
                eventQueue.offer(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
                break;
            case "batchmode":
                eventQueue.offer(RFID_EVENT_TYPE.BATCH_MODE_EVENT);
                // A missing or non-numeric RepeatTrigger makes Integer.valueOf throw
                // NumberFormatException, which the router loop logs.
                eventQueue.offer(Integer.valueOf(v.get("RepeatTrigger")));
                break;
            case "operendsummary":
                eventQueue.offer(RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
                eventQueue.offer(Integer.valueOf(v.get("TotalRounds")));
                eventQueue.offer(Integer.valueOf(v.get("TotalTags")));
                // TotalTimeuS is read as a Long, so microsecond totals beyond the int range still
                // fit.
                eventQueue.offer(Long.valueOf(v.get("TotalTimeuS")));
                break;
            case "power":
                eventQueue.offer(RFID_EVENT_TYPE.POWER_EVENT);
                // Cause is queued as raw text; a missing Cause is null, which BlockingQueue.offer
                // rejects with NullPointerException.
                eventQueue.offer(v.get("Cause"));
                eventQueue.offer(Float.valueOf(v.get("Voltage")));
                eventQueue.offer(Float.valueOf(v.get("Current")));
                eventQueue.offer(Float.valueOf(v.get("Power")));
                break;
            case "battery":
                eventQueue.offer(RFID_EVENT_TYPE.BATTERY_EVENT);
                eventQueue.offer(v.get("Cause"));
                eventQueue.offer(Integer.valueOf(v.get("Level")));
                // Boolean.valueOf is true only for "true" in any case, and a missing Charging
                // gives false instead of throwing.
                eventQueue.offer(Boolean.valueOf(v.get("Charging")));
                break;
            case "temperature":
                eventQueue.offer(RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                eventQueue.offer(v.get("Cause"));
                eventQueue.offer(Integer.valueOf(v.get("AmbientTemp")));
                eventQueue.offer(Integer.valueOf(v.get("PATemp")));
                break;
            // Unknown event names queue nothing, not even the event type.
            default:
                break;
        }
    }
}
