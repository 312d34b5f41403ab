/*
 * Gives apps one shared entry point for driving the scanner keyboard helper: each setting and scan
 * command is forwarded unchanged to the IScanner that ScannerUtility supplies when the class
 * loads. Each instance method is synchronized, so calls from different threads run one at a time
 * on the single instance, and each returns without doing anything when the context is null.
 * ModuleType turns a scan module choice into the integer code that open, close, startScan and
 * stopScan pass on. Reading the helper's settings is asynchronous: getKeyboardHelperParam only
 * broadcasts requests, and the answer comes back later as a broadcast with the response action.
 */
package com.rscja.barcode;

import android.content.Context;
import android.content.Intent;

import com.rscja.scanner.IScanner;
import com.rscja.scanner.utility.ScannerUtility;

/**
 * 条码工具类
 * 
 */
public class BarcodeUtility {

	/**
	 * Scan module choices. getValue yields the integer the scanner interface receives, so
	 * BARCODE_2D is sent as 2 and AUTOMATIC_ADAPTATION as 101. The explicit code, not the ordinal,
	 * is what gets sent, so reordering the constants does not change what the scanner receives.
	 */
	public enum ModuleType {
		BARCODE_1D(0),            //条码1D模组
		BARCODE_2D_H(1),          //条码2D模组
		BARCODE_2D(2),          //条码2D模组
		AUTOMATIC_ADAPTATION(101);	//自动适配

		private final int value;

		ModuleType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static final String SCANNER_BROADCAST_ACTION = "scanner_etBroadcast";

	public static final String SCANNER_BROADCAST_EXTRA = "scanner_etBroadcastKey";

	public static final String SCANNER_SCANKEYCODE_1 = "scanner_scanKeyCode_1";
	public static final String SCANNER_SCANKEYCODE_3 = "scanner_scanKeyCode_3";

	public static final String SCANNER_KEYBORADHELPER_OPEN = "scanner_cbOpen";
	public static final String SCANNER_BARCODE_1D="scanner_cbBarcode1D";
	public static final String SCANNER_BARCODE_2D="scanner_cbBarcode2D_s";
	public static final String SCANNER_RELEASESCAN="scanner_cbERKOS";

	public static final String SCANNER_OUTPUTMODE="scanner_target";

	public static final String SCANNER_SOUND="scanner_Sound";
	public static final String SCANNER_VIBRATE="scanner_Vibrate";
	public static final String SCANNER_ENTER="scanner_cbEnter";
	public static final String SCANNER_TAB="scanner_cbTab";

	public static final String SCANNER_TIMEOUT="scanner_TimeOut";
	public static final String SCANNER_ILLUMINATIONPOWERLEVEL="scanner_IlluminationPowerLevel";

	public static final String SCANNER_BARCODENOTREPEAT="scanner_BarcodeNotRepeat";
	public static final String SCANNER_CONTINUOUS="scanner_Continuous";
	public static final String SCANNER_CONTINUOUSMODE="ContinuousMode";
	public static final String SCANNER_CONTINUOUSTIMEOUT="scanner_ContinuousTimeOut";
	public static final String SCANNER_CONTINUOUS_INTREVALTIME="scanner_ContinuousIntervalTime";

	public static final String SCANNER_FORMAT_BARCODE="scanner_format_barcode";

	public static final String SCANNER_SUFFIX= "scanner_etSuffix";
	public static final String SCANNER_PREFIX= "scanner_etPrefix";
	public static final String SCANNER_STARTINDEX= "scanner_etStartIndex";
	public static final String SCANNER_ENDINDEX= "scanner_etEndIndex";
	public static final String SCANNER_FILTERCHARS= "scanner_FilterChars";

	public static final String SCANNER_FAILURESOUND= "scanner_failureSound";
	public static final String SCANNER_FAILUREBROADCAST= "scanner_failureBroadcast";

	/**
	 * The request actions are private because callers go through getKeyboardHelperParam, which
	 * sends both of them; only the response action is public, for the receiver a caller registers.
	 */
	private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST2 = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
	public static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
	private static final String ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";

	/**
	 * Resolved once during class initialization and shared by every call on every instance. The
	 * forwarding methods use it without a null check, so it must be non-null by the time any of
	 * them runs.
	 */
	private static IScanner iScanner = ScannerUtility.getScannerInerface();

	private static BarcodeUtility single = null;

	/**
	 * @return 返回单例模式实例
	 */
	public synchronized static BarcodeUtility getInstance() {
		// The whole method is also synchronized on the class, so two threads cannot both see null
		// here and create two instances.
		if (single == null) {
			synchronized (BarcodeUtility.class) {
				if (single == null) {
					single = new BarcodeUtility();

				}
			}
		}
		return single;
	}

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private BarcodeUtility() {
		
	}
	
	/**
	 * 打开键盘助手
	 * @param context
	 */
	public synchronized void openKeyboardHelper(Context context) {
		// A null context turns every method here into a silent no-op rather than an exception, so
		// the caller gets no signal that the call was dropped.
		if (context == null) {
			return;
		}
		iScanner.open(context);
	}
	
	/**
	 * 关闭键盘助手
	 * @param context
	 */
	public synchronized void closeKeyboardHelper(Context context) {
		if (context == null) {
			return;
		}
		iScanner.close(context);
	}

	/**
	 * 设置输出模式
	 * @param context
	 */
	public synchronized void setOutputMode(Context context, int target) {
		// target is handed over as is; no range check happens at this level, so its meaning is
		// decided by the scanner implementation.
		if (context == null) {
			return;
		}
		iScanner.setOutputMode(context, target);
	}

	/**
	 * 设置是否在扫描结束时 输出回车  电脑上用于换行
	 * @param context
	 */
	public synchronized void enableEnter(Context context, boolean active) {
		if (context == null) {
			return;
		}
		iScanner.enableEnter(context, active);
	}

	/**
	 * 设置是否在扫描结束时，输出TAB
	 * @param context
	 */
	public synchronized void enableTAB(Context context, boolean active) {
		if (context == null) {
			return;
		}
		iScanner.enableTAB(context, active);
	}

	/**
	 * 设置是否在扫描结束时，开启失败声音
	 * @param context
	 */
	public synchronized void enablePlayFailureSound(Context context, boolean enabled) {
		if (context == null) {
			return;
		}
		iScanner.enablePlayFailureSound(context, enabled);
	}

	/**
	 * 设置是否在扫描结束时，开启成功声音
	 * @param context
	 */
	public synchronized void enablePlaySuccessSound(Context context, boolean enabled) {
		if (context == null) {
			return;
		}
		iScanner.enablePlaySuccessSound(context, enabled);
	}

	/**
	 * 设置是否在扫描结束时，开启震动效果
	 * @param context
	 */
	public synchronized void enableVibrate(Context context, boolean active) {
		if (context == null) {
			return;
		}
		iScanner.enableVibrate(context, active);
	}
	
	/**
	 * 设置扫描结果广播的action和extra
	 * @param context
	 * @param action 广播Action
	 * @param extra 广播ExtraKey
	 */
	public synchronized void setScanResultBroadcast(Context context, String action, String extra) {
		if (context == null) {
			return;
		}
		iScanner.setScanResultBroadcast(context, action, extra);
	}

	public synchronized void open(Context context,ModuleType moduleType) {
		// Both arguments are required. A null module type is ignored like a null context, because
		// its code could not be read.
		if (context == null || moduleType == null) {
			return;
		}
		// enableFunction receives the numeric code rather than the enum, e.g.
		// ModuleType.BARCODE_1D sends 0.
		iScanner.enableFunction(context, moduleType.getValue());
	}

	public synchronized void close(Context context,ModuleType moduleType) {
		if (context == null || moduleType == null) {
			return;
		}
		iScanner.disableFunction(context, moduleType.getValue());
	}

	public synchronized void startScan(Context context,ModuleType moduleType) {
		if (context == null || moduleType == null) {
			return;
		}
		// The module code is passed the same way as in open, e.g. BARCODE_2D_H sends 1.
		iScanner.startScan(context, moduleType.getValue());
	}

	public synchronized void stopScan(Context context,ModuleType moduleType) {
		if (context == null || moduleType == null) {
			return;
		}
		iScanner.stopScan(context, moduleType.getValue());
	}

	/**
	 * 是否开启释放扫描
	 * @param context
	 * @param enable
	 */
	public synchronized void setReleaseScan(Context context, boolean enable) {
		if (context == null) {
			return;
		}
		iScanner.setReleaseScan(context, enable);
	}

	/**
	 * 设置扫描完成后追加的字符串
	 * @param context
	 * @param suffix 后缀字符
	 */
	public synchronized void setSuffix(Context context, String suffix) {
		if (context == null) {
			return;
		}
		logD("设置后缀字符 suffix="+suffix);
		iScanner.setSuffix(context, suffix);
	}

	/**
	 * 设置扫描完后追加前缀字符
	 * @param context
	 * @param prefix
	 */
	public synchronized void setPrefix(Context context, String prefix) {
		if (context == null) {
			return;
		}
		iScanner.setPrefix(context, prefix);
	}

	/**
	 * 设置扫描结果过滤字符的起始索引
	 * @param context
	 * @param index
	 */
	public synchronized void interceptTrimLeft(Context context, int index) {
		if (context == null) {
			return;
		}
		// The index is forwarded unchanged. It pairs with interceptTrimRight, which sets the end
		// index of the same range.
		iScanner.interceptTrimLeft(context, index);
	}

	/**
	 * 设置扫描结果过滤字符的结束索引
	 * @param context
	 * @param index
	 */
	public synchronized void interceptTrimRight(Context context, int index) {
		if (context == null) {
			return;
		}
		iScanner.interceptTrimRight(context, index);
	}

	/**
	 *过滤输出的字符
	 * @param context
	 * @param chars 需要过滤的字符
	 */
	public synchronized void filterCharacter(Context context, String chars) {
		if (context == null) {
			return;
		}
		iScanner.filterCharacter(context, chars);
	}

	/**
	 * 设置连续扫描的间隔时间
	 * @param context
	 * @param intervalTime
	 */
	public synchronized void setContinuousScanIntervalTime(Context context, int intervalTime) {
		if (context == null) {
			return;
		}
		// Interval and time-out values are forwarded as given; this class applies no unit
		// conversion.
		iScanner.setContinuousScanIntervalTime(context, intervalTime);
	}

	/**
	 * 设置连续扫描的超时时间
	 * @param context
	 * @param timeOut
	 */
	public synchronized void setContinuousScanTimeOut(Context context, int timeOut) {
		if (context == null) {
			return;
		}
		iScanner.setContinuousScanTimeOut(context, timeOut);
	}

	/**
	 * 设置是否开启连续扫描
	 * @param context
	 * @param enabled
	 */
	public synchronized void enableContinuousScan(Context context, boolean enabled) {
		if (context == null) {
			return;
		}
		// The public name enableContinuousScan maps to setContinuousScan on the scanner interface.
		iScanner.setContinuousScan(context, enabled);
	}
	
	/**
	 * 获取键盘助手参数，触发发送广播，接收方需要接收广播： ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE。
	 * @param context
	 */
	public synchronized void getKeyboardHelperParam(Context context) {
		if (context == null) {
			return;
		}
		logD("getKeyboardHelperParam=");
		// Two requests go out, one for each request action. Nothing is returned here: the
		// parameters arrive later, and only to a receiver registered for
		// ACTION_SCAN_KEYBOARD_HELPER_PARAM_RESPONSE.
		Intent intent = new Intent(ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST);
		context.sendBroadcast(intent);
		context.sendBroadcast(new Intent(ACTION_SCAN_KEYBOARD_HELPER_PARAM_REQUEST2));
	}

	/**
	 * 设置扫码后条码编码格式
	 * @param context
	 * @param format
	 */
	public synchronized void setBarcodeEncodingFormat(Context context, int format) {
		if (context == null) {
			return;
		}
		iScanner.setBarcodeEncodingFormat(context, format);
	}

	/**
	 * 设置扫码超时时间
	 * @param context
	 * @param timeout
	 */
	public synchronized void setScanOutTime(Context context, int timeout) {
		if (context == null) {
			return;
		}
		iScanner.setScanOutTime(context, timeout);
	}

	/**
	 * 设置斑马扫描头参数
	 * @param key 参数id
	 * @param value 参数值
	 */
	public synchronized void setParam_zebra(Context context, int key, int value) {
		if (context == null) {
			return;
		}
		// key and value go straight to setParam_zebra on the scanner interface with no checking at
		// this level.
		iScanner.setParam_zebra(context, key, value);
	}

	/**
	 * 设置是否开启扫描失败广播功能
	 * @param context
	 * @param status
	 */
	public synchronized void setScanFailureBroadcast(Context context, boolean status){
		if (context == null) {
			return;
		}
		iScanner.setScanFailureBroadcast(context, status);
	}
	public void logD(String msg){
	}
}
