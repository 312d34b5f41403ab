/*
 * Checks that BarcodeUtility passes its calls on to ScannerUtility, which is reset before each
 * test, and to broadcasts. The first test reads back the recorded settings and enabled modules,
 * and the second checks the last two broadcast intents. The third registers a receiver for a
 * custom action and runs open, scan and close against a barcode placed in ScannerUtility.
 */
package com.rscja.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.rscja.scanner.utility.ScannerUtility;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeUtilityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BarcodeUtility utility = BarcodeUtility.getInstance();

    @Before
    public void clear() {
        ScannerUtility.reset();
    }

    @Test
    public void settingsReachTheScannerServiceUnlessContextIsNull() {
        utility.setPrefix(app, "A");
        utility.setParam_zebra(app, 765, 1);
        utility.open(app, BarcodeUtility.ModuleType.AUTOMATIC_ADAPTATION);
        // With a null context the call is dropped, so no setSuffix entry is recorded.
        utility.setSuffix(null, "Z");
        utility.open(app, null);

        assertEquals("A", ScannerUtility.settings().get("setPrefix"));
        // setParam_zebra is recorded per parameter number, under the key setParam_zebra:765.
        assertEquals(1, ScannerUtility.settings().get("setParam_zebra:765"));
        // Opening with AUTOMATIC_ADAPTATION enables module 101, and closing with it disables it
        // again.
        assertTrue(ScannerUtility.isEnabled(101));
        assertFalse(ScannerUtility.settings().containsKey("setSuffix"));
        utility.close(app, BarcodeUtility.ModuleType.AUTOMATIC_ADAPTATION);
        assertFalse(ScannerUtility.isEnabled(101));
    }

    @Test
    public void keyboardHelperParamRequestGoesOutUnderBothActions() {
        utility.getKeyboardHelperParam(app);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The request is broadcast twice, first under the android.intent.action name and then
        // under the com.rscja.scanner.action name.
        assertEquals("android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST", sent.get(sent.size() - 2).getAction());
        assertEquals("com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void scanResultArrivesOnTheConfiguredBroadcast() {
        final List<String> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("k") + "/" + new String(intent.getByteArrayExtra("dataBytes")));
            }
        }, new IntentFilter("a.b"));
        // The placed barcode is what a scan returns.
        ScannerUtility.placeBarcode("123");
        utility.setScanResultBroadcast(app, "a.b", "k");
        utility.setPrefix(app, "<");
        utility.open(app, BarcodeUtility.ModuleType.BARCODE_2D);
        utility.startScan(app, BarcodeUtility.ModuleType.BARCODE_2D);
        utility.close(app, BarcodeUtility.ModuleType.BARCODE_2D);
        utility.startScan(app, BarcodeUtility.ModuleType.BARCODE_2D);
        // Broadcasts reach the receiver only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the scan before close delivers a result, and the prefix is applied to both the k
        // extra and the data bytes.
        assertEquals("[<123/<123]", got.toString());
    }
}
