// Stand-in for the barcode reader service app (com.eltalia.clbarcodeservice, its MainService),
// which is not part of this project. It keeps what the client sends (settings per profile,
// profiles, formatting rules, the active and callback switches), answers reads from that state,
// and broadcasts the barcode its caller put in front of the reader when the software trigger
// fires with the callback on. The device facts (versions, scanner type, system information,
// verify code, readiness) are whatever its caller sets.
package com.eltalia.clbarcodeservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.eltalia.barcode.decoder.ClResult;
import com.eltalia.barcode.decoderparams.ReaderProfile;
import com.eltalia.barcodebase.IBarcodeReaderServiceInterface;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class MainService extends Service {
    /** Key of the current settings, used when a call names no profile. */
    private static final String CURRENT = "";

    public String serviceVersion = "1.2.86";
    public String scannerVersion = "";
    public int scannerType;
    public volatile boolean readerReady = true;
    public String verifyCode = "";
    public List<String> systemInformation = new ArrayList<>();
    /** Barcode in front of the reader; the next triggered scan reads it. */
    public String barcode;
    /** Names of the calls received, in order. */
    public final List<String> calls = new ArrayList<>();

    private final List<ReaderProfile> profiles = new ArrayList<>();
    private final Map<String, Map<Class<?>, Object>> settings = new HashMap<>();
    private final Map<String, Boolean> active = new HashMap<>();
    private final Map<String, List<Object>> rules = new HashMap<>();
    private boolean callbackOn;
    private boolean presentationUi;
    private String lastError = "";

    private final Binder binder = new Binder();

    public MainService() {
        IBarcodeReaderServiceInterface service = (IBarcodeReaderServiceInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IBarcodeReaderServiceInterface.class},
                (proxy, m, args) -> m.getName().equals("asBinder") ? binder
                        : m.getDeclaringClass() == Object.class ? m.invoke(this, args)
                        : call(m.getName(), args == null ? new Object[0] : args));
        binder.attachInterface(service, IBarcodeReaderServiceInterface.Stub.DESCRIPTOR);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private synchronized Object call(String name, Object[] a) throws Exception {
        calls.add(name);
        Object last = a.length > 0 ? a[a.length - 1] : null;
        ReaderProfile p = null;
        for (Object o : a) {
            if (o instanceof ReaderProfile) { p = (ReaderProfile) o; break; }
        }
        switch (name) {
            case "DetectReaderReady": return readerReady;
            case "GetServiceVersion": return serviceVersion;
            case "GetScannerVersion": return scannerVersion;
            case "GetScannerType": return scannerType;
            case "GetLastError": return lastError;
            case "SetReaderCallback": callbackOn = (Boolean) a[0]; return null;
            case "GetReaderCallbackState": return callbackOn;
            case "SetReaderActive": case "SetReaderActive_Profile":
                if (known(p)) active.put(key(p), (Boolean) a[0]);
                return null;
            case "GetReaderActive": case "GetReaderActive_Profile":
                return known(p) && active.getOrDefault(key(p), true);
            case "ResetToDefault": case "ResetToDefault_Profile":
                if (!known(p)) return err();
                settings.remove(key(p));
                active.remove(key(p));
                return ok();
            case "SetSoftwareTriggerBool":
                if ((Boolean) a[0] && callbackOn && barcode != null) {
                    sendBroadcast(new Intent("sw.reader.barcodebaseapi.CALLBACK").putExtra("Decoder_Data", barcode));
                }
                return null;
            case "CreateProfileEx":
                if (find(p.profileName) != null) return err("profile exists: " + p.profileName);
                profiles.add(p);
                return ok();
            case "UpdateProfile":
                if (!known(p)) return err();
                profiles.set(profiles.indexOf(find(p.profileName)), p);
                return ok();
            case "GetProfileList": return new ArrayList<>(profiles);
            case "RemoveProfile":
                if (!known(p)) return err();
                profiles.remove(find(p.profileName));
                settings.remove(key(p));
                active.remove(key(p));
                rules.remove("V1/" + key(p));
                rules.remove("V2/" + key(p));
                return ok();
            case "CopyProfile": {
                ReaderProfile dst = (ReaderProfile) a[1];
                if (!known(p)) return err();
                if (find(dst.profileName) == null) profiles.add(dst);
                Map<Class<?>, Object> copy = new HashMap<>();
                for (Object s : settings.getOrDefault(key(p), new HashMap<>()).values()) copy.put(s.getClass(), copyOf(s));
                settings.put(key(dst), copy);
                if (active.containsKey(key(p))) active.put(key(dst), active.get(key(p)));
                for (String v : new String[] {"V1/", "V2/"}) rules.put(v + key(dst), new ArrayList<>(ruleList(v, p)));
                return ok();
            }
            case "TakePicture": return picture((String) a[0], (Boolean) a[1]);
            case "FirmwareUpdate":
                // This only checks that the file exists and then reports success; no firmware is
                // sent anywhere.
                return new File((String) a[0]).isFile() ? ok() : err("no firmware file: " + a[0]);
            case "SetPresentationModeUerInterface":
                if (verifyCode.equals(a[1])) presentationUi = (Boolean) a[0];
                else lastError = "verify code rejected";
                return null;
            case "GetPresentationModeUerInterface": return presentationUi;
            case "GetSystemInformation": {
                int i = (Integer) a[0];
                if (!verifyCode.equals(a[1])) { lastError = "verify code rejected"; return ""; }
                return i >= 0 && i < systemInformation.size() ? systemInformation.get(i) : "";
            }
        }
        if (name.contains("DataFormattingRule")) {
            String v = name.endsWith("_V2") ? "V2/" : "V1/";
            if (!known(p)) return name.startsWith("Get") ? null : err();
            List<Object> list = ruleList(v, p);
            rules.put(v + key(p), list);
            if (name.startsWith("Get")) return new ArrayList<>(list);
            String ruleName = last instanceof String ? (String) last : (String) last.getClass().getField("ruleName").get(last);
            int at = -1;
            for (int i = 0; i < list.size(); i++) {
                if (ruleName.equals(list.get(i).getClass().getField("ruleName").get(list.get(i)))) at = i;
            }
            if (name.startsWith("Add")) {
                if (at >= 0) return err("rule exists: " + ruleName);
                list.add(last);
            } else if (at < 0) {
                return err("no rule: " + ruleName);
            } else if (name.startsWith("Remove")) {
                list.remove(at);
            } else {
                list.set(at, last);
            }
            return ok();
        }
        if (name.startsWith("Write") || name.startsWith("Read")) {
            if (!known(p)) return err();
            Map<Class<?>, Object> stored = settings.computeIfAbsent(key(p), k -> new HashMap<>());
            if (name.startsWith("Write")) {
                stored.put(last.getClass(), copyOf(last));
            } else if (stored.containsKey(last.getClass())) {
                copy(stored.get(last.getClass()), last);
            }
            return ok();
        }
        throw new UnsupportedOperationException(name);
    }

    private int ok() {
        return ClResult.S_OK.ordinal();
    }

    private int err(String why) {
        lastError = why;
        return err();
    }

    /** The error for a call whose cause known() has already put in lastError. */
    private int err() {
        return ClResult.S_ERR.ordinal();
    }

    private boolean known(ReaderProfile p) {
        if (p == null || find(p.profileName) != null) return true;
        lastError = "no profile: " + p.profileName;
        return false;
    }

    private ReaderProfile find(String name) {
        for (ReaderProfile p : profiles) {
            if (p.profileName.equals(name)) return p;
        }
        return null;
    }

    private static String key(ReaderProfile p) {
        return p == null ? CURRENT : p.profileName;
    }

    private List<Object> ruleList(String version, ReaderProfile p) {
        return rules.getOrDefault(version + key(p), new ArrayList<>());
    }

    /** Takes a frame and writes it to the file as JPEG; darker without illumination. */
    private int picture(String file, boolean illumination) {
        // The picture is a plain 64x48 gray fill, white with illumination and dark gray without,
        // not an image taken from a reader.
        BufferedImage frame = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = frame.createGraphics();
        g.setColor(illumination ? java.awt.Color.WHITE : java.awt.Color.DARK_GRAY);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return ImageIO.write(frame, "jpg", out) ? ok() : err("no JPEG writer");
        } catch (Exception e) {
            return err("cannot write picture: " + file);
        }
    }

    private static Object copyOf(Object src) throws Exception {
        Object dst = src.getClass().getDeclaredConstructor().newInstance();
        copy(src, dst);
        return dst;
    }

    /** Copies every instance field, up the class chain, from src into dst. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copy(Object src, Object dst) throws Exception {
        for (Class<?> c = src.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(src);
                f.set(dst, v instanceof EnumMap ? ((EnumMap) v).clone() : v);
            }
        }
    }
}
