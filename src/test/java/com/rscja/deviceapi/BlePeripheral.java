/*
 * Plays a SimulatedUhfReader as a BLE peripheral for BluetoothReader tests. attach() builds the
 * GATT services on the reader's own BluetoothGatt and raises the connection. Host writes to the RX
 * characteristic are recorded, reassembled into frames and answered through notifyHost. The
 * reader's unsolicited output goes through the same chunked TX path, and detach() drops the link.
 */
package com.rscja.deviceapi;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.rscja.deviceapi.service.BLEService;
import com.rscja.deviceapi.sim.SimulatedUhfReader;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A SimulatedUhfReader as a BLE peripheral on Robolectric's GATT shadows: the UART service (RX
 * written by the code in 20-byte chunks, TX notified back in 20-byte chunks), device information
 * and the device name.
 */
public class BlePeripheral {

    public final SimulatedUhfReader reader;
    /**
     * Every raw chunk the host wrote, in order. Guarded by its own lock because tests read it
     * while writes arrive.
     */
    public final List<byte[]> writes = new ArrayList<>();
    /**
     * The reader's own BluetoothGatt, taken from BLEService; it is set only by attach().
     */
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic tx;
    public BluetoothGattCharacteristic name;
    private BluetoothGattCallback callback;
    /**
     * Reassembles protocol frames that the host spreads over several 20-byte writes.
     */
    private final UhfProtocolParser.FrameSplitter splitter = new UhfProtocolParser.FrameSplitter();

    public BlePeripheral(SimulatedUhfReader reader) {
        this.reader = reader;
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID id, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    /** After connect(address): adds the services to the GATT the reader opened and brings the link up. */
    public void attach(BluetoothReader bt, String hardware, String firmware) {
        BLEService service = bt.bleService;
        // The GATT is a private field of BLEService, so it is read by reflection under the name
        // "bluetoothGatt".
        gatt = ReflectionHelpers.getField(service, "bluetoothGatt");
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService uart = new BluetoothGattService(BLEService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Subclassed so that every value the host writes to RX reaches fromHost at once, as a
        // peripheral receiving a write would.
        uart.addCharacteristic(new BluetoothGattCharacteristic(BLEService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                super.setValue(value);
                fromHost(value);
                return true;
            }
        });
        tx = new BluetoothGattCharacteristic(BLEService.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client configuration descriptor lets the host switch on TX notifications, as a real
        // UART service does.
        tx.addDescriptor(new BluetoothGattDescriptor(BLEService.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(tx);
        BluetoothGattService info = new BluetoothGattService(BLEService.DEVICE_INFO_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(BLEService.HARDWARE_REVISION_UUID, hardware));
        info.addCharacteristic(readable(BLEService.FIRMWARE_REVISION_UUID, firmware));
        BluetoothGattService access = new BluetoothGattService(BLEService.GENERIC_ACCESS_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        name = new BluetoothGattCharacteristic(BLEService.DEVICE_NAME_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        access.addCharacteristic(name);
        sg.addDiscoverableService(uart);
        sg.addDiscoverableService(info);
        sg.addDiscoverableService(access);
        // Taken from the shadow so notifyHost can call onCharacteristicChanged directly on the
        // reader's callback.
        callback = sg.getGattCallback();
        // Output the reader produces outside a request/reply goes through the same chunked TX
        // path.
        reader.setSink(this::notifyHost);
        BluetoothDevice device = gatt.getDevice();
        // Reporting STATE_CONNECTED starts the reader's own connection handling, including the
        // discovery of the services added above.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The peripheral drops the link; the reader closes its GATT. */
    public void detach() {
        // The reader is stopped before the disconnect so that it does not notify on a link that is
        // going down.
        reader.stop();
        if (gatt != null) {
            shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private void fromHost(byte[] chunk) {
        synchronized (writes) {
            // Cloned so that a later reuse of the written array cannot change the recorded copy.
            writes.add(chunk.clone());
        }
        // A reply is sent only for a complete frame; a partial chunk stays in the splitter until
        // the rest arrives.
        for (byte[] f : splitter.push(chunk, chunk.length)) {
            for (byte[] reply : reader.handle(f)) {
                notifyHost(reply);
            }
        }
    }

    /** Notifies bytes on TX in 20-byte chunks. */
    public synchronized void notifyHost(byte[] bytes) {
        for (int i = 0; i < bytes.length; i += 20) {
            tx.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
            callback.onCharacteristicChanged(gatt, tx);
        }
    }
}
