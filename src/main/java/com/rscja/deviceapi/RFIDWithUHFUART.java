/*
 * Drives a UHF RFID reader module over a serial port as a process-wide singleton, turning each
 * Java call into a DeviceAPI native call and decoding the reply. Most native replies are char
 * arrays whose element 0 is a status (0 means success); for variable data, element 1 is a length
 * and the payload starts at element 2. Write-style calls return an int that is 0 on success.
 * Callers power and open the module with init, configure it, then either read single tags or start
 * a continuous inventory and poll readTagFromBuffer until stopInventory, and finally call free.
 * The TID length and reserved flag set by the mode setters decide how both tag parsers split the
 * TID field, and location tracking adds a filter, an RSSI-averaging thread and a main-looper
 * handler that turns the average into a decaying 1 to 100 score.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.utility.DecimalRounder;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * @ClassName: RFIDWithUHFUART
 * @Description: 超高频射频模块接口
 *
 */
public class RFIDWithUHFUART extends UhfBase implements IUHF  {

	private static final String TAG = StringUtility.TAG_PREFIX + "UHF";
	/**
	 * Created lazily by getInstance and shared by every caller, so mode fields such as TidLength
	 * apply process-wide.
	 */
	private static RFIDWithUHFUART single = null;

	/**
	 * TID length in 16-bit words. The parsers take the first TidLength*2 bytes of the TID field as
	 * TID and any rest as user data, so the default 6 gives 12 bytes. setEPCAndUserReservedModeEx
	 * in mode 3 sets it to the user length instead.
	 */
	private int TidLength=6;
	private boolean isContainReserved=false;//是否也读取保留区，只在setEPCAndUserReservedModeEx 设置模式的时候才有作用
	/**
	 * Set true only by a successful init and cleared by free; getVersion returns null while it is
	 * false.
	 */
	protected boolean powerOn;
	private boolean DEBUG =StringUtility.DEBUG;
	/**
	 * Receive buffer shared by readTagFromBuffer and the location thread's readRssi. Each zeroes
	 * all 512 slots before a read so bytes from a longer earlier record cannot leak into the
	 * parse.
	 */
	private char[] uhfdata = new char[512];

	/**
	 * Last state passed to setConnectStatus; powerOn sets CONNECTING, and init ends in CONNECTED
	 * or DISCONNECTED.
	 */
	private ConnectionStatus connectionStatus=ConnectionStatus.DISCONNECTED;
	private ConnectionStatusCallback<Object> btStatusCallback =null;


	/**
	 * Holds the UART path and device name used by init, powerOn and free; it is built in the
	 * constructor, which is why construction can throw ConfigurationException.
	 */
	protected DeviceConfiguration config;

	/**
	 * 通过电源管理系统上电
	 */
	private boolean isPowerOnBySystem = false;
	/**
	 * Needed for the system power path and as the source of the location handler's looper; set by
	 * init(Context) or setPowerOnBySystem.
	 */
	Context context = null;



	protected RFIDWithUHFUART() throws ConfigurationException {
		this.config = DeviceConfiguration.builderUHFConfiguration();
	}

	/**
	 * Returns the one instance, creating it on the first call; the method itself is synchronized
	 * on the class, so the inner check also runs under that lock.
	 */
	public synchronized static RFIDWithUHFUART getInstance() throws ConfigurationException {

		if (single == null) {
			synchronized (RFIDWithUHFUART.class) {
				if (single == null) {
					single = new RFIDWithUHFUART();
				}
			}
		}

		return single;
	}



	/**
	 * 上电
	 */
	private boolean powerOn() {
		// Powers the module before the UART is opened. With system power enabled, a false answer
		// from Module.powerOn resets the status to DISCONNECTED and returns false; otherwise the
		// native UHFInit must return 0. On success the status is left at CONNECTING for init to
		// finish.
		boolean result = false;
		setConnectStatus(ConnectionStatus.CONNECTING);
		int isSuccess =0;

		if (isPowerOnBySystem) {
			try {
				result = Module.getInstance().powerOn(context, 3);
				if (!result) {
					Log.e(TAG, "uhf PowerOn fail!");
					setConnectStatus(ConnectionStatus.DISCONNECTED);
					return result;
				}

			} catch (ConfigurationException e) {
			}
		} else {
			isSuccess = getDeviceAPI().UHFInit(config.getDeviceName());
		}

		if (isSuccess == 0) {
			result = true;
		}
		return result;
	}

	/**
	 * The callback sees the new state, tagged "UHF UART", before the field changes; with no
	 * callback registered only the field is updated.
	 */
	private void setConnectStatus(ConnectionStatus connectionStatus){
		if(btStatusCallback!=null)
			btStatusCallback.getStatus(connectionStatus,"UHF UART");
		this.connectionStatus=connectionStatus;
	}

	/**
	 * Error code of the last native call as kept by DeviceAPI; read it right after a false or null
	 * result.
	 */
	public int getErrCode() {
		return getDeviceAPI().GetLastError();
	}

	@Override
	public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
		this.btStatusCallback=connectionStatusCallback;
	}

	@Override
	public ConnectionStatus getConnectStatus() {
		return this.connectionStatus;
	}

	public boolean isPowerOn() {
		return powerOn;
	}
	protected void setPowerOn(boolean powerOn) {
		this.powerOn = powerOn;
	}

	/**
	 * Hardware type string, read only while powered. The reply carries the length in element 1, so
	 * a reply 00 03 'A' 'B' 'C' yields "ABC"; any other status or a null reply is logged and gives
	 * null.
	 */
	@Override
	public synchronized String getVersion() {
		String result = null;
		if (isPowerOn()) {
			char[] buffer = getDeviceAPI().UHFGetHwType();
			if (buffer != null && buffer[0] == 0x00) {
				char[] data = Arrays.copyOfRange(buffer, 2, buffer[1] + 2);
				result = new String(data);
			} else {
				Log.e(TAG, "getHardwareType() err:" + (buffer == null ? "null" : String.valueOf(buffer[0])));
			}
		}
		return result;
	}

	/**
	 * Last location score sent to the callback; CLEAN messages lower it step by step.
	 */
	private int lastValue=0;

	/**
	 * Module temperature in whole degrees, or -1 if the reply fails. Elements 1 and 2 form a
	 * 16-bit value in hundredths, and a high byte of 0xF0 or more is read as negative. Example:
	 * 0x0B,0xB8 is 3000, giving 30; 0xFF,0x38 is 65336, 65535-65336 = 199, and 199/100 truncates
	 * to 1, giving -1.
	 */
	@Override
	public synchronized int getTemperature() {
		int result = -1;
		char[] buffer = getDeviceAPI().GetTemperature();
		if (buffer != null && buffer[0] == 0x00) {
			if (buffer[1] >= 0xf0) {
				// 负数
				result = 65535-Integer.valueOf(StringUtility.chars2HexString(new char[]{buffer[1], buffer[2]}, 2), 16);
				result = -(result/100);
			} else {
				result = Integer.valueOf(StringUtility.chars2HexString(new char[]{buffer[1], buffer[2]}, 2), 16);
				result = result / 100;
			}

		}
		return result;
	}



	/**
	 * Protocol number from element 2 of the reply, or -1 when the status is not 0.
	 */
	@Override
	public synchronized int getProtocol()  {
		int result = -1;
		char[] buffer = this.getDeviceAPI().UHFGetProtocolType();
		if (buffer[0] == 0x00) {
			result = buffer[2];
		}
		return result;
	}
	@Override
	public synchronized boolean setProtocol(int protocol)  {
		boolean result = false;
		int re = getDeviceAPI().UHFSetProtocolType(protocol);
		if (re == 0) {
			result = true;
		} else {
			Log.e(TAG, "setProtocol() err :" + re);
		}
		return result;
	}

	/**
	 * Translates the module's frequency code in element 1 to the public code: 0→0x02, 1→0x01,
	 * 2→0x04, 4→0x08, 5→0x16, 6→0x32, 7→0x80, 8→0x33, 9→0x34. Any other code, for example 3, is
	 * returned unchanged; -1 means the read failed.
	 */
	@Override
	public synchronized int getFrequencyMode()  {
		int result = -1;
		char[] data = getDeviceAPI().UHFGetFrequency_Ex();
		if (data != null && data[0] == 0x00) {
			int freMode = data[1];
			Log.e(TAG, "getFrequencyMode() freMode :" + freMode);
			switch (freMode) {
				case 0x00:
					freMode = 0x02;
					break;
				case 0x01:
					freMode = 0x01;
					break;
				case 0x02:
					freMode = 0x04;
					break;
				case 0x04:
					freMode = 0x08;
					break;
				case 0x05:
					freMode = 0x16;
					break;
				case 0x06:
					freMode = 0x32;
					break;
				case 0x07:
					freMode = 0x80;
					break;
				case 0x08:
					freMode = 0x33;
					break;
				case 0x09:
					freMode = 0x34;
					break;
				default:
					break;
			}
			result = freMode;
		} else {
			Log.e(TAG, "getFrequencyMode() err :" + (data == null ? "null" : String.valueOf((int) data[0])));
		}
		return result;
	}

	/**
	 * Applies the inverse of getFrequencyMode's table before the native call, so 0x08 is sent as
	 * 0x04; a value outside the table is sent as given, narrowed to char.
	 */
	@Override
	public synchronized boolean setFrequencyMode(int frequencyMode) {
		boolean result = true;

		switch (frequencyMode) {
			case 0x01:
				frequencyMode = 0x01;
				break;
			case 0x02:
				frequencyMode = 0x00;
				break;
			case 0x04:
				frequencyMode = 0x02;
				break;
			case 0x08:
				frequencyMode = 0x04;
				break;
			case 0x16:
				frequencyMode = 0x05;
				break;
			case 0x32:
				frequencyMode = 0x06;
				break;
			case 0x80:
				frequencyMode = 0x07;
				break;
			case 0x33:
				frequencyMode = 0x08;
				break;
			case 0x34:
				frequencyMode = 0x09;
				break;
		}

		int re = getDeviceAPI().UHFSetFrequency_EX((char) frequencyMode);
		if (re != 0) {
			result = false;
			Log.e(TAG, "setFrequencyMode() err :" + re);
		}
		return result;
	}

	/**
	 * The float is scaled by 1000 and truncated for the native call, so 915.25 becomes 915250 and
	 * any digits past three decimals are lost.
	 */
	@Override
	public synchronized boolean setFreHop(float freHop) {
		boolean result = false;
		int r = getDeviceAPI().R2000_FreHopSet((int) (1000.0F * freHop));
		if (r == 0) {
			result = true;
		} else {
			Log.e(TAG, "setFreHop() err :" + r);
		}
		return result;
	}

	/**
	 * The power value is narrowed to char, so only its low 16 bits reach the module; true when the
	 * native call returns 0.
	 */
	@Override
	public synchronized boolean setPower(int power) {
		boolean result = false;

		int re = getDeviceAPI().UHFSetPower((char)power);
		if (re == 0) {
			result = true;
		} else {
			Log.e(TAG, "setPower() err :" + re);
		}
		return result;
	}

	/**
	 * Power from element 1 of the reply, or -1 on a null reply or nonzero status.
	 */
	@Override
	public synchronized int getPower()  {
		int result = -1;
		char[] data = getDeviceAPI().UHFGetPower();
		if (data != null && data[0] == 0x00) {
			result = data[1];
		} else {
			Log.e(TAG, "getPower() err :" + (data == null ? "null" : String.valueOf((int) data[0])));
		}
		return result;
	}

	/**
	 * Returns the two values in elements 1 and 2 of the reply, the same pair setPwm takes, or null
	 * on failure.
	 */
	@Override
	public synchronized int[] getPwm()  {
		int[] result = null;
		int[] data = this.getDeviceAPI().UHFGetPwm();
		if (data != null && data[0] == 0x00) {
			result = Arrays.copyOfRange(data, 1, 3);
		} else {
			Log.e(TAG, "getPwm() err :" + (data == null ? "null" : String.valueOf(data[0])));
		}
		return result;
	}

	@Override
	public synchronized boolean setPwm(int RemainTime, int InterTime)  {
		boolean result = false;
		int re = this.getDeviceAPI().UHFSetPwm(RemainTime, InterTime);
		if (re == 0) {
			result = true;
		} else {
			Log.e(TAG, "setPwm() err :" + re);
		}
		return result;
	}

	/**
	 * Every native call in this class except a few direct DeviceAPI.getInstance() uses goes
	 * through this hook, so a subclass can override it to supply another DeviceAPI.
	 */
	protected DeviceAPI getDeviceAPI()  {
		return DeviceAPI.getInstance();
	}

	/**
	 * Changes the UART path that init opens. The device name is replaced too, and that name is
	 * what powerOn passes to UHFInit, what free passes to UHFFree, and what init compares before
	 * retrying.
	 */
	public synchronized void setUart(String uartPath)  {
		this.config.setUart(uartPath);
		this.config.setDeviceName("unknown");
	}

	/**
	 * Powers the module, then opens the UART with the _Ex call; a return above -1 counts as
	 * success. On failure, and only for the four device names listed, it closes the port and tries
	 * once more with the plain open call. Every failure path ends with the status DISCONNECTED.
	 */
	public synchronized boolean init() {
		boolean result = false;
		if (this.powerOn()) {
			int r = this.getDeviceAPI().UHFOpenAndConnect_Ex(config.getUart());
			Log.i(TAG, "init() Uart = " + config.getUart());
			if (r > -1) {
				setPowerOn(true);
				setConnectStatus(ConnectionStatus.CONNECTED);
				result = true;
				return true;
			} else {
				Log.e(TAG, "init() err UHFOpenAndConnect result:" + r);
				//当前运行的设备，Demo中配置项是默认，重试连接一次
				String deviceName = config.getDeviceName();
				if (deviceName.equals(DeviceConfiguration.C4000_6577)
						|| deviceName.equals(DeviceConfiguration.C4000_6582)
						|| deviceName.equals(DeviceConfiguration.C4050_6582)
						|| deviceName.equals(DeviceConfiguration.C4050_8909)) {
					getDeviceAPI().UHFCloseAndDisconnect();
					r = this.getDeviceAPI().UHFOpenAndConnect(config.getUart());
					if (r > -1) {
						setPowerOn(true);
						setConnectStatus(ConnectionStatus.CONNECTED);
						result = true;
						return true;
					}
				}
			}
		} else {
			Log.e(TAG, "init() err UHFInit result:" + -1);
		}
		setConnectStatus(ConnectionStatus.DISCONNECTED);
		return result;
	}


	/**
	 * Same sequence as init, but the first attempt already uses the plain UHFOpenAndConnect, so
	 * the retry repeats that call after closing the port.
	 */
	public synchronized boolean init_R2000() {
		boolean result = false;
		if (this.powerOn()) {
			int r = this.getDeviceAPI().UHFOpenAndConnect(config.getUart());
			Log.i(TAG, "init() Uart = " + config.getUart());
			if (r > -1) {
				setPowerOn(true);
				setConnectStatus(ConnectionStatus.CONNECTED);
				result = true;
				return true;
			} else {
				Log.e(TAG, "init() err UHFOpenAndConnect result:" + r);
				//当前运行的设备，Demo中配置项是默认，重试连接一次
				String deviceName = config.getDeviceName();
				if (deviceName.equals(DeviceConfiguration.C4000_6577)
						|| deviceName.equals(DeviceConfiguration.C4000_6582)
						|| deviceName.equals(DeviceConfiguration.C4050_6582)
						|| deviceName.equals(DeviceConfiguration.C4050_8909)) {
					getDeviceAPI().UHFCloseAndDisconnect();
					r = this.getDeviceAPI().UHFOpenAndConnect(config.getUart());
					if (r > -1) {
						setPowerOn(true);
						setConnectStatus(ConnectionStatus.CONNECTED);
						result = true;
						return true;
					}
				}
			}
		} else {
			Log.e(TAG, "init() err UHFInit result:" + -1);
		}
		setConnectStatus(ConnectionStatus.DISCONNECTED);
		return result;
	}

	/**
	 * Stores the context for the system power path and the location handler, then connects through
	 * init_R2000 rather than init.
	 */
	@Override
	public synchronized boolean init(Context context) {
		this.context = context;
		return init_R2000();
	}



	/**
	 * Closes the UART, clears isRuning so an inventory or location thread loop stops, and drops
	 * pending decay messages before cutting power. With system power the result is what
	 * Module.powerOff answers; otherwise UHFFree's return is only logged and true is returned.
	 */
	@Override
	public synchronized boolean free() {
		boolean result = false;
		this.getDeviceAPI().UHFCloseAndDisconnect();
		isRuning=false;
		if(handler!=null){
			handler.removeMessages(CLEAN);
		}
		if (isPowerOnBySystem) {
			try {
				result = Module.getInstance().powerOff(context, 3);
			} catch (ConfigurationException e) {
			}
			setPowerOn(false);
			setConnectStatus(ConnectionStatus.DISCONNECTED);
		} else {
			int r = this.getDeviceAPI().UHFFree(config.getDeviceName());
			Log.i(TAG, "free()  UHFFree result:" + r);
			setPowerOn(false);
			setConnectStatus(ConnectionStatus.DISCONNECTED);
			isPowerOnBySystem = false;
			result = true;
		}
		return result;
	}

	/**
	 * Continuous inventory with flag 0, TID address 0 and TID length 6.
	 */
	@Override
	public synchronized boolean startInventoryTag() {

		return startInventoryTag(0, 0, 6);
	}

	/**
	 * Starts continuous inventory; tags are then fetched with readTagFromBuffer until
	 * stopInventory. The shared isRuning flag blocks a second start and also keeps the location
	 * thread running, so a call while it is set returns false without touching the module.
	 */
	public synchronized boolean startInventoryTag(int flag, int AdrTID, int LenTID) {

		boolean result = false;
		if (isRuning) {
			Log.e(TAG,"startInventoryTag() already start!");
		}else {
			int r = this.getDeviceAPI().UHFInventory_EX_cnt((char) flag, (char) AdrTID, (char) LenTID);
			if (r == 0) {
				isRuning=true;
				result = true;
			} else {
				Log.e(TAG, "startInventory() err :" + r);
			}
		}
		return result;
	}


	/**
	 * On success the status and length bytes are stripped and the Gen2 parameters come back in the
	 * order setGen2 takes them, target first. On a nonzero status the raw reply is returned, with
	 * the status in element 0.
	 */
	@Override
	public char[] getGen2() {
		if(DEBUG){
			Log.i(TAG, "GetGen2()=========");
		}
		char[] data = getDeviceAPI().GetGen2();
		if (data[0] == 0x00) {
			if(DEBUG){
				StringBuilder sb=new StringBuilder();
				sb.append("result data[0]="+(int)data[0]);
				sb.append("leng data[1]="+(int)data[1]);
				sb.append("target data[2]="+(int)data[2]);
				sb.append(",action data[3]="+(int)data[3]);
				sb.append(",t data[4]="+(int)data[4]);
				sb.append(",q data[5]="+(int)data[5]);
				sb.append(",startQ data[6]="+(int)data[6]);
				sb.append(",minQ data[7]="+(int)data[7]);
				sb.append(",maxQ data[8]="+(int)data[8]);
				sb.append(",dr data[9]="+(int)data[9]);
				sb.append(",coding data[10]="+(int)data[10]);
				sb.append(", p data[11]="+(int)data[11]);
				sb.append(",Sel data[12]="+(int)data[12]);
				sb.append(",Session data[13]="+(int)data[13]);
				sb.append(",g data[14]="+(int)data[14]);
				sb.append(",linkFrequency data[15]="+(int)data[15]);

				Log.i(TAG,sb.toString());
			}
			data = Arrays.copyOfRange(data, 2, (data[1] + 2));
		} else {
			if(DEBUG)
				Log.i(TAG,"error="+data[0]);
		}
		return data;
	}

	/**
	 * Each argument is narrowed to char before the native call; the result is true only when it
	 * returns 0.
	 */
	@Override
	public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int Sel, int Session, int g,int linkFrequency) {

		if(DEBUG){
			Log.i(TAG, "target="+target+",action="+action+",t="+t+",q="+q+",startQ="+startQ+",minQ="+minQ+",maxQ="+maxQ+",dr="+dr+",coding="+coding
					+", p="+p+",Sel="+Sel+",Session="+Session+",g="+g+",linkFrequency="+linkFrequency);
		}
		return getDeviceAPI().SetGen2((char) target, (char) action, (char) t,
				(char) q, (char) startQ, (char) minQ, (char) maxQ, (char)dr,
				(char) coding, (char) p,(char)Sel,(char)Session,(char)g,(char)linkFrequency)== 0 ;
	}


	/**
	 * isRuning is cleared even if the native stop fails, so a new start is allowed afterwards.
	 */
	@Override
	public synchronized boolean stopInventory() {

		boolean result = false;
		int r = this.getDeviceAPI().UHFStopGet();
		isRuning=false;
		if (r == 0) {
			result = true;
		} else {
			Log.e(TAG, "stopInventory() err :" + r);
		}
		return result;
	}

	/**
	 * Reads one tag with EPC, TID and user data. Element 0 is the status and elements 1-2 a
	 * big-endian length L, so the record ends at L+3. Element 3 is the PC+EPC byte count, with PC
	 * at 4-5 and EPC up to epcEnd. Then come two bytes of TID-field length and the TID field,
	 * followed by an optional 2-byte RSSI and 1-byte antenna that are read only when the record is
	 * long enough.
	 */
	@Override
	public synchronized UHFTAGInfo inventorySingleTag() {
		UHFTAGInfo uhftagInfo = null;
		char[] data = getDeviceAPI().UHFInventorySingleEPCTIDUSER();
		if (data != null && data[0] == 0x00) {
			int length = ((data[1] << 8) | data[2]) + 3;
			Log.i(TAG, "data =" + StringUtility.chars2HexString(data, data.length));
			uhftagInfo = new UHFTAGInfo();

			//tid
			int epcEnd = data[3] + 4; //移到Tid开始处
			// Example: element 3 = 14 gives epcEnd 18, with PC at 4-5 and 12 EPC bytes at 6-17. A
			// TID length of 0x000C at 18-19 gives tidStart 20 and rssiStart 32, so RSSI sits at
			// 32-33 and the antenna at 34 if L+3 reaches 35.
			int tidStart = epcEnd + 2;
			int rssiStart = (data[epcEnd] << 8 | data[epcEnd + 1]) + tidStart;
			int rssiEnd;
			int antStart;
			int antEnd;

			if (rssiStart - tidStart > 0) { // 有tid区域
				char[] tidData = Arrays.copyOfRange(data, tidStart, rssiStart);
				// With TidLength 6 the first 12 bytes are TID; anything beyond them goes to user.
				if (tidData.length > (TidLength * 2)) {//有user区域
					char[] user = Arrays.copyOfRange(tidData, (TidLength * 2), tidData.length);//先把user取出来
					String userStr = StringUtility.chars2HexString(user, user.length);
					uhftagInfo.setUser(userStr);
				}

				uhftagInfo.setTid(StringUtility.chars2HexString(tidData, (TidLength * 2)));

				rssiEnd = rssiStart + 2;
				// When the record stops before the RSSI, all positions are zeroed so the copies
				// below are empty and the RSSI string stays empty.
				if (length >= rssiEnd) { // 有rssi区域
					antEnd = rssiEnd + 1;
					if (length >= antEnd) {// 有ant区域
						antStart = rssiEnd;
					} else {
						antStart = 0;
						antEnd = 0;
					}
				} else {
					rssiStart = 0;
					rssiEnd = 0;
					antStart = 0;
					antEnd = 0;
				}

			} else { // 无tid区域
				// With no TID field the RSSI starts right after the two length bytes.
				uhftagInfo.setTid("");
				rssiEnd = tidStart + 2;
				if (length >= rssiEnd) { // 有rssi区域
					antEnd = rssiEnd + 1;
					rssiStart = tidStart;
					if (length >= antEnd) {// 有ant区域
						antStart = rssiEnd;
					} else {
						antStart = 0;
						antEnd = 0;
					}
				} else {
					rssiStart = 0;
					rssiEnd = 0;
					antStart = 0;
					antEnd = 0;
				}
			}

			char[] antData = Arrays.copyOfRange(data, antStart, antEnd);
			String rssi;
			if (rssiEnd > 0) {
				char[] rssiData = Arrays.copyOfRange(data, rssiStart, rssiEnd);
				rssi = StringUtility.chars2HexString(rssiData, rssiData.length);
			} else {
				rssi = "";
			}
			char[] pcData = Arrays.copyOfRange(data, 4, 6);
			char[] epcData = Arrays.copyOfRange(data, 6, epcEnd);

			if (antEnd > 0) {
				uhftagInfo.setAnt("" + (int) antData[0]);
			}

			String pc = StringUtility.chars2HexString(pcData, pcData.length);
			String epc = StringUtility.chars2HexString(epcData, epcData.length);

			String rssiValue = "N/A";
			if (rssi != null && rssi.length() > 0) {
				// RSSI is 0xFFFF minus the raw value, in tenths. Example: 0xFD8A is 64906,
				// 65535-64906 = 629, or 62.9, reported as "-62.90"; results outside 0 to 200 stay
				// "N/A".
				float rssidbv = ( (0xffff - Integer.parseInt(rssi,16))/10f);
				if (rssidbv < 200 && rssidbv > 0) {// 当rssi值大于200或者小于0时过滤掉,不认为是正常值
					DecimalFormat df = new DecimalFormat("##0.00");
					rssiValue = "-"+df.format(rssidbv);
				}
			}

			uhftagInfo.setRssi(rssiValue);
			uhftagInfo.setPc(pc);
			uhftagInfo.setEPC(epc);

			// When reserved reading is on, the head of the TID field is stored as user data and
			// the split-off tail as reserved, and TID is cleared.
			if (isContainReserved) {
				uhftagInfo.setReserved(uhftagInfo.getUser());
				uhftagInfo.setUser(uhftagInfo.getTid());
				uhftagInfo.setTid(null);
			}
		}
		return uhftagInfo;
	}

	/**
	 * Fetches the next tag of a running inventory, or null when the native call reports no bytes.
	 * The record has no status or length header: element 0 is the PC+EPC byte count, so epcEnd is
	 * element 0 + 1, PC is at 1-2 and EPC runs to epcEnd. Then come the TID-field length, the TID
	 * field, a 2-byte RSSI and a 2-byte antenna number stored low byte first.
	 */
	@Override
	public synchronized UHFTAGInfo readTagFromBuffer() {


		UHFTAGInfo info = null;
		for ( int i=0;i<uhfdata.length;i++){
			uhfdata[i] = 0;
		}
		int r = getDeviceAPI().UHFGetReceived_EX2(uhfdata);

		if (r > 0) {
			if (LogUtility.isDebug())
				LogUtility.myLogDebug(TAG, "data=" + StringUtility.chars2HexString(uhfdata, r));
			info = new UHFTAGInfo();

			//tid
			int epcEnd = uhfdata[0] + 1; //移到Tid开始处
			int tidStart = epcEnd + 2;
			// Example: element 0 = 14 gives epcEnd 15 and tidStart 17; a length of 0 at 15-16
			// means no TID, so RSSI is at 17-18 and the antenna at 19-20.
			int rssiStart = (uhfdata[epcEnd] << 8 | uhfdata[epcEnd + 1]) + tidStart;
			int rssiEnd;
			int antEnd;

			if (rssiStart - tidStart > 0) { // 有tid区域
				char[] tidData = Arrays.copyOfRange(uhfdata, tidStart, rssiStart);
				if (tidData.length > (TidLength * 2)) {//有user区域
					char[] user = Arrays.copyOfRange(tidData, (TidLength * 2), tidData.length);//先把user取出来
					String userStr = StringUtility.chars2HexString(user, user.length);
					info.setUser(userStr);
				}

				info.setTid(StringUtility.chars2HexString(tidData, (TidLength * 2)));

				rssiEnd = rssiStart + 2;
				antEnd = rssiEnd + 2;
			} else { // 无tid区域
				info.setTid("");
				rssiEnd = tidStart + 2;
				antEnd = rssiEnd + 2;
				rssiStart = tidStart;
			}

			char[] antData = Arrays.copyOfRange(uhfdata, rssiEnd, antEnd);
			char[] rssiData = Arrays.copyOfRange(uhfdata, rssiStart, rssiEnd);
			char[] pcData = Arrays.copyOfRange(uhfdata,1,3);
			char[] epcData = Arrays.copyOfRange(uhfdata,3,epcEnd);
			// The antenna bytes are little-endian, so 0x01,0x00 gives "1".
			String ant=""+((antData[1] & 0xff) << 8 | (antData[0] & 0xff));
			String rssi= StringUtility.chars2HexString(rssiData,rssiData.length);
			String pc = StringUtility.chars2HexString(pcData, pcData.length);
			String epc = StringUtility.chars2HexString(epcData, epcData.length);
			// Same conversion as inventorySingleTag: 0xFFFF minus the raw value, divided by 10,
			// kept only between 0 and 200.
			float rssiFloat = (0xffff - Integer.parseInt(rssi, 16)) / 10f;
			rssi = "N/A";
			if (rssiFloat < 200 && rssiFloat > 0) {// 当rssi值大于200或者小于0时过滤掉,不认为是正常值
				DecimalFormat df = new DecimalFormat("##0.00");
				rssi = "-" + df.format(rssiFloat);
			}
			info.setAnt(ant);
			info.setRssi(rssi);
			info.setPc(pc);
			info.setEPC(epc);

			if (isContainReserved) {
				info.setReserved(info.getUser());
				info.setUser(info.getTid());
				info.setTid(null);
			}
		}
		return info;
	}


	/**
	 * Kills with no filter; an empty password returns false without calling the module.
	 */
	@Override
	public synchronized boolean killTag(String accessPwd) {
		boolean result = false;
		if (!StringUtility.isEmpty(accessPwd)) {
			result = killTag(accessPwd, 1, 0, 0, "00");
		}
		return result;
	}



	/**
	 * filterLen counts bits, and the filter data must supply at least ceil(filterLen/8) bytes. So
	 * 96 bits need 24 hex characters and 10 bits need 2 bytes, or 4 hex characters; spaces are
	 * ignored in the count. With no filter the data becomes "00" for the native call.
	 */
	@Override
	public boolean killTag(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData) {
		boolean result = false;
		if (!StringUtility.isEmpty(accessPwd)) {
			if (filterLen > 0) {
				if (StringUtility.isEmpty(filterHexData))
					return result;
				int count = filterLen / 8;
				if (filterLen % 8 != 0)
					count++;
				if (filterHexData.replace(" ", "").length() / 2 < count)
					return result;
			} else {
				filterHexData = "00";
			}

			char[] killPwd = StringUtility.hexString2Chars(accessPwd);
			char[] Filter = StringUtility.hexString2Chars(filterHexData);

			int r = DeviceAPI.getInstance().UHFKillTagEx(killPwd, (char) filterBank, filterStartaddr, (char) filterLen, Filter);
			if (r == 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Delegates to the filtered form with filter bank 1, start 0 and length 0, so no filter is
	 * applied.
	 */
	@Override
	public synchronized boolean lockMem(String accessPwd, String lockType) {
		char[] pwd = StringUtility.hexString2Chars(accessPwd);
		char[] type = new char[1];
		type[0] = 0x00;
		char[] smD = StringUtility.hexString2Chars(lockType);
		boolean result = lockMem(accessPwd, 1, 0, 0,"",lockType);
		if (result) {
			result = true;
		} else {
			Log.e(TAG, "lockMem() err :" + result);
		}
		return result;
	}


	/**
	 * Both the password and lockType must be non-empty; lockType reaches the module as hex bytes,
	 * and the filter checks match killTag.
	 */
	@Override
	public boolean lockMem(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, String lockType) {
		boolean result = false;
		if (!StringUtility.isEmpty(accessPwd) && !StringUtility.isEmpty(lockType)) {
			if (filterLen > 0) {
				if (StringUtility.isEmpty(filterHexData))
					return result;
				int count = filterLen / 8;
				if (filterLen % 8 != 0)
					count++;
				if (filterHexData.replace(" ", "").length() / 2 < count)
					return result;
			} else {
				filterHexData = "00";
			}

			char[] pwd = StringUtility.hexString2Chars(accessPwd);
			char[] filterdata = StringUtility.hexString2Chars(filterHexData);
			char[] smD = StringUtility.hexString2Chars(lockType);

			int r = DeviceAPI.getInstance().UHFLockMemEx(pwd, (char) filterBank, filterStartaddr, filterLen, filterdata, smD);
			if (r == 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * No filter: bank 1, start 0x20, length 0 and data "00"; both strings must be non-empty.
	 */
	@Override
	public boolean writeData(String accessPassword, int memory, int startaddr, int dataLen, String hexData) {

		boolean result = false;
		if (!StringUtility.isEmpty(accessPassword) && !StringUtility.isEmpty(hexData)) {
			result = writeData(accessPassword, 0x01, 0x20, 0, "00", memory, startaddr, dataLen, hexData);
		}
		return result;
	}

	/**
	 * Password and data must be hex; with no filter, length is forced to 0 and data to "00".
	 * dataLen is narrowed to char for the native write.
	 */
	@Override
	public boolean writeData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen, String hexData) {

		boolean result = false;
		if (!StringUtility.isEmpty(accessPwd) && StringUtility.isHexNumberRex(accessPwd)) {
			if (!StringUtility.isEmpty(hexData) && StringUtility.isHexNumberRex(hexData)) {

				if (filterLen > 0) {
					if (StringUtility.isEmpty(filterHexData))
						return result;
					int count = filterLen / 8;
					if (filterLen % 8 != 0)
						count++;
					if (filterHexData.replace(" ", "").length() / 2 < count)
						return result;
				} else {
					filterHexData = "00";
					filterLen = 0;
				}

				char[] pwd = StringUtility.hexString2Chars(accessPwd);
				char[] filterdata = StringUtility.hexString2Chars(filterHexData);
				char[] hdata = StringUtility.hexString2Chars(hexData);

				int r = this.getDeviceAPI().UHFWriteData_Ex2(pwd, (char)filterBank, filterStartaddr, filterLen, filterdata, (char) memory, startaddr, (char) dataLen, hdata);
				if (r == 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * No filter: bank 1, start 0, length 0, data "00".
	 */
	@Override
	public boolean eraseData(String accessPwd, int memory,int startaddr, int dataLen){
		return eraseData(accessPwd, 0x01,0x00, 0, "00", memory, startaddr, dataLen);
	}

	/**
	 * Unlike writeData, filterHexData is checked as hex even when filterLen is 0, so a null or
	 * empty filter string returns false before the length is looked at.
	 */
	@Override
	public boolean eraseData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen) {
		boolean result = false;
		if (!StringUtility.isEmpty(accessPwd) && StringUtility.isHexNumberRex(accessPwd) ) {
			if (!StringUtility.isEmpty(filterHexData) && StringUtility.isHexNumberRex(filterHexData) ) {

				if (filterLen > 0) {
					if (StringUtility.isEmpty(filterHexData))
						return result;
					int count = filterLen / 8;
					if (filterLen % 8 != 0)
						count++;
					if (filterHexData.replace(" ", "").length() / 2 < count)
						return result;
				} else {
					filterHexData = "00";
					filterLen = 0;
				}

				char[] pwd = StringUtility.hexString2Chars(accessPwd);
				char[] filterdata = StringUtility.hexString2Chars(filterHexData);

				int r = this.getDeviceAPI().UHFEraseDataEx(pwd, (char) filterBank, filterStartaddr, (char) filterLen, filterdata, (char) memory, startaddr, dataLen);
				if (r == 0) {
					result = true;
				} else {
					Log.e(TAG, "eraseData() err :" + r);
				}
			}
		}
		return result;
	}

	/**
	 * Returns elements 1 and 2 of the I/O reply when its status is 0, otherwise null.
	 */
	public byte[] getInputStatus() {
		byte[] result = null;
		byte[] buffer = getDeviceAPI().UHFGetIoControl();
		if (buffer[0] == 0x00) {
			result = Arrays.copyOfRange(buffer, 1, 3);
		}
		return result;
	}



	/**
	 * ptr and cnt are in bits and must not be negative. A cnt of 0 sends "00" with length 0, which
	 * stopLocation uses to reset the filter. Otherwise data must hold ceil(cnt/8) bytes, so cnt 16
	 * needs 4 hex characters.
	 */
	@Override
	public boolean setFilter(int bank, int ptr, int cnt, String data) {
		boolean result = false;
		if (cnt < 0 || ptr < 0)
			return result;
		if (cnt > 0) {
			if (StringUtility.isEmpty(data))
				return result;
			int t = cnt / 8;
			if (cnt % 8 != 0)
				t++;
			if (data.replace(" ", "").length() / 2 < t)
				return result;
		} else {
			data = "00";
		}

		char[] fata = StringUtility.hexString2Chars(data);
		int re = getDeviceAPI().UHFSetFilter_Ex((char) 0, (char) bank, ptr, cnt, fata);
		if (re == 0) {
			result = true;
		} else {
			Log.e(TAG, "setFilter() err :" + re);
		}

		return result;
	}


	/**
	 * Sends 1 to enable and 0 to disable.
	 */
	@Override
	public synchronized boolean setQTPara(boolean isQT) {
		boolean result = false;
		int r = -1;

		if (isQT)
			r = getDeviceAPI().SetQTPara((char) 1);
		else
			r = getDeviceAPI().SetQTPara((char) 0);

		if (r == 0) {
			result = true;
		} else {
			Log.e(TAG, "setQTPara() err :" + r);
		}
		return result;
	}


	/**
	 * Element 0 of the result is 1 when the read succeeded and 0 otherwise; element 1 holds the
	 * value from the reply and stays 0 on failure.
	 */
	@Override
	public synchronized int[] getQTPara() {
		int[] result = { 0, 0 };
		char[] buffer = getDeviceAPI().GetQTPara();
		if (buffer != null && buffer[0] == 0x00) {
			result[0] = 1;
			result[1] = buffer[1];
		} else {
			Log.e(TAG, "getQTPara() err :" + (buffer == null ? "null" : String.valueOf((int) buffer[0])));
		}

		return result;
	}

	/**
	 * Mode 1; on success the parsers go back to a 6-word TID with reserved reading off.
	 */
	@Override
	public boolean setEPCAndTIDMode()  {
		boolean result = true;
		int r = getDeviceAPI().UHFSetEPCUserMode((char) 1, 0, 0, 0);
		if (r != 0) {
			result = false;
			Log.e(TAG, "setEPCAndTIDMode() err :" + r);
		} else {
			TidLength = 6;
			isContainReserved = false;
		}

		return result;
	}

	/**
	 * Mode 0; TidLength and the reserved flag are left as they are.
	 */
	@Override
	public synchronized boolean setEPCMode()  {
		boolean result = false;
		int r = getDeviceAPI().UHFSetEPCUserMode((char) 0, 0, 0, 0);
		if (r == 0) {
			result = true;
		} else {
			Log.e(TAG, "setEPCUSERMode() err :" + r);
		}

		return result;
	}

	/**
	 * The state is narrowed to char; true when the module returns 0.
	 */
	@Override
	public boolean setCW(int state) {
		return getDeviceAPI().UHFSetCW((char) state) == 0;
	}

	/**
	 * Value from element 1, or -1 on a nonzero status.
	 */
	@Override
	public synchronized int getCW()  {
		int result = -1;
		char[] data = getDeviceAPI().UHFGetCW();
		if (data[0] == 0x00) {
			result = data[1];
		}
		return result;
	}

	@Override
	public synchronized boolean setTagFocus(boolean isOpen) {

		boolean result = false;
		int r = getDeviceAPI().UHFSetTagFocus((char) (isOpen ? 1 : 0));
		if (r == 0) {
			result = true;
		} else {
			Log.e(TAG, "setTagFocus() err :" + r);
		}

		return result;
	}


	@Override
	public synchronized boolean setFastID(boolean isOpen)  {
		boolean result = false;
		int r = getDeviceAPI().UHFSetFastID((char) (isOpen ? 1 : 0));
		if (r == 0) {
			result = true;
		} else {
			Log.e(TAG, "setFastID() err :" + r);
		}

		return result;
	}

	@Override
	public synchronized boolean setRFLink(int rfLink) {

		boolean result = false;
		int r = getDeviceAPI().UHFSetRFLink((char) rfLink);
		if (r == 0) {
			result = true;
		} else {
			Log.e(TAG, "setRFLink() err :" + r);
		}

		return result;
	}

	/**
	 * Element 1 is a signed byte, so a value above 0x7F comes back negative; a one-byte success
	 * reply leaves -1.
	 */
	@Override
	public synchronized int getRFLink() {

		int result = -1;
		byte[] data = getDeviceAPI().UHFGetRFLink();
		if (data != null && data[0] == 0x00) {
			if (data.length > 1)
				result = data[1];
		} else {
			Log.e(TAG, "getRFLink() err :" + (data == null ? "null" : String.valueOf(data[0])));
		}

		return result;
	}


	/**
	 * Mode 2 with the two given values; on success it resets TidLength to 6 and turns reserved
	 * reading off.
	 */
	@Override
	public synchronized boolean setEPCAndTIDUserMode(int edate1, int edate2) {
		boolean result = false;
		int r = getDeviceAPI().UHFSetEPCUserMode((char) 2, edate1, edate2, 0);
		if (r == 0) {
			result = true;
			TidLength = 6;
			isContainReserved = false;
		} else {
			Log.e(TAG, "setEPCAndTIDUserMode() err :" + r);
		}
		return result;
	}

	/**
	 * Returns elements 2 to 4 of the reply as bytes, or null on failure.
	 */
	@Override
	public byte[] getEPCAndTIDUserMode()  {
		byte[] result = null;
		char[] data = getDeviceAPI().UHFGetEPCTIDUSERMode();
		if (data != null && data[0] == 0x00) {
			result = new byte[] { (byte) data[2], (byte) data[3], (byte) data[4] };
		}
		return result;
	}

	/**
	 * Returns the mode from element 2 and fills the first slot of each non-null, non-empty array.
	 * Mode 1 fills the EPC start and length from elements 3-4, and mode 2 also fills the TID start
	 * and length from 5-6. Other modes fill nothing, and -1 means the read failed.
	 */
	@Override
	public int getEPCAndTIDUserModeEx(int[] stratEPC, int[] lenEPC, int[] startTID, int[] lenTID) {
		char[] data = getDeviceAPI().UHFGetEPCTIDUSERAddrLength();

		int result = -1;
		if (data != null && data[0] == 0x00) {
			// 读模式
			result = data[2];

			if (result == 1) {
				if (stratEPC != null && stratEPC.length > 0)
					stratEPC[0] = data[3];
				if (lenEPC != null && lenEPC.length > 0)
					lenEPC[0] = data[4];
			} else if (result == 2) {
				if (stratEPC != null && stratEPC.length > 0)
					stratEPC[0] = data[3];
				if (lenEPC != null && lenEPC.length > 0)
					lenEPC[0] = data[4];

				if (startTID != null && startTID.length > 0)
					startTID[0] = data[5];
				if (lenTID != null && lenTID.length > 0)
					lenTID[0] = data[6];
			}

		}
		return result;
	}
	/**
	 * The user start and length go in the positions setEPCAndTIDUserModeEx uses for TID, with the
	 * reserved pair after them. In mode 3, TidLength becomes lenUser, so the parsers take
	 * lenUser*2 bytes as the head, then move the head to user and the tail to reserved. Any other
	 * mode restores 6 and clears the flag.
	 */
	public boolean setEPCAndUserReservedModeEx(int mode, int startReserved, int lenReserved, int startUser, int lenUser) {
		boolean result = false;
		int r = getDeviceAPI().UHFSetEPCTIDUSERAddrLength((char) mode, (char) startUser, (char) lenUser, (char) startReserved, (char) lenReserved);
		if (r == 0) {
			result = true;
			if(mode == 3){
				TidLength=lenUser;
				isContainReserved=true;
			}else{
				TidLength=6;
				isContainReserved=false;
			}
		} else {
			Log.e(TAG, "setEPCAndUserReservedModeEx() err :" + r);
		}
		return result;
	}

	@Override
	public boolean setEPCAndTIDUserModeEx(int erom, int edate1x, int edate1y, int edate2x, int edate2y) {
		boolean result = false;

		int r = getDeviceAPI().UHFSetEPCTIDUSERAddrLength((char) erom, (char) edate1x, (char) edate1y, (char) edate2x, (char) edate2y);
		if (r == 0) {
			// The TID length set here drives the TID/user split in both tag parsers.
			// Reserved reading is switched off; only setEPCAndUserReservedModeEx turns it on.
			TidLength=edate1y;
			isContainReserved=false;
			result = true;
		} else {
			Log.e(TAG, "setEPCAndTIDUserMode() err :" + r);
		}
		return result;
	}

	/**
	 * Block permalock with a filter. When readLock is 0, the first two payload bytes of the reply
	 * are written back into mask, so mask is both input and output and needs at least two
	 * elements.
	 */
	@Override
	public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData,int readLock, int memory, int startaddr, int count, byte[] mask){
		boolean result = false;
		char[] apwd = StringUtility.hexString2Chars(accessPwd);
		char[] filterdata = StringUtility.hexString2Chars(filterHexData);

		if(DEBUG){
			Log.i(TAG, "accessPwd="+accessPwd+" FilterBank="+filterBank+" FilterStartaddr="+filterStartaddr+" FilterLen="+filterLen+" FilterData="+filterHexData+" ReadLock="+readLock+" uBank="+memory+" uPtr="+startaddr+" uMaskbuf="+StringUtility.bytesHexString(mask));
		}

		char[] buffer = getDeviceAPI().UHFBlockPermalock_Ex(apwd, (char)filterBank, filterStartaddr, filterLen, filterdata,(char)readLock, (char)memory, startaddr, (char)count, mask);
		if (buffer[0] == 0x00) {
			if (readLock == 0) {
				char[] mdata = Arrays.copyOfRange(buffer, 2, (buffer[1] + 2));
				mask[0] = (byte) mdata[0];
				mask[1] = (byte) mdata[1];
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public synchronized boolean uhfStartUpdate(){
		boolean result = false;
		int r = DeviceAPI.getInstance().UHFStartUpdate();
		if ( r ==0x00)
			result = true;
		return result;
	}
	@Override
	public synchronized boolean uhfStopUpdate(){
		boolean result = false;
		int r = DeviceAPI.getInstance().UHFStopUpdate();
		if ( r ==0x00)
			result = true;
		return result;
	}
	/**
	 * Sends one 64-byte block: a shorter array is zero-padded, so 40 bytes become 40 data bytes
	 * plus 24 zeros, and a longer one is cut to its first 64 bytes.
	 */
	@Override
	public synchronized boolean uhfUpdating(byte[] data){
		boolean result = false;
		byte[] t = new byte[64];
		if(data.length < 64){
			for (int i = 0; i < data.length; i++) {
				t[i] = data[i];
			}
		}else{
			for(int i=0;i<64;i++){
				t[i] = data[i];
			}
		}
		int r = DeviceAPI.getInstance().UHFUpdating(t);
		if ( r ==0x00)
			result = true;
		return result;
	}

	@Override
	public synchronized boolean uhfJump2Boot(){
		boolean result = false;
		int r = DeviceAPI.getInstance().UHFJump2Boot();
		if ( r ==0x00)
			result = true;
		return result;
	}
	/**
	 * No filter: bank 1, start 0, length 0, data "00".
	 */
	@Override
	public synchronized boolean uhfGBTagLock(String accessPwd, int memBank, int iConfig, int iAction){
		return uhfGBTagLock(accessPwd, 0x01, 0, 0, "00", memBank, iConfig, iAction);
	}

	/**
	 * The password must be exactly 8 characters, i.e. 4 bytes in hex; any other length returns
	 * false without a native call.
	 */
	@Override
	public boolean uhfGBTagLock(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memBank, int iConfig, int iAction) {
		boolean result = false;
		if (accessPwd.length()!=8) {
			Log.e(TAG,"uhfGBTagLock==> accessPwd.length()!=8");
			result = false;
		}else{
			if (filterLen > 0) {
				if (StringUtility.isEmpty(filterHexData))
					return result;
				int count = filterLen / 8;
				if (filterLen % 8 != 0)
					count++;
				if (filterHexData.replace(" ", "").length() / 2 < count)
					return result;
			} else {
				filterHexData = "00";
			}
			char[] uhfPass = StringUtility.hexString2Chars(accessPwd);
			char FilterBank = (char) filterBank;
			char[] Filterdata = StringUtility.hexString2Chars(filterHexData);
			if (DEBUG) {
				String AccessPwd1 = "accessPwd:" + accessPwd;
				String filterBank1 = ",filterBank:" + FilterBank;
				String filterStartaddr1 = ",filterPtr:" + filterStartaddr;
				String filterLen1 = ",filterCnt:" + filterLen;
				String filterData = ",filterdata:" + filterHexData;
				String iMemory1 = ",iMemory:" + memBank;
				String iConfig1 = ",iConfig:" + iConfig;
				String iAction1 = ",iAction:" + iAction;
				Log.d(TAG, "uhfGBTagLock==>" + AccessPwd1 + filterBank1
						+ filterStartaddr1 + filterLen1 + filterData
						+ iMemory1 + iConfig1 + iAction1
				);
			}

			int r = DeviceAPI.getInstance().UHFGBTagLock(uhfPass, FilterBank,
					filterStartaddr, filterLen, Filterdata, memBank, iConfig, iAction);
			if (r == 0) {
				result = true;
			}
		}
		return result;
	}


	/**
	 * Only types 16, 32, 48 and 64 are accepted, and any other non-negative type throws. A null or
	 * empty list or a negative type returns null before that check.
	 */
	@Override
	public String generateLockCode(ArrayList<Integer> list, int type) {
		String result = null;
		if(list!=null && list.size()!=0 && type>=0) {
			if (type == 16 || type == 32 || type == 48 || type == 64) {
				result = LockCodeGenerator.getInstance().generateLockCode(list, type);
			} else {
				throw new IllegalArgumentException("lockMode error");
			}
		}
		return result;
	}
	/**
	 * No filter: bank 1, start 0, length 0, data "00"; an empty or non-hex password gives null.
	 */
	@Override
	public String readData(String accessPwd ,int memory, int startaddr, int dataLen){
		String result = null;
		if (!StringUtility.isEmpty(accessPwd) &&  StringUtility.isHexNumberRex(accessPwd)) {
			result = readData(accessPwd,0x01,0x00,0,"00",  memory, startaddr,  dataLen);
		}
		return result;
	}

	/**
	 * Returns the read data as hex, taken from element 2 onward for the length in element 1, or
	 * null on any check or read failure.
	 */
	@Override
	public String readData(String accessPwd,int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen) {
		String result = null;
		if (!StringUtility.isEmpty(accessPwd) && StringUtility.isHexNumberRex(accessPwd)) {
			if (!StringUtility.isEmpty(filterHexData)&& StringUtility.isHexNumberRex(filterHexData)) {
				if (filterLen > 0) {
					if (StringUtility.isEmpty(filterHexData))
						return result;
					int count = filterLen / 8;
					if (filterLen % 8 != 0)
						count++;
					if (filterHexData.replace(" ", "").length() / 2 < count)
						return result;
				} else {
					filterHexData = "00";
					filterLen = 0;
				}
				char[] pwd = StringUtility.hexString2Chars(accessPwd);
				char[] filtedata = StringUtility.hexString2Chars(filterHexData);
				char[] buffer = getDeviceAPI().UHFReadData_Ex2(pwd,(char)filterBank,filterStartaddr, filterLen,filtedata,(char)memory, startaddr, dataLen);
				if (buffer[0] != 0x00) {
					Log.e(TAG, "readData() err :" + (int) buffer[0]);
				} else {
					char[] data = Arrays.copyOfRange(buffer, 2, (buffer[1] + 2));
					result = StringUtility.chars2HexString(data, data.length);
				}
			}
		}
		return result;
	}

	/**
	 * Same checks and no-filter defaults as writeData, except that dataLen is passed on as an int.
	 */
	@Override
	public boolean blockWriteData(String accessPwd, int filterBank, int filterStartaddr, int filterLen, String filterHexData, int memory, int startaddr, int dataLen, String hexData) {
		boolean result = false;
		if (!StringUtility.isEmpty(accessPwd) && StringUtility.isHexNumberRex(accessPwd) ) {
			if (!StringUtility.isEmpty(hexData) && StringUtility.isHexNumberRex(hexData)) {
				if (filterLen > 0) {
					if (StringUtility.isEmpty(filterHexData))
						return result;
					int count = filterLen / 8;
					if (filterLen % 8 != 0)
						count++;
					if (filterHexData.replace(" ", "").length() / 2 < count)
						return result;
				} else {
					filterHexData = "00";
					filterLen = 0;
				}

				char[] pwd = StringUtility.hexString2Chars(accessPwd);
				char[] filtedata = StringUtility.hexString2Chars(filterHexData);
				char[] hdata = StringUtility.hexString2Chars(hexData);
				int r = this.getDeviceAPI().UHFBlockWriteData(pwd,(char)filterBank,filterStartaddr,filterLen,filtedata,(char) memory, startaddr, dataLen, hdata);
				if (r == 0) {
					result = true;
				}
			}
		}
		return result;
	}


	// 位置寻卡
	private boolean isRuning = false;
	/**
	 * Message codes for LocationHandler: MSG_LOCATION carries a new averaged RSSI, and CLEAN steps
	 * the score down when none arrives.
	 */
	private final int CLEAN = 0x01;
	private final int MSG_LOCATION = 0X00;
	/**
	 * Kept so startLocation can reuse a thread that is still running.
	 */
	private ReadTagThread readTagThread = null;
	private LocationHandler handler=null;
	private IUHFLocationCallback locationCallback =null;

	/**
	 * Finds one tag by signal strength and requires a powered module with no running inventory.
	 * The tag hex is filtered at 4 bits per character, and an odd length is padded with "0", so
	 * "ABC" becomes "ABC0" and a 16-bit filter. It returns false if the filter or inventory start
	 * fails, and throws on a null context or empty tag.
	 */
	public synchronized boolean startLocation(Context context, String startTag, int filterBank, int addr, IUHFLocationCallback callback) {
		boolean result = false;
		if (isRuning) {
			Log.e(TAG,"inventoryTag() already start!");
			return result;
		}

		if (!isPowerOn()) {
			return result;
		}
		if (context == null ) {
			throw new IllegalArgumentException("context is null!");
		}
		if(TextUtils.isEmpty(startTag)){
			throw new IllegalArgumentException("label is null!");
		}
		if (startTag.length() % 2 == 1) {
			startTag = startTag + "0";
		}
		if (!setFilter(filterBank, addr, startTag.length() * 4, startTag)) {
			Log.e(TAG, "setFilter() fail!");
			return result;
		}
		locationCallback =callback;
		// Inventory, the handler on the main looper and the reader thread start only once the
		// filter is set. The handler is reused when it exists, and the thread while it still runs.
		if (startInventoryTag()) {

			if (handler == null) {
				handler = new LocationHandler(context);
			}
			if (readTagThread == null || !readTagThread.isAlive()) {
				readTagThread = new ReadTagThread();
				readTagThread.start();
			}
			result = true;
		}

		return result;
	}

	/**
	 * Clearing isRuning ends the thread's loop before inventory stops, and the reference is
	 * dropped after a short wait. The filter is then reset to length 0 so later inventories are
	 * unfiltered. Returns true in every case.
	 */
	public synchronized boolean stopLocation() {
		if (isRuning) {
			isRuning = false;
			stopInventory();
			if (readTagThread != null) {
				SystemClock.sleep(10);
				readTagThread = null;
			}
		} else {
			Log.e(TAG, "startLocation() net start!");
		}
		SystemClock.sleep(100);
		setFilter(1, 32, 0, "00");
		return true;
	}

	/**
	 * 读取标签的
	 */
	private class ReadTagThread extends Thread {

		/**
		 * Reads one buffered record into the shared uhfdata and returns its RSSI as a negative
		 * string such as "-62.9". It returns null when nothing was read or the value is outside 0
		 * to 100, a narrower window than the tag parsers use. The header layout is the same as in
		 * readTagFromBuffer.
		 */
		private String readRssi() {
			String rssi = null;
			for ( int i=0;i<uhfdata.length;i++){
				uhfdata[i] = 0;
			}
			int r = getDeviceAPI().UHFGetReceived_EX2(uhfdata);

			if (r > 0) {
				int epcEnd = uhfdata[0] + 1; //移到Tid开始处
				int tidStart = epcEnd + 2;
				int rssiStart = tidStart + (uhfdata[epcEnd] << 8 | uhfdata[epcEnd + 1]);
				int rssiEnd;

				if (rssiStart - tidStart > 0) { // 有tid区域
					rssiEnd = rssiStart + 2;
				}else{
					rssiEnd = tidStart + 2;
					rssiStart = tidStart;
				}

				char[] rssiData = Arrays.copyOfRange(uhfdata, rssiStart, rssiEnd);
				float rssiFloat = (0xffff - ((rssiData[0] & 0xff) << 8 | (rssiData[1] & 0xff))) / 10f;

				if (rssiFloat < 100 && rssiFloat > 0) {// 当rssi值大于100或者小于0时过滤掉
					rssi = "-" + DecimalRounder.roundFloat(2, rssiFloat);
				}
			}
			return rssi;
		}

		@Override
		public void run() {

			// Collects readings, and every 500 ms or more averages the ones added since lastLen
			// and posts the result. Example: "-60.5" and "-61.5" average to -61.0. Nothing is
			// posted while no valid reading arrives.
			List<String> rssis = new ArrayList<String>();
			String val = null;
			float value = 0;
			long beforeTime = System.currentTimeMillis();
			int lastLen=0;
			while (isRuning) {
				val = readRssi();

				if (val != null) {

					rssis.add(val);
					if(System.currentTimeMillis() - beforeTime>=500){
						value = 0;
						for (int i = lastLen; i < rssis.size(); i++) {
							value = value + Float.parseFloat(rssis.get(i));
						}
						value = DecimalRounder.roundFloat(2, value / (rssis.size()-lastLen));//保留2位小数

						handler.sendMessage(handler.obtainMessage(MSG_LOCATION, value));//当前信号强度

						beforeTime = System.currentTimeMillis();
						lastLen = rssis.size();
					}
				}else{
					// Short sleep when the buffer is empty so the loop does not spin.
					SystemClock.sleep(1);
				}
			}
		}

	}




	/**
	 * Runs on the main looper of the context given to startLocation, so the callback is called on
	 * that thread.
	 */
	private class LocationHandler extends Handler {

		public LocationHandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {

			// Each new value cancels the pending decay and schedules a new one a second later. If
			// reads stop, the score falls by 4 every 100 ms and each lowered value is reported
			// until it reaches 0 or below: from 51 it goes 47, 43, … 3, -1, then stops.
			switch (msg.what) {
				case MSG_LOCATION:
					handler.removeMessages(CLEAN);
					lastValue = getValue((float) msg.obj);// 百分比范围(当前信号强度單位百分比)
					if (locationCallback != null) {
						locationCallback.getLocationValue(lastValue);
					}

					handler.sendEmptyMessageDelayed(CLEAN, 1000);
					break;
				case CLEAN:
					lastValue = lastValue - 4;
					if (locationCallback != null) {
						locationCallback.getLocationValue(lastValue);
					}

					if (lastValue > 0) {
						handler.sendEmptyMessageDelayed(CLEAN, 100);
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Maps an averaged dBm to a 1 to 100 score: add 100, subtract 20, multiply by 2.25, round to
	 * two decimals, clamp, then truncate. Example: -57 gives 43, 23, 51.75, returned as 51; -30
	 * gives 112.5, clamped to 100; -100 gives -45, clamped to 1.
	 */
	private int getValue(float dbm) {
		dbm = dbm + 100;//将负数绝对值；eg：-57 ；
		float step = (dbm - 20);
		float percentage = DecimalRounder.roundFloat(2, (float) (step * 2.25));// 保留两位小数
		float scale;
		if (percentage > 100)
			scale = 100;
		else if (percentage < 1)
			scale = 1;
		else
			scale = percentage;
		return (int) scale;// 范围(1-100)
	}


	/**
	 * Switches powerOn and free to the system power path through Module, using this context; call
	 * it before init.
	 */
	public synchronized void setPowerOnBySystem(Context context) {
		this.isPowerOnBySystem = true;
		this.context = context;
	}


}
