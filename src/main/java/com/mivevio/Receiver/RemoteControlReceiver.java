/*
 * Listens for key-code broadcasts and, when one of the two scan keys is pressed, starts
 * CaptureService once, recording that in static flags on MainActivity.
 */
package com.mivevio.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mivevio.Service.CaptureService;
import com.mivevio.barvodeScan.MainActivity;

public class RemoteControlReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The toast appears for every broadcast this receiver gets, before the action is checked.
		Toast.makeText(context, "AAA", Toast.LENGTH_LONG).show();
		// Only "com.mivevio.keycode" broadcasts with keyvalue 135 or 136 start CaptureService.
		// isScanOpen keeps repeated presses from starting it again.
		if(intent.getAction().equals("com.mivevio.keycode"))
		{
			// A missing extra reads as 0, which matches neither key value, so nothing starts.
			int keyValue = intent.getIntExtra("keyvalue", 0);
			if(keyValue==136||keyValue==135)
			{
				if(!MainActivity.isScanOpen)
				{
					MainActivity.isStartOpen = true;
					Intent intentService = new Intent(context,CaptureService.class);
					intentService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(intentService);
					MainActivity.isScanOpen = true;
				}
			}
		}
	}

}
