// Stand-in for the Mono runtime (the managed host of the Java wrappers). register records the
// managed type and binds each native n_ method of __md_methods, through the JNI library built
// from stubs/native/monostub.c, to a trampoline that calls invoke; invoke records
// {peer, "n_name", args} in calls where the managed side would run.
package mono.android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Runtime {
    public static final List<String> registered = Collections.synchronizedList(new ArrayList<>());
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    static {
        try {
            System.loadLibrary("monostub");
        } catch (UnsatisfiedLinkError e) {
            // Already loaded by another class loader (a second Robolectric sandbox): a JNI library
            // belongs to one loader only, so load a copy of it.
            loadCopy(e);
        }
    }

    private static void loadCopy(UnsatisfiedLinkError cause) {
        String name = System.mapLibraryName("monostub");
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File lib = new File(dir, name);
            if (!lib.isFile())
                continue;
            try {
                File copy = File.createTempFile("monostub", ".so");
                copy.deleteOnExit();
                Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.getAbsolutePath());
                return;
            } catch (IOException io) {
                cause.addSuppressed(io);
            }
        }
        throw cause;
    }

    public static void register(String managedType, Class<?> type, String methods) {
        registered.add(managedType);
        for (String entry : methods.split("\n")) {
            if (entry.isEmpty())
                continue;
            // Each entry of the methods string is split on colons, and only the name and the JNI
            // signature are bound. Xamarin.Android's third field, which names the managed handler,
            // is ignored here.
            String[] f = entry.split(":");
            if (!bind(type, f[0], f[1]))
                throw new LinkageError("cannot bind " + type.getName() + "." + f[0] + f[1]);
        }
    }

    private static native boolean bind(Class<?> type, String name, String signature);

    /** Called by the trampolines; the native n_ frame below this one names the method. */
    private static void invoke(Object peer, Object[] args) {
        String method = null;
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.isNativeMethod() && frame.getMethodName().startsWith("n_")) {
                method = frame.getMethodName();
                break;
            }
        }
        calls.add(new Object[] {peer, method, args});
    }
}
