/*
 * Drives a serial fingerprint module through one shared instance. Each method turns Java arguments
 * into the two-char, low-byte-first arrays that the DeviceAPI calls take, and turns the replies
 * back into booleans, IDs, scores or byte arrays. Most operations share one shape: clear the
 * caller's errCode array, make a single DeviceAPI call, and on a non-zero status copy that status
 * into errCode[0] for getErrorMsg. Reply arrays carry the status in element 0 and data from
 * element 2 on. init and free open and release the configured device, each setting the inherited
 * power flag only on success.
 */
package com.rscja.deviceapi;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import internal.util.log.message.LogMessageBuilder;

import java.util.Arrays;

/**
 * Singleton whose fingerprint configuration is built in the constructor, so a
 * ConfigurationException surfaces from getInstance and no instance is kept.
 */
public class FingerprintWithZAZ extends Device {
	/**
	 * Names the module's three feature buffers; getValue supplies the low char of every two-char
	 * buffer ID, whose high char is always 0.
	 */
	public enum BufferEnum {
		B0(0), B1(1), B2(2);

		private final int value;

		BufferEnum(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	private String TAG = "FingerprintWithZAZ";
	private static FingerprintWithZAZ instance;
	/**
	 * Supplies the device name and UART that init and free pass down; set once by the constructor.
	 */
	protected DeviceConfiguration config = null;

	// 构造方法
	protected FingerprintWithZAZ() throws ConfigurationException {
		config = DeviceConfiguration.builderFingerprintConfiguration();
	}

	/**
	 * If the constructor throws, instance stays null and the next call tries again; only the first
	 * successful call constructs.
	 */
	public static synchronized FingerprintWithZAZ getInstance() throws ConfigurationException {
		if (instance == null) {
			synchronized (FingerprintWithZAZ.class) {
				if (instance == null) {
					instance = new FingerprintWithZAZ();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取错误信息
	 * 
	 * @param errorCode 错误码
	 * @return
	 */
	public String getErrorMsg(int errorCode) {
		String errorMsg;
		// Codes not listed, including 0 and any positive value, fall to default and come back as
		// their decimal text, so -27 gives "-27".
		switch (errorCode) {
		case -16:
			errorMsg = "ERR_VERIFY";
			break;
		case -17:
			errorMsg = "ERR_IDENTIFY";
			break;
		case -18:
			errorMsg = "ERR_TMPL_EMPTY";
			break;
		case -19:
			errorMsg = "ERR_TMPL_NOT_EMPTY";
			break;
		case -20:
			errorMsg = "ERR_ALL_TMPL_EMPTY";
			break;
		case -21:
			errorMsg = "ERR_EMPTY_ID_NOEXIST";
			break;
		case -22:
			errorMsg = "ERR_BROKEN_ID_NOEXIST";
			break;
		case -23:
			errorMsg = "ERR_INVALID_TMPL_DATA";
			break;
		case -24:
			errorMsg = "ERR_DUPLICATION_ID";
			break;
		case -25:
			errorMsg = "ERR_BAD_QUALITY";
			break;
		case -26:
			errorMsg = "ERR_MERGE_FAIL";
			break;
		case -28:
			errorMsg = "ERR_MEMORY";
			break;
		case -29:
			errorMsg = "ERR_INVALID_TMPL_NO";
			break;
		case -37:
			errorMsg = "ERR_GEN_COUNT";
			break;
		case -38:
			errorMsg = "ERR_INVALID_BUFFER_ID";
			break;
		case -40:
			errorMsg = "ERR_FP_NOT_DETECTED";
			break;
		case -48:
			errorMsg = "ERR_FP_SMALL_AREA";
			break;
		case -49:
			errorMsg = "ERR_FP_WET_FINGER";
			break;
		case -50:
			errorMsg = "ERR_FP_DRY_FINGER";
			break;
		case -34:
			errorMsg = "ERR_INVALLD_PARAM";
			break;
		case -100:
			errorMsg = "ERR_FAlL";
			break;
		default:
			errorMsg = errorCode + "";
			break;
		}
		return errorMsg;
	}

	/**
	 * 获取DeviceAPI实例
	 * 
	 * @return DeviceAPI实例
	 */
	protected DeviceAPI getDeviceAPI() {
		// Every hardware call in this class goes through this method, so a subclass can override
		// it to supply another DeviceAPI.
		return DeviceAPI.getInstance();
	}

	/**
	 * 开始下载指纹图像，第一包图像数据下载前调用。
	 * 
	 * @param errCode 差错码，0-成功。
	 * @return true：成功； false：失败。
	 */
	private boolean startDownImage(int[] errCode) {
		boolean ret = false;

		char[] startDownImage_send = new char[] { 0xD0, 0x00 };
		char[] startDownImage_data = new char[] { 0x20, 0x01 };
		// Clearing errCode first means a success leaves 0 in it; a null or empty array is skipped
		// here and below.
		if (errCode != null && errCode.length > 0) {
			Arrays.fill(errCode, 0);
		}
		// Starts an image transfer; downImageData calls this only for packet 0.
		int iRet = FingerprintWithZAZ.this.getDeviceAPI().ZAZfingerDownImageStart(startDownImage_send,
				startDownImage_data);
		if (iRet == 0) {
			ret = true;
		} else {
			if (errCode != null && errCode.length > 0) {
				errCode[0] = iRet;
			}
			ret = false;
		}
		return ret;
	}

	/**
	 * 删除指纹库中指定ID模板。
	 * 
	 * @return true：删除成功。 false: 删除失败。
	 */
	public boolean delete(int pageIDstardId, int iTempleteNum) {
		boolean ret = false;
		// Negative arguments return false without any call. Each int is split low byte first, so
		// start 300 becomes {0x2C, 0x01}; bits above 16 are dropped, so 70000 would go out as
		// 4464.
		if (pageIDstardId >= 0 && iTempleteNum >= 0) {
			ret = true;
			char[] iStarID = { (char) (pageIDstardId & 0xFF), (char) ((pageIDstardId >> 8) & 0xFF) };
			char[] iCount = { (char) (iTempleteNum & 0xFF), (char) ((iTempleteNum >> 8) & 0xFF) };

			int iRet = this.getDeviceAPI().ZAZfingerDelChar(iStarID, iCount);
			if (iRet != 0) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 将上位机的指纹模板数据（1024字节）下载到指定缓冲区中。
	 * 
	 * @return true：成功； false：失败。
	 */
	public boolean downChar(BufferEnum iBufferID, byte[] btTmpData, int[] errCode) {
		boolean ret = false;
		// Only a 1024-byte template is accepted; null or any other length returns false without a
		// call and without touching errCode.
		if (btTmpData != null && btTmpData.length == 1024) {
			char[] downdata = StringUtility.bytesTochars(btTmpData, btTmpData.length);
			ret = true;
			char[] bufferID = { (char) (iBufferID.getValue()), 0 };
			// The length is sent low byte first, so 1024 becomes {0x00, 0x04}.
			char[] len = { (char) (downdata.length & 0xFF), (char) ((downdata.length >> 8) & 0xFF) };
			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			int iRet = this.getDeviceAPI().ZAZfingerDownChar(len, bufferID, downdata);
			if (iRet == 0) {
				ret = true;
			} else {
				ret = false;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = iRet;
				}
			}
		}
		return ret;
	}

	/**
	 * 上位机下载指纹图像数据至模块缓冲区中
	 * 
	 * @param packId    包号，取值：0~116。
	 * @param btTmpData 图像数据，长度512字节。
	 * @param errCode   差错码，0-成功。
	 * @return true：成功； false：失败。
	 */
	public boolean downImageData(int packId, byte[] btTmpData, int[] errCode) {
		boolean ret = false;
		// Accepts packet numbers 0..116 with exactly 512 bytes each; anything else returns false
		// without a call.
		if (packId >= 0 && packId <= 116 && btTmpData != null && btTmpData.length == 512) {
			char[] downdata = StringUtility.bytesTochars(btTmpData, btTmpData.length);

			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			// Packet 0 opens the transfer first; if that start fails, its code is already in
			// errCode and the packet itself is not sent.
			if (packId == 0) {
				if (!startDownImage(errCode)) {
					return false;
				}
			}
			char[] packID = { (char) (packId & 0xFF), (char) ((packId >> 8) & 0xFF) };
			int iRet = this.getDeviceAPI().ZAZfingerDownImageData(packID, downdata);
			if (iRet == 0) {
				ret = true;
			} else {
				ret = false;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = iRet;
				}
			}
		}
		return ret;
	}

	/**
	 * 查询指纹模板在指纹库中是否存在。
	 * 
	 * @param iPageID 要查询的指纹模板ID，范围：0-指纹库上限。
	 * @return true：存在。 false: 不存在。
	 */
	public boolean exists(int iPageID) {
		boolean ret = false;

		// Only status 0 with flag 1 in element 2 counts as present; a negative ID or any failed
		// status reads as absent.
		if (iPageID >= 0) {
			char[] rdata;

			char[] iPageID1 = new char[2];
			iPageID1[0] = (char) (iPageID & 0xFF);
			iPageID1[1] = (char) ((iPageID >> 8) & 0xFF);
			rdata = this.getDeviceAPI().ZAZfingerGetStatus(iPageID1);
			if (rdata[0] == 0x00) {
				if (rdata[2] == 1) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * 释放资源
	 * 
	 * @return
	 */
	public boolean free() {
		boolean ret = false;
		// On success the power flag is cleared; on failure it is left as is and only the error is
		// logged.
		int iRet = this.getDeviceAPI().ZAZFingerFree(config.getDeviceName());
		if (iRet == 0) {
			Log.i(TAG, "free() succ");
			setPowerOn(false);
			ret = true;
		} else {
			LogMessageBuilder.err("free() err:", iRet, TAG);
		}
		return ret;
	}

	/**
	 * 在指定的特征缓冲区中生成特征值。
	 * 
	 * @param iBufferID:BufferEnum 特征缓冲区号，取值：0，1，2。
	 * @param errCode: 0-成功。
	 * @return true: 成功。 false: 失败。
	 */
	public boolean generate(BufferEnum iBufferID, int[] errCode) {
		boolean ret = false;

		// There is no range check because BufferEnum already limits the buffer to 0, 1 or 2.
		char[] buffID = { (char) (iBufferID.getValue()), 0 };
		if (errCode != null && errCode.length > 0) {
			Arrays.fill(errCode, 0);
		}
		int iRet = this.getDeviceAPI().ZAZfingerGenerate(buffID);
		if (iRet == 0) {
			ret = true;
		} else {
			ret = false;
			if (errCode != null && errCode.length > 0) {
				errCode[0] = iRet;
			}
		}
		return ret;
	}

	/**
	 * 搜索指定ID范围内的废弃指纹模板。
	 * 
	 * @param startID:     起始ID号。ID≥0
	 * @param cnt:         需搜索的ID数量。cnt≥0
	 * @param brokenIDCnt: 返回结果，长度需大于1。
	 * @return true：成功； false：失败。
	 */
	public boolean getBrokenId(int startID, int cnt, int[] brokenIDCnt) {
		boolean ret = false;
		// Negative startID or cnt returns false without a call.
		if (startID >= 0 && cnt >= 0) {
			ret = true;
			char[] iStartID = { (char) (startID & 0xFF), (char) ((startID >> 8) & 0xFF) };
			char[] iCnt = { (char) (cnt & 0xFF), (char) ((cnt >> 8) & 0xFF) };
			char[] tempdata = this.getDeviceAPI().ZAZfingerGetBrokenId(iStartID, iCnt);
			if (tempdata[0] == 0x00) {
				// The result needs at least two slots; a shorter or null array is left untouched
				// even though true is returned.
				if (brokenIDCnt != null && brokenIDCnt.length > 1) {
					Arrays.fill(brokenIDCnt, 0);
					// The count is in reply elements 4 and 5, low byte first: 0x05 and 0x01 give
					// 261, and both slots receive that same value.
					brokenIDCnt[0] = tempdata[5] << 8 | tempdata[4];
					brokenIDCnt[1] = brokenIDCnt[0];
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 设备基本信息查询。
	 * 
	 * @return 设备信息，失败返回null。
	 */
	public String getDeviceInfo() {
		String devName = null;
		char[] data = this.getDeviceAPI().ZAZfingerDeviceInfo();

		// Element 1 holds the text length and the text starts at element 2, so a length of 5
		// copies elements 2..6; any non-zero status returns null.
		if (data[0] == 0x00) {
			char[] data1 = Arrays.copyOfRange(data, 2, data[1] + 2);
			devName = new String(data1);
		}
		return devName;
	}

	/**
	 * 搜索指定ID范围内的空闲指纹模板号。
	 * 
	 * @param searchIDStart： 需搜索的起始ID
	 * @param count:          需搜索的数量
	 * @return >=0空闲指纹模板号，<0没有找到
	 */
	public int getEmptyId(int searchIDStart, int count) {
		// -1 covers both invalid arguments and a failed search. The found ID is elements 2 and 3,
		// low byte first, so 0x0A and 0x00 give 10.
		int id = -1;
		if (searchIDStart >= 0 && count >= 0) {
			char[] iStartID = { (char) (searchIDStart & 0xFF), (char) ((searchIDStart >> 8) & 0xFF) };
			char[] iCnt = { (char) (count & 0xFF), (char) ((count >> 8) & 0xFF) };
			char[] tempdata = this.getDeviceAPI().ZAZfingerGetEmptyId(iStartID, iCnt);
			if (tempdata[0] == 0x00) {
				id = (tempdata[2] | (tempdata[3] << 8));
			}
		}

		return id;
	}

	/**
	 * 搜索指定ID范围内的有效指纹模板数量。
	 * 
	 * @param startID: 起始ID号。ID≥0
	 * @param cnt:     需搜索的ID数量。cnt≥0
	 * @param count:   返回有效指纹模板数量。
	 * @return true:搜索指定ID范围内的有效指纹模板成功。 false：搜索指定ID范围内的有效指纹模板失败。
	 */
	public boolean getEnrollCount(int startID, int cnt, int[] count) {
		char[] tempdata;
		boolean ret = false;
		// Uses the same argument checks as getBrokenId, but here the count is in elements 2 and 3
		// and a one-slot array is enough.
		if (startID >= 0 && cnt >= 0) {
			ret = true;
			char[] iStarID = { (char) (startID & 0xFF), (char) ((startID >> 8) & 0xFF) };
			char[] iCount = { (char) (cnt & 0xFF), (char) ((cnt >> 8) & 0xFF) };
			tempdata = this.getDeviceAPI().ZAZfingerGetEnrollCount(iStarID, iCount);
			if (tempdata[0] == 0x00) {
				if (count != null && count.length > 0) {
					Arrays.fill(count, 0);
					count[0] = tempdata[3] << 8 | tempdata[2];
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 获取指纹图像数据, 并判断图像质量。
	 * 
	 * @param errCode: 差错码，参数具体描述见差错码定义。
	 * @return 成功返回图像质量分数，失败返回-1
	 */
	public int getImage(int[] errCode) {
		int iRet;

		char[] tempdata;
		// Capture and quality come from one call: status 0 returns the score in element 2; any
		// other status returns -1 and stores that status in errCode.
		tempdata = this.getDeviceAPI().ZAZfingerGetImage();
		if (errCode != null && errCode.length > 0) {
			Arrays.fill(errCode, 0);
		}
		if (tempdata[0] == 0x00) {
			iRet = tempdata[2];
			Log.d(TAG, "getImage() imgQuality:" + iRet);
		} else {
			iRet = -1;
			if (errCode != null && errCode.length > 0) {
				errCode[0] = tempdata[0];
			}
			Log.e(TAG, LogMessageBuilder.err("getImage() err:").append((int) tempdata[0]).toString());
		}
		return iRet;
	}

	/**
	 * 获取参数设置值。
	 *
	 * @param iParaID 参数号，取值：0~8。
	 * @return 参数值；-1：参数号错误；-2：读取失败。
	 */
	public int getParam(int iParaID) {
		char[] tempdata;
		int value = -1;
		// Numbers outside 0..8 give -1 without a call and a failed read gives -2. Because a char
		// is never negative, a read value can't be mistaken for either code.
		if (iParaID >= 0 && iParaID <= 8) {
			tempdata = this.getDeviceAPI().ZAZfingerReadParam(iParaID);
			if (tempdata[0] == 0x00) {
				value = tempdata[2];
			} else {
				value = -2;
			}
		} else {
			value = -1;
		}

		return value;

	}

	/**
	 * 初始化
	 * 
	 * @return
	 */
	public synchronized boolean init() {
		boolean ret = true;
		// Passes the configured device name and UART with the fixed value 115200; on failure it
		// logs the code and leaves the power flag as it was.
		int iRet = this.getDeviceAPI().ZAZFingerInit(config.getDeviceName(), config.getUart(), 115200);
		if (iRet == 0) {
			Log.i(TAG, "ZAZFingerInit() succ");
			setPowerOn(true);
		} else {
			ret = false;
			LogMessageBuilder.err("ZAZFingerInit() err:", iRet, TAG);
		}
		return ret;
	}

	/**
	 * 查询模块通信状态。
	 * 
	 * @return true：连接成功； false：连接失败。
	 */
	public boolean isConnection() {
		// Only a 0 return from the connection test counts as connected.
		return this.getDeviceAPI().ZAZfingerTestConnection() == 0 ? true : false;
	}

	/**
	 * 将指定ID的模板，从指纹库中加载到指定的缓冲区中。
	 * 
	 * @param iPageID:   要读取的模板ID，范围：0~指纹库上限。
	 * @param iBufferID: 特征缓冲区号，取值：0，1，2。
	 * @param errCode:   0-成功。
	 * @return
	 */
	public boolean loadChar(int iPageID, BufferEnum iBufferID, int[] errCode) {
		boolean ret = false;
		// A negative ID returns false before errCode is cleared, so the caller's array keeps its
		// old contents.
		if (iPageID >= 0) {
			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			char[] iPageID1 = { (char) (iPageID & 0xFF), (char) ((iPageID >> 8) & 0xFF) };
			char[] iBufferID1 = { (char) (iBufferID.getValue()), 0 };
			int iRet = this.getDeviceAPI().ZAZfingerLoadChar(iPageID1, iBufferID1);
			if (iRet == 0) {
				ret = true;
			} else {
				ret = false;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = iRet;
				}
			}
		}
		return ret;
	}

	/**
	 * 比对两个特征缓冲区中的特征值。
	 * 
	 * @return true: 成功。
	 */
	public boolean match(BufferEnum iBufferID0, BufferEnum iBufferID1, int[] errCode) {
		boolean ret = false;
		// Both buffers come from BufferEnum, so nothing is range-checked here, and passing the
		// same buffer twice is not rejected.
		if (errCode != null && errCode.length > 0) {
			Arrays.fill(errCode, 0);
		}
		char[] buffID0 = { (char) (iBufferID0.getValue()), 0 };
		char[] buffID1 = { (char) (iBufferID1.getValue()), 0 };

		int iRet = this.getDeviceAPI().ZAZfingerMatch(buffID0, buffID1);
		if (iRet == 0) {
			ret = true;
		} else {
			ret = false;
			if (errCode != null && errCode.length > 0) {
				errCode[0] = iRet;
			}
		}
		return ret;
	}

	/**
	 * 融合指纹模板。
	 * 
	 * @param ucMergeNum 融合数量，取值：2或3。
	 * @param errCode    0-成功。
	 * @return
	 */
	public boolean merge(BufferEnum iBufferID, int ucMergeNum, int[] errCode) {
		boolean ret = false;
		int iRet = -1;
		// Only merge counts 2 and 3 reach the module; any other count returns false with errCode
		// untouched.
		if (ucMergeNum == 2 || ucMergeNum == 3) {
			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			char[] buffID = { (char) (iBufferID.getValue()), 0 };
			iRet = this.getDeviceAPI().ZAZfingerMerge(buffID, ucMergeNum);
			if (iRet == 0) {
				ret = true;
			} else {
				ret = false;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = iRet;
				}
			}
		}
		return ret;
	}

	/**
	 * 在指纹库中搜索要的模板。
	 * 
	 * @param iBufferID: 特征缓冲区号，取值：0，1，2。
	 * @param startID:   起始指纹模板ID。ID≥0
	 * @param count:     需搜索的指纹模板数量。count≥0
	 * @param pageID:    找到的指纹ID号，范围：0-指纹库上限
	 * @param NMatchScore:匹配分数。
	 * @param errCode:   差错码。0-成功。
	 * @return
	 */
	public boolean search(BufferEnum iBufferID, int startID, int count, int[] pageID, int[] NMatchScore, int[] errCode) {
		char[] tempRecv;
		// ret starts true and is cleared on bad arguments or a non-zero status.
		boolean ret = true;
		if (startID >= 0 && count >= 0) {
			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			char[] iBuffID = { (char) (iBufferID.getValue()), 0 };
			char[] startID1 = { (char) (startID & 0xFF), (char) ((startID >> 8) & 0xFF) };
			char[] count1 = { (char) (count & 0xFF), (char) ((count >> 8) & 0xFF) };
			tempRecv = this.getDeviceAPI().ZAZfingerSearch(iBuffID, startID1, count1);
			// On success the match score is element 4 and the found ID is elements 2 and 3, low
			// byte first: 0x07 and 0x00 give ID 7.
			if (tempRecv[0] == 0x00) {
				if (NMatchScore != null && NMatchScore.length > 0) {
					Arrays.fill(NMatchScore, 0);
					NMatchScore[0] = tempRecv[4];
				}
				if (pageID != null && pageID.length > 0) {
					Arrays.fill(pageID, 0);
					pageID[0] = tempRecv[3] << 8 | tempRecv[2];
				}
			} else {
				ret = false;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = tempRecv[0];
				}
				Log.e(TAG, LogMessageBuilder.err("verify() err:").append(tempRecv[0]).toString());
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 设置参数。
	 *
	 * @param iParaNum 参数号。 取值：0~8。
	 * @param iParaVal 参数值。
	 * @param errCode  0-成功。
	 * @return
	 */
	public boolean setParam(int iParaNum, int iParaVal, int[] errCode) {
		boolean ret = false;
		int iRet = -1;
		if (iParaNum >= 0 && iParaNum <= 8) {
			// Each parameter number has its own range, checked before any call. 0 takes 1..255, 2
			// takes 1..8, 5 to 7 take 0..100, 8 takes 0..2, and 1, 3 and 4 take 0 or 1. A value
			// out of range returns false with errCode untouched.
			switch (iParaNum) {
			case 0:
				if (iParaVal < 1 || iParaVal > 255) {
					return ret;
				}
				break;
			case 1:
				if (iParaVal < 0 || iParaVal > 1) {
					return ret;
				}
				break;
			case 2:
				if (iParaVal < 1 || iParaVal > 8) {
					return ret;
				}
				break;
			case 3:
			case 4:
				if (iParaVal < 0 || iParaVal > 1) {
					return ret;
				}
				break;
			case 5:
			case 6:
			case 7:
				if (iParaVal < 0 || iParaVal > 100) {
					return ret;
				}
				break;
			case 8:
				if (iParaVal < 0 || iParaVal > 2) {
					return ret;
				}
				break;
			default:
				break;
			}

			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			// Every accepted value is at most 255, so the first of the four chars carries the
			// whole value and the rest stay 0.
			char[] iParaVal1 = { (char) iParaVal, 0, 0, 0 };

			iRet = this.getDeviceAPI().ZAZfingerSetParam(iParaNum, iParaVal1);
			if (iRet == 0) {
				ret = true;
			} else {
				ret = false;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = iRet;
				}
			}
		}
		return ret;
	}

	/**
	 * 控制模块的SLED。
	 * 
	 * @param status ：true:打开； false：关闭。
	 * @return true：成功。
	 */
	public boolean sledCtrl(boolean status) {
		// true is sent as 1 and false as 0; only a 0 reply counts as success.
		return this.getDeviceAPI().ZAZfingerSledCtrl(status ? 1 : 0) == 0 ? true : false;
	}

	/**
	 * 将特征缓冲区中的特征值，存入到指定指纹ID的模板。
	 * 
	 * @param IBufferID:BufferEnum 特征缓冲区号，取值：0，1，2。
	 * @param iPageID:   要存入的模板ID，范围：0~指纹库上限。
	 * @param errCode:   0-成功。
	 * @return true:成功。false：失败
	 */
	public boolean storeChar(int iPageID, BufferEnum IBufferID, int[] errCode) {
		boolean ret = false;
		// The page ID comes before the buffer in this method's arguments. A negative ID returns
		// false without a call and without clearing errCode.
		if (iPageID >= 0) {
			char[] iPageID1 = { (char) (iPageID & 0xFF), (char) ((iPageID >> 8) & 0xFF) };
			char[] iBufferID1 = { (char) (IBufferID.getValue()), 0 };
			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			int iRet = this.getDeviceAPI().ZAZfingerStoreChar(iPageID1, iBufferID1);

			if (iRet == 0) {
				ret = true;
			} else {
				ret = false;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = iRet;
				}
			}
		}
		return ret;
	}

	/**
	 * 上传指定缓冲区中的模板到上位机。
	 * 
	 * @param IBufferID:BufferEnum 特征缓冲区号，取值：0...。
	 * @return 返回指纹模板数据，= null获取指纹模板数据失败。
	 */
	public byte[] upChar(BufferEnum IBufferID, int[] errCode) {
		byte[] btrecv = null;

		char[] recvata;
		char[] iBufferID1 = { (char) (IBufferID.getValue()), 0 };

		if (errCode != null && errCode.length > 0) {
			Arrays.fill(errCode, 0);
		}

		recvata = this.getDeviceAPI().ZAZfingerUpChar(iBufferID1);
		// On status 0 the template is elements 2..1025, exactly 1024 chars, each cast to a byte so
		// only its low 8 bits are kept. That matches the size downChar accepts. Any other status
		// returns null and stores the status in errCode.
		if (recvata[0] == 0x00) {
			char[] temp = Arrays.copyOfRange(recvata, 2, 1026);
			btrecv = new byte[temp.length];
			for (int index = 0; index < temp.length; index++) {
				btrecv[index] = (byte) temp[index];
			}
		} else {
			if (errCode != null && errCode.length > 0) {
				errCode[0] = recvata[0];
			}
		}
		return btrecv;
	}

	/**
	 * 上传指纹图像数据至上位机并保存图片文件。
	 * 
	 * @param iPackSize 取值：0~1。
	 * @param iSaveFile 保存的文件路径。
	 * @return 成功返回模块返回的结果值；-1：参数错误；-2：上传失败。
	 */
	public int upImageData(int iPackSize, String iSaveFile, int[] errCode) {
		int ret = -1;
		// Returns -1 for a pack size outside 0..1 or a null path, and -2 for a non-zero status. On
		// success it returns element 2 of the int array the call gives back.
		if (iPackSize >= 0 && iPackSize <= 1 && iSaveFile != null) {
			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			int[] iUpImageRe = this.getDeviceAPI().ZAZfingerUpImage(iPackSize, iSaveFile);
			if (iUpImageRe[0] == 0) {
				ret = iUpImageRe[2];
			} else {
				ret = -2;
				if (errCode != null && errCode.length > 0) {
					errCode[0] = iUpImageRe[0];
				}
			}
		}
		return ret;
	}

	/**
	 * 比对特征缓冲区中的特征值与指定ID的指纹模板。
	 * 
	 * @param IBufferID:BufferEnum 特征缓冲区号，取值：0，1，2。
	 * @param iPageID:要比对的模板ID。
	 * @param NMatchScore:match score。
	 * @param errCode:    0-成功。
	 * @return true: 比对成功。 false: 比对失败。
	 */
	public boolean verify(int iPageID, BufferEnum IBufferID, int[] pageID, int[] NMatchScore, int[] errCode) {
		char[] tempRecv;

		boolean ret = false;
		// Reads the score and ID from the same elements as search, so pageID receives the ID the
		// module reports; ret becomes true only on status 0.
		if (iPageID >= 0) {
			char[] iBufferID = { (char) (IBufferID.getValue()), 0 };
			char[] iPageID1 = { (char) (iPageID & 0xFF), (char) ((iPageID >> 8) & 0xFF) };
			if (errCode != null && errCode.length > 0) {
				Arrays.fill(errCode, 0);
			}
			tempRecv = this.getDeviceAPI().ZAZfingerVerify(iPageID1, iBufferID);
			if (tempRecv[0] == 0x00) {
				if (NMatchScore != null && NMatchScore.length > 0) {
					Arrays.fill(NMatchScore, 0);
					NMatchScore[0] = tempRecv[4];
				}
				if (pageID != null && pageID.length > 0) {
					Arrays.fill(pageID, 0);
					pageID[0] = tempRecv[3] << 8 | tempRecv[2];
				}
				ret = true;
			} else {
				if (errCode != null && errCode.length > 0) {
					errCode[0] = tempRecv[0];
				}
				Log.e(TAG, LogMessageBuilder.err("verify() err:").append(tempRecv[0]).toString());
			}
		}
		return ret;
	}
}
