/*
 * Relays messages from the printer service thread to a UI handler, and decodes raw reads according
 * to the process code set through setCurrentProcess. Reads (what 2) go to dispatchMessage: codes 3
 * and 4 return the first one or two bytes, codes 5 and 6 collect a CR/LF-ended line, and code 7
 * returns a status string; each then resets the code to 0. A connect (what 1, arg1 1) starts a 10
 * s timer that disconnects if no model name arrives, and a received name cancels it. The static
 * MESSAGE_CHECKED_MODEL_NAME flag decides whether a line is taken as the model name or returned as
 * an ordinary response.
 */
package com.bixolon.labelprinter.service;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bixolon.labelprinter.BixolonLabelPrinter;

import java.util.Arrays;

public class PrinterHandler extends Handler {

	private static final String TAG = "PrinterHandler";
	private static final boolean D = false;

	private ServiceManager mServiceManager;
	private Handler mUiHandler;
	/**
	 * Picks how dispatchMessage reads the next chunk; 0 means no response is pending.
	 */
	private int mCurrentProcess;

	private CountDownTimer countDownTimer = null;

	/**
	 * Collects partial replies for codes 5 and 6 across reads; tempPos is the next write index,
	 * and bytes past 1024 are dropped until the buffer is cleared.
	 */
	public byte[] tempBuffer = new byte[1024];
	public int tempPos = 0;

	public PrinterHandler(ServiceManager sPrinterService, Context context, Handler uiHandler) {
		super();
		mServiceManager = sPrinterService;
		mUiHandler = uiHandler;
		mCurrentProcess = 0;
	}

	public PrinterHandler(ServiceManager sPrinterService, Context context, Handler uiHandler, Looper looper) {
		super(looper);
		mServiceManager = sPrinterService;
		mUiHandler = uiHandler;
		mCurrentProcess = 0;
	}

	public int getCurrentProcess() {
		return mCurrentProcess;
	}

	public void setCurrentProcess(int process) {
		mCurrentProcess = process;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 2:
			byte[] readBuf = (byte[]) msg.obj;

			dispatchMessage(readBuf);
			break;
		case 3:
			byte[] obj = (byte[]) msg.obj;
			break;
		case 4:
			String connectedDeviceName = msg.getData().getString("device_name");

			Message message1 = obtainMessage(4);

			Bundle bundle = new Bundle();
			bundle.putString("device_name", connectedDeviceName);
			message1.setData(bundle);

			mUiHandler.sendMessage(message1);
			break;
		case 5:
			String toast = msg.getData().getString("toast");

			Message message2 = obtainMessage(5);

			Bundle bundle2 = new Bundle();
			bundle2.putString("toast", toast);
			message2.setData(bundle2);

			mUiHandler.sendMessage(message2);
			// With the model cleared, the next connect starts the model timeout again.
			mServiceManager.setPrinterModel("");

			break;
		case 6:
			String log = msg.getData().getString("log");

			Message messageLog = obtainMessage(6);

			Bundle bundleLog = new Bundle();
			bundleLog.putString("log", log);
			messageLog.setData(bundleLog);

			mUiHandler.sendMessage(messageLog);
			break;
		case 1:
			if (msg.arg1 == 2) {
				// The next completed line in dispatchMessage is then treated as the model name.
				BixolonLabelPrinter.MESSAGE_CHECKED_MODEL_NAME = true;

				
				try {
					// The sleep runs on this handler's thread, so other queued messages wait 300
					// ms before command 5 goes out.
					Thread.sleep(300);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				mServiceManager.executeCommand(5, 0);
				
			} else if (msg.arg1 == 1) {
				mUiHandler.obtainMessage(1, msg.arg1, msg.arg2).sendToTarget();

				if(mServiceManager.getPrinterModel().equals(""))
				{
					// Interval equals duration, so only onFinish does any work.
					countDownTimer = new CountDownTimer(10000, 10000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							// disconnect if no model name was received in time
							if(mServiceManager.getPrinterModel().equals(""))
							{
								mServiceManager.disconnect();
								mUiHandler.obtainMessage(1, 0, -1, null).sendToTarget();
							}
						}
					};
					countDownTimer.start();
				}
			} else {
				mUiHandler.obtainMessage(msg.what, msg.arg1, msg.arg2).sendToTarget();
			}
			break;
			
		case 7:
			mUiHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
			break;
		case 10:
			mUiHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
			break;
		case 12:
			mUiHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
			break;
		default:
			break;
		}
	}

	private void dispatchMessage(byte[] message) {
		switch (mCurrentProcess) {
		case 3:
			mCurrentProcess = 0;
			// Codes 3 and 4 both report with arg1 2, unlike codes 5 and 6, which pass their own
			// code.
			mUiHandler.obtainMessage(2, 2, -1, Arrays.copyOfRange(message, 0, 1)).sendToTarget();
			break;
		case 4:
			mCurrentProcess = 0;
			mUiHandler.obtainMessage(2, 2, -1, Arrays.copyOfRange(message, 0, 2)).sendToTarget();
			break;
		case 5:
		case 6:
			// accumulate the response until it ends with LF, then take the text up to CR
			for (int i = 0; message != null && i < message.length && tempPos < tempBuffer.length; i++) {
				tempBuffer[tempPos++] = message[i];
			}

			// A line is complete only when the chunk's last byte is LF.
			if (message != null && message.length > 0 && message[message.length - 1] == '\n') {
				String model = "";
				// The scan stops at the first zero byte, and the model stays empty unless a CR
				// comes first; for example, a buffer holding "ABC\r\n" gives "ABC".
				for (int i = 0; i < tempBuffer.length && tempBuffer[i] != 0; i++) {
					if (tempBuffer[i] == 0x0d) {
						model = new String(tempBuffer, 0, i);
						break;
					}
				}

				Arrays.fill(tempBuffer, (byte) 0);
				tempPos = 0;

				if (BixolonLabelPrinter.MESSAGE_CHECKED_MODEL_NAME) {
					mServiceManager.setPrinterModel(model);
					// The check reads the stored value back, so the result follows what
					// setPrinterModel kept: empty reports arg1 0, otherwise arg1 2 with the
					// printer inch value.
					if (mServiceManager.getPrinterModel().equals("")) {
						mUiHandler.obtainMessage(1, 0, -1, model).sendToTarget();
						
						if(countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer = null;
						}
					} else {
						mUiHandler.obtainMessage(1, 2, mServiceManager.getPrinterInch(), model).sendToTarget();
						
						if(countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer = null;
						}
					}
					mCurrentProcess = 0;
					BixolonLabelPrinter.MESSAGE_CHECKED_MODEL_NAME = false;
				} else {
					mUiHandler.obtainMessage(2, mCurrentProcess, -1, model).sendToTarget();
					mCurrentProcess = 0;
				}
			}
			break;
		case 7:
			int transLen = mServiceManager.getResponseLength();
			String printerStatus;
			// Trims to the expected length only when it is positive and shorter than the read; for
			// example, a length of 4 on a 10-byte read keeps 4 bytes.
			if( transLen > 0 && transLen < message.length )
				printerStatus = new String(message, 0, transLen);
			else
				printerStatus = new String(message);
			mUiHandler.obtainMessage(2, 7, -1, printerStatus).sendToTarget();
			mCurrentProcess = 0;
			break;
			
		default:
			break;
		}
	}
}
