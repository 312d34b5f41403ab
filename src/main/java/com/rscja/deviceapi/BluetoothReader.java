package com.rscja.deviceapi;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import common.log.text.util.LogMessageBuilder;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothReader;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.deviceapi.interfaces.ScanBTCallback;
import com.rscja.deviceapi.service.BLEService;
import com.rscja.utility.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
* This class contains methods for controlling the Bluetooth reader
*/
public class BluetoothReader implements IBluetoothReader {

	private String tag = "DeviceAPI_BluetoothReader";

	protected BLEService bleService = null;

	protected Context context = null;
	protected boolean receivedFlag = false;
	/**
	 * The reader thread drains this queue while it is filled from the BLE data callback.
	 */
	protected LinkedBlockingQueue<Byte> receiveQueue = new LinkedBlockingQueue<>(4096);
	protected boolean sending = false;

	/**
	 * This is read only by the constructor, and the singleton is built once. A change made after
	 * the first getInstance() call has no effect.
	 */
	public static int protocolType = 1;
	private static BluetoothReader sInstance;

	public interface OnDataChangeListener{
		void receive(byte[] data);
	}

	OnDataChangeListener dataChangeListener = null;

	/**
	 * This method sets the listener for data received while no command is waiting for a response
	 * @param dataChangeListener received data callback
	 */
	public void setOnDataChangeListener(OnDataChangeListener dataChangeListener){
		this.dataChangeListener = dataChangeListener;
	}

	private ArrayList<Byte> receiveBuffer = new ArrayList<>();

	protected int timeout = 1000;

	/**
	 * This is a one-element holder that BLEService.writeRXCharacteristic fills with the failure reason.
	 */
	private String[] lastError = new String[1];

	protected IUHFProtocolParse protocolParser = null;
	
	protected BluetoothReader() {
		if (protocolType == 1) {
			protocolParser = PrimaryProtocolParse.getInstance();
		}else {
			protocolParser = SecondaryProtocolParse.getInstance();
		}
	}

	/**
	 * This method instantiates IBluetoothReader Objects
	 *
	 *   @return instance of bluetooth reader
	 */
	public static synchronized BluetoothReader getInstance() {
		// The method is already synchronized, so the inner lock only repeats that guard.
		if (sInstance == null) {
			synchronized (BluetoothReader.class) {
				if (sInstance == null) {
					sInstance = new BluetoothReader();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Raising the sending flag before the command goes out makes the receive callback queue the
	 * reply bytes instead of handing them to the data listener. Clearing the buffers first keeps
	 * leftover bytes from an earlier reply from being read as this one. The flag is lowered again
	 * whether or not a reply arrived.
	 */
	byte[] sendAndWait(byte[] sendData, int timeout) {
		sending = true;
		byte[] ret = null;
		// 清空接受缓存
		clearBuffers();
		ret = readResponse(sendData, timeout);
		sending = false;
		return ret;
	}

	protected DeviceAPI getDeviceApi() {
		return DeviceAPI.getInstance();
	}

	/**
	 * This method inits bluetooth reader.
	 * @param context context
	 * @return true success, false fail
	 */
	@Override
	public boolean init(Context context) {
		// The context is stored before the adapter check, so it is kept even when this returns
		// false.
		this.context = context;

		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();

		if (blueadapter == null) {
			return false;
		}
		
		Log.d(tag, "init");
		// init() returns true even if BLEService.initialize fails. That outcome is only logged.
		initService(this.context);

		return true;
	}

	/**
	 * This method deinitializes the reader, and call this method when appropriate for the application！！！
	 * @return true success,false faiL
	 */
	@Override
	public boolean free() {
		// Returns false only when init() never created the service.
		if (bleService != null) {
			bleService.stopScan();
			bleService.disconnect();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method  scans bluetooth devices
	 *
	 * @param cb The callback that scan result
	 */
	@Override
	public void startScanBTDevices(ScanBTCallback cb) {
		if (bleService != null) {
			bleService.startScan(cb);
		}
	}

	/**
	 * This method  stops scanning bluetooth devices
	 */
	@Override
	public void stopScanBTDevices() {
		if (bleService != null) {
			bleService.stopScan();
		}
	}

	/**
	 * This method  connects bluetooth according to address
	 *
	 * @param address The bluetooth address to connect
	 * @param connectionStatusCallback The callback that connect status
	 */
	@Override
	public void connect(String address, ConnectionStatusCallback<Object> connectionStatusCallback) {
		if (address != null) {
			if (bleService != null) {
				bleService.connect2(address, connectionStatusCallback);
				// The data callback is attached after connect is requested. A null address or an
				// uninitialized service is silently ignored.
				bleService.setDataCallBack(dataCallback);
			}
		}
	}

	/**
	 * This method  disconnects bluetooth
	 */
	@Override
	public void disconnect() {
		if (bleService != null) {
			bleService.disconnect();
		}
	}

	/**
	 * Set the name of the remote Bluetooth
	 * @param name the new name
	 * @return true success；false fail
	 */
	@Override
	public boolean setRemoteBluetoothName(String name) {
		boolean ret = false;
		if (bleService != null) {
			ret = bleService.setBtName(name);
		}
		return ret;
	}

	/**
	 * This Method get the STM32 version
	 * @return the STM32 version, null on failure
	 */
	@Override
	public synchronized String getSTM32Version() {
		byte[] bs = sendAndWait(protocolParser.getSTM32VersionSendData(), timeout);
		if (bs != null && bs.length > 0) {
			return protocolParser.parseSTM32VersionData(bs);
		}
		return null;
	}

	/**
	 * This method gets the Bluetooth version
	 * @return the Bluetooth version information, null if not initialized
	 */
	@Override
	public HashMap<String, String> getBluetoothVersion() {
		if (bleService != null) {
			return bleService.getVersions();
		}
		return null;
	}

	/**
	 * This method gets the Ble hardware version
	 * @return the Ble hardware version, null if not initialized
	 */
	@Override
	public String getBleHardwareVersion() {
		if (bleService != null) {
			return bleService.getHardwareVersion();
		}
		return null;
	}

	/**
	 * This Method gets Battery information
	 * @return -1 fail，not - 1 success
	 */
	@Override
	public synchronized int getBattery() {
		// Without a reply this returns -1 before the parser sees any data.
		byte[] bs = sendAndWait(protocolParser.getBatterySendData(), timeout);
		if (bs != null && bs.length > 0) {
			return protocolParser.parseBatteryData(bs);
		}
		return -1;
	}

	/**
	 * This method controls the buzzer
	 * @param enable True is turned on and false is turned off
	 * @return True success , false fail
	 */
	@Override
	public synchronized boolean setBeep(boolean enable) {
		byte[] bs = sendAndWait(protocolParser.getBeepSendData(enable), timeout);
		boolean result = false;
		if (bs != null && bs.length > 0) {
			result = protocolParser.parseBeepData(bs);
		}
		return result;
	}

	/**
	 * This method sets the key event
	 * @param cb KeyEventCallback
	 */
	@Override
	public void setKeyEventCallback(KeyEventCallback cb) {
		if (bleService != null) {
			bleService.setKeyEventCallback(cb);
		}
	}

	/**
	 * This method causes the buzzer to sound for the set time
	 * @param time duration
	 * @return true success,false fail
	 */
	@Override
	public boolean triggerBeep(int time) {
		LogMessageBuilder.log("triggerBeep durationTime=", time, tag);
		byte[] bs = sendAndWait(protocolParser.setBeepTimeOfDurationSendData(time), timeout);
		boolean result = false;
		if (bs != null && bs.length > 0) {
			result = protocolParser.parseSetBeepTimeOfDuration(bs);
		}
		return result;
	}

	/**
	 * This method gets bluetooth connection status
	 * @return ConnectionStatus
	 */
	@Override
	public ConnectionStatus getConnectStatus() {
		if (bleService != null) {
			return bleService.getConnectionStatus();
		}
		return ConnectionStatus.DISCONNECTED;
	}

    /**
     * This Method to open LED
     * @return true success , false fail
     */
	@Override
	public boolean openLed() {
		byte[] bs = sendAndWait(protocolParser.openLedSendData(), timeout);
		boolean ret = false;
		if (bs != null && bs.length > 0) {// 有数据返回
			ret = protocolParser.parseOpenLedData(bs);
		}
		return ret;
	}

    /**
     * This Method to close LED
     * @return true success , false fail
     */
	@Override
	public boolean closeLed() {
		byte[] bs = sendAndWait(protocolParser.closeLedSendData(), timeout);
		boolean ret = false;
		if (bs != null && bs.length > 0) {// 有数据返回
			ret = protocolParser.parseCloseLedData(bs);
		}
		return ret;
	}

    /**
     * This Method makes the LED blink
     * @param ledOnTime Bright Duration
	 * @param ledOffTime LED Off time
	 * @param count Number of LED blinks
     * @return true success , false fail
     */
	@Override
	public boolean blinkOfLed(int ledOnTime, int ledOffTime, int count) {
		byte[] bs = sendAndWait(protocolParser.blinkOfLedSendData(ledOnTime,ledOffTime,count), timeout);
		boolean ret = false;
		if (bs != null && bs.length > 0) {// 有数据返回
			ret = protocolParser.parseBlinkOfLedData(bs);
		}
		return ret;
	}

    /**
     * This Method to start the scan
     * @return barcode data,null is fail
     */
	@Override
	public synchronized String scanBarcode() {
		// The barcode scan waits 3000 ms, compared with the 1000 ms default used by the other
		// commands.
		byte[] bs = sendAndWait(protocolParser.getScanBarcodeSendData(), 3000);
		if (bs != null && bs.length > 0) {// 有数据返回
			byte[] result = protocolParser.parseBarcodeData(bs);
			if (result != null && result.length > 0) {// 有条码数据返回
				// The bytes are decoded with the platform default charset.
				return new String(result);
			}
		}
		return null;
	}

    /**
     * This Method sets the callback that receives connection status changes
     * @param cb connection status callback
     */
	@Override
	public void setConnectionStatusCallback(ConnectionStatusCallback<Object> cb) {
		bleService.setConnectionStatusCallback(cb);
	}

	/**
	 * This method connects according to the address of the Bluetooth connection
	 * @param address The address of Bluetooth
	 */
    @Override
	public void connect(String address) {
		if (address != null) {
			if (bleService != null) {
				bleService.connect3(address);
				bleService.setDataCallBack(dataCallback);
			}
		}
	}

	/**
	 * This method is used to transmit data in the data communication interface
	 * @param data The data to send
	 * @return True success , false fail
	 */
	@Override
	public synchronized boolean sendData(byte[] data) {
		boolean ret = false;
		if (bleService.writeRXCharacteristic(data, lastError)) {
			ret = true;
		} else {
			Log.e(tag, LogMessageBuilder.create("sendData fail :").append(lastError[0]).toString());
		}
		return ret;
	}

	class ReceiveCallback implements BLEService.IDataCallBack {

		/**
		 * This method  received bluetooth data
		 * @param data The data to received
		 */
		@Override
		public void receiveBTData(byte[] data, boolean LastFlg) {
			if( null != data)
			{
				// Bytes that arrive while no command is waiting go only to the data listener. They
				// are dropped if no listener is set.
				if (sending) {
					for (int i = 0; i < data.length; i++) {
						// The queue is bounded at 4096 bytes, and add() throws
						// IllegalStateException once it is full.
						receiveQueue.add(data[i]);
					}
				} else {
					if (dataChangeListener != null) {
						dataChangeListener.receive(data);
					}
				}
			}

			// This is updated on every callback, including ones with null data.
			receivedFlag = LastFlg;
		}
	}

	ReceiveCallback dataCallback = new ReceiveCallback();

	private byte lastByte = 0x00;

	/**
	 * This Method scans the barcode and outputs the data in bytes
	 * @return Barcode data, null failed
	 */
	@Override
	public synchronized byte[] scanBarcodeToBytes() {
		// This uses the same 3000 ms wait as scanBarcode(). It returns the parsed bytes, which may
		// be null or empty.
		byte[] bs = sendAndWait(protocolParser.getScanBarcodeSendData(), 3000);
		if (bs != null && bs.length > 0) {// 有数据返回
			return protocolParser.parseBarcodeData(bs);
		}
		return null;
	}

	/**
	 * Returns the bytes up to and including the first "\r\n", for example {0x31, 0x0D, 0x0A}.
	 * Returns null if the service is missing, the write fails, or no terminator arrives within
	 * timeout milliseconds of the send. Any partial bytes are left in receiveBuffer.
	 */
	private byte[] readResponse(byte[] cmd, int timeout){
		byte[] response = null;
		if (bleService != null) {
			if (bleService.writeRXCharacteristic(cmd, lastError)) {
				long startTime = System.currentTimeMillis();
				while (true) {
					// While the queue is empty, the loop sleeps 1 ms per pass instead of spinning.
					// The elapsed time is measured from just after the write.
					if (receiveQueue.isEmpty()) {
						if (System.currentTimeMillis() - startTime > timeout) {
							break;
						}
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					byte dat = receiveQueue.poll();
					receiveBuffer.add(dat);
					// a response ends with "\r\n"
					if (lastByte == '\r' && dat == '\n') {
						response = new byte[receiveBuffer.size()];
						for (int i = 0; i < receiveBuffer.size(); i++) {
							response[i] = receiveBuffer.get(i);
						}
						return response;
					}
					lastByte = dat;
					if (System.currentTimeMillis() - startTime > timeout) {
						break;
					}
				}
			} else {
				Log.e(tag, LogMessageBuilder.create("写数据失败:").append(lastError[0]).toString());
			}
		}
		return response;
	}

	void clearBuffers() {
		receiveBuffer.clear();
		receiveQueue.clear();
		// This resets the carried byte so a stale '\r' cannot pair with the first '\n' of the next
		// reply.
		lastByte = 0;
	}

	private void initService(Context context) {
		// An existing service is reused, so calling init() again only re-runs initialize.
		if (bleService == null) {
			bleService = new BLEService();
		}

		if (bleService.initialize(context)) {
			LogUtility.myLogDebug(tag, "mService.initialize   ok");
		} else {
			LogUtility.myLogDebug(tag, "mService.initialize   fail");
		}

	}

}
