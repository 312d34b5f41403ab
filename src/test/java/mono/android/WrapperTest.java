/*
 * Tests, run under Robolectric, that Java callback wrappers hand each callback to their managed
 * peer by recording it in the shared lists Runtime.calls and TypeManager.activated. Each call
 * entry holds the peer, an n_-prefixed method name and an argument array. Each activation entry
 * holds a type name, a signature string, the instance and its arguments. Every test starts from
 * empty lists, triggers wrappers directly or through Android broadcast and bind-service delivery,
 * then reads the entries back in order.
 */
package mono.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Looper;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.symbol.scanning.ScanDataCollection;
import com.symbol.scanning.StatusData;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import mono.co.kr.bluebird.sled.BCResumeListenerImplementor;
import mono.com.honeywell.osservice.sdk.CreateListenerImplementor;
import mono.com.symbol.scanning.Scanner_DataListenerImplementor;
import mono.com.symbol.scanning.Scanner_StatusListenerImplementor;
import mono.rs.core.FileBrowseDialog_OnFileSelectedListenerImplementor;
import obvivex.MobilebaseScanner;
import obvivex.MobilebaseScanner_MobilebaseBroadcastReceiver;
import obvivex.MobilebaseScanner_ServiceConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import quatalor.HonewellSerialProvider_BroadcastReceiver;
import quatalor.HonewellSerialProvider_CreateListener;
import quatalor.HoneywellCT40Scanner;
import quatalor.HoneywellCT60Scanner;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {
    /**
     * Expected signature string when the receiver is built with a MobilebaseScanner argument: the
     * signature names that argument's type.
     */
    private static final String SCANNER = "Seldaren.Warehouse.Compact.MobilebaseDS9.MobilebaseScanner, Seldaren.Compact.Hardware";

    @Before
    public void clear() {
        // Both lists are static and outlive a test, so leftover entries would shift the fixed
        // indices and sizes checked below.
        Runtime.calls.clear();
        TypeManager.activated.clear();
    }

    private static void assertCall(Object peer, String method, Object... args) {
        // Removes the oldest entry, so successive assertCall uses must follow the order in which
        // callbacks fired, even across different wrappers.
        Object[] call = Runtime.calls.remove(0);
        assertSame(peer, call[0]);
        assertEquals(method, call[1]);
        // Arguments are compared element by element with equals, so one missing or extra argument
        // fails the check.
        assertArrayEquals(args, (Object[]) call[2]);
    }

    @Test
    public void everyCallbackShapeReachesTheManagedPeer() {
        HoneywellCT60Scanner honeywell = new HoneywellCT60Scanner();
        AidcManager manager = new AidcManager();
        BarcodeReadEvent read = new BarcodeReadEvent();
        BarcodeFailureEvent failure = new BarcodeFailureEvent();
        TriggerStateChangeEvent trigger = new TriggerStateChangeEvent();
        honeywell.onCreated(manager);
        honeywell.onBarcodeEvent(read);
        honeywell.onFailureEvent(failure);
        honeywell.onTriggerEvent(trigger);
        HonewellSerialProvider_CreateListener provider = new HonewellSerialProvider_CreateListener();
        provider.onCreate(manager);
        provider.onError("msg");
        CreateListenerImplementor os = new CreateListenerImplementor();
        // A null argument is forwarded as a one-element array holding null, not as an empty array.
        os.onError(null);
        Scanner_DataListenerImplementor data = new Scanner_DataListenerImplementor();
        ScanDataCollection scan = new ScanDataCollection();
        data.onData(scan);
        Scanner_StatusListenerImplementor status = new Scanner_StatusListenerImplementor();
        StatusData state = new StatusData();
        status.onStatus(state);
        BCResumeListenerImplementor sled = new BCResumeListenerImplementor();
        // The int arrives boxed; Integer 7 equals the boxed 7 passed at the check, so
        // assertArrayEquals accepts it.
        sled.onCompleted(7);
        FileBrowseDialog_OnFileSelectedListenerImplementor picker = new FileBrowseDialog_OnFileSelectedListenerImplementor();
        File file = new File("/tmp/a.json");
        picker.onFileSelected(file, true);
        MobilebaseScanner_ServiceConnection connection = new MobilebaseScanner_ServiceConnection();
        ComponentName name = new ComponentName("p", "p.S");
        connection.onServiceDisconnected(name);

        assertCall(honeywell, "n_onCreated", manager);
        assertCall(honeywell, "n_onBarcodeEvent", read);
        assertCall(honeywell, "n_onFailureEvent", failure);
        assertCall(honeywell, "n_onTriggerEvent", trigger);
        assertCall(provider, "n_onCreate", manager);
        assertCall(provider, "n_onError", "msg");
        // The cast makes varargs build {null} instead of passing null as the whole array.
        assertCall(os, "n_onError", (Object) null);
        assertCall(data, "n_onData", scan);
        assertCall(status, "n_onStatus", state);
        assertCall(sled, "n_onCompleted", 7);
        assertCall(picker, "n_onFileSelected", file, true);
        assertCall(connection, "n_onServiceDisconnected", name);
        // Confirms that each of the twelve callbacks recorded exactly one call.
        assertTrue(Runtime.calls.isEmpty());
    }

    @Test
    public void subclassActivatesOnceUnderItsOwnType() {
        HoneywellCT40Scanner scanner = new HoneywellCT40Scanner();

        // The base and middle constructors also run, yet only one activation is expected, and it
        // carries the subclass's own type name.
        assertEquals(1, TypeManager.activated.size());
        Object[] entry = TypeManager.activated.get(0);
        assertEquals("Seldaren.Warehouse.Compact.Honeywell.HoneywellCT40Scanner, Seldaren.Compact.Hardware", entry[0]);
        // An empty signature string goes with the no-argument constructor.
        assertEquals("", entry[1]);
        assertSame(scanner, entry[2]);
        List<String> registered = new ArrayList<>(Runtime.registered);
        int base = registered.indexOf("Seldaren.Warehouse.Compact.BarcodeScanner, Seldaren.Compact.Hardware");
        int middle = registered.indexOf("Seldaren.Warehouse.Compact.Honeywell.HoneywellDataCollectionScanner, Seldaren.Compact.Hardware");
        int own = registered.indexOf((String) entry[0]);
        // indexOf gives -1 for an absent name, so base >= 0 plus the strict order proves all three
        // names were registered, base first.
        assertTrue(base >= 0 && base < middle && middle < own);
    }

    @Test
    public void broadcastReachesReceiverWrappers() {
        Application app = RuntimeEnvironment.getApplication();
        MobilebaseScanner scanner = new MobilebaseScanner();
        MobilebaseScanner_MobilebaseBroadcastReceiver mobilebase = new MobilebaseScanner_MobilebaseBroadcastReceiver(scanner);
        HonewellSerialProvider_BroadcastReceiver serial = new HonewellSerialProvider_BroadcastReceiver();
        app.registerReceiver(mobilebase, new IntentFilter("test.SCAN"), Context.RECEIVER_NOT_EXPORTED);
        // Both receivers listen for the same action, so one broadcast reaches each of them once.
        app.registerReceiver(serial, new IntentFilter("test.SCAN"), Context.RECEIVER_NOT_EXPORTED);

        app.sendBroadcast(new Intent("test.SCAN").putExtra("se4500", "ABC"));
        // Robolectric queues broadcast delivery on the main looper; without idle() no onReceive
        // would run and calls would stay empty.
        shadowOf(Looper.getMainLooper()).idle();

        Object[] activation = TypeManager.activated.get(1);
        assertSame(mobilebase, activation[2]);
        assertEquals(SCANNER, activation[1]);
        // The constructor argument is kept, so the managed side receives the same scanner
        // instance.
        assertArrayEquals(new Object[] {scanner}, (Object[]) activation[3]);
        assertEquals(2, Runtime.calls.size());
        for (Object[] call : Runtime.calls) {
            assertEquals("n_onReceive", call[1]);
            Object[] args = (Object[]) call[2];
            assertTrue(args[0] instanceof Context);
            assertEquals("ABC", ((Intent) args[1]).getStringExtra("se4500"));
        }
        // The delivery order between the two receivers is not fixed here, so the mobilebase peer
        // may sit in either entry.
        assertTrue(Runtime.calls.get(0)[0] == mobilebase || Runtime.calls.get(1)[0] == mobilebase);
    }

    @Test
    public void boundServiceReachesServiceConnection() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("test", "test.ScanService");
        Binder binder = new Binder();
        // Maps the component to this binder so bindService succeeds and later delivers exactly
        // this name and binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        MobilebaseScanner_ServiceConnection connection = new MobilebaseScanner_ServiceConnection(new MobilebaseScanner());

        assertTrue(app.bindService(new Intent().setComponent(name), connection, Context.BIND_AUTO_CREATE));
        // The connection callback is posted to the main looper; idle() runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertCall(connection, "n_onServiceConnected", name, binder);
    }
}
