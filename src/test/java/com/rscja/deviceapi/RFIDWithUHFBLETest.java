/*
 * Robolectric tests of BluetoothReader and RFIDWithUHFBLE against a BlePeripheral that answers
 * from a SimulatedUhfReader. Each test grants the Bluetooth permissions and loads one tag into the
 * reader. It then either connects BluetoothReader directly or uses connectedUhf, which records
 * every status and the power read from inside the CONNECTED callback. peripheral.attach completes
 * each connection after connect(), and tearDown detaches it and idles the main looper so callbacks
 * posted there have run.
 */
package com.rscja.deviceapi;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.sim.SimulatedUhfReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RFIDWithUHFBLETest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SimulatedUhfReader sim = new SimulatedUhfReader();
    private final BlePeripheral peripheral = new BlePeripheral(sim);
    private final List<ConnectionStatus> statuses = new ArrayList<>();
    /**
     * Stays -1 unless the CONNECTED callback fires and stores the power it read.
     */
    private int powerOnConnected = -1;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The single tag whose EPC the inventory, flash and locate tests expect back.
        sim.tags.add(new SimulatedUhfReader.Tag("3000", "E20000000000000000001234", 599));
    }

    @After
    public void tearDown() {
        peripheral.detach();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the status callback before connect, so every status is recorded. It then attaches
     * the peripheral with the given hardware version and idles the looper, so CONNECTED has been
     * delivered before returning.
     */
    private RFIDWithUHFBLE connectedUhf(String hardware) {
        RFIDWithUHFBLE ble = RFIDWithUHFBLE.getInstance();
        assertTrue(ble.init(app));
        ble.setConnectionStatusCallback((s, d) -> {
            statuses.add(s);
            if (s == ConnectionStatus.CONNECTED) {
                powerOnConnected = ble.getPower();
            }
        });
        ble.connect(ADDRESS);
        peripheral.attach(ble, hardware, "FW-1");
        idle();
        return ble;
    }

    /**
     * Polls readTagFromBuffer every 5 ms for up to two seconds and returns null if no tag arrived.
     */
    private static UHFTAGInfo awaitTag(RFIDWithUHFBLE ble) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        UHFTAGInfo tag = null;
        while (tag == null && System.currentTimeMillis() < end) {
            tag = ble.readTagFromBuffer();
            Thread.sleep(5);
        }
        return tag;
    }

    /**
     * The scan result is delivered by hand through the shadow adapter's LE scan callback. After
     * connecting, the peripheral and the reader answer the rename, version, hardware and battery
     * queries.
     */
    @Test
    public void scanConnectRenameAndVersions() {
        BluetoothReader bt = BluetoothReader.getInstance();
        assertTrue(bt.init(app));
        List<BluetoothDevice> found = new ArrayList<>();
        bt.startScanBTDevices((device, rssi, record) -> found.add(device));
        BluetoothDevice seen = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(seen, -40, new byte[0]);
        bt.stopScanBTDevices();
        assertEquals(ADDRESS, found.get(0).getAddress());
        bt.connect(ADDRESS, (s, d) -> statuses.add(s));
        peripheral.attach(bt, "nRF52832", "FW-1");
        assertEquals(ConnectionStatus.CONNECTED, bt.getConnectStatus());
        assertTrue(bt.setRemoteBluetoothName("R6-01"));
        assertEquals("R6-01", peripheral.name.getStringValue(0));
        HashMap<String, String> versions = bt.getBluetoothVersion();
        assertEquals("FW-1", versions.get("FIRMWARE"));
        assertEquals("nRF52832", bt.getBleHardwareVersion());
        sim.battery = 64;
        assertEquals(64, bt.getBattery());
        bt.disconnect();
        assertEquals(ConnectionStatus.DISCONNECTED, bt.getConnectStatus());
    }

    /**
     * Closing the BLE service directly, rather than through disconnect, still leaves the status
     * DISCONNECTED, and a version query then returns null.
     */
    @Test
    public void closeWhileConnectedLeavesTheReaderDisconnected() {
        BluetoothReader bt = BluetoothReader.getInstance();
        assertTrue(bt.init(app));
        bt.connect(ADDRESS, (s, d) -> statuses.add(s));
        peripheral.attach(bt, "nRF52832", "FW-1");
        bt.bleService.close();
        assertEquals(ConnectionStatus.DISCONNECTED, bt.getConnectStatus());
        assertNull(bt.getBluetoothVersion());
    }

    /**
     * A 45-byte send goes out as three writes with 5 bytes in the last, which fits 20 + 20 + 5.
     * Data notified by the peripheral reaches the data listener unchanged.
     */
    @Test
    public void rawDataGoesOutInChunksAndUnsolicitedDataComesBack() {
        BluetoothReader bt = BluetoothReader.getInstance();
        assertTrue(bt.init(app));
        bt.connect(ADDRESS, (s, d) -> { });
        peripheral.attach(bt, "nRF52832", "FW-1");
        peripheral.writes.clear();
        assertTrue(bt.sendData(new byte[45]));
        assertEquals(3, peripheral.writes.size());
        assertEquals(5, peripheral.writes.get(2).length);
        List<byte[]> got = new ArrayList<>();
        bt.setOnDataChangeListener(got::add);
        peripheral.notifyHost(new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, got.get(0));
    }

    /**
     * Covers power, tag memory, buffered inventory, the tags stored in flash, and the work mode,
     * which is checked on sim.r6Mode.
     */
    @Test
    public void oneArgumentConnectReachesConnectedAndUhfJobsRun() throws Exception {
        RFIDWithUHFBLE ble = connectedUhf("nRF52832");
        assertEquals(ConnectionStatus.CONNECTED, statuses.get(statuses.size() - 1));
        assertEquals(30, powerOnConnected); // a call from the CONNECTED callback reaches the reader
        assertTrue(ble.setPower(22));
        assertEquals(22, ble.getPower());
        assertTrue(ble.writeData("00000000", 3, 0, 2, "11223344"));
        assertEquals("11223344", ble.readData("00000000", 3, 0, 2));
        sim.boardVersion = new int[]{2, 15};
        assertTrue(ble.startInventoryTag());
        assertTrue(ble.isWorking());
        assertEquals("E20000000000000000001234", awaitTag(ble).getEPC());
        assertTrue(ble.stopInventory());
        sim.flashTags.add(sim.tags.get(0));
        assertEquals(1, ble.getAllTagTotalFromFlash());
        assertEquals("E20000000000000000001234", ble.getTagDataFromFlash().get(0).getEPC());
        assertTrue(ble.deleteAllTagToFlash());
        assertTrue(ble.setR6Workmode(1));
        assertEquals(1, sim.r6Mode);
    }

    @Test
    public void triggerKeyFrameReachesTheKeyCallback() {
        RFIDWithUHFBLE ble = connectedUhf("nRF52832");
        int[] key = {0};
        ble.setKeyEventCallback(k -> key[0] = k);
        // A key frame notified by the peripheral reaches the key callback as key 1 once the looper
        // has idled.
        peripheral.notifyHost(new byte[]{(byte) 0xC8, (byte) 0x8C, 0x00, 0x09, (byte) 0xE6, 0x01, (byte) 0xEE, 0x0D, 0x0A});
        idle();
        assertEquals(1, key[0]);
    }

    @Test
    public void locateMapsTheTagSignalToAPercentage() throws Exception {
        RFIDWithUHFBLE ble = connectedUhf("nRF52832");
        List<Integer> values = new ArrayList<>();
        assertTrue(ble.startLocation(app, "E20000000000000000001234", 1, 32, values::add));
        // Bytes 3 and 4 of the filter, read big-endian, give 96, which is the EPC's 24 hex digits
        // times 4 bits. stopLocation clears byte 4.
        assertEquals(96, (sim.filter[3] & 0xFF) << 8 | (sim.filter[4] & 0xFF));
        long end = System.currentTimeMillis() + 3000;
        while (values.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(45, (int) values.get(0));
        assertTrue(ble.stopLocation());
        assertEquals(0, sim.filter[4]);
    }
}
