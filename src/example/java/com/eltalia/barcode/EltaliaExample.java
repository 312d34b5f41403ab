/*
 * Plugs a MainService built by Robolectric in as the binder for the service component that
 * ReaderManager binds to. It then waits for the SERVICE_CONNECTED broadcast before using the
 * reader. The symbology round trip sets QRCode enable to FALSE and reads it back into a fresh
 * object. A soft trigger with a barcode preset on the service should then reach the
 * ReaderCallback. Binding and broadcasts are dispatched on the paused main looper, so the waits
 * idle it between polls. Release is checked through Robolectric's record of unbound connections.
 */
package com.eltalia.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.eltalia.barcode.decoder.Enable_State;
import com.eltalia.barcode.decoderparams.QRCode;
import com.eltalia.barcodebase.ReaderCallback;
import com.eltalia.clbarcodeservice.MainService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connects to the barcode service stand-in, sets a symbology, scans one barcode and prints what arrived. */
@RunWith(RobolectricTestRunner.class)
public class EltaliaExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainService service = Robolectric.setupService(MainService.class);
        // Any bindService to this component name receives the binder from service.onBind(null);
        // without it the bind would find no service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.eltalia.clbarcodeservice", "com.eltalia.clbarcodeservice.MainService"), service.onBind(null));

        // A blocking queue lets the test poll with a timeout while the receiver adds on the
        // looper.
        BlockingQueue<String> connected = new LinkedBlockingQueue<>();
        // Registered before InitInstance, so a SERVICE_CONNECTED broadcast sent while the instance
        // sets up is not missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { connected.add(i.getStringExtra("PackageName")); }
        }, new IntentFilter("com.eltalia.barcodebaseapi.SERVICE_CONNECTED"), Context.RECEIVER_EXPORTED);
        ReaderManager reader = ReaderManager.InitInstance(app);
        String pkg = null;
        // Up to 100 rounds of idle plus a 50 ms poll, about 5 s. pkg stays null and is printed as
        // null if no broadcast came.
        for (int i = 0; i < 100 && pkg == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pkg = connected.poll(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("InitInstance -> SERVICE_CONNECTED for " + pkg + ", service " + reader.Get_BarcodeServiceVer());

        QRCode qr = new QRCode();
        qr.enable = Enable_State.FALSE;
        System.out.println("Set_Symbology(QRCode enable=FALSE) -> " + reader.Set_Symbology(qr));
        // This is a fresh QRCode, so the printed enable is whatever Get_Symbology wrote into it,
        // not left over from qr.
        QRCode back = new QRCode();
        System.out.println("Get_Symbology(QRCode) -> " + reader.Get_Symbology(back) + ", enable=" + back.enable);

        BlockingQueue<String> decoded = new LinkedBlockingQueue<>();
        reader.SetReaderCallback(new ReaderCallback.Stub() {
            @Override public void onDecodeComplete(String data) { decoded.add(data); }
        });
        // Set before the trigger so the scan has a code to return.
        service.barcode = "4006381333931";
        reader.SoftScanTrigger();
        // poll gives null after 5 s if onDecodeComplete never ran, and that null is what gets
        // printed.
        System.out.println("SoftScanTrigger with " + service.barcode + " in front -> onDecodeComplete("
                + decoded.poll(5, TimeUnit.SECONDS) + ")");
        reader.Release();
        // Counts the connections Robolectric recorded as unbound, so it shows whether Release
        // unbound the service.
        System.out.println("Release -> unbound " + shadowOf(app).getUnboundServiceConnections().size() + " connection");
    }
}
