/*
 * Declares, as abstract methods, every operation a reader executor must supply: inventory, access
 * and tag locationing; antenna, trigger, regulatory and pre-filter settings; and connection and
 * event handling. Most methods return an RFIDResults code and take caller-owned objects such as
 * TagStorageSettings or RegulatoryConfig as parameters, so the code, not a return value, tells
 * success from failure. The only state is transport, through which an implementation sends command
 * lines, and nothing here assigns it. ReaderCommands looks up an instance and passes its handle as
 * the id argument, while ReaderEvents forwards transport notifications into onNotification.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.Command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * The reader operations the executor implements. ReaderApi reaches an open reader through this
 * type; the executor sends its commands through transport.
 */
abstract class ReaderBase {

    /**
     * Carries one command line to the reader.
     */
    interface Transport {
        /**
         * Declared to throw IOException, so a failed write reaches the caller of send as an
         * exception rather than as an RFIDResults code.
         */
        void send(String command) throws IOException;
    }

    /**
     * Package-private, not final and with no initializer, so it must be assigned before the first
     * command goes out, since calling send through a null field throws NullPointerException.
     */
    Transport transport;

    /**
     * Protected like stopInventory and stopAccess, so only package code and subclasses reach
     * these, unlike the public tag-locationing pair below.
     */
    protected abstract RFIDResults performInventory(int readerID, AccessRequest accessRequest, AntennaInfo antennaInfo, TriggerInfo triggerInfo);

    protected abstract RFIDResults stopInventory(int readerID);

    protected abstract RFIDResults stopAccess(int readerID);

    public abstract RFIDResults performTagLocationing(int readerID, String targetTag, String targetTagMask, AntennaInfo antennaInfo);

    public abstract RFIDResults stopTagLocationing(int readerID);

    public abstract RFIDResults getTagStorageSettings(TagStorageSettings tagStorageSettings);

    public abstract RFIDResults setTagStorageSettings(int readerID, TagStorageSettings tagStorageSettings);

    public abstract RFIDResults getSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl);

    public abstract RFIDResults setSingulationControl(int readerID, short antennaID, Antennas.SingulationControl singulationControl);

    public abstract RFIDResults getStartTriggerSettings(int antennaEnabled, StartTrigger startTrigger);

    public abstract RFIDResults setStartTriggerSettings(int antennaEnabled, StartTrigger startTrigger);

    public abstract RFIDResults getStopTriggerSettings(int antennaEnabled, StopTrigger stopTrigger);

    public abstract RFIDResults setStopTriggerSettings(int antennaEnabled, StopTrigger stopTrigger);

    public abstract RFIDResults setDpoState(int antennaEnabled, DYNAMIC_POWER_OPTIMIZATION dpoState);

    /**
     * Takes an array rather than a single value, unlike setDpoState, so an implementation can hand
     * the state back through an element.
     */
    public abstract RFIDResults getDpoState(int antennaEnabled, DYNAMIC_POWER_OPTIMIZATION[] dpoState);

    public abstract RFIDResults getDeviceVersionInfo(int rfidDevice, HashMap<String, String> supportedVersionInfo);

    public abstract RFIDResults getDllVersionInfo(DllVersionInfo dllVersionInfo);

    public abstract RFIDResults getAttribute(int rfidDevice, int attNum, AttributeInfo attrInfo);

    public abstract RFIDResults setAttribute(int rfidDevice, SetAttribute setAttribute);

    public abstract RFIDResults changeConfig(int readerDevice, ConfigAction configAction);

    public abstract RFIDResults resetConfigToFactoryDefaults(int readerDevice);

    public abstract RFIDResults setDefaultConfigurations(int rfidDevice, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl antennaControl,TagStorageSettings tagStorageSettings, boolean selectRecords, boolean dynamicPower, SetAttribute[] setAttr);

    public abstract RFIDResults getRegulatoryConfig(int readerDevice, RegulatoryConfig regulatoryConfig);

    public abstract RFIDResults setRegulatoryConfig(int readerDevice, RegulatoryConfig regulatoryConfig);

    public abstract RFIDResults getRegionInfo(int readerDevice, RegionInfo regionInfo);

    public abstract RFIDResults getAntennaConfig(int antennaIndex, short antennaID, Antennas.Config config, Antennas.AntennaRfConfig RfConfig, Antennas.RFMode RfMode);

    public abstract RFIDResults setAntennaConfig(int antennaID, short port, Antennas.Config config, Antennas.AntennaRfConfig RfConfig, Antennas.RFMode RfMode);

    /**
     * Returns an int rather than RFIDResults, as addPreFilters and deletePreFilter do, so this
     * result cannot go to ResultChecker directly; npreFilterIndex is an array, so an
     * implementation can hand an index back through it.
     */
    public abstract int addPreFilter(int antennaId, short source, PreFilterSpec select, int[] npreFilterIndex);

    public abstract int addPreFilters(int antennaId, PreFilterSpec[] selects, Antennas.SingulationControl singulationControl);

    public abstract RFIDResults deleteAllPreFilters(int regionOfOperation);

    public abstract int deletePreFilter(int regionOfOperation, short source, int pIndex);

    public abstract String describeResult(RFIDResults result);

    public abstract RFIDResults getReaderTime(int timeout, ErrorInfo error);

    /**
     * ReaderCommands.purgeTags passes its reader handle as this argument, and getBatchedTags and
     * reset below receive the handle the same way.
     */
    public abstract RFIDResults purgeTags(int antennaInfo);

    public abstract RFIDResults getBatchedTags(int antennaId);

    public abstract RFIDResults getPreFilters(ArrayList preFilterList);

    protected abstract int registerEventNotification(int antennaID, RFID_EVENT_TYPE event_type, int instructionDataLength);

    protected abstract int deregisterEventNotification(int antennaID, RFID_EVENT_TYPE event_type);

    protected abstract RFIDResults updateReaderCapabilities(int antennaID, ReaderCapabilities rc);

    protected abstract RFIDResults getReaderCapabilities(int id, ReaderCapabilities capabilities);

    protected abstract int allocateTag(int id);

    protected abstract RFIDResults deallocateTag(int id, int hTag);

    public abstract RFIDResults getReadTag(int id, TagData tagData, int timeOut, boolean flushQueue);

    /**
     * Fills the caller's tagData array and returns an int; ReaderCommands.getReadTagsEx passes
     * that int straight through and returns 0 itself when no reader is found.
     */
    public abstract int getReadTags(int id, OperationContext[] accessParams, int reportMode, boolean flushQueue, TagData[] tagData);

    /**
     * Returns the tags as an array instead of filling one, and ReaderCommands.getReadTags returns
     * null in place of it when no reader is found.
     */
    protected abstract TagData[] fetchReadTags(int id, OperationContext[] accessParams, int reportMode, boolean flushQueue);

    protected abstract RFIDResults getDeviceStatus(int id, boolean batteryInfo, boolean powerInfo, boolean temperatureInfo);

    protected abstract RFIDResults c1g2AccessOperation(int id, String tagID, AccessOperationParams accessOpParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData, OperationContext startOrStop, int timeout, boolean triggerRead, boolean sendResponses, boolean lastOperation);

    protected abstract RFIDResults performG2V2Authenticate(int id, Gen2v2OperationRequest g2v2OpReq, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo);

    protected abstract RFIDResults performG2V2ReadBuffer(int id, Gen2v2OperationRequest operationRequest, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo);

    protected abstract RFIDResults performG2V2Untraceable(int id, Gen2v2OperationRequest operationRequest, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo);

    protected abstract RFIDResults performG2V2Crypto(int id, Gen2v2OperationRequest operationRequest, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo);

    protected abstract RFIDResults stopAccessSequence(int id);

    public abstract RFIDResults enableFeature(int id, int reserved);

    public abstract RFIDResults setLogLevel(int id, Level level);

    public abstract RFIDResults getUniqueTagReport(int transid, UNIQUE_TAG_REPORT_SETTING[] setting);

    public abstract RFIDResults setTriggerMode(int aTransId, ENUM_TRIGGER_MODE aTriggerMode);

    public abstract RFIDResults setUniqueTagReport(int transid, boolean enable_disable);

    protected abstract RFIDResults addOperation(int aTransID, TagAccess.Sequence.Operation anOperation);

    protected abstract RFIDResults deleteOperation(int aTransID, int anOpSequenceID);

    public abstract RFIDResults connect(String hostName);

    /**
     * Returns void, so, unlike connect and reconnect, it has no way to report a failure as a code.
     */
    public abstract void release();

    public abstract RFIDResults reconnect(String hostName);

    /**
     * A caller waiting here must handle InterruptedException, which the signature lets an
     * implementation throw.
     */
    protected abstract int nextEventType() throws InterruptedException;

    protected abstract RFIDResults getEventData(int result, RFID_EVENT_TYPE eventType, Object eventData);

    protected abstract RFIDResults processStatus(String cmdName, Command c);

    public abstract RFIDResults reset(int readerID);

    /**
     * ReaderEvents.postEvent calls this with the transport action as type and the reader name as
     * message.
     */
    public abstract void onNotification(String type, String message);

    public abstract RFIDResults setCommandTimeout(int readerID, int timeoutinms);
}
