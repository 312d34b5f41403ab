/*
 * Drives one LE connection through the Android GATT callbacks: connect starts it, the connection
 * callback asks for service discovery, and discovery picks the characteristics and turns
 * notifications on. The device is reported connected only after the descriptor write completes, or
 * straight from discovery when no descriptor write could be started. write blocks on a semaphore
 * that onCharacteristicWrite releases, so the callback thread and the writer share mWriteDone,
 * mGatt and mWrite. stop closes the GATT and clears both fields, while disconnect only asks the
 * link to drop.
 */
package com.bixolon.labelprinter.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth LE link over GATT. After the services are found, the first writable characteristic
 * takes the data, in chunks of at most 20 bytes, and notifications of the first notifying
 * characteristic bring the printer's replies.
 */
class BluetoothLEService extends Transport {
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Data is split into pieces of this size, so a 45-byte buffer goes out as 20, 20 and 5 bytes.
	 */
	private static final int CHUNK = 20;

	private final Context mContext;
	/**
	 * Starts with no permits; each finished characteristic write adds one, and write takes one per
	 * chunk before sending the next.
	 */
	private final Semaphore mWriteDone = new Semaphore(0);
	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mWrite;

	BluetoothLEService(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED)
				gatt.discoverServices();
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
				failed(getState() == 2 ? "Device connection was lost" : "Unable to connect device");
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattCharacteristic write = null, notify = null;
			// Takes the first match in the order the services are returned, and one characteristic
			// may serve as both writer and notifier.
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int properties = c.getProperties();
					if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
						write = c;
					if (notify == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
						notify = c;
				}
			}
			// Both are needed, since without a notifier no replies could arrive.
			if (write == null || notify == null) {
				failed("Unable to connect device");
				return;
			}
			mWrite = write;
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
			// When the descriptor is missing or its write does not start, connected is called at
			// once; otherwise onDescriptorWrite calls it.
			if (config != null) {
				config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				if (gatt.writeDescriptor(config))
					return;
			}
			connected(gatt.getDevice().getName());
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Only the notification config descriptor counts, so other descriptor writes never
			// report the link as up.
			if (CLIENT_CONFIG.equals(descriptor.getUuid()))
				connected(gatt.getDevice().getName());
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			// Each completion, whatever its status, frees the writer waiting in write.
			mWriteDone.release();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			// The older callback form reads the value from the characteristic and may get null,
			// unlike the form below that is handed the bytes.
			byte[] value = c.getValue();
			if (value != null)
				received(value, value.length);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
			received(value, value.length);
		}
	};

	/**
	 * Starts the GATT connection and returns; the callback reports the outcome.
	 */
	void connect(String address) throws InterruptedException, ExecutionException, IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			throw new IOException("Bluetooth is not available");
		BluetoothDevice device = adapter.getRemoteDevice(address);
		setState(1);
		// autoConnect false makes a direct attempt, and TRANSPORT_LE keeps a dual-mode device from
		// being reached over classic Bluetooth.
		mGatt = device.connectGatt(mContext, false, mCallback, BluetoothDevice.TRANSPORT_LE);
		if (mGatt == null)
			failed("Unable to connect device");
	}

	/** Writes chunk by chunk, each after the printer took the one before. */
	synchronized void write(byte[] data) {
		// Data sent before the link is up, or after stop, is dropped silently.
		if (mGatt == null || mWrite == null || getState() != 2)
			return;
		try {
			for (int pos = 0; pos < data.length; pos += CHUNK) {
				mWrite.setValue(Arrays.copyOfRange(data, pos, Math.min(data.length, pos + CHUNK)));
				// A refused write or no completion within 2 seconds ends the link, so one chunk
				// can hold the caller, and stop, which waits for this lock, for that long.
				if (!mGatt.writeCharacteristic(mWrite) || !mWriteDone.tryAcquire(2, TimeUnit.SECONDS)) {
					failed("Device connection was lost");
					return;
				}
			}
			// Reported once, only after every chunk went out.
			written(data);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; the chunks already sent
			// stay sent.
			Thread.currentThread().interrupt();
		}
	}

	void disconnect() {
		// The GATT stays open; the disconnected state then arrives through the callback.
		if (mGatt != null)
			mGatt.disconnect();
	}

	synchronized void stop() {
		// The state is set first, so a disconnect seen afterwards is not reported as a lost
		// connection.
		setState(0);
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
		}
		// With both fields null, later writes return at once until a new connect.
		mGatt = null;
		mWrite = null;
	}
}
