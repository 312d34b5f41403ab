/*
 * Opens one BarCodeReader and routes its decode callback through the inner class. The scanning
 * flag decides who reports the end of a decode: the reader's callback or stopScan, whichever
 * clears it first, delivers the only result. The other sees false and stays silent, so each
 * startScan yields exactly one callback.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.utility.LogUtility;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single-instance wrapper that drives the Zebra camera reader (BarCodeReader) and turns its
 * decode callback, which the reader delivers on the main looper, into a BarcodeEntity. The
 * symbology is the reader's own.
 */
public class ZebraDecoder extends BarcodeDecoder {

	private String TAG = "ZebraDecoder";
	private static ZebraDecoder zebraDecoder = null;
	/**
	 * Null until open succeeds, and null again after close.
	 */
	private BarCodeReader bcr = null;
	// 扫码回调监听
	private DecodeCallback scanCallbackListener = null;
	/** true from startScan until the reader reports back or stopScan cancels the decode. */
	private AtomicBoolean scanning = new AtomicBoolean(false);
	/**
	 * Reset by every startScan; the decode time counts from there.
	 */
	private long decodeStartTime = System.currentTimeMillis();
	private Handler handler = new Handler(Looper.getMainLooper());

	public static ZebraDecoder getInstance(){
		if(zebraDecoder==null){
			synchronized (ZebraDecoder.class) {
				if(zebraDecoder==null)
				zebraDecoder = new ZebraDecoder();
			}
		}
		return zebraDecoder;
	}

	private ZebraDecoder() {
	}

	@Override
	public synchronized boolean open(Context context) {
		// A second open keeps the existing reader and returns true.
		if (isOpen()) {
			return true;
		}
		try {
			// A RuntimeException from the reader returns false and leaves the open flag and the
			// reader field as they were.
			bcr = BarCodeReader.open(context);
		} catch (RuntimeException e) {
			LogUtility.myLogDebug(TAG, "open() err=" + e.getMessage());
			return false;
		}
		// The callback is registered before the open flag is set, so no scan can start without it.
		bcr.setDecodeCallback(new DecodeCallbackImpl());
		setOpen(true);
		return true;
	}

	@Override
	public synchronized void close() {
		LogUtility.myLogDebug(TAG, "close()");
		if (bcr != null) {
			bcr.release();
			bcr = null;
		}
		// Clearing the flag means a decode still pending at close reports nothing, not even a
		// cancel.
		scanning.set(false);
		setOpen(false);
	}

	@Override
	public synchronized boolean startScan() {
		// A second startScan before the reader reports back returns false.
		if (!isOpen() || !scanning.compareAndSet(false, true)) {
			return false;
		}
		decodeStartTime = System.currentTimeMillis();
		bcr.startDecode();
		return true;
	}

	/** Stops a running decode; its result is a cancel (resultCode -1). */
	@Override
	public synchronized void stopScan() {
		LogUtility.myLogDebug(TAG, "stopScan()");
		// getAndSet lets only one stop per running decode post a cancel; a stop while nothing runs
		// posts nothing.
		if (bcr != null && scanning.getAndSet(false)) {
			bcr.stopDecode();
			final BarcodeEntity barcodeEntity = new BarcodeEntity();
			barcodeEntity.setResultCode(-1);
			// Posted to the main looper, the same thread the reader's results arrive on.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (scanCallbackListener != null) {
						scanCallbackListener.onDecodeComplete(barcodeEntity);
					}
				}
			});
		}
	}

	@Override
	public void setDecodeCallback(DecodeCallback callback) {
		scanCallbackListener = callback;
	}

	/** In seconds; the reader's decode session time-out is set in tenths of a second. */
	@Override
	public synchronized void setTimeOut(int timeOut) {
		if (bcr != null) {
			// setTimeOut(5) sets 50 tenths.
			bcr.setParameter(BarCodeReader.ParamNum.DECODE_SESSION_TIMEOUT, timeOut * 10);
		}
	}

	@Override
	public String getDecoderSVersionInfo() {
		return TAG;
	}

	class DecodeCallbackImpl implements BarCodeReader.DecodeCallback {
		/** Data gives resultCode 1; a session that ends without data is a time out (resultCode 0). */
		@Override
		public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
			// -3 is the multi-decode count, not a result.
			if (length == -3 || !scanning.getAndSet(false)) {
				return;
			}
			BarcodeEntity barcodeEntity = new BarcodeEntity();
			// A session that ends without data keeps the length as errCode, for example 0.
			if (data != null && length > 0) {
				barcodeEntity.setResultCode(1);
				// The text uses only the first length bytes, while the bytes field keeps the whole
				// array.
				barcodeEntity.setBarcodeData(new String(data, 0, length));
				barcodeEntity.setBarcodeBytesData(data);
				barcodeEntity.setBarcodeSymbology(symbology);
				barcodeEntity.setDecodeTime((int) (System.currentTimeMillis() - decodeStartTime));
			} else {
				barcodeEntity.setResultCode(0);
				barcodeEntity.setErrCode(length);
			}
			// Called directly, since the reader already runs this on the main looper.
			if (scanCallbackListener != null) {
				scanCallbackListener.onDecodeComplete(barcodeEntity);
			}
		}

		@Override
		public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {
		}
	}
}
