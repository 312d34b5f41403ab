/*
 * Hands scanning to BarcodeUtility on the BARCODE_2D module. open points the module's result
 * broadcast at ACTION_DECODE_COMPLETE, with the code under "data", turns on failure broadcasts,
 * and registers a receiver for that action. startScan and stopScan only forward to BarcodeUtility.
 * Results arrive later through the receiver, which builds a BarcodeEntity and calls the callback
 * directly.
 */
package com.rscja.barcode.barcode2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.scanner.utility.ScannerUtility;
import com.rscja.utility.LogUtility;

/**
 * Decodes through the keyboard-helper scanner service: BarcodeUtility starts the scan and the
 * service's result broadcast is turned into a BarcodeEntity.
 */
public class KeyboardHelperDecoder extends BarcodeDecoder {

	private static final String TAG = "KeyboardHelperDecoder";
	/**
	 * Used both as the broadcast BarcodeUtility is told to send and as the receiver's filter, so
	 * the two always match.
	 */
	private static final String ACTION_DECODE_COMPLETE = "com.rscja.barcode.keyboardhelper.DECODE";
	private static final String DECODE_DATA_KEY = "data";
	private static KeyboardHelperDecoder single = null;

	private final BarcodeUtility barcodeUtility = BarcodeUtility.getInstance();
	private Context context = null;
	private DecodeCallback decodeCallback = null;
	/**
	 * Set by each startScan; a decode time counts from the most recent start.
	 */
	private long decodeStartTime = 0;

	private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra(DECODE_DATA_KEY);
			// A cancel, or a result that arrives with no callback set, produces no entity at all.
			if (decodeCallback == null || "cancel".equals(intent.getStringExtra("SCAN_STATE"))) {
				return;
			}
			BarcodeEntity barcodeEntity = new BarcodeEntity();
			// A broadcast without data is reported as a failure: resultCode -2, errCode -1.
			if (data == null) {
				barcodeEntity.setResultCode(-2);
				barcodeEntity.setErrCode(-1);
			} else {
				byte[] bytes = intent.getByteArrayExtra("dataBytes");
				barcodeEntity.setResultCode(1);
				barcodeEntity.setBarcodeData(data);
				// Prefers the raw bytes from the broadcast and falls back to encoding the text
				// with the default charset.
				barcodeEntity.setBarcodeBytesData(bytes != null ? bytes : data.getBytes());
				barcodeEntity.setDecodeTime((int) (System.currentTimeMillis() - decodeStartTime));
			}
			decodeCallback.onDecodeComplete(barcodeEntity);
		}
	};

	private KeyboardHelperDecoder() {
	}

	/**
	 * Returned as the base type, so callers use only the BarcodeDecoder API.
	 */
	public static synchronized BarcodeDecoder getInstance() {
		if (single == null) {
			single = new KeyboardHelperDecoder();
		}
		return single;
	}

	/**
	 * True while the keyboard-helper service is open (BarcodeUtility.openKeyboardHelper).
	 */
	public static boolean isKeyboardHelperEnabled() {
		// Reads ScannerUtility's state, not this instance's open flag, so the two can differ.
		return ScannerUtility.isOpen();
	}

	@Override
	public synchronized boolean open(Context context) {
		// A null context returns false and opens nothing.
		if (context == null) {
			return false;
		}
		// A second open keeps the first context and registration and still returns true.
		if (!isOpen()) {
			this.context = context;
			barcodeUtility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
			barcodeUtility.setScanResultBroadcast(context, ACTION_DECODE_COMPLETE, DECODE_DATA_KEY);
			barcodeUtility.setScanFailureBroadcast(context, true);
			context.registerReceiver(resultReceiver, new IntentFilter(ACTION_DECODE_COMPLETE));
			setOpen(true);
		}
		LogUtility.myLogDebug(TAG, "open()");
		return true;
	}

	@Override
	public synchronized void close() {
		if (isOpen()) {
			// Unregisters with the same context that registered, which is why the context is kept
			// until close.
			context.unregisterReceiver(resultReceiver);
			barcodeUtility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);
			setOpen(false);
			context = null;
		}
	}

	@Override
	public synchronized boolean startScan() {
		if (!isOpen()) {
			return false;
		}
		decodeStartTime = System.currentTimeMillis();
		barcodeUtility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
		return true;
	}

	@Override
	public synchronized void stopScan() {
		barcodeUtility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
	}

	@Override
	public void setDecodeCallback(DecodeCallback callback) {
		decodeCallback = callback;
	}

	@Override
	public synchronized void setTimeOut(int timeOut) {
		// The value goes to BarcodeUtility unchanged.
		barcodeUtility.setScanOutTime(context, timeOut);
	}

	@Override
	public String getDecoderSVersionInfo() {
		return TAG;
	}
}
