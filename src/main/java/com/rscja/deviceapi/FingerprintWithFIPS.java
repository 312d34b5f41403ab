/*
 * Drives a fingerprint module through native DeviceAPI calls: power-up and release, one-shot
 * commands and queries, and five long-running operations (image grab, capture, enrollment,
 * identification against stored fingers, and verification against a supplied template). Each long
 * operation runs on its own worker thread. The worker issues a start command, then polls
 * responseContinue, whose reply begins with a 4-byte status, until it sees a terminal status or a
 * stop request. Status text, progress and the final result are posted as Messages to one Handler,
 * which routes them by operation to the registered callback. The static runing flag and the isStop
 * field together admit one worker at a time. Commands such as enroll, verify and polling each
 * carry a rolling sequence value from getCount.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Lazily created singleton; see getInstance. Long operations report back only through the
 * callbacks set with the setXxxCallBack methods.
 */
public class FingerprintWithFIPS extends Device {

	/**
	 * Receives enrollment status text and the final result. In onComplete, id is the value the
	 * enroll worker produced: the enrolled ID on success, -1 on failure, -2 on cancel. result is
	 * that value when it is zero or negative, and 0 otherwise.
	 */
	public interface EnrollCallBack {
		public void messageInfo (String info);
		public  void onComplete(boolean isSucc, byte[] data, int id, int result);
	}
	
   	/**
   	 * Receives grab status text, progress percentages from 0 to 100, and the assembled raw image
   	 * on success. On failure or cancel, data is null and result is -1 or -2.
   	 */
   	public interface  GRABCallBack{
   		public void messageInfo(String info);
   		public void progress(int progress);
   		public  void onComplete(boolean isSucc, byte[] data,int result);
}
   	
   	/**
   	 * Receives capture status text and the captured template bytes. On success result is 0; on
   	 * failure or cancel, data is null and result is -1 or -2.
   	 */
   	public interface PtCaptureCallBack{
   		public void messageInfo(String info);
   		public  void onComplete(boolean isSucc, byte[] data,int result);
   	}

   	
	/**
	 * Receives identification status text and the outcome. isSucc is true when enrollID is zero or
	 * greater. For a negative value, enrollID and result both carry the code: -1 failure, -2
	 * cancel, -3 no match.
	 */
	public interface IdentificationCallBack{
   		public void messageInfo(String info);

   		/***
   		 * 
   		 * @param isSucc
   		 *            匹配是否成功
   		 * @param enrollID
   		 *            数据ID
   		 * @param result
   		 */
   		public  void onComplete(boolean isSucc, int enrollID,int result);
   	}
	
	/**
	 * Receives template-verify status text and the outcome: isSucc is true only when result is 0.
	 * Otherwise result is -1 failure, -2 cancel or -3 no match.
	 */
	public interface TemplateVerifyCallBack{
		public void messageInfo(String info);
   		public  void onComplete(boolean isSucc,int result);
   	}

	/**
	 * Worker for startGRAB. It collects image chunks from repeated polls into one buffer, then
	 * posts a single completion message. Setting isStop and clearing runing at the end is what
	 * lets the next start call launch a worker.
	 */
	class ThreadGRAB extends Thread {
		/**
		 * Set by getData before each return and passed as the completion result: 0 success, -1
		 * failure, -2 cancel.
		 */
		int result_status = -1;

		@Override
		public void run() {
			isStop = false;
			byte[] data = getData();
			sendComplete(iGRAB, data, result_status);
			isStop = true;
			runing = false;
		}

		/**
		 * The status from grab() is only reported as a message; the poll loop runs whatever its
		 * value. Each reply holds the status in bytes 0-3, a payload length in bytes 4-7 and the
		 * payload from byte 8.
		 */
		private byte[] getData() {

			if(isDebug){
				Log.i(TAG,"ThreadGRAB==>getData()" );
			}
			
			// Chunks are appended here, and only the first picrureIndex bytes are returned.
			byte[] picrure = new byte[100000];
			int grabStatus = grab();
			int picrureIndex = 0;
			sendMsg(grabStatus,iGRAB);
			sendProgress(0,iGRAB);
			while (true) {

				byte[] result = responseContinue();
				// Every status, terminal or not, is forwarded as readable text through
				// getStatusMsg before it is acted on.
				int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4));
				sendMsg(status,iGRAB);		
				// Status 101 carries an image chunk. For example, a length field of 4000 copies
				// reply bytes 8 to 4007 and advances picrureIndex by 4000.
				if(status==101){

					byte[] dataBuffer = Arrays.copyOfRange(result,8,StringUtility.bytesToInt(Arrays.copyOfRange(result,4,8))+8);
					
					for (int index = 0; index < dataBuffer.length; index++) {
						picrure[picrureIndex] = dataBuffer[index];
						picrureIndex++;
					}
					// Progress is the byte count relative to 95000. For example, 47500 bytes gives
					// 50. Values below 1 are truncated to 0 when cast to int, so no update is sent
					// until a rate above 0 is reached.
					float rate = ((float) picrureIndex /  (95000)) *100f;
					if(rate>0){
						sendProgress((int) rate,iGRAB);
					}				
				}else if(status==0){
					// Status 0 ends the grab: progress jumps to 100 and the collected bytes are
					// trimmed to their actual length.
					sendProgress(100,iGRAB);
					result_status = RESULT_STATUS_SUCCESS;
					return Arrays.copyOf(picrure, picrureIndex);
				}else if(status < 0) {			//failure
					// A negative status is a module failure. The pending operation is cancelled
					// once and completion is reported with null data.
					responseCancel();
					result_status = RESULT_STATUS_FAILURE;
					return null;
				}else if(status!=47){
					if(isDebug){
						Log.i(TAG,"ThreadGRAB==>getData() 重新采集图片" );
					}
					sendProgress(0,iGRAB);
					picrureIndex = 0;
				}
				// Checked only after a non-terminal reply, so a stop takes effect after the next
				// poll returns. It sends two cancel commands, reports status 201 (stop) and
				// completes with the cancel result.
				if (runing == false) {
					responseCancel();
					responseCancel();
					sendMsg(201, iGRAB);
					result_status = RESULT_STATUS_CANCEL;
					return null;
				}

			}

		}
	}

	
   	/**
   	 * Worker for startPtCapture. It follows the same poll-until-terminal pattern as ThreadGRAB,
   	 * but expects the whole result in the single final reply instead of chunks.
   	 */
   	class ThreadPtCapture extends Thread{
   		int result_status = -1;
		@Override
		public void run() {
			isStop = false;
			byte[] data = getData();
			
			if(isDebug){
				if(data==null){
					Log.i(TAG,"ThreadPtCapture==>getData()==null" );
				}else{
					Log.i(TAG,"ThreadPtCapture==>getData() data.len=" +data.length);
				}

				if(ptCaptureCallBack==null){
					Log.i(TAG,"ThreadPtCapture==>ptCaptureCallBack==null" );
				}
			}
			
			sendComplete(iPTCAPTURE,data, result_status);
			isStop = true;
			runing = false;
		}
		
		private byte[] getData() {
			byte[] data = null;
			int CaptureStatus = ptCapture();
			sendMsg(CaptureStatus,iPTCAPTURE);
			while (true) {

				byte[] result = responseContinue();
				int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4));
				sendMsg(status,iPTCAPTURE);	
				
				// On status 0, a reply shorter than 10 bytes is treated as a failure: the
				// operation is cancelled and null data is returned.
				if (status == 0) {
					if(result.length<10){
						responseCancel();
						result_status = RESULT_STATUS_FAILURE;
					}else{
						// The length field in bytes 4-7 selects the payload. A size of 500 copies
						// reply bytes 8 to 507.
						int size = StringUtility.bytesToInt(Arrays.copyOfRange(result,4,8));
						if(isDebug){
							Log.i(TAG,"ThreadPtCapture==>getData() result.leng="+result.length +" templateSize="+size);
						}
						data = Arrays.copyOfRange(result,8,size+8);
						result_status = RESULT_STATUS_SUCCESS;
					}

					return data;
				} else if (status < 0) {
					if(isDebug){
						Log.i(TAG,"ThreadPtCapture==>getData() 采集完成 失败");
					}
					responseCancel();
					result_status = RESULT_STATUS_FAILURE;
					return data;
				}
				if (runing == false) {
					responseCancel();
					responseCancel();
					sendMsg(201, iPTCAPTURE);
					result_status = RESULT_STATUS_CANCEL;
					return data;
				}
			}

		}
	}
   	
   	
	/**
	 * Worker for startEnroll. Its completion message carries the id field as the result, and the
	 * Handler also uses it as the enrolled ID.
	 */
	class ThreadEnroll extends Thread {
		/**
		 * Reset to -1 at the start of getData. It ends as the enrolled ID, as -1 (failure) or as
		 * -2 (cancel).
		 */
		int id = -1;
		@Override
		public void run() {
			isStop = false;
			byte[] data = getData();
			sendComplete(iENROLLL, data, id);
			isStop = true;
			runing = false;
		}

		private byte[] getData() {
			byte[] data = null;
			id = -1;
			int enrollStatus = enroll();
			sendMsg(enrollStatus,iENROLLL);
			while (true) {

				byte[] result = responseContinue();
				int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4));
				sendMsg(status,iENROLLL);		
				
				if (status == 0) {
					// An enroll reply differs from the other replies: the new ID sits in bytes
					// 8-11 and the payload starts at byte 12. With size 300, bytes 12 to 311 are
					// returned.
					id = StringUtility.bytesToInt(Arrays.copyOfRange(result,8,12));
					int size = StringUtility.bytesToInt(Arrays.copyOfRange(result,4,8));
					data = Arrays.copyOfRange(result,12,size+12);
					return data;
				} else if (status < 0) {
					// On failure, two cancel commands are sent, where the grab and capture workers
					// send one.
					id = RESULT_STATUS_FAILURE;
					if(isDebug){
						Log.i(TAG,"ThreadEnroll==>getData() 采集完成 失败");
					}
					responseCancel();
					responseCancel();
					return data;
				}
				if (runing == false) {
					responseCancel();
					responseCancel();
					id = RESULT_STATUS_CANCEL;
					sendMsg(201, iENROLLL);
					return data;
				}
			}

		}
	}

   	
   	
   	
	/**
	 * Worker for startIdentification. It matches a finger against the fingers stored on the module
	 * and completes with the matched ID or a negative code; no data array is passed.
	 */
	class ThreadIdentification extends Thread {

		@Override
		public void run() {
			isStop = false;
			int result = getData();
			if(isDebug){
				if(identificationCallBack==null){
					Log.i(TAG,"ThreadVerifyALL==>verifyALLCallBack==null" );
				}
			}
			sendComplete(iIDENTIFICATION, null, result);
			isStop = true;
			runing = false;
		}

		/**
		 * The start status from verifyALL is not checked or reported; only the polled statuses are
		 * forwarded.
		 */
		public int getData() {
			verifyALL();
			while (true) {

				byte[] result = responseContinue();
				int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4));
				sendMsg(status,iIDENTIFICATION);	
				
				if (status == 0) {
					// On a match, the ID is read from bytes 8-11. It may be 0, which the Handler
					// still reports as success because it tests for a value of zero or more.
					int ID = StringUtility.bytesToInt(Arrays.copyOfRange(result,8,12));
					return ID;
				} else if(status == 48){
					return RESULT_STATUS_NO_MATCH;
				} else if (status < 0) {
					responseCancel();
					return RESULT_STATUS_FAILURE;
				}
				if (runing == false) {
					responseCancel();
					responseCancel();
					sendMsg(201, iIDENTIFICATION);
					return RESULT_STATUS_CANCEL;
				}
			}

		}
	}

	
	/**
	 * Worker for startTemplateVerify. It checks a finger against the caller's template, which is
	 * held from construction until run.
	 */
	class ThreadTemplateVerify extends Thread {
		
		public ThreadTemplateVerify(char[] template_data){
			this.template_data=template_data;
		}
		char[] template_data;
		@Override
		public void run() {
			isStop = false;
			int result = getData(template_data);
			if(isDebug){
				if(templateVerifyCallBack==null){
					Log.i(TAG,"ThreadTemplateVerify==>templateVerifyCallBack==null" );
				}
			}
			sendComplete(iTEMPLATEVERIFY, null, result);
			isStop = true;
			runing = false;
		}

		/**
		 * The template length sent to Verify is the length of the whole array. The outcome is
		 * reduced to 0, -3, -1 or -2, using the same terminal rules as identification.
		 */
		public int getData(char[] template_data) {
			Verify(template_data,template_data.length);
			while (true) {
				byte[] result = responseContinue();
				int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4));
				sendMsg(status,iTEMPLATEVERIFY);	
				if (status == 0) {
					return RESULT_STATUS_SUCCESS;
				} else if(status == 48){
					return RESULT_STATUS_NO_MATCH;
				} else if (status < 0) {
					responseCancel();
					return RESULT_STATUS_FAILURE;
				}
				if (runing == false) {
					responseCancel();
					responseCancel();
					sendMsg(201, iTEMPLATEVERIFY);
					return RESULT_STATUS_CANCEL;
				}
			}

		}
	}


	/**
	 * The method itself is synchronized, so the inner class-level lock is entered while that lock
	 * is already held. The first call builds the instance, and a ConfigurationException from the
	 * constructor reaches the caller.
	 */
	public static synchronized FingerprintWithFIPS getInstance() throws ConfigurationException{
		if(single==null){
			synchronized (FingerprintWithFIPS.class) {
				if(single==null){
					single = new FingerprintWithFIPS();
				}
			}
		}
		return single;
	}

	/**
	 * Loads the fingerprint device configuration. init and free use its device name and UART.
	 */
	protected FingerprintWithFIPS() throws ConfigurationException{
		super();
		config = DeviceConfiguration.builderFingerprintConfiguration();
	}

	protected DeviceConfiguration config;
	private static final String TAG = "FingerprintWithFIPS";

	private static boolean isDebug = false;


	/**
	 * Static, so the flag is shared by all instances. Start methods set it, stop methods clear it,
	 * and workers poll it to detect a stop.
	 */
	private static boolean runing = false;

	private Context mContext=null;
	private char mCount=0;
	/**
	 * Yields 1, 2, ... 255 and then 0, because the increment from 255 reaches 256 and resets to 0.
	 * init and free reset the counter, so the first command after them gets 1.
	 */
	private synchronized char getCount()
	{
		mCount++;
		if(mCount>255)
			mCount=0;
		return mCount;
	}

	private int Put_finger = 12;
	private int Remove_finger = 15;
	private int PT_guimsg_enroll_progress=46;	    

	/**
	 * True while no worker is active. A worker clears it while running and sets it again after
	 * posting completion, so a new start is refused until the previous worker has fully finished.
	 */
	private boolean isStop = true;
	private GRABCallBack grabCallBack = null;
	private PtCaptureCallBack ptCaptureCallBack = null;
	private EnrollCallBack enrollCallBack = null;
	private IdentificationCallBack identificationCallBack = null;
	private TemplateVerifyCallBack templateVerifyCallBack = null;
	/**
	 * Used as Message.what to route each posted message to its operation's callback in the
	 * Handler.
	 */
	private int iGRAB = 1;
	private int iENROLLL = 2;
	private int iPTCAPTURE = 3;
	private int iIDENTIFICATION = 4;
	private int iTEMPLATEVERIFY = 5;
	/**
	 * Terminal result codes, shared by the workers and reported through the callbacks.
	 */
	private int RESULT_STATUS_SUCCESS = 0;
	private int RESULT_STATUS_CANCEL = -2;
	private int RESULT_STATUS_FAILURE = -1;
	private int RESULT_STATUS_NO_MATCH = -3;

	protected DeviceAPI getDeviceAPI(){
		return DeviceAPI.getInstance();
	}

	/**
	 * Used as Message.arg1 to tell status text, progress and completion apart within one
	 * operation.
	 */
	private final int RESULT_PROGRESS = 3;
	private final int RESULT_MSG = 2;
	private final int RESULT_COMPLETE = 5;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that built the singleton, and every callback runs on that thread. For each message, what
	 * selects the operation and arg1 selects the callback method.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			if(msg.what==iGRAB){
				if(grabCallBack!=null){
					switch (msg.arg1) {
						case RESULT_MSG:
							grabCallBack.messageInfo(msg.obj.toString());
							break;
						case RESULT_PROGRESS:
							grabCallBack.progress(msg.arg2);
							break;
						case RESULT_COMPLETE:
							if(msg.obj!=null){
								grabCallBack.onComplete(true, (byte[])msg.obj,msg.arg2);
							}else{
								grabCallBack.onComplete(false,null,msg.arg2);
							}
							break;
					}

				}
			}
			else if(msg.what==iENROLLL){
				if(enrollCallBack!=null){
					switch (msg.arg1) {
						case RESULT_MSG:
							enrollCallBack.messageInfo(msg.obj.toString());
							break;
						case RESULT_COMPLETE:
							if(msg.obj!=null){
								// Turns the enroll id into callback arguments. For example, id 7
								// gives (true, data, 7, 0), and a cancel gives (false, null, -2,
								// -2).
								enrollCallBack.onComplete(true, (byte[])msg.obj, msg.arg2, (msg.arg2<=0?msg.arg2:0));
							}else{
								enrollCallBack.onComplete(false,null, msg.arg2, (msg.arg2>0?0:msg.arg2));
							}
							break;
					}

				}
			}
			else if(msg.what==iPTCAPTURE){
				if(ptCaptureCallBack!=null){
					switch (msg.arg1) {
						case RESULT_MSG:
							ptCaptureCallBack.messageInfo(msg.obj.toString());
							break;
						case RESULT_COMPLETE:
							if(msg.obj!=null){
								ptCaptureCallBack.onComplete(true, (byte[])msg.obj,msg.arg2);
							}else{
								ptCaptureCallBack.onComplete(false,null,msg.arg2);
							}
							break;
					}

				}
			}
			else if(msg.what==iIDENTIFICATION){
				if(identificationCallBack!=null){
					switch (msg.arg1) {
						case RESULT_MSG:
							identificationCallBack.messageInfo(msg.obj.toString());
							break;
						case RESULT_COMPLETE:
							// For example, arg2 5 gives (true, 5, 0), and arg2 -3 gives (false,
							// -3, -3).
							identificationCallBack.onComplete((msg.arg2>=0), msg.arg2, (msg.arg2<=0?msg.arg2:0));
							break;
					}

				}
			}
			else if(msg.what==iTEMPLATEVERIFY){
				if(templateVerifyCallBack!=null){
					switch (msg.arg1) {
						case RESULT_MSG:
							templateVerifyCallBack.messageInfo(msg.obj.toString());
							break;
						case RESULT_COMPLETE:
							templateVerifyCallBack.onComplete((msg.arg2==0),msg.arg2);
							break;
					}

				}
			}
		};
	};


	/**
	 * Returns true only when msgWhat names one of the five operations and that operation has no
	 * callback. A code that matches none of them returns false.
	 */
	private boolean isCallBackNULL(int msgWhat){
		boolean result = true;
		if(msgWhat==iGRAB&&grabCallBack==null){
			if(isDebug){
				Log.i(TAG,"what==iGRAB && grabCallBack==null" );
			}
		}else if(msgWhat==iENROLLL&&enrollCallBack==null){
			if(isDebug){
				Log.i(TAG,"what==iENROLLL && enrollCallBack==null" );
			}
		}else if(msgWhat==iPTCAPTURE&&ptCaptureCallBack==null){
			if(isDebug){
				Log.i(TAG,"what==iPTCAPTURE && ptCaptureCallBack==null" );
			}
		}else if(msgWhat==iIDENTIFICATION&&identificationCallBack==null){
			if(isDebug){
				Log.i(TAG,"what==iIDENTIFICATION && identificationCallBack==null" );
			}
		}else if(msgWhat==iTEMPLATEVERIFY&&templateVerifyCallBack==null){
			if(isDebug){
				Log.i(TAG,"what==iTEMPLATEVERIFY && templateVerifyCallBack==null" );
			}
		}else{
			result=false;
		}

		return result;
	}

	/**
	 * Skips posting when the operation has no callback, so a result produced with no listener set
	 * is dropped, not queued. obj is the data array or null.
	 */
	private void sendComplete(int what,Object obj,int result){
		if(isCallBackNULL(what)){
			return;
		}

		Message msg = Message.obtain();
		msg.arg1 = RESULT_COMPLETE;
		msg.arg2=result;
		msg.obj=obj;
		msg.what=what;

		handler.sendMessage(msg);
	}
	/**
	 * Converts the numeric status to text on the calling worker thread, then posts it.
	 */
	private void sendMsg(int iStatus,int what) {

		if(isCallBackNULL(what)){
			return;
		}
		if(isDebug){
			Log.i(TAG,"iStatus="+iStatus);
		}

		Message msg = Message.obtain();
		msg.arg1 = RESULT_MSG;
		msg.what=what;
		msg.obj=getStatusMsg(iStatus);
		handler.sendMessage(msg);

	}
	
	/**
	 * Posts a progress percentage in arg2. Only the grab path calls it.
	 */
	private void sendProgress(int progress ,int what){

		if(isCallBackNULL(what)){
			return;
		}
		
		if(isDebug){
			Log.i(TAG,"progress="+progress);
		}
		
		Message msg = Message.obtain();
		msg.arg1 = RESULT_PROGRESS;
		msg.arg2 = progress;
		msg.what=what;
		handler.sendMessage(msg);
	
}

	/**
	 * Maps module status codes to display text. Any unlisted code falls to the default case and is
	 * shown with its number appended.
	 */
	private String getStatusMsg(int iStatus){
		String msg="";
		switch (iStatus) {
			case 0:
				msg = "Completed";
				break;
			case 1:
				msg = "No finger detected";
				break;
			case 2:
				msg = "Finger image is too light";
				break;
			case 3:
				msg = "Finger is too dry";
				break;
			case 4:
				msg = "Finger image is too dark";
				break;
			case 5:
				msg = "Finger is too high";
				break;
			case 6:
				msg = "Finger is too low";
				break;
			case 7:
				msg = "Finger is too left";
				break;
			case 8:
				msg = "Finger is too right";
				break;
			case 9:
				msg = "Finger image is too small";
				break;
			case 10:
				msg = "Finger image is too strange";
				break;
			case 11:
				msg = "Finger has bad quality";
				break;
			case 12:
				msg = "Put finger";
				break;
			case 13:
                msg = "Put finger";
                break;
			case 14:
                msg = "Put finger";
                break;
			case 15:
				msg = "Remove finger";
				break;
			case 16:
				msg = "Consolidation failed";
				break;
			case 17:
				msg = "Consolidation succeed";
				break;
			case 18:
				msg = "Clean the sensor";
				break;
			case 19:
				msg = "Keep finger on the sensor";
				break;
			case 20:
				msg = "Non specific GUI start (not used now)";
				break;
			case 21:
				msg = "GUI start for verification";
				break;
			case 22:
				msg = "GUI start for enrollment";
				break;
			case 23:
				msg = "GUI start for finger detection";
				break;
			case 24:
				msg = "GUI finished without specification of success of biometric operation";
				break;
			case 25:
				msg = "GUI finished signaling success of biometric operation";
				break;
			case 26:
				msg = "GUI finished signaling failure of biometric operation";
				break;
			case 27:
				msg = "GUI start for sensor calibration";
				break;
			case 28:
				msg = "Finger was swiped too fast";
				break;
			case 29:
				msg = "Finger was too skewed during swipe";
				break;
			case 30:
				msg = "Finger swipe was too short";
				break;
			case 31:
				msg = "Touch sensor with finger";
				break;
			case 32:
				msg = "Image processing started";
				break;
			case 33:
				msg = "Finger swipe is in progress";
				break;
			case 34:
				msg = "Backward movement detected";
				break;
			case 35:
				msg = "Finger joint detected";
				break;
			case 36:
				msg = "Center finger and press harder";
				break;
			case 37:
				msg = "Image processing finished";
				break;
			case 38:
				msg = "Put finger 4th time";
				break;
			case 39:
				msg = "Put finger 5th time";
				break;
			case 101:
				msg = "Processing, please keep finger on the sensor";
				break;
			case 47:
				msg = "Scanned good image";
				break;
			case 45:
				msg = "Finger doesn't match";
				break;
			case 46:
				msg = "Signal progress of dynamic enrollment";
				break;
			case 48:
				msg = "NO MATCH";
				break;
			case 202:
				msg = "Fingerprint module busy";
				break;
			case 201:
				msg = "stop";
				break;

			default:
				msg = "Message codes：" + iStatus;
				break;
		}
		return msg;
	}

	private static FingerprintWithFIPS single = null;


	/**
	 * Opens the module using the configured device name and UART. Any status of 0 or above counts
	 * as success and marks power on. The sequence counter is reset in both cases.
	 */
	public synchronized boolean init() {
		boolean result = true;
		int	status = getDeviceAPI().PTInit(config.getDeviceName(), config.getUart());
		mCount=0;
		if (status > -1)
		{
			Log.i(TAG,"init() succ");
			setPowerOn(true);
		}
		else
		{
			Log.e(TAG,"init() err:" + status);
			result = false;
		}
		return result;
	}


	/**
	 * Same as init(), but also stores the Context. Encryption with a version other than 0 passes
	 * this Context to the native call, and it stays null if only init() was used.
	 */
	public synchronized boolean init(Context mContext) {
		boolean result = true;
		int	status = getDeviceAPI().PTInit(config.getDeviceName(), config.getUart());
		mCount=0;
		this.mContext=mContext;
		if (status > -1)
		{
			Log.i(TAG,"init() succ");
			setPowerOn(true);
		}
		else
		{
			Log.e(TAG,"init() err:" + status);
			result = false;
		}
		return result;
	}

	/* synchronized : Prevent multiple threads from accessing the same staff at the same time */
	public synchronized boolean free() {
		boolean result = false;
		// Only status 0 counts as success here, unlike init, which accepts any non-negative
		// status.
		int	status = getDeviceAPI().PTExit(config.getDeviceName());
		mCount=0;
		if (status == 0)
		{
			Log.i(TAG,"free() succ");
			setPowerOn(false);
			result = true;
		}
		else
		{
			Log.e(TAG,"free() err:" + status);
		}
		return result;
	}

	public void setEnrollCallBack(EnrollCallBack enrollCallBack) {
		this.enrollCallBack = enrollCallBack;
	}

	public void setGrabCallBack(GRABCallBack grabCallBack) {
		this.grabCallBack = grabCallBack;
	}

	public void setIdentificationCallBack(IdentificationCallBack identificationCallBack) {
		this.identificationCallBack = identificationCallBack;
	}

	public void setPtCaptureCallBack(PtCaptureCallBack ptCaptureCallBack) {
		this.ptCaptureCallBack = ptCaptureCallBack;
	}

	public void setTemplateVerifyCallBack(TemplateVerifyCallBack templateVerifyCallBack) {
		this.templateVerifyCallBack = templateVerifyCallBack;
	}

	/**
	 * Starts a worker only when no operation is running and the previous worker has finished.
	 * Otherwise it reports status 202 (busy) to the grab callback. The same pattern guards the
	 * other four start methods.
	 */
	public synchronized void startGRAB() {
		
		if(isDebug){
			Log.i(TAG,"StartGRAB =>runing=" + runing + " ,isStop=" + isStop);
		}
		
		if (runing == false && isStop == true) {
			runing = true;
			isStop = false;
			new ThreadGRAB().start();
		} else {
			sendMsg(202,iGRAB);
		}
	}


	/**
	 * Only requests a stop; the worker notices it after its next poll. Because runing is shared,
	 * any stop method stops whichever operation is running.
	 */
	public synchronized void stopGRAB() {
		runing = false;
	}


	public synchronized void startPtCapture() {
		
		if(isDebug){
			Log.i(TAG,"StartPtCapture =>runing=" + runing + " ,isStop=" + isStop);
		}
		
		if (runing == false && isStop == true) {
			runing = true;
			isStop = false;
			new ThreadPtCapture().start();
		} else {
			sendMsg(202,iPTCAPTURE);
		}
	}



	public synchronized void stopPtCapture() {
		runing = false;
	}



	public synchronized void startEnroll() {
		if(isDebug){
			Log.i(TAG,"StartEnroll =>runing=" + runing + " ,isStop=" + isStop);
		}
		
		if (runing == false && isStop == true) {
			runing = true;
			isStop = false;
			new ThreadEnroll().start();
		} else {
			sendMsg(202,iENROLLL);
		}
	}


	public synchronized void stopEnroll() {
		runing = false;
	}



	public synchronized void startIdentification() {
		if(isDebug){
			Log.i(TAG,"StartIdentification =>runing=" + runing + " ,isStop=" + isStop);
		}
		
		if (runing == false && isStop == true) {
			runing = true;
			isStop = false;
			new ThreadIdentification().start();
		} else {
			sendMsg(202,iIDENTIFICATION);
		}
	}


	public synchronized void stopIdentification() {
		runing = false;
	}


	public synchronized void startTemplateVerify(char[] template) {
		if(isDebug){
			Log.i(TAG,"StartTemplateVerify =>runing=" + runing + " ,isStop=" + isStop);
		}
		
		if (runing == false && isStop == true) {
			runing = true;
			isStop = false;
			new ThreadTemplateVerify(template).start();
		} else {
			sendMsg(202,iTEMPLATEVERIFY);
		}
	}


	public synchronized void stopTemplateVerify() {
		runing = false;
	}



	/**
	 * Writes raw 8-bit grayscale pixels as a BMP file 256 pixels wide. It returns true only when
	 * the file's size on disk equals the built byte array.
	 */
	public boolean generateImg(byte[] rawdata, String bmpPath) {
		boolean result = false;
		if (rawdata == null || rawdata.length == 0 || bmpPath == null || bmpPath == "") {
			return false;
		}

		int width = 256;

		// Rows are counted from the data length. For example, 92160 bytes give 360 rows, and bytes
		// past the last whole row are not copied.
		int height = rawdata.length / width;


		// 1078 bytes of header: a 14-byte file header, a 40-byte info header and a 256-entry,
		// 4-byte palette (54 + 1024).
		byte buffer[] = new byte[1078];

		buffer[0] = 'B';
		buffer[1] = 'M';

		// Multi-byte BMP fields are little-endian, so each value's four bytes from int2Bytes are
		// stored in reverse order. For 92160 pixels, the file size field is 93238.
		byte[] file_size = StringUtility.int2Bytes(buffer.length+rawdata.length);
		for (int i=0;i<4;i++){
			buffer[2+i] = file_size[3-i];
		}

		buffer[6] = 0;
		buffer[7] = 0;
		buffer[8] = 0;
		buffer[9] = 0;

		byte[] head_len = StringUtility.int2Bytes(buffer.length);
		for (int i=0;i<4;i++){
			buffer[10+i] = head_len[3-i];
		}

		byte[] lenBIH = StringUtility.int2Bytes(40);
		for (int i=0;i<4;i++){
			buffer[14+i] = lenBIH[3-i];
		}

		byte[] width_len = StringUtility.int2Bytes(width);
		for (int i=0;i<4;i++){
			buffer[18+i] = width_len[3-i];
		}

		byte[] height_len = StringUtility.int2Bytes(height);
		for (int i=0;i<4;i++){
			buffer[22+i] = height_len[3-i];
		}

		// One colour plane at 8 bits per pixel, with no compression and zero image-size and
		// resolution fields.
		buffer[26] = 1;
		buffer[27] = 0;

		buffer[28] = 8;
		buffer[29] = 0;

		buffer[30] = 0;//compress methon

		buffer[31] = 0;

		buffer[32] = 0;

		buffer[33] = 0;

		for (int i=0;i<4;i++){
			buffer[34+i] = 0;//bpix_size
		}

		for (int i=0;i<4*4;i++){
			buffer[38+i] = 0;//fill zero
		}

		// Palette entry i is (i, i, i, 0), so every pixel value shows as the grey of the same
		// intensity.
		for (int i=0;i<256;i++)
		{
			buffer[54+i*4] = (byte) i;
			buffer[55+i*4] = (byte) i;
			buffer[56+i*4] = (byte) i;
			buffer[57+i*4] = 0;
		}
		byte[] rawtmp = new byte[buffer.length+rawdata.length];
		for (int i=0;i<buffer.length;i++)
		{
			rawtmp[i] = buffer[i];
		}

		// BMP stores rows bottom-up, so output row i takes input row height-1-i. With 512 bytes (2
		// rows), output row 0 reads input bytes 256 to 511.
		for(int i=0;i<height;i++)
		{

			for(int j=0;j<width;j++)
			{
				rawtmp[1078+i*width+j] = rawdata[(rawdata.length-(i+1)*width)+j];
			}
		}

		writeFile(bmpPath, rawtmp);

		// A failed write is detected only through this size check, because writeFile prints errors
		// and does not rethrow them.
		result = new File(bmpPath).length() == rawtmp.length;
		return result;

	}

	/**
	 * Creates the file if absent and overwrites it otherwise. Errors are only printed;
	 * generateImg compares the written file's size to detect a failed write.
	 */
	private void writeFile(String path, byte[] data) {
		OutputStream os = null;
		try {
			File file = new File(path);
			if (file.exists() == false)
				file.createNewFile();
			os = new FileOutputStream(file);
			os.write(data, 0, data.length);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}


	/**
	 * Accepts only a non-empty hex string, converts it to chars and stores them as the module's
	 * application data. The length is sent as a single char, and only status 0 returns true.
	 */
	public synchronized boolean setID(String id) {
		boolean result = false;
		if (id == null || id.length() == 0
				|| StringUtility.isHexNumberRex(id) == false) {
			return result;
		}
		char[] iddata = StringUtility.hexString2Chars(id);
		int status = getDeviceAPI().PTSetAppData(getCount(), iddata,(char) iddata.length);
		if (status == 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Reads the application data back. The reply holds the status in bytes 0-3, the size in bytes
	 * 4-7 and the data from byte 8. It returns the data as a hex string, or "" when the status is
	 * non-zero or the size is 0.
	 */
	public synchronized String getID() {
		String id = "";
		
		byte[] array =getDeviceAPI().PTGetAppData(getCount());
		
		int status = StringUtility.bytesToInt(Arrays.copyOfRange(array,0,4));
		if(status==0){
			int size = StringUtility.bytesToInt(Arrays.copyOfRange(array,4,8));
			if (size > 0){
				id = StringUtility.bytesHexString(Arrays.copyOfRange(array,8,8+size));
			}
		
		}

		return id;
	}

	/**
	 * Builds the info object from two commands: the version from PTInfo, and the ID from getID.
	 * The ID is set even when the version query fails, in which case the version stays null.
	 */
	public synchronized FingerprintInfo getPTInfo(){
		FingerprintInfo fingerprintInfo = new FingerprintInfo();

		byte[] result = getDeviceAPI().PTInfo(getCount());
		int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4));
		if(status == 0) {
			// The version is read from reply bytes 8-11. When bytes 3 and 2 are 0x05 and 0x00, a
			// fixed name is used. Otherwise the four bytes are reversed and shown as hex; bytes 01
			// 02 03 04 give the hex of 04 03 02 01.
			if(result.length >= 12) {
				byte[] version = Arrays.copyOfRange(result,8,12);
				String versions = "";
				if ((version[3] & 0xFF) == 0x05 && (version[2] & 0xFF) == 0x00
					){
					versions = "TCETC1(TCD58v3)";
				} else {
					byte[] versionsArray = new byte[4];
					for (int j = 0; j <= 3; j++) {
						versionsArray[j] = version[3-j];
					}
					versions = StringUtility.bytesHexString(versionsArray);
				}
				fingerprintInfo.setVersions(versions);
			}
		}

		String id = getID();
		fingerprintInfo.setId(id);
		return fingerprintInfo;
	}

	/**
	 * Encrypts with a key read as a hex string from getP, using version 1 of the native call,
	 * which also needs the Context from init(Context). It returns null when getP yields nothing.
	 */
	@Deprecated
	public byte[] Encryption(byte[] data, int len) {
		byte[] result = null;
		String p = getP();
		if (p != null && p.length() > 0) {
			byte[] key = StringUtility.hexString2Bytes(p);
			result = encryption_decryption(data, len, (byte) 0x00, key,
					key.length,1);
		}
		return result;
	}

	/**
	 * Uses each character of p, truncated to a byte, as the key bytes, and calls native version 0
	 * with type 0x00.
	 */
	@Deprecated
	public byte[] Encryption(byte[] data, int len, String p) {
		byte[] result = null;
		if (p == null || p.length() < 0) {
			return result;
		}

		char[] pChars = p.toCharArray();
		byte[] key = new byte[pChars.length];

		for (int i = 0; i < pChars.length; i++) {
			key[i] = (byte) pChars[i];
		}
		result = encryption_decryption(data, len, (byte) 0x00, key,
				key.length,0);
		return result;
	}

	/**
	 * Decrypt counterpart of Encryption(byte[], int): same getP-derived key and version 1, with
	 * type 0x01.
	 */
	@Deprecated
	public byte[] decryption(byte[] data, int len) {
		byte[] result = null;
		String p = getP();
		if (p != null && p.length() > 0) {
			byte[] key = StringUtility.hexString2Bytes(p);
			result = encryption_decryption(data, len, (byte) 0x01, key,
					key.length,1);
		}
		return result;

	}


	/**
	 * Only an 8-byte key is accepted; any other length returns null before the module is called.
	 */
	@Deprecated
	public byte[] decryption(byte[] data, int len, byte[] key) {
		byte[] result = null;
		if (key == null || key.length != 8) {
			return result;
		}
		result = encryption_decryption(data, len, (byte) 0x01, key,
				key.length,0);
		return result;
	}


	@Deprecated
	public byte[] decryption(byte[] data, int len, String p) {
		byte[] result = null;


		if (p == null || p.length() < 0) {
			return result;
		}
		char[] pChars = p.toCharArray();
		byte[] key = new byte[pChars.length];

		for (int i = 0; i < pChars.length; i++) {
			key[i] = (byte) pChars[i];
		}
		result = encryption_decryption(data, len, (byte) 0x01, key,
				key.length,0);
		return result;
	}

	/**
	 * Shared path for all encrypt and decrypt calls: type 0x00 encrypts and 0x01 decrypts.
	 * iVersion 0 selects the plain native call, and any other value selects the extended one with
	 * mContext. It returns null on bad input or when the module reports a non-zero first byte.
	 */
	private byte[] encryption_decryption(byte[] data, int len, byte type,
										 byte[] key, int key_len,int iVersion) {
		byte[] result = null;
		if (data == null || len <= 0 || key == null) {
			return result;
		}
		// Input is zero-padded to a multiple of 8 bytes. For example, len 13 becomes 16, with data
		// bytes 0-12 copied and bytes 13-15 set to 0.
		if (len % 8 != 0) {
			byte[] newData = new byte[len + (8 - len % 8)];
			for (int i = 0; i < newData.length; i++) {
				if (i < data.length) {
					newData[i] = data[i];
				} else {
					newData[i] = 0x00;
				}
			}
			
			byte[] encryption_result = null;
			
			if(iVersion==0){
				encryption_result = getDeviceAPI().fips_encryption_decryption(newData, newData.length, key, key_len, type);
			}else{
				encryption_result = getDeviceAPI().fips_encryption_decryption_EX(newData, newData.length, key, key_len, type,mContext,iVersion);
			}

		
			// Reply layout: byte 0 is the status, bytes 1-2 are a big-endian length and the
			// payload starts at byte 3. For example, bytes 0x00 0x00 0x10 copy reply bytes 3 to
			// 18.
			if (encryption_result[0] == 0x00) {
				result = Arrays.copyOfRange(encryption_result,3,3+encryption_result[1]*256+(encryption_result[2] & 0xFF));
			}
		} else {
			// When len is already a multiple of 8, exactly the first len bytes of data are sent.
			byte[] encryption_result = null;			
			if(iVersion==0){
				encryption_result = getDeviceAPI().fips_encryption_decryption(Arrays.copyOf(data, len), len, key, key_len, type);				
			}else{
				encryption_result = getDeviceAPI().fips_encryption_decryption_EX(Arrays.copyOf(data, len), len, key, key_len, type,mContext,iVersion);
			}		
			if (encryption_result[0] == 0x00) {
				result = Arrays.copyOfRange(encryption_result,3,3+encryption_result[1]*256+(encryption_result[2] & 0xFF));
			}
		}
		return result;
	}

	/**
	 * Starts a shell, asks it to print a file matched by the sysfs glob, and returns the first
	 * line of output. Any IO error leaves the empty string, which makes the key-from-getP methods
	 * return null.
	 */
	private String getP() {

		Process process = null;
		OutputStream out = null;
		BufferedReader bfReader = null; 
	    String str = "";  

		try {
			
			// The command and exit are written to the shell's stdin. The exit lets the process end
			// after printing, before the single readLine below.
			process = Runtime.getRuntime().exec("sh");
	        out = process.getOutputStream();    
	        bfReader = new BufferedReader(new InputStreamReader(process.getInputStream())); 
	        
		    	if(out != null){
		    		out.write("cat /sys/class/mmc_host/mmc*/mmc1:*/cid".getBytes());
		    		out.write("\n".getBytes()); 
			        out.write("exit\n".getBytes());
			        out.flush();
			        str = bfReader.readLine();
			        if(str ==null || str.length()<=0) str="";
		    	}
		    	
			} catch (IOException e) {
				Log.d("FingerprintWithFIPS", "IOException "+e.getMessage());
				e.printStackTrace();
			}finally{
				
				try {
					if(bfReader!=null) bfReader.close();
					
					if(out!=null) out.close();
					
				} catch (Exception e) {
				}				
			}

			return str;
	}


	/**
	 * Starts a match against the given template. The returned status only reports whether the
	 * command started; the outcome arrives through responseContinue polling.
	 */
	public synchronized int Verify(char[] templatedata, int len) {
		
		Log.i(TAG,"Verify(char[] data, int len)");
		
		int status = getDeviceAPI().PTVerify(getCount(), templatedata, len);

		return status;
	}

	/**
	 * Starts matching against all fingers stored on the module; the outcome is polled by
	 * ThreadIdentification.
	 */
	public synchronized int verifyALL() {

		int status = getDeviceAPI().PTVerifyALL(getCount());
		return status;
	}

	public synchronized int deleteAllFingers() {
		int status = getDeviceAPI().PTDeleteAllFingers(getCount());

		return status;
	
	}

	/**
	 * Returns the stored-finger count from reply bytes 8-11 when the status is 0, and -1
	 * otherwise.
	 */
	public synchronized int getFingersCount() {
		int len = -1;
		
		byte[] result = getDeviceAPI().PTListAllFingers(getCount());
		int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4));
		if(status==0){
			len = StringUtility.bytesToInt(Arrays.copyOfRange(result,8,12));
		}

		return len;

	}

	public synchronized int enroll() {
		int status = getDeviceAPI().PTEnroll(getCount());

		return status;
	}

	/**
	 * Cancels the module's pending operation. Workers call it on failure and on a stop request.
	 */
	public synchronized int responseCancel() {
		int status = getDeviceAPI().PTGUICancel(getCount());
		return status;
	}

	/**
	 * Fetches the next status reply of the operation in progress. Every worker loop depends on its
	 * 4-byte status header.
	 */
	public synchronized byte[] responseContinue() {
		byte[] result = null;
		result = getDeviceAPI().PTResponseContinue(getCount());
		return result;
	}

	public synchronized int grab() {
		int status = getDeviceAPI().PTGrab(getCount());
		return status;
	}

	public synchronized int ptCapture(){
		int status = getDeviceAPI().PTCapture(getCount());
		return status;
	}

/**
 * Converts a template to the chosen standard format and returns the converted bytes, or null when
 * the status is non-zero. The reply holds the length in bytes 4-7 and the data from byte 8.
 */
public synchronized byte[] ptConvertTemplateEx(DataFormat tempFormat, byte[] tempData, int tempLen) {
  
	// Code for the target format: ANSI 0x10, ISO_FMR 0x11, ISO_FMC_NORMAL 0x12, ISO_FMC_COMPACT
	// 0x13. A value matching none of these, such as null, keeps 0x10.
	byte tempCvtFormat=0x10;
	
		if(tempFormat == DataFormat.ANSI){
		    tempCvtFormat=0x10;    
	    }else if(tempFormat == DataFormat.ISO_FMR){
		    tempCvtFormat=0x11;
	    }else if(tempFormat == DataFormat.ISO_FMC_NORMAL){
		    tempCvtFormat=0x12;
	    }else if(tempFormat == DataFormat.ISO_FMC_COMPACT){
		    tempCvtFormat=0x13;    
	    }   
			
		byte[] result = getDeviceAPI().PTConvertTemplateEx(((byte)getCount()),tempCvtFormat,tempData,tempLen);
		int status = StringUtility.bytesToInt(Arrays.copyOfRange(result,0,4)); 
	   
	    if(status==0){
	    	int len=StringUtility.bytesToInt(Arrays.copyOfRange(result,4,8));
	    	byte[] template =  Arrays.copyOfRange(result, 8,8+len);
	    	return template;
	    }else {
	    	return null;
	    }	    
 }

/**
 * Holder filled by getPTInfo: id is the hex application data from getID, and versions is the
 * formatted version string.
 */
public class FingerprintInfo {
	private String id;
	private String versions;

	public String getId() {
		return id;
	}

	public String getVersions() {
		return versions;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}
}

/**
 * Target formats for ptConvertTemplateEx.
 */
public enum DataFormat{
	   ANSI,
	   ISO_FMR,
       ISO_FMC_NORMAL,
	   ISO_FMC_COMPACT
}





}
