/*
 * Drives a UHF RFID reader over USB through one shared instance. Almost every operation follows
 * the same path: the IUHFProtocolParse object builds a command frame, UsbTransport.transceive
 * sends it and returns the reply, and a non-empty reply goes back to the parser to be decoded. An
 * empty or missing reply becomes a failure value, which is false, null, -1 or "" depending on the
 * method. init must connect the transport before commands can reach the reader, and free closes
 * it. Connection state is kept in connectionStatus and passed to an optional callback. During
 * continuous inventory, startInventoryTag clears the local tag list and readTagFromBuffer drains
 * and refills it.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.deviceapi.interfaces.IUhfReader;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Has a private constructor, so getInstance is the only way to get the object; that one instance
 * keeps a single transport and a single parser for its whole life.
 */
public class RFIDWithUHFUSB extends UhfBase implements IUHF, IUhfReader
{
	
	private final boolean isDebug=false;
	private String TAG="DeviceAPI_UHFUSB";
	
	/**
	 * Holds tags from the last bulk read that readTagFromBuffer has not handed out yet. Null means
	 * nothing is buffered, and startInventoryTag resets it to null so tags from an earlier run are
	 * never returned.
	 */
	List<UHFTAGInfo> listUHFINFO=null;
	
	/**
	 * Holds the code from the last usb.connect call in init, where 0 means success. It stays -1
	 * until init runs with a non-null context, and getErrCode returns it unchanged.
	 */
	private int errorCode=-1; 
	private com.rscja.deviceapi.usb.UsbTransport usb = null;
	private IUHFProtocolParse uhfProtocolParse = null;
	/**
	 * Gets the parser from LockCodeGenerator.create(), wraps a UsbDriver in a UsbSerialTransport
	 * and registers the adapter, so status changes the transport reports reach setConnectStatus.
	 */
	private RFIDWithUHFUSB()
	{
		uhfProtocolParse = LockCodeGenerator.create();
		usb = new com.rscja.deviceapi.usb.UsbSerialTransport(new com.rscja.deviceapi.usb.UsbDriver());
		usb.setStatusCallback(new StatusCallbackAdapter());
	}
	private static RFIDWithUHFUSB single = null;  
	/**
	 * Creates the instance the first time it is called and returns the same object on every later
	 * call. Because the method is synchronized, concurrent first calls still get one instance.
	 */
	public static synchronized RFIDWithUHFUSB getInstance(){
		if (single == null) {  
			synchronized (RFIDWithUHFUSB.class) {
				if (single == null) {  
					single = new RFIDWithUHFUSB();  
				}
			}
        }  
        return single;  
	}
	
	 /**
	  * Starts as DISCONNECTED and is changed only through setConnectStatus.
	  */
	 private com.rscja.deviceapi.interfaces.ConnectionStatus connectionStatus = com.rscja.deviceapi.interfaces.ConnectionStatus.DISCONNECTED;
	 private ConnectionStatusCallback<Object> btStatusCallback =null;
	 /**
	  * Notifies the callback before storing the new state, so code inside the callback that calls
	  * getConnectStatus still sees the previous state.
	  */
	 private void setConnectStatus(com.rscja.deviceapi.interfaces.ConnectionStatus s, UsbDevice usbDevice)
	 {
		 if(btStatusCallback!=null) {
			 btStatusCallback.getStatus(s, usbDevice);
		 }
		 connectionStatus=s;
	 }
	 
	 // Forwards connection status changes reported by the USB layer
	 class StatusCallbackAdapter implements com.rscja.deviceapi.interfaces.ConnectionStatusCallback {
		@Override
		public void getStatus(com.rscja.deviceapi.interfaces.ConnectionStatus connectionStatus, Object d) {
			// The transport must pass a UsbDevice or null here; any other object makes the cast
			// throw ClassCastException.
			setConnectStatus(connectionStatus, (UsbDevice) d);
		}
	}
	
	@Override
	public boolean init(Context context) {
		// Connects to the first device the transport lists. A null context, a null list or an
		// empty list returns false without changing the status or errorCode. With two readers
		// plugged in, index 0 is used; to pick one, call init(UsbDevice, Context) with an entry
		// from getUsbDeviceList.
		if(context != null){
			List<UsbDevice> usbList = usb.listDevices(context);
			if(usbList != null && usbList.size() != 0) {
				return init(usbList.get(0), context);
			}
		}
		return false;
	}
	
	private Context context = null;
	
	/**
	 * Reports CONNECTING, attaches the transport to the context, then connects. A code of 0
	 * reports CONNECTED and returns true; any other code reports DISCONNECTED, returns false and
	 * keeps the code for getErrCode. A null context returns false and reports nothing.
	 */
	public boolean init(UsbDevice usbDevice, Context context) {
		boolean flag = false;
		if (context != null) {
			this.context = context;
			setConnectStatus(com.rscja.deviceapi.interfaces.ConnectionStatus.CONNECTING, usbDevice);
			usb.attach(context);
			errorCode = usb.connect(usbDevice);
			if (0 == errorCode) {
				setConnectStatus(com.rscja.deviceapi.interfaces.ConnectionStatus.CONNECTED, usbDevice);
				flag = true;
			} else {
				setConnectStatus(com.rscja.deviceapi.interfaces.ConnectionStatus.DISCONNECTED, usbDevice);
			}
		}
		return flag;
	}
	
	/**
	 * Meaningful only after an init call with a non-null context; before that it returns -1.
	 */
	public int getErrCode(){
		return errorCode;
	}
	
	/**
	 * Passes the context straight to the transport. init(UsbDevice, Context) accepts one of the
	 * returned devices.
	 */
	public List<UsbDevice> getUsbDeviceList(Context context){
		if (usb != null) {
			return usb.listDevices(context);
		}
		return null;
	}
	
	
	
	/**
	 * Writes to logcat under TAG only when isDebug is set.
	 */
	private void log(String msg)
	{
		if(isDebug)
		{
			Log.d(TAG,msg);
		}
	}
	
	@Override
	public boolean free() {
		// Closes the USB link and reports DISCONNECTED for its device. It always returns true.
		UsbDevice usbDevice = usb.getDevice();
		usb.close();
		setConnectStatus(com.rscja.deviceapi.interfaces.ConnectionStatus.DISCONNECTED, usbDevice);
		return true;
	}
	
	@Override
	public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback)
	{
		// Replaces any earlier callback. Passing null stops notifications, because
		// setConnectStatus checks for null before calling.
		btStatusCallback=connectionStatusCallback;
	}
	
	@Override
	public com.rscja.deviceapi.interfaces.ConnectionStatus getConnectStatus() {
		return connectionStatus;
	}
	
	@Override
	public void setKeyEventCallback(KeyEventCallback keyEventCallback) {
		// Hands key events straight to the transport; this class does not process them.
		if (usb != null) {
			usb.setKeyEventCallback(keyEventCallback);
		}
	}
	
	@Override
	public UHFTAGInfo inventorySingleTag() {

		// Runs one inventory round trip and returns whatever the parser decodes, or null when no
		// reply bytes come back.
		byte[] sendBytes = uhfProtocolParse.getInventorySingleTagSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseInventorySingleTagData(rece);
		}
		return null;
		
	}
	
	@Override
	public boolean startInventoryTag() {
		log("开始盘点startInventoryTag");
		// Drops any tags still buffered from an earlier run, so the next readTagFromBuffer fetches
		// fresh data from the reader.
		listUHFINFO=null;
		byte[] sendBytes = uhfProtocolParse.getStartInventoryTagSendData();
		// The reply is not inspected, so the returned true only means the frame was passed to
		// transceive.
		usb.transceive(sendBytes, true);
		return true;
	}
	
	// Returns tags one at a time, refilling the local buffer from the reader when it is empty
	@Override
	public UHFTAGInfo readTagFromBuffer() {
		
		
		// Example: a bulk read returns three tags. This call returns the first and keeps two; the
		// next two calls take from the list without USB traffic; the fourth call triggers a new
		// bulk read. If that read yields null, the list becomes null and the call returns null.
		UHFTAGInfo mTAGInfo=null;
		if(listUHFINFO!=null && listUHFINFO.size()>0) {
			mTAGInfo=listUHFINFO.get(0);
			listUHFINFO.remove(0);
			return mTAGInfo;
		}else {
			listUHFINFO=readTagFromBufferList();
			if(listUHFINFO!=null && listUHFINFO.size()>0) {
				mTAGInfo=listUHFINFO.get(0);
				listUHFINFO.remove(0);
				return mTAGInfo;
			}
			return null;
		}
		
	}
	
	@Override
	public List<UHFTAGInfo> readTagFromBufferList() {
		
		byte[] sendBytes = uhfProtocolParse.getReadTagSendData();
		// This is the only call in the class that passes false to transceive; every other command
		// passes true.
		byte[] rece = usb.transceive(sendBytes, false);
		if (rece!=null && rece.length>0) {
			List<UHFTAGInfo> listInfo = uhfProtocolParse.parseReadTagDataEPC_TID_USER(rece);
			if (listInfo!=null && listInfo.size()>0){
				// If the first parsed tag has an empty EPC, the whole list is dropped and null
				// returned, even when later entries carry EPCs.
				if (TextUtils.isEmpty(listInfo.get(0).getEPC())) return null;
			  return listInfo;
			}
		}
		return null;
	}
	
	@Override
	public String getVersion() {
		byte[] sendBytes = uhfProtocolParse.getVersionSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseVersionData(rece);
		}
		// Returns an empty string when there is no reply, whereas getSTM32Version returns null, so
		// callers of the two need different checks.
		return "";
	}
	
	@Override
	public String getSTM32Version() {
		

		byte[] sendBytes = uhfProtocolParse.getSTM32VersionSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSTM32VersionData(rece);
		}
		return null;
	}
	
	@Override
	public int getTemperature() {
		byte[] sendBytes = uhfProtocolParse.getTemperatureSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseTemperatureData(rece);
		}
		// Returns -1 when no reply arrives; otherwise it returns the parser's value unchanged.
		return -1;
	}
	
	@Override
	public String scanBarcode() {

		byte[] bytes = scanBarcodeToBytes();
		// Decodes the barcode bytes with the platform default charset, and returns null only when
		// scanBarcodeToBytes does.
		return bytes!=null ? new String(bytes) : null;
	}

	@Override
	public byte[] scanBarcodeToBytes() {
		byte[] sendBytes = uhfProtocolParse.getScanBarcodeSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseBarcodeData(rece);
		}
		return null;
	}
	
	
	@Override
	public boolean stopInventory() {
		
		byte[] sendBytes = uhfProtocolParse.getStopInventorySendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseStopInventoryData(rece);
		}
		return false;
	}

	@Override
	public int getFrequencyMode() {
		int mode = -1;
		

		byte[] sendBytes = uhfProtocolParse.getFrequencyModeSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			// The parser returns a byte, which is sign-extended when stored in the int. For
			// example, 0x05 gives 5, but 0xFF gives -1, the same value as the no-reply case.
			byte myByte = uhfProtocolParse.parseGetFrequencyModeData(rece);
			mode = myByte;
		}
		
		return mode;
	}

	@Override
	public boolean  setFrequencyMode(int mode) {
		

		byte[] sendBytes = uhfProtocolParse.setFrequencyModeSendData(mode);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetFrequencyModeData(rece);
		}
		return false;
	}
	
	@Override
	public int getProtocol() {
		int mode = -1;
		

		byte[] sendBytes = uhfProtocolParse.getProtocolSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			// Stores the parser's int directly. mode keeps -1 only when the reply is missing or
			// empty.
			mode = uhfProtocolParse.parseGetProtocolData(rece);
		}
		
		return mode;
	}

	@Override
	public boolean  setProtocol(int mode) {
		

		byte[] sendBytes = uhfProtocolParse.setProtocolSendData(mode);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetProtocolData(rece);
		}
		return false;
	}
	
	@Override
	public int getBattery() {
		int power=-1;

		byte[] sendBytes = uhfProtocolParse.getBatterySendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			// Returns -1 when there is no reply; otherwise it returns the parser's value as is.
			power = uhfProtocolParse.parseBatteryData(rece);
		}
		
		return power;
	}
	

	@Override
	public int getPower() {
		int power=-1;
		

		byte[] sendBytes = uhfProtocolParse.getPowerSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			// Returns -1 when there is no reply, otherwise the parser's decoded power value.
			power = uhfProtocolParse.parseGetPowerData(rece);
		}
		
		return power;
	}

	@Override
	public boolean  setPower(int power) {

		byte[] sendBytes = uhfProtocolParse.setPowerSendData(power);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetPowerData(rece);
		}
		return false;
	}

	@Override
	public int getCW() {
		byte[] sendBytes = uhfProtocolParse.getCWSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseGetCWData(rece);
		}
		return -1;
	}

	@Override
	public boolean setCW(int cw) {
		// The cast to char keeps only the low 16 bits of cw; for example, 65537 is sent as 1.
		byte[] sendBytes = uhfProtocolParse.setCWSendData((char)cw);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetCWData(rece);
		}
		return false;
	}

	// Frequency is given in MHz and sent to the reader in kHz
	@Override
	public boolean  setFreHop(float fre) {

		// Multiplies by 1000 and truncates toward zero. For example, 920.125 becomes 920125, and
		// 920.1254 also becomes 920125 because the fraction is dropped.
		int mFre = (int) (fre*1000);
		byte[] sendBytes = uhfProtocolParse.setJumpFrequencySendData(mFre);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetJumpFrequencyData(rece);
		}
		return false;
	}

	@Override
	public int getReaderAwaitSleepTime() {
		
		int nTime=-1;
		
		byte[] sendBytes = uhfProtocolParse.getReaderAwaitSleepTimeSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			nTime = uhfProtocolParse.parseGetReaderAwaitSleepTimeData(rece);
		}
		return nTime;
	}

	@Override
	public boolean  setReaderAwaitSleepTime(int nTime) {
		
		// Accepts only 0 through 254. Negative values and anything from 255 upward throw
		// IllegalArgumentException before any frame is built, which also keeps the later char cast
		// exact.
		if(nTime<0 || nTime>=0xFF) {
			throw new IllegalArgumentException();
		}

		byte[] sendBytes = uhfProtocolParse.setReaderAwaitSleepTimeSendData((char)nTime);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetReaderAwaitSleepTimeData(rece);
		}
		return false;
	}

	@Override
	public boolean setEPCMode() {
		byte[] sendBytes = uhfProtocolParse.setEPCModeSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetEPCModeData(rece);
		}
		return false;
	}

	@Override
	public boolean setEPCAndTIDMode() {
		byte[] sendBytes = uhfProtocolParse.setEPCAndTIDModeSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetEPCAndTIDModeData(rece);
		}
		return false;
	}

	@Override
	public boolean setEPCAndTIDUserMode(int userPtr, int userLen) {
		// Passes userPtr and userLen unchanged as ints. The reply is decoded by the matching
		// parser method.
		byte[] sendBytes = uhfProtocolParse.setEPCAndTIDUserModeSendData(userPtr, userLen);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetEPCAndTIDUserModeData(rece);
		}
		return false;
	}

	@Override
	public boolean setFilter(int bank, int ptr, int cnt, String data) {
		// Only bank is narrowed to char; ptr, cnt and the hex string are passed through unchanged.
		byte[] sendBytes = uhfProtocolParse.setFilterSendData((char)bank, ptr, cnt, data);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetFilterData(rece);
		}
		return false;
	}

	@Override
	public boolean  lockMem(String password,int filterBank,int filterStartaddr,int filterLen,String filterHexData,String lockCode)
	{

		// Passes every argument unchanged. lockCode can come from generateLockCode.
		byte[] sendBytes = uhfProtocolParse.getLockSendData(password, filterBank, filterStartaddr, filterLen, filterHexData, lockCode);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseLockData(rece);
		}
		
		return false;
	}
	
	@Override
	public boolean uhfBlockPermalock(String password,int filterBank,int filterStartaddr,int filterLen,String filterHexData,int readLock,int memory,int startaddr,int range,byte[] mask) {
		return false;
	}
	
	
	@Override
	public boolean  lockMem(String accessPassword,String action)
	{	
		// Uses the default filter of bank 1, start 0, length 0 and data "00", the same defaults as
		// the short writeData and eraseData. The action string is passed as the lock code.
		return lockMem(accessPassword, 1, 0, 0, "00", action);
	}

	// The password is also passed as the filter data
	@Override
	public boolean killTag(String password)
	{
		// Delegates with filter bank 1, start 0 and length 0.
		return killTag(password, 1, 0, 0, password);
	}
	
	@Override
	public boolean killTag(String password, int filterBank, int filterStartaddr, int filterLen, String filterHexData)
	{
		byte[] sendBytes = uhfProtocolParse.getKillSendData(password, filterBank, filterStartaddr, filterLen, filterHexData);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseKillData(rece);
		}
		
		return false;
		
	}


		
	@Override
	public boolean writeData(String password, int mem, int ptr, int cnt, String data)
	{
		// Fills in the default filter of bank 1, start 0, length 0 and data "00" before the full
		// write.
		return writeData(password, 1, 0, 0, "00", mem,ptr,cnt,data);
	}

	@Override
	public boolean writeData(String password, int filterBank, int filterStartaddr, int filterLen,String filterHexData,int memory,int startaddr,int dataLen,String hexData)
	{
		byte[] sendBytes = uhfProtocolParse.getWriteSendData(password, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen, hexData);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseWriteData(rece);
		}
		
		return false;
	}
	
	@Override
	public boolean blockWriteData(String accessPassword, int filterBank, int filterStartaddr, int filterLen,String filterHexData,int memory,int startaddr,int dataLen,String hexData)
	{

		// Narrows filterBank, memory and dataLen to char; the start addresses, filterLen and the
		// strings pass as they are.
		byte[] sendBytes = uhfProtocolParse.blockWriteDataSendData(accessPassword, (char)filterBank, filterStartaddr, filterLen, filterHexData, (char)memory, startaddr, (char)dataLen, hexData);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseBlockWriteData(rece);
		}
		
		return false;
	}
	
	
	@Override
	public String readData(String password, int mem, int ptr, int cnt)
	{
		// Same placement as the short writeData, but with empty filter data instead of "00".
		return readData(password, 1, 0, 0,"", mem,ptr,cnt);
	}

	@Override
	public String readData(String password, int filterBank, int filterStartaddr, int filterLen,
			String filterHexData, int memory, int startaddr, int dataLen) {

		// Returns null when no reply bytes arrive; otherwise it returns the parser's decoded
		// string.
		byte[] sendBytes = uhfProtocolParse.getReadSendData(password, filterBank, filterStartaddr, filterLen, filterHexData, memory, startaddr, dataLen);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseReadData(rece);
		}
		return null;
	}


	@Override
	public boolean openLed() {
		
		
		byte[] sendBytes = uhfProtocolParse.openLedSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseOpenLedData(rece);
		}
		
		return false;
	}

	@Override
	public boolean closeLed() {
		
		
		byte[] sendBytes = uhfProtocolParse.closeLedSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseCloseLedData(rece);
		}
		
		return false;
	}

	@Override
	public boolean blinkOfLed(int duration, int interval, int count) {
		byte[] sendBytes = uhfProtocolParse.blinkOfLedSendData(duration, interval, count);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseBlinkOfLedData(rece);
		}
		return false;
	}
	

	@Override
	public boolean uhfJump2Boot() {
		// Sends boot type 1. uhfJump2BootSTM32 sends type 0 through the same builder and decodes
		// the reply with the same parser.
		char type = 1;
		byte[] sendBytes = uhfProtocolParse.uhfJump2BootSendData(type);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseUHFJump2BootData(rece);
		}
		return false;
	}
	public boolean uhfJump2BootSTM32() {
		// Sends boot type 0, the only difference from uhfJump2Boot.
		char type = 0;
		byte[] sendBytes = uhfProtocolParse.uhfJump2BootSendData(type);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseUHFJump2BootData(rece);
		}
		return false;
	}

	@Override
	public boolean uhfStartUpdate() {
		// Sends the start-update frame and returns the parser's verdict on the reply, or false
		// when there is none.
		byte[] sendBytes = uhfProtocolParse.uhfStartUpdateSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseUHFStartUpdateData(rece);
		}
		return false;
	}

	@Override
	public boolean uhfStopUpdate() {
		// Sends the stop-update frame, and reports false when there is no reply.
		byte[] sendBytes = uhfProtocolParse.UHFStopUpdateSendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseUHFStopUpdateData(rece);
		}
		return false;
	}

	@Override
	public boolean uhfUpdating(byte[] bytes) {
		// Sends the given bytes in one frame and returns the parser's verdict on the
		// acknowledgement. Nothing in this class orders or counts the chunks.
		byte[] sendBytes = uhfProtocolParse.uhfUpdatingSendData(bytes);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseUHFUpdatingData(rece);
		}
		return false;
	}

	@Override
	public boolean eraseData(String password, int mem, int ptr, int cnt)
	{
		// Uses the default filter of bank 1, start 0, length 0 and data "00", like the short
		// writeData.
		return eraseData(password, 1, 0, 0, "00", mem,ptr,cnt);
	}

	@Override
	public boolean eraseData(String password, int filterBank, int filterStartaddr, int filterLen,
			String filterHexData, int memory, int startaddr, int dataLen) {

		// Narrows filterBank, memory and dataLen to char, the same narrowing as blockWriteData.
		byte[] sendBytes = uhfProtocolParse.blockEraseDataSendData(password, (char)filterBank, filterStartaddr, filterLen, filterHexData, (char)memory, startaddr, (char)dataLen);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseBlockEraseDataData(rece);
		}
		return false;

	}

	@Override
	public char[] getGen2() {

		byte[] sendBytes = uhfProtocolParse.getGen2SendData();
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			// Converts the parsed bytes to a char array with StringUtility.bytesTochars. A null or
			// empty parse result gives null, the same as no reply.
			byte[] key = uhfProtocolParse.parseGetGen2Data(rece);
			if(key!=null && key.length>0) {
				return StringUtility.bytesTochars(key, key.length);
			}
			return null;
		}
		return null;

	}

	@Override
	public boolean setGen2(int target, int action, int t,
			 int q,	 int startQ, int minQ, int maxQ, int dr, int coding,
			 int p,   int sel,   int session,   int g, int linkFrequency) {

		// Narrows all fourteen arguments to char and passes them in the order of this method's
		// parameters.
		byte[] sendBytes = uhfProtocolParse.setGen2SendData
				((char)target, (char)action, (char)t, (char)q, (char)startQ, (char)minQ,
						(char)maxQ, (char)dr, (char)coding, (char)p, (char)sel,
						(char)session, (char)g, (char)linkFrequency);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetGen2Data(rece);
		}
		return false;

	}

	@Override
	public boolean setBeep(boolean b) {
		byte[] sendBytes = uhfProtocolParse.getBeepSendData(b);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseBeepData(rece);
		}
		return false;
	}

	@Override
	public String generateLockCode(ArrayList<Integer> lockObjectList, int lockAction) {
		// Rejects a null or empty object list, and any lockAction other than 16, 32, 48 or 64 (for
		// example 24), with IllegalArgumentException before the parser is called.
		if (lockObjectList == null || lockObjectList.size() == 0) {
			throw new IllegalArgumentException();
		} else {
			if (!(lockAction == 16 || lockAction == 32
					|| lockAction == 48 || lockAction == 64)) {
				throw new IllegalArgumentException();
			}
		}

		return uhfProtocolParse.generateLockCode(lockObjectList, lockAction);
	}

	@Override
	public boolean uhfGBTagLock(String password, int memBank, int config, int action) {
		// Unlike the other short forms, this default filter uses bank 0 rather than 1, with start
		// 0, length 0 and data "00".
		return uhfGBTagLock(password, 0,0,0,"00",memBank,config,action);
	}

	@Override
	public boolean uhfGBTagLock(String password, int filterBank, int filterStartaddr, int filterLen,
			String filterHexData, int memBank, int config, int action) {

		// Narrows filterBank, memBank, config and action to char; the start address and filterLen
		// stay int.
		byte[] send = uhfProtocolParse.GBTagLockSendData(password, (char)filterBank, filterStartaddr, filterLen, filterHexData, (char)memBank, (char)config, (char)action);
		byte[] rece = usb.transceive(send, true);
		if(rece!=null && rece.length>0) {
			return uhfProtocolParse.parseGBTagLockData(rece);
		}
		return false;
	}

	@Override
	public boolean triggerBeep(int millSecond) {
		// Passes millSecond unchanged to the parser and reports its verdict on the reply.
		byte[] sendBytes = uhfProtocolParse.setBeepTimeOfDurationSendData(millSecond);
		byte[] rece = usb.transceive(sendBytes, true);
		if (rece!=null && rece.length>0) {
			return uhfProtocolParse.parseSetBeepTimeOfDuration(rece);
		}
		return false;
	}

	// Features below are not supported over USB
	@Override
	public boolean deleteAllTagToFlash() {
		return false;
	}

	@Override
	public int getAllTagTotalFromFlash() {
		// Returns a count of 0 rather than a failure code, without contacting the reader.
		return 0;
	}

	@Override
	public byte[] getEPCAndTIDUserMode() {
		return null;
	}

	@Override
	public int getEPCAndTIDUserModeEx(int[] mode, int[] userPtr, int[] userLen, int[] extra) {
		// Returns 0 and leaves all four arrays untouched.
		return 0;
	}

	@Override
	public int[] getPwm() {
		return null;
	}

	@Override
	public int[] getQTPara() {
		return null;
	}

	@Override
	public int getRFLink() {
		return 0;
	}

	@Override
	public List<UHFTAGInfo> getTagDataFromFlash() {
		return null;
	}

	@Override
	public boolean setEPCAndTIDUserModeEx(int mode, int userPtr, int userLen, int reservePtr, int reserveLen) {
		return false;
	}

	@Override
	public boolean setFastID(boolean enable) {
		return false;
	}

	@Override
	public boolean setPwm(int workTime, int waitTime) {
		return false;
	}

	@Override
	public boolean setQTPara(boolean enable) {
		return false;
	}

	@Override
	public boolean setRFLink(int mode) {
		return false;
	}

	@Override
	public boolean setTagFocus(boolean enable) {
		return false;
	}

}
