/*
 * Robolectric tests of the barcode capture path: a key broadcast received by
 * RemoteControlReceiver, CaptureService, and Scanner reading SerialPort and driving ScanGpio, with
 * MainActivity showing the code. MainActivity's flags and last code, and Scanner's serial port and
 * GPIO, are static and shared between tests, so clear() resets them before each one. Bytes fed
 * into the serial port pass through Scanner to a Handler or to the service. The main looper has to
 * be idled for broadcasts and posted messages to run.
 */
package com.mivevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.widget.TextView;
import com.mivevio.Receiver.RemoteControlReceiver;
import com.mivevio.Service.CaptureService;
import com.mivevio.Service.Scanner;
import com.mivevio.barvodeScan.MainActivity;
import com.mivevio.pc700.helper.ScanGpio;
import com.mivevio.pc700.helper.SerialPort;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // These flags decide whether a key press starts the service, so values left by an earlier
        // test would change the outcome.
        MainActivity.isScanOpen = false;
        MainActivity.isStartOpen = false;
        MainActivity.lastCode = null;
        // A new ScanGpio for each test, so no power or scanning state carries over from an earlier
        // test.
        Scanner.scanGpio = new ScanGpio();
    }

    /**
     * Broadcasts the key under the extra "keyvalue" and idles the main looper, so the receiver has
     * run before any assertion.
     */
    private void pressKey(String action, int key) {
        app.sendBroadcast(new Intent(action).putExtra("keyvalue", key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Key 135 starts CaptureService and sets both flags. While they stay set, key 136 starts
     * nothing more.
     */
    @Test
    public void scanKeyStartsCaptureServiceOnce() {
        pressKey("com.mivevio.keycode", 135);

        assertEquals("AAA", ShadowToast.getTextOfLatestToast());
        assertEquals(CaptureService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(MainActivity.isScanOpen && MainActivity.isStartOpen);
        pressKey("com.mivevio.keycode", 136);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Key 134 on the key action, and key 135 on a different action, both leave the flags clear and
     * start no service.
     */
    @Test
    public void otherKeysAndActionsStartNothing() {
        pressKey("com.mivevio.keycode", 134);
        new RemoteControlReceiver().onReceive(app, new Intent("com.mivevio.other").putExtra("keyvalue", 135));

        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(MainActivity.isScanOpen || MainActivity.isStartOpen);
    }

    /**
     * Init writes these two setup frames in this order and powers the engine. After Destroy,
     * reading the port throws IOException even though data was fed.
     */
    @Test
    public void initSendsSetupFramesAndPowersEngine() {
        Scanner scanner = new Scanner();
        scanner.Init(app);

        assertArrayEquals(new byte[] {7, (byte) 0xC6, 4, 8, 0, (byte) 0xEB, 7, (byte) 0xFE, 0x35}, Scanner.serialPort.sent.get(0));
        assertArrayEquals(new byte[] {4, (byte) 0xC8, 4, 0, (byte) 0xFF, 0x30}, Scanner.serialPort.sent.get(1));
        assertTrue(Scanner.scanGpio.isPowered());
        SerialPort port = Scanner.serialPort;
        scanner.Destroy();
        port.feed(new byte[] {1});
        try {
            port.getInputStream().read();
            fail("the port stayed open after Destroy");
        } catch (IOException expected) {
        }
    }

    /**
     * The 0xFF byte and the five zeros after it are left out of the message, so the handler gets
     * only the code bytes, carriage return included.
     */
    @Test
    public void codeAfterFfHeaderCarriesNoPadding() throws InterruptedException {
        List<String> got = new ArrayList<>();
        Scanner scanner = new Scanner();
        scanner.SetHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                got.add((String) m.obj);
            }
        });
        scanner.Init(app);
        scanner.Start();
        Scanner.serialPort.feed(new byte[] {(byte) 0xFF, 0, 0, 0, 0, 0, 'A', 'B', 'C', '\r'});
        // Reading happens off the main thread, so the loop alternates sleeping with idling the
        // looper until the handler gets a message, for up to about five seconds.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("ABC\r", got.get(0));
        scanner.Destroy();
    }

    @Test
    public void codeUpToCarriageReturnArrivesThroughService() throws InterruptedException {
        // Both flags are set as a key press would set them, so the service starts scanning when it
        // gets its start command.
        MainActivity.isStartOpen = true;
        MainActivity.isScanOpen = true;
        ServiceController<CaptureService> service = Robolectric.buildService(CaptureService.class).create().startCommand(0, 1);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Scanner.scanGpio.isScanning());

        // The code is split over two feeds and joined up to the carriage return: "69012" plus
        // "34567892" gives "6901234567892", with the carriage return dropped.
        Scanner.serialPort.feed("69012".getBytes());
        Scanner.serialPort.feed("34567892\r".getBytes());
        for (int i = 0; i < 500 && MainActivity.lastCode == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("6901234567892", MainActivity.lastCode);
        assertEquals("6901234567892", ((TextView) shadowOf(screen).getContentView()).getText().toString());
        // After a code arrives, both flags and scanning are cleared and the device vibrates.
        assertFalse(MainActivity.isScanOpen || MainActivity.isStartOpen);
        assertFalse(Scanner.scanGpio.isScanning());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        service.destroy();
    }
}
