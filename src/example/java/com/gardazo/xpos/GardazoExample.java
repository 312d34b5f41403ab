/*
 * Attaches a CardReader behind a serial device path, then has QPOSService open that path through
 * the UartPort singleton. Four requests are sent, and each result comes back through the matching
 * listener callback, which only prints it. The last request sends the hex modulus of a freshly
 * made RSA key. The same UartPort instance the service was built with is closed at the end.
 */
package com.gardazo.xpos;

import android_serialport_api.SerialPort;

import com.gardazo.xpos.device.CardReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Hashtable;

/** Opens the serial channel to the card reader stand-in and runs a few jobs, printing each result. */
@RunWith(RobolectricTestRunner.class)
public class GardazoExample {

    @Test
    public void run() throws Exception {
        String path = "/dev/ttyS1";
        // Done before openUart, so the path already has a device when the service opens it.
        SerialPort.attach(path, new CardReader());
        UartPort port = UartPort.getInstance();
        QPOSService svc = new QPOSService(port, new QPOSServiceListener() {
            @Override
            public void onQposIdResult(Hashtable<String, String> posId) {
                System.out.println("getQposId -> " + posId);
            }

            @Override
            public void onQposInfoResult(Hashtable<String, String> info) {
                System.out.println("getQposInfo -> " + info);
            }

            @Override
            public void onQposIsCardExist(boolean exist) {
                System.out.println("isCardExist -> " + exist);
            }

            @Override
            public void onQposGenerateSessionKeysResult(Hashtable<String, String> keys) {
                System.out.println("generateSessionKeys -> " + keys);
            }
        });
        System.out.println("open " + path + " -> " + svc.openUart(path));
        // The results of this call and the next two arrive through the listener above, not as
        // return values.
        svc.getQposId(5);
        svc.getQposInfo();
        svc.isCardExist(5);

        // A fresh 1024-bit key each run, so the modulus, and the request below, differ between
        // runs.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        RSAPublicKey key = (RSAPublicKey) g.generateKeyPair().getPublic();
        // BigInteger.toString(16) gives lowercase hex without leading zeros. A 1024-bit modulus
        // has its top bit set, so this is 256 digits, of which only the first 16 are printed.
        String modulus = key.getModulus().toString(16);
        System.out.println("generateSessionKeys for RSA modulus " + modulus.substring(0, 16) + "..., exponent 010001");
        // The exponent goes as the fixed text "010001", not read from the key. "R1" is turned into
        // hex by ByteUtils.asciiToHex first.
        svc.generateSessionKeys("01", "0A", ByteUtils.asciiToHex("R1"), modulus, "010001");
        port.close();
    }
}
