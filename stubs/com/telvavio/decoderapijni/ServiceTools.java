// Stand-in for the DL soft-decode engine's service layer (native on the device): engine start and
// stop, one decode per startScan on the engine's own thread, the symbology enable lists read from
// the parameters set through SoftEngine.ScanSet, and firmware update.
package com.telvavio.decoderapijni;

import com.telvavio.decoderapijni.bean.AttrHelpBean;
import com.telvavio.decoderapijni.bean.CodeEnableBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ServiceTools {
    private static final String[] CODES_1D = {"Code128", "EAN13", "EAN8", "UPCA", "UPCE", "Code39", "Code93", "Codabar", "ITF"};
    private static final String[] CODES_2D = {"QR", "DataMatrix", "PDF417", "Aztec"};
    private static final String[] CODES_OTHER = {"MicroPDF417", "MaxiCode"};
    private static final ServiceTools single = new ServiceTools();
    private static final int DECODE_MS = 100;

    private volatile boolean init;
    private Thread scanThread;
    private byte[] update;

    public static ServiceTools getInstance() {
        return single;
    }

    boolean isInit() {
        return init;
    }

    /** The firmware image of the last successful scanUpdate. */
    public byte[] getUpdate() {
        return update;
    }

    public boolean startInit() {
        init = true;
        SoftEngine.getInstance().enabled = true;
        return true;
    }

    public synchronized void deInit() {
        stopScan();
        init = false;
        SoftEngine.getInstance().enabled = false;
        update = null;
    }

    /** Arms one decode; the result reaches the scanning callback from the engine thread. */
    public synchronized boolean startScan() {
        final SoftEngine engine = SoftEngine.getInstance();
        if (!init || !engine.enabled || scanThread != null) {
            return false;
        }
        scanThread = new Thread(() -> {
            // An engine takes a moment to expose and decode; the caller has left startScan by then.
            try {
                Thread.sleep(DECODE_MS);
            } catch (InterruptedException e) {
                return;
            }
            byte[] buf = engine.decode();
            int length = buf == null ? 0 : engine.placedLength();
            if (buf == null) {
                try {
                    Thread.sleep(engine.scanTimeoutMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (ServiceTools.this) {
                if (scanThread != Thread.currentThread()) {
                    return;
                }
                scanThread = null;
            }
            SoftEngine.ScanningCallback cb = engine.callback;
            if (cb != null) {
                cb.onScanningCallback(buf == null ? SoftEngine.EVENT_NO_DECODE : SoftEngine.EVENT_DECODED, 0, buf, length);
            }
        });
        scanThread.start();
        return true;
    }

    public synchronized void stopScan() {
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
    }

    private List<CodeEnableBean> list(String[] codes) {
        List<CodeEnableBean> out = new ArrayList<>();
        for (String code : codes) {
            out.add(new CodeEnableBean(code, code, !"0".equals(SoftEngine.getInstance().ScanGet(code, "Enable"))));
        }
        return out;
    }

    public List<CodeEnableBean> get1DCodeEnableList() {
        return list(CODES_1D);
    }

    public List<CodeEnableBean> get2DCodeEnableList() {
        return list(CODES_2D);
    }

    public List<CodeEnableBean> getOtherCodeEnableList() {
        return list(CODES_OTHER);
    }

    /** One bean per parameter stored under the id. */
    public List<AttrHelpBean> getAttrHelpsBeans(String id) {
        List<AttrHelpBean> out = new ArrayList<>();
        Map<String, String> params = SoftEngine.getInstance().params;
        synchronized (params) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().startsWith(id + "/")) {
                    String name = e.getKey().substring(id.length() + 1);
                    int value;
                    try {
                        value = Integer.parseInt(e.getValue());
                    } catch (NumberFormatException ex) {
                        value = 0;
                    }
                    out.add(new AttrHelpBean(name, name, "int", value, e.getValue()));
                }
            }
        }
        return out;
    }

    /** 0 when the image was taken, -1 when the engine is not started or the length is wrong. */
    public int scanUpdate(byte[] file, int length) {
        if (!init || file == null || length <= 0 || length > file.length) {
            return -1;
        }
        update = Arrays.copyOf(file, length);
        return 0;
    }
}
