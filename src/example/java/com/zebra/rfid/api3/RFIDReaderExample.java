/*
 * Registers an RFIDService named "SIM1", built around a seeded SimulatedReader, as the binder for
 * the service component. A worker thread then connects RFIDReader "SIM1", subscribes to events,
 * runs a 100 ms inventory and writes then reads the seeded tag's user memory. Meanwhile the test
 * thread keeps idling the main looper until the job finishes. job.get then rethrows any failure
 * from the worker, wrapped in ExecutionException.
 */
package com.zebra.rfid.api3;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.zebra.rfid.rfidmanager.RFIDService;
import com.zebra.rfid.rfidmanager.SimulatedReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connects to the simulated reader, registers an events listener, runs an inventory, then writes
 * and reads back a tag's user memory. */
@RunWith(RobolectricTestRunner.class)
public class RFIDReaderExample {
    @Test
    public void inventoryAndRead() throws Exception {
        SimulatedReader sim = new SimulatedReader();
        // This ID is the one writeWait and readWait address below, and "CAFE0001" is the user
        // memory they start from.
        sim.tags.add(new SimulatedReader.Tag("E20000000000000000000001", -40));
        sim.tags.get(0).user = "CAFE0001";
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.zebra.rfid.rfidmanager", "com.zebra.rfid.rfidmanager.RFIDService"),
                new RFIDService("SIM1", sim));
        // Built only for its side effect; the instance is not kept.
        new Readers(RuntimeEnvironment.getApplication());
        // The name must match the "SIM1" given to RFIDService above.
        final RFIDReader reader = new RFIDReader("SIM1", null);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Binding completes on the main looper, so the reader calls run on a worker thread.
        Future<?> job = worker.submit(() -> {
            // Blocks this worker until binding finishes, which happens only because the test
            // thread idles the looper.
            reader.connect();
            System.out.println("connect SIM1 -> connected " + reader.isConnected());
            reader.Events.addEventsListener(new RfidEventsListener() {
                @Override
                public void eventReadNotify(RfidReadEvents e) {
                    System.out.println("read event -> tag " + e.getReadEventData().tagData.getTagID());
                }

                @Override
                public void eventStatusNotify(RfidStatusEvents e) {
                    System.out.println("status event -> " + e.getStatusEventData().getStatusEventType());
                }
            });
            // The read listener dereferences tagData, so tag data is attached before read events
            // are switched on.
            reader.Events.setAttachTagDataWithReadEvent(true);
            reader.Events.setTagReadEvent(true);
            reader.Actions.Inventory.perform();
            // The inventory runs for about 100 ms, during which read events can reach the
            // listener.
            Thread.sleep(100);
            reader.Actions.Inventory.stop();
            TagAccess ta = reader.Actions.TagAccess;
            TagAccess.WriteAccessParams write = ta.new WriteAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 0, 1, 0,
                    new byte[]{(byte) 0xBE, (byte) 0xEF});
            write.setWriteRetries(1);
            ta.writeWait("E20000000000000000000001", write, null, null);
            System.out.println("writeWait user word 0 <- BEEF");
            // Reads 4 from offset 0 of the same bank the write used, so the printed data shows
            // whether BEEF landed.
            TagData d = ta.readWait("E20000000000000000000001", ta.new ReadAccessParams(MEMORY_BANK.MEMORY_BANK_USER, 0, 4, 0), null);
            System.out.println("readWait user memory -> " + d.getMemoryBankData());
            reader.disconnect();
            return null;
        });
        // Polls every 5 ms with no time limit, so a worker that never finishes hangs the test.
        while (!job.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        job.get();
        worker.shutdown();
    }
}
