/*
 * Drives the Decoder_2 library. open connects it and registers listeners that answer with the
 * scanning flag. startScan runs one blocking waitForDecode on a new thread, and the result is
 * posted to the callback on the main thread. The flag is shared by startScan, stopScan, the
 * listeners and the decode thread, so at most one decode runs at a time.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.Decoder_2;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.utility.LogUtility;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single-instance wrapper that drives the Honeywell soft decoder (Decoder_2) and turns each
 * decode into a BarcodeEntity on the main thread. The symbology is the decoder's code id.
 */
public class HoneywellDecoder extends BarcodeDecoder {

	/**
	 * Also returned as the version info.
	 */
	private String TAG = "HoneywellDecoder";
	private static HoneywellDecoder honeywellDecoder = null;
	private Decoder_2 decoder = new Decoder_2();
	// 扫码回调监听
	private DecodeCallback scanCallbackListener = null;
	/** true from startScan until the decode ends; stopScan clears it, which cancels the decode. */
	private AtomicBoolean scanning = new AtomicBoolean(false);
	/**
	 * Milliseconds; 5000 until setTimeOut is called.
	 */
	private int timeOut = 5000;
	/**
	 * Posts each result to the main thread, so callbacks never run on the decode thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The last decode thread, kept so the next startScan can wait for it to finish.
	 */
	private volatile Thread scanThread = null;

	/**
	 * Created on first call and shared from then on.
	 */
	public static HoneywellDecoder getInstance(){
		if(honeywellDecoder==null){
			synchronized (HoneywellDecoder.class) {
				if(honeywellDecoder==null)
				honeywellDecoder = new HoneywellDecoder();
			}
		}
		return honeywellDecoder;
	}

	private HoneywellDecoder() {
	}

	@Override
	public boolean open(Context context) {
		try {
			// A DecoderException from connecting or registering leaves the flag false, so open
			// returns false.
			decoder.connectDecoderLibrary();
			decoder.setDecoderListeners(new DecoderListener() {
				@Override
				public boolean onKeepGoingCallback() {
					// Polled by the library during a decode; it turns false once stopScan, close
					// or the decode's own end clears the flag.
					return scanning.get();
				}

				@Override
				public boolean onMultiReadCallback() {
					return scanning.get();
				}
			});
			setOpen(true);
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "open() err=" + e.getErrorCode());
			setOpen(false);
		}
		return isOpen();
	}

	@Override
	public void close() {
		LogUtility.myLogDebug(TAG, "close()");
		// Cleared before disconnecting, so a running decode sees false from its keep-going check.
		scanning.set(false);
		try {
			decoder.disconnectDecoderLibrary();
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "close() err=" + e.getErrorCode());
		}
		setOpen(false);
	}

	@Override
	public boolean startScan() {
		// A second startScan before the decode ends returns false; after stopScan it first waits
		// for the stopped decode thread to end.
		Thread previous = scanThread;
		if (!isOpen() || scanning.get()) {
			return false;
		}
		if (previous != null) {
			try {
				// Waits until the stopped thread has posted its result, so results of two decodes
				// never interleave. An interrupt gives up and returns false.
				previous.join();
			} catch (InterruptedException e) {
				return false;
			}
		}
		// Guards against two callers that both passed the check above; only one wins the flag.
		if (!scanning.compareAndSet(false, true)) {
			return false;
		}
		scanThread = new Thread(new Runnable() {
			@Override
			public void run() {
				decode();
			}
		});
		scanThread.start();
		return true;
	}

	@Override
	public void stopScan() {
		LogUtility.myLogDebug(TAG, "stopScan()");
		scanning.set(false);
	}

	@Override
	public void setDecodeCallback(DecodeCallback callback) {
		scanCallbackListener = callback;
	}

	/** In seconds, as for the other decoders; the decoder waits timeOut*1000 ms. */
	@Override
	public void setTimeOut(int timeOut) {
		// setTimeOut(3) gives 3000 ms.
		this.timeOut = timeOut * 1000;
	}

	@Override
	public String getDecoderSVersionInfo() {
		return TAG;
	}

	/** Runs on the scan thread: 5 (time out) gives resultCode 0, 11 (cancelled) -1, others -2. */
	private void decode() {
		long decodeStartTime = System.currentTimeMillis();
		final BarcodeEntity barcodeEntity = new BarcodeEntity();
		try {
			// Blocks up to timeOut ms, or until a keep-going check returns false.
			decoder.waitForDecode(timeOut);
			byte[] data = decoder.getBarcodeByteData();
			barcodeEntity.setResultCode(1);
			// The text is built with the platform's default charset; the raw bytes are kept
			// alongside it.
			barcodeEntity.setBarcodeData(new String(data));
			barcodeEntity.setBarcodeBytesData(data);
			barcodeEntity.setBarcodeSymbology(decoder.getBarcodeCodeID());
			// Measured from the start of decode(), so it includes the time spent waiting for a
			// code.
			barcodeEntity.setDecodeTime((int) (System.currentTimeMillis() - decodeStartTime));
		} catch (DecoderException e) {
			LogUtility.myLogDebug(TAG, "decode() err=" + e.getErrorCode());
			// errCode keeps the library's own code, while resultCode holds the mapped value.
			barcodeEntity.setErrCode(e.getErrorCode());
			barcodeEntity.setResultCode(e.getErrorCode() == 5 ? 0 : e.getErrorCode() == 11 ? -1 : -2);
		}
		// Cleared before posting, so the callback may start a new scan; startScan then joins this
		// thread, which is about to end.
		scanning.set(false);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the runnable runs, so a callback set during the decode
				// still gets the result.
				if (scanCallbackListener != null) {
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
			}
		});
	}
}
