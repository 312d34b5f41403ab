/*
 * Builds byte commands for a card payment terminal, sends each one over a PosChannel, waits for
 * the reply, checks it through QPOSService and reports the parsed result back through one of that
 * service's callbacks. Most public entry points pair with a private sender that packs the payload
 * as hex or raw bytes into a Command2 of command class, code, timeout and data, then blocks on
 * receiveCommandResult. Replies are mostly read as a chain of one-byte length prefixes, each
 * followed by that many bytes, with later fields guarded by a check that bytes remain. Some flows
 * keep state in fields between calls. The trade log sender stores the fields that its caller then
 * reads, and session key generation runs twice in a row and merges both results.
 */
package com.gardazo.xpos;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This command helper class is suitable for all pos byte command sending
 */
public class QposCommandHelper {
    /**
     * Service that judges every reply through checkResponse and receives every result callback;
     * all methods here depend on it.
     */
    private QPOSService qposService;
    /**
     * Holds the record index last sent by a GetOne or ClearOne trade log command.
     */
    private int time = 0;
    // DES key that unwraps the session keys sent by the device (placeholder value)
    byte[] desKey = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
    /**
     * Encrypted session keys and their check values, kept across the two passes of
     * updateSessionKeys so the second pass can report both pairs together; rsaReginString holds
     * the ASCII text decoded from the last reply.
     */
    private String enPinKey = "", enDataCardKey = "", enPinKcvKey = "", enKcvDataCardKey = "", rsaReginString = "";
    private String pendingData = "";
    /**
     * Hex of the trade log count byte, written by sendTransactionCmd for GetAll and read
     * afterwards by handleTransactionResult.
     */
    private String allTradeLogNum = "";
    /**
     * Hex of one type byte from a single trade log reply, written by the senders for GetOne and
     * GetOneByBatchID. The handlers then use it to pick the parser for that same reply.
     */
    private String oneTradeLogData = "";
    /**
     * Hex of the last encryption reply; it is stored even when the device reports a nonzero result
     * code.
     */
    private String encryptedData = "";


    /**
     * Keeps the service that every later command uses for reply checks and callbacks.
     */
    protected QposCommandHelper(QPOSService qposService) {
        this.qposService = qposService;
    }

    protected void setSleepTime(PosChannel pos, int paras_time) {
        // The callback receives the checkResponse verdict itself, so any reply that passes the
        // check counts as success, whatever its result code.
        Response response = sendSleepTimeCmd(pos, paras_time);
        boolean cardNumberReceived = qposService.checkResponse(response);
        qposService.onReturnSetSleepTimeResult(cardNumberReceived);
    }

    protected boolean isCardExist(PosChannel pos, int delay) {
        boolean isCardExist = false;

        Response response = sendCardExistCmd(pos, delay);
        boolean cardNumberReceived = qposService.checkResponse(response);
        // The whole reply body is compared as hex: "00" reports no card, "01" reports a card. Any
        // other body, or a failed check, leaves the result false and fires no callback.
        if (cardNumberReceived) {
            String status = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            if (status.equals("00")) {
                isCardExist = false;
                qposService.onQposIsCardExist(isCardExist);
            } else if (status.equals("01")) {
                isCardExist = true;
                qposService.onQposIsCardExist(isCardExist);
            }
        }
        return isCardExist;
    }

    protected void setManagementKey(PosChannel pos, String key) {
        // The key is sent as a hex payload through sendPinCmd. Success means checkResponse passed
        // and the result code is zero; a failed check gives no callback at all.
        Response response = sendPinCmd(pos, key);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            boolean Mangementflag;
            if (response.getResultCode() == 0) {
                Mangementflag = true;
            } else {
                Mangementflag = false;
            }
            qposService.onSetManagementKey(Mangementflag);
        }
    }

    protected void getPosId(PosChannel pos, int delay) {

        // The reply is a chain of fields, each led by one length byte. The first four fields are
        // always read, and each later group is read only while index is still below the reply
        // length.
        Response response = sendPosIdCmd(pos, delay);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.info("pos id : " + ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            int index = 0;
            int countLen = response.length();

            // Lengths come from getByte as a byte widened to int. For example, a body starting 04
            // 11 22 33 44 gives psamId "11223344" and moves index to 5.
            int psamIDTagLen = response.getByte(index++);
            String psamIDTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, psamIDTagLen));
            index += psamIDTagLen;

            int posIDTagLen = response.getByte(index++);
            String posIDTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, posIDTagLen));
            index += posIDTagLen;

            // Merchant and vendor fields are decoded as text, while the identifier fields before
            // them stay as hex.
            int merchantIDLen = response.getByte(index++);
            String merchantValue = new String(response.readBytes(index, merchantIDLen));
            index += merchantIDLen;

            int vendorCodeLen = response.getByte(index++);
            String vendorCodeValue = new String(response.readBytes(index, vendorCodeLen));
            index += vendorCodeLen;

            String deviceNoValue = "";
            String psamNoValue = "";
            // Device number and PSAM number come as a pair behind a single guard, so a reply that
            // ends after the vendor code leaves both as empty strings.
            if (index < countLen) {
                int devNumLen = response.getByte(index++);
                deviceNoValue = new String(response.readBytes(index, devNumLen));
                index += devNumLen;

                int psamNoLen = response.getByte(index++);
                psamNoValue = new String(response.readBytes(index, psamNoLen));
                index += psamNoLen;
            }

            String csnTagValue = "";
            if (index < countLen) {
                int csnLen = response.getByte(index++);
                csnTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, csnLen));
                index += csnLen;
            }
            String tmk0StatusTagValue = "";
            String tmk1StatusTagValue = "";
            String tmk2StatusTagValue = "";
            String tmk3StatusTagValue = "";
            String tmk4StatusTagValue = "";
            // All five TMK status fields sit behind one guard and are read in sequence, so the
            // reply must carry all five once the first is present.
            if (index < countLen) {
                int tmk0StatusLen = response.getByte(index++);
                tmk0StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk0StatusLen));
                index += tmk0StatusLen;

                int tmk1StatusLen = response.getByte(index++);
                tmk1StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk1StatusLen));
                index += tmk1StatusLen;

                int tmk2StatusLen = response.getByte(index++);
                tmk2StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk2StatusLen));
                index += tmk2StatusLen;

                int tmk3StatusLen = response.getByte(index++);
                tmk3StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk3StatusLen));
                index += tmk3StatusLen;

                int tmk4StatusLen = response.getByte(index++);
                tmk4StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk4StatusLen));
                index += tmk4StatusLen;
            }

            String keyboardvalue = "";
            // Any flag value other than "00", including longer values, is reported as "true".
            if (index < countLen) {
                int keyboardflaglen = response.getByte(index++);
                keyboardvalue = ByteUtils.byteArray2Hex(response.readBytes(index, keyboardflaglen));
                if ("00".equals(keyboardvalue)) {
                    keyboardvalue = "false";
                } else {
                    keyboardvalue = "true";
                }
                index += keyboardflaglen;
            }
            String maconhashvalue = "";
            // Any exception thrown while the MAC field is read or reformatted is swallowed, so
            // macAddress stays as far as it got, and the NFC field is still tried afterwards.
            try {
                if (index < countLen) {
                    int hashmaclen = response.getByte(index++);
                    maconhashvalue = ByteUtils.byteArray2Hex(response.readBytes(index, hashmaclen));
                    index += hashmaclen;
                    if (maconhashvalue.length() != 0) {
                        // reverse the byte order and join the bytes with ':'
                        byte[] res = maconhashvalue.getBytes();
                        byte[] arrResult2 = new byte[res.length + 5];
                        int bakLength = 0;
                        // The loop walks the hex characters backwards two at a time, writes each
                        // pair in its original order and puts ':' between pairs. For example,
                        // "AABBCC" becomes "CC:BB:AA".
                        for (int i = res.length - 1; i >= 0; i--) {
                            arrResult2[bakLength + 1] = res[i--];
                            arrResult2[bakLength] = res[i];
                            bakLength += 2;
                            if (i != 0)
                                arrResult2[bakLength++] = ':';
                        }
                        maconhashvalue = new String(arrResult2);
                    }
                }
            } catch (Exception e) {

            }


            String nfcIdvalue = "";
            if (index < countLen) {
                int nfcIdLen = response.getByte(index++);
                nfcIdvalue = ByteUtils.byteArray2Hex(response.readBytes(index, nfcIdLen));
                index += nfcIdLen;
            }

            // Every key is always present in the table; fields missing from the reply map to empty
            // strings.
            Hashtable<String, String> posIdTable = new Hashtable<>();
            posIdTable.put("posId", posIDTagValue);
            posIdTable.put("psamId", psamIDTagValue);
            posIdTable.put("merchantId", merchantValue);
            posIdTable.put("vendorCode", vendorCodeValue);
            posIdTable.put("deviceNumber", deviceNoValue);
            posIdTable.put("psamNo", psamNoValue);
            posIdTable.put("csn", csnTagValue);
            posIdTable.put("tmk0Status", tmk0StatusTagValue);
            posIdTable.put("tmk1Status", tmk1StatusTagValue);
            posIdTable.put("tmk2Status", tmk2StatusTagValue);
            posIdTable.put("tmk3Status", tmk3StatusTagValue);
            posIdTable.put("tmk4Status", tmk4StatusTagValue);
            posIdTable.put("isKeyboard", keyboardvalue);
            posIdTable.put("macAddress", maconhashvalue);
            posIdTable.put("nfcID", nfcIdvalue);
            qposService.onQposIdResult(posIdTable);
        }
    }

    /**
     * Parses the same reply layout as getPosId, but returns the table to the caller instead of
     * firing a callback, and stops after the keyboard flag, so it has no macAddress or nfcID keys.
     * If the reply check fails, the returned table is empty.
     */
    protected Hashtable<String, String> queryPosId(PosChannel pos, int delay) {
        Hashtable<String, String> posIdTable = new Hashtable<>();
        Response response = sendPosIdCmd(pos, delay);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.info("pos id : " + ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            int index = 0;
            int countLen = response.length();

            int psamIDTagLen = response.getByte(index++);
            String psamIDTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, psamIDTagLen));
            index += psamIDTagLen;

            int posIDTagLen = response.getByte(index++);
            String posIDTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, posIDTagLen));
            index += posIDTagLen;

            int merchantIDLen = response.getByte(index++);
            String merchantValue = new String(response.readBytes(index, merchantIDLen));
            index += merchantIDLen;

            int vendorCodeLen = response.getByte(index++);
            String vendorCodeValue = new String(response.readBytes(index, vendorCodeLen));
            index += vendorCodeLen;

            String deviceNoValue = "";
            String psamNoValue = "";
            if (index < countLen) {
                int devNumLen = response.getByte(index++);
                deviceNoValue = new String(response.readBytes(index, devNumLen));
                index += devNumLen;

                int psamNoLen = response.getByte(index++);
                psamNoValue = new String(response.readBytes(index, psamNoLen));
                index += psamNoLen;
            }

            String csnTagValue = "";
            if (index < countLen) {
                int csnLen = response.getByte(index++);
                csnTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, csnLen));
                index += csnLen;
            }
            String tmk0StatusTagValue = "";
            String tmk1StatusTagValue = "";
            String tmk2StatusTagValue = "";
            String tmk3StatusTagValue = "";
            String tmk4StatusTagValue = "";
            if (index < countLen) {
                int tmk0StatusLen = response.getByte(index++);
                tmk0StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk0StatusLen));
                index += tmk0StatusLen;

                int tmk1StatusLen = response.getByte(index++);
                tmk1StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk1StatusLen));
                index += tmk1StatusLen;

                int tmk2StatusLen = response.getByte(index++);
                tmk2StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk2StatusLen));
                index += tmk2StatusLen;

                int tmk3StatusLen = response.getByte(index++);
                tmk3StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk3StatusLen));
                index += tmk3StatusLen;

                int tmk4StatusLen = response.getByte(index++);
                tmk4StatusTagValue = ByteUtils.byteArray2Hex(response.readBytes(index, tmk4StatusLen));
                index += tmk4StatusLen;
            }

            String keyboardvalue = "";
            if (index < countLen) {
                int keyboardflaglen = response.getByte(index++);
                keyboardvalue = ByteUtils.byteArray2Hex(response.readBytes(index, keyboardflaglen));
                if ("00".equals(keyboardvalue)) {
                    keyboardvalue = "false";
                } else {
                    keyboardvalue = "true";
                }
                index += keyboardflaglen;
            }

            posIdTable.put("posId", posIDTagValue);
            posIdTable.put("psamId", psamIDTagValue);
            posIdTable.put("merchantId", merchantValue);
            posIdTable.put("vendorCode", vendorCodeValue);
            posIdTable.put("deviceNumber", deviceNoValue);
            posIdTable.put("psamNo", psamNoValue);
            posIdTable.put("csn", csnTagValue);
            posIdTable.put("tmk0Status", tmk0StatusTagValue);
            posIdTable.put("tmk1Status", tmk1StatusTagValue);
            posIdTable.put("tmk2Status", tmk2StatusTagValue);
            posIdTable.put("tmk3Status", tmk3StatusTagValue);
            posIdTable.put("tmk4Status", tmk4StatusTagValue);
            posIdTable.put("isKeyboard", keyboardvalue);

        }
        return posIdTable;
    }

    protected void getKsn(PosChannel pos) {

        // The reply holds four length-prefixed hex fields in a fixed order: uid, track KSN, EMV
        // KSN, PIN KSN. None of them is optional.
        Response response = requestKsnData(pos);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.info("ksn : " + ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            int index = 0;
            int uidLen = response.getByte(index++);
            String uid = ByteUtils.byteArray2Hex(response.readBytes(index, uidLen));
            index += uidLen;
            int trackKsnLen = response.getByte(index++);
            String trackKsn = ByteUtils.byteArray2Hex(response.readBytes(index, trackKsnLen));
            index += trackKsnLen;
            int emvKsnLen = response.getByte(index++);
            String emvKsn = ByteUtils.byteArray2Hex(response.readBytes(index, emvKsnLen));
            index += emvKsnLen;
            int pinKsnLen = response.getByte(index++);
            String pinKsn = ByteUtils.byteArray2Hex(response.readBytes(index, pinKsnLen));
            index += pinKsnLen;
            Hashtable<String, String> ksnData = new Hashtable<>();
            ksnData.put("pinKsn", pinKsn);
            ksnData.put("trackKsn", trackKsn);
            ksnData.put("emvKsn", emvKsn);
            ksnData.put("uid", uid);
            qposService.onQposKsnResult(ksnData);
        }
    }

    protected Response sendRsaKeyParams(PosChannel pos, String encryptFlag, String keyLengthGrounp, String random, String modlen, String exp) {
        String paras;
        // The payload is "00", then the flag, then a fixed "0A18", then the optional key material.
        // When random, modulus and exponent are all empty, a fixed zero tail is sent instead.
        String order = "00";
        String groupType = encryptFlag;
        String regin = random;
        String Ndata = modlen;
        String Edata = exp;

        // The byte count of the random value is written in hex and padded to an even digit count,
        // so 16 bytes become "10" and 10 bytes become "0a".
        String reginLen = Integer.toHexString(regin.length() / 2);
        if (reginLen.length() % 2 != 0) {
            reginLen = "0" + reginLen;
        }
        // The modulus byte count is padded to four hex digits. For example, a 256-byte modulus
        // (512 hex characters) gives "0100", and a 3-byte exponent "010001" gives Elen "0003".
        String Nlen = Integer.toHexString(Ndata.length() / 2);
        if (Nlen.length() == 1)
            Nlen = "000" + Nlen;
        else if (Nlen.length() == 2)
            Nlen = "00" + Nlen;
        else if (Nlen.length() == 3)
            Nlen = "0" + Nlen;

        String Elen = Integer.toHexString(Edata.length() / 2);
        if (Elen.length() == 1)
            Elen = "000" + Elen;
        else if (Elen.length() == 2)
            Elen = "00" + Elen;
        else if (Elen.length() == 3)
            Elen = "0" + Elen;

        if (keyLengthGrounp.equals("0A")) {
        }

        if (random.equals("") && modlen.equals("") && exp.equals("")) {
            paras = order + groupType + "0A180000000000";
        } else {
            paras = order + groupType + "0A18" + reginLen + regin + Nlen + Ndata + Elen + Edata;
        }

        byte[] parasArr = ByteUtils.hexStringToByteArray(paras);
        Command2 commandPublickey = new Command2(0x10, 0xf3, 0x0A, parasArr);
        // Sent as command 0x10/0xF3 with timeout 0x0A, while the reply wait is 5.
        pos.sendCommand(commandPublickey);
        Response response = pos.receiveCommandResult(5);
        return response;
    }

    /**
     * Must be called twice in a row: the first pass stores the PIN key and schedules the second
     * through generateSessionKeys; the second stores the data card key and reports all four values
     * together.
     */
    protected void updateSessionKeys(PosChannel pos, String encryptFlag, String keyLengthGrounp, String random, String modlen, String exp) throws Exception {
        Response response = sendRsaKeyParams(pos, encryptFlag, keyLengthGrounp, random, modlen, exp);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.debug("rsa:" + ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            String len = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            int index = 0;
            // Only a zero result code leads to parsing. Any other code reports a null map; a reply
            // that fails the check reports nothing.
            if (response.getResultCode() == 0) {
                // The first field is a one-byte length and that many bytes, which are turned from
                // hex into ASCII text and kept in the field.
                int reginLen = response.getByte(index++);
                String rsaReginString = ByteUtils.byteArray2Hex(response.readBytes(index, reginLen));
                rsaReginString = ByteUtils.hexToAscii(rsaReginString);
                Log2.debug("rsaReginString:" + rsaReginString);
                this.rsaReginString = rsaReginString;

                index += reginLen;
                // Modulus and exponent lengths are two bytes, read as four hex digits and parsed
                // in base 16. For example, 01 00 gives 256 bytes.
                String keyNLenString = ByteUtils.byteArray2Hex(response.readBytes(index, 2));
                int keyNLength = Integer.parseInt(keyNLenString, 16);

                index += 2;
                String keyN = ByteUtils.byteArray2Hex(response.readBytes(index, keyNLength));
                index += keyNLength;

                String keyELenString = ByteUtils.byteArray2Hex(response.readBytes(index, 2));
                int keyELength = Integer.parseInt(keyELenString, 16);

                index += 2;
                String keyE = ByteUtils.byteArray2Hex(response.readBytes(index, keyELength));
                index += keyELength;

                // The device's own RSA public key, rebuilt from the modulus and exponent it just
                // sent, is the key that re-encrypts the session key.
                RSAPublicKey rsaPublicKey = buildRsaPublicKey(keyN, keyE);

                // The session key block is led by one length byte converted through
                // ByteUtils.byteToInt.
                byte pData = response.getByte(index++);
                int pLengthInt = ByteUtils.byteToInt(pData);
                String pDataString = ByteUtils.byteArray2Hex(response.readBytes(index, pLengthInt));


                // The key block is DES-ECB decrypted with desKey and then RSA-OAEP encrypted under
                // the device key. The DES step uses no padding, so the block must be a multiple of
                // 8 bytes.
                byte[] out = desEcbDecrypt(desKey, ByteUtils.hexStringToByteArray(pDataString));
                pDataString = ByteUtils.byteArray2Hex(out);
                Log2.debug("pdata length:====" + out.length);

                pDataString = rsaEncrypt(rsaPublicKey, pDataString);
                Log2.info("enpda:==========" + pDataString);

                // index moves past the key block only after the block is processed; the key check
                // value follows as one more length-prefixed field.
                index += pLengthInt;

                byte pKcvLenByte = response.getByte(index++);
                int pKcvLenInt = ByteUtils.byteToInt(pKcvLenByte);
                String pKcvDataRtring = ByteUtils.byteArray2Hex(response.readBytes(index, pKcvLenInt));
                index += pKcvLenInt;

                // The service flag decides which half of the pair this pass produced, so the
                // service must flip it between the two passes.
                if (qposService.isPinKeyUpdate()) {
                    enPinKey = pDataString;
                    enPinKcvKey = pKcvDataRtring;

                    // The pending callback is set before the second request starts, and the short
                    // sleep spaces the two commands apart.
                    qposService.setPendingCallback("onQposGenerateSessionKeysResult");
                    try {
                        Thread.sleep(100);
                        qposService.generateSessionKeys();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    enDataCardKey = pDataString;
                    enKcvDataCardKey = pKcvDataRtring;

                    Hashtable<String, String> conf = new Hashtable<>();

                    // rsaReginLen is the length read in this second pass, while rsaReginString is
                    // whatever the latest reply held.
                    conf.put("rsaReginLen", reginLen + "");
                    conf.put("rsaReginString", this.rsaReginString);

                    conf.put("enPinKey", this.enPinKey);// pin
                    conf.put("enPinKcvKey", this.enPinKcvKey);// pin
                    conf.put("enDataCardKey", this.enDataCardKey);// dataCard
                    conf.put("enKcvDataCardKey", this.enKcvDataCardKey);// dataCard

                    qposService.onQposGenerateSessionKeysResult(conf);
                }

            } else {
                qposService.onQposGenerateSessionKeysResult(null);
            }
        }
    }

    /**
     * DES in ECB mode without padding, through a fresh Bouncy Castle provider instance. The input
     * length must be a multiple of 8 bytes, otherwise doFinal throws, and the output is the same
     * size as the input.
     */
    public static byte[] desEcbDecrypt(byte[] keybyte, byte[] src) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec key = new SecretKeySpec(keybyte, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", new BouncyCastleProvider());
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, key);
        // getOutputSize sizes the buffer before update and doFinal fill it; len totals the bytes
        // written.
        byte[] result = new byte[cipher.getOutputSize(src.length)];
        int len = cipher.update(src, 0, src.length, result, 0);
        len += cipher.doFinal(result, len);
        return result;
    }

    //RSA
    protected String rsaEncrypt(RSAPublicKey rsaPublicKey, String pubkey) throws Exception {
        // Takes the plaintext as hex and returns the ciphertext as hex. With OAEP and SHA-1, the
        // plaintext may be at most the modulus size minus 42 bytes, so 214 bytes for a 2048-bit
        // key.
        String outStr = "";
        // Registers Bouncy Castle globally on every call; addProvider changes nothing once a
        // provider of that name is installed.
        Security.addProvider(new BouncyCastleProvider());
        byte[] data = ByteUtils.hexStringToByteArray(pubkey);
        Cipher cipher = null;
        cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        RSAPublicKey pbk = rsaPublicKey;
        cipher.init(Cipher.ENCRYPT_MODE, pbk);
        byte[] dt = cipher.doFinal(data);
        outStr = ByteUtils.byteArray2Hex(dt);
        return outStr;
    }

    private RSAPublicKey buildRsaPublicKey(String module, String exponent) {
        // Both parts are read as unsigned hex. If KeyFactory fails, the exception is printed and
        // null is returned to the caller.
        BigInteger modulus = new BigInteger(module, 16);
        BigInteger publicExponent = new BigInteger(exponent, 16);
        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
        RSAPublicKey rsaPublicKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(rsaPublicKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsaPublicKey;
    }

    /**
     * Sends the same key parameter command as updateSessionKeys, but only reports whether the
     * result code was zero. A reply that fails the check triggers no notification.
     */
    protected void loadRsaKey(PosChannel pos, String encryptFlag, String keyLengthGrounp, String random, String modlen, String exp) {
        Response response = sendRsaKeyParams(pos, encryptFlag, keyLengthGrounp, random, modlen, exp);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.debug("rsa:" + ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            String len = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            if (response.getResultCode() == 0) {
                qposService.notifyRsaKeyLoaded(true);
            } else {
                qposService.notifyRsaKeyLoaded(false);
            }
        }
    }

    /**
     * The first ten fields are read unconditionally, in order: bootloader, firmware, hardware,
     * battery, charging, USB and three track flags. Fields from data encryption mode onwards are
     * optional, each behind its own index check.
     */
    protected void getDeviceInfo(PosChannel pos) {
        Response response = sendQueryKeyCmd(pos);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.info("device info : " + ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            int index = 0;
            int countLen = response.length();
            int bootLoaderLen = response.getByte(index++);
            byte[] bootLoaderByte = response.readBytes(index, bootLoaderLen);
            String bootLoaderVersion = new String(bootLoaderByte);
            index += bootLoaderLen;
            int fwLen = response.getByte(index++);
            byte[] fwByte = response.readBytes(index, fwLen);
            String fwVersion = new String(fwByte);
            index += fwLen;
            int hwLen = response.getByte(index++);
            byte[] hwByte = response.readBytes(index, hwLen);
            String hwVersion = new String(hwByte);
            String SUB = "";
            index += hwLen;

            int battLen = response.getByte(index++);
            Log2.info("batteryLevelLen:" + battLen);
            // Battery voltage is the raw field turned into an integer string with " mV" appended;
            // the same text is stored under both batteryLevel and Voltage.
            String batteryLevel = ByteUtils.byteArrayToIntString(response.readBytes(index, battLen)) + " mV";
            index += battLen;

            int chargLen = response.getByte(index++);
            String theStatus = ByteUtils.byteArray2Hex(response.readBytes(index, chargLen));
            String isCharging = "";
            // Like the other status flags, only the exact hex "00" counts as false.
            if ("00".equals(theStatus)) {
                isCharging = "false";
            } else {
                isCharging = "true";
            }
            index += chargLen;
            int usbLen = response.getByte(index++);
            theStatus = ByteUtils.byteArray2Hex(response.readBytes(index, usbLen));
            String isUsbConnected = "";
            if ("00".equals(theStatus)) {
                isUsbConnected = "false";
            } else {
                isUsbConnected = "true";
            }
            index += usbLen;
            int track1Len = response.getByte(index++);
            theStatus = ByteUtils.byteArray2Hex(response.readBytes(index, track1Len));
            String isSupportedTrack1 = "";
            if ("00".equals(theStatus)) {
                isSupportedTrack1 = "false";
            } else {
                isSupportedTrack1 = "true";
            }
            index += track1Len;

            int track2Len = response.getByte(index++);
            theStatus = ByteUtils.byteArray2Hex(response.readBytes(index, track2Len));
            String isSupportedTrack2 = "";
            if ("00".equals(theStatus)) {
                isSupportedTrack2 = "false";
            } else {
                isSupportedTrack2 = "true";
            }
            index += track2Len;

            int track3Len = response.getByte(index++);
            theStatus = ByteUtils.byteArray2Hex(response.readBytes(index, track3Len));
            String isSupportedTrack3 = "";
            if ("00".equals(theStatus)) {
                isSupportedTrack3 = "false";
            } else {
                isSupportedTrack3 = "true";
            }
            index += track3Len;
            String updateWorkKeyflag = "";
            String keyboardvalue = "";
            String batterystring = "";
            String pciFirmwareVer = "";
            String pciHardWareVer = "";

            String dataEncryptionMode = "";
            if (index < countLen) {
                int dataEncryptionModeLen = response.getByte(index++);
                dataEncryptionMode = ByteUtils.byteArray2Hex(response.readBytes(index, dataEncryptionModeLen));
                index += dataEncryptionModeLen;
            }
            // The data encryption mode is parsed and logged but not put into the result table.
            Log2.trace("dataEncryptionMode: " + dataEncryptionMode);

            if (index < countLen) {
                int updateWorkKeyFlagLen = response.getByte(index++);
                updateWorkKeyflag = ByteUtils.byteArray2Hex(response.readBytes(index, updateWorkKeyFlagLen));
                if ("00".equals(updateWorkKeyflag)) {
                    updateWorkKeyflag = "false";
                } else {
                    updateWorkKeyflag = "true";
                }
                index += updateWorkKeyFlagLen;
            }

            if (index < countLen) {
                int keyboardflaglen = response.getByte(index++);
                keyboardvalue = ByteUtils.byteArray2Hex(response.readBytes(index, keyboardflaglen));
                if ("00".equals(keyboardvalue)) {
                    keyboardvalue = "false";
                } else {
                    keyboardvalue = "true";
                }
                index += keyboardflaglen;
            }
            if (index < countLen) {
                int batterypercentflaglen = response.getByte(index++);
                // Only the first byte of the percentage field is used, and it is clamped to 0..100
                // before "%" is added. For example, 0x64 gives "100%".
                int percent = response.readBytes(index, batterypercentflaglen)[0];
                if (percent > 100) {
                    percent = 100;
                } else if (percent < 0) {
                    percent = 0;
                }
                batterystring = String.valueOf(percent);

                batterystring += "%";
                index += batterypercentflaglen;
            }
            if (index < countLen) {
                int pciFLen = response.getByte(index++);
                // The PCI version fields arrive as bytes, go to hex, then back to ASCII text.
                pciFirmwareVer = ByteUtils.hexToAscii(ByteUtils.byteArray2Hex(response.readBytes(index, pciFLen)));
                index += pciFLen;
            }
            if (index < countLen) {
                int pciHardLen = response.getByte(index++);
                pciHardWareVer = ByteUtils.hexToAscii(ByteUtils.byteArray2Hex(response.readBytes(index, pciHardLen)));
                index += pciHardLen;
            }
            Hashtable<String, String> deviceInfoData = new Hashtable<String, String>();
            deviceInfoData.put("isSupportedTrack1", isSupportedTrack1);
            deviceInfoData.put("isSupportedTrack2", isSupportedTrack2);
            deviceInfoData.put("isSupportedTrack3", isSupportedTrack3);
            deviceInfoData.put("bootloaderVersion", bootLoaderVersion);
            deviceInfoData.put("firmwareVersion", fwVersion);
            deviceInfoData.put("isUsbConnected", isUsbConnected);
            deviceInfoData.put("isCharging", isCharging);
            deviceInfoData.put("batteryLevel", batteryLevel);
            deviceInfoData.put("Voltage", batteryLevel);
            deviceInfoData.put("hardwareVersion", hwVersion);
            // SUB is always the empty string.
            deviceInfoData.put("SUB", SUB);
            deviceInfoData.put("updateWorkKeyFlag", updateWorkKeyflag);
            deviceInfoData.put("isKeyboard", keyboardvalue);
            deviceInfoData.put("batteryPercentage", batterystring);
            deviceInfoData.put("PCI_hardwareVersion", pciHardWareVer);
            deviceInfoData.put("PCI_firmwareVersion", pciFirmwareVer);
            qposService.onQposInfoResult(deviceInfoData);
        }
    }

    protected void setBuzzerTime(PosChannel pos, int paras) {
        // Success means a zero result code; a reply that fails the check produces no callback.
        Response response = sendBuzzerTimeCmd(pos, paras);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            if (response.getResultCode() == 0) {
                qposService.onSetBuzzerTimeResult(true);
            } else {
                qposService.onSetBuzzerTimeResult(false);
            }
        }
    }

    protected void setBuzzerStatus(PosChannel pos, int paras) {
        Response response = sendBuzzerStatusCmd(pos, paras);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            if (response.getResultCode() == 0) {
                qposService.onSetBuzzerStatusResult(true);
            } else {
                qposService.onSetBuzzerStatusResult(false);
            }
        }
    }

    protected void getBuzzerStatus(PosChannel pos) {
        // Command 0x23/0x11 with device timeout 20, while the local wait is 10.
        Command2 command = new Command2(0x23, 0x11, 20);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(10);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.info("buzzer===" + ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));

            if (response.getResultCode() == 0) {
                // The status is passed on as the raw reply body in hex, with no further decoding.
                qposService.onGetBuzzerStatusResult(ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            } else {
                qposService.onGetBuzzerStatusResult(null);
            }
        }
    }

    protected void setBuzzer(PosChannel pos, int paras) {
        // Success is judged by the command id in the reply, 0x24, not by the result code.
        Response response = sendBuzzerPayload(pos, paras);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            Log2.info("-->uc.length" + response.length());
            boolean flag;
            byte id = response.getCommandId();
            if (id != 0x24) {
                flag = false;
            } else {
                flag = true;
            }
            qposService.onSetBuzzerResult(flag);
        }
    }

    private Response requestKsnData(PosChannel pos) {
        // Requests the four KSN fields with command 0x11/0x40 and a 5 second wait.
        Command2 command = new Command2(0x11, 0x40, 5);
        pos.sendCommand(command);

        Response response = pos.receiveCommandResult(5);
        return response;
    }

    private Response sendBuzzerPayload(PosChannel pos, int microsecond) {
        // Builds "00C8" followed by the value as a two-digit hex byte. For example, 5 gives
        // "00C805" and 20 gives "00C814"; the extra "0" is used only for 0..15.
        String p = "00C80";
        if (microsecond < 0 || microsecond >= 16) {
            p = "00C8";
        }
        p += Integer.toHexString(microsecond);

        Command2 command = new Command2(0x17, 0x90, 10, ByteUtils.hexStringToByteArray(p));
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(10);
        return response;
    }

    private Response sendBuzzerTimeCmd(PosChannel pos, int microsecond) {
        // The duration is left-padded to eight hex digits, giving four big-endian bytes. For
        // example, 500 gives "000001f4". The device timeout is the duration plus 10.
        String p = Integer.toHexString(microsecond);
        int len = p.length();
        for (int i = 0; i < 8 - len; i++) {
            p = "0" + p;
        }

        Command2 command = new Command2(0x17, 0xc0, microsecond + 10, ByteUtils.hexStringToByteArray(p));
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(10);
        return response;
    }

    private Response sendBuzzerStatusCmd(PosChannel pos, int microsecond) {
        // The status value becomes one hex byte, padded to two digits for values below 16. For
        // example, 1 gives "01".
        String p = Integer.toHexString(microsecond);
        if (p.length() == 1) {
            p = "0" + p;
        }

        Command2 command = new Command2(0x23, 0x10, microsecond + 10, ByteUtils.hexStringToByteArray(p));
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(10);
        return response;
    }

    private Response sendCardExistCmd(PosChannel pos, int delay) {
        // The same delay is used both as the command timeout and as the local wait for the reply.
        Command2 command = new Command2(0x17, 0x70, delay);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(delay);
        return response;
    }

    private Response sendPosIdCmd(PosChannel pos, int delay) {
        // Command 0x10/0x00 carries no payload; both getPosId and queryPosId read its reply.
        Command2 command = new Command2(0x10, 0x00, delay);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(delay);
        return response;
    }

    /**
     * @param pos
     * @param type
     * @param data
     * @description: PosChannel Transaction Cmd totality
     */
    protected void handleTransactionResult(PosChannel pos, QPOSService.DoTransactionType type, int data) {
        // Relies on sendTransactionCmd having already stored allTradeLogNum or oneTradeLogData
        // from this same reply, so that sender must run first.
        Response response = sendTransactionCmd(pos, type, data);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            if (response.getResultCode() == 0) {
                if (type == QPOSService.DoTransactionType.GetAll) {
                    qposService.onQposDoGetTradeLogNum(this.allTradeLogNum);
                } else if (type == QPOSService.DoTransactionType.GetOne) {
                    // The stored type byte picks the parser: "00" goes to the magnetic stripe
                    // handler, "99" to EMV TLV parsing from byte 1 onwards, "03" or "05" to the
                    // offline NFC handler. Any other value reports a null log, and an empty value
                    // reports nothing.
                    if (oneTradeLogData != null && oneTradeLogData.length() > 0) {
                        Log2.info("=====2222" + oneTradeLogData);
                        Log2.debug("---------------dataOne go0");
                        if (oneTradeLogData.equals("00")) {
                            Log2.debug("---------------dataOne 00" + ByteUtils.byteArray2Hex(response.getAllBytes()));
                            QPOSService.DoTradeResult doTra = QPOSService.DoTradeResult.MCR;
                            TradeHandler doTrade = new TradeHandler(qposService);
                            doTrade.handleTradeResult(doTra, response);
                        } else if (oneTradeLogData.equals("99")) {
                            Log2.debug("---------------dataOne 99");
                            EmvAppHandler doEmvApp = new EmvAppHandler(qposService);
                            doEmvApp.parseEmvData(response.readBytes(1, response.length()));
                            Hashtable<String, String> returnTlvTagValues = doEmvApp.getTlvTagValues(response.readBytes(1, response.length()));
                            String icc = returnTlvTagValues.get("iccData");
                            Log2.info("icc===" + icc);
                            // For EMV records the order id is the tagC value from the parsed TLV
                            // table.
                            String orderId = returnTlvTagValues.get("tagC");
                            qposService.onQposDoGetTradeLog(icc, orderId);
                        } else if (oneTradeLogData.equals("03") || oneTradeLogData.equals("05")) {
                            String usstr = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
                            Log2.info("usstr++++" + usstr);
                            QPOSService.DoTradeResult doTra = QPOSService.DoTradeResult.NFC_OFFLINE;
                            TradeHandler doTrade = new TradeHandler(qposService);
                            doTrade.handleTradeResult(doTra, response);
                        } else {
                            qposService.onQposDoGetTradeLog(null, null);
                        }
                    }
                } else if (type == QPOSService.DoTransactionType.ClearOne) {
                    // The three clear operations all report plain success once the result code is
                    // zero.
                    qposService.onQposDoTradeLog(true);
                } else if (type == QPOSService.DoTransactionType.ClearLast) {
                    qposService.onQposDoTradeLog(true);
                } else if (type == QPOSService.DoTransactionType.Clear) {
                    qposService.onQposDoTradeLog(true);
                }
            } else {
                // Any nonzero result code, for every type including the get operations, is
                // reported as a failed log operation.
                qposService.onQposDoTradeLog(false);
            }
        }
    }

    protected void handleTransactionResultByBatch(PosChannel pos, QPOSService.DoTransactionType type, String data) {
        // The batch id is turned from ASCII into hex before it is sent, and that hex form is later
        // passed on as the order id.
        String data0 = ByteUtils.asciiToHex(data);
        Response response = sendTransactionCmdByBatch(pos, type, data0);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            if (response.getResultCode() == 0) {
                if (type == QPOSService.DoTransactionType.ClearOneByBatchID) {
                    qposService.onQposDoTradeLog(true);
                } else if (type == QPOSService.DoTransactionType.GetOneByBatchID) {
                    if (oneTradeLogData != null && oneTradeLogData.length() > 0) {
                        Log2.info("=====2222" + oneTradeLogData);
                        Log2.debug("---------------dataOne go0");
                        if (oneTradeLogData.equals("00")) {
                            QPOSService.DoTradeResult doTra = QPOSService.DoTradeResult.MCR;
                            TradeHandler doTrade = new TradeHandler(qposService);
                            doTrade.handleTradeResult(doTra, response);
                        } else if (oneTradeLogData.equals("99")) {
                            Log2.debug("---------------dataOne 99");
                            EmvAppHandler doEmvApp = new EmvAppHandler(qposService);
                            doEmvApp.parseEmvData(response.readBytes(1, response.length()));
                            Hashtable<String, String> returnTlvTagValues = doEmvApp.getTlvTagValues(response.readBytes(1, response.length()));
                            String icc = returnTlvTagValues.get("iccData");
                            Log2.info("icc===" + icc);
                            qposService.onQposDoGetTradeLog(icc, data0);
                        } else if (oneTradeLogData.equals("03") || oneTradeLogData.equals("05")) {
                            String usstr = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
                            Log2.info("usstr++++" + usstr);
                            QPOSService.DoTradeResult doTra = QPOSService.DoTradeResult.NFC_OFFLINE;
                            TradeHandler doTrade = new TradeHandler(qposService);
                            doTrade.handleTradeResult(doTra, response);
                        } else {
                            qposService.onQposDoGetTradeLog(null, null);
                        }
                    }
                }
            } else {
                qposService.onQposDoTradeLog(false);
            }
        }
    }

    /**
     * @param pos
     * @param type
     * @param data
     * @description: send pos tradeCmd
     */
    private Response sendTransactionCmd(PosChannel pos, QPOSService.DoTransactionType type, int data) {
        // Builds the sub-command for command 0x17/0xB0: "00" clears all, "01" counts, "04" clears
        // the last. GetOne and ClearOne use "02" or "03" followed by the record index as four
        // bytes.
        String data1 = "";
        switch (type) {
            case Clear:
                data1 = "00";
                type = QPOSService.DoTransactionType.Clear;
                break;
            case GetAll:
                data1 = "01";
                break;
            case GetOne:
                // The index is padded to eight hex digits for values 0..255. For example, 5 gives
                // "0200000005" and 20 gives "0200000014". A negative index leaves the payload
                // empty.
                if (data >= 0 && data < 16) {
                    data1 = "020000000" + Integer.toHexString(data);
                } else if (data >= 16) {
                    data1 = "02000000" + Integer.toHexString(data);
                }
                this.time = data;
                type = QPOSService.DoTransactionType.GetOne;
                Log2.info("p: " + data1);
                break;
            case ClearOne:
                if (data >= 0 && data < 16) {
                    data1 = "030000000" + Integer.toHexString(data);
                } else if (data >= 16) {
                    data1 = "03000000" + Integer.toHexString(data);
                }
                this.time = data;
                type = QPOSService.DoTransactionType.ClearOne;
                break;
            case ClearLast:
                data1 = "04";
                type = QPOSService.DoTransactionType.ClearLast;
                break;
            default:
                break;
        }


        Command2 command = new Command2(0x17, 0xb0, 10, ByteUtils.hexStringToByteArray(data1));
        pos.sendCommand(command);
        // Waits up to 30 for the reply, and checks it here before the caller checks it again.
        Response response = pos.receiveCommandResult(30);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (!cardNumberReceived) {
            // A reply that fails the check is turned into null before it is returned.
            response = null;
        } else {
            Log2.trace("DoTransactionType end");
            if (type == QPOSService.DoTransactionType.GetAll) {
                // The count is the hex of the byte before the last in the full frame. For example,
                // a frame ending "…0A1B" gives "0A".
                this.allTradeLogNum = ByteUtils.byteArray2Hex(response.getAllBytes());
                int len = this.allTradeLogNum.length();
                this.allTradeLogNum = this.allTradeLogNum.substring(len - 4, len - 2);
            } else if (type == QPOSService.DoTransactionType.GetOne) {
                this.oneTradeLogData = ByteUtils.byteArray2Hex(response.getAllBytes());
                // Hex characters 20..21 are the byte at offset 10 of the full frame; the handler
                // uses it as the record type.
                this.oneTradeLogData = this.oneTradeLogData.substring(20, 22);
                Log2.info("dataOne: " + this.oneTradeLogData);
            }
        }
        return response;
    }

    private Response sendTransactionCmdByBatch(PosChannel pos, QPOSService.DoTransactionType type, String data) {
        // The id length in bytes, in hex, padded to an even digit count. For example, batch id
        // "B1" arrives as "4231", which gives "02" and the payload "06024231" for GetOneByBatchID.
        String data2 = Integer.toHexString(data.length() / 2);
        if (data2.length() % 2 == 1) {
            data2 = "0" + data2;
        }
        String data1 = "";
        switch (type) {
            case ClearOneByBatchID:
                data1 = "05" + data2 + data;
                break;
            case GetOneByBatchID:
                data1 = "06" + data2 + data;
                break;
            // Types other than the two batch operations leave the payload empty.
            default:
                break;
        }

        Command2 command = new Command2(0x17, 0xb0, 10, ByteUtils.hexStringToByteArray(data1));
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(30);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (!cardNumberReceived) {
            response = null;
        } else {
            Log2.trace("DoTransactionType end");
            // For GetOneByBatchID the type byte is taken from offset 10 of the full frame, the
            // same as for GetOne.
            if (type == QPOSService.DoTransactionType.GetOneByBatchID) {
                this.oneTradeLogData = ByteUtils.byteArray2Hex(response.getAllBytes());
                this.oneTradeLogData = this.oneTradeLogData.substring(20, 22);
                Log2.info("dataOne: " + this.oneTradeLogData);
            }
        }
        return response;
    }

    private Response sendEncryptCmd(PosChannel pos, String data, String keyType, String keyIndex, int timeout) {
        // data length in bytes as 4 hex digits
        int len = data.length() / 2;
        String datalen;
        if (len >= 0 && len < 16) {
            datalen = "000" + Integer.toHexString(len);
        } else if (len >= 16 && len < 256) {
            datalen = "00" + Integer.toHexString(len);
        } else if (len >= 256 && len < 4096) {
            datalen = "0" + Integer.toHexString(len);
        } else {
            datalen = Integer.toHexString(len);
        }
        // The payload is two zero bytes, then the key type and key index as given in hex, then the
        // length, then the data.
        data = "0000" + keyType + keyIndex + datalen + data;
        Log2.debug("++++++++=data:" + data);
        Command2 command = new Command2(0x11, 0x21, timeout, ByteUtils.hexStringToByteArray(data));
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(timeout);
        return response;
    }

    private Response sendDataCmd(PosChannel pos, String data, int timeout) {
        int len = data.length() / 2;
        Command2 command;
        Response response;
        if (len >= 0 && len < 17) {
            String datalen = "000" + len;
        }
        command = new Command2(0x11, 0x21, timeout, ByteUtils.hexStringToByteArray(data));
        pos.sendCommand(command);
        response = pos.receiveCommandResult(timeout);
        return response;
    }

    protected void encryptData(PosChannel pos, String data, String keyType, String keyIndex, int timeout) {
        Response response = sendEncryptCmd(pos, data, keyType, keyIndex, timeout);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            // The reply is stored before the result code is checked, but only a zero code hands it
            // to the callback.
            this.encryptedData = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            if (response.getResultCode() == 0) {
                qposService.onEncryptData(this.encryptedData);
            } else {
                qposService.onEncryptData(null);
            }
        }
    }


    private Response sendAddKeyCmd(PosChannel pos, String data) {

        // Command 0x11/0x41 with the payload given as hex, and a 30 second device timeout and
        // wait.
        Command2 command = new Command2(0x11, 0x41, 30, ByteUtils.hexStringToByteArray(data));
        pos.sendCommand(command);

        Response response = pos.receiveCommandResult(30);
        return response;

    }

    protected void addKey(PosChannel pos, String data) {

        // The key payload is passed through unchanged as hex; the outcome is reported only when
        // the reply passes the check.
        Response response = sendAddKeyCmd(pos, data);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            if (response.getResultCode() == 0) {
                qposService.onAddKey(true);
            } else {
                qposService.onAddKey(false);
            }
        }
    }

    private Response sendQueryKeyCmd(PosChannel pos) {

        // Command 0x11/0x30 with no payload; getDeviceInfo parses its reply.
        Command2 command = new Command2(0x11, 0x30, 5);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(5);
        return response;
    }


    private Response sendPinDataCmd(PosChannel pos, String data) {
        Command2 command;

        if (data != null && !"".equals(data)) {
            int dataLen = data.length();
            ByteUtils.byteArray2Hex(data.getBytes());
        }
        // The data must be a hex string; it goes out as command 0x30/0x60 with a 60 second timeout
        // and wait.
        byte[] d0 = ByteUtils.hexStringToByteArray(data);

        command = new Command2(0x30, 0x60, 60, d0);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(60);
        return response;
    }

    private Response sendPinCmd(PosChannel pos, String data) {
        Command2 command = null;
        String data2 = data;
        // The same 0x30/0x60 command as sendPinDataCmd, with a 30 second timeout.
        command = new Command2(0x30, 0x60, 30, ByteUtils.hexStringToByteArray(data2));
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(30);
        return response;
    }

    protected void setSleepModeTime(PosChannel pos, int time) {
        // Success means the reply passed the check and the result code is zero; a failed check
        // fires no callback.
        Response response = sendSleepModeCmd(pos, time);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            boolean flag;
            if (response.getResultCode() == 0) {
                flag = true;
            } else {
                flag = false;
            }
            qposService.onSetSleepModeTime(flag);
        }
    }

    protected void getSleepModeTime(PosChannel pos) {

        // Command 0x22/0x80 with device timeout 10, while the local wait is 5.
        Command2 command = new Command2(0x22, 0x80, 10);
        pos.sendCommand(command);

        Response response = pos.receiveCommandResult(5);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            String time = null;
            if (response.getResultCode() == 0) {
                // Only the first four reply bytes are returned, as hex; a nonzero result code
                // reports null.
                time = ByteUtils.byteArray2Hex(response.readBytes(0, 4));
            }
            qposService.onGetSleepModeTime(time);

        }
    }

    protected void getShutDownTime(PosChannel pos) {

        Command2 command = new Command2(0x20, 0xE0, 10);
        pos.sendCommand(command);

        Response response = pos.receiveCommandResult(10);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            String time = null;
            if (response.getResultCode() == 0) {
                Log2.info("timer:++++" + ByteUtils.byteArray2Hex(response.getAllBytes()));
                // The whole reply body is returned as hex, with no conversion to a number.
                time = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            }
            qposService.onGetShutDownTime(time);
        }
    }

    /**
     * @param pos
     * @param time
     * @description: send sleep mode time
     */
    private Response sendSleepModeCmd(PosChannel pos, int time) {
        // The bytes from ByteUtils.intToByteArray are right-aligned into a four-byte field when
        // there are fewer than four. Exactly four are used as they are; more than four keep only
        // the first four.
        String d0 = Integer.toHexString(time);
        byte[] d1 = new byte[4];
        byte[] arrs = ByteUtils.intToByteArray(time);
        if (arrs.length <= 4) {
            switch (arrs.length) {
                case 1:
                    d1[0] = 0;
                    d1[1] = 0;
                    d1[2] = 0;
                    d1[3] = arrs[0];
                    break;
                case 2:
                    d1[0] = 0;
                    d1[1] = 0;
                    d1[2] = arrs[0];
                    d1[3] = arrs[1];
                    break;
                case 3:
                    d1[0] = 0;
                    d1[1] = arrs[0];
                    d1[2] = arrs[1];
                    d1[3] = arrs[2];
                    break;
                case 4:
                    d1 = arrs;
                    break;
            }
        } else {
            d1[0] = arrs[0];
            d1[1] = arrs[1];
            d1[2] = arrs[2];
            d1[3] = arrs[3];
        }
        // Command 0x22/0x70 with the four-byte time and a 5 second timeout.
        Command2 command = new Command2(0x22, 0x70, 5, d1);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(5);
        return response;
    }

    private Response sendShutDownCmd(PosChannel pos, int time) {
        String d0 = Integer.toHexString(time);
        byte[] d1 = new byte[4];
        byte[] arrs = ByteUtils.intToByteArray(time);
        if (arrs.length <= 4) {
            switch (arrs.length) {
                case 1:
                    d1[0] = 0;
                    d1[1] = 0;
                    d1[2] = 0;
                    d1[3] = arrs[0];
                    break;
                case 2:
                    d1[0] = 0;
                    d1[1] = 0;
                    d1[2] = arrs[0];
                    d1[3] = arrs[1];
                    break;
                case 3:
                    d1[0] = 0;
                    d1[1] = arrs[0];
                    d1[2] = arrs[1];
                    d1[3] = arrs[2];
                    break;
                case 4:
                    d1 = arrs;
                    break;
            }
        } else {
            d1[0] = arrs[0];
            d1[1] = arrs[1];
            d1[2] = arrs[2];
            d1[3] = arrs[3];
        }
        // Same four-byte layout as the sleep mode time, sent as command 0x22/0x90.
        Command2 command = new Command2(0x22, 0x90, 10, d1);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(5);
        return response;
    }

    private Response sendSleepTimeCmd(PosChannel pos, int timeout) {
        // Packs the value into two bytes. When intToByteArray returns one byte it goes in the low
        // position; otherwise its first two bytes are used.
        byte[] d1 = new byte[2];
        byte[] tmp = ByteUtils.intToByteArray(timeout);
        if (tmp.length > 1) {
            d1[0] = tmp[0];
            d1[1] = tmp[1];
        } else {
            d1[0] = 0;
            d1[1] = tmp[0];
        }
        Command2 command = new Command2(0x20, 0xD0, 5, d1);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(5);
        return response;
    }

    protected void setManagementRsaKey(PosChannel pos, String data) {
        // The RSA key data goes out through the same command as the management key. The reply is
        // only logged, and no callback is fired.
        Response response = sendPinDataCmd(pos, data);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            int len = response.length();
            String uc = ByteUtils.byteArray2Hex(response.readBytes(0, len));
            Log2.info("doSetManagementRsaPublicKey: " + uc + len);
        }
    }


    public void getKeyCheckValue(PosChannel pos, int kcvindex, QPOSService.CHECKVALUE_KEYTYPE mCheckvalue_keytype, int timeout, int checkValue_len) {
        Response response = sendKeyCheckValueCmd(pos, kcvindex, mCheckvalue_keytype, timeout, checkValue_len);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            List<String> datas = new ArrayList<String>();
            int len = response.length();
            String uc = ByteUtils.byteArray2Hex(response.readBytes(0, len));
            // The expected size of one check value in hex digits; for example, checkValue_len 4
            // gives 8.
            int datalen = checkValue_len * 2;
            // For the all-types request the reply is cut into chunks of that size. When exactly 60
            // hex digits remain, the chunk size switches to 20, so the tail is split into three
            // values.
            if (mCheckvalue_keytype == QPOSService.CHECKVALUE_KEYTYPE.DUKPT_MKSK_ALLTYPE) {
                for (int i = 0; i < uc.length(); i += datalen) {
                    if ((uc.length() - i) == 60) {//check value 为10字节
                        datalen = 20;
                    }
                    String data = uc.substring(i, i + datalen);
                    datas.add(data);
                }
            } else {
                // For a single key type the whole reply is one list entry.
                datas.add(uc);
            }
            qposService.onGetKeyCheckValue(datas);
        }
    }

    private Response sendKeyCheckValueCmd(PosChannel pos, int kcvindex, QPOSService.CHECKVALUE_KEYTYPE mCheckvalue_keytype, int timeout, int checkValue_len) {
        int datalen = 0;
        byte[] data = new byte[512];
        // The payload is 00 00, then the key index, then the key type ordinal or 0xFF for all
        // types, then the check value length: five bytes in total.
        data[datalen++] = 0x00;
        data[datalen++] = 0x00;
        data[datalen++] = (byte) kcvindex;
        if (mCheckvalue_keytype == QPOSService.CHECKVALUE_KEYTYPE.DUKPT_MKSK_ALLTYPE)
            data[datalen++] = (byte) -1;
        else
            data[datalen++] = (byte) mCheckvalue_keytype.ordinal();

        data[datalen++] = (byte) checkValue_len;

        byte[] datatest = new byte[datalen];
        System.arraycopy(data, 0, datatest, 0, datalen);
        Command2 command = new Command2(0x23, 0x20, timeout, datatest);
        pos.sendCommand(command);
        // The given timeout goes to the device, while the local wait is always 5.
        Response response = pos.receiveCommandResult(5);
        return response;
    }

    /**
     * 查询设备公钥
     *
     * @param pos
     * @param timeout
     */
    public void getDevicePubKey(PosChannel pos, int timeout) {
        // The reply body is passed on as hex with no parsing.
        Response response = sendDevicePubKeyCmd(pos, timeout);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            String datas = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            qposService.onGetDevicePubKey(datas);
        }
    }

    private Response sendDevicePubKeyCmd(PosChannel pos, int timeout) {
        int datalen = 0;
        byte[] data = new byte[512];
        // Fixed two-byte payload 01 08 for command 0x21/0xA0.
        data[datalen++] = 0x01;
        data[datalen++] = 0x08;
        byte[] dataTest = new byte[datalen];
        System.arraycopy(data, 0, dataTest, 0, datalen);
        Command2 command = new Command2(0x21, 0xA0, timeout, dataTest);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(5);
        return response;
    }

    /**
     * Reads field data from the device.
     *
     * @param pos
     * @param fieldAddr 4-byte field address as hex
     * @param dataLen   data length as hex
     * @param timeout
     * @return the data as hex, or null on failure
     */
    public String getFieldData(PosChannel pos, String fieldAddr, String dataLen, int timeout) {
        // The payload is the first four bytes of the address, then the length as four big-endian
        // bytes. The address must decode to at least four bytes.
        int datalen = 0;
        byte[] data = new byte[512];
        byte[] tagData = ByteUtils.hexStringToByteArray(fieldAddr);
        for (int i = 0; i < 4; i++) {
            data[datalen++] = tagData[i];
        }
        // A length longer than eight hex digits is replaced by "0400". Shorter ones are
        // left-padded, so "80" becomes "00000080".
        if (dataLen.length() > 8)
            dataLen = "0400";
        int cou = 8 - dataLen.length();
        for (int i = 0; i < cou; i++) {
            dataLen = "0" + dataLen;
        }
        byte[] timeData = ByteUtils.hexStringToByteArray(dataLen);
        for (int i = 0; i < 4; i++) {
            data[datalen++] = timeData[i];
        }
        byte[] dataTest = new byte[datalen];
        System.arraycopy(data, 0, dataTest, 0, datalen);
        Command2 command = new Command2(0x41, 0xb0, timeout, dataTest);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(5);
        boolean cardNumberReceived = qposService.checkResponse(response);
        // Returns null when the reply fails the check; otherwise the body as hex, whatever the
        // result code.
        if (!cardNumberReceived) {
            return null;
        } else {
            String resultData = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            return resultData;
        }
    }

    /**
     * 设置蓝牙配对密码
     *
     * @param pos
     * @param pinCode
     */
    public void setBlePinCode(PosChannel pos, String pinCode, int timeout) {
        // An empty or null PIN is rejected locally and reported as false without any command being
        // sent.
        if (TextUtils.isEmpty(pinCode)) {
            qposService.onSetPosBlePinCode(false);
            return;
        }
        Response response = sendBlePinCmd(pos, pinCode, timeout);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            if (response.getResultCode() == 0) {
                qposService.onSetPosBlePinCode(true);
            } else {
                qposService.onSetPosBlePinCode(false);
            }
        }
    }


    /**
     * The payload is 00 00, a fixed three-byte marker, 02, the PIN length, then the PIN characters
     * one byte each.
     */
    private Response sendBlePinCmd(PosChannel pos, String pinCode, int timeout) {
        int len = 0;
        byte[] buffer = new byte[512];
        buffer[len++] = 0x00;
        buffer[len++] = 0x00;
        buffer[len++] = 0x54;//'T'
        buffer[len++] = 0x53;//S
        buffer[len++] = 0x42;//B
        buffer[len++] = 0x02;
        buffer[len++] = (byte) pinCode.length();
        // only ASCII characters are accepted
        for (int i = 0; i < pinCode.length(); i++) {
            // Any character above 0x7F makes the method return null without sending anything, and
            // that null goes to the reply check.
            int value = pinCode.charAt(i);
            if (value > 0x7f || value < 0x00) {
                return null;
            }
            buffer[len++] = (byte) value;
        }

        byte[] byteTest = new byte[len];
        System.arraycopy(buffer, 0, byteTest, 0, len);
        Command2 command = new Command2(0x21, 0x50, timeout, byteTest);
        pos.sendCommand(command);
        // The caller's timeout goes to the device, while the local wait is fixed at 10.
        Response response = pos.receiveCommandResult(10);
        return response;
    }

    /**
     * 设备签名
     */
    public void signData(PosChannel pos, String makeSignatureData) {
        // The text is turned into bytes with the platform default charset and sent raw as command
        // 0x18/0x10.
        byte[] dataToBeSigned = makeSignatureData.getBytes();
        Command2 commandSign = new Command2(0x18, 0x10, 15, dataToBeSigned);
        pos.sendCommand(commandSign);
        Response response = pos.receiveCommandResult(10);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            if (response.getResultCode() == 0) {
                byte[] sign = response.readBytes(0, response.length());
                // The signature bytes are turned back into a String with the default charset.
                qposService.onReturnSignature(true, new String(sign));
            } else {
                qposService.onReturnSignature(false, null);
            }
        }
    }

    private Response sendMppeslMessage(PosChannel pos, byte[] message) {
        Response response = null;
        // The message bytes are sent unchanged as command 0xFF/0x01.
        Command2 command = new Command2(0xff, 0x01, 5, message);
        Log2.info("doMPPESLMessage" + ByteUtils.byteArray2Hex(command.getBytes()));
        pos.sendCommand(command);
        response = pos.receiveCommandResult(5);
        return response;
    }

    protected void handleMppeslMessage(PosChannel pos, byte[] message) {
        Response response = sendMppeslMessage(pos, message);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            // Both the result code and the body are passed on even when the code is nonzero, so
            // the callback must check the code itself.
            qposService.onMPPESLMessageResult(response.getResultCode(), response.readBytes(0, response.length()));
        }
    }

    public void convertEncryptedBlockFormat(PosChannel pos, int cipher_index, String clear_Pin) {
        int datalen = 0;
        byte[] data = new byte[512];
        // The payload starts with the cipher index, then each segment led by a one-byte length.
        // For example, "0102//ab//0304" becomes 02 01 02, 02 'a' 'b', 02 03 04. A single segment
        // counts as both first and last and is read as hex.
        data[datalen++] = (byte) cipher_index;
        // first and last parts are hex, the parts in between are sent as text
        String[] strEncText = clear_Pin.split("//");
        for (int i = 0; i < strEncText.length; i++) {
            byte[] encText = null;
            if (i == 0 || i == strEncText.length - 1)
                encText = ByteUtils.hexStringToByteArray(strEncText[i]);
            else
                encText = strEncText[i].getBytes();
            data[datalen++] = (byte) encText.length;
            System.arraycopy(encText, 0, data, datalen, encText.length);
            datalen += encText.length;
        }
        byte[] dataTest = new byte[datalen];
        System.arraycopy(data, 0, dataTest, 0, datalen);
        Command2 command = new Command2(0x10, 0x80, 5, dataTest);
        pos.sendCommand(command);
        Response response = pos.receiveCommandResult(5);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            // Only a zero result code produces a callback; any other result is dropped silently.
            if (response.getResultCode() == 0) {
                qposService.onReturnConverEncryptedBlockFormat(ByteUtils.byteArray2Hex(response.readBytes(0, response.length())));
            }
        }
    }

    /**
     * Same probe and status rules as isCardExist, but the result goes to the callback used during
     * online processing.
     */
    protected boolean isCardExistOnline(PosChannel pos, int delay) {
        boolean isCardExist = false;

        Response response = sendCardExistCmd(pos, delay);
        boolean cardNumberReceived = qposService.checkResponse(response);
        if (cardNumberReceived) {
            String status = ByteUtils.byteArray2Hex(response.readBytes(0, response.length()));
            if (status.equals("00")) {
                isCardExist = false;
                qposService.onQposIsCardExistInOnlineProcess(isCardExist);
            } else if (status.equals("01")) {
                isCardExist = true;
                qposService.onQposIsCardExistInOnlineProcess(isCardExist);
            }
        }
        return isCardExist;
    }
}
