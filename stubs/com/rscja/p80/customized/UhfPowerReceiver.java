/*
 * Stand-in for the handheld's system app (package com.rscja.p80.customized) that powers the
 * built-in UHF module. On the com.rscja.action.UHF_POWER_ON or UHF_POWER_OFF broadcast it powers
 * the DeviceAPI stand-in's simulated module on or off and keeps the state in Settings.System
 * "com.rscja.uhf_power_status" ("1" or "0"). start(context) registers it with a thread of its own,
 * as the sender waits on its thread before it reads that setting.
 */
package com.rscja.p80.customized;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.rscja.deviceapi.DeviceAPI;

public class UhfPowerReceiver extends BroadcastReceiver {

    public static void start(Context context) {
        HandlerThread thread = new HandlerThread("UhfPowerReceiver");
        thread.setDaemon(true);
        thread.start();
        IntentFilter filter = new IntentFilter("com.rscja.action.UHF_POWER_ON");
        filter.addAction("com.rscja.action.UHF_POWER_OFF");
        context.registerReceiver(new UhfPowerReceiver(), filter, null, new Handler(thread.getLooper()),
                Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean on = "com.rscja.action.UHF_POWER_ON".equals(intent.getAction());
        DeviceAPI.getInstance().uhfPowered = on;
        Settings.System.putString(context.getContentResolver(), "com.rscja.uhf_power_status", on ? "1" : "0");
    }
}
