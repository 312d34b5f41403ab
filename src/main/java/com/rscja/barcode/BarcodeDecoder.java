/*
 * Defines the order of calls every 2D decoder follows: open, setDecodeCallback and setTimeOut,
 * startScan and stopScan, then close. It also keeps the open flag, which subclasses set through
 * setOpen and callers read through isOpen.
 */
package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * The common API of the 2D decoders that Barcode2DFactory hands out.
 */
public abstract class BarcodeDecoder {

	/**
	 * False until a subclass's open succeeds; the subclasses refuse startScan while it is false.
	 */
	private boolean open = false;

	/**
	 * Receives each decode result, success or failure.
	 */
	public interface DecodeCallback {
		void onDecodeComplete(BarcodeEntity barcodeEntity);
	}

	public abstract boolean open(Context context);

	public abstract void close();

	public abstract boolean startScan();

	public abstract void stopScan();

	public abstract void setDecodeCallback(DecodeCallback callback);

	/**
	 * The Honeywell and Zebra decoders take seconds and convert them; the keyboard-helper decoder
	 * passes the value on unchanged.
	 */
	public abstract void setTimeOut(int timeOut);

	public abstract String getDecoderSVersionInfo();

	public boolean isOpen() {
		return open;
	}

	protected void setOpen(boolean open) {
		this.open = open;
	}
}
