/*
 * Lazily created singleton that maps a module type code (1, 2, 3, 4 or 10) to a
 * DeviceConfiguration and passes its device name, UART and baud rate to native DeviceAPI calls
 * that initialise, power, free and talk to the module. The config field is shared state: init and
 * powerOn overwrite it, while free and powerOff only read it, so they act on whatever module was
 * configured last and return false before any successful configuration. The Context overloads
 * handle type 3 only, through a broadcast and a stored power status, and the remaining methods
 * send and receive raw bytes over the opened port.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.lang.reflect.Method;

public class Module
{
	private static final String TAG = "DeviceAPI_Module";
	/**
	 * Last configuration built by init or powerOn; null until one of them succeeds in building
	 * one.
	 */
	private DeviceConfiguration config = null;
	private static Module single = null;

	private Module()
	{}

	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static synchronized Module getInstance() throws ConfigurationException
	{
		if (single == null)
		{
			synchronized (Module.class)
			{
				if (single == null)
				{ single = new Module(); }
			}
		}
		return single;
	}

	/**
	 * 初始化模块由配置文件指定串口
	 * 
	 * @param deviceType
	 *            初始化的模块
	 */
	public synchronized boolean init(int deviceType)
	{
		// Stays false unless the native init reports a result above -1.
		boolean flag = false;

		try
		{
			switch (deviceType)
			{
				case 2:
					config = DeviceConfiguration.builderRFIDConfiguration();
					break;
				case 3:
					config = DeviceConfiguration.builderUHFConfiguration();
					break;
				case 4:
					config = DeviceConfiguration.builderFingerprintConfiguration();
					break;
				case 1:
					config = DeviceConfiguration.builder1DConfiguration();
					break;
				case 10:
					// Type 10 has no default-baud builder here, so it delegates to the
					// two-argument overload at 115200, which builds the extended-UART
					// configuration.
					return init(10, 115200);
				default:
					return false;
			}
		}
		catch (ConfigurationException e)
		{
			// The exception is logged and the method returns false.
			e.printStackTrace();
			return false;
		}

		if (config != null)
		{
			// Baud rate comes from the configuration; any native return of 0 or more counts as
			// success, for example 0 gives true and -1 gives false.
			if (getDeviceAPI().ModuleInit(config.getDeviceName(), config.getUart(), config.getBaudrate(), deviceType) > -1)
			{ flag = true; }
		}

		return flag;
	}

	/**
	 * Takes only the device name and UART from the configuration; baud rate, data bits, stop bits
	 * and parity come from the caller and are passed to the native init unchanged.
	 */
	public synchronized boolean init(int deviceType, int baudrate, int datebits, int stopbits, int check)
	{
		try
		{
			switch (deviceType)
			{
				case 2:
					config = DeviceConfiguration.builderRFIDConfiguration();
					break;
				case 3:
					config = DeviceConfiguration.builderUHFConfiguration();
					break;
				case 4:
					config = DeviceConfiguration.builderFingerprintConfiguration();
					break;
				case 1:
					config = DeviceConfiguration.builder1DConfiguration();
					break;
				case 10:
					config = DeviceConfiguration.builderA8ExtendedUartConfiguration();
					break;
				default:
					return false;
			}

		}
		catch (ConfigurationException e)
		{
			e.printStackTrace();
			return false;
		}

		if (config != null)
		{
			Log.i(TAG, "DeviceName=" + config.getDeviceName() + "   Uart= " + config.getUart() + "   getBaudrate= " + baudrate
					+ "   module=" + deviceType + "   databits=" + datebits + "   stopbits=" + stopbits + "   check=" + check);
			int rslt = getDeviceAPI().ModuleInitEX(config.getDeviceName(), config.getUart(), baudrate, deviceType, datebits, stopbits, check);
			if (rslt > -1)
			{ return true; }
		}
		return false;
	}

	/**
	 * 初始化模块由外部指定波特率
	 * 
	 * @param deviceType
	 *            初始化的模块
	 * @param baudrate
	 *            波特率
	 */
	public synchronized boolean init(int deviceType, int baudrate)
	{
		boolean flag = false;

		try
		{
			switch (deviceType)
			{
				case 2:
					config = DeviceConfiguration.builderRFIDConfiguration();
					break;
				case 3:
					config = DeviceConfiguration.builderUHFConfiguration();
					break;
				case 4:
					config = DeviceConfiguration.builderFingerprintConfiguration();
					break;
				case 1:
					config = DeviceConfiguration.builder1DConfiguration();
					break;
				case 10:
					config = DeviceConfiguration.builderA8ExtendedUartConfiguration();
					break;
				default:
					return false;
			}
		}
		catch (ConfigurationException e)
		{
			e.printStackTrace();
			return false;
		}

		if (config != null)
		{
			// Same as the one-argument init, except that the caller's baud rate replaces the
			// configured one.
			if (getDeviceAPI().ModuleInit(config.getDeviceName(), config.getUart(), baudrate, deviceType) > -1)
			{ flag = true; }
		}

		return flag;
	}

	public synchronized boolean free()
	{
		// Returns false without a native call when nothing was configured; otherwise any result
		// except -1 counts as freed.
		return config != null && getDeviceAPI().ModuleFree(config.getDeviceName()) != -1;
	}

	protected DeviceAPI getDeviceAPI()
	{
		return DeviceAPI.getInstance();
	}

	/**
	 * Unlike init, this has no case for type 10, so that code returns false.
	 */
	public boolean powerOn(int deviceType)
	{
		boolean flag = false;
		try
		{
			switch (deviceType)
			{
				case 2:
					config = DeviceConfiguration.builderRFIDConfiguration();
					break;
				case 3:
					config = DeviceConfiguration.builderUHFConfiguration();
					break;
				case 4:
					config = DeviceConfiguration.builderFingerprintConfiguration();
					break;
				case 1:
					config = DeviceConfiguration.builder1DConfiguration();
					break;
				default:
					return false;
			}
		}
		catch (ConfigurationException e)
		{
			e.printStackTrace();
			return false;
		}
		int r = -1;

		if (config != null)
		{
			Log.i(TAG, "config.getDeviceName()=" + config.getDeviceName() + "  module=" + deviceType);
			r = getDeviceAPI().ModulePowerOn(config.getDeviceName(), deviceType);
		}

		// r starts at -1, so a missing configuration also yields false.
		if (r != -1)
			flag = true;
		return flag;
	}

	public boolean powerOn(Context context, int deviceType)
	{
		// Only type 3 with a non-null context is handled; every other combination returns false
		// without sending anything.
		if (context != null && deviceType == 3)
		{
			Intent intent = new Intent("com.rscja.action.UHF_POWER_ON");
			intent.setPackage("com.rscja.p80.customized");
			context.sendBroadcast(intent);

			try
			{
				// Gives the receiving package time to switch power before the status is read back;
				// if interrupted, the status is still read.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			String state = readLUhfPowerState(context);
			// Success only when the stored status is exactly "1"; null or any other value returns
			// false.
			if ("1".equals(state))
				return true;
		}
		return false;
	}

	public boolean powerOff(int deviceType)
	{
		boolean flag = false;

		if (config != null)
		{
			if (getDeviceAPI().ModulePowerOff(config.getDeviceName(), deviceType) != -1)
			{ flag = true; }
		}

		return flag;
	}

	public boolean powerOff(Context context, int deviceType)
	{
		if (context != null && deviceType == 3)
		{
			Intent intent = new Intent("com.rscja.action.UHF_POWER_OFF");
			intent.setPackage("com.rscja.p80.customized");
			context.sendBroadcast(intent);

			try
			{
				// Unlike powerOn, no status is read afterwards, so true only means the broadcast
				// was sent.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	private String readLUhfPowerState(Context context)
	{
		String value = null;
		// The Settings.System value takes priority; the system property is consulted only when
		// this is null or empty.
		value = Settings.System.getString(context.getContentResolver(), "com.rscja.uhf_power_status");
		String TAG = "DeviceAPI_Module";
		Log.i(TAG, "readLUhfPowerState ====> " + value);

		if (value == null || value.isEmpty())
		{
			// Fall back to the system property when the setting is not present
			try
			{
				Class<?> c = Class.forName("android.os.SystemProperties");
				// android.os.SystemProperties is not in the public SDK, so its get(String) method
				// is reached through reflection.
				Method get = c != null ? c.getDeclaredMethod("get", new Class<?>[] { String.class }) : null;
				value = get != null ? (String) get.invoke(null, "persist.sys.com.rscja.p80.customized" + ".uhf_power_status")
						: null;
			}
			catch (Exception e)
			{
				Log.i(TAG, "readLUhfPowerState===>  Exception=" + e.toString());
				// Any failure in the reflective lookup or call yields null, which powerOn treats
				// as not powered.
				value = null;
			}
			Log.i(TAG, "readLUhfPowerState===>  state=" + value);
		}
		return value;
	}

	public synchronized boolean openSerail(String device, int baudrate, int databits, int stopbits, int check)
	{
		// Accepted ranges are data bits 7 or 8, stop bits 1 or 2 and check 0, 1 or 2; anything
		// else throws IllegalArgumentException before the port is touched.
		if (databits != 7 && databits != 8)
		{ throw new IllegalArgumentException(); }

		if (stopbits != 1 && stopbits != 2)
		{ throw new IllegalArgumentException(); }

		if (check != 0 && check != 1 && check != 2)
		{ throw new IllegalArgumentException(); }

		// Only a native result of exactly 0 counts as opened.
		if (DeviceAPI.getInstance().OpenSerail(device, baudrate, databits, stopbits, check) == 0)
			return true;

		return false;
	};

	public synchronized boolean closeSerail()
	{
		getDeviceAPI().SerailClose("device");
		return true;
	}

	public synchronized boolean send(byte[] data)
	{
		boolean flag = false;
		// Null or empty data returns false without calling native code.
		if (data == null || data.length == 0)
			return false;
		int r = DeviceAPI.getInstance().ModuleSend(data, data.length);
		if (r == 0)
			flag = true;
		else
			Log.e(TAG, "send() err:" + r);
		return flag;
	}

	public byte[] receive()
	{
		return DeviceAPI.getInstance().ModuleReceive();
	}

	public synchronized int sendAndReceive(byte[] data_tx, byte[] data_rx)
	{
		int r = -1;
		// Both buffers must be non-null and non-empty, otherwise -1 is returned without a native
		// call; the length of data_rx is passed as the receive capacity.
		if (data_tx == null || data_tx.length == 0)
			return r;
		if (data_rx == null || data_rx.length == 0)
			return r;
		r = DeviceAPI.getInstance().ModuleSendAndReceive(data_tx, data_tx.length, data_rx, data_rx.length);
		Log.d("DeviceAPI_Module", "sendAndReceive result:" + r);
		return r;
	}

	public byte[] receiveEx()
	{
		return DeviceAPI.getInstance().ModuleReceiveEx();
	}

	public void ioctl_gpio(int value, boolean enableOutput)
	{
		// The boolean is passed as 1 for output enabled and 0 otherwise, together with the model
		// from DeviceConfiguration.
		getDeviceAPI().ioctl_gpio(DeviceConfiguration.getModel(), value, enableOutput ? 1 : 0);
	}
}
