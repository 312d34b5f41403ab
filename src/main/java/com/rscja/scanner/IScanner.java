package com.rscja.scanner;

import android.content.Context;

/**
 * The keyboard-helper scanner service that BarcodeUtility drives.
 */
public interface IScanner {
	void open(Context context);

	void close(Context context);

	void setOutputMode(Context context, int target);

	void enableEnter(Context context, boolean active);

	void enableTAB(Context context, boolean active);

	void enablePlayFailureSound(Context context, boolean enabled);

	void enablePlaySuccessSound(Context context, boolean enabled);

	void enableVibrate(Context context, boolean active);

	void setScanResultBroadcast(Context context, String action, String extra);

	void enableFunction(Context context, int module);

	void disableFunction(Context context, int module);

	void startScan(Context context, int module);

	void stopScan(Context context, int module);

	void setReleaseScan(Context context, boolean enable);

	void setSuffix(Context context, String suffix);

	void setPrefix(Context context, String prefix);

	void interceptTrimLeft(Context context, int index);

	void interceptTrimRight(Context context, int index);

	void filterCharacter(Context context, String chars);

	void setContinuousScanIntervalTime(Context context, int intervalTime);

	void setContinuousScanTimeOut(Context context, int timeOut);

	void setContinuousScan(Context context, boolean enabled);

	void setBarcodeEncodingFormat(Context context, int format);

	void setScanOutTime(Context context, int timeout);

	void setParam_zebra(Context context, int key, int value);

	void setScanFailureBroadcast(Context context, boolean status);
}
