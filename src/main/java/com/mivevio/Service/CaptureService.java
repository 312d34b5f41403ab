/*
 * Android service that owns one Scanner for its lifetime. onCreate builds and initialises it with
 * a main-thread handler, and a start command starts a scan only when MainActivity.isStartOpen is
 * set. Each decoded message is shown, and then the scan is stopped. The static flags in
 * MainActivity are the only state shared with the key receiver.
 */
package com.mivevio.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.mivevio.barvodeScan.MainActivity;

/** Started by the scan key: runs Scanner and hands each decoded code on to MainActivity. */
public class CaptureService extends Service {
	private Scanner scanner;
	/**
	 * Bound to the main looper, so MainActivity.show updates the view on the UI thread.
	 */
	private final Handler result = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String, or the cast throws.
			MainActivity.show(((String) msg.obj).trim());
			// One code per key press: stop the scan so the next press scans again.
			scanner.Stop();
			MainActivity.isScanOpen = false;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		scanner = new Scanner();
		scanner.SetHandler(result);
		scanner.Init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clearing the flag first means a repeated start command without a new key press does not
		// start a second scan.
		if (MainActivity.isStartOpen) {
			MainActivity.isStartOpen = false;
			scanner.Start();
		}
		// The system does not restart the service on its own after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		scanner.Stop();
		scanner.Destroy();
		MainActivity.isScanOpen = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
