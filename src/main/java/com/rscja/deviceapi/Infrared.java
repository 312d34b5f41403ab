/*
 * Controls an infrared serial port through one shared instance. The open overloads power the
 * configured UART with chosen serial settings, send and receive move raw bytes, and close powers
 * it down. open, close and switchBaudrate treat a native return of 1 as success, while send
 * expects 0. The LED is switched through a GPIO on the Module singleton, and the wattmeter query
 * turns a reply into an ID and a decimal reading.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import internal.util.log.message.LogMessageBuilder;

import java.util.Arrays;

/**
 * Infrared，红外
 *
 */
public class Infrared extends Device {
	private static final String TAG = "Infrared";
	private static Infrared instance;
	/**
	 * Built as a field initializer, so a ConfigurationException from it surfaces through the
	 * constructor and so from getInstance.
	 */
	protected DeviceConfiguration config = DeviceConfiguration.builderInfraredConfiguration();

	// 构造方法
	private Infrared() throws ConfigurationException {
	}

	/**
	 * 获取Infrared单例
	 * 
	 * @return
	 * @throws ConfigurationException
	 */
	public synchronized static Infrared getInstance() throws ConfigurationException {
		if (instance == null) {
			synchronized (Infrared.class) {
				if (instance == null) {
					instance = new Infrared();
				}
			}
		}
		return instance;
	}

	/**
	 * 关闭电源
	 * 
	 * @return true：关闭成功； false：关闭失败。
	 */
	public synchronized boolean close() {
		boolean ret = true;
		int iRet = DeviceAPI.getInstance().Infrared_Close(config.getDeviceName());
		// Only a return of 1 counts as closed, and only then is the power flag cleared.
		if (iRet == 1) {
			setPowerOn(false);
		} else {
			LogMessageBuilder.err("close() err:", iRet, TAG);
			ret = false;
		}
		return ret;
	}

	/**
	 * 关闭LED灯。
	 */
	public synchronized void closeLED() {
		try {
			// A ConfigurationException from Module is printed and swallowed, so the caller gets no
			// failure signal; openLED behaves the same way.
			Module.getInstance().ioctl_gpio(67, false);
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取电表ID和电量读数。
	 * 
	 * @return null: 获取失败，返回null,
	 */
	public String getIDAndPowerWithWattmeter() {
		return getIDAndPowerWithWattmeter(0x61);
	}

	/**
	 * 获取电表ID和电量读数。
	 * 
	 * @param param 0x61 或 0x07。
	 * @return null: 获取失败，返回null
	 */
	public String getIDAndPowerWithWattmeter(int param) {
		String ret = null;
		byte[] btRet = null;

		switch (param) {
		case 0x61:
			btRet = DeviceAPI.getInstance().Infared_IDPOWER();
			break;
		case 0x07:
			btRet = DeviceAPI.getInstance().Infared_IDPOWER07();
			break;
		default:
			break;
		}
		// A null reply, an unlisted param or a non-zero first byte yields null. Bytes 1..6 are the
		// ID and bytes 7..10 the reading. A point goes before the last two characters of the
		// reading's hex text, so text 00012345 becomes 000123.45, and the result is the ID and the
		// reading joined by a colon.
		if (btRet != null && btRet[0] == 0) {
			byte[] btID = Arrays.copyOfRange(btRet, 1, 7);
			byte[] btPower = Arrays.copyOfRange(btRet, 7, 11);
			String idPower = StringUtility.bytesHexString(btPower, btPower.length);
			String point = idPower.substring(idPower.length() - 2, idPower.length());
			String power = idPower.substring(0, idPower.length() - 2) + "." + point;
			ret = StringUtility.bytesHexString(btID, btID.length) + ":" + power;
		}
		return ret;
	}

	/**
	 * 打开电源
	 * 
	 * @return true：成功； false：失败。
	 */
	public synchronized boolean open() {
		// Uses the configured baud rate with open mode 0.
		return open(config.getBaudrate());
	}

	/**
	 * 打开LED灯。
	 */
	public synchronized void openLED() {
		try {
			Module.getInstance().ioctl_gpio(67, true);
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收红外数据
	 * 
	 * @return 返回收据byte数据，
	 */
	public byte[] receive() {
		// Returns the native read result as is, with no checks here.
		return DeviceAPI.getInstance().infrared_read();
	}

	/**
	 * 发送数据
	 * 
	 * @param btData 发送数据
	 * @return true：发送成功； false：发送失败。
	 */
	public synchronized boolean send(byte[] btData) {
		boolean ret = false;
		// Null or empty data returns false without a call; here success is a 0 return.
		if (btData != null && btData.length != 0) {
			int iRet = DeviceAPI.getInstance().infrared_write(btData, btData.length);
			if (iRet == 0) {
				ret = true;
			} else {
				LogMessageBuilder.err("send() err:", iRet, TAG);
			}
		}
		return ret;
	}

	/**
	 * 重新配置串口参数，做波特率转换。
	 * <p>
	 * 
	 * @param cBaudrate 波特率数值。
	 * @param databits  数据位。
	 * @param stopbits  停止位。
	 * @param parity    校验位。
	 * @return true：修改成功； false：修改失败。
	 */
	public synchronized boolean switchBaudrate(int cBaudrate, int databits, int stopbits, int parity) {
		// Reconfigures the port without touching the power flag; only a return of 1 counts as
		// success.
		int ret = DeviceAPI.getInstance().Infrared_SwitchSerialPort(config.getDeviceName(), config.getUart(),
				cBaudrate, databits, stopbits, parity);
		if (ret == 1) {
			return true;
		} else {
			LogMessageBuilder.err("open() err:", ret, TAG);
			return false;
		}
	}

	/**
	 * 打开电源
	 * 
	 * @param cBaudrate 波特率。
	 * @return true：上电成功； false：上电失败。
	 */
	public synchronized boolean open(int cBaudrate) {
		return open(cBaudrate, 0);
	}

	/**
	 * By the argument order the four-value open uses, 8 and 1 fill the data-bit and stop-bit
	 * slots, and nOpenMode fills the slot that overload passes parity in.
	 */
	public synchronized boolean open(int cBaudrate, int nOpenMode) {
		boolean ret = true;
		int iRet = DeviceAPI.getInstance().Infrared_Open(config.getDeviceName(), config.getUart(), cBaudrate, 8, 1,
				nOpenMode);
		if (iRet == 1) {
			setPowerOn(true);
		} else {
			ret = false;
			LogMessageBuilder.err("open() err:", iRet, TAG);
		}
		return ret;
	}

	/**
	 * 打开电源，并配置串口参数。
	 * 
	 * @param nBaud    波特率
	 * @param bitsPara 数据位
	 * @param stopBits 停止位
	 * @param parity   校验位
	 * @return true：上电成功； false：上电失败。
	 */
	public synchronized boolean open(int nBaud, int bitsPara, int stopBits, int parity) {
		boolean ret = true;
		int iRet = DeviceAPI.getInstance().Infrared_Open(config.getDeviceName(), config.getUart(), nBaud, bitsPara,
				stopBits, parity);
		if (iRet == 1) {
			setPowerOn(true);
		} else {
			ret = false;
			LogMessageBuilder.err("open() err:", iRet, TAG);
		}
		return ret;
	}
}
