/*
 * Keeps the event side of an RFID reader connection: which notification types are registered with
 * the reader, two background threads that turn reader notifications into listener callbacks, and
 * the data objects handed to those callbacks. Each setter registers or unregisters one event type
 * through ReaderApi and records it in registeredEvents under a handle equal to the type's value;
 * registering also starts the threads. The monitor thread blocks in ReaderApi.waitForNotification,
 * maps the returned handle to its RegisteredEvent and queues it in pendingReads. The read thread
 * takes from that queue, and dispatchEvent fetches the data and notifies every listener.
 * initialize must run before any other call, and stopThreads ends both threads and drops every
 * registration.
 */
package com.zebra.rfid.api3;

import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Contains RFID reader's event handling functions
 */
public class Events
{
    /**
     * Maps an Integer handle, which is the event type's value, to its RegisteredEvent. The monitor
     * thread reads it without a lock while register and unregister change it inside synchronized
     * blocks.
     */
    private Hashtable registeredEvents; // Holds events registered
    /**
     * Hand-off queue from the monitor thread to the read thread. The monitor thread checks
     * contains before putting, so an event that is already waiting is not queued twice.
     */
    private BlockingQueue<RegisteredEvent> pendingReads; // Holds pending reads
    /**
     * Set by stopThreads and cleared by startThreads; both thread loops test it before each wait.
     */
    private boolean stopRequested;
    NotificationsMonitorThread notificationThread; // Thread to monitor event notifications
    ReadDataAndFireEventThread readThread; // Thread for reading data and notifying user (event)
    /**
     * Each Running flag is set by startThreads and cleared by stopThreads or by the thread itself
     * on exit, so startThreads creates a new thread only when the old one is marked gone. Each
     * Stopped flag is set only by the exiting thread and is polled by stopThreads.
     */
    private boolean readThreadRunning;
    private boolean readThreadStopped;
    private boolean notificationThreadRunning;
    private boolean notificationThreadStopped;
    /**
     * Incremented by a successful registerEvent, decremented by unregisterEvent and reset to zero
     * by stopThreads.
     */
    private int eventCount;
    /**
     * Passed to ReaderApi.getReadTag each time fireReadEvents fetches a tag.
     */
    boolean includeTagData;
    private boolean gpiEventSet;
    private boolean bufferFullWarningEventSet;
    private boolean attachTagDataWithReadEventSet;
    private boolean bufferFullEventSet;
    private boolean antennaEventSet;
    private boolean readerExceptionEventSet;
    private boolean inventoryStartEventSet;
    private boolean inventoryStopEventSet;
    private boolean accessStartEventSet;
    private boolean accessStopEventSet;
    private boolean readerDisconnectEventSet;
    private boolean nxpEasAlarmEventSet;
    private boolean tagReadEventSet;
    private boolean handheldEventSet;
    private boolean temperatureAlarmEventSet;
    private boolean operationEndSummaryEventSet;
    private boolean batchModeEventSet;
    private boolean powerEventSet;
    private boolean batteryEventSet;
    /**
     * Shared callback objects: each fire refills the same instance before handing it to the
     * listeners, rather than creating a new one per event.
     */
    RfidReadEvents readEvents;
    RfidStatusEvents statusEvents;
    /**
     * True when the java.vm.vendor system property matches one specific vendor name; checked in
     * the read-event loop.
     */
    private boolean nsiVendorVm;
    LibraryParams reader;
    String hostName;
    /*
     *  Current App Connection State
     */
    ConnectionState connectionState = ConnectionState.DISCONNECTED;
    /**
     * Holds the connection handle for the reader for which this Reader object is created
     */
    int readerHandle;
    /*
     * Store event listeners
     */
    private Vector listeners;

    /**
     * Leaves every field unset; initialize must be called before the object is used, because the
     * map, queue and listener list are created there.
     */
    Events()
    {
    }

    void initialize(LibraryParams readerParams)
    {
        // Resets the thread flags, the registration table, the pending queue and the event-type
        // flags, then creates fresh read and status callback objects and an empty listener list.
        // Calling it again discards any earlier registrations without unregistering them with the
        // reader.
        reader = readerParams;
        readThreadRunning = false;
        readThreadStopped =false;
        notificationThreadRunning = false;
        notificationThreadStopped = false;
        stopRequested = false;
        registeredEvents = new Hashtable();
        pendingReads = new LinkedBlockingQueue<RegisteredEvent>();
        eventCount = 0;
        gpiEventSet = false;
        bufferFullWarningEventSet = false;
        antennaEventSet = false;
        inventoryStartEventSet = false;
        inventoryStopEventSet = false;
        accessStartEventSet = false;
        accessStopEventSet = false;
        readerDisconnectEventSet = false;
        handheldEventSet = false;
        readerExceptionEventSet = false;
        bufferFullEventSet = false;
        nxpEasAlarmEventSet = false;
        attachTagDataWithReadEventSet = false;
        temperatureAlarmEventSet = false;
        operationEndSummaryEventSet = false;
        batchModeEventSet = false;
        powerEventSet = false;
        batteryEventSet = false;
        readEvents = new RfidReadEvents(this) ;
        statusEvents = new RfidStatusEvents(this);
        listeners = new Vector();
        // Reads the VM vendor once here, so the read-event loop does not look it up for every tag.
        if(System.getProperty("java.vm.vendor").compareTo("NSIcom") == 0)
            nsiVendorVm = true;
        else nsiVendorVm = false;

    }

    void shutdown()
    {
        // Threads are stopped and registrations dropped first; the state is then forced to
        // DISCONNECTED whatever dispatchEvent last wrote.
        stopThreads();
        connectionState = ConnectionState.DISCONNECTED;
    }

    /**
     * @return the bufferFullEventSet
     */
    public boolean isBufferFullEventSet() {
        return bufferFullEventSet;
    }

    /**
     * @param b the bufferFullEventSet to set
     */
    public void setBufferFullEvent(boolean b) {
        // Passing true registers the event with the reader and starts the threads; passing false
        // unregisters it. The flag is stored afterwards in both cases, even when the reader call
        // did not succeed. The other setters below follow the same pattern for their own event
        // type.
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.BUFFER_FULL_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.BUFFER_FULL_EVENT);
        }
        this.bufferFullEventSet = b;
    }

    /**
     * @return the tagReadEventSet
     */
    public boolean isTagReadEventSet() {
        return tagReadEventSet;
    }

    /**
     * @param b the tagReadEventSet to set
     */
    public void setTagReadEvent(boolean b) {
        // Registering this type is what leads the dispatcher to fire read events; whether tag data
        // comes with them is controlled separately by setAttachTagDataWithReadEvent.
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.TAG_READ_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.TAG_READ_EVENT);
        }
        this.tagReadEventSet = b;
    }

    /**
     * @return the handheldEventSet
     */
    public boolean isHandheldEventSet() {
        return handheldEventSet;
    }

    /**
     * @param b the handheldEventSet to set
     */
    public void setHandheldEvent(boolean b) {
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
        }
        this.handheldEventSet = b;
    }

    /**
     * @return the readerExceptionEventSet
     */
    public boolean isReaderExceptionEventSet() {
        return readerExceptionEventSet;
    }

    /**
     * @param b the readerExceptionEventSet to set
     */
    public void setReaderExceptionEvent(boolean b) {
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.READER_EXCEPTION_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.READER_EXCEPTION_EVENT);
        }
        this.readerExceptionEventSet = b;
    }

    /**
     * @return the rfidConnectionState
     */
    public ConnectionState getRfidConnectionState() {
        return connectionState;
    }

    /**
     * @param rfidConnectionState the rfidConnectionState to set
     */
    public void setRfidConnectionState(ConnectionState rfidConnectionState) {
        // Only stores the value; the dispatcher also overwrites it when a disconnection event
        // arrives.
        this.connectionState = rfidConnectionState;
    }

    /*
     * set all the registered events again at connected state
     */
    protected Boolean setRfidReConnectionStateEvents()
    {
        // Re-sends every stored registration to the reader under the same handle, for use after a
        // reconnect. Stops at the first call that does not return success and reports false. With
        // no registered events the loop does not run and the result is true.
        boolean result = true;
        //if api fails to send request mark it as failed
        for(Object re : registeredEvents.values())
        {
            // Hashtable.values iterates in no fixed order, so which registrations were re-sent
            // before a failure is unspecified.
            if(RFIDResults.RFID_API_SUCCESS.getValue() !=
                    ReaderApi.registerEventNotification(readerHandle, ((RegisteredEvent) re).eventType,((RegisteredEvent) re).handle)) {
                result = false;
                break;

            }
        }
        return result;
    }

    /**
     * @return the bufferFullWarningEventSet
     */
    public boolean isBufferFullWarningEventSet() {
        return bufferFullWarningEventSet;
    }

    /**
     * @param b the bufferFullWarningEventSet to set
     */
    public void setBufferFullWarningEvent(boolean b) {
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT);
        }
        this.bufferFullWarningEventSet = b;
    }

    /**
     * @return the inventoryStartEventSet
     */
    public boolean isInventoryStartEventSet() {
        return inventoryStartEventSet;
    }

    /**
     * @param b the inventoryStartEventSet to set
     */
    public void setInventoryStartEvent(boolean b) {
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
        }
        this.inventoryStartEventSet = b;
    }

    /**
     * @return the inventoryStopEventSet
     */
    public boolean isInventoryStopEventSet() {
        return inventoryStopEventSet;
    }

    /**
     * @param b the inventoryStopEventSet to set
     */
    public void setInventoryStopEvent(boolean b) {
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
        }
        this.inventoryStopEventSet = b;
    }

    /**
     * @return the temperatureAlarmEventSet
     */
    public boolean isTemperatureAlarmEventSet() {
        return temperatureAlarmEventSet;
    }

    /**
     * @param b the temperatureAlarmEventSet to set
     */
    public void setTemperatureAlarmEvent(boolean b) {
        if (true == b) {
            registerEvent(RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
        }
        this.temperatureAlarmEventSet = b;
    }
    /**
     * @return the readerDisconnectEventSet
     */
    public boolean isReaderDisconnectEventSet() {
        return readerDisconnectEventSet;
    }

    /**
     * @param b the readerDisconnectEventSet to set
     */
    public void setReaderDisconnectEvent(boolean b) {
        if (true ==b) {
            registerEvent(RFID_EVENT_TYPE.DISCONNECTION_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.DISCONNECTION_EVENT);
        }
        this.readerDisconnectEventSet = b;
    }

    /**
     * @return the attachTagDataWithReadEventSet
     */
    public boolean isAttachTagDataWithReadEventSet() {
        return attachTagDataWithReadEventSet;
    }

    /**
     * @param b the attachTagDataWithReadEventSet to set
     */
    public void setAttachTagDataWithReadEvent(boolean b) {
        // Unlike the other setters this makes no reader call; the flag only switches
        // fireReadEvents between fetching tags itself and firing a bare notification.
        this.attachTagDataWithReadEventSet = b;
    }

    /**
     * @return the operationEndSummaryEventSet
     */
    public boolean isOperationEndSummaryEvenSet() {
        return operationEndSummaryEventSet;
    }

    /**
     * @param b the operationEndSummaryEventSet to set
     */
    public void setOperationEndSummaryEvent(boolean b) {
        if (true ==b) {
            registerEvent(RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
        }
        this.operationEndSummaryEventSet = b;
    }
    /**
     * @return the batchModeEventSet
     */
    public boolean isBatchModeEventSet() {
        return batchModeEventSet;
    }

    /**
     * @param b the batchModeEventSet to set
     */
    public void setBatchModeEvent(boolean b) {
        if (true ==b) {
            registerEvent(RFID_EVENT_TYPE.BATCH_MODE_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.BATCH_MODE_EVENT);
        }
        this.batchModeEventSet = b;
    }

    /**
     * @return the powerEventSet
     */
    public boolean isPowerEventSet() {
        return powerEventSet;
    }

    /**
     * @param b the powerEventSet to set
     */
    public void setPowerEvent(boolean b) {
        if (true ==b) {
            registerEvent(RFID_EVENT_TYPE.POWER_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.POWER_EVENT);
        }
        this.powerEventSet = b;
    }

    /**
     * @return batteryEventSet
     */
    public boolean isBatterySet() {
        return batteryEventSet;
    }

    /**
     * @param b the batteryEventSet to set
     */
    public void setBatteryEvent(boolean b) {
        if (true ==b) {
            registerEvent(RFID_EVENT_TYPE.BATTERY_EVENT);
        } else {
            unregisterEvent(RFID_EVENT_TYPE.BATTERY_EVENT);
        }
        this.batteryEventSet = b;
    }

    /**
     * @return the host name
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Adds one registration and makes sure the worker threads are running. Example: a type whose
     * getValue is 5 gets a RegisteredEvent with handle 5, the reader is told to notify on handle
     * 5, and the map gains key 5.
     */
    boolean registerEvent(RFID_EVENT_TYPE eventType)
    {
        // If the event is already registered, return
        if(isEventRegistered(eventType) == true)
        {
            return true;
        }
        RegisteredEvent newEvent = new RegisteredEvent(eventType.getValue());
        // Register the notification with the reader
        if(ReaderApi.registerEventNotification(readerHandle, eventType, newEvent.handle) == RFIDResults.RFID_API_SUCCESS.getValue())
        {
            newEvent.registered = true;
            newEvent.reported = false;
            newEvent.queued = false;
            newEvent.eventType = eventType;
            Integer hKey = new Integer(newEvent.handle);
            // The map update and the counter change share one lock so that stopThreads, which
            // holds the same monitor, cannot clear the table halfway through.
            synchronized (this) {
                registeredEvents.put(hKey, newEvent);
                eventCount++;
            }
        }
        // Safe to repeat: startThreads creates a thread only when its Running flag is false.
        startThreads();
        return true;
    }

    boolean unregisterEvent(RFID_EVENT_TYPE eventType)
    {
        RegisteredEvent newEvent;
        // getEventHandle gives 0 when the type is not in the map, so the lookup below runs with
        // key 0 in that case.
        Integer hKey = new Integer(getEventHandle(eventType));
        newEvent = (RegisteredEvent) registeredEvents.get(hKey);
        // A stored, registered event is unregistered with the reader under its handle, then reset
        // and removed from the map under the lock, and the count drops by one.
        if(newEvent != null && newEvent.registered)
        {
            ReaderApi.unregisterEventNotification(readerHandle, eventType, hKey);
            synchronized (this) {
                newEvent.reset();
                registeredEvents.remove(hKey);
                eventCount--;
            }
        }
        // Not registered locally; unregister with the reader anyway
        else if(newEvent == null && eventType != null){
            // When nothing is stored for the type, the reader is still asked to unregister it,
            // with a null handle. A null eventType skips both branches. The method reports true on
            // every path.
            ReaderApi.unregisterEventNotification(readerHandle, eventType, null);
        }

        return true;
    }

    /**
     * Clears stopRequested first so that newly started threads do not exit at once. Synchronized
     * with stopThreads so the two cannot interleave their flag updates.
     */
    synchronized void startThreads()
    {
        stopRequested = false;
        if(notificationThreadRunning == false)
        {
            notificationThread = new NotificationsMonitorThread();
            notificationThread.start();
            notificationThreadRunning = true;

        }
        if(readThreadRunning == false)
        {
            readThread = new ReadDataAndFireEventThread();
            readThread.start();
            readThreadRunning = true;
        }
    }

    /**
     * Asks both threads to end, waits briefly for each, then drops all registrations locally. It
     * makes no unregister calls to the reader.
     */
    synchronized void stopThreads()
    {
        int waitCount;
        // The Running flags are cleared before the threads are interrupted, so dispatchEvent and
        // the read-tag loop see the stop even before either thread exits.
        stopRequested = true;
        notificationThreadRunning = false;
        notificationThreadStopped = false;
        readThreadRunning = false;
        readThreadStopped = false;
        if(readThread != null)
        {
            readThread.interrupt();
            // Waits at most 10 polls of 5 ms, about 50 ms, for the thread to set
            // readThreadStopped. The method then goes on whether or not the thread has exited.
            waitCount = 10;
            while(readThreadStopped == false && waitCount > 0)
            {
                waitCount--;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if(notificationThread != null)
        {
            notificationThread.interrupt();
            waitCount = 10;
            // Same bounded wait for the monitor thread; if it is still blocked in
            // waitForNotification, the wait simply runs out.
            while(notificationThreadStopped == false && waitCount > 0)
            {
                waitCount--;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each entry is reset, which zeroes its handle, and removed. Entries still held in
        // pendingReads keep those reset objects.
        if(registeredEvents != null){
            Enumeration enumeration = registeredEvents.keys();
            while(enumeration.hasMoreElements())
            {
                Object key = enumeration.nextElement();
                ((RegisteredEvent) registeredEvents.get(key)).reset();
                registeredEvents.remove(key);
            }
        }
        // Set to zero without regard to how many registrations existed, matching the now-empty
        // map.
        eventCount = 0;
    }

    /**
     * Linear scan of the registration table comparing enum identity; the first match wins. An
     * empty table gives false.
     */
    boolean isEventRegistered(RFID_EVENT_TYPE eventType)
    {
        boolean isRegistered = false;
        RegisteredEvent tempEvent;
        Enumeration enumeration = registeredEvents.keys();
        while(enumeration.hasMoreElements())
        {
            Object key = enumeration.nextElement();
            tempEvent = (RegisteredEvent) registeredEvents.get(key);
            if(tempEvent != null && tempEvent.eventType == eventType)
            {
                isRegistered = true;
                break;
            }
        }
        return isRegistered;
    }

    /**
     * Same scan as isEventRegistered but returns the stored handle. Returns 0 when the type is not
     * registered, which callers cannot tell apart from a stored handle of 0.
     */
    int getEventHandle(RFID_EVENT_TYPE eventType)
    {
        int handle = 0;
        RegisteredEvent tempEvent;
        Enumeration enumeration = registeredEvents.keys();
        while(enumeration.hasMoreElements())
        {
            Object key = enumeration.nextElement();
            tempEvent = (RegisteredEvent) registeredEvents.get(key);
            if(tempEvent != null && tempEvent.eventType == eventType)
            {
                handle = tempEvent.handle;
                break;
            }
        }
        return handle;
    }

    /**
     *
     * RFID Event Listener components
     */

    public void addEventsListener(RfidEventsListener statusListener) throws
            InvalidUsageException, OperationFailureException
    {
        // Listeners are kept in the order added and are called in that order. Adding the same
        // listener twice means it is called twice per event.
        if (statusListener != null){
            listeners.add(statusListener);
        } else {
            // A null listener is passed to ResultChecker as a parameter error, which is declared
            // to throw InvalidUsageException or OperationFailureException.
            ResultChecker.checkResult(this.readerHandle, "RfidEventsListener", RFIDResults.RFID_API_PARAM_ERROR, true);
        }
    }

    public void removeEventsListener(RfidEventsListener statusListener) throws
            InvalidUsageException, OperationFailureException
    {
        if (statusListener != null){
            // Vector.remove drops only the first matching entry, so a listener added twice is
            // still called once afterwards.
            listeners.remove(statusListener);
        } else {
            ResultChecker.checkResult(this.readerHandle, "RfidEventsListener", RFIDResults.RFID_API_PARAM_ERROR, true);
        }
    }

    /**
     * Runs on the read thread. Picks the branch from the event type's numeric value and, for most
     * types, drains every pending data record for that type before returning. Values with no case
     * are ignored.
     */
    private void dispatchEvent(Events.RegisteredEvent regEvent)
    {
        RFID_EVENT_TYPE eventType = regEvent.eventType;
        StatusEventData statusEventData;
        // Once stopThreads has cleared the monitor flag, events still in the queue are dropped
        // instead of being reported.
        if(notificationThreadRunning == false) return;
        switch(eventType.getValue()){
            case 0:
                RFID_EVENT_TYPE gpiEvent = RFID_EVENT_TYPE.GPI_EVENT;
                // read until no more events are pending
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.GPI_EVENT);
                    if(ReaderApi.getEventData(readerHandle, gpiEvent, statusEventData.gpiEventData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 1:
                // Read notifications go through fireReadEvents, which decides whether tags are
                // fetched here.
                fireReadEvents();
                break;
            case 2:
                // Types with no payload fire a single status event carrying only the status type.
                statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT);
                fireStatusEvent(statusEventData);
                break;
            case 3:
                RFID_EVENT_TYPE antennaEvent = RFID_EVENT_TYPE.ANTENNA_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.ANTENNA_EVENT);
                    if(ReaderApi.getEventData(readerHandle, antennaEvent, statusEventData.antennaEventData)
                            != RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 4:
                statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.INVENTORY_START_EVENT);
                fireStatusEvent(statusEventData);
                break;
            case 5:
                statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.INVENTORY_STOP_EVENT);
                fireStatusEvent(statusEventData);
                break;
            case 6:
                statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.ACCESS_START_EVENT);
                fireStatusEvent(statusEventData);
                break;
            case 7:
                statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.ACCESS_STOP_EVENT);
                fireStatusEvent(statusEventData);
                break;
            case 8:
                // reader disconnection event
                RFID_EVENT_TYPE disconnectEvent = RFID_EVENT_TYPE.DISCONNECTION_EVENT;
                statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.DISCONNECTION_EVENT);
                // The result of getEventData is not checked here; if nothing was filled,
                // getDisconnectionEvent returns null and none of the branches below matches.
                ReaderApi.getEventData(readerHandle, disconnectEvent, statusEventData.DisconnectionEventData);
                // check for disconnect event type
                DISCONNECTION_EVENT_TYPE disconnectionEvent = statusEventData.DisconnectionEventData.getDisconnectionEvent();
                // check for connection lost event
                if(disconnectionEvent == DISCONNECTION_EVENT_TYPE.CONNECTION_LOST) {
                    connectionState = ConnectionState.CONNECTION_LOST;
                }
                // check for reader exception
                if(disconnectionEvent == DISCONNECTION_EVENT_TYPE.READER_EXCEPTION) {
                    connectionState = ConnectionState.READER_EXCEPTION;
                }
                // check for reader shutdown
                if(disconnectionEvent == DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION) {
                    connectionState = ConnectionState.READER_INITIATED_DISCONNECTION;
                }
                fireStatusEvent(statusEventData);
                break;

            case 9:
                statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.BUFFER_FULL_EVENT);
                fireStatusEvent(statusEventData);
                break;
            case 10:
                RFID_EVENT_TYPE nxpEasAlarmEvent = RFID_EVENT_TYPE.NXP_EAS_ALARM_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.NXP_EAS_ALARM_EVENT);
                    if(ReaderApi.getEventData(readerHandle, nxpEasAlarmEvent, statusEventData.nxpEasAlarmEventData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 11:
                RFID_EVENT_TYPE readerExceptionEvent = RFID_EVENT_TYPE.READER_EXCEPTION_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.READER_EXCEPTION_EVENT);
                    if(ReaderApi.getEventData(readerHandle, readerExceptionEvent, statusEventData.ReaderExceptionEventData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 12:
                RFID_EVENT_TYPE handheldTriggerEvent = RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                    if(ReaderApi.getEventData(readerHandle, handheldTriggerEvent, statusEventData.HandheldTriggerEventData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            // The values jump from 12 to 14, so a value of 13 falls through the switch and nothing
            // is fired.
            case 14:
                RFID_EVENT_TYPE temperatureAlarmEvent = RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                    if(ReaderApi.getEventData(readerHandle, temperatureAlarmEvent, statusEventData.TemperatureAlarmData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 15:
                RFID_EVENT_TYPE summarryEvent = RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
                    if(ReaderApi.getEventData(readerHandle, summarryEvent, statusEventData.OperationEndSummaryData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 16:
                RFID_EVENT_TYPE batchModeEvent = RFID_EVENT_TYPE.BATCH_MODE_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.BATCH_MODE_EVENT);
                    if(ReaderApi.getEventData(readerHandle, batchModeEvent, statusEventData.BatchModeEventData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 17:
                RFID_EVENT_TYPE powerEvent = RFID_EVENT_TYPE.POWER_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.POWER_EVENT);
                    if(ReaderApi.getEventData(readerHandle, powerEvent, statusEventData.PowerData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
            case 18:
                RFID_EVENT_TYPE batteryEvent = RFID_EVENT_TYPE.BATTERY_EVENT;
                do {
                    statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.BATTERY_EVENT);
                    if(ReaderApi.getEventData(readerHandle, batteryEvent, statusEventData.BatteryData) !=
                            RFIDResults.RFID_API_SUCCESS) {
                        break;
                    }
                    fireStatusEvent(statusEventData);
                }while(true);
                break;
        }
    }

    /**
     * Two modes. With attach-tag-data set, tags are pulled from the reader one by one and each is
     * delivered to all listeners inside the shared readEvents. Without it, listeners get one
     * notification with no tag data attached.
     */
    private void fireReadEvents()
    {
        TagData tagData;
        ReadEventData readEventData;
        if(attachTagDataWithReadEventSet == true)
        {
            // With no listeners nothing is fetched, so tags stay with the reader until a listener
            // is added and another notification arrives.
            if(listeners.size() != 0) {
                // A new ReadEventData is built for each tag, but it is stored into the same
                // readEvents object, which is replaced on the next pass.
                do{
                    readEventData = new ReadEventData();
                    tagData = readEventData.tagData;
                    // getReadTag fills tagData in place using the reader's current read settings;
                    // any non-success result, including running out of tags, ends the loop.
                    if (ReaderApi.getReadTag(readerHandle, tagData, reader.getReadSettings(), includeTagData) !=
                            RFIDResults.RFID_API_SUCCESS)
                                break;
                    readEvents.setReadEventData(readEventData);
                    // Listeners are called on the read thread one after another, so a slow
                    // listener delays both the next tag and the next queued event.
                    for(int i = 0; i < listeners.size();i++)
                    {
                        ((RfidEventsListener)listeners.get(i)).eventReadNotify(readEvents);
                    }
                    if (nsiVendorVm)
                    {
                    }
                }while(notificationThreadRunning == true);
            }
        }
        else{
            // The read data is cleared before notifying, so a listener does not see a tag left
            // over from an earlier attach-mode pass.
            readEvents.setReadEventData(null);
            for(int i = 0; i < listeners.size();i++)
            {
                ((RfidEventsListener)listeners.get(i)).eventReadNotify(readEvents);
            }
        }
    }

    private void fireStatusEvent(StatusEventData statusEventData)
    {
        // Every status event reuses the single statusEvents object, so its contents are replaced
        // by the next event.
        statusEvents.setStatusEventData(statusEventData);
        for(int i = 0; i < listeners.size();i++)
            ((RfidEventsListener)listeners.get(i)).eventStatusNotify(statusEvents);
    }

    /**
     * Fetches data on demand rather than through a listener. Only BATCH_MODE_EVENT is read from
     * the reader, and it returns null if that fetch does not succeed. Any other type gets an empty
     * StatusEventData whose status type is left null.
     */
    public StatusEventData GetStatusEventData(RFID_EVENT_TYPE notificationType)
    {
        StatusEventData statusEventData = new StatusEventData();
        if (notificationType == RFID_EVENT_TYPE.BATCH_MODE_EVENT)
        {
            statusEventData.setStatusEventType(STATUS_EVENT_TYPE.BATCH_MODE_EVENT);
            if(ReaderApi.getEventData(readerHandle, notificationType, statusEventData.BatchModeEventData) !=
                    RFIDResults.RFID_API_SUCCESS)
                return null;
        }
        return statusEventData;
    }

    /**
     * Bookkeeping for one registered notification. Its handle is the map key and the value the
     * reader reports back from waitForNotification.
     */
    class RegisteredEvent
    {
        int handle;
        boolean registered;
        boolean reported;
        boolean queued;
        RFID_EVENT_TYPE eventType;

        /**
         * New events start unregistered; registerEvent sets registered only after the reader
         * accepts the notification.
         */
        public RegisteredEvent(int handle) {
            this.handle = handle;
            this.registered = false;
            this.reported = false;
            this.queued = false;
        }

        /**
         * Zeroes the handle and clears all flags, so a reset entry can no longer be matched to its
         * old handle.
         */
        public void reset() {
            if(this.handle != 0)
            {
                this.handle = 0;
            }
            this.registered = false;
            this.reported = false;
            this.queued = false;
        }
    }

    /**
     * Moves reader notifications into pendingReads. It runs until stopRequested is set or it is
     * interrupted, and the blocking wait is the only place it pauses.
     */
    class NotificationsMonitorThread extends Thread
    {
        @Override
        public void run() {
            while(stopRequested == false && (isInterrupted() == false)) {
                try {
                    RegisteredEvent tempEvent;
                    // The returned int is autoboxed to Integer for the lookup, matching the keys
                    // stored by registerEvent. Handles that are not in the map are dropped.
                    int eventHandle = ReaderApi.waitForNotification(); // Blocking Call
                    tempEvent = (RegisteredEvent) registeredEvents.get(eventHandle);
                    // Checking contains before put means a burst of notifications for one event
                    // leaves a single queue entry; dispatchEvent drains all of its data in one
                    // pass.
                    if(tempEvent != null && pendingReads.contains(tempEvent) == false) {
                        pendingReads.put(tempEvent);
                    }
                } catch (InterruptedException e) {
                    Log.d("RFIDAPI3"," NotificationsMonitorThread: InterruptedException" + this);
                    break;
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            // These flags are what stopThreads polls and what lets startThreads create a new
            // thread later.
            notificationThreadRunning = false;
            notificationThreadStopped = true;
            Log.d("RFIDAPI3"," NotificationsMonitorThread: Exited" + this);
        }
    }

    /**
     * Consumer side of pendingReads: takes one event at a time and dispatches it, so all listener
     * callbacks run on this thread in queue order.
     */
    class ReadDataAndFireEventThread extends Thread
    {
        @Override
        public void run() {

            while(stopRequested == false && (isInterrupted() == false)) {
                try {
                    RegisteredEvent tempEvent;
                    // take blocks while the queue is empty; the interrupt sent by stopThreads
                    // wakes it with InterruptedException, which ends the loop.
                    tempEvent = pendingReads.take(); // Blocking call
                    dispatchEvent(tempEvent);
                } catch (InterruptedException e) {
                    Log.d("RFIDAPI3"," ReadDataAndFireEventThread: InterruptedException" + this);
                    break;
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            readThreadRunning = false;
            readThreadStopped = true;
            Log.d("RFIDAPI3"," ReadDataAndFireEventThread: Exited" + this);
        }
    }

    /**
     * Holds one tag per read notification; tagData is filled in place by ReaderApi.getReadTag.
     */
    public class ReadEventData
    {
        public TagData tagData = new TagData();

        ReadEventData()
        {
        }
    }

    /**
     * Carries one status event. eventType says which payload field is meaningful; all the others
     * stay at their defaults.
     */
    public class StatusEventData
    {
        private STATUS_EVENT_TYPE eventType;
        private GpiEventData gpiEventData;
        public BufferFullWarningEventData BufferFullWarningEventData;
        private AntennaEventData antennaEventData;
        public InventoryStartEventData InventoryStartEventData;
        public InventoryStopEventData InventoryStopEventData;
        private AccessStartEventData accessStartEventData;
        private AccessStopEventData accessStopEventData;
        public DisconnectionEventData DisconnectionEventData;
        private NxpEasAlarmEventData nxpEasAlarmEventData;
        public ReaderExceptionEventData ReaderExceptionEventData;
        public HandheldTriggerEventData HandheldTriggerEventData;
        public TemperatureAlarmData TemperatureAlarmData;
        public OperationEndSummaryData OperationEndSummaryData;
        public BatchModeEventData BatchModeEventData;
        public PowerData PowerData;
        public BatteryData BatteryData;

        StatusEventData()
        {
            // Every payload object is created up front so that ReaderApi.getEventData can fill
            // whichever one matches the event, and a listener reading a payload field never finds
            // it null.
            gpiEventData          = new GpiEventData();
            BufferFullWarningEventData  = new BufferFullWarningEventData();
            antennaEventData      = new AntennaEventData();
            InventoryStartEventData    = new InventoryStartEventData();
            InventoryStopEventData     = new InventoryStopEventData();
            accessStartEventData  = new AccessStartEventData();
            accessStopEventData   = new AccessStopEventData();
            DisconnectionEventData = new DisconnectionEventData();
            nxpEasAlarmEventData  = new NxpEasAlarmEventData();
            ReaderExceptionEventData  = new ReaderExceptionEventData();
            HandheldTriggerEventData = new HandheldTriggerEventData();
            TemperatureAlarmData = new TemperatureAlarmData();
            OperationEndSummaryData = new OperationEndSummaryData();
            BatchModeEventData = new BatchModeEventData();
            PowerData   = new PowerData();
            BatteryData = new BatteryData();

        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return eventType;
        }

        public void setStatusEventType(STATUS_EVENT_TYPE eventType) {
            this.eventType = eventType;
        }
    }

    public class InventoryStartEventData
    {
        InventoryStartEventData()
        {

        }
    }

    public class InventoryStopEventData
    {
        InventoryStopEventData()
        {

        }
    }

    private class AccessStartEventData
    {
        AccessStartEventData()
        {

        }
    }

    private class AccessStopEventData
    {
        AccessStopEventData()
        {

        }
    }

    public class DisconnectionEventData {
        DisconnectionEvent disconnectionEvent;
        DisconnectionEventData()
        {

        }

        /**
         * Returns null until setDisconnectionInfo has supplied an event, which dispatchEvent
         * relies on to match no known kind.
         */
        public DISCONNECTION_EVENT_TYPE getDisconnectionEvent() {
            return disconnectionEvent != null ? disconnectionEvent.eventType : null;
        }

        void setDisconnectionInfo (DisconnectionEvent disconnectionEvent) {
            this.disconnectionEvent = disconnectionEvent;
        }
    }
    /*
     * Temperature Alarm Event data
     */
    public class TemperatureAlarmData {
        TEMPERATURE_SOURCE temperatureSource;
        ALARM_LEVEL alarmLevel;
        short currentTemperature;
        String cause;
        int ambientTemp;
        int paTemp;

        TemperatureAlarmData() {
        }
        /**
         * Filled in two steps: the source, level and reading come from here, and cause and the two
         * extra readings come from setAlarmDetails. Fields not set keep their defaults.
         */
        void setTemperatureInfo(TEMPERATURE_SOURCE temperatureSource, ALARM_LEVEL alarmLevel, short currentTemperature) {
            this.temperatureSource = temperatureSource;
            this.alarmLevel = alarmLevel;
            this.currentTemperature = currentTemperature;
        }
        void setAlarmDetails(String cause, int ambientTemp, int paTemp) {
            this.cause = cause;
            this.ambientTemp = ambientTemp;
            this.paTemp = paTemp;
        }
        public TEMPERATURE_SOURCE getTemperatureSource() {
            return temperatureSource;
        }
        public ALARM_LEVEL getAlarmLevel() {
            return alarmLevel;
        }
        /**
         * The short reading is widened to int for callers.
         */
        public int getCurrentTemperature() {
            return currentTemperature;
        }
        public String getCause() {
            return cause;
        }
        public  int getAmbientTemp() {
            return ambientTemp;
        }
        public int getPATemp() {
            return paTemp;
        }
    }
    /*
     * Antenna Event data
     */
    class AntennaEventData{
        int antennaPort;
        AntennaEventState antennaState;

        /**
         * Filled by the reader call in dispatchEvent; this class has no getters, so listeners
         * cannot read these fields through it.
         */
        void setAntennaState(int antennaPort, AntennaEventState state) {
            this.antennaPort = antennaPort;
            this.antennaState = state;
        }
    }

    /*
     * GPI Event data
     */
    class GpiEventData{
        int gpiPort;
        boolean gpiState;

        /**
         * Port number and on/off state for one GPI change, written in place by the reader call.
         */
        void setGpiState(int port, boolean state) {
            this.gpiPort = port;
            this.gpiState = state;
        }
    }

    public class BufferFullWarningEventData
    {
        BufferFullWarningEventData()
        {

        }
    }

    class NxpEasAlarmEventData
    {
        String alarmCause;
        short alarmCode;

        /**
         * Cause text and code of one alarm, written by the reader call; the class exposes no
         * getters.
         */
        void setNxpEasAlarmInfo(String cause, short code)
        {
            this.alarmCause = cause;
            this.alarmCode = code;
        }
    }
    /*
     *  HANDHELD TRIGGER EVENT DATA
     */
    public  class HandheldTriggerEventData {
        HANDHELD_TRIGGER_EVENT_TYPE handheldEventType;
        HandheldTriggerEventData() {
        }
        /**
         * Set by the reader call; getHandheldEvent returns null until then.
         */
        void setHandheldEventType(HANDHELD_TRIGGER_EVENT_TYPE handheldEventType) {
            this.handheldEventType = handheldEventType;
        }
        /**
         * @return the handheldEvent
         */
        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return handheldEventType;
        }
    }
    /*
     *  READER EXCEPTION EVENT DATA
     */
    public class ReaderExceptionEventData {
        ReaderExceptionInfo exceptionInfo;
        ReaderExceptionEventData() {
        }
        /**
         * Both getters read through exceptionInfo, so setExceptionInfo must have been called first
         * or a NullPointerException is thrown.
         */
        public String getReaderExceptionEventInfo() {
            return exceptionInfo.info;
        }
        public READER_EXCEPTION_EVENT_TYPE getReaderExceptionEventType() {
            return exceptionInfo.eventType;
        }
        void setExceptionInfo(ReaderExceptionInfo exceptionInfo) {
            this.exceptionInfo = exceptionInfo;
        }
    }
    /*
     * Batch Mode Event data
     */
    public class BatchModeEventData{
        BATCH_MODE batchMode;
        /**
         * Defaults to false so get_RepeatTrigger does not return null before setBatchModeInfo
         * runs; a null passed to that setter replaces it.
         */
        Boolean repeatTrigger = false;

        BatchModeEventData(){
        }
        void setBatchModeInfo(BATCH_MODE batchMode, Boolean repeatTriggeer) {
            this.batchMode = batchMode;
            this.repeatTrigger = repeatTriggeer;
        }
        public BATCH_MODE get_BatchMode(){return batchMode;}
        public Boolean get_RepeatTrigger() {return repeatTrigger;}
    }
    /*
     * Operation End Summary Event data
     */
    public class OperationEndSummaryData{
        long totalTimeuS;
        int  totalTags;
        int  totalRounds;

        OperationEndSummaryData(){
        }
        /**
         * All three totals are written together by the reader call; before that the getters return
         * 0.
         */
        void setSummaryInfo(long totalTimeuS,  int totalTags, int totalRounds ) {
            this.totalTimeuS = totalTimeuS;
            this.totalTags = totalTags;
            this.totalRounds = totalRounds;
        }
        public long getTotalTimeuS() {
            return totalTimeuS;
        }
        public int getTotalTags() {
            return totalTags;
        }
        public int getTotalRounds() {
            return totalRounds;
        }
    }
    /*
     * Power Event data
     */
    public class PowerData{
        String cause;
        float voltage;
        float current;
        float power;

        PowerData() {
        }
        /**
         * The first argument is stored as cause, so getCause returns what was passed as source.
         */
        void setPowerStatus(String source, float voltage, float current, float power) {
            this.cause   = source;
            this.voltage = voltage;
            this.current = current;
            this.power   = power;
        }
        public String getCause() {
            return cause;
        }
        public float getVoltage() {
            return voltage;
        }
        public float getCurrent() {
            return current;
        }
        public float getPower() {
            return power;
        }
    }
    /*
     * Battery Event data
     */
    public class BatteryData{
        String cause;
        int level;
        boolean charging;

        BatteryData() {
        }
        /**
         * Written by the reader call; level and charging keep 0 and false until it runs.
         */
        void setBatteryStatus(String cause, int level, boolean charging) {
            this.cause    = cause;
            this.level    = level;
            this.charging = charging;
        }
        public String getCause() {
            return cause;
        }
        public int getLevel() {
            return level;
        }
        public boolean getCharging() {
            return charging;
        }
    }
}
