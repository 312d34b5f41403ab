/*
 * Sends the key broadcast and idles the main looper so the receiver runs. It then takes the
 * service intent that the receiver started and runs CaptureService under Robolectric with it. Next
 * it feeds the serial port a code ending in a carriage return and waits for MainActivity.lastCode.
 * The steps are observed only through static state: Scanner.serialPort records frames and takes
 * input, and MainActivity exposes lastCode and isScanOpen.
 */
package com.mivevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.mivevio.Service.CaptureService;
import com.mivevio.Service.Scanner;
import com.mivevio.barvodeScan.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Presses the scan key, feeds the serial port a code and prints the code that reached MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CaptureExample {
    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent key = new Intent("com.mivevio.keycode").putExtra("keyvalue", 135);
        System.out.println("broadcast: " + key + " keyvalue=135");
        app.sendBroadcast(key);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the broadcast started no service, and the next line then throws.
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("started: " + started.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, using the intent the
        // receiver actually sent.
        ServiceController<CaptureService> service = Robolectric.buildService(CaptureService.class, started).create().startCommand(0, 1);

        // sent.size() counts the frames the service wrote while starting, before any input is fed.
        System.out.println("serial port got: " + Scanner.serialPort.sent.size() + " setting frames; fed: \"4006381333931\\r\"");
        Scanner.serialPort.feed("4006381333931\r".getBytes());
        // Up to 500 rounds of 10 ms sleep then idle, about 5 s. Sleeping first gives a reading
        // thread time to post before the looper is drained.
        for (int i = 0; i < 500 && MainActivity.lastCode == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second value is the negation of isScanOpen, so true means the scan state was closed
        // again.
        System.out.println("code read: " + MainActivity.lastCode + ", scanning again possible: " + !MainActivity.isScanOpen);
        service.destroy();
    }
}
