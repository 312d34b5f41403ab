/*
 * Exercises ReaderManager against MainService, a service running inside Robolectric that records
 * each call name in calls and serves readiness, versions, verify code, barcode and other state
 * from public fields. setUp binds the service's component to that instance and connects, waiting
 * for the SERVICE_CONNECTED broadcast; tearDown releases the manager. Tests set service fields,
 * call manager methods and compare results, recorded call names or callback deliveries. Decoded
 * barcodes flow from the service into callback, which queues them in decoded for the test to poll
 * with a timeout.
 */
package com.eltalia.barcode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.eltalia.barcode.decoder.BcReaderType;
import com.eltalia.barcode.decoder.ClResult;
import com.eltalia.barcode.decoder.Decoders;
import com.eltalia.barcode.decoder.Enable_State;
import com.eltalia.barcode.decoder.ScanAngleType;
import com.eltalia.barcode.decoder.SymbologyType;
import com.eltalia.barcode.decoderparams.Aztec;
import com.eltalia.barcode.decoderparams.NotificationParams;
import com.eltalia.barcode.decoderparams.ReaderOutputConfiguration;
import com.eltalia.barcode.decoderparams.ReaderProfile;
import com.eltalia.barcode.decoderparams.SymbologySettings;
import com.eltalia.barcode.decoderparams.UserPreference;
import com.eltalia.barcodebase.ReaderCallback;
import com.eltalia.clbarcodeservice.MainService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderManagerTest {
    static final ComponentName SERVICE = new ComponentName("com.eltalia.clbarcodeservice", "com.eltalia.clbarcodeservice.MainService");
    static final String CODE = "4006381333931";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    MainService svc;
    ReaderManager rm;
    /**
     * A delivery may arrive after the trigger call has returned, so results go through a blocking
     * queue that tests poll with a timeout.
     */
    final BlockingQueue<String> decoded = new LinkedBlockingQueue<>();
    final ReaderCallback.Stub callback = new ReaderCallback.Stub() {
        @Override public void onDecodeComplete(String data) { decoded.add(data); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        svc = Robolectric.setupService(MainService.class);
        // Robolectric answers any bindService to SERVICE with this binder, so the manager talks to
        // svc in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, svc.onBind(null));
        rm = connect();
    }

    @After
    public void tearDown() {
        rm.Release();
    }

    /** InitInstance, then waits for SERVICE_CONNECTED; returns the manager, asserts the package sent. */
    ReaderManager connect() throws Exception {
        // Collects the PackageName extra of every SERVICE_CONNECTED broadcast seen during this
        // connect.
        List<String> got = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { got.add(i.getStringExtra("PackageName")); }
        };
        app.registerReceiver(r, new IntentFilter("com.eltalia.barcodebaseapi.SERVICE_CONNECTED"), Context.RECEIVER_EXPORTED);
        ReaderManager m = ReaderManager.InitInstance(app);
        synchronized (ReaderManagerAPI.GetExistInstance().mReaderReadySemaphore) {
            shadowOf(Looper.getMainLooper()).idle(); // the service connects before the ReaderReady thread waits
        }
        // Polls for up to five seconds (100 times 50 ms), idling the main looper each time so the
        // broadcast gets delivered.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregistering keeps later connects from counting this call's broadcasts; exactly one
        // broadcast, naming this app, is expected.
        app.unregisterReceiver(r);
        assertEquals(List.of(app.getPackageName()), got);
        return m;
    }

    @Test
    public void connectPollsReadinessAndRepeatInitSendsConnectedAgain() throws Exception {
        assertTrue(svc.calls.contains("DetectReaderReady"));
        // A second InitInstance returns the same manager and still sends the broadcast again,
        // which connect checks.
        assertSame(rm, connect());
    }

    @Test
    public void connectWaitsUntilReaderReady() throws Exception {
        rm.Release();
        svc.readerReady = false;
        // Version 1.10.0 makes the manager poll readiness, while 1.2.5 in a later test does not.
        // As plain text 1.10.0 sorts before 1.2.5, so only a comparison by number keeps that
        // order.
        svc.serviceVersion = "1.10.0";
        svc.calls.clear();
        new Thread(() -> {
            // Spins for up to three seconds until at least two readiness polls have been recorded,
            // then reports ready, so connect has to keep asking until it succeeds.
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.yield()) {
                synchronized (svc) {
                    if (Collections.frequency(svc.calls, "DetectReaderReady") >= 2) break;
                }
            }
            svc.readerReady = true;
        }).start();
        rm = connect();
        assertTrue(Collections.frequency(svc.calls, "DetectReaderReady") >= 2);
    }

    @Test
    public void connectedAgainWhileReadinessIsPolledReturnsAtOnce() throws Exception {
        svc.readerReady = false;
        svc.serviceVersion = "1.10.0";
        synchronized (svc) { svc.calls.clear(); }
        ReaderManagerAPI api = ReaderManagerAPI.GetExistInstance();
        // The first call starts readiness polling, and the loop waits up to two seconds until the
        // service has seen a poll.
        api.Intent_ReaderService_Connected();
        for (int i = 0; i < 100; i++, Thread.sleep(20)) {
            synchronized (svc) { if (svc.calls.contains("DetectReaderReady")) break; }
        }
        // Readiness turns true only after three seconds, so the first polling run is still going
        // when the second call is made.
        new Thread(() -> {
            try { Thread.sleep(3000); } catch (InterruptedException e) { }
            svc.readerReady = true;
        }).start();
        long start = System.currentTimeMillis();
        api.Intent_ReaderService_Connected();
        // Returning within one second shows the second call does not wait for the polling already
        // under way.
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void olderServiceIsReadyWithoutAsking() throws Exception {
        rm.Release();
        svc.serviceVersion = "1.2.5";
        svc.calls.clear();
        rm = connect();
        assertFalse(svc.calls.contains("DetectReaderReady"));
    }

    @Test
    public void releaseUnbindsAndConnectsAgain() throws Exception {
        rm.Release();
        // Release unbinds exactly one connection and unregisters the callback receiver.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("sw.reader.barcodebaseapi.CALLBACK")).isEmpty());
        rm = connect();
    }

    @Test
    public void readerInfo() {
        svc.scannerType = 2;
        svc.scannerVersion = "SE-4710";
        svc.verifyCode = "1234";
        svc.systemInformation.add("serial 77");
        // Scanner type 2 reads back as Imager.
        assertEquals(BcReaderType.Imager, rm.GetReaderType());
        assertEquals("1.2.86", rm.Get_BarcodeServiceVer());
        assertEquals("SE-4710", rm.GetScannerVersion());
        assertEquals("1.1.40", rm.GetBarcodeAPIVersion());
        assertEquals("serial 77", rm.GetSystemInformation(0, "1234"));
        // A wrong verify code returns an empty string, and GetLastError then holds the service's
        // rejection text.
        assertEquals("", rm.GetSystemInformation(0, "0000"));
        assertEquals("verify code rejected", rm.GetLastError());
    }

    @Test
    public void everySymbologyReachesItsOwnServiceCall() throws Exception {
        ReaderProfile p = new ReaderProfile("P1");
        assertEquals(ClResult.S_OK, rm.CreateProfile(p));
        for (SymbologyType t : SymbologyType.values()) {
            // Each SymbologyType constant must name a settings class in decoderparams with a
            // no-argument constructor, since the class is loaded by the constant's name.
            Class<?> c = Class.forName("com.eltalia.barcode.decoderparams." + t.name());
            SymbologySettings s = (SymbologySettings) c.getDeclaredConstructor().newInstance();
            s.enable = Enable_State.FALSE;
            assertEquals(ClResult.S_OK, rm.Set_Symbology(s, p));
            String write = svc.calls.get(svc.calls.size() - 1);
            // A profile write calls Write plus the type name plus _Profile_V2 on the service;
            // Code128 is the exception and uses a V3 call.
            assertEquals(t == SymbologyType.Code128 ? "WriteCode128_Profile_V3" : "Write" + t + "_Profile_V2", write);
            SymbologySettings current = (SymbologySettings) c.getDeclaredConstructor().newInstance();
            // Reading without a profile still shows TRUE, so the profile write left the default
            // settings alone.
            assertEquals(ClResult.S_OK, rm.Get_Symbology(current));
            assertEquals(t.name(), Enable_State.TRUE, current.enable);
            // The expected read call is derived from the write name: WriteX_Profile_V2 becomes
            // ReadX, while for Code128 only Write is replaced, giving ReadCode128_Profile_V3.
            assertEquals(write.replace("Write", "Read").replace("_Profile_V2", ""), svc.calls.get(svc.calls.size() - 1));
            SymbologySettings named = (SymbologySettings) c.getDeclaredConstructor().newInstance();
            assertEquals(ClResult.S_OK, rm.Get_Symbology(named, p));
            assertEquals(t.name(), Enable_State.FALSE, named.enable);
            // NotSupport is stored and read back as its own value, not turned into TRUE or FALSE.
            s.enable = Enable_State.NotSupport;
            assertEquals(ClResult.S_OK, rm.Set_Symbology(s));
            assertEquals(ClResult.S_OK, rm.Get_Symbology(current));
            assertEquals(t.name(), Enable_State.NotSupport, current.enable);
        }
    }

    @Test
    public void serviceErrorReachesCaller() {
        // A missing profile yields S_ERR, and GetLastError carries the service's message naming
        // that profile.
        assertEquals(ClResult.S_ERR, rm.Set_Symbology(new Aztec(), new ReaderProfile("missing")));
        assertEquals("no profile: missing", rm.GetLastError());
    }

    @Test
    public void decodersStatus() {
        Decoders d = new Decoders();
        d.states.put(SymbologyType.QRCode, Enable_State.FALSE);
        assertEquals(ClResult.S_OK, rm.Set_Decoders_Status(d));
        // Changing d after the call does not alter what the service returns.
        d.states.put(SymbologyType.QRCode, Enable_State.TRUE);
        Decoders back = new Decoders();
        assertEquals(ClResult.S_OK, rm.Get_Decoders_Status(back));
        assertEquals(Enable_State.FALSE, back.states.get(SymbologyType.QRCode));
    }

    @Test
    public void userPreferencesRoundTripThroughServiceAndParcel() {
        UserPreference up = new UserPreference();
        up.laserOnTime = 1500;
        up.scanAngle = ScanAngleType.NotSupport;
        assertEquals(ClResult.S_OK, rm.Set_UserPreferences(up));
        UserPreference back = new UserPreference();
        assertEquals(ClResult.S_OK, rm.Get_UserPreferences(back));
        // Compare matches the round-tripped preferences and fails against defaults, so the changed
        // fields count in the comparison.
        assertTrue(back.Compare(up));
        assertFalse(back.Compare(new UserPreference()));
        Parcel parcel = Parcel.obtain();
        up.writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before CREATOR reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertTrue(UserPreference.CREATOR.createFromParcel(parcel).Compare(up));
        parcel.recycle();
    }

    @Test
    public void notificationParamsPerProfile() {
        ReaderProfile p = new ReaderProfile("P1");
        rm.CreateProfile(p);
        NotificationParams n = new NotificationParams();
        n.goodReadBeep = Enable_State.FALSE;
        assertEquals(ClResult.S_OK, rm.Set_NotificationParams(n, p));
        NotificationParams back = new NotificationParams();
        assertEquals(ClResult.S_OK, rm.Get_NotificationParams(back));
        // Settings written to P1 leave the default profile's beep at TRUE.
        assertEquals(Enable_State.TRUE, back.goodReadBeep);
        assertEquals(ClResult.S_OK, rm.Get_NotificationParams(back, p));
        assertEquals(Enable_State.FALSE, back.goodReadBeep);
    }

    @Test
    public void outputConfiguration() {
        ReaderOutputConfiguration o = new ReaderOutputConfiguration();
        o.keyboardEmulation = Enable_State.TRUE;
        assertEquals(ClResult.S_OK, rm.Set_ReaderOutputConfiguration(o));
        ReaderOutputConfiguration back = new ReaderOutputConfiguration();
        assertEquals(ClResult.S_OK, rm.Get_ReaderOutputConfiguration(back));
        assertEquals(Enable_State.TRUE, back.keyboardEmulation);
    }

    @Test
    public void activateAndResetToDefault() {
        rm.SetActive(false);
        assertFalse(rm.GetActive());
        Aztec a = new Aztec();
        a.enable = Enable_State.FALSE;
        rm.Set_Symbology(a);
        // Reset restores the active flag and Aztec's enabled state on the default profile.
        assertEquals(ClResult.S_OK, rm.ResetReaderToDefault());
        assertTrue(rm.GetActive());
        Aztec back = new Aztec();
        rm.Get_Symbology(back);
        assertEquals(Enable_State.TRUE, back.enable);
    }

    @Test
    public void softwareTriggerScansOnlyWhenStarted() throws Exception {
        rm.SetReaderCallback(callback);
        svc.barcode = CODE;
        rm.SoftwareTriggerAndGetDataFromKeyboardEmulation();
        // The keyboard-emulation trigger delivers nothing to the callback within 300 ms;
        // SoftScanTrigger does deliver.
        assertNull(decoded.poll(300, TimeUnit.MILLISECONDS));
        rm.SoftScanTrigger();
        assertEquals(CODE, decoded.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void decodedBarcodeReachesCallbackUntilItIsRemoved() throws Exception {
        svc.barcode = CODE;
        rm.SetReaderCallback(callback);
        assertTrue(rm.GetReaderCallbackStatus());
        rm.SoftScanTrigger();
        assertEquals(CODE, decoded.poll(5, TimeUnit.SECONDS));
        // Passing null removes the callback, after which a trigger delivers nothing.
        rm.SetReaderCallback(null);
        assertFalse(rm.GetReaderCallbackStatus());
        rm.SoftScanTrigger();
        assertNull(decoded.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void callbackAcrossBinderUsesProxy() throws Exception {
        Binder remote = new Binder() {
            // Returning null here makes asInterface build a proxy instead of returning the stub,
            // so each delivery is marshalled through a Parcel into the stub's onTransact.
            @Override public IInterface queryLocalInterface(String d) { return null; }
            @Override protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException {
                return callback.onTransact(c, d, r, f);
            }
        };
        ReaderCallback proxy = ReaderCallback.Stub.asInterface(remote);
        assertNotSame(callback, proxy);
        svc.barcode = CODE;
        rm.SetReaderCallback(proxy);
        rm.SoftScanTrigger();
        assertEquals(CODE, decoded.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void profiles() {
        ReaderProfile a = new ReaderProfile("A"), b = new ReaderProfile("B"), c = new ReaderProfile("C");
        assertEquals(ClResult.S_OK, rm.CreateProfile(a));
        assertEquals(ClResult.S_OK, rm.CreateProfile(b));
        // Creating a second profile with an existing name is rejected.
        assertEquals(ClResult.S_ERR, rm.CreateProfile(new ReaderProfile("A")));
        rm.SetActive(false, a);
        assertEquals(ClResult.S_OK, rm.CopyProfile(a, c));
        // The copy carries A's inactive state.
        assertFalse(rm.GetActive(c));
        assertEquals(ClResult.S_OK, rm.RemoveProfile(b));
        assertEquals(ClResult.S_ERR, rm.RemoveProfile(b));
        // Once B is gone, both removing and updating it fail.
        assertEquals(ClResult.S_ERR, rm.UpdateProfile(b));
        List<String> names = new ArrayList<>();
        for (ReaderProfile p : rm.GetProfileList()) names.add(p.profileName);
        // The list holds A and then C, without the removed B.
        assertEquals(List.of("A", "C"), names);
    }

    @Test
    public void formattingRulesV1AndV2AreKeptApart() {
        ReaderProfile p = new ReaderProfile("P");
        rm.CreateProfile(p);
        assertEquals(ClResult.S_OK, rm.AddDataFormattingRule(p, new DataFormattingRule("r1")));
        assertEquals(ClResult.S_OK, rm.AddDataFormattingRule(p, new DataFormattingRule("r2")));
        assertEquals(ClResult.S_OK, rm.AddDataFormattingRuleV2(p, new DataFormattingRuleV2("v")));
        assertEquals(ClResult.S_OK, rm.RemoveDataFormattingRule(p, "r1"));
        assertEquals(ClResult.S_OK, rm.UpdateDataFormattingRule(p, new DataFormattingRule("r2")));
        // Updating r1 fails because it was removed.
        assertEquals(ClResult.S_ERR, rm.UpdateDataFormattingRule(p, new DataFormattingRule("r1")));
        // V1 and V2 rules live in separate lists, so r2 cannot be removed through the V2 call.
        assertEquals(ClResult.S_ERR, rm.RemoveDataFormattingRuleV2(p, "r2"));
        assertEquals("r2", rm.GetDataFormattingRuleList(p).get(0).ruleName);
        assertEquals(1, rm.GetDataFormattingRuleList(p).size());
        assertEquals("v", rm.GetDataFormattingRuleListV2(p).get(0).ruleName);
        assertEquals(ClResult.S_OK, rm.RemoveDataFormattingRuleV2(p, "v"));
        assertTrue(rm.GetDataFormattingRuleListV2(p).isEmpty());
    }

    @Test
    public void takePictureWritesTheFile() throws Exception {
        File f = new File(tmp.getRoot(), "shot.jpg");
        assertEquals(ClResult.S_OK, rm.TakePicture(f.getPath(), true, true));
        assertTrue(f.length() > 0);
        // A path inside a directory that does not exist fails.
        assertEquals(ClResult.S_ERR, rm.TakePicture(new File(tmp.getRoot(), "no/dir.jpg").getPath(), true, false));
    }

    @Test
    public void firmwareUpdateNeedsTheFile() throws Exception {
        File fw = tmp.newFile("fw.bin");
        // An existing file is accepted even when empty; a missing path fails.
        assertEquals(ClResult.S_OK, rm.FirmwareUpdate(fw.getPath(), false, false));
        assertEquals(ClResult.S_ERR, rm.FirmwareUpdate(fw.getPath() + ".missing", true, true));
    }

    @Test
    public void presentationModeNeedsVerifyCode() {
        svc.verifyCode = "1234";
        rm.SetPresentationModeUerInterface(true, "9999");
        // A wrong verify code leaves the mode off.
        assertFalse(rm.GetPresentationModeUerInterface());
        rm.SetPresentationModeUerInterface(true, "1234");
        assertTrue(rm.GetPresentationModeUerInterface());
    }
}
