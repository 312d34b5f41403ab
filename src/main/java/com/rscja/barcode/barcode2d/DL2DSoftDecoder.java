/*
 * Adapts the soft decode engine, reached through ServiceTools and SoftEngine, to the
 * BarcodeDecoder contract. open initialises the engine service and registers a
 * ScanningCallbackImpl. startScan starts a decode and raises the scanning flag, which the engine
 * callback, stopScan and close each clear. The callback parses the raw buffer into an AIM ID and
 * barcode bytes, then posts a Message to a main-looper Handler. That Handler builds a
 * BarcodeEntity and hands it to the listener set by setDecodeCallback, so callers receive results
 * on the main thread whichever thread the engine calls back on.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvavio.decoderapijni.ServiceTools;
import com.telvavio.decoderapijni.SoftEngine;
import com.telvavio.decoderapijni.bean.AttrHelpBean;
import com.telvavio.decoderapijni.bean.CodeEnableBean;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.barcode.symbol.DlBarcodeSymbol;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.utility.LogUtility;
import com.rscja.utility.StringUtility;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DL2DSoftDecoder extends BarcodeDecoder {

	private String TAG = "DL2DSoftDecoder";
	private static DL2DSoftDecoder dl2DSoftDecoder = null;
	// 扫码回调监听
	private DecodeCallback scanCallbackListener = null;
	/**
	 * True means a scan has started and no engine callback has arrived yet.
	 * startScan refuses to run while it is true.
	 */
	private AtomicBoolean scanning = new AtomicBoolean(false); // 标记是否当前正处于扫描中，false-不是；true-是
	/**
	 * Stamped by startScan; the callback subtracts it from the current time to report the decode
	 * time in milliseconds.
	 */
	private long decodeStartTime = System.currentTimeMillis();

	public static DL2DSoftDecoder getInstance(){
		if(dl2DSoftDecoder==null){
			synchronized (DL2DSoftDecoder.class) {
				if(dl2DSoftDecoder==null)
				dl2DSoftDecoder = new DL2DSoftDecoder();
			}
		}
		return dl2DSoftDecoder;
	}
	
	private DL2DSoftDecoder() {
	}

	@Override
	public void close() {
		LogUtility.myLogDebug(TAG, "close()");
		// deInit shuts the engine service down, and both flags are reset so that a later open and
		// startScan begin from a fresh state.
		ServiceTools.getInstance().deInit();
		setOpen(false);
		scanning.set(false);
	}

	public List<CodeEnableBean> get1DCodeEnableList() {
		return ServiceTools.getInstance().get1DCodeEnableList();
	}

	public List<CodeEnableBean> get2DCodeEnableList() {
		return ServiceTools.getInstance().get2DCodeEnableList();
	}

	public List<AttrHelpBean> getAttrHelpsBeans(String id) {
		return ServiceTools.getInstance().getAttrHelpsBeans(id);
	}

	@Override
	public String getDecoderSVersionInfo() {
		LogUtility.myLogDebug(TAG, "getDecoderSVersionInfo()");
		return SoftEngine.getInstance().getDecodeVersion();
	}

	public List<CodeEnableBean> getOtherCodeEnableList() {
		return ServiceTools.getInstance().getOtherCodeEnableList();
	}

	@Override
	public boolean open(Context context) {
		// The startInit result decides isOpen, which scanEnable and scanDisable check. The
		// callback is registered whatever the result is.
		boolean result = ServiceTools.getInstance().startInit();
		LogUtility.myLogDebug(TAG, "open() result="+ result);
		setOpen(result);
		SoftEngine.getInstance().setScanningCallback(new ScanningCallbackImpl());
		return result;
	}

	public String ScanGet(String id, String param1) {
		LogUtility.myLogDebug(TAG, "ScanGet  Id=" + id+"  Param1="+param1);
		return SoftEngine.getInstance().ScanGet(id, param1);
	}

	public boolean ScanSet(String Id, String param1, String param2) {
		LogUtility.myLogDebug(TAG, "ScanSet  Id=" + Id+"  Param1="+param1+"  Param2="+param2);
		// The engine returns an int status: zero or more counts as success, and a negative value
		// counts as failure.
		return SoftEngine.getInstance().ScanSet(Id, param1, param2)>=0;
	}

	public boolean scanDisable() {
		boolean nRet = false;
		// Does nothing and returns false unless an earlier open succeeded.
		if (!isOpen()) {
			LogUtility.myLogInfo(TAG, "scanDisable()   isOpen()=false");
		} else {
			LogUtility.myLogInfo(TAG, "scanDisable() begin ");
			nRet = SoftEngine.getInstance().Close();
			LogUtility.myLogInfo(TAG, "scanDisable() end nRet: " + nRet);
		}
		return nRet;
	}

	public boolean scanEnable() {
		boolean result = false;
		if (!isOpen()) {
			LogUtility.myLogInfo(TAG, "scanEnable()   isOpen()=false");
		} else {
			LogUtility.myLogInfo(TAG, "scanEnable() begin ");
			result = SoftEngine.getInstance().Open();
			LogUtility.myLogInfo(TAG, "scanEnable() end reuslt: " + result);
		}
		return result;
	}
	
    public boolean scanUpdate(byte[] bUpdateFile, int nFileLen) {
    	LogUtility.myLogDebug(TAG, "scanUpdate()  data="+nFileLen);
		int result = ServiceTools.getInstance().scanUpdate(bUpdateFile, nFileLen);
		LogUtility.myLogDebug(TAG, "scanUpdate() result=" + result);
		// Only a status of exactly 0 counts as success.
		return result==0;
	}

	@Override
	public void setDecodeCallback(DecodeCallback callback) {
		// May be null; every handler branch checks it, and results are then dropped.
		scanCallbackListener = callback;

	}

	public void setFocusDecodeCalibration() {
		LogUtility.myLogDebug(TAG, "setFocusDecodeCalibration");
		SoftEngine.getInstance().setFocusDecodeCalibration();
	}

	public void setFocusDecodeEnable(boolean enable) {
		LogUtility.myLogDebug(TAG, "setFocusDecodeEnable =" + enable);
		SoftEngine.getInstance().setFocusDecodeEnable(enable ? 1 : 0);
	}

	@Override
	public void setTimeOut(int timeOut) {
		LogUtility.myLogDebug(TAG, "setTimeOut()  timeOut="+timeOut);
		// Takes seconds and gives the engine milliseconds, e.g. 3 becomes 3000.
		SoftEngine.getInstance().setScanTimeout(timeOut*1000);
	}

	@Override
	public boolean startScan() {
		boolean result = false;
		// A second start while one is still pending returns false without touching the engine.
		if(scanning.get()){
			LogUtility.myLogDebug(TAG, "startScan()  还在扫描中");
		}else{
			// Reset before the engine is called, so the reported decode time includes the time the
			// engine takes to start.
			decodeStartTime = System.currentTimeMillis();
			result = ServiceTools.getInstance().startScan();
			LogUtility.myLogDebug(TAG, "startScan()  result="+result);
			// scanning is raised only when the engine actually started, so a failed start does not
			// block later attempts.
			if(result==true){
				scanning.set(true);
			}
		}
		return result;
	}

	@Override
	public void stopScan() {
		LogUtility.myLogDebug(TAG, "stopScan()");
		ServiceTools.getInstance().stopScan();
		// Clearing the flag lets the next startScan run even if the engine never sends a callback
		// for the stopped scan.
		scanning.set(false);
	}

	private void sendMsg(String message, int type) {
		// Posts a failure code to the main-looper handler. The text is logged and stored under
		// msg_str, while handleMessage acts on the what code alone.
		LogUtility.myLogDebug(TAG, "sendMsg  data="+message);
		Message msg = new Message();
		Bundle bl = new Bundle();
		bl.putString("msg_str", message);
		msg.setData(bl);
		msg.what = type;
		handler.sendMessage(msg);
	}

	/**
	 * Bound to the main looper so that onDecodeComplete runs on the main thread, whichever thread
	 * posted the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// what selects the outcome. Code 1 carries decoded data, the listed codes map to fixed
			// errCode and resultCode pairs, and any other code, such as -1 or 7 from the callback,
			// reaches default.
			switch (msg.what) {
			case 0:
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setErrCode(0);
					barcodeEntity.setResultCode(-2);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
			case 1:
				byte[] msgBytes = msg.getData().getByteArray("msgBytes");
				String aimId = msg.getData().getString("aimId");
				int decodeTime = msg.getData().getInt("decodeTime");
				// The text is decoded with the platform default charset, which is UTF-8 on
				// Android, and the raw bytes are stored on the entity as well.
				String msg_str = new String(msgBytes);
				LogUtility.myLogDebug(TAG, "aimId:" + aimId + " data:" + msg_str);
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setResultCode(1);
					barcodeEntity.setBarcodeData(msg_str);
					barcodeEntity.setBarcodeBytesData(msgBytes);
					// The AIM ID is first mapped to a symbology id, and the display name is then
					// looked up from that id.
					barcodeEntity.setBarcodeSymbology(DlBarcodeSymbol.getInstance().getSymbolIdByAIM(aimId));
					barcodeEntity.setBarcodeName(BarcodeSymbolUtility.getInstance().getBarcodeName(barcodeEntity.getBarcodeSymbology()));
					barcodeEntity.setAimId(aimId);
					barcodeEntity.setDecodeTime(decodeTime);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
			case 2:
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setErrCode(2);
					barcodeEntity.setResultCode(-1);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
				
			case 3:
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setErrCode(3);
					barcodeEntity.setResultCode(-2);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
			case 4:
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setErrCode(4);
					barcodeEntity.setResultCode(0);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
			case 5:
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setErrCode(5);
					barcodeEntity.setResultCode(-2);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
			case 6:
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setErrCode(6);
					barcodeEntity.setResultCode(-2);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
			default:
				if (scanCallbackListener != null) {
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					// The what code is copied into errCode. For example, an engine event with code
					// 3 is posted as -1 and yields errCode -1 with resultCode -2.
					barcodeEntity.setErrCode(msg.what);
					barcodeEntity.setResultCode(-2);
					scanCallbackListener.onDecodeComplete(barcodeEntity);
				}
				break;
			}
		}
	};

	class ScanningCallbackImpl implements SoftEngine.ScanningCallback {
		@Override
		public int onScanningCallback(int eventCode, int param1, byte[] param2,
				int length) {
			LogUtility.myLogDebug(TAG, "onScanningCallback  eventCode="+eventCode+"  length="+length);
			// Cleared for every event, success or not, so the next startScan is allowed once the
			// engine reports back.
			scanning.set(false);
			// Only event code 1 carries data; every other event becomes failure code -1.
			if (eventCode != 1) {
				sendMsg("onScanningCallback event code:" + eventCode, -1);
				return 0;
			}
			if (param2 == null) {
				sendMsg("onScanningCallback data==null ", 7);
				return 0;
			}
			LogUtility.myLogDebug(TAG, "原始数据 param2 =" + StringUtility.bytesHexString(param2, length));
			
			// The buffer must hold at least 129 bytes, a 128-byte header plus data, and at least
			// the reported length.
			if (param2.length < length || param2.length < 129) {
				sendMsg("onScanningCallback 数据长度不够 ", 7);
				return 0;
			}
			// AIM ID 以0结尾，条码数据从第128字节开始
			int i = 0;
			// The AIM ID is the run of bytes before the first zero. For example, if bytes 0 to 2
			// are non-zero and byte 3 is zero, i stops at 3 and the ID is three characters long.
			while (param2[i] != 0)
				i++;
			long deTime = System.currentTimeMillis() - decodeStartTime;
			String aimId = new String(param2, 0, i);
			// Barcode data starts at offset 128 and ends at length, e.g. a length of 140 gives 12
			// bytes.
			byte[] bytes = Arrays.copyOfRange(param2, 128, length);
		
			Message localMessage = new Message();
			Bundle bundle = new Bundle();
			// The elapsed milliseconds are narrowed to int for the bundle.
			bundle.putInt("decodeTime", (int)deTime);
			bundle.putString("aimId", aimId);
			bundle.putByteArray("msgBytes", bytes);
			localMessage.setData(bundle);
			localMessage.what = 1;
			// The message is posted rather than calling the listener here, which keeps delivery on
			// the main thread.
			handler.sendMessage(localMessage);
			return 0;
		}
	} // end-class

}
