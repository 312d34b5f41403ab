/*
 * Before each test it detaches every serial attachment, attaches a new CardReader at PATH, resets
 * the UartPort singleton and opens it through a new QPOSService whose listener is recorded. Every
 * listener call is stored in calls as its method name and argument array. count and arg read that
 * list back under the same lock, because results can arrive on other threads.
 */
package com.gardazo.xpos;

import android_serialport_api.SerialPort;

import com.gardazo.xpos.device.CardReader;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A card reader stand-in on the UART channel, and a listener that records every result. */
public abstract class XposFixture {
    static final String PATH = "/dev/ttyTEST";
    CardReader reader;
    UartPort port;
    QPOSService svc;
    /**
     * Entries are {method name, argument array} in order of arrival; every access synchronizes on
     * the list itself.
     */
    final List<Object[]> calls = new ArrayList<>();

    QPOSServiceListener recorder() {
        return (QPOSServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{QPOSServiceListener.class}, (p, m, a) -> {
                    synchronized (calls) {
                        calls.add(new Object[]{m.getName(), a});
                    }
                    return null;
                });
    }

    @Before
    public void openUart() {
        SerialPort.detachAll();
        reader = new CardReader();
        SerialPort.attach(PATH, reader);
        port = UartPort.getInstance();
        // The singleton may still be open from an earlier test, so it is closed and its cancel
        // flag is cleared before reuse.
        port.close();
        port.setCancelFlag(false);
        svc = new QPOSService(port, recorder());
        svc.openUart(PATH);
    }

    @After
    public void closeUart() {
        port.close();
    }

    int count(String name) {
        synchronized (calls) {
            return (int) calls.stream().filter(c -> c[0].equals(name)).count();
        }
    }

    /** Argument i of the last call of that name, or null if none came. */
    @SuppressWarnings("unchecked")
    <T> T arg(String name, int i) {
        synchronized (calls) {
            // Searching from the end means the most recent call of that name wins.
            for (int k = calls.size() - 1; k >= 0; k--) {
                if (calls.get(k)[0].equals(name)) return (T) ((Object[]) calls.get(k)[1])[i];
            }
        }
        return null;
    }

    <T> T arg(String name) {
        return arg(name, 0);
    }
}
