/*
 * Drives a fingerprint module through DeviceAPI native calls. init and free switch power, a set of
 * synchronized getters and setters read the version, serial, security level and key, and the start
 * methods launch one worker thread for an enroll, identify, capture or template-verify operation.
 * The static runing flag allows one operation at a time; a start made while it is set only reports
 * status 202 ("Fingerprint module busy"). Each worker starts a MessagePollThread that forwards
 * device status changes and, when timeOut is above zero, a TimeOutThread that stops the device. It
 * then posts its final result and clears runing, and the handler turns every posted Message into a
 * call on the callback registered for that operation.
 */
package com.rscja.deviceapi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 具有指纹识别功能的设备（Morpho 指纹模块）
 */
public class FingerprintWithMorpho extends Device {
    private final static String TAG = "DeviceAPI_Fingerprint";
    private static boolean isDebug = StringUtility.isDebug;
    /**
     * Static, so it is shared by every caller of the singleton. Each start method checks it first;
     * each worker thread clears it as its last step, and the poll and timeout threads stop looping
     * once it is false.
     */
    private static boolean runing = false;
    private static FingerprintWithMorpho single;
    protected DeviceConfiguration config;
    /**
     * Sequence value passed to the native calls. Workers set it to 256 and then call getCount,
     * which wraps it, so every operation here sends 0.
     */
    private char mCount = 0;
    private PtCaptureCallBack ptCaptureCallBack = null; // 采集监听器对象
    private TemplateVerifyCallBack templateVerifyCallBack = null; // 模板验证监听器对象
    private EnrollCallBack enrollCallBack = null; // 注册监听器对象
    private IdentificationCallBack identificationCallBack = null; // 识别监听器对象
    // 消息类型 (Message.what)
    private final int iGRAB = 1;
    private final int iENROLLL = 2; // 注册
    private final int iPTCAPTURE = 3; // 采集
    private final int iIDENTIFICATION = 4; // 识别
    private final int iTEMPLATEVERIFY = 5; // 模板验证
    /**
     * These RESULT_STATUS values travel as msg.arg2 in completion messages and reach the callbacks
     * as their status argument.
     */
    private int RESULT_STATUS_SUCCESS = (int) 0;
    private int RESULT_STATUS_CANCEL = -2;
    private int RESULT_STATUS_FAILURE = -1;
    private int RESULT_STATUS_NO_MATCH = -3;//识别后没有匹配到
    /**
     * RESULT_* values go in msg.arg1 and tell the handler whether msg.obj carries a status code
     * (RESULT_MSG) or a final result (RESULT_COMPLETE).
     */
    private final int RESULT_DATA = 1;
    private final int RESULT_MSG = 2;
    private final int RESULT_COMPLETE = 3;
    /**
     * Timeout in seconds for each operation; 0 means no TimeOutThread is started. It is changed
     * only through setTimeOut.
     */
    private int timeOut = 0;
    /**
     * Built with no Looper argument, so the Handler binds to the Looper of the thread that
     * constructs the singleton. Every callback method therefore runs on that thread and never on
     * the worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDebug) Log.i(TAG, "handler---->handleMessage");

            // The case labels are the literal values of iGRAB through iTEMPLATEVERIFY. A new
            // operation type needs a branch here as well as in onComplete and isCallBackNULL.
            switch (msg.what) {
                default:
                    break;
                case 1:
                    break;
                case 2: {
                    //注册指纹的回调
                    if (enrollCallBack != null) {
                        switch (msg.arg1) {
                            case RESULT_DATA:
                                break;
                            case RESULT_MSG: {
                                int iMessage = 0;
                                // sendMsg boxes the status as an Integer, so toString followed by
                                // parseInt gets back the original code, which getStatusMsg turns
                                // into text.
                                iMessage = Integer.parseInt(msg.obj.toString());
                                String sMessage = getStatusMsg(iMessage);
                                enrollCallBack.messageInfo(sMessage, iMessage);
                            }
                            break;
                            case RESULT_COMPLETE: {
                                // onComplete stores a Boolean for enrollment, so reading it back
                                // through its string form yields the same value.
                                boolean success = Boolean.parseBoolean(msg.obj.toString());
                                enrollCallBack.onComplete(success, msg.arg2);
                            }
                        }
                    }
                }
                break;
                case 3: {
                    // 指纹抓取的回调
                    if (ptCaptureCallBack != null) {
                        switch (msg.arg1) {
                            case RESULT_DATA:
                                break;
                            case RESULT_MSG: {
                                int iMessage = 0;
                                iMessage = Integer.parseInt(msg.obj.toString());
                                String sMessage = getStatusMsg(iMessage);
                                ptCaptureCallBack.messageInfo(sMessage, iMessage);
                            }
                            break;
                            case RESULT_COMPLETE: {
                                // Success is decided here by whether the payload is null, not by
                                // the flag passed to onComplete, because onComplete stores only
                                // the data for this type.
                                byte[] data = (byte[]) msg.obj;
                                if (data == null) {
                                    ptCaptureCallBack.onComplete(false, null, msg.arg2);
                                } else {
                                    ptCaptureCallBack.onComplete(true, data, msg.arg2);
                                }
                            }
                        }
                    }
                }
                break;
                case 4: {
                    // 指纹识别的回调
                    if (isDebug) Log.i(TAG, "iIDENTIFICATION");
                    // Unlike the other branches, this one returns from handleMessage when no
                    // callback is set. It changes nothing, since this branch is the last step
                    // either way.
                    if (identificationCallBack == null) {
                        if (isDebug) Log.i(TAG, "identificationCallBack==null");
                        return;
                    } else {
                        if (isDebug) Log.i(TAG, "identificationCallBack2222 msg.arg1=" + msg.arg1);
                    }
                    switch (msg.arg1) {
                        case RESULT_DATA:
                            break;
                        case RESULT_MSG:
                            if (isDebug) Log.i(TAG, "发送消息");
                            int iMessage = 0;
                            iMessage = Integer.parseInt(msg.obj.toString());
                            String sMessage = getStatusMsg(iMessage);
                            identificationCallBack.messageInfo(sMessage, iMessage);
                            if (isDebug) Log.i(TAG, "发送消息完成");
                            break;
                        case RESULT_COMPLETE: {
                            String[] datas = (String[]) msg.obj;
                            if (datas != null) {
                                // datas[0] is the identifier text parsed from the module reply; it
                                // must be a decimal number, or parseInt throws on the handler
                                // thread.
                                identificationCallBack.onComplete(true, Integer.parseInt(datas[0]), datas[1], msg.arg2);
                            } else {
                                identificationCallBack.onComplete(false, -1, "", msg.arg2);
                            }
                        }
                    }
                }
                break;
                case 5: {
                    //模板验证的回调
                    if (templateVerifyCallBack != null) {
                        switch (msg.arg1) {
                            case RESULT_DATA:
                                break;
                            case RESULT_MSG: {
                                int iMessage = 0;
                                iMessage = Integer.parseInt(msg.obj.toString());
                                String sMessage = getStatusMsg(iMessage);
                                templateVerifyCallBack.messageInfo(sMessage, iMessage);
                            }
                            break;
                            case RESULT_COMPLETE: {
                                boolean success = Boolean.parseBoolean(msg.obj.toString());
                                templateVerifyCallBack.onComplete(success, msg.arg2);
                            }
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * Throws ConfigurationException if the fingerprint device configuration cannot be built.
     * Construction also creates the handler, which fixes the callback thread.
     */
    protected FingerprintWithMorpho() throws ConfigurationException {
        config = DeviceConfiguration.builderFingerprintConfiguration();
    }

    private byte[] MorphoVerifyPKComp(char l_ucCount, byte[] m_template, int m_templateLen) {
        return getDeviceAPI().MorphoVerifyPKComp(l_ucCount, m_template, m_templateLen);
    }

    /**
     * mCount is a char, so it can go past 0xFF; any value above 255 wraps to 0. Example: a worker
     * sets 256, the increment gives 257, and the method returns 0.
     */
    private synchronized char getCount() {
        mCount++;
        if (mCount > 0xFF) mCount = 0;
        return mCount;
    }

    /**
     * Double-checked creation inside an already synchronized static method. Only the first call
     * constructs the instance, and that call also decides the handler's thread.
     */
    public synchronized static FingerprintWithMorpho getInstance() throws ConfigurationException {
        if (single == null) {
            synchronized (FingerprintWithMorpho.class) {
                if (single == null) {
                    single = new FingerprintWithMorpho();
                }
            }
        }
        return single;
    }

    /**
     * Covers only types 2 to 4. For type 5 (template verify) it returns false, and the handler's
     * own null check decides whether anything is delivered.
     */
    private boolean isCallBackNULL(int what) {
        boolean isEmpty = false;
        //2:iENROLLL
        //3:iPTCAPTURE
        //4:iIDENTIFICATION
        if (what == 2 && enrollCallBack == null) {
            isEmpty = true;
            if (isDebug) Log.i(TAG, "what==iENROLLL && enrollCallBack==null");
        } else if (what == 3 && ptCaptureCallBack == null) {
            isEmpty = true;
            if (isDebug) Log.i(TAG, "what==iPTCAPTURE && ptCaptureCallBack==null");
        } else if (what == 4 && identificationCallBack == null) {
            isEmpty = true;
            if (isDebug) Log.i(TAG, "what==iIDENTIFICATION && identificationCallBack==null");
        }
        return isEmpty;
    }

    private boolean morphoCancel() {
        // The native call returns 0 on success; any other value is reported as false.
        return getDeviceAPI().MorphoCancel() == 0 ? true : false;
    }

    private byte[] morphoCapture(char l_ucCount, char option) {
        return getDeviceAPI().MorphoCapture(l_ucCount, option);
    }

    private byte[] morphoCapturePKComp(char l_ucCount, char l_fast) {
        return getDeviceAPI().MorphoCapturePKComp(l_ucCount, l_fast);
    }

    /**
     * The native enroll takes both fields as length-prefixed char arrays. For userID 42 and name
     * "Tom", idBuffer is {2,'4','2'} and nameBuffer is {3,'T','o','m'}.
     */
    private int morphoEnroll(int userID, String userName, char mCount, String dir, String savedImgName) {
        int iStatus = 0;
        // Only the decimal text of the ID is sent, not its binary value.
        char[] idChars = ("" + userID).toCharArray();
        char[] nameChars = userName.toCharArray();
        // 首个元素为长度，其后为字符内容
        char[] idBuffer = new char[idChars.length + 1];
        char[] nameBuffer = new char[nameChars.length + 1];
        idBuffer[0] = (char) idChars.length;
        for (int i = 0; i < idChars.length; i++) {
            idBuffer[i + 1] = idChars[i];
        }
        nameBuffer[0] = (char) nameChars.length;
        for (int i = 0; i < nameChars.length; i++) {
            nameBuffer[i + 1] = nameChars[i];
        }
        int ret;
        // An image is saved only when both the directory and the file name are non-empty; mode 1
        // passes the joined path, while mode 0 passes an empty path.
        if (dir != null && dir.length() > 0 && savedImgName != null && savedImgName.length() > 0) {
            ret = getDeviceAPI().MorphoEnroll(mCount, idBuffer, nameBuffer, dir + File.separator + savedImgName, 1);
        } else {
            ret = getDeviceAPI().MorphoEnroll(mCount, idBuffer, nameBuffer, "", 0);
        }
        if (ret == 0) {
            Log.i(TAG, "morphoEnroll() succ");
        } else {
            Log.i(TAG, "morphoEnroll() err:" + ret);
            // A nonzero native code is returned unchanged and passed on to sendMsg; 0 means
            // success.
            iStatus = ret;
        }
        return iStatus;
    }

    private String[] morphoIdentify(char count) {
        if (isDebug) Log.i(TAG, "morphoIdentify() begin");
        byte[] data = getDeviceAPI().MorphoIdentify(count);
        if (isDebug) Log.i(TAG, "morphoIdentify() end");

        // The reply starts with a 4-byte status. A nonzero status yields a one-element array,
        // which callers use to tell failure apart from the two-element success array.
        int result = StringUtility.bytesToInt(Arrays.copyOfRange(data, 0, 4));
        if (result != 0) {
            Log.i(TAG, "morphoIdentify() err:" + result);
            return new String[]{String.valueOf(result)};
        } else {
            // Success layout: byte 4 holds the identifier length n, the identifier is at bytes 5
            // to 4+n, byte 5+n holds the name length m, and the name follows. Example: n=2 puts
            // the identifier at bytes 5 to 6, the name length at byte 7 and the name from byte 8.
            int m_cIdentifierLenght = data[4] & 0xFF;
            byte[] m_cIdentifier = Arrays.copyOfRange(data, 5, 5 + m_cIdentifierLenght);

            int nameLen = data[5 + m_cIdentifierLenght] & 0xFF;
            byte[] nameBytes = Arrays.copyOfRange(data, 6 + m_cIdentifierLenght, 6 + m_cIdentifierLenght + nameLen);

            char[] m_cIdentifierByte = StringUtility.bytesTochars(m_cIdentifier, m_cIdentifier.length);
            char[] nameByte = StringUtility.bytesTochars(nameBytes, nameBytes.length);

            String[] datas = new String[2];
            datas[0] = new String(m_cIdentifierByte);
            datas[1] = new String(nameByte);
            if (isDebug) Log.i(TAG, "morphoIdentify() ok");
            return datas;
        }
    }

    private boolean morphoStop() {
        return getDeviceAPI().MorphoStop() == 0 ? true : false;
    }

    /**
     * Packs a final result into a RESULT_COMPLETE message. What goes into msg.obj depends on the
     * type: a Boolean for types 2 and 5, the raw data for 3, and an {id, name} pair or null for 4.
     * Nothing is posted when isCallBackNULL reports no listener.
     */
    private void onComplete(boolean success, String id, String name, byte[] data, int status, int what) {
        if (isDebug) Log.i(TAG, "---------onComplete-------------");
        if (isCallBackNULL(what)) return;

        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = RESULT_COMPLETE;
        msg.arg2 = status;
        switch (what) {
            default:
                break;
            case 1:
                break;
            case 2:
                msg.obj = success;
                break;
            case 3:
                msg.obj = data;
                break;
            case 4:
                if (success) {
                    msg.obj = new String[]{id, name};
                } else {
                    // A null payload is what makes the handler report failure with index -1 and an
                    // empty name.
                    msg.obj = null;
                }
                break;
            case 5:
                msg.obj = success;
                break;
        }
        handler.sendMessage(msg);
    }

    /**
     * Posts a progress or error code for the given type. The poll thread and the workers both call
     * it, so messages for one operation can arrive from two threads.
     */
    private void sendMsg(int status, int what) {
        if (isCallBackNULL(what)) return;
        if (isDebug) Log.i(TAG, "iStatus=" + status);
        Message msg = Message.obtain();
        msg.arg1 = RESULT_MSG;
        msg.what = what;
        msg.obj = status;
        handler.sendMessage(msg);
    }

    public boolean free() {//关闭模块电源
        boolean isOk = false;
        // On a nonzero native return the power state is left unchanged and false is returned.
        int ret = getDeviceAPI().MorphoFingerFree(config.getDeviceName());
        if (ret == 0) {
            isOk = true;
            Log.i(TAG, "free() succ");
            setPowerOn(false);
        } else {
            Log.i(TAG, "free() err:" + ret);
        }
        return isOk;
    }

    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /**
     * 指纹算法库版本号
     *
     * @return 版本号
     */
    public synchronized String getMorphoDescriptor() {
        // Returns an empty string when the status word (bytes 0 to 3) is nonzero.
        String strInfo = "";
        byte[] data = getDeviceAPI().MorphoDescriptor();
        //前4个字节为Obligatory，4~8为int值 lenght，剩下的为strInfo的bytes
        if (StringUtility.bytesToInt(Arrays.copyOfRange(data, 0, 4)) == 0) {
            // The text length is read from bytes 4 to 7 and the text starts at byte 8. A length of
            // 10 takes bytes 8 to 17, decoded with the platform default charset.
            byte[] strBuffer = Arrays.copyOfRange(data, 8, 8 + StringUtility.bytesToInt(Arrays.copyOfRange(data, 4, 8)));
            strInfo = new String(strBuffer);
        }
        return strInfo;
    }

    /**
     * 产品序列号: 模块序列号
     *
     * @return 序列号
     */
    public synchronized String getMorphoPIDSN() {
        String strInfo = "";
        byte[] data = getDeviceAPI().MorphoPIDSN();
        //前4个字节为Obligatory，4~8为int值 lenght，剩下的为strInfo的bytes
        if (StringUtility.bytesToInt(Arrays.copyOfRange(data, 0, 4)) == 0) {
            // Same reply layout as getMorphoDescriptor: status, then length, then text.
            byte[] strBuffer = Arrays.copyOfRange(data, 8, 8 + StringUtility.bytesToInt(Arrays.copyOfRange(data, 4, 8)));
            strInfo = new String(strBuffer);
        }
        return strInfo;
    }

    /**
     * 获取指纹采集安全等级
     *
     * @return 安全级别，正在执行其他操作时返回-1
     */
    public synchronized int getMorphoSecurityLevel() {
        int securityLevel = -1;
        // While an operation is running the device is not queried, and -1 is returned.
        if (!runing) {
            securityLevel = getDeviceAPI().MorphoGetSecurityLevel();
        }
        return securityLevel;
    }

    /**
     * Maps device and class status codes to English text; any code missing from the table becomes
     * "Message codes：" followed by the number. This class itself sends 202 for busy and 203 for
     * bad input.
     */
    public synchronized String getStatusMsg(int iStatus) {
        String strError = null;
        switch (iStatus) {
            case 0: {
                strError = "success";
            }
            break;
            case -12:
                strError = "The flash can not be accessed";
                break;
            case -11:
                strError = "The database is empty.";
                break;
            case -10:
                strError = "The database is full";
                break;
            case -9:
                strError = "Security Protection Triggered";
                break;
            case -8:
                strError = "Authentication or Identification failed.";
                break;
            case -7:
                strError = "An ILV error occurred, An unexpected error occurred during the execution of the command.";
                break;
            case -6:
                strError = "Async_Event failed";
                break;
            case -5:
                strError = "Analyse ILV failed";
                break;
            case -4:
                strError = "Receive ILV answer  failed";
                break;
            case -3:
                strError = "ILV Send  failed";
                break;
            case -2:
                strError = "ILV_AddValue  failed";
                break;
            case -1:
                strError = "ILV_Init failed";
                break;
            case 204: {
                strError = "Time Out.";

            }
            break;
            case 201: {
                strError = "stop";
            }
            break;
            case 252:
                strError = "UserID is not valid.";
                break;
            case 202: {
                strError = "Fingerprint module busy";
            }
            break;
            case 203: {
                strError = "failure";
            }
            break;
            case 248:
                strError = "User has already been enrolled.";
                break;
            case 255:
                strError = "An unexpected error occurred during the execution of the command.";
                break;
            case 35:
                strError = "Unable to capture the fingerprint because the sensor.";
                break;
            case 34:
                strError = "False Finger (or dead finger) suspected.";
                break;
            case 184:
                strError = "Cryptographic key not found.";
                break;
            case 107:
                strError = "Remove your finger";
                break;
            case 6:
                strError = "Bad fingerprint quality.";
                break;
            case 100:
                strError = "Processing, please keep finger on the sensor";
                break;
            case 101:
                strError = "User must move his finger up.";
                break;
            case 102:
                strError = "User must move his finger down. ";
                break;
            case 103:
                strError = "User must move his finger to the left. ";
                break;
            case 104:
                strError = "User must move his finger to the right. ";
                break;
            case 105:
                strError = "Finger image is too small. ";
                break;
            case 106:
                strError = "Possible latent fingerprint. The fingerprint detected on the sensor is at the same place as a previous fingerprint acquisition.";
                break;
            case 108:
                strError = " The whole finger acquisition is completed with success.";
                break;
            case 109:
                strError = " The finger has been detected by hardware DTPR.";
                break;
            case 110:
                strError = "Processing, please keep finger on the sensor";
                break;
            default:
                strError = "Message codes：" + iStatus;
        }
        return strError;
    }

    /**
     * 指纹模块上电
     * 上电结束后先延时1500ms
     */
    public synchronized boolean init() {
        boolean isOK = true;
        //上电
        int ret = getDeviceAPI().MorphoFingerInit(config.getDeviceName(), config.getUart(), 9600);
        if (ret == 0) {
            Log.i(TAG, "initMorpho() succ");
            setPowerOn(true);

            try {
                // Blocks the caller for 1500 ms after power-up, as the Javadoc requires, before
                // the module is used.
                Thread.currentThread().sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "initMorpho() err:" + ret);
            isOK = false;
        }
        return isOK;
    }

    public synchronized boolean morphoEraseAllBase() {
        // The && binds before ?:, so while an operation runs the native erase is skipped and false
        // is returned; otherwise true only when the native call returns 0.
        return !runing && getDeviceAPI().MorphoEraseAllBase() == 0 ? true : false;
    }

    public void setIdentificationCallBack(IdentificationCallBack identificationCallBack) {
        this.identificationCallBack = identificationCallBack;
    }

    /**
     * @param ksBuffer 密钥，超过24字节时截取前24字节，不足时补0
     */
    public synchronized boolean setMorphoLoadKs(byte[] ksBuffer) {
        boolean isOK = false;
        if (ksBuffer != null && ksBuffer.length != 0) {
            byte[] master_key_buff = new byte[24];
            if (ksBuffer.length > 24) {
                ksBuffer = Arrays.copyOfRange(ksBuffer, 0, 24);
            } else if (ksBuffer.length < 24) {
                for (int i = 0; i < ksBuffer.length; i++) {
                    master_key_buff[i] = ksBuffer[i];
                }
                ksBuffer = master_key_buff;
            }

            // A key of exactly 24 bytes is sent as given, without a copy.
            int ret = getDeviceAPI().MorphoLoadKs(ksBuffer);
            if (ret == 0) {
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * Rejected while an operation runs or when the level is outside 0 to 2. The native call's own
     * return value is ignored, so true means only that the call was made.
     */
    public synchronized boolean setMorphoSecurityLevel(int iSecurityLevel) {
        if (!runing) {
            //有效范围 0-2
            if (iSecurityLevel >= 0 && iSecurityLevel <= 2) {
                getDeviceAPI().MorphoSetSecurityLevel(iSecurityLevel);
                return true;
            }
        }
        return false;
    }

    public void setPtCaptureCallBack(PtCaptureCallBack ptCaptureCallBack) {
        this.ptCaptureCallBack = ptCaptureCallBack;
    }

    public void setPtEnrollCallBack(EnrollCallBack enrollCallBack) {
        this.enrollCallBack = enrollCallBack;
    }

    public void setTemplateVerifyCallBack(TemplateVerifyCallBack templateVerifyCallBack) {
        this.templateVerifyCallBack = templateVerifyCallBack;
    }

    /**
     * Values below 5 and changes made during an operation are refused. A value stored here applies
     * to operations started afterwards, because each worker reads timeOut when it starts its
     * timer.
     */
    public synchronized boolean setTimeOut(int timeOutSecond) {
        if (timeOutSecond >= 5 && !runing) {
            this.timeOut = timeOutSecond;
            return true;
        }
        return false;

    }

    /**
     * The check of runing and the set that follows are not synchronized, unlike
     * startTemplateVerify. A busy start reports 202 only through messageInfo and produces no
     * onComplete.
     */
    public void startEnroll(int userID, String userName) {
        if (isDebug) Log.i(TAG, "startEnroll =>runing=" + runing);
        if (runing) {
            sendMsg(202, iENROLLL);
            return;
        }
        runing = true;
        new EnrollThread(userID, userName).start();
    }

    public void startIdentification() {
        if (isDebug) Log.i(TAG, "startIdentify =>runing=" + runing);
        if (runing) {
            sendMsg(202, iIDENTIFICATION);
            return;
        }
        runing = true;
        new IdentificationThread().start();
    }

    /**
     * fast is passed on to the capture thread as the native option 0x01 or 0x00.
     */
    public void startPtCapture(boolean fast) {
        if (isDebug) Log.i(TAG, "StartPtCapture =>runing=" + runing);
        if (runing) {
            sendMsg(202, iPTCAPTURE);
            return;
        }
        runing = true;
        new PtCaptureThread(fast).start();
    }

    /**
     * Same flow as startPtCapture but uses the PKComp capture call; it reports through the same
     * capture callback and message type.
     */
    public void startPtCapturePKComp(boolean fast) {
        if (isDebug) Log.i(TAG, "StartPtCapture =>runing=" + runing);
        if (runing) {
            sendMsg(202, iPTCAPTURE);
            return;
        }
        runing = true;
        new PtCapturePKCompThread(fast).start();
    }

    /**
     * len is only checked for zero; the length sent to the device is src.length. Empty input
     * reports 203 ("failure") before the busy check, so it is reported even while another
     * operation runs.
     */
    public synchronized void startTemplateVerify(byte[] src, int len) {
        if (isDebug) Log.i(TAG, "StartTemplateVerify =>runing=" + runing);
        if (src == null || len == 0) {
            sendMsg(203, iTEMPLATEVERIFY);
            return;
        }
        if (runing) {
            sendMsg(202, iTEMPLATEVERIFY);
            return;
        }
        runing = true;
        new TemplateVerifyThread(src).start();
    }

    /**
     * 保存指纹wsq文件，发起指纹登记
     *
     * @param userID       指纹id
     * @param userName     指纹名称
     * @param fileDir      保存wsq文件的目录
     * @param savedImgName 文件名称
     * @throws IOException
     */
    public void startEnroll(int userID, String userName, String fileDir, String savedImgName) throws IOException {
        if (isDebug) Log.i(TAG, "startEnroll =>runing=" + runing);
        if (runing) {
            sendMsg(202, iENROLLL);
            return;
        }
        if (fileDir == null || fileDir.length() == 0 || savedImgName == null || savedImgName.length() == 0) {
            throw new IllegalArgumentException("invalid directory or invalid imgName!");
        }
        if (!savedImgName.endsWith(".wsq")) {
            throw new IllegalArgumentException("The image format must be wsq!");
        }
        File fileGLPT = new File(fileDir);
        // The result of mkdirs is not checked; the isDirectory test that follows catches a path
        // that still is not a directory.
        if (!fileGLPT.exists()) {
            fileGLPT.mkdirs();
        }
        if (!fileGLPT.isDirectory()) {
            throw new IllegalArgumentException("invalid directory!");
        }
        runing = true;
        new EnrollThread(userID, userName, fileDir, savedImgName).start();
    }

    /**
     * @deprecated 不再支持，始终返回 false
     */
    @Deprecated
    public boolean stopEnroll() {
        return false;
    }

    /**
     * @deprecated 不再支持，始终返回 false
     */
    @Deprecated
    public boolean stopIdentification() {
        return false;
    }

    /**
     * @deprecated 不再支持，始终返回 false
     */
    @Deprecated
    public boolean stopPtCapture() {
        return false;
    }

    /**
     * Both methods run on the handler's thread. onComplete comes from the worker's final step, and
     * messageInfo comes from both the poll thread and the worker.
     */
    public interface IdentificationCallBack {
        /**
         * 指纹识别 回调函数
         *
         * @param isSuccess 是否成功回调函数 isSuccess=true 识别成功 isSuccess=false 识别失败
         * @param index     指纹序号，识别失败时为-1
         * @param name      指纹名称，识别失败时为空字符串
         * @param status    结果状态码
         */
        void onComplete(boolean isSuccess, int index, String name, int status);

        /**
         * 识别过程中的提示信息可通过该函数获取
         *
         * @param msg 状态信息
         * @param status 状态码
         */
        void messageInfo(String msg, int status);
    }

    public interface EnrollCallBack {
        /**
         * 指纹登记 回调函数
         *
         * @param isSuccess 是否成功回调函数 isSuccess=true 登记成功 isSuccess=false 登记失败
         * @param status    结果状态码
         */
        void onComplete(boolean isSuccess, int status);

        /**
         * 登记过程中的提示信息可通过该函数获取
         *
         * @param msg 状态信息
         * @param status 状态码
         */
        void messageInfo(String msg, int status);
    }

    public interface PtCaptureCallBack {
        /**
         * 指纹采集 回调函数
         *
         * @param isSuccess 是否成功回调函数 isSuccess=true 采集成功 isSuccess=false 采集失败
         * @param data      指纹数据 成功时指纹数据有值，失败为null
         * @param status    结果状态码
         */
        void onComplete(boolean isSuccess, byte[] data, int status);

        /**
         * 采集过程中的提示信息可通过该函数获取
         *
         * @param msg 状态信息
         * @param status 状态码
         */
        void messageInfo(String msg, int status);
    }

    /**
     * 模板验证回调函数
     */
    public interface TemplateVerifyCallBack {
        /**
         * 模板验证 回调函数
         *
         * @param isSuccess 是否成功回调函数 isSuccess=true 验证成功 isSuccess=false 验证失败
         * @param status    结果状态码
         */
        void onComplete(boolean isSuccess, int status);

        /**
         * 模板验证过程中的提示信息可通过该函数获取
         *
         * @param msg 状态信息
         * @param status 状态码
         */
        void messageInfo(String msg, int status);
    }

    /**
     * While a worker runs, this thread forwards device status codes as RESULT_MSG messages of its
     * type, so callbacks receive prompts such as 107, "Remove your finger".
     */
    private class MessagePollThread extends Thread {
        int iType = iPTCAPTURE;
        /**
         * Field initializers run on the constructing thread, which is the worker that called new
         * in its run method, so owner is that worker.
         */
        final Thread owner = Thread.currentThread();

        public MessagePollThread(int type) {
            iType = type;
        }

        @Override
        public void run() {
            int lastStatus = 0;
            // Runs until the operation thread clears runing or ends, polling every 20 ms. -1 is
            // skipped and only changes are forwarded, so a repeated status is reported once.
            // Because lastStatus starts at 0, an initial status of 0 is never reported.
            while (runing && owner.isAlive()) {
                int iStatus = getDeviceAPI().MorphoFingerMessage();
                // 只上报变化的状态
                if (iStatus != -1 && lastStatus != iStatus) {
                    sendMsg(iStatus, iType);
                    if (isDebug) Log.i(TAG, "MorphoMessage  isstatus=" + iStatus);
                    lastStatus = iStatus;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class IdentificationThread extends Thread {
        public String[] identify() {
            // 0xFF + 1 = 256 fits in a char; getCount then wraps it to 0 before the native call.
            mCount = (char) 0xFF + 1;

            String[] fingerarr = morphoIdentify(getCount());
            // A two-element array means a match. The status-0 message is sent here because the
            // poll thread never reports an initial 0.
            if (fingerarr.length == 2) {
                if (isDebug) Log.i(TAG, "ThreadIdentification 11");
                sendMsg(0, iIDENTIFICATION);
            } else {
                if (isDebug) Log.i(TAG, "ThreadIdentification 22");
                sendMsg(Integer.parseInt(fingerarr[0]), iIDENTIFICATION);
                return null;
            }
            return fingerarr;
        }

        @Override
        public void run() {
            // Started before the blocking identify call so that status prompts arrive while the
            // device waits for a finger.
            new MessagePollThread(iIDENTIFICATION).start();

            if (timeOut > 0) new TimeOutThread(timeOut).start();
            String[] data = identify();
            if (isDebug) Log.i(TAG, "getData()执行完成");
            if (data == null) {
                // Any failure, including a device error code, completes with
                // RESULT_STATUS_NO_MATCH (-3); the actual device code has already gone out as a
                // message.
                onComplete(false, "", "", null, RESULT_STATUS_NO_MATCH, iIDENTIFICATION);
            } else {
                onComplete(true, data[0], data[1], null, RESULT_STATUS_SUCCESS, iIDENTIFICATION);
            }
            // Cleared only after onComplete has posted, so a new start cannot overlap this
            // operation's final message. The poll and timeout threads exit on their next check.
            runing = false;
        }
    }

    /**
     * Stops the device once the owner has run longer than the timeout, unless runing clears or the
     * owner ends first.
     */
    private class TimeOutThread extends Thread {
        int timeOutTime = 0;
        /**
         * Set when the owner creates the timer, just before its blocking native call, so the limit
         * counts from then.
         */
        long startTime = System.currentTimeMillis();
        /**
         * The operation thread that created this timer; the timer ends once that thread has ended.
         */
        final Thread owner = Thread.currentThread();

        public TimeOutThread(int time) {
            // Seconds to milliseconds: setTimeOut(5) gives 5000 ms, checked about every 50 ms.
            timeOutTime = time * 1000;
        }

        @Override
        public void run() {
            if (isDebug) Log.i(TAG, "开始超时时间线程 runing=" + runing);
            while (runing && owner.isAlive()) {
                if (System.currentTimeMillis() - startTime > timeOutTime) {
                    if (isDebug) Log.i(TAG, "已经超时停止采集TimeOutThread====>  stopPtCapture=");
                    // Only asks the device to stop through MorphoStop; the worker then finishes
                    // and reports through its normal path.
                    morphoStop();
                    return;
                }
                try {
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isDebug) Log.i(TAG, "指纹采集成功,停止超时时间线程 runing=" + runing);
        }
    }

    class EnrollThread extends Thread {
        String name = "";
        String dir = "";
        String imgName = "";
        private int ID = -1;

        private EnrollThread(int userID, String userName) {
            this.ID = userID;
            name = userName;
        }

        private EnrollThread(int userID, String userName, String fileDir, String imgName) {
            this.ID = userID;
            name = userName;
            dir = fileDir;
            this.imgName = imgName;
        }

        /**
         * Only a status of exactly 0 counts as success; negative and positive codes both return
         * false, and the code itself is sent first as a message.
         */
        private boolean enroll(String fileDir, String imgName) {
            mCount = (char) 0xFF + 1;
            int iStatus = morphoEnroll(ID, name, getCount(), fileDir, imgName);
            sendMsg(iStatus, iENROLLL);
            if (iStatus < 0) {//失败
                return false;
            } else {
                return iStatus == 0 ? true : false;
            }
        }

        @Override
        public void run() {
            // A negative ID or an empty name fails at once with 203 and a failure result, without
            // starting the poll or timeout threads.
            if (ID < 0 || name.isEmpty()) {
                sendMsg(203, iENROLLL);
                onComplete(false, "", "", null, RESULT_STATUS_FAILURE, iENROLLL);
                runing = false;
                return;
            }
            new MessagePollThread(iENROLLL).start();

            if (timeOut > 0) new TimeOutThread(timeOut).start();
            // dir and imgName are empty for the two-argument start, which makes morphoEnroll
            // choose mode 0, with no saved image.
            boolean ret = enroll(dir, imgName);
            if (ret) {
                onComplete(true, "", "", null, RESULT_STATUS_SUCCESS, iENROLLL);
            } else {
                onComplete(false, "", "", null, RESULT_STATUS_FAILURE, iENROLLL);
            }
            runing = false;
        }

    }

    class TemplateVerifyThread extends Thread {
        byte[] src;

        public TemplateVerifyThread(byte[] channelNumber) {
            src = channelNumber;
        }

        public boolean verify(byte[] bytes) {
            mCount = (char) 0xFF + 1;
            byte[] data = null;
            // The reply's status is read with bytesToInt on the whole array; 0 means verified, and
            // any other code is sent on as a message before the failure result.
            data = MorphoVerifyPKComp(getCount(), bytes, bytes.length);
            int iStatus = StringUtility.bytesToInt(data);
            sendMsg(iStatus, iTEMPLATEVERIFY);
            return iStatus == 0;
        }

        @Override
        public void run() {
            new MessagePollThread(iTEMPLATEVERIFY).start();

            if (timeOut > 0) new TimeOutThread(timeOut).start();
            boolean ret = verify(src);
            if (ret) {
                onComplete(true, "", "", null, RESULT_STATUS_SUCCESS, iTEMPLATEVERIFY);
            } else {
                onComplete(false, "", "", null, RESULT_STATUS_FAILURE, iTEMPLATEVERIFY);
            }
            runing = false;
        }
    }

    class PtCaptureThread extends Thread {
        char l_fast = 0x00;
        /**
         * Defaults to failure, so only a status of 0 in capture() produces RESULT_STATUS_SUCCESS
         * in the final callback.
         */
        private int resultStatus = RESULT_STATUS_FAILURE;

        private PtCaptureThread(boolean fast) {
            if (fast) {
                l_fast = 0x01;
            } else {
                l_fast = 0x00;
            }
        }

        private byte[] capture(char fast) {
            byte[] data = null;
            mCount = (char) 0xFF + 1;
            data = morphoCapture(getCount(), fast);
            // Reply layout: status in bytes 0 to 3, payload length in bytes 4 to 7, payload from
            // byte 8. With a length of 512, the template is bytes 8 to 519.
            int iStatus = StringUtility.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            if (iStatus < 0) {//失败
                resultStatus = RESULT_STATUS_FAILURE;
                sendMsg(iStatus, iPTCAPTURE);
            } else {
                if (iStatus == 0) {
                    resultStatus = RESULT_STATUS_SUCCESS;
                    sendMsg(0, iPTCAPTURE);
                    byte[] strBuffer = Arrays.copyOfRange(data, 8, 8 + StringUtility.bytesToInt(Arrays.copyOfRange(data, 4, 8)));
                    return strBuffer;
                } else {
                    resultStatus = RESULT_STATUS_FAILURE;
                    sendMsg(iStatus, iPTCAPTURE);
                }
            }
            return null;
        }

        @Override
        public void run() {
            new MessagePollThread(iPTCAPTURE).start();

            if (timeOut > 0) new TimeOutThread(timeOut).start();

            // A null payload, from any nonzero status, completes as a failure with the recorded
            // resultStatus.
            byte[] data = capture(l_fast);
            if (data == null) {
                onComplete(false, "", "", data, resultStatus, iPTCAPTURE);
            } else {
                onComplete(true, "", "", data, resultStatus, iPTCAPTURE);
            }
            runing = false;
        }
    }

    class PtCapturePKCompThread extends Thread {
        char l_fast = 0x00;
        private int resultStatus = RESULT_STATUS_FAILURE;

        private PtCapturePKCompThread(boolean fast) {
            if (fast) {
                l_fast = 0x01;
            } else {
                l_fast = 0x00;
            }
        }

        private byte[] capture(char fast) {
            byte[] data = null;
            mCount = (char) 0xFF + 1;
            // Differs from PtCaptureThread only in this native call; status parsing and reporting
            // are the same.
            data = morphoCapturePKComp(getCount(), fast);
            int iStatus = StringUtility.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            if (iStatus < 0) {//失败
                resultStatus = RESULT_STATUS_FAILURE;
                sendMsg(iStatus, iPTCAPTURE);
            } else {
                if (iStatus == 0) {
                    resultStatus = RESULT_STATUS_SUCCESS;
                    sendMsg(0, iPTCAPTURE);
                    byte[] strBuffer = Arrays.copyOfRange(data, 8, 8 + StringUtility.bytesToInt(Arrays.copyOfRange(data, 4, 8)));
                    return strBuffer;
                } else {
                    resultStatus = RESULT_STATUS_FAILURE;
                    sendMsg(iStatus, iPTCAPTURE);
                }
            }
            return null;
        }

        @Override
        public void run() {
            new MessagePollThread(iPTCAPTURE).start();

            if (timeOut > 0) new TimeOutThread(timeOut).start();

            byte[] data = capture(l_fast);
            if (data == null) {
                onComplete(false, "", "", data, resultStatus, iPTCAPTURE);
            } else {
                onComplete(true, "", "", data, resultStatus, iPTCAPTURE);
            }
            // As in the other workers, clearing runing last releases the guard and ends this
            // operation's poll and timeout threads.
            runing = false;
        }
    }
}
