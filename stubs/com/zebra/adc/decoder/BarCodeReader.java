// Stand-in for the device's camera barcode reader (a native library): it keeps the parameters it
// is sent, and startDecode reports the barcode placed before the camera to the decode callback,
// from its own thread through the main looper, as the reader's event handler does.
package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.custom.BarcodeScanCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Apart from the decode session, every call only records state, such as params, previewing or
 * noDisplay, for a caller to read back, and the picture and view-finder calls post one blank grey
 * frame of the preview size. Only one decode runs at a time. It waits out the session only when
 * nothing is placed or all code types are disabled; for example, a timeout parameter of 30 gives a
 * 3000 ms wait. stopDecode or release before the thread finishes means no result is reported.
 */
public class BarCodeReader {
    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface VideoCallback {
        void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public static class ParamNum {
        /** Hands-free (presentation) trigger mode; 0 is the manual trigger. */
        public static final int TRIGGER_MODE = 138;
        /** Decode session time-out in tenths of a second; unset, the session lasts sessionMs. */
        public static final int DECODE_SESSION_TIMEOUT = 136;
    }

    public static class ParamVal {
    }

    public static class PropertyNum {
    }

    /** A camera description, "key=value;key=value". */
    public static class Parameters {
        private final Map<String, String> values = new HashMap<>();

        Parameters(String flattened) {
            for (String pair : flattened.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }

        public String get(String key) {
            return values.get(key);
        }
    }

    /** The device: number of camera readers, the reader cameras' description, decode session. */
    public static int readers = 1;
    public static String cameraDescription = "preview-size=752x480;preview-size-values=752x480,640x480";
    public static int sessionMs = 500;
    public static final Map<Integer, String> properties = new HashMap<>();
    private static volatile int placedSymbology;
    private static volatile byte[] placed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    public final Map<Integer, String> params = new HashMap<>();
    private DecodeCallback decodeCallback;
    private BarcodeScanCallback decodeCallback2;
    private volatile Thread decodeThread;
    public volatile boolean released;
    public volatile boolean previewing;
    public volatile boolean noDisplay;
    public volatile boolean allCodeTypes = true;
    public SurfaceHolder previewDisplay;

    /** Puts a barcode before the camera: its symbology and data; null data removes it. */
    public static void placeBarcode(int symbology, byte[] data) {
        placedSymbology = symbology;
        placed = data;
    }

    public static void reset() {
        placeBarcode(0, null);
        readers = 1;
        sessionMs = 500;
        properties.clear();
    }

    public static int getNumberOfReaders() {
        return readers;
    }

    public static BarCodeReader open(int readerId, Context context) {
        if (readerId < 0 || readerId >= readers) {
            throw new RuntimeException("Fail to connect to barcode reader " + readerId);
        }
        return new BarCodeReader();
    }

    public static BarCodeReader open(Context context) {
        return open(0, context);
    }

    public static BarCodeReader open() {
        return open(0, null);
    }

    public synchronized int setParameter(int num, int value) {
        return setParameter(num, String.valueOf(value));
    }

    public synchronized int setParameter(int num, String value) {
        if (released) {
            return -1;
        }
        params.put(num, value);
        return 0;
    }

    public synchronized int getNumParameter(int num) {
        try {
            return Integer.parseInt(params.get(num));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public synchronized String getStrParameter(int num) {
        String v = params.get(num);
        return v == null ? "" : v;
    }

    public int getNumProperty(int num) {
        try {
            return Integer.parseInt(properties.get(num));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getStrProperty(int num) {
        String v = properties.get(num);
        return v == null ? "" : v;
    }

    public synchronized void setDefaultParameters() {
        params.clear();
    }

    public void enableAllCodeTypes() {
        allCodeTypes = true;
    }

    public void disableAllCodeTypes() {
        allCodeTypes = false;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setDecodeCallback2(BarcodeScanCallback callback) {
        decodeCallback2 = callback;
    }

    public void setNoDisplayMode() {
        noDisplay = true;
    }

    public Parameters getParametersFromString(String flattened) {
        return new Parameters(flattened);
    }

    public Parameters getParameters() {
        return getParametersFromString(cameraDescription);
    }

    /** Reads the placed barcode, or reports (0, 0, null) once the decode session ends without one. */
    public synchronized void startDecode() {
        if (released || decodeThread != null) {
            return;
        }
        final int session = params.containsKey(ParamNum.DECODE_SESSION_TIMEOUT)
                ? getNumParameter(ParamNum.DECODE_SESSION_TIMEOUT) * 100 : sessionMs;
        decodeThread = new Thread(() -> {
            byte[] data = allCodeTypes ? placed : null;
            int symbology = placedSymbology;
            if (data == null) {
                try {
                    Thread.sleep(session);
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (BarCodeReader.this) {
                if (decodeThread != Thread.currentThread()) {
                    return;
                }
                decodeThread = null;
            }
            final int sym = data == null ? 0 : symbology;
            final byte[] out = data == null ? null : data.clone();
            handler.post(() -> {
                if (decodeCallback != null) {
                    decodeCallback.onDecodeComplete(sym, out == null ? 0 : out.length, out, this);
                }
                if (decodeCallback2 != null) {
                    decodeCallback2.onScanComplete(sym, out == null ? 0 : out.length, out);
                }
            });
        });
        decodeThread.start();
    }

    public synchronized void stopDecode() {
        if (decodeThread != null) {
            decodeThread.interrupt();
            decodeThread = null;
        }
    }

    public int startHandsFreeDecode(int mode) {
        return setParameter(ParamNum.TRIGGER_MODE, mode);
    }

    public synchronized void release() {
        stopDecode();
        released = true;
    }

    /** 0 when the firmware file can be read, -1 otherwise. */
    public int FWUpdate(String path, boolean checkVersion, boolean updateCmdOnly) {
        File file = new File(path);
        return file.isFile() && file.canRead() ? 0 : -1;
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        previewDisplay = holder;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    private int[] previewSize() {
        String[] wh = getParameters().get("preview-size").split("x");
        return new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
    }

    /** Delivers one frame of the preview size (format 1, 8-bit grey). */
    public void takePicture(PictureCallback callback) {
        final int[] size = previewSize();
        handler.post(() -> callback.onPictureTaken(1, size[0], size[1], new byte[size[0] * size[1]], this));
    }

    public void startViewFinder(VideoCallback callback) {
        final int[] size = previewSize();
        handler.post(() -> callback.onVideoFrame(1, size[0], size[1], new byte[size[0] * size[1]], this));
    }
}
