/*
 * Tests the RFID reader API end to end against a SimulatedReader behind an RFIDService that
 * Robolectric binds. The @Before method builds a two-tag simulator with capabilities and registers
 * the service under the component the API binds to; each test then connects and drives reader
 * operations. Calls that bind or wait run on one worker thread through onWorker, which keeps
 * idling the main looper so the binding and posted callbacks complete while the worker blocks.
 * Results are read back through the API or directly from the simulator's tags and its received
 * command log.
 */
package com.zebra.rfid.api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.os.Looper;

import com.zebra.rfid.rfidmanager.RFIDService;
import com.zebra.rfid.rfidmanager.SimulatedReader;
import mono.com.zebra.rfid.api3.RfidEventsListenerImplementor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RFIDReaderTest {
    /**
     * A single thread, so worker jobs run one at a time in submission order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private SimulatedReader sim;
    private RFIDService service;
    private RFIDReader reader;

    @Before
    public void setUp() {
        // Clears the static call log the mono peer writes to, which
        // readAndStatusEventsReachTheMonoPeer counts.
        mono.android.Runtime.calls.clear();
        sim = new SimulatedReader();
        // The first tag reads at -40 and the second at -55; only the first gets user memory data.
        sim.tags.add(new SimulatedReader.Tag("E20000000000000000000001", -40));
        sim.tags.add(new SimulatedReader.Tag("E20000000000000000000002", -55));
        sim.tags.get(0).user = "1111222233334444";
        sim.capabilities.put("MODEL_NAME", "SIM");
        sim.capabilities.put("MIN_POWER", "0");
        sim.capabilities.put("MAX_POWER", "300");
        sim.capabilities.put("POWER_STEPS", "10");
        // SIM1 is the reader name the API lists and connects to.
        service = new RFIDService("SIM1", sim);
        // Binding to this component hands back the service instance directly.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.zebra.rfid.rfidmanager", "com.zebra.rfid.rfidmanager.RFIDService"), service);
        new Readers(RuntimeEnvironment.getApplication());
        // The reader is built for SIM1 with a null password.
        reader = new RFIDReader("SIM1", null);
    }

    @After
    public void tearDown() throws Exception {
        // disconnect goes through onWorker like connect, so the looper keeps turning while it
        // runs.
        onWorker(() -> {
            reader.disconnect();
            return null;
        });
        worker.shutdownNow();
    }

    /** Runs on a worker thread while the main looper delivers the service binding. */
    private <T> T onWorker(Callable<T> job) throws Exception {
        Future<T> f = worker.submit(job);
        // Busy-waits with 5 ms sleeps and idles the main looper each turn. f.get rethrows a job's
        // exception wrapped in ExecutionException, which the connect-failure tests unwrap.
        while (!f.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return f.get();
    }

    private void connect() throws Exception {
        onWorker(() -> {
            reader.connect();
            return null;
        });
    }

    /** An access filter on 16 bits of the EPC bank at the bit offset. */
    private static AccessFilter epcFilter(byte[] pattern, int bitOffset) {
        AccessFilter filter = new AccessFilter();
        filter.TagPatternA.setTagPattern(pattern);
        // A mask of FF FF with a 16-bit count compares both pattern bytes exactly.
        filter.TagPatternA.setTagMask(new byte[]{(byte) 0xFF, (byte) 0xFF});
        filter.TagPatternA.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
        filter.TagPatternA.setBitOffset(bitOffset);
        filter.TagPatternA.setTagPatternBitCount(16);
        return filter;
    }

    /** On the worker: what getReadTags gives, until the expected number of tags or a second has passed. */
    private List<TagData> reads(int expected) throws Exception {
        List<TagData> got = new ArrayList<TagData>();
        // Up to 100 polls at 10 ms, stopping early once the expected number is reached; on timeout
        // it may return fewer. Null entries and entries without an ID are skipped.
        for (int i = 0; i < 100 && got.size() < expected; i++) {
            TagData[] tags = reader.Actions.getReadTags(10);
            if (tags != null)
                for (TagData t : tags)
                    if (t != null && t.getTagID() != null)
                        got.add(t);
            Thread.sleep(10);
        }
        return got;
    }

    /** On the worker: runs an inventory and returns the tags read as "ID RSSI" entries. */
    private List<String> inventory(int expected) throws Exception {
        // Starts an inventory, gathers what reads collects, then stops, giving one
        // ID-and-peak-RSSI entry per tag.
        reader.Actions.Inventory.perform();
        List<String> ids = new ArrayList<String>();
        for (TagData t : reads(expected))
            ids.add(t.getTagID() + " " + t.getPeakRSSI());
        reader.Actions.Inventory.stop();
        return ids;
    }

    @Test
    public void deviceCheckLooksForTheRfidService() throws Exception {
        // Without an "rfid" system service the device is not reported as RFID.
        assertEquals(false, API3Utils.isDeviceRFID());
        // After Readers is built with a context that offers an "rfid" service, the same check
        // reports true.
        new Readers(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                return "rfid".equals(name) ? new Object() : super.getSystemService(name);
            }
        });
        assertEquals(true, API3Utils.isDeviceRFID());
    }

    @Test
    public void connectHandshakeAndCapabilities() throws Exception {
        sim.regions.put("USA", "United States");
        sim.regions.put("EU", "Europe");
        sim.channels.put("USA", "1 5 9");
        sim.channels.put("EU", "4 7");
        // getAvailableReaders binds the service, so it runs on the worker; only SIM1 is listed.
        assertEquals(1, onWorker(() -> new Readers(RuntimeEnvironment.getApplication()).getAvailableReaders()).size());
        connect();
        List<String> sent = sim.received;
        // Connecting sends connect, then abort, then protocolconfig, in that order.
        assertTrue(sent.get(0), sent.get(0).startsWith("connect"));
        assertEquals("abort", sent.get(1));
        assertTrue(sent.get(2).startsWith("protocolconfig"));
        ReaderCapabilities caps = reader.Config.getReaderCapabilities();
        // The size of the power level table and its entry at index 30 are pinned as derived from
        // MIN_POWER, MAX_POWER and POWER_STEPS.
        assertEquals(301, caps.getTransmitPowerLevels().length);
        assertEquals(300, caps.getTransmitPowerLevels()[30]);
        assertEquals("SIM", caps.getModelName());
        assertEquals(1, caps.getNumAntennas());
        // getRegionInfo fills each RegionInfo by asking the simulator, so it runs on the worker.
        List<String> regions = onWorker(() -> {
            List<String> list = new ArrayList<String>();
            for (RegionInfo info : caps.SupportedRegions.getRegionInfoList()) {
                reader.Config.getRegionInfo(info);
                list.add(info.getRegionCode() + " " + info.getRegionName() + " " + info.getHoppingConfigurable() + " "
                        + java.util.Arrays.toString(info.getSupportedChannels()));
            }
            return list;
        });
        // EU is listed before USA even though USA was put in first. The channel strings "4 7" and
        // "1 5 9" become arrays, and hopping is configurable.
        assertEquals("[EU Europe true [4, 7], USA United States true [1, 5, 9]]", regions.toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        sim.password = "secret";
        // A password other than the simulator's must make the connect fail.
        reader = new RFIDReader("SIM1", "other");
        try {
            connect();
            fail();
        } catch (java.util.concurrent.ExecutionException e) {
            // onWorker wraps the OperationFailureException in an ExecutionException, so the cause
            // carries the result.
            assertEquals(RFIDResults.RFID_CONNECTION_PASSWORD_ERROR, ((OperationFailureException) e.getCause()).getResults());
        }
    }

    @Test
    public void refusedServiceBindFailsTheConnect() throws Exception {
        // bindService for that action fails, and connect reports that there is no connection.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IRFIDDeviceInterface.class.getName());
        try {
            connect();
            fail();
        } catch (java.util.concurrent.ExecutionException e) {
            assertEquals(RFIDResults.RFID_COMM_NO_CONNECTION, ((OperationFailureException) e.getCause()).getResults());
        }
    }

    @Test
    public void reconnectNeedsTheRegionSet() throws Exception {
        connect();
        onWorker(() -> {
            try {
                // Reconnecting right after a plain connect fails until a region is configured.
                reader.reconnect();
                fail();
            } catch (OperationFailureException e) {
                assertEquals(RFIDResults.RFID_READER_REGION_NOT_CONFIGURED, e.getResults());
            }
            RegulatoryConfig reg = new RegulatoryConfig();
            reg.setRegion("USA");
            reg.setEnabledChannels(new String[]{"1"});
            // Setting region USA with channel 1 lets the next reconnect succeed.
            reader.Config.setRegulatoryConfig(reg);
            reader.reconnect();
            return null;
        });
        int connects = 0;
        for (String line : sim.received)
            connects += line.startsWith("connect") ? 1 : 0;
        // There are three connect lines in total: the first connect and the two reconnect
        // attempts.
        assertEquals(3, connects);
    }

    @Test
    public void inventoryTagsReachGetReadTags() throws Exception {
        connect();
        onWorker(() -> {
            // Tags arrive in simulator order with their RSSI.
            assertEquals("[E20000000000000000000001 -40, E20000000000000000000002 -55]", inventory(2).toString());
            StopTrigger stop = new StopTrigger();
            // This trigger stops after one tag is observed or after 5000, whichever comes first.
            stop.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
            stop.TagObservation.setN((short) 1);
            stop.TagObservation.setTimeout(5000);
            reader.Config.setStopTrigger(stop);
            reader.Actions.Inventory.perform();
            Thread.sleep(100);
            // No stop call is made; the trigger ended the inventory, so the read result is one
            // tag, the first.
            TagDataArray got = reader.Actions.getReadTagsEx(10);
            assertEquals(1, got.getReadResult());
            assertEquals("E20000000000000000000001", got.getTags()[0].getTagID());
            // Antenna 1, the simulator's only antenna.
            assertEquals(1, got.getTags()[0].getAntennaID());
            return null;
        });
    }

    @Test
    public void readWaitAndWriteWaitUseTheTagMemory() throws Exception {
        connect();
        TagData read = onWorker(() -> {
            TagAccess ta = reader.Actions.TagAccess;
            reader.Config.setAccessOperationWaitTimeout(500);
            TagAccess.WriteAccessParams write = ta.new WriteAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 4, 1, 0,
                    new byte[]{(byte) 0xAB, (byte) 0xCD});
            write.setWriteRetries(1);
            ta.writeWait("E20000000000000000000001", write, null, null);
            ta.blockEraseWait("E20000000000000000000001", ta.new BlockEraseAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 6, 2, 0), null, null);
            // The mask 80 00 sets only the first bit, so block 0 is permalocked, and the result
            // echoes 8000.
            TagData state = ta.blockPermalockWait("E20000000000000000000001", ta.new BlockPermalockAccessParams(
                    MEMORY_BANK.MEMORY_BANK_USER, true, 0, 2, 0, 16, new byte[]{(byte) 0x80, 0}), null);
            assertEquals("8000", state.blockPermaLockResult);
            TagAccess.WriteAccessParams block = ta.new WriteAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 0, 1, 0,
                    new byte[]{(byte) 0xBE, (byte) 0xEF});
            block.setWriteRetries(1);
            try {
                // A block write at offset 0 hits the permalocked block and fails; at offset 1 it
                // succeeds.
                ta.blockWriteWait("E20000000000000000000001", block, null, null);
                fail();
            } catch (OperationFailureException e) {
                assertEquals(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, e.getResults());
            }
            block.setOffset(1);
            ta.blockWriteWait("E20000000000000000000001", block, null, null);
            return ta.readWait("E20000000000000000000001", ta.new ReadAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 0, 8, 0), null);
        });
        // Tracing the final read: 1111 is untouched under the permalock, BEEF comes from the block
        // write, ABCD from the write, and 0000 from the erase that cleared 4444.
        assertEquals("1111BEEFABCD0000", read.getMemoryBankData());
        assertEquals(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ, read.getOpCode());
        assertEquals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS, read.getOpStatus());
        assertEquals(MEMORY_BANK.MEMORY_BANK_USER, read.getMemoryBank());
    }

    @Test
    public void lockBlocksWritesAndKillRemovesTheTag() throws Exception {
        SimulatedReader.Tag first = sim.tags.get(0);
        // In the reserved bank the kill password is 0000AAAA and the access password 00001234,
        // matching the 0x1234 and 0xAAAA used below.
        first.reserved = "0000AAAA00001234";
        connect();
        onWorker(() -> {
            TagAccess ta = reader.Actions.TagAccess;
            reader.Config.setAccessOperationWaitTimeout(500);
            TagAccess.LockAccessParams lock = ta.new LockAccessParams();
            lock.setAccessPassword(0x1234);
            // Locking user memory with the right access password makes later user writes fail.
            lock.setLockPrivilege(LOCK_DATA_FIELD.LOCK_USER_MEMORY, LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE);
            ta.lockWait("E20000000000000000000001", lock, null);
            TagAccess.WriteAccessParams write = ta.new WriteAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 0, 1, 0, new byte[]{1, 2});
            write.setWriteRetries(1);
            try {
                ta.writeWait("E20000000000000000000001", write, null, null);
                fail();
            } catch (OperationFailureException e) {
                assertEquals(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, e.getResults());
            }
            try {
                // Recommissioning with 0x1111, which is not the kill password, is refused.
                ta.recommisionWait("E20000000000000000000001", ta.new RecommisionAccessParams(0x1111, RecommisionOpCode.NONE), null);
                fail();
            } catch (OperationFailureException e) {
                assertEquals(RFIDResults.RFID_ACCESS_TAG_KILL_FAILED, e.getResults());
            }
            ta.recommisionWait("E20000000000000000000001", ta.new RecommisionAccessParams(0xAAAA, RecommisionOpCode.NONE), null);
            // With the kill password 0xAAAA, recommission succeeds and kill removes the tag from
            // the simulator.
            ta.killWait("E20000000000000000000001", ta.new KillAccessParams(0xAAAA), null);
            return null;
        });
        // User memory keeps its original data, so the locked write changed nothing.
        assertEquals("1111222233334444", first.user);
        // The exact command text pins the wire format: the password in hex, opcode 0 and
        // criteriaindex 1.
        assertTrue(sim.received.contains("recommission .password AAAA .opcode 0 .criteriaindex 1"));
        assertEquals(1, sim.tags.size());
        assertTrue(!sim.tags.contains(first));
    }

    @Test
    public void fieldWriteAndAccessCounts() throws Exception {
        connect();
        int[][] counts = onWorker(() -> {
            TagAccess ta = reader.Actions.TagAccess;
            reader.Config.setAccessOperationWaitTimeout(500);
            ta.writeAccessPasswordWait("E20000000000000000000001",
                    ta.new WriteSpecificFieldAccessParams(new byte[]{0x12, 0x34, 0x56, 0x78}, 2, 0), null);
            try {
                // An ID that is not in the simulator makes the read fail and counts as a failed
                // access.
                ta.readWait("E20000000000000000000009", ta.new ReadAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 0, 4, 0), null);
                fail();
            } catch (OperationFailureException e) {
                assertEquals(RFIDResults.RFID_ACCESS_TAG_READ_FAILED, e.getResults());
            }
            int[] ok = new int[1], failed = new int[1];
            // ok and failed are one-element arrays used as out-parameters: one success from the
            // password write and one failure from the read.
            ta.getLastAccessResult(ok, failed);
            ta.writeTagIDWait("E20000000000000000000002",
                    ta.new WriteSpecificFieldAccessParams(new byte[]{(byte) 0xE2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x22}, 6, 0), null);
            return new int[][]{ok, failed};
        });
        assertEquals("0000000012345678", sim.tags.get(0).reserved);
        assertEquals("E20000000000000000000022", sim.tags.get(1).epc);
        assertEquals(1, counts[0][0]);
        assertEquals(1, counts[1][0]);
    }

    @Test
    public void accessSequenceRunsItsOperations() throws Exception {
        connect();
        onWorker(() -> {
            TagAccess.Sequence seq = reader.Actions.TagAccess.OperationSequence;
            TagAccess.Sequence.Operation read = seq.new Operation();
            read.setAccessOperationCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
            read.ReadAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
            seq.add(read);
            for (int offset : new int[]{1, 3}) {
                TagAccess.Sequence.Operation op = seq.new Operation();
                op.setAccessOperationCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE);
                op.WriteAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
                op.WriteAccessParams.setOffset(offset);
                op.WriteAccessParams.setWriteData(new byte[]{(byte) 0xBE, (byte) 0xEF});
                seq.add(op);
            }
            // The sequence is read, write at 1, write at 3. Index 2 is the write at offset 3, so
            // only word 1 becomes BEEF.
            seq.delete((TagAccess.Sequence.Operation) seq.getOperation(2));
            // Bit 112 is the last 16 bits of a 96-bit EPC after the 32 bits of CRC and PC, so
            // pattern 0001 matches only the first tag.
            AccessFilter filter = epcFilter(new byte[]{0x00, 0x01}, 112);
            seq.performSequence(filter, null, null);
            TagData first = reads(1).get(0);
            // The read runs before the write, so its data is the memory as it was before BEEF.
            assertEquals("E20000000000000000000001 1111222233334444", first.getTagID() + " " + first.getMemoryBankData());
            return null;
        });
        assertEquals("1111BEEF33334444", sim.tags.get(0).user);
        // The second tag, which the filter excludes, keeps its empty user memory.
        assertEquals("", sim.tags.get(1).user);
    }

    @Test
    public void sequenceDeleteAfterAnEarlierDeleteDropsThatOperation() throws Exception {
        connect();
        onWorker(() -> {
            TagAccess.Sequence seq = reader.Actions.TagAccess.OperationSequence;
            TagAccess.Sequence.Operation read = seq.new Operation();
            read.setAccessOperationCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
            read.ReadAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
            seq.add(read);
            List<TagAccess.Sequence.Operation> writes = new ArrayList<TagAccess.Sequence.Operation>();
            for (int offset : new int[]{1, 2, 3}) {
                TagAccess.Sequence.Operation op = seq.new Operation();
                op.setAccessOperationCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE);
                op.WriteAccessParams.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
                op.WriteAccessParams.setOffset(offset);
                op.WriteAccessParams.setWriteData(new byte[]{(byte) 0xBE, (byte) 0xEF});
                writes.add(op);
                // Trace: after offset 2 the list is read, w1, w2. w1 is deleted before w3 is
                // added, giving read, w2, w3. Deleting w2 afterwards must remove w2 itself even
                // though positions have shifted, so only the write at offset 3 is left.
                if (offset == 3)
                    seq.delete(writes.get(0));
                seq.add(op);
            }
            seq.delete(writes.get(1));
            seq.performSequence(epcFilter(new byte[]{0x00, 0x01}, 112), null, null);
            // Waiting for the sequence's report ensures the writes have run before the assertion.
            reads(1);
            return null;
        });
        assertEquals("111122223333BEEF", sim.tags.get(0).user);
    }

    @Test
    public void readEventWithAccessFilterReportsTheMatchingTag() throws Exception {
        connect();
        String data = onWorker(() -> {
            AccessFilter filter = epcFilter(new byte[]{0x00, 0x01}, 112);
            TagAccess ta = reader.Actions.TagAccess;
            // readEvent returns without waiting; its data arrives as a read tag, so the loop polls
            // until a tag carries memory data.
            ta.readEvent(ta.new ReadAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 0, 4, 0), filter, null);
            for (int i = 0; i < 100; i++) {
                TagData[] tags = reader.Actions.getReadTags(1);
                if (tags != null && tags[0].getMemoryBankData() != null)
                    return tags[0].getTagID() + " " + tags[0].getMemoryBankData();
                Thread.sleep(10);
            }
            return null;
        });
        // Four bytes from user offset 0 of the filtered first tag.
        assertEquals("E20000000000000000000001 11112222", data);
    }

    @Test
    public void gen2v2ReadBufferWithAccessFilter() throws Exception {
        connect();
        onWorker(() -> {
            // E2 00 at bit 32 is the start of the EPC, which both tags share, so this filter
            // matches both.
            AccessFilter filter = epcFilter(new byte[]{(byte) 0xE2, 0x00}, 32);
            Gen2v2 g = reader.Actions.gen2v2Access;
            Gen2v2.AuthenticateParams auth = g.new AuthenticateParams("123456789ABC", 48);
            auth.setStoreResp(true);
            g.authenticate(auth, filter, null);
            g.readBuffer(g.new ReadBufferParams(10L, 1, 16), filter, null);
            List<String> sent = sim.received;
            // Each filtered access first sends setaccesscriteria and then the command; the
            // password 10 appears as 0A.
            assertTrue(sent.get(sent.size() - 2), sent.get(sent.size() - 2).startsWith("setaccesscriteria"));
            assertEquals("readbuffer .password 0A .wordptr 1 .bitcount 16 .criteriaindex 1", sent.get(sent.size() - 1));
            List<TagData> reports = reads(2);
            // The authenticate response is stored; the read-buffer with wordptr 1 and 16 bits
            // returns its second word, 5678.
            assertEquals("F03456789ABC 5678", reports.get(0).getGen2v2Response() + " " + reports.get(1).getGen2v2Response());
            Gen2v2.UntraceableParams hide = g.new UntraceableParams(0, UNTRACEABLE_RANGE.NORMAL_RANGE);
            hide.setHideEpc(true);
            hide.setEpcLen(1);
            g.untraceable(hide, filter, null);
            // Hiding the EPC with EPC length 1 leaves one word, E200, visible, and the following
            // inventory reports the first tag as E200.
            assertEquals("E200", reads(1).get(0).getGen2v2Response());
            assertEquals("[E200 -40, E20000000000000000000002 -55]", inventory(2).toString());
            try {
                // A filter of 12 34 at the EPC start matches no tag, so crypto fails with an
                // unknown-error result.
                g.crypto(g.new CryptoParams(0, 1), epcFilter(new byte[]{0x12, 0x34}, 32), null);
                fail();
            } catch (OperationFailureException e) {
                assertEquals(RFIDResults.RFID_API_UNKNOWN_ERROR, e.getResults());
            }
            return null;
        });
    }

    @Test
    public void configSettingsReadBack() throws Exception {
        connect();
        onWorker(() -> {
            // Each setting is written, then read back through the simulator.
            reader.Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.ENABLE);
            assertEquals(DYNAMIC_POWER_OPTIMIZATION.ENABLE, reader.Config.getDPOState());
            StartTrigger start = new StartTrigger();
            start.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC);
            start.Periodic.setPeriod(700);
            reader.Config.setStartTrigger(start);
            StartTrigger back = reader.Config.getStartTrigger();
            assertEquals(START_TRIGGER_TYPE.START_TRIGGER_TYPE_PERIODIC, back.getTriggerType());
            assertEquals(700, back.Periodic.getPeriod());
            reader.Config.setBatchMode(BATCH_MODE.AUTO);
            assertEquals(BATCH_MODE.AUTO, reader.Config.getBatchModeConfig());
            RegulatoryConfig reg = new RegulatoryConfig();
            reg.setRegion("USA");
            reg.setIsHoppingOn(false);
            reg.setEnabledChannels(new String[]{"1", "5", "9"});
            reader.Config.setRegulatoryConfig(reg);
            RegulatoryConfig regBack = reader.Config.getRegulatoryConfig();
            assertEquals("USA", regBack.getRegion());
            assertEquals("[1, 5, 9]", java.util.Arrays.toString(regBack.getEnabledchannels()));
            // The LED setting goes to the service, which logs it as enable false.
            reader.Config.setLedBlinkEnable(false);
            return null;
        });
        assertEquals("[enable false]", service.ledCalls.toString());
    }

    @Test
    public void antennaAndSingulationReadBack() throws Exception {
        connect();
        onWorker(() -> {
            Antennas antennas = reader.Config.Antennas;
            Antennas.AntennaRfConfig rf = antennas.getAntennaRfConfig(1);
            rf.setTransmitPowerIndex((short) 25);
            rf.setTari(12500);
            antennas.setAntennaRfConfig(1, rf);
            assertEquals(25, antennas.getAntennaRfConfig(1).getTransmitPowerIndex());
            assertEquals(12500, antennas.getAntennaRfConfig(1).getTari());
            // 301 is one past the last index of the 301-level table, so the set throws
            // InvalidUsageException and the stored index stays 25.
            rf.setTransmitPowerIndex((short) 301);
            try {
                antennas.setAntennaRfConfig(1, rf);
                fail();
            } catch (InvalidUsageException e) {
                assertEquals(25, antennas.getAntennaRfConfig(1).getTransmitPowerIndex());
            }
            Antennas.SingulationControl sc = antennas.getSingulationControl(1);
            sc.setSession(SESSION.SESSION_S2);
            sc.setTagPopulation((short) 64);
            sc.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_B);
            sc.Action.setSLFlag(SL_FLAG.SL_FLAG_DEASSERTED);
            // Session, population and the action's state and flag are written together and read
            // back as a new object.
            antennas.setSingulationControl(1, sc);
            Antennas.SingulationControl back = antennas.getSingulationControl(1);
            assertEquals(SESSION.SESSION_S2, back.getSession());
            assertEquals(64, back.getTagPopulation());
            assertEquals(SL_FLAG.SL_FLAG_DEASSERTED, back.Action.getSLFlag());
            return null;
        });
    }

    @Test
    public void preFilterIsAddedToTheReaderAndReadBack() throws Exception {
        connect();
        ArrayList<PreFilters.PreFilter> back = onWorker(() -> {
            PreFilters filters = reader.Actions.PreFilters;
            PreFilters.PreFilter f = filters.new PreFilter();
            // Pattern 0002 at bit 112 matches only the second tag's EPC tail, so the later
            // inventory sees only that tag.
            f.setTagPattern("0002");
            f.setBitOffset(112);
            f.setTagPatternBitCount(16);
            f.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
            f.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
            filters.add(f);
            ArrayList<PreFilters.PreFilter> list = new ArrayList<PreFilters.PreFilter>();
            // The filters are read back from the reader through the actions handle into the list.
            ReaderApi.getPreFilters(reader.Actions.handle, list);
            assertEquals("[E20000000000000000000002 -55]", inventory(2).toString());
            return list;
        });
        assertEquals(1, back.size());
        assertEquals("0002", back.get(0).tagPattern);
        assertEquals(112, back.get(0).bitOffset);
        assertEquals(MEMORY_BANK.MEMORY_BANK_EPC, back.get(0).memoryBank);
        assertEquals(TARGET.TARGET_INVENTORIED_STATE_S1, back.get(0).StateAwareAction.target);
    }

    @Test
    public void locateReportsProximity() throws Exception {
        // The proximity set on the simulator comes back as the located tag's relative distance.
        sim.tags.get(1).proximity = 73;
        connect();
        short distance = onWorker(() -> {
            reader.Actions.TagLocationing.Perform("E20000000000000000000002", null, null);
            for (int i = 0; i < 100; i++) {
                TagData[] tags = reader.Actions.getReadTags(1);
                if (tags != null && tags[0].getLocationInfo() != null)
                    return tags[0].getLocationInfo().getRelativeDistance();
                Thread.sleep(10);
            }
            // -1 marks that no location report arrived within about a second.
            return (short) -1;
        });
        assertEquals(73, distance);
    }

    @Test
    public void hardwareTriggerGivesHandheldEvents() throws Exception {
        connect();
        final List<HANDHELD_TRIGGER_EVENT_TYPE> events = new CopyOnWriteArrayList<HANDHELD_TRIGGER_EVENT_TYPE>();
        onWorker(() -> {
            reader.Events.addEventsListener(new RfidEventsListener() {
                @Override
                public void eventReadNotify(RfidReadEvents e) {
                }

                @Override
                public void eventStatusNotify(RfidStatusEvents e) {
                    if (e.getStatusEventData().getStatusEventType() == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT)
                        events.add(e.getStatusEventData().HandheldTriggerEventData.getHandheldEvent());
                }
            });
            // Handheld trigger status events are delivered only after this switch is on.
            reader.Events.setHandheldEvent(true);
            return null;
        });
        // R1 button down and then up are sent as broadcasts. Each step waits up to about a second
        // for a new event while idling the main looper, which delivers the broadcast.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            int before = events.size();
            Intent press = new Intent("com.symbol.button.R1");
            press.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_BUTTON_R1));
            RuntimeEnvironment.getApplication().sendBroadcast(press);
            for (int i = 0; i < 200 && events.size() == before; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
        assertEquals("[HANDHELD_TRIGGER_PRESSED, HANDHELD_TRIGGER_RELEASED]", events.toString());
    }

    @Test
    public void readerLossGivesDisconnectionEvent() throws Exception {
        connect();
        final List<String> broadcasts = new CopyOnWriteArrayList<String>();
        IntentFilter filter = new IntentFilter("available");
        filter.addAction("disappeared");
        // Local broadcasts for available and disappeared readers carry the device name.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + " " + intent.getStringExtra(Constants.EXTRA_DEVICE));
            }
        }, filter);
        final List<STATUS_EVENT_TYPE> types = new CopyOnWriteArrayList<STATUS_EVENT_TYPE>();
        onWorker(() -> {
            reader.Events.addEventsListener(new RfidEventsListener() {
                @Override
                public void eventReadNotify(RfidReadEvents e) {
                }

                @Override
                public void eventStatusNotify(RfidStatusEvents e) {
                    types.add(e.getStatusEventData().getStatusEventType());
                }
            });
            reader.Events.setReaderDisconnectEvent(true);
            // Status 1 and then 0 for SIM1 are seen as available and then disappeared, and the
            // loss raises one disconnection event.
            service.statusChanged(1, "SIM1");
            service.statusChanged(0, "SIM1");
            for (int i = 0; i < 100 && types.isEmpty(); i++)
                Thread.sleep(10);
            return null;
        });
        // Idling the main looper delivers the local broadcasts before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[available SIM1, disappeared SIM1]", broadcasts.toString());
        assertEquals("[DISCONNECTION_EVENT]", types.toString());
        assertEquals(ConnectionState.READER_INITIATED_DISCONNECTION, reader.Events.getRfidConnectionState());
    }

    @Test
    public void readAndStatusEventsReachTheMonoPeer() throws Exception {
        // The simulator's status values are what the listener below reports.
        sim.batteryLevel = 42;
        sim.voltage = 4;
        sim.ambientTemp = 31;
        connect();
        final List<String> statuses = new CopyOnWriteArrayList<String>();
        RfidEventsListenerImplementor peer = onWorker(() -> {
            // Each peer call lands in mono.android.Runtime.calls as the peer, the method name and
            // the argument array.
            RfidEventsListenerImplementor p = new RfidEventsListenerImplementor();
            reader.Events.addEventsListener(p);
            reader.Events.addEventsListener(new RfidEventsListener() {
                @Override
                public void eventReadNotify(RfidReadEvents e) {
                }

                @Override
                public void eventStatusNotify(RfidStatusEvents e) {
                    Events.StatusEventData d = e.getStatusEventData();
                    statuses.add(d.getStatusEventType() == STATUS_EVENT_TYPE.BATTERY_EVENT ? "battery " + d.BatteryData.getLevel()
                            : d.getStatusEventType() == STATUS_EVENT_TYPE.POWER_EVENT ? "power " + d.PowerData.getPower()
                            : "temperature " + d.TemperatureAlarmData.getAmbientTemp());
                }
            });
            reader.Events.setBatteryEvent(true);
            reader.Events.setPowerEvent(true);
            reader.Events.setTemperatureAlarmEvent(true);
            reader.Events.setAttachTagDataWithReadEvent(true);
            reader.Events.setTagReadEvent(true);
            // Battery, power and temperature are requested at once, and each becomes a status
            // event.
            reader.Config.getDeviceStatus(true, true, true);
            reader.Actions.Inventory.perform();
            // Waits for five peer calls: three status events and two tag reads.
            for (int i = 0; i < 100 && mono.android.Runtime.calls.size() < 5; i++)
                Thread.sleep(10);
            reader.Actions.Inventory.stop();
            return p;
        });
        List<String> got = new ArrayList<String>();
        for (Object[] call : mono.android.Runtime.calls) {
            assertTrue(call[0] == peer);
            Object e = ((Object[]) call[2])[0];
            // Events fills one event object in place, so the payloads are checked by the listener above.
            got.add(call[1] + (e instanceof RfidStatusEvents ? "" : " " + (((RfidReadEvents) e).getReadEventData().tagData.getTagID() != null)));
        }
        // Sorted so the check does not depend on the order in which events arrive.
        Collections.sort(got);
        assertEquals("[n_eventReadNotify true, n_eventReadNotify true, n_eventStatusNotify, n_eventStatusNotify, n_eventStatusNotify]",
                got.toString());
        assertEquals("[battery 42, power 2.0, temperature 31]", statuses.toString());
    }
}
