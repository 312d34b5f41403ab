/*
 * Singleton over RFIDBase that reads ISO 14443B card UIDs, resets a CPU card and sends it hex
 * commands through DeviceAPI. Each native call returns a char array where r[0] is a status (0
 * means success), r[1] is the payload length and the payload starts at r[2]. Each method copies
 * that payload into its own array and converts it to a hex string or to bytes; on failure it logs
 * the status and returns null.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

public class RFIDWithISO14443B extends RFIDBase
{
	private static final String TAG = "RFIDWithISO14443B";
	private static RFIDWithISO14443B single = null;

	protected RFIDWithISO14443B() throws ConfigurationException
	{}

	public static synchronized RFIDWithISO14443B getInstance() throws ConfigurationException
	{
		if (single == null)
		{
			synchronized (RFIDWithISO14443B.class)
			{
				if (single == null)
				{ single = new RFIDWithISO14443B(); }
			}
		}
		return single;
	}

	public String getUID()
	{
		String uid = null;
		char[] r = getDeviceAPI().ISO14443B_UID();
		if (r != null && r[0] == 0)
		{
			// The payload length comes from r[1]; for example, r = {0, 4, a, b, c, d} copies the
			// four chars a..d at r[2] to r[5].
			char[] data = new char[r[1]];
			for (int i = 0; i < data.length; i++)
			{
				data[i] = r[i + 2];
			}

			uid = StringUtility.chars2HexString(data, data.length);
		}
		else
		{
			uid = null;
			Log.e(TAG, "getUID() err:" + (r == null ? "null" : (Character) r[0]));
		}

		return uid;
	}

	public byte[] getUIDBytes()
	{
		byte[] uid = null;
		char[] r = getDeviceAPI().ISO14443B_UID();
		if (r != null && r[0] == 0)
		{
			char[] data = new char[r[1]];
			for (int i = 0; i < data.length; i++)
			{
				data[i] = r[i + 2];
			}

			uid = StringUtility.charsTobytes(data, data.length);
		}
		else
		{
			uid = null;
			Log.e(TAG, "getUID() err:" + (r == null ? "null" : (Character) r[0]));
		}

		return uid;
	}

	public String reset()
	{
		String result = null;

		char[] r = getDeviceAPI().ISO14443B_cpu_reset();

		// Unlike getUID, a zero-length payload is treated as failure here.
		if (r != null && r[0] == 0 && r[1] != 0)
		{
			char[] data = new char[r[1]];
			for (int i = 0; i < data.length; i++)
			{
				data[i] = r[i + 2];
			}

			result = StringUtility.chars2HexString(data, data.length);
		}
		else
		{
			result = null;
			Log.e(TAG, "reset() err:" + (r == null ? "null" : (Character) r[0]));
		}

		return result;
	}

	public String sendCommand(String cmd)
	{
		String result = null;

		// Empty input and non-hex input are both rejected and logged before any native call.
		if (StringUtility.isEmpty(cmd))
		{
			result = null;
			Log.e(TAG, "sendCommand() err:cmd  is empty");
		}
		else
		{
			if (!StringUtility.isHexNumberRex(cmd))
			{
				result = null;
				Log.e(TAG, "sendCommand() err:cmd  not hex");
			}
			else
			{
				// The validated hex text is converted to chars, and their count is passed as the
				// command length.
				char[] input = StringUtility.hexString2Chars(cmd);
				char[] r = getDeviceAPI().ISO14443B_cpu_command(input, input.length);

				// Success needs status 0 and a non-empty reply; the reply payload is copied from
				// r[2] and returned as hex text.
				if (r != null && r[0] == 0 && r[1] != 0)
				{
					char[] data = new char[r[1]];
					for (int i = 0; i < data.length; i++)
					{
						data[i] = r[i + 2];
					}

					result = StringUtility.chars2HexString(data, data.length);
				}
				else
				{
					result = null;
					Log.e(TAG, "sendCommand() err:" + (r == null ? "null" : (Character) r[0]));
				}
			}
		}

		return result;
	}

}
