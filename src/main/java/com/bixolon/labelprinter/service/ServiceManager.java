/*
 * Gives the app one object for finding, connecting to and driving a label printer, passing each
 * transport call to a ConnectivityManager that shares the PrinterHandler built in the constructor.
 * Each command path appends Command.TERMINATER and writes the result. Paths that expect a reply
 * first set the handler's current process code, so the reply is read as that kind of answer. The
 * class also keeps the session's printer settings: code page, speed, density, expected response
 * length, and a model name with its width in inches. Model and width come from matching a reported
 * model string against a fixed list.
 */
package com.bixolon.labelprinter.service;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import com.bixolon.labelprinter.connectivity.ConnectivityManager;
import com.bixolon.labelprinter.utility.Command;

import java.nio.ByteBuffer;

/**
 * ServiceManager Class
 * 프린터 동작 수행 클래스
 * 연결, 해제, 설정읽기, 설정쓰기, 명령실행
 */
public class ServiceManager {
    public static final String TAG = "ServiceManager";
    public static final boolean D = false;

    private Context mContext;
    private PrinterHandler mPrinterHandler;
    private ConnectivityManager mConnectivityManager;
    /**
     * Starts at 6, and disconnect() puts it back to 6, so each new session begins with this code
     * page.
     */
    private int mCodePage = 6;

    // 프린터모델명
    private String mPrinterModel = "";
    // 인치수 0이면 미지원 모델
    private int mPrinterInch;

    /**
     * Speed and density are only stored and read back here, through package-private accessors.
     */
    private int mPrintSpeed;
    private int mPrintDensity;

    /**
     * Stored for the caller through setResponseLength/getResponseLength; this class never reads it
     * itself.
     */
    private int mResponseLength;

    /**
     * The looper is optional; without it, PrinterHandler is built with the shorter constructor.
     */
    public ServiceManager(Context context, Handler handler, Looper looper) {
        mContext = context;

        if (looper == null) {
            mPrinterHandler = new PrinterHandler(this, mContext, handler);
        } else {
            mPrinterHandler = new PrinterHandler(this, mContext, handler, looper);
        }

        // Built after mPrinterHandler because it takes the handler as an argument, so both objects
        // share one handler.
        mConnectivityManager = new ConnectivityManager(mContext, mPrinterHandler);
    }

    /**
     * 블루투스 프린터 검색 시작.
     */
    public void findBluetoothPrinters() {
        mConnectivityManager.findBluetoothPrinters();
    }

    /**
     * 이더넷 프린터 검색 시작
     *
     * @param timeout 타임아웃 시간
     */
    public void findNetworkPrinters(final int timeout) {
        mConnectivityManager.findNetworkPrinters(timeout);
    }

    /**
     * USB 연결 장치 검색
     */
    public void findUsbPrinters() {
        mConnectivityManager.findUsbPrinters();
    }

    /**
     * All connect overloads only pass their arguments on; which transport is used depends on the
     * overload called.
     */
    public void connect(String address) {
        mConnectivityManager.connect(address);
    }

    public void connect(String address, int inch) {
        mConnectivityManager.connect(address, inch);
    }

    public void connect(String ip, int port, int timeout) {
        mConnectivityManager.connect(ip, port, timeout);
    }

    public void connect(UsbDevice usbDevice) {
        mConnectivityManager.connect(usbDevice);
    }

    /**
     * 자동 연결로 접근
     */
    public void connect() {
        mConnectivityManager.connect();
    }

    public boolean isConnected() {
        return mConnectivityManager.isConnected();
    }

    /**
     * Resets the code page to the default 6 and the current process to 0 before the link is dropped, so
     * nothing from the last session carries into the next connect.
     */
    public void disconnect() {
        // 연결 해제 시 코드페이지와 현재 프로세스를 초기화한다.
        mCodePage = 6;
        // Process 0 is set before the link drops, so a late reply is not taken for an earlier
        // query.
        mPrinterHandler.setCurrentProcess(0);
        mConnectivityManager.disconnect();
    }

    // ====================== PrinterSetting ==================================
    public int getCodePage() {
        return mCodePage;
    }

    public void setCodePage(int codePage) {
        mCodePage = codePage;
    }

    int getPrintSpeed() {
        return mPrintSpeed;
    }

    void setPrintSpeed(int speed) {
        mPrintSpeed = speed;
    }

    int getPrintDensity() {
        return mPrintDensity;
    }

    void setPrintDenstiy(int density) {
        mPrintDensity = density;
    }

    public void setResponseLength(int length) {
        mResponseLength = length;
    }
    public int getResponseLength() {
        return mResponseLength;
    }

    // ====================== Excute Method ===================================


    public void bytesWrite(byte[] data) {
        mConnectivityManager.write(data);
    }


    // 응답을 기대하는 String타입 명령어
    public void executeCommand(String command, boolean isResponseExpect) {
        // getBytes() uses the platform default charset, so non-ASCII command text is encoded that
        // way.
        byte[] data = command.getBytes();
        executeCommand(data, isResponseExpect);
    }

    // 응답을 기대하는 byte[]타입 명령어
    public void executeCommand(byte[] command, boolean isResponseExpect) {
        // The buffer holds exactly the command bytes followed by the terminator bytes, so
        // bb.array() is the full frame to send.
        int totalLength = command.length + Command.TERMINATER.getBytes().length;
        ByteBuffer bb = ByteBuffer.allocate(totalLength);
        bb.put(command);
        bb.put(Command.TERMINATER.getBytes());
        byte[] resultCommand = bb.array();

        // An expected reply is delivered as a custom-command reply (process 7).
        if (isResponseExpect)
            mPrinterHandler.setCurrentProcess(7);
        // When no reply is expected, the current process is left as it was before this write.
        mConnectivityManager.write(resultCommand);
    }

    // 프링터 상태정보 변경
    public void executeCommand(int process, String command) {
        // byte[] type
        byte[] data = command.getBytes();
        executeCommand(process, data);
    }

    /**
     * Only process 7 sends anything here; any other code falls to default and writes nothing.
     */
    public void executeCommand(int process, byte[] command) {
        // process에 따라서 동작 분리
        switch (process) {
            case 7:
                int totalLength = command.length + 2;
                ByteBuffer b = ByteBuffer.allocate(totalLength);
                b.put(command);
                b.put(Command.TERMINATER.getBytes());
                // The process is set before the write, so it is already in place when the reply
                // comes back.
                mPrinterHandler.setCurrentProcess(process);
                mConnectivityManager.write(b.array());
                break;
            default:
                break;
        }
    }

    // 실시간 주요정보 가져오기
    public void executeCommand(int process, int speed) {
        // Maps each status query to one fixed command string. For example, process 5 sends "^PI0"
        // plus the terminator and sets the handler to 5 first. Codes other than 3 to 6 send
        // nothing and leave the process unchanged.
        switch (process) {
            case 3:
                mPrinterHandler.setCurrentProcess(process);
                mConnectivityManager.write("^cu" + Command.TERMINATER);
                break;
            case 4:
                mPrinterHandler.setCurrentProcess(process);
                mConnectivityManager.write("^cp" + Command.TERMINATER);
                break;
            case 5:
                mPrinterHandler.setCurrentProcess(process);
                mConnectivityManager.write("^PI0" + Command.TERMINATER);
                break;
            case 6:
                mPrinterHandler.setCurrentProcess(process);
                mConnectivityManager.write("^PI2" + Command.TERMINATER);
                break;
            default:
                break;
        }
    }

    // ========================================================================

    public int getPrinterInch() {
        return mPrinterInch;
    }

    public String getPrinterModel() {
        return mPrinterModel;
    }

    /**
     * Matches by substring in the listed order, and the first hit sets both the canonical name and
     * the width, so a longer reported string that contains a listed name is reduced to that name.
     * Order matters only where one listed name contains another. For example, a 2-inch entry is
     * tried before the 4-inch ones, and a string containing it gets width 2.
     */
    void setPrinterModel(String model) {
        if (model.indexOf("SLP-T400") >= 0) {
            mPrinterModel = "SLP-T400";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-D400") >= 0) {
            mPrinterModel = "SLP-D400";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-T403") >= 0) {
            mPrinterModel = "SLP-T403";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-D403") >= 0) {
            mPrinterModel = "SLP-D403";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-TX400") >= 0) {
            mPrinterModel = "SLP-TX400";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-TX403") >= 0) {
            mPrinterModel = "SLP-TX403";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-D220") >= 0) {
            mPrinterModel = "SLP-D220";
            mPrinterInch = 2;
        } else if (model.indexOf("SLP-D223") >= 0) {
            mPrinterModel = "SLP-D223";
            mPrinterInch = 2;
        } else if (model.indexOf("SLP-DX220") >= 0) {
            mPrinterModel = "SLP-DX220";
            mPrinterInch = 2;
        } else if (model.indexOf("SLP-DX223") >= 0) {
            mPrinterModel = "SLP-DX223";
            mPrinterInch = 2;
        } else if (model.indexOf("SLP-D420") >= 0) {
            mPrinterModel = "SLP-D420";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-D423") >= 0) {
            mPrinterModel = "SLP-D423";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-DX420") >= 0) {
            mPrinterModel = "SLP-DX420";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-DX423") >= 0) {
            mPrinterModel = "SLP-DX423";
            mPrinterInch = 4;
        } else if (model.indexOf("SRP-770") >= 0) { // SRP-770X 모델들은 버전별로 따로 지원한다.
            if (model.equals("SRP-770II")) {
                mPrinterModel = "SRP-770II";
                mPrinterInch = 4;
            } else if (model.equals("SRP-770III")) {
                mPrinterModel = "SRP-770III";
                mPrinterInch = 4;
            }
        } else if (model.indexOf("SRP-E770III") >= 0) {
            mPrinterModel = "SRP-E770III";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-TX420") >= 0) {
            mPrinterModel = "SLP-TX420";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-TX423") >= 0) {
            mPrinterModel = "SLP-TX423";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-TX220") >= 0) {
            mPrinterModel = "SLP-TX220";
            mPrinterInch = 2;
        } else if (model.indexOf("SLP-TX223") >= 0) {
            mPrinterModel = "SLP-TX223";
            mPrinterInch = 2;
        } else if (model.indexOf("SLP-DL410") >= 0) {
            mPrinterModel = "SLP-DL410";
            mPrinterInch = 4;
        } else if (model.indexOf("SLP-DL413") >= 0) {
            mPrinterModel = "SLP-DL413";
            mPrinterInch = 4;
        } else if (model.indexOf("SPP-L3000") >= 0) {
            mPrinterModel = "SPP-L3000";
            mPrinterInch = 3;
        } else if (model.indexOf("XT5-40") >= 0) {
            mPrinterModel = "XT5-40";
            mPrinterInch = 4;
        } else if (model.indexOf("XT5-43") >= 0) {
            mPrinterModel = "XT5-43";
            mPrinterInch = 4;
        } else if (model.indexOf("XT5-46") >= 0) {
            mPrinterModel = "XT5-46";
            mPrinterInch = 4;
        } else if(model.indexOf("SPP-L310") >= 0){
            mPrinterModel = "SPP-L310";
            mPrinterInch = 3;
        } else if(model.indexOf("SPP-L410") >= 0){
            mPrinterModel = "SPP-L410";
            mPrinterInch = 4;
        } else if(model.indexOf("XQ-840") >= 0){
            mPrinterModel = "XQ-840";
            mPrinterInch = 4;
        } else if(model.indexOf("XQ-843") >= 0){
            mPrinterModel = "XQ-843";
            mPrinterInch = 4;
        } else if(model.indexOf("XL5-40") >= 0){
            mPrinterModel = "XL5-40";
            mPrinterInch = 4;
        } else if(model.indexOf("XL5-43") >= 0){
            mPrinterModel = "XL5-43";
            mPrinterInch = 4;
        } else if(model.indexOf("XD5-40d") >= 0){
            mPrinterModel = "XD5-40d";
            mPrinterInch = 4;
        } else if(model.indexOf("XD5-43d") >= 0){
            mPrinterModel = "XD5-43d";
            mPrinterInch = 4;
        } else {
            // A string that matches no entry clears both fields.
            mPrinterModel = "";
            mPrinterInch = 0;
        }
    }

}
