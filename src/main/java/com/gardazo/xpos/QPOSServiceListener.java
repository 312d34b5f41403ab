/*
 * Declares the callbacks through which QPOSService reports card-reader results to the app, one
 * method per kind of reply. Because every body is empty, a result whose callback the app does not
 * override is dropped without error. Results come in a few shapes: key/value tables, a success
 * flag, hex or text strings, and some mixed forms that pair a flag, code or mode with data.
 */
package com.gardazo.xpos;

import java.util.Hashtable;
import java.util.List;

/**
 * The app's receiver of the card reader's results, handed to QPOSService. Each method has an
 * empty default, so an app implements only those it needs.
 */
public interface QPOSServiceListener {
    default void onQposIdResult(Hashtable<String, String> posId) {}

    default void onQposKsnResult(Hashtable<String, String> ksn) {}

    default void onQposInfoResult(Hashtable<String, String> info) {}

    default void onQposGenerateSessionKeysResult(Hashtable<String, String> keys) {}

    /**
     * Flag callbacks report only success or failure and carry no reason for a failure.
     */
    default void onRsaKeyLoaded(boolean ok) {}

    default void onReturnSetSleepTimeResult(boolean ok) {}

    default void onQposIsCardExist(boolean exist) {}

    default void onQposIsCardExistInOnlineProcess(boolean exist) {}

    default void onSetManagementKey(boolean ok) {}

    default void onSetBuzzerTimeResult(boolean ok) {}

    default void onSetBuzzerStatusResult(boolean ok) {}

    default void onSetBuzzerResult(boolean ok) {}

    default void onQposDoTradeLog(boolean ok) {}

    default void onAddKey(boolean ok) {}

    default void onSetSleepModeTime(boolean ok) {}

    default void onSetPosBlePinCode(boolean ok) {}

    default void onGetBuzzerStatusResult(String status) {}

    default void onQposDoGetTradeLogNum(String num) {}

    default void onEncryptData(String data) {}

    default void onGetSleepModeTime(String time) {}

    default void onGetShutDownTime(String time) {}

    default void onGetDevicePubKey(String key) {}

    default void onReturnConverEncryptedBlockFormat(String block) {}

    /**
     * QPOSService's method of the same name is called by TradeHandler with the record as hex and a
     * null order id.
     */
    default void onQposDoGetTradeLog(String data, String orderId) {}

    default void onGetKeyCheckValue(List<String> values) {}

    default void onReturnSignature(boolean ok, String signature) {}

    /**
     * The only callback that gets raw bytes rather than a string.
     */
    default void onMPPESLMessageResult(int result, byte[] data) {}

    default void onGetPosComm(int mode, String text, String posId) {}

    default void onNeedPermissionDevice() {}
}
