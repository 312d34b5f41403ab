/*
 * Runs each reader job through QPOSService against the CardReader the fixture attaches, and checks
 * both the recorded listener result and the reader's own state. Tests first set reader fields such
 * as charging, memory, cardPresent or trade records, then call the service and read the latest
 * callback with arg. The key tests work out their expected values with CardReader.des and
 * CardReader.kcv. The RSA tests check the wrapped keys and the signature with the JDK's Cipher and
 * Signature.
 */
package com.gardazo.xpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardazo.xpos.device.CardReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.Cipher;

/** The reader's jobs through QPOSService over the UART channel. */
@RunWith(RobolectricTestRunner.class)
public class XposJobsTest extends XposFixture {

    @Test
    public void readsIdentityKsnAndInfo() {
        svc.getQposId(1);
        Hashtable<String, String> id = arg("onQposIdResult");
        assertEquals("ABCD", id.get("posId"));
        assertEquals("0102", id.get("psamId"));
        assertEquals("M1", id.get("merchantId"));
        assertEquals("V", id.get("vendorCode"));
        // syncGetQposId returns the same table directly instead of through the listener.
        assertEquals("ABCD", svc.syncGetQposId(1).get("posId"));

        svc.getQposKsn();
        Hashtable<String, String> ksn = arg("onQposKsnResult");
        assertEquals("44", ksn.get("pinKsn"));
        assertEquals("11", ksn.get("uid"));

        reader.charging = true;
        svc.getQposInfo();
        Hashtable<String, String> info = arg("onQposInfoResult");
        assertEquals("F1", info.get("firmwareVersion"));
        // The battery voltage comes back with a " mV" suffix, and the boolean fields come back as
        // the strings "true" and "false".
        assertEquals("4000 mV", info.get("batteryLevel"));
        assertEquals("true", info.get("isCharging"));
        assertEquals("false", info.get("isSupportedTrack3"));

        // Setting memory[5] to 0x7E shows up in the returned hex as 007E.
        reader.memory[5] = 0x7E;
        assertEquals("007E", svc.getFieldData("00000004", "2", 5));
    }

    @Test
    public void cardPresence() {
        assertFalse(svc.isCardExist(1));
        // isCardExist both returns its answer and reports it through onQposIsCardExist.
        assertEquals(false, arg("onQposIsCardExist"));
        reader.cardPresent = true;
        assertTrue(svc.isCardExistInOnlineProcess(1));
        assertEquals(true, arg("onQposIsCardExistInOnlineProcess"));
    }

    @Test
    public void sleepAndShutDownSettings() {
        svc.setSleepTime(300);
        assertEquals(true, arg("onReturnSetSleepTimeResult"));
        // The reader keeps the value it was sent, so 300 arrives unchanged.
        assertEquals(300, reader.sleepTime);
        svc.setSleepModeTime(70000);
        assertEquals(true, arg("onSetSleepModeTime"));
        svc.getSleepModeTime();
        // 70000 reads back as 00011170, which is 70000 written as 8 hex digits; likewise 00000258
        // below is 600.
        assertEquals("00011170", arg("onGetSleepModeTime"));
        svc.getShutDownTime();
        assertEquals("00000258", arg("onGetShutDownTime"));
    }

    @Test
    public void buzzer() {
        svc.setBuzzer(12);
        assertEquals(true, arg("onSetBuzzerResult"));
        assertEquals("beep of 12 sent as 00 C8 0C", 1, reader.beeps);
        svc.setBuzzerTime(500);
        assertEquals(true, arg("onSetBuzzerTimeResult"));
        assertEquals(500, reader.buzzerTime);
        svc.setBuzzerStatus(1);
        svc.getBuzzerStatus();
        // After setBuzzerStatus(1) the status reads back as the two hex digits 01.
        assertEquals("01", arg("onGetBuzzerStatusResult"));
    }

    @Test
    public void blePinCode() {
        svc.setBlePinCode("1234", 5);
        assertEquals(true, arg("onSetPosBlePinCode"));
        assertEquals("1234", reader.blePin);
        int sent = reader.received.size();
        // An empty PIN is refused before anything is sent: false is reported and the reader's
        // frame count stays the same.
        svc.setBlePinCode("", 5);
        assertEquals("empty PIN: one report, nothing sent", 2, count("onSetPosBlePinCode"));
        assertEquals(false, arg("onSetPosBlePinCode"));
        assertEquals(sent, reader.received.size());
    }

    @Test
    public void keyManagementAndEncryption() throws Exception {
        // k0 is a 16-byte key and k1 an 8-byte key, and both are accepted.
        byte[] k0 = hex("0123456789ABCDEFFEDCBA9876543210"), k1 = hex("1111111111111111");
        svc.addKey(CardReader.hex(k0));
        svc.addKey(CardReader.hex(k1));
        assertEquals(true, arg("onAddKey"));
        svc.addKey("0102");
        assertEquals("a 2-byte key is refused", false, arg("onAddKey"));
        svc.setManagementKey("A1A2");
        assertEquals(true, arg("onSetManagementKey"));

        svc.getKeyCheckValue(0, QPOSService.CHECKVALUE_KEYTYPE.DUKPT_MKSK_ALLTYPE, 5, 4);
        List<String> kcv = arg("onGetKeyCheckValue");
        // The expected check values are the first 8 hex digits (4 bytes) of each key's kcv, in the
        // order the keys were added.
        assertEquals(Arrays.asList(CardReader.hex(CardReader.kcv(k0)).substring(0, 8),
                CardReader.hex(CardReader.kcv(k1)).substring(0, 8)), kcv);

        svc.encryptData("1122334455667788", "01", "01", 5);
        // The expected value shows that encryption uses k1, the last key added.
        assertEquals(CardReader.hex(CardReader.des(k1, hex("1122334455667788"), true)), arg("onEncryptData"));

        svc.convertEncryptedBlockFormat(0, "4111111111111111//1234");
        byte[] block = hex(arg("onReturnConverEncryptedBlockFormat"));
        // Decrypting the returned block with k0 must give this exact clear block.
        assertEquals("041225EEEEEEEEEE", CardReader.hex(CardReader.des(k0, block, false)));
    }

    @Test
    public void sessionKeysWrappedForTheHostKey() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit pair is made for each run, and the reader wraps its session keys for
        // its public key.
        g.initialize(1024);
        KeyPair host = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) host.getPublic();
        svc.loadRsaKey("01", "0A", "", "", "");
        assertEquals(true, arg("onRsaKeyLoaded"));

        // The modulus is passed as hex, and the exponent 010001 is 65537.
        svc.generateSessionKeys("01", "0A", CardReader.hex("R1".getBytes()),
                pub.getModulus().toString(16), "010001");
        Hashtable<String, String> keys = arg("onQposGenerateSessionKeysResult");
        assertEquals(1, count("onQposGenerateSessionKeysResult"));
        assertEquals("R1", keys.get("rsaReginString"));
        Cipher c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        c.init(Cipher.DECRYPT_MODE, host.getPrivate());
        // Unwrapping with OAEP over SHA-1 recovers the PIN key, whose check value is compared on
        // its first 6 hex digits.
        byte[] pinKey = c.doFinal(hex(keys.get("enPinKey")));
        assertEquals(keys.get("enPinKcvKey"), CardReader.hex(CardReader.kcv(pinKey)).substring(0, 6));
        assertArrayEquals(reader.lastSessionKey, c.doFinal(hex(keys.get("enDataCardKey"))));
        // The PIN key and the data-card key must differ.
        assertFalse(Arrays.equals(pinKey, reader.lastSessionKey));
    }

    @Test
    public void sessionKeyStaysOutOfTheLog() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        RSAPublicKey pub = (RSAPublicKey) g.generateKeyPair().getPublic();
        svc.loadRsaKey("01", "0A", "", "", "");
        svc.generateSessionKeys("01", "0A", CardReader.hex("R1".getBytes()), pub.getModulus().toString(16), "010001");
        assertEquals(1, count("onQposGenerateSessionKeysResult"));
        // Both sides are upper-cased so that the search does not depend on the case of the hex
        // letters.
        String key = CardReader.hex(reader.lastSessionKey).toUpperCase();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.toUpperCase().contains(key));
    }

    @Test
    public void signatureAndDevicePublicKey() throws Exception {
        svc.getDevicePublicKey(5);
        // The public key arrives as hex of X.509 DER, which goes straight into X509EncodedKeySpec.
        byte[] der = hex(arg("onGetDevicePubKey"));
        svc.signData("amount=12.00");
        assertEquals(true, arg("onReturnSignature"));
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
        s.update("amount=12.00".getBytes());
        // The second argument of onReturnSignature is a SHA256withRSA signature over the text's
        // bytes.
        assertTrue(s.verify(hex(arg("onReturnSignature", 1))));
    }

    @Test
    public void tradeLog() {
        reader.addTradeRecord("B1", hex("00AABB"));
        // GetOne returns each record without its first byte: 00AABB gives AABB, 03CC gives CC, and
        // this record gives 0C0212349F260155 with 1234 as its second argument.
        reader.addTradeRecord("B2", hex("99" + "0C021234" + "9F260155"));
        reader.addTradeRecord("B3", hex("03CC"));
        svc.doTradeLogOperation(QPOSService.DoTransactionType.GetAll, 0);
        // GetAll reports the number of records as two hex digits.
        assertEquals("03", arg("onQposDoGetTradeLogNum"));
        // GetOne takes a zero-based index, so 1 selects B2 and 0 selects B1.
        svc.doTradeLogOperation(QPOSService.DoTransactionType.GetOne, 1);
        assertEquals("0C0212349F260155", arg("onQposDoGetTradeLog"));
        assertEquals("1234", arg("onQposDoGetTradeLog", 1));
        svc.doTradeLogOperation(QPOSService.DoTransactionType.GetOne, 0);
        assertEquals("AABB", arg("onQposDoGetTradeLog"));
        svc.doTradeLogOperation(QPOSService.DoTransactionType.GetOneByBatchID, "B3");
        assertEquals("CC", arg("onQposDoGetTradeLog"));
        svc.doTradeLogOperation(QPOSService.DoTransactionType.ClearOneByBatchID, "B1");
        svc.doTradeLogOperation(QPOSService.DoTransactionType.ClearLast, 0);
        assertEquals(true, arg("onQposDoTradeLog"));
        // After clearing B1 by its batch ID and then the last record, one record remains.
        assertEquals(1, reader.tradeLog.size());
        svc.doTradeLogOperation(QPOSService.DoTransactionType.GetOne, 5);
        assertEquals("no such record", false, arg("onQposDoTradeLog"));
    }

    static byte[] hex(String s) {
        return ByteUtils.hexStringToByteArray(s);
    }
}
