/*
 * Wraps one Android BLE GATT client connection to a device that exposes a UART-style service. It
 * scans, connects, reads version and name characteristics, writes commands in 20-byte chunks and
 * turns incoming notifications into data and key callbacks. Callers run initialize first, then
 * connect2 or connect3; gattCallback then discovers services on connect and enables TX
 * notifications once discovery succeeds. TX values flow through broadcastUpdate to a package-local
 * broadcast and to processReceivedData, which hands raw bytes to the data callback and slides a
 * 9-byte window to spot key frames posted to the main thread. Blocking methods poll the static
 * readComplete and writeComplete flags, which the GATT callbacks set.
 */
package com.rscja.deviceapi.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.deviceapi.interfaces.ScanBTCallback;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * BLE蓝牙服务，用于实现与低功耗蓝牙设备的通信。
 * 提供连接管理、数据传输、设备扫描、版本信息获取等功能。
 */
@SuppressLint("NewApi")
public class BLEService {
	
	private final static String TAG = "BLEService";
	
	/** 广播动作: 搜索设备结果 */
	public final static String ACTION_SEARCH_DEVICES = "com.nordicsemi.nrfUART.ACTION_SEARCH_DEVICES";  //获得搜索的蓝牙的设备
	/** 广播动作: GATT断开连接 */
	public final static String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";//GATT断开连接
	/** 广播动作: GATT服务发现 */
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
	/** 广播动作: 可用数据 */
	public final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE"; //有数据可接收
	/** 广播数据: 蓝牙数据 */
	public final static String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA"; //TX char
	/** 广播数据: 不支持UART */
	public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART"; //device not support
	/** Intent额外键: 设备 */
	public final static String DEVICE = "device";
	/** Intent额外键: 信号强度 */
	public final static String RSSI = "rssi";
	/** Intent额外键: 广播记录 */
	public final static String RECORD = "record";
	
    /**
     * Descriptor that enableTXNotification writes with ENABLE_NOTIFICATION_VALUE on the TX
     * characteristic.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    
    /** RX服务UUID */
	public final static UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /** RX特征UUID */
	public final static UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/** TX特征UUID */
	public final static UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	
	/** 通用访问服务UUID */
	public final static UUID GENERIC_ACCESS_SERVICE_UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
	/** 设备名称特征UUID */
	public final static UUID DEVICE_NAME_CHAR_UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

	/** 设备信息服务UUID */
	public final static UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	
	public final static UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public final static UUID HARDWARE_REVISION_UUID = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
	public final static UUID SOFTWARE_REVISION_UUID = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
	
	/**
	 * 开启发送通知功能
	 */
	public void enableTXNotification() {
		LogUtility.myLogDebug(TAG, "enableTXNotification");
		// Runs after a successful service discovery. If the UART service or its TX characteristic
		// is absent, the device is treated as unusable: it is disconnected and the listener is
		// told DISCONNECTED.
		BluetoothGattService RxService = bluetoothGatt.getService(RX_SERVICE_UUID);
		if (RxService == null) {
			disconnectDevice(null);
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
		if (TxChar == null) {
			disconnectDevice(null);
			return;
		}
		// Enabling this locally only routes notifications to onCharacteristicChanged; the device
		// starts sending them only after the client configuration descriptor is written below.
		bluetoothGatt.setCharacteristicNotification(TxChar,true);
		
		BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CLIENT_CONFIG_UUID);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		bluetoothGatt.writeDescriptor(descriptor);
	}

	// 连接状态
	private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
	/**
	 * Set by setConnectionStatusCallback or replaced by connect2. It is invoked from the GATT
	 * callback thread through notifyConnectionStatus, and also from disconnectDevice.
	 */
	ConnectionStatusCallback<BluetoothDevice> connectionStatusCallback = null;
	
	/**
	 * 获取连接状态
	 * @return 连接状态
	 */
	public ConnectionStatus getConnectionStatus(){
		// Holds the last value set by the connect methods, the GATT callback, disconnect or close.
		// CONNECTED is set before service discovery finishes, so GATT services may not be
		// available yet.
		return connectionStatus;
	}
	
	/**
	 * Receives each LE scan result; startScan stores it even when no adapter is available.
	 */
	private ScanBTCallback scanCallback = null;
	
	/**
	 * Invoked on the main thread through handler when a key frame is parsed.
	 */
	private KeyEventCallback keyEventCallback = null;
	
	/**
	 * Returns the hardware revision string from the Device Information service, or null when not
	 * connected, when the service stays missing or when the characteristic is absent. It blocks
	 * the calling thread: up to 12 polls 50 ms apart (about 600 ms) wait for the service, because
	 * CONNECTED precedes discovery. Then up to 15 steps of 50 ms follow, re-issuing the read at k
	 * = 0, 5 and 10 with an extra 100 ms each, about 1050 ms in all.
	 */
	public String getHardwareVersion() {
		String ret = null;
		LogUtility.myLogDebug(TAG, "........getHardwareVersion..........");
		if(connectionStatus == ConnectionStatus.CONNECTED){
			BluetoothGattService RxService = null;
			for(int k=0;k<12;k++){
				RxService = bluetoothGatt.getService(DEVICE_INFO_SERVICE_UUID);
				if(RxService != null){
					break;
				}
				LogUtility.myLogErr(TAG, "RxService==null k="+k);
				SystemClock.sleep(50);
			}
			if(RxService == null){
				LogUtility.myLogErr(TAG, "2 RxService==null");
				return ret;
			}
			BluetoothGattCharacteristic VersionChar = RxService.getCharacteristic(HARDWARE_REVISION_UUID);
			if (VersionChar != null) {
				// Cleared before the first read; onCharacteristicRead sets it only on
				// GATT_SUCCESS.
				readComplete = false;
				for(int k=0;k<15;k++){
					if((k%5)==0){
						bluetoothGatt.readCharacteristic(VersionChar);
						SystemClock.sleep(100);
					}
					if(readComplete){
						break;
					}
					SystemClock.sleep(50);
					LogUtility.myLogDebug(TAG, "获取蓝牙主板版本 k="+k);
				}
				// Takes whatever value the characteristic object holds once the loop ends, whether
				// it ended on readComplete or ran out of steps.
				ret = VersionChar.getStringValue(0);
				LogUtility.myLogDebug(TAG, "........getVersion..........firm="+ret);
			}else{
				LogUtility.myLogErr(TAG, "RxService.getCharacteristic(VERSION_FIRMWARE_UUID) ==null");
			}
		}
		return ret;
	}
	
	/**
	 * Reads the firmware, hardware and software revisions in that order, waiting after each read
	 * before issuing the next. Each read is one request followed by up to 20 waits of 20 ms (about
	 * 400 ms) for readComplete. Returns null when not connected or when the service is missing.
	 * Otherwise it returns a map with FIRMWARE, HARDWARE and SOFTWARE keys only for the
	 * characteristics the device has, possibly empty.
	 */
	public HashMap<String,String> getVersions(){
		HashMap<String,String> ret = null;
		LogUtility.myLogDebug(TAG, "........getVersion..........");
		if(connectionStatus == ConnectionStatus.CONNECTED){
			BluetoothGattService RxService = bluetoothGatt.getService(DEVICE_INFO_SERVICE_UUID);
			if(RxService == null){
				LogUtility.myLogErr(TAG, "RxService==null");
			}else{
				BluetoothGattCharacteristic VersionChar = RxService.getCharacteristic(FIRMWARE_REVISION_UUID);
				ret = new HashMap<String,String>();
				if (VersionChar != null) {
					readComplete = false;
					bluetoothGatt.readCharacteristic(VersionChar);
					for(int k=0;k<20;k++){
						if(readComplete){
							break;
						}
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					String firm = VersionChar.getStringValue(0);
					Log.d(TAG, "........getVersion..........firm="+firm);
					ret.put("FIRMWARE", firm);
					
				}else{
					LogUtility.myLogErr(TAG, "RxService.getCharacteristic(VERSION_FIRMWARE_UUID) ==null");
				}
				VersionChar = RxService.getCharacteristic(HARDWARE_REVISION_UUID);
				if (VersionChar != null) {
					// readComplete must be cleared before each read, or the previous read's
					// success would end this wait at once.
					readComplete = false;
					bluetoothGatt.readCharacteristic(VersionChar);
					for(int k=0;k<20;k++){
						if(readComplete){
							break;
						}
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					String hard = VersionChar.getStringValue(0);
					LogUtility.myLogDebug(TAG, "........getVersion..........hardware="+hard);
					ret.put("HARDWARE", hard);
					
				}else{
					LogUtility.myLogErr(TAG, "RxService.getCharacteristic(VERSION_HARDWARE_UUID) ==null");
				}
				VersionChar = RxService.getCharacteristic(SOFTWARE_REVISION_UUID);
				if (VersionChar != null) {
					readComplete = false;
					bluetoothGatt.readCharacteristic(VersionChar);
					for(int k=0;k<20;k++){
						if(readComplete){
							break;
						}
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					String soft = VersionChar.getStringValue(0);
					LogUtility.myLogDebug(TAG, "........getVersion..........soft="+soft);
					ret.put("SOFTWARE", soft);
					
				}else{
					LogUtility.myLogErr(TAG, "RxService.getCharacteristic(VERSION_SOFTWARE_UUID) ==null");
				}
			}
		}
		return ret;
	}
	
	/**
	 * Stops the legacy LE scan started by startScan. It has to pass the same leScanCallback
	 * instance, which is why that callback is a field.
	 */
	public void stopScan() {
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		
	}

	/**
	 * Bound to the main looper, so keyEventCallback.onKeyDown runs on the main thread even though
	 * key frames are parsed on the GATT callback thread. arg1 carries the frame's body byte, 1 or
	 * 2.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KEY_DOWN:
				if (keyEventCallback != null) {
					keyEventCallback.onKeyDown(msg.arg1);
				}
				break;
			}
		}
	};

	/**
	 * Message code posted by parseKeyFrame and the only case the handler acts on.
	 */
	private static final int KEY_DOWN = 0;

	/**
	 * Receives every GATT event for the connection made by connect2 or connect3 and drives the
	 * connect, discover and enable-notification sequence.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			LogUtility.myLogDebug(TAG, "onConnectionStateChange status="+status+"  newState="+newState);
			// A new connection starts service discovery at once; the UART characteristics are
			// usable only after onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connectionStatus = ConnectionStatus.CONNECTED;
				notifyConnectionStatus(ConnectionStatus.CONNECTED,gatt.getDevice());
				bluetoothGatt.discoverServices();
				LogUtility.myLogDebug(TAG, "Connected to GATT server.");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// notifyConnectionStatus already calls close() for DISCONNECTED, so the close()
				// below finds bluetoothGatt null and does nothing. Closing clears deviceAddress,
				// so the next connect builds a fresh GATT.
				connectionStatus = ConnectionStatus.DISCONNECTED;
				notifyConnectionStatus(ConnectionStatus.DISCONNECTED,gatt.getDevice());
				close();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			LogUtility.myLogDebug(TAG, "------------onServicesDiscovered---------------");
			// Notifications are enabled only on success; on failure nothing further happens, so no
			// TX data will arrive.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtility.myLogDebug(TAG,"mBluetoothGatt = " + bluetoothGatt);
				enableTXNotification();
			} else {
				LogUtility.myLogDebug(TAG,"onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			LogUtility.myLogDebug(TAG, "onCharacteristicRead status="+status);
			// Only successful reads release the polling loops in getHardwareVersion and
			// getVersions; a failed read leaves them to time out.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
				readComplete = true;
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			LogUtility.myLogDebug(TAG, "onCharacteristicWrite status="+status);
			super.onCharacteristicWrite(gatt, characteristic, status);
			// Set for any status, so the wait between chunks in writeRXCharacteristic ends even
			// when the device reports a failed write.
			writeComplete = true;
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			LogUtility.myLogDebug(TAG, "onCharacteristicChanged");
			// TX notifications arrive here and take the same path as reads.
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			LogUtility.myLogDebug(TAG, "onDescriptorRead status="+status);
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			LogUtility.myLogDebug(TAG, "onDescriptorWrite");
			super.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			LogUtility.myLogDebug(TAG, "onReadRemoteRssi status="+status);
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			LogUtility.myLogDebug(TAG, "onReliableWriteCompleted");
			super.onReliableWriteCompleted(gatt, status);
		}
	};

	/**
	 * Only TX characteristic values are attached as EXTRA_DATA and fed to processReceivedData;
	 * other values, such as version reads, produce a broadcast carrying just the action. The
	 * broadcast is limited to this app's package and is skipped when initialize has not stored a
	 * context.
	 */
	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
			intent.putExtra(EXTRA_DATA, characteristic.getValue());
			processReceivedData(characteristic.getValue());
		}
		if (context != null) {
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
	
	private BluetoothManager bluetoothManager;
	/**
	 * Obtained by initialize; while it is null, connect returns false and scan, stopScan and
	 * disconnect do nothing.
	 */
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * 初始化蓝牙服务
	 * 
	 * @param context 上下文
	 * @return true表示成功，false表示失败
	 */
	public boolean initialize(Context context) {                     //初始化蓝牙服务
		// Must run before connecting or scanning, since it supplies the context used for
		// connectGatt and broadcasts and the adapter that other methods check. The manager is kept
		// across calls, while the adapter is fetched again each time.
		LogUtility.myLogDebug(TAG, "初始化蓝牙服务initialize");
		if(context == null){
			LogUtility.myLogDebug(TAG, "初始化蓝牙服务initialize context==null");
			return false;
		}
		this.context = context;
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				LogUtility.myLogErr(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			LogUtility.myLogErr(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

    /**
     * Current GATT client, created by connect2 or connect3 and set to null by close(). Methods
     * that check connectionStatus rather than this field rely on it being non-null while
     * CONNECTED.
     */
    private BluetoothGatt bluetoothGatt;
    
    private Context context = null;
    
    /**
     * 断开蓝牙连接
     */
	public void disconnect() {
		// Marks DISCONNECTED immediately; the GATT itself is closed later, when
		// onConnectionStateChange reports the disconnect.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.disconnect();
		this.connectionStatus = ConnectionStatus.DISCONNECTED;
	}

	/**
	 * 设置连接状态回调
	 * @param callback 回调接口
	 */
	public void setConnectionStatusCallback(ConnectionStatusCallback callback){
		this.connectionStatusCallback = callback;
	} 
	
	/**
	 * Address of the current GATT. close() clears it, so after a disconnect the next connect
	 * always creates a new GATT instead of reusing one.
	 */
	private String deviceAddress;

	/**
	 * 连接到指定MAC地址的蓝牙设备
	 * @param address 蓝牙设备的MAC地址
	 * @param callback 连接状态回调（会覆盖之前设置的回调）
	 * @return true表示连接请求已发出，false表示失败
	 */
	public boolean connect2(final String address, ConnectionStatusCallback callback) {
		LogUtility.myLogDebug(TAG, "-----------开始连接----------------");
		boolean ret = true;
		// The callback is replaced before the checks, so it is kept even when this call returns
		// false.
		this.connectionStatusCallback = callback;
		LogUtility.myLogDebug(TAG, "connect(final String address=" + address + ")");
		if (bluetoothAdapter == null || address == null || address.isEmpty()) {
			LogUtility.myLogDebug(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Same address with a live GATT means reconnecting through it. The boolean only says the
		// request was accepted; the outcome arrives in onConnectionStateChange.
		if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
			LogUtility.myLogDebug(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			connectionStatus = ConnectionStatus.CONNECTING;
			boolean b = bluetoothGatt.connect();
			if(!b){
				ret = false;
			}
		} else {
			final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
			if (device == null) {
				LogUtility.myLogDebug(TAG, "Device not found.  Unable to connect.");
				ret = false;
			}else{
				// A GATT for another address is closed first, so only one client connection is
				// held.
				if (bluetoothGatt != null) {
					bluetoothGatt.close();
				}
				connectionStatus = ConnectionStatus.CONNECTING;
				// autoConnect false requests a direct connection; the result comes through
				// gattCallback.
				bluetoothGatt = device.connectGatt(context, false, gattCallback);
				LogUtility.myLogDebug(TAG, "Trying to create a new connection.");
				deviceAddress = address;
			}
		}
		return ret;
	}
	
	/**
	 * Last byte of the previous notification, so a CR LF pair split across two notifications still
	 * counts as found.
	 */
	private byte lastByte = 0;
	/**
	 * Sliding window over all received bytes, nine long like a key frame. It persists across
	 * notifications, so frames split between packets are still seen.
	 */
	byte buffer[] = new byte[9];
	int bufferIndex = 0;
	
	/**
	 * Called for every TX value. It reports the raw bytes to dataCallBack with a flag telling
	 * whether a CR LF (13, 10) pair was seen, and it advances the key-frame window one byte at a
	 * time.
	 */
	private void processReceivedData(byte[] bytes){
		if(bytes==null || bytes.length<=0){
			return;
		}
		if(LogUtility.isDebug()){
			String str = "接收到的原始数据:"+StringUtility.bytesHexString(bytes, bytes.length);
			LogUtility.myLogDebug(TAG, str);
			logRawData(str);
		}
		boolean found = false;
		
		// For example, a packet ending in 13 followed by one starting with 10 sets found on the
		// second packet.
		if(lastByte==13 && bytes[0]==10){
			found = true;
		}
		lastByte = bytes[bytes.length-1];
		
		for(int k=0;k<bytes.length;k++){
			if(k<(bytes.length-1) && bytes[k]==13 && bytes[k+1]==10){
				found = true;
			}
			
			buffer[bufferIndex++] = bytes[k];
			// Once nine bytes are held, each new byte yields the last nine received: the window is
			// parsed, shifted left by one, and bufferIndex stays at 8. For example, after b0..b8
			// the window b0..b8 is parsed, and the next byte b9 makes it b1..b9.
			if(bufferIndex>=9){
				bufferIndex = 8;
				parseKeyFrame(buffer);
				for(int i=0;i<buffer.length-1;i++){
					buffer[i] = buffer[i+1];
				}
			}
		}
		
		// The callback gets the whole packet rather than a frame; found only says a CR LF occurred
		// in it or across its start.
		if(dataCallBack != null){
			dataCallBack.receiveBTData(bytes, found);
		}
	}
	
	private void logRawData(String strRaw){
	}
	
	/**
	 * 数据回调接口，用于接收蓝牙设备发送的数据
	 */
	public static interface IDataCallBack{
		/**
		 * 接收到蓝牙数据的回调
		 * @param data 接收到的数据
		 * @param isCompleteFrame 是否为完整帧
		 */
		public void receiveBTData(byte[] data,boolean isCompleteFrame);
	}
	
	/**
	 * Receives each TX packet from processReceivedData; set by setDataCallBack.
	 */
	private IDataCallBack dataCallBack = null;
	
	/**
	 * 连接到指定MAC地址的蓝牙设备（无回调版本）
	 * @param address 蓝牙设备的MAC地址
	 * @return true表示连接请求已发出，false表示失败
	 */
	public boolean connect3(final String address) {
		// Works like connect2, except that the status callback stays as set by
		// setConnectionStatusCallback.
		LogUtility.myLogDebug(TAG, "开始连接");
		boolean ret = true;
		LogUtility.myLogDebug(TAG, "connect(final String address=" + address + ")");
		if (bluetoothAdapter == null || address == null || address.isEmpty()) {
			LogUtility.myLogDebug(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		if (deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null) {
			LogUtility.myLogDebug(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			connectionStatus = ConnectionStatus.CONNECTING;
			boolean b = bluetoothGatt.connect();
			if(!b){
				ret = false;
			}
		} else {
			final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
			if (device == null) {
				Log.w(TAG, "Device not found.  Unable to connect.");
				ret = false;
			}else{
				if (bluetoothGatt != null) {
					bluetoothGatt.close();
				}
				connectionStatus = ConnectionStatus.CONNECTING;
				bluetoothGatt = device.connectGatt(context, false, gattCallback);
				LogUtility.myLogDebug(TAG, "Trying to create a new connection.");
				deviceAddress = address;
			}
		}
		return ret;
	}

	/**
	 * 关闭蓝牙GATT连接并释放资源
	 */
	public void close() {
		// Releases the GATT and clears deviceAddress so the next connect creates a new GATT; when
		// no GATT is held, the call does nothing.
		if (bluetoothGatt != null) {
			Log.w(TAG, "mBluetoothGatt closed");
			deviceAddress = null;
			bluetoothGatt.close();
			bluetoothGatt = null;
			connectionStatus = ConnectionStatus.DISCONNECTED;
		}
	}

	/**
	 * 读取蓝牙特征值
	 * @param characteristic 要读取的特征
	 * @return true表示请求已发送，false表示失败
	 */
	public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		// Only queues the read; the value arrives through onCharacteristicRead, which also sets
		// readComplete on success.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return false;
		}

		LogUtility.myLogDebug(TAG, "----mBluetoothGatt.readCharacteristic(characteristic)----");
		return bluetoothGatt.readCharacteristic(characteristic);
	}
	
	/**
	 * Runs a state machine over the window and matches only c8 8c or a5 5a, then 00 09 e6, a body
	 * byte of 01 or 02, a check byte, then 0d 0a. That is nine bytes in all, so a match can only
	 * start at index 0 of the window.
	 */
	private boolean parseKeyFrame(byte[] recvBuf){
		boolean ret = false;
		if(recvBuf!=null){
			int state = 0;
			int xorresult = 0;
			byte body = 0;
			for(int k=0;k<recvBuf.length;k++){
				int aa = recvBuf[k]&0xff;
				switch (state) {
				case 0:
					// Either first header byte is accepted: c8 needs 8c next, while a5 goes to
					// state 11 and needs 5a; both then share state 2.
					state = (aa==0xc8?1:0);
					if(state==0){
						state = (aa==0xa5?11:0);
					}
					break;
				case 11:
					state = (aa==0x5a?2:0);
					break;
				case 1:
					state = (aa==0x8c?2:0);
					break;
				case 2:
					state = (aa==0x00?3:0);
					break;
				case 3:
					state = (aa==0x09?4:0);
					break;
				case 4:
					state = (aa==0xe6?5:0);
					break;
				case 5:
					state = (aa==0x01||aa==0x02?6:0);
					// body keeps the raw byte; for 01 or 02 it equals the value later passed as
					// arg1.
					body = recvBuf[k];
					break;
				case 6:
					// The check byte is the XOR of 00, 09, e6 and the body, leaving out the
					// header. Body 01 gives 09^e6 = ef and ef^01 = ee; body 02 gives ed.
					xorresult = xorresult^0x00^0x09^0xe6^body;
					state = (aa==xorresult?7:0);
					break;
				case 7:
					state = (aa==0x0d?8:0);
					break;
				case 8:
					state = (aa==0x0a?9:0);
					break;
				default:
					break;
				}
				if(state==9){
					break;
				}
			}	
			// A match posts KEY_DOWN to the main-thread handler instead of calling the callback
			// from the GATT thread.
			if(state == 9){      //若检测到按键输入状态
				Message msg = handler.obtainMessage();
				msg.what = KEY_DOWN;
				msg.arg1 = body;
				handler.sendMessage(msg);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Up to this many 1 ms waits for writeComplete run before each chunk after the first, about 20
	 * ms.
	 */
	final static int CHAR_WRITE_WAIT_TIMES_2 = 20;
	/**
	 * Chunk size in bytes for writeRXCharacteristic.
	 */
	final static int CHAR_WRITE_WAIT_LENGTH = 20;
	/**
	 * Static, so shared by every BLEService instance; set by onCharacteristicWrite and cleared
	 * before each chunk write.
	 */
	public static boolean writeComplete = false;
	
	/**
	 * Static and shared like writeComplete; set by a successful onCharacteristicRead and cleared
	 * by the version readers before each read.
	 */
	public static boolean readComplete = false;

	/**
	 * 写入RX特征值（发送数据到蓝牙设备）
	 * @param receData 要发送的数据
	 * @param errorInfo 错误信息输出参数
	 * @return true表示写入成功，false表示失败
	 */
	public synchronized boolean writeRXCharacteristic(byte[] receData, String[] errorInfo) {
		boolean status = false;
		// errorInfo needs at least one slot; it is reset to an empty string and filled with the
		// reason on failure. The returned status is that of the last chunk write attempted.
		errorInfo[0]="";
		if (receData == null || receData.length == 0) {
			LogUtility.myLogDebug(TAG, "writeRXCharacteristic data=null");
			errorInfo[0]="writeRXCharacteristic data=null";
			return status;
		}
		
		if(LogUtility.isDebug()){
			String str = "写入的原始数据 writeRXCharacteristic data="+StringUtility.bytesHexString(receData, receData.length);
			LogUtility.myLogDebug(TAG, str);
			logRawData(str);
		}

		// Requires CONNECTED; otherwise errorInfo reports the current status and false is
		// returned.
		if (connectionStatus == ConnectionStatus.CONNECTED) {
			BluetoothGattService RxService = bluetoothGatt.getService(RX_SERVICE_UUID);
			if (RxService == null) {
				LogUtility.myLogErr(TAG, "BluetoothGattService == null");
				errorInfo[0]="BluetoothGattService == null";
				return status;
			}
	
			final BluetoothGattCharacteristic charWrite = RxService.getCharacteristic(RX_CHAR_UUID);
			if (charWrite == null) {
				LogUtility.myLogErr(TAG, "BluetoothGattCharacteristic == null");
				errorInfo[0]="BluetoothGattCharacteristic == null";
				// A missing RX characteristic disconnects the device, while a missing service only
				// fails this call.
				disconnectDevice(null);
				return status;
			}
			// Ceiling division: 45 bytes gives 45/20 = 2 plus 1 for the remainder, so chunks 0-19,
			// 20-39 and 40-44.
			int splitWriteTimes = receData.length / CHAR_WRITE_WAIT_LENGTH + ((receData.length % CHAR_WRITE_WAIT_LENGTH) > 0 ? 1 : 0);
			for(int k=0;k<splitWriteTimes;k++){
				byte subData[];
				if(receData.length < CHAR_WRITE_WAIT_LENGTH*(k+1)){
					subData = Arrays.copyOfRange(receData, k*CHAR_WRITE_WAIT_LENGTH, receData.length);
				}else{
					subData = Arrays.copyOfRange(receData, k*CHAR_WRITE_WAIT_LENGTH, CHAR_WRITE_WAIT_LENGTH*(k+1));
				}
				LogUtility.myLogDebug(TAG, "分段写数据="+StringUtility.bytesHexString(subData, subData.length));
				charWrite.setValue(subData);
				// Before every chunk but the first, this waits up to CHAR_WRITE_WAIT_TIMES_2 ms
				// for the previous write's callback, then writes whether or not the callback came.
				if(k>0){
					int writeTimes = 0;
					for(int i=0;i<CHAR_WRITE_WAIT_TIMES_2;i++){
						if(writeComplete){
							break;
						}
						writeTimes = i + 1;
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					LogUtility.myLogDebug(TAG, "写入耗时:"+writeTimes);
				}
				// Cleared just before writing, so the next wait ends only on this chunk's
				// callback.
				writeComplete = false;
				
				status = bluetoothGatt.writeCharacteristic(charWrite);
				
				boolean isWriteFail = false;
				// Stops at the first chunk the stack refuses, and errorInfo records how many were
				// done; failing on k=1 of 3 reports 1 done.
				if (!status) {  
					status = false;
					isWriteFail = true;
					errorInfo[0]="写入数据失败,总次数" + splitWriteTimes + " 完成次数:"+k;
					LogUtility.myLogErr(TAG, "写入数据失败,总次数" + splitWriteTimes + " 完成次数:"+k);
					LogUtility.myLogErr(TAG, "失败数据:"+ StringUtility.bytesHexString(receData, receData.length));
				}
				if(isWriteFail){
					break;
				}
			}
			if(LogUtility.isDebug()){
				LogUtility.myLogDebug(TAG, "写入数据完成 write TXchar - status=" + status);
			}
		} else {
			errorInfo[0]="mConnectionState="+connectionStatus;
			LogUtility.myLogErr(TAG, "mConnectionState="+connectionStatus);
		}
		return status;
	}
	
	/**
	 * 开始扫描蓝牙设备
	 * @param callback 扫描结果回调
	 */
	public void startScan(ScanBTCallback callback){
		// Uses the legacy LE scan with no filter or timeout, so it runs until stopScan; each
		// result reaches the stored callback through leScanCallback.
		this.scanCallback = callback;
		if(bluetoothAdapter != null){
			LogUtility.myLogDebug(TAG, "startBTScan begin");
			bluetoothAdapter.startLeScan(leScanCallback);
		}
	}

	/**
	 * 设置按键事件回调
	 * @param callback 回调接口
	 */
	public void setKeyEventCallback(KeyEventCallback callback) {
		this.keyEventCallback = callback;
	}
	
	/**
	 * 设置数据回调
	 * @param callback 回调接口
	 */
	public void setDataCallBack(IDataCallBack callback){
		this.dataCallBack = callback;
	}
	
	/**
	 * 通知连接状态变化
	 * @param status 连接状态
	 * @param device 蓝牙设备
	 */
	private void notifyConnectionStatus(ConnectionStatus status,BluetoothDevice device) {
		// The listener is told before close() runs for DISCONNECTED.
		if(connectionStatusCallback != null){
			connectionStatusCallback.getStatus(status,device);
		}
		if(status == ConnectionStatus.DISCONNECTED){
			LogUtility.myLogDebug(TAG, "连接断开");
			close();
		}else{
			LogUtility.myLogDebug(TAG, "连接成功");
		}
	}
	
	/**
	 * 断开设备连接并通知状态变化
	 * @param device 蓝牙设备
	 */
	private void disconnectDevice(BluetoothDevice device) {
		// Used when the UART service or a UART characteristic is missing. It tells the listener
		// DISCONNECTED directly rather than waiting for the GATT callback; every shown caller
		// passes null as device.
		disconnect();
		if(connectionStatusCallback != null){
			connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED,device);
		}
	}
	
	/**
	 * 通知扫描结果
	 * @param device 蓝牙设备
	 * @param rssi 信号强度
	 * @param scanRecord 广播记录
	 */
	private void notifyScanResult(BluetoothDevice device,int rssi,byte[] scanRecord){
		if(scanCallback != null){
			scanCallback.getDevices(device, rssi, scanRecord);
		}
	}
	
	/**
	 * Forwards each advertisement to scanCallback; it is kept as a field so stopScan can pass the
	 * same instance.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			LogUtility.myLogDebug(TAG, "onLeScan ok");
			Bundle b = new Bundle();
			b.putParcelable(DEVICE, device);
			notifyScanResult(device, rssi, scanRecord);
		}
	};

	/**
	 * 设置蓝牙设备名称
	 * @param name 新的设备名称
	 * @return true表示设置成功，false表示失败
	 */
	public boolean setBtName(String name) {
		// Writes the name into the Generic Access device name characteristic and refuses null or
		// empty names. It returns true only when connected and the write was queued, without
		// waiting for onCharacteristicWrite, so the device may still reject it.
		boolean bRet = false;
		LogUtility.myLogDebug(TAG, "........setBtName..........");
		if(name==null || name.length()==0){
			LogUtility.myLogErr(TAG, "name==null || name.length()==0");
			return false;
		}
		if(connectionStatus == ConnectionStatus.CONNECTED){
			BluetoothGattService RxService = bluetoothGatt.getService(GENERIC_ACCESS_SERVICE_UUID);
			if(RxService == null){
				LogUtility.myLogErr(TAG, "RxService==null");
				return bRet;
			}
			BluetoothGattCharacteristic BtNameChar = RxService.getCharacteristic(DEVICE_NAME_CHAR_UUID);
			if(BtNameChar == null){
				LogUtility.myLogErr(TAG, "RxChar==null");
				return bRet;
			}
			BtNameChar.setValue(name);
			bRet = bluetoothGatt.writeCharacteristic(BtNameChar);
			if(bRet){
				LogUtility.myLogDebug(TAG, "success");
			}else{
				LogUtility.myLogErr(TAG, "fail");
			}
		}
		return bRet;
	}
}
