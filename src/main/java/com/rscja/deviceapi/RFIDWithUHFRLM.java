/*
 * Wraps a UHF RFID reader as a singleton, turning the int and char[] replies of the device calls
 * reached through getDeviceAPI into tags, hex strings and booleans. A reply status of 0 means
 * success; any other value is logged and gives null or false. The overloads without a uii first
 * inventory one tag with inventorySingleTagUii and pass its UII to the overloads that take one.
 * Every instance method is synchronized, which also guards the shared uhfdata receive buffer used
 * by readTagFromBuffer.
 */
package com.rscja.deviceapi;

import android.util.Log;

import support.text.log.builder.LogMessageBuilder;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.Arrays;

public class RFIDWithUHFRLM extends RFIDWithUHFUART
{
  /**
   * Holds the one instance; it stays null while construction has not yet succeeded.
   */
  private static RFIDWithUHFRLM single = null;
  private static final String TAG = LogMessageBuilder.concat(new StringBuilder(), StringUtility.TAG_PREFIX, "UHFRLM");
  /**
   * Receive buffer reused by every readTagFromBuffer call and cleared at the start of each call.
   */
  char[] uhfdata = new char[512];

  private RFIDWithUHFRLM()
    throws ConfigurationException
  {
  }

  /**
   * Creates the instance on the first call and returns the same one afterwards. If the constructor
   * throws, the stack trace is printed and null is returned, and the next call tries again.
   */
  public static synchronized RFIDWithUHFRLM getInstance()
  {
    if (single == null)
    {
      synchronized (RFIDWithUHFRLM.class)
      {
        if (single == null)
        {
          try
          {
            single = new RFIDWithUHFRLM();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return single;
  }

  @Override
  public synchronized UHFTAGInfo inventorySingleTag()
  {
    char[] result = getDeviceAPI().UHFInventorySingle();
    UHFTAGInfo epcModel;
    // result[0] is the device status; any nonzero value is logged as the error code and the method
    // returns null.
    if (result[0] != 0)
    {
      Log.e(TAG, LogMessageBuilder.start("inventorySingleTag() err :").append((int) result[0]).toString());
      epcModel = null;
    }
    else
    {
      // result[1] holds the EPC length, the EPC starts at index 2
      char[] epc = Arrays.copyOfRange(result, 2, 2 + result[1]);
      epcModel = new UHFTAGInfo();
      epcModel.setEPC(StringUtility.chars2HexString(epc, epc.length));
    }
    return epcModel;
  }

  /**
   * Runs the same single inventory as inventorySingleTag but returns only the EPC as a hex string,
   * or null on error; the readData and writeData overloads without a uii use it to choose the
   * target tag.
   */
  public synchronized String inventorySingleTagUii()
  {
    char[] result = getDeviceAPI().UHFInventorySingle();
    String uii;
    if (result[0] != 0)
    {
      Log.e(TAG, LogMessageBuilder.start("inventorySingleTag() err :").append((int) result[0]).toString());
      uii = null;
    }
    else
    {
      char[] epc = Arrays.copyOfRange(result, 2, 2 + result[1]);
      uii = StringUtility.chars2HexString(epc, epc.length);
    }
    return uii;
  }

  @Override
  public synchronized boolean killTag(String accessPwd)
  {
    boolean killed = false;
    // An empty password returns false without calling the device.
    if (!StringUtility.isEmpty(accessPwd))
    {
      char[] pwdChars = StringUtility.hexString2Chars(accessPwd);
      char[] result =  getDeviceAPI().UHFKillTagSingle(pwdChars);
      if (result[0] != 0)
      {
        Log.e(TAG, LogMessageBuilder.start("killTag() err :").append((int) result[0]).toString());
        killed = false;
      }
      else
      {
        killed = true;
      }
    }
    return killed;
  }

  @Override
  public synchronized boolean lockMem(String accessPwd, String lockCode)
  {
    boolean failed=false;
    // Returns true only when both strings are non-empty and the device status is 0; if either
    // string is empty, the still-false failed flag is returned.
    if ((!StringUtility.isEmpty(accessPwd)) && (!StringUtility.isEmpty(lockCode)))
    {
      char[] pwdChars = StringUtility.hexString2Chars(accessPwd);
      char[] lockCodeChars = StringUtility.hexString2Chars(lockCode);
      failed=(getDeviceAPI().UHFLockMemSingle(pwdChars, lockCodeChars)[0] != 0)?true:false;
    }
    else
    {
        return failed;
    }
    return !failed;
  }

  @Override
  public synchronized String readData(String accessPwd, int memoryBank, int startaddr, int dataLen)
  {
    String data = null;
    if (!StringUtility.isEmpty(accessPwd))
    {
      // Reads from whichever tag answers one inventory; with no tag found, or an empty password,
      // the result stays null.
      String uii = inventorySingleTagUii();
      if ((uii != null) && (!uii.isEmpty()))
        data = readData(accessPwd, memoryBank, startaddr, dataLen, uii);
    }
    return data;
  }

  @Override
  public synchronized UHFTAGInfo readTagFromBuffer()
  {
    int i=0;
    // Sets all 512 entries to zero before the receive call, so no bytes are left over from the
    // previous tag. A return of -1 means nothing was received and the method gives null.
    for (;;)
    {
      if (i >= this.uhfdata.length)
      {
        if (getDeviceAPI().UHFGetReceived_EX2(this.uhfdata) != -1)
          break;
        return null;
      }
      this.uhfdata[i] = '\0';
      ++i;
    }
    
    
    if(this.uhfdata[0] == 0)
    {
      // The layout is [0] status, [2] EPC length, then the EPC from index 3, then the TID length,
      // the TID and two RSSI chars. For example, an EPC length of 14 fills indices 3 to 16 and the
      // TID length is at 17. If that is 12, the TID fills 18 to 29, tidEnd is 30, and the RSSI
      // sits at 30 and 31.
      char[] epc = Arrays.copyOfRange(this.uhfdata, 3, 3 + this.uhfdata[2]);
      int tidEnd = 4 + epc.length + this.uhfdata[(3 + epc.length)];
      char[] tid = Arrays.copyOfRange(this.uhfdata, 4 + epc.length, tidEnd);
      char[] rssiarray = Arrays.copyOfRange(this.uhfdata, tidEnd, tidEnd + 2);
      // RSSI is sent as a 16-bit value in tenths of a dB below 65535
      float rssiFinal = (65535 - Integer.parseInt(StringUtility.chars2HexString(rssiarray, rssiarray.length), 16)) / 10.0F;
      String rssiString = "N/A";
      // If the two RSSI chars parse to 65000, then rssiFinal is (65535 - 65000) / 10 = 53.5 and
      // the text is "-53.50". Values outside 0 to 200, exclusive, leave "N/A".
      if ((rssiFinal < 200.0F) && (rssiFinal > 0.0F))
      {
         DecimalFormat t =new  DecimalFormat("##0.00");
         String strVal = t.format(rssiFinal);
         rssiString = LogMessageBuilder.start("-").append(strVal).toString();
      }
      // The first four hex digits are stored as the PC and the rest as the EPC; an EPC shorter
      // than two chars gives null.
      if(epc.length>=2)
      {
        String epcTemp = StringUtility.chars2HexString(epc, epc.length);
        UHFTAGInfo tagInfo = new UHFTAGInfo();
        tagInfo.setEPC(epcTemp.substring(4, epcTemp.length()));
        tagInfo.setPc(epcTemp.substring(0, 4));
        tagInfo.setTid(StringUtility.chars2HexString(tid, tid.length));
        tagInfo.setRssi(rssiString);
        return tagInfo;
      }

    }
    return null;
  }

  @Override
  public synchronized boolean startInventoryTag(int flag, int tidAddr, int tidLen)
  {
    // Each argument is narrowed to char before the device call; a return of 0 means the inventory
    // started.
    int i = getDeviceAPI().UHFInventory_EX_cnt((char)flag, (char)tidAddr, (char)tidLen);
    if (i == 0)
      return true;
    LogMessageBuilder.logError("startInventory() err :", i, TAG);
    return false;
  }

  @Override
  public synchronized boolean writeData(String accessPwd, int memoryBank, int startaddr, int dataLen, String hexData)
  {
    boolean result=false;
      if ((!StringUtility.isEmpty(accessPwd)) && (!StringUtility.isEmpty(hexData)))
        {
          // Writes to whichever tag answers one inventory; with an empty password or data, or no
          // tag found, the result is false.
          String uii = inventorySingleTagUii();
          if ((uii != null) && (!uii.isEmpty()))
            result = writeData(accessPwd, memoryBank, startaddr, dataLen, hexData, uii);
          
        }
      return result;
  }

  public synchronized boolean killTag(String accessPwd, String uii)
  {
    boolean result=false;
    // Empty inputs return false without calling the device.
    if ((StringUtility.isEmpty(accessPwd)) || (StringUtility.isEmpty(uii)))
    {
        return result;
    }
      char[] pwdChars = StringUtility.hexString2Chars(accessPwd);
      char[] uiiChars = StringUtility.hexString2Chars(uii);
      int val = getDeviceAPI().UHFKillTag(pwdChars, uiiChars);
      if (val != 0)
        LogMessageBuilder.logError("killTag() err :", val, TAG);
      else
        result=true;
      return result;
  }

  public synchronized boolean writeData(String accessPwd, int memoryBank, int startaddr, int dataLen, String hexData, String uii)
  {
    boolean result=false;
      if ((StringUtility.isEmpty(accessPwd)) || (StringUtility.isEmpty(hexData)) || (StringUtility.isEmpty(uii)))
        {
            result = false;
            return result;
        }
      char[] pwdChars = StringUtility.hexString2Chars(accessPwd);
      char[] uiiChars = StringUtility.hexString2Chars(uii);
      // The cast keeps only the low 16 bits of memoryBank; dataLen is narrowed the same way, while
      // startaddr is passed as an int.
      char bank =(char)memoryBank;
      
      char[] dataChars = StringUtility.hexString2Chars(hexData);
      // The device takes the UII (uii) before the data (hexData), the reverse of
      // this method's parameter order.
      int val = this.getDeviceAPI().UHFWriteData(pwdChars, bank, startaddr, (char)dataLen, uiiChars, dataChars);
      if (val == 0)
        result = true;
      else
        {
          LogMessageBuilder.logError("writeData() err :", val, TAG);
          result = false;
        }
       return result;
  }

  public synchronized boolean lockMem(String accessPwd, String uii, String lockCode)
  {
    boolean result=false;
      // uii is not checked for empty. It is passed second, between accessPwd and
      // lockCode.
      if ((!StringUtility.isEmpty(accessPwd)) && (!StringUtility.isEmpty(lockCode)))
        {
            char[] pwdChars = StringUtility.hexString2Chars(accessPwd);
            char[] lockCodeChars = StringUtility.hexString2Chars(lockCode);
            char[] uiiChars = StringUtility.hexString2Chars(uii);
            // A nonzero status is logged and false is returned.
            int val = this.getDeviceAPI().UHFLockMem(pwdChars, uiiChars, lockCodeChars);
            if (val == 0)
              result = true;
            else
              LogMessageBuilder.logError("lockMem() err :", val, TAG);
        }else
          return result;
      return result;
  }

  public synchronized String readData(String accessPwd, int memoryBank, int startaddr,int length, String uii)
  {
      String epcString = null;
      // An empty password or uii returns null without calling the device.
      if ((StringUtility.isEmpty(accessPwd)) || (StringUtility.isEmpty(uii)))
        {
            return epcString;
        } else
            {
                char[] pwdChars = StringUtility.hexString2Chars(accessPwd);
                char[] uiiChars = StringUtility.hexString2Chars(uii);
                char bank =(char) memoryBank;
                // startaddr is narrowed to char, while length is passed to the device as an int.
                char start =(char) startaddr;
                char[] result = getDeviceAPI().UHFReadData(pwdChars, bank, start, length, uiiChars);
                if (result[0] != 0)
                  {
                    Log.e(TAG, LogMessageBuilder.start("readData() err :").append((int) result[0]).toString());
                    return null;
                  }
                // result[1] is the data length and the data starts at index 2. For example, a
                // result of {0, 4, a, b, c, d} copies a to d and returns their hex string.
                char[] data = Arrays.copyOfRange(result, 2, 2 + result[1]);
                return StringUtility.chars2HexString(data, data.length);
          }
	}
}
