/*
 * Plays the host side for generated wrapper classes. It builds each wrapper, delivers the
 * callbacks a host would deliver, and then prints what reached the managed side. Callbacks arrive
 * in three ways: direct method calls, broadcasts to registered receivers, and a service binding
 * whose connection object wraps the scanner. The broadcasts and the binding are all flushed by one
 * idle of the main looper. Results are read from two static lists. TypeManager.activated is
 * printed as a[0], a[1] and the Object[] at a[3]. Runtime.calls is printed as the receiver's
 * class, c[1] and the deep-printed c[2].
 */
package mono.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;
import java.io.File;
import java.util.Arrays;
import obvivex.MobilebaseScanner;
import obvivex.MobilebaseScanner_MobilebaseBroadcastReceiver;
import obvivex.MobilebaseScanner_ServiceConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import quatalor.HonewellSerialProvider_BroadcastReceiver;
import quatalor.HonewellSerialProvider_CreateListener;
import quatalor.HoneywellCT40Scanner;

/** Does the Mono host's part: creates each wrapper, delivers its callbacks, prints what reached the managed side. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        HoneywellCT40Scanner honeywell = new HoneywellCT40Scanner();
        // Created, barcode, failure and trigger callbacks are delivered in that order, each with a
        // fresh event object.
        honeywell.onCreated(new com.honeywell.aidc.AidcManager());
        honeywell.onBarcodeEvent(new com.honeywell.aidc.BarcodeReadEvent());
        honeywell.onFailureEvent(new com.honeywell.aidc.BarcodeFailureEvent());
        honeywell.onTriggerEvent(new com.honeywell.aidc.TriggerStateChangeEvent());

        // onCreate and onError are delivered to the same listener, one after the other.
        HonewellSerialProvider_CreateListener provider = new HonewellSerialProvider_CreateListener();
        provider.onCreate("serial service");
        provider.onError("no serial port");
        HonewellSerialProvider_BroadcastReceiver serial = new HonewellSerialProvider_BroadcastReceiver();
        // Not exported, so only this app's own broadcasts reach it. Delivery waits for the idle
        // below.
        app.registerReceiver(serial, new IntentFilter("example.SERIAL"), Context.RECEIVER_NOT_EXPORTED);
        app.sendBroadcast(new Intent("example.SERIAL"));

        MobilebaseScanner scanner = new MobilebaseScanner();
        MobilebaseScanner_MobilebaseBroadcastReceiver mobilebase = new MobilebaseScanner_MobilebaseBroadcastReceiver(scanner);
        app.registerReceiver(mobilebase, new IntentFilter("example.SCAN"), Context.RECEIVER_NOT_EXPORTED);
        // The scanned code rides in the "se4500" extra.
        app.sendBroadcast(new Intent("example.SCAN").putExtra("se4500", "4006381333931"));
        ComponentName service = new ComponentName("example", "example.ScanService");
        // Any Binder is enough here; what matters is that bindService finds a service for this
        // component and calls the wrapper's onServiceConnected.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new Binder());
        app.bindService(new Intent().setComponent(service), new MobilebaseScanner_ServiceConnection(scanner), Context.BIND_AUTO_CREATE);
        // A single idle delivers both pending broadcasts and the service connection, so everything
        // above is recorded before printing.
        shadowOf(Looper.getMainLooper()).idle();

        // These implementors are called directly, without going through the platform.
        new mono.com.symbol.scanning.Scanner_DataListenerImplementor().onData(new com.symbol.scanning.ScanDataCollection());
        new mono.com.symbol.scanning.Scanner_StatusListenerImplementor().onStatus(new com.symbol.scanning.StatusData());
        new mono.co.kr.bluebird.sled.BCResumeListenerImplementor().onCompleted(7);
        new mono.com.honeywell.osservice.sdk.CreateListenerImplementor().onCreate("os service");
        new mono.rs.core.FileBrowseDialog_OnFileSelectedListenerImplementor().onFileSelected(new File("/sdcard/settings.json"), true);

        // a[3] is cast to Object[]; an entry holding anything else there would throw
        // ClassCastException.
        for (Object[] a : TypeManager.activated)
            System.out.println("activated " + a[0] + " sig=\"" + a[1] + "\" args=" + Arrays.toString((Object[]) a[3]));
        // Arrays.deepToString also expands nested arrays inside the recorded arguments.
        for (Object[] c : Runtime.calls)
            System.out.println(c[0].getClass().getSimpleName() + "." + c[1] + " " + Arrays.deepToString((Object[]) c[2]));
    }
}
