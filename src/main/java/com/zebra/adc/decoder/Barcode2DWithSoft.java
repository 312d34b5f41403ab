/*
 * Wraps a 2D scan engine behind one shared instance and picks one of three back ends on every
 * call. On Android 7 and later, unless Config.getFlag() forces the older path, calls go to a
 * BarcodeUtility service and results come back as a broadcast. On older systems, H_6603 hardware
 * uses Decoder_2 through a ThreadScan worker thread, other hardware uses a BarCodeReader, and
 * IA400S hardware mostly gets no-ops or fixed answers. Callers go getInstance, open,
 * setScanCallback, then scan or stopScan, then close. The AtomicBoolean isIdle is the shared gate:
 * scan starts only while it is true, and every result path sets it back to true.
 */
package com.zebra.adc.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.custom.BarcodeScanCallback;
import com.hsm.barcode.DecodeOptions;
import com.hsm.barcode.DecodeResult;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.Decoder_2;
import com.hsm.barcode.HalInterface;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.deviceapi.ScanerLedLight;
import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Deprecated singleton facade; the protected constructor plus getInstance keep one instance per
 * process, and every public method branches first on isUpAndroid7() and then on
 * Barcode2DSoftCommon.currentHardwareType.
 */
@Deprecated
public class Barcode2DWithSoft {
	/**
	 * Read once at class load, so changing StringUtility.isDebug later has no effect on the
	 * verbose logging gated by this flag.
	 */
	private static boolean DEBUG = StringUtility.isDebug;
	private final static String TAG =StringUtility.tagPrefix + "Barcode2DS";

	/**
	 * Builds the SymbologyConfiguration that enableBarcode hands to the decoder; it exists even on
	 * back ends that never use it.
	 */
	protected Barcode2DWithSoft() {
		symbology = new SymbologyConfiguration();
	}

	static private Barcode2DWithSoft single = null;
	/**
	 * Only touched in open, on MTK platforms below SDK 26 on the H_6603 branch, to pass the
	 * package name and camera id before the decoder library connects.
	 */
	private HalInterface halinterface = new HalInterface();
	/**
	 * Used only on the H_6603 branch and by ThreadScan; getDecoder exposes it to callers on the
	 * older path.
	 */
	private Decoder_2 decoder = new Decoder_2();
	private DecodeResult decodeResult = new DecodeResult();
	/**
	 * Static, so setLicense_IA400S changes it for every instance at once.
	 */
	private static String License_IA400S = "YOUR_LICENSE_KEY";

	/**
	 * Created lazily by open on H_6603 hardware and set back to null by close, so each open after
	 * a close starts a fresh worker thread.
	 */
	private ThreadScan threadScan = null;
	
	private SymbologyConfiguration symbology;
	

	/**
	 * 硬件类型 MOTO 还是 honeywell 6603 还是IA400S
	 * 
	 */
	public static enum HardwareType {
		MOTO, HONEYWELL_6603,IA400S
	}

	/**
	 * Assigned only by the static initializer, which is skipped on Android 7 and later, so
	 * getHardwareType reports MOTO there whatever the device is.
	 */
	static private HardwareType hardwareType = HardwareType.MOTO;

	public HardwareType getHardwareType() {
		return hardwareType;
	}

	/**
	 * These three empty subclasses re-export the BarCodeReader constant holders under this class's
	 * name so callers need not reference BarCodeReader.
	 */
	public static class ScanerParamVal extends BarCodeReader.ParamVal {

	}

	public static class ScanerParamNum extends BarCodeReader.ParamNum {

	}

	public static class ScanerPropertyNum extends BarCodeReader.PropertyNum {

	}

	/**
	 * 条码类型
	 *
	 */
	public static enum CODETYPE {
		/**
		 * Each constant carries a display string returned by getValue; nothing in this class maps
		 * a CODETYPE to a decoder id.
		 */
		UPC_A("UPC-A"),
		C39("C39"),
		C128("C128"),
		I25("I25"),
		C93("C93"),
		GS1_DATABAR("GS1 DATABAR"),
		MSI("MSI"),
		CODEBLOCK_F("CODEBLOCK F"),
		PDF417("PDF417"),
		MICROPDF("MICROPDF"),
		MAXICODE("MAXICODE"),
		QR_CODE("QR CODE"),
		DATA_MATRIX("DATA MATRIX"),
		AZTEC("AZTEC"),
		HAXIN("HAXIN"),
		MATRIX_25("MATRIX 25"),
		TRIOPTIC("TRIOPTIC"),
		STRAIGHT_25("STRAIGHT 25"),
		TELEPEN("TELEPEN"),
		C11("C11"),
		UPC_E("UPC-E"),
		EAN_13("EAN-13"),
		EAN_8("EAN-8");

		private final String value;

		CODETYPE(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private BarCodeReader bcr = null;
	/**
	 * Passed to ThreadScan's waitForDecode as the decode wait in milliseconds; setTimeOut keeps it
	 * within 500 to 10000 on the older path.
	 */
	private int timeOut = 10000;// 超时时间阈值 最大10000
	/**
	 * True means a new scan may be started; scan clears it, and the decode callback, the broadcast
	 * receiver, stopScan and the worker set it again.
	 */
	private AtomicBoolean isIdle = new AtomicBoolean(true);
	protected boolean powerOn = false;

	protected void setPowerOn(boolean powerOn) {
		this.powerOn = powerOn;
	}

	public boolean isPowerOn() {
		return this.powerOn;
	}

	/**
	 * Fetched in getInstance only when isUpAndroid7() is true; every Android 7 branch dereferences
	 * it, so those branches rely on getInstance having run under the same flag value.
	 */
	static private BarcodeUtility sBarcodeUtility = null;
	private Context context = null;

	/**
	 * The action and extra key given to the service in setScanCallback;
	 * ResultDataBroadcastReceiver filters on this action and reads this key.
	 */
	private static final String SCAN_ON_DECODE_COMPLETE_KEY = "data";
	private static final String ACTION_SCAN_ON_DECODE_COMPLETE = "com.scanner.broadcast";

	/**
	 * The callback interface for scanning.
	 *
	 */
	public static interface ScanCallback {

		/**
		 * @param codeId   barcode type id
		 * @param resultLength  length of the barcode data, or an error code when not positive
		 * @param barcodeByteData
		 */
		public void onScanComplete(int codeId, int resultLength, byte[] barcodeByteData);
	}

	/**
	 * Creates the single instance on first call. The method-level lock already serialises callers,
	 * so the inner check runs with the class monitor held twice.
	 */
	public synchronized static Barcode2DWithSoft getInstance() {
		if (null == single) {
			synchronized (Barcode2DWithSoft.class) {
				if (single == null) {
					single = new Barcode2DWithSoft();
					if (isUpAndroid7()) {
						sBarcodeUtility = BarcodeUtility.getInstance();
					}

					if (DEBUG) Log.d(TAG, "没有2DS实例 new Barcode2DWithSoft()");

				}
			}
		}
		return single;
	}

	static {
		// Runs once when the class loads; on Android 7 and later no native library is loaded
		// because decoding goes through the service.
		if (!isUpAndroid7()) {
			Log.d(TAG, "2D------------- library being");
			// Must run before currentHardwareType is read here or in open, scan and close, since
			// all of them branch on its result.
			Barcode2DSoftCommon.detectHardwareType();
			
			if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S) {
				Log.d(TAG, "---------IA 171----------");
				hardwareType = HardwareType.IA400S;

			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				hardwareType = HardwareType.HONEYWELL_6603;
				if (Barcode2DSoftCommon.isMtkPlatform) {
					if(DEBUG) Log.d(TAG, "2D-------------H_6003  library MTK  HsmKil");
				} else {
					if(DEBUG) Log.d(TAG, "2D-------------H_6003  library HsmKil_qcomm");
				}

				// SDK 28 and up load one decoder library; older systems load three libraries in
				// this order.
				if(Build.VERSION.SDK_INT >= 28)
				{
					Log.d(TAG,"---------HSMDecoderBAPI----------");
					System.loadLibrary("HSMDecoderBAPI");
				}
				else
				{
					System.loadLibrary("HsmKil");
					System.loadLibrary("HHPScanInterface");
					System.loadLibrary("HSMDecoderAPI");
				}
			} else {
				// For other hardware, reader libraries are chosen by scanner type, then a
				// barcodereader library by SDK level. Examples: SDK 28 and SDK 26 both load
				// barcodereader80, 25 loads barcodereader70, 21 loads barcodereader44, 18 loads
				// barcodereader43, and 17 loads barcodereader.
				Barcode2DSoftCommon.SCANNER_TYPE scannerType = Barcode2DSoftCommon.currentScannerType;

				if (scannerType == Barcode2DSoftCommon.SCANNER_TYPE.MOTOROLA_4850) {
					Log.d(TAG, "2D------------- library  IAL4850 being");
					System.loadLibrary("IAL4850");
					System.loadLibrary("SDL4850");
				} else {
					System.loadLibrary("IAL");
					System.loadLibrary("SDL");
				}

				int sdk_int = Build.VERSION.SDK_INT;

				if (sdk_int >= 28) {
					Log.d(TAG, "2D------------- library  barcodereader80 being");
					System.loadLibrary("barcodereader80");
					Log.d(TAG, "2D------------- library  barcodereader80 end");
				} else if (sdk_int >= 26) {
					Log.d(TAG, "2D------------- library 26  barcodereader80 being");
					System.loadLibrary("barcodereader80");
					Log.d(TAG, "2D------------- library  barcodereader80 end");
				} else if (sdk_int >= 24) {
					Log.d(TAG, "2D------------- library  barcodereader70 being");
					System.loadLibrary("barcodereader70");
					Log.d(TAG, "2D------------- library  barcodereader70 end");
				} else if (sdk_int >= 19) {
					System.loadLibrary("barcodereader44");
				} else if (sdk_int >= 18) {
					System.loadLibrary("barcodereader43");
				} else
					System.loadLibrary("barcodereader");

				if(DEBUG) Log.d(TAG, "2D-------------M_4750  library");
			}
		}
	}

	/**
	 * Called only from open on the H_6603 branch, after the decoding and scanning settings. It
	 * pushes flag sets for five symbologies through enableBarcode.
	 */
	private void enableCheckBarcode() {
		if (!isUpAndroid7()) {
			List<SymbologyConfiguration.BarcodeSymbologyID> m_list = new ArrayList<SymbologyConfiguration.BarcodeSymbologyID>();
			m_list.add(SymbologyConfiguration.BarcodeSymbologyID.SYM_EAN8);
			m_list.add(SymbologyConfiguration.BarcodeSymbologyID.SYM_EAN13);
			m_list.add(SymbologyConfiguration.BarcodeSymbologyID.SYM_MSI);
			m_list.add(SymbologyConfiguration.BarcodeSymbologyID.SYM_CODABAR);
			m_list.add(SymbologyConfiguration.BarcodeSymbologyID.SYM_UPCE0);

			for (int i = 0; i < m_list.size(); i++) {
				SymbologyConfiguration.BarcodeSymbologyID tempsym = m_list
						.get(i);
				SymbologyConfig sym = new SymbologyConfig();

				// selected by the ordinal of the symbology id
				switch (tempsym.ordinal()) {
				// Each case ORs flag bits into a fresh SymbologyConfig, so no flags carry over
				// between list entries; for example, the first case yields Flags 1|8 = 9.
				case 1: {
					sym.Flags |= 1;
					sym.Flags |= 8;
					enableBarcode(tempsym, sym);
					break;
				}

				case 17: {
					sym.Flags |= 1;
					sym.Flags |= 4;
					sym.Flags |= 0x40;
					enableBarcode(tempsym, sym);
					break;
				}

				// These three ordinals share the same flags, 1|4 = 5; the case above adds 0x40 for
				// 0x45.
				case 28:
				case 8:
				case 9: {
					sym.Flags |= 1;
					sym.Flags |= 4;
					enableBarcode(tempsym, sym);
					break;
				}
				// A list entry whose ordinal matches no case is skipped without calling
				// enableBarcode.
				default:
					break;
				}
			}
		}
	}

	/**
	 * Evaluated again on every call rather than cached. A true Config.getFlag() forces the older
	 * code path even on SDK 24 and up; otherwise SDK 24 and up selects the service path.
	 */
	public static boolean isUpAndroid7() {
		if (Config.getFlag()) {
			return false;
		} else if (Build.VERSION.SDK_INT >= 24) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Initialize scan module
	 * 
	 *
	 */
	public synchronized boolean open(Context context) {
		// Stays false unless a branch below reaches its success point; the H_6603 and reader
		// branches also clear or skip powerOn on failure.
		boolean ret = false;

		if(isUpAndroid7())
		{
			// A null context returns false without touching the service, and this.context stays as
			// it was.
			if (context != null) {
				// Opens the 2D module, then sets the service up for plain single scans: failure
				// broadcasts on, sounds and vibration off, output mode 2, no Enter or Tab, empty
				// prefix, suffix and filter, and no trimming.
				sBarcodeUtility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
				setPowerOn(true);
				this.context = context;
				sBarcodeUtility.setScanFailureBroadcast(context, true);
				sBarcodeUtility.setReleaseScan(context, false);

				sBarcodeUtility.enablePlaySuccessSound(context, false);
				sBarcodeUtility.enablePlayFailureSound(context, false);
				sBarcodeUtility.enableVibrate(context, false);//Vibration off

				sBarcodeUtility.setOutputMode(context, 2);

				sBarcodeUtility.enableEnter(context, false);
				sBarcodeUtility.enableTAB(context, false);
				sBarcodeUtility.setBarcodeEncodingFormat(context, 0);
				sBarcodeUtility.setPrefix(context, "");//set prefix
				sBarcodeUtility.setSuffix(context, "");//set suffix
				sBarcodeUtility.interceptTrimLeft(context, 0);
				sBarcodeUtility.interceptTrimRight(context, 0);
				sBarcodeUtility.filterCharacter(context, "");
				sBarcodeUtility.enableContinuousScan(context, false);
				
				// Blocks for one second while holding this object's monitor, so every other
				// synchronized call waits until open returns.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				isIdle.set(true);//Marks the scan head state allowed to start scan

				ret = true;
			}
		}
		else {
			{
				// IA400S, H_6603 and the reader hardware all share the LED initialisation below.
				this.context = context;
				ScanerLedLight.getInstance().init();

				// On IA400S open does no hardware work and reports success only if powerOn was
				// already true; nothing in this class sets it to true on this path.
				if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S){
					Log.d(TAG, "open -------IA400S-------");
					
					if(this.isPowerOn())
						ret = true;
				} else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
					try {

						String packageName = context.getPackageName();
						if(DEBUG) Log.d(TAG, "open H_6003  PackageName=" + packageName);

						// Picks the camera from the count, with one removed when isIris is set.
						// Example: 3 cameras with isIris gives 2, so cameraId is 1; 4 cameras
						// without it gives cameraId 2.
						int nums = Camera.getNumberOfCameras();
						if(Barcode2DSoftCommon.isIris){
							nums = nums - 1;
						}

						if (nums > 2) {
							Barcode2DSoftCommon.cameraId = 2;

						} else if (nums > 1) {
							Barcode2DSoftCommon.cameraId = 1;

						} else {
							Barcode2DSoftCommon.cameraId = 0;

						}

						Log.d(TAG, "open H_6003  Barcode2DSoftCommon.CameraID=" + Barcode2DSoftCommon.cameraId);

						if (Barcode2DSoftCommon.isMtkPlatform&&android.os.Build.VERSION.SDK_INT <26) {
							halinterface.SetPackageName(packageName);
							halinterface.SetCamera_ID(Barcode2DSoftCommon.cameraId);
						}

						// Connects the decoder library before any settings are written; an
						// exception from any step below jumps to the catch, which clears powerOn
						// and returns false.
						decoder.connectDecoderLibrary();

						// The worker thread starts once and then waits on its lock; the settings
						// calls below run on this thread, not on the worker.
						if (threadScan == null) {
							threadScan = new ThreadScan(context);
							new Thread(threadScan).start();
						}
						threadScan.setDecodingSettings();
						threadScan.setScanningSettings();
						enableCheckBarcode();

						if(DEBUG) Log.i(TAG, "open ok");

						// The decoder polls these listeners during a decode; returning the
						// worker's scanEnabled lets stopScan and exitThread end a decode in
						// progress by clearing that flag.
						decoder.setDecoderListeners(new DecoderListener() {

							@Override
							public boolean onKeepGoingCallback() {
								boolean isScan = true;
								if (null != threadScan) {
									if (DEBUG)
										Log.i(TAG, "isScan=" + threadScan.scanEnabled);
									isScan = threadScan.scanEnabled;
								}

								/*
								 * return true or false, depending if you wish to
								 * continue decoding (true) or abort (false)
								 */
								return isScan;
							}

							@Override
							public boolean onMultiReadCallback() {

								boolean isScan = true;
								if (null != threadScan) {
									if (DEBUG)
										Log.i(TAG, "isScan=" + threadScan.scanEnabled);

									isScan = threadScan.scanEnabled;
								}

								/*
								 * return true or false, depending if you wish to
								 * continue decoding (true) or abort (false)
								 */
								return isScan;
							}

						});
						setPowerOn(true);
						isIdle.set(true);// 标记扫描头状态允许启动扫描
						ret = true;

					} catch (Exception e) {
						this.setPowerOn(false);
						Log.e(TAG, e.getMessage());
					}
				} else {
					try {
						// Chooses how to open the reader by SDK level: above 22 by reader count,
						// 21 and 22 by probing with getScannerIdFromCamera2, 18 to 20 with the
						// context only, older with no arguments.
						if (android.os.Build.VERSION.SDK_INT > 22) {

							try {

								int bcrNum = BarCodeReader.getNumberOfReaders();
								if(Barcode2DSoftCommon.isIris){
									bcrNum = bcrNum - 1;
								}
								Log.d(TAG, "[open] all bcr Number=" + bcrNum);
								// Example: 3 readers and no isIris opens index 2; 2 readers opens
								// 1. A count of 0 or less leaves bcr null, and open then returns
								// false.
								if (bcrNum > 2) {
									bcr = BarCodeReader.open(2, context);

								} else if (bcrNum > 1) {
									bcr = BarCodeReader.open(1, context);

								} else if (bcrNum == 1) {
									bcr = BarCodeReader.open(0, context);
								}

							} catch (Exception e) {
								e.printStackTrace();
								return false;
							}
						} else if (android.os.Build.VERSION.SDK_INT >= 21) {

							int mscannerId = getScannerIdFromCamera2(context);
							try {
								Log.i(TAG, "mScannerId=" + mscannerId);
								bcr = BarCodeReader.open(mscannerId, context);

							} catch (Exception e) {
								e.printStackTrace();
								return false;
							}

						} else if (android.os.Build.VERSION.SDK_INT >= 18) {
							bcr = BarCodeReader.open(context);
						} else {

							bcr = BarCodeReader.open();
						}

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					if (bcr != null) {

						// These parameter writes apply only on the mtk platform, with the extra
						// writes only on SDK 26 and up.
						if (DeviceConfiguration.getPlatform().equals("mtk")) {
							bcr.setParameter(765, 0);
							Log.i(TAG, "bcr.setParameter(765, 0)");
							if (Build.VERSION.SDK_INT >= 26) {
								bcr.setParameter(136, 90);
								Log.i(TAG, "bcr.setParameter(136, 90)");
								bcr.setParameter(765, 0);
								Log.i(TAG, "bcr.setParameter(765, 0)");
								bcr.setParameter(8610, 1);
								Log.i(TAG, "bcr.setParameter(8610, 1)");
							}

						}

						Log.i(TAG, "open() succ");
						isIdle.set(true);// Determine the state of the scan head is allowed to start scanning
						this.setPowerOn(true);
						// Stores scanner id 1 only when none has been recorded yet, so an id
						// written earlier is kept.
						if (Barcode2DSoftCommon.readScannerId() < 0) {
							Barcode2DSoftCommon.writeScannerId(1);
						}

						ret = true;
					}


				}
			}}
		// Re-applies a callback stored before this open, so the receiver or reader decode callback
		// gets attached to the back end that has just opened.
		if (ret && scanCallback != null) {
			setScanCallback(scanCallback);
		}
		return ret;
	}

	/**
	 * Trigger scan
	 * 
	 */
	public synchronized void scan() {

		if(DEBUG)Log.i(TAG, "scan()");
		
		if(isUpAndroid7())
		{
			// The service path starts only when idle; ResultDataBroadcastReceiver and stopScan are
			// what make it idle again.
			if(isIdle.get())
			{
				sBarcodeUtility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
				isIdle.set(false);
			}
		}
		else {
			// IA400S does nothing on scan, and isIdle is left unchanged.
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				//有特殊情况，暂未标记
			}else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				// Clears isIdle before waking the worker; the worker sets it back after
				// decodeBarcode ends, whether with data or an error.
				if (threadScan != null && isIdle.get()) {
					isIdle.set(false);// Marks the state of the scan head when a scan is detected
					threadScan.triggerScan();
				}
			} else {
				if (bcr != null) {
					if (isIdle.get()) {
						if(DEBUG)Log.i(TAG, "moto scan()");
						if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.MOTOROLA_4500) {
						}
						
						// isIdle is restored only by the decode callback installed in
						// setScanCallback or by stopScan; without a callback the reader stays busy
						// until stopScan.
						bcr.startDecode();
						isIdle.set(false);// Marks the state of the scan head when a scan is detected
					}
				} 
			}}

	}

	/**
	 * release scan module
	 * 
	 * @return always true
	 * 
	 */

	public synchronized boolean close() {

		if(DEBUG)Log.d(TAG, "close() begin");

		// Every path leaves isIdle false, so scan does nothing until a later open sets it to true.
		if(isUpAndroid7())
		{
			// The receiver is unregistered before the service closes and the field is set to null,
			// so the next setScanCallback registers a new one.
			Context context = this.context;
			if(mResultDataBroadcastRecevier != null && context != null)
			{
				context.unregisterReceiver(mResultDataBroadcastRecevier);
				mResultDataBroadcastRecevier = null;
			}

			sBarcodeUtility.close(this.context, BarcodeUtility.ModuleType.BARCODE_2D);
			this.setPowerOn(false);

			if(this.context != null)
				this.context = null;

			isIdle.set(false);
		}
		else {
			// The LED is freed on every older-path branch, IA400S included.
			ScanerLedLight.getInstance().free();

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S){
				this.setPowerOn(false);
			} else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				if (threadScan != null) {
					// Stops the worker, then polls up to 100 times at 10 ms, about one second, for
					// a decode in progress to end before the decoder library is disconnected.
					threadScan.exitThread();

					int i = 0;
					while (i < 100 && threadScan.isDecoding()) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						i+=1;
					}
					threadScan = null;
				}

				if (decoder != null) {
					try {
						decoder.disconnectDecoderLibrary();
						if(DEBUG)Log.d(TAG, "close() succ");
					} catch (DecoderException e) {
						if (DEBUG) {
							Log.e(TAG, e.getMessage());
						}
						e.printStackTrace();
					}
				}

				isIdle.set(false);// 标记扫描头状态，不允许扫描
					this.setPowerOn(false);

			} else if (this.bcr != null) {
				Log.i(TAG, "close() being2");

				// On mtk with SDK 26 and up, three parameters are cleared and a short start and
				// stop decode runs (50, 200 and 100 ms sleeps) before release. Any exception there
				// is swallowed so release still runs.
				if (DeviceConfiguration.getPlatform().equals("mtk") && Build.VERSION.SDK_INT >= 26) {
					bcr.setParameter(306, 0);
					bcr.setParameter(298, 0);
					bcr.setParameter(8610, 0);
					try {
						Thread.sleep(50);
						bcr.startDecode();
						Thread.sleep(200);
						bcr.stopDecode();
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
				bcr.release();
				bcr = null;
				isIdle.set(false);// Marks the state of the scan head when no scanning is allowed.
					this.setPowerOn(false);
				Log.i(TAG, "close() succ");
			}
			}

		// Returns true even when nothing was open or a disconnect failed.
		return true;
	}

	/**
	 * stop scan
	 * 
	 */
	public synchronized void stopScan() {
		if (isUpAndroid7()) {
			// The service path sets isIdle to true at once, without waiting for a broadcast.
			sBarcodeUtility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
			isIdle.set(true);
		} else {
			ScanerLedLight.getInstance().off(this.context);
			if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S) {
				//有特殊情况，暂未标记
			} else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				if (threadScan != null) {
					// Clearing scanEnabled makes the keep-going listener end the current decode.
					// isIdle is set at once, but triggerScan still refuses while the worker's
					// decoding flag is true.
					threadScan.stopBarcode();
					isIdle.set(true);//Marks the state of the scan head that it is allowed to start scanning
				}
				Log.i(TAG, "stopScan ");
			} else if (bcr != null) {
				bcr.stopDecode();

				isIdle.set(true);// Marks the state of the scan head that it is allowed to start scanning
			}
		}
	}

	private Object objectLock = new Object();

	/**
	 * Settings scanner automatically return call back
	 * 
	 */
	public synchronized void setScanCallback(ScanCallback scanCallback) {


		if(isUpAndroid7())
		{
			// Tells the service to deliver results as an ACTION_SCAN_ON_DECODE_COMPLETE broadcast.
			// The receiver is registered at most once, on the context saved by open.
			sBarcodeUtility.setScanResultBroadcast(context, ACTION_SCAN_ON_DECODE_COMPLETE, SCAN_ON_DECODE_COMPLETE_KEY);//set broadcast
			
			if(context != null && mResultDataBroadcastRecevier == null)
			{
				mResultDataBroadcastRecevier = new ResultDataBroadcastReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ACTION_SCAN_ON_DECODE_COMPLETE);
				context.registerReceiver(mResultDataBroadcastRecevier, filter);
			}
			
			this.scanCallback = scanCallback;
		}
		else {
			// On IA400S and H_6603 a null argument is ignored and the previous callback stays; on
			// the reader path a null replaces it.
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S
					|| Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603){
				if(scanCallback != null){
					this.scanCallback = scanCallback;
				}
			}
			else {
				// Stored even when bcr is null, so the re-application at the end of open can
				// attach it after the reader opens.
				this.scanCallback = scanCallback;
				if (bcr != null)
					bcr.setDecodeCallback(new BarCodeReader.DecodeCallback() {

						@Override
						public void onDecodeComplete(int symbology, int arg1, byte[] arg2, BarCodeReader bcrdata) {
							// Any completion, error or data, makes the head idle before the
							// callback runs, so a callback may call scan again at once.
							isIdle.set(true);// Mark the state of the scan head to allow startup

							// A -3 status produces no callback.
							if (arg1 == -3) {// Scan multiple barcodes
								Log.i(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
							} else {

								// The field is read when the result arrives, so a callback
								// replaced after registration still gets later results.
								ScanCallback cb = Barcode2DWithSoft.this.scanCallback;
								if (arg2 != null && arg2.length > 0) {
									// Example: a 12-byte result with arg1 of 12 blinks the LED and
									// reports; empty or null data is reported with arg1 unchanged
									// and no blink.
									if (arg1 > 1) {
										ScanerLedLight.getInstance().blink(context);
									}

									if (cb != null)
										cb.onScanComplete(symbology, arg1, arg2);
								} else if (cb != null) {
									cb.onScanComplete(symbology, arg1, arg2);
								}
							}
						}

						@Override
						public void onEvent(int symbology, int arg1, byte[] arg2, BarCodeReader BarCodeReader) {

						}
					});
			}
		}
	}

	/**
	 * Stores a second callback that ThreadScan calls directly on the worker thread, and forwards
	 * it to the reader if one is open.
	 */
	protected synchronized void setScanCallback2(BarcodeScanCallback scanCallback) {
		barcodeScanCallback = scanCallback;

		if (bcr != null)
			bcr.setDecodeCallback2(scanCallback);
	}

	private ScanCallback scanCallback;
	private BarcodeScanCallback barcodeScanCallback = null;

	/**
	 * Set up timeout period
	 * 
	 * @param time
	 *            <p>
	 *            Timeout (ms), kept between 500 and 10000
	 *            </p>
	 * 
	 */
	public void setTimeOut(int time) {
		// The service path divides to whole seconds with no clamping, so 1500 becomes 1 and 800
		// becomes 0. The older path clamps, so 20000 becomes 10000 and 100 becomes 500.
		if (isUpAndroid7()) {
			sBarcodeUtility.setScanOutTime(context, time / 1000);
		} else
			if (time > 10000) {
				timeOut = 10000;
			} else if (time < 500) {
				timeOut = 500;
			} else {
				timeOut = time;
			}

	}

	/**
	 * get the record of the decoder;
	 * 
	 * @return
	 */
	public Decoder_2 getDecoder() {
		// On the older path the decoder is returned whatever the hardware type; on the service
		// path the result is null.
		if (!isUpAndroid7()) {

			if (decoder != null)
				return decoder;
		}
		return null;
	}

	/**
	 * 
	 * Find a bar code reader that can be multiplexed.
	 * 
	 * @param context
	 * @return the search bar code reader camera id
	 */
	public static int getScannerIdFromCamera(Context context) {
		// Opens each reader in turn and compares eight parameter strings with a reference set. The
		// loop does not stop at a match, so the highest matching index wins; -1 means no match or
		// an unsupported path.
		if (isUpAndroid7()) {
			return -1;
		}
		else {
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603){
				return -1;
			}

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S){
				return -1;
			}


			int scannerId = -1;

			int bcrNum = 0;

			// If counting fails, bcrNum stays 0, the loop is skipped and -1 is returned.
			try {
				bcrNum = BarCodeReader.getNumberOfReaders();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(DEBUG)Log.i(TAG, "all bcr Number=" + bcrNum);

			BarCodeReader mbcr = null;

			BarCodeReader.Parameters params = null;
			for (int i = 0; i < bcrNum; i++) {
				try {
					mbcr = BarCodeReader.open(i, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mbcr != null) {
					if (params == null) {

						// The reference set is parsed once, through the first reader that opens.
						params = mbcr
								.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");

					}
					BarCodeReader.Parameters boolparam = mbcr.getParameters();
					if (params.get("picture-size-values").equals(boolparam.get("picture-size-values"))
							&& params.get("preferred-preview-size-for-video")
									.equals(boolparam.get("preferred-preview-size-for-video"))
							&& params.get("preview-size").equals(boolparam.get("preview-size"))
							&& params.get("preview-size-values").equals(boolparam.get("preview-size-values"))
							&& params.get("raw-size").equals(boolparam.get("raw-size"))
							&& params.get("supported-live-snapshot-sizes")
									.equals(boolparam.get("supported-live-snapshot-sizes"))
							&& params.get("video-size").equals(boolparam.get("video-size"))
							&& params.get("video-size-values").equals(boolparam.get("video-size-values")))
						scannerId = i;

					// Each probed reader is released so that open can claim the chosen index
					// later.
					mbcr.release();
				}
			}
			if(DEBUG)Log.i(TAG, " scannerid=" + scannerId);
			return scannerId;
		}
	}

	/**
	 * for android 5.0
	 * 
	 * Find a bar code reader that can be multiplexed.
	 * 
	 * @param context
	 * @return the search bar code reader camera id
	 */
	public static int getScannerIdFromCamera2(Context context) {
		// Probes from the highest index down and compares only preview-size-values, first with one
		// reference list and then with a second. The first match wins; for example, with 3 readers
		// a match at index 2 returns 2 without opening 1 or 0.
		if (isUpAndroid7()) {
			return -1;
		}
		else {
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603){
				return -1;
			}

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S){
				return -1;
			}

			int scannerId = -1;
			int bcrNum = 0;

			try {
				bcrNum = BarCodeReader.getNumberOfReaders();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(DEBUG)Log.i(TAG, "all bcr Number=" + bcrNum);

			BarCodeReader mbcr = null;

			BarCodeReader.Parameters params = null;
			for (int i = bcrNum - 1; i > -1; i--) {

				try {
					mbcr = BarCodeReader.open(i, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mbcr != null) {
					if (params == null) {

						params = mbcr
								.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");

					}
					BarCodeReader.Parameters boolparam = mbcr.getParameters();

					boolean is = params.get("preview-size-values").equals(boolparam.get("preview-size-values"));

					if (!is) {
						BarCodeReader.Parameters altParams = mbcr.getParametersFromString(
								"preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");

						is = altParams.get("preview-size-values").equals(boolparam.get("preview-size-values"));

					}
					// Released before the break, so the matched reader is free for
					// BarCodeReader.open in open.
					mbcr.release();

					if (is) {
						scannerId = i;
						break;

					}

				}
			}

			if(DEBUG)Log.i(TAG, "scannerid=" + scannerId);

			return scannerId;
		}
	}


	/**
	 * Only the reader path acts; IA400S reaches bcr too, which is null there unless a reader was
	 * opened.
	 */
	public void setNoDisplayMode() {
		if (!isUpAndroid7())
		{
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603){
				return;
			}

			if (bcr != null)
				bcr.setNoDisplayMode();
		}
	}

	/**
	 * The service path returns true without checking the service. IA400S and H_6603 return false,
	 * and the reader path returns true only when bcr reports 0; a null bcr gives -1 and so false.
	 */
	public synchronized boolean setParameter(int num, int val) {

		if (isUpAndroid7()) {

			sBarcodeUtility.setParam_zebra(context, num, val);
			return true;
		} else {

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				
				return false;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return false;
			}

			Log.d(TAG, "setParameter  paramNum=" + num);
			int ret = -1;
			if (bcr != null) {
				ret = bcr.setParameter(num, val);
			}

			return  ret == 0;
		}
	}

	/**
	 * Set parameter values for the scanning module.
	 * 
	 * @param paramNum
	 * @param paramVal
	 * @return true on success
	 */
	public boolean setParameter(int paramNum, String paramVal) {

		// Unlike the int overload, the string form returns false on the service path.
		if (!isUpAndroid7()) {

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{

				return false;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return false;
			}


			if (bcr != null)
			return  bcr.setParameter(paramNum, paramVal) == 0;
		}

		return false;
	}

	/**
	 * Gets the number parameters for barcode scanning
	 * 
	 * @param paramNum
	 * @return
	 */
	public int getNumParameter(int paramNum) {

		// -1 is the answer for every unsupported path and for a null reader.
		if (!isUpAndroid7()) {

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				return -1;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return -1;
			}


			if (this.bcr != null)
				return bcr.getNumParameter(paramNum);
		}

		return -1;
	}

	/**
	 * Gets the set property value of the bar code scanning module
	 * 
	 * @param num
	 * @return
	 */
	public int getNumProperty(int num) {

		if (!isUpAndroid7()) {


			// IA400S skips the H_6603 early return and falls through to the reader check below.
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				//有特殊情况，暂未标记
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return -1;
			}


			if (this.bcr != null)
				return bcr.getNumProperty(num);
		}
		return -1;
	}

	/**
	 * setting the default parameters for barcode scanning
	 * 
	 */
	public void setDefaultParameters() {

		if (!isUpAndroid7()) {

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				return;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return;
			}


			if (this.bcr != null)
				bcr.setDefaultParameters();
		}
	}

	public void enableAllCodeTypes() {

		if (!isUpAndroid7()) {

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				return;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				try {
					// H_6603 passes 100 to the decoder; a DecoderException is printed, not
					// reported. The worker also calls this after reconnecting the library.
					decoder.enableSymbology(100);
				} catch (DecoderException e) {
					
					e.printStackTrace();
				}
				return;
			}

			if (bcr != null)
				bcr.enableAllCodeTypes();
		}
	}

	public void disableAllCodeTypes() {

		if (!isUpAndroid7()) {

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				return;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				try {
					decoder.disableSymbology(100);
				} catch (DecoderException e) {
					
					e.printStackTrace();
				}
				return;
			}

			if (bcr != null)
				bcr.disableAllCodeTypes();
		}
	}

	public int fWUpdate(String path, boolean checkVersion, boolean updateCmdOnly) {

		// As in getNumProperty, IA400S falls through to the reader check.
		if (!isUpAndroid7()) {

			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				//有特殊情况，暂未标记
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return -1;
			}

			if (this.bcr != null)
				return bcr.FWUpdate(path, checkVersion, updateCmdOnly);
		}
		return -1;
	}

	public String getStrProperty(int propertyID) {

		if (isUpAndroid7()) {

			return "-1";
		} 
		else{
			// IA400S and H_6603 give "10" while powered and "-1" otherwise, without asking any
			// hardware.
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				if(isPowerOn())
					return "10";
				else
					return "-1";
			}
			if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				if(isPowerOn())
					return "10";
				else
					return "-1";
			}


			if (this.bcr != null)
				return bcr.getStrProperty(propertyID);

		}
		return "-1";
	}

	public String getStrParameter(int propertyID) {

		if (isUpAndroid7()) {

			return "-1";
		} else {

			// Unsupported hardware gives "-2", while the service path and a missing reader give
			// "-1", so callers can tell these cases apart.
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				return "-2";
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return "-2";
			}


			if (this.bcr != null)
				return bcr.getStrParameter(propertyID);
		}
		return "-1";
	}

	/**
	 * 获取camera 配置
	 * 
	 */
	public int readCameraState() {
		// The service path returns -1; otherwise the value comes from Barcode2DSoftCommon.
		if (isUpAndroid7()) {
			return -1;
		}
		else
			return Barcode2DSoftCommon.readScannerCameraState();
	}

	/**
	 * 记录camera 配置
	 * 
	 * @param scannerState
	 */
	public void writeCameraState(int scannerState) {
		if (!isUpAndroid7())
		Barcode2DSoftCommon.writeScannerCameraState(scannerState);
	}

	/**
	 * 
	 * get the reuse camera id
	 * 
	 */
	public int readScannerCameraId() {
		if (isUpAndroid7()) {
			return -1;
		}
		else
			return Barcode2DSoftCommon.readScannerId();
	}

	/**
	 * 设置当前scanner id
	 * 
	 * @param scannerId
	 */
	public void writeScannerCameraId(int scannerId) {
		// The two unbraced ifs nest, so the id is written only on the older path and only off MTK.
		if (!isUpAndroid7())
		// not written on the mtk platform
		if (!Barcode2DSoftCommon.isMtkPlatform) {
			Barcode2DSoftCommon.writeScannerId(scannerId);
		}
	}

	/**
	 * 
	 * write scan state
	 * 
	 */
	public void writeScannerState(int scannerState) {
		if (!isUpAndroid7())
		Barcode2DSoftCommon.writeScannerState(scannerState);
	}

	public void setLicense_IA400S(String license)
	{
		License_IA400S = license;
	}

	/**
	 * start hands-free decoding
	 * 
	 * @return <p>
	 *         true: Success
	 *         </p>
	 *         <p>
	 *         false: failed
	 *         </p>
	 * 
	 */
	public boolean startHandsFree() {

		if (isUpAndroid7()) {

			return false;
		}
		else {
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				return false;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return false;
			}


			if (this.bcr != null) {
				// A return of 0 from the reader is the only case that counts as success.
				int ret = bcr.startHandsFreeDecode(7);
				if(DEBUG) Log.d(TAG, "startHandsFree ret= " + ret);
				if(ret == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * turn off hands-free
	 * 
	 * @return <p>
	 *         true: Success
	 *         </p>
	 *         <p>
	 *         false: failed
	 *         </p>
	 * 
	 */
	public boolean stopHandsFree() {

		if (isUpAndroid7()) {

			return false;
		}

		else {
			if(Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.IA400S)
			{
				return false;
			}
			else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
				return false;
			}

			if (this.bcr != null) {
				// Hands-free mode is ended by writing 0 to parameter 138, not by a dedicated stop
				// call.
				int ret = bcr.setParameter(138, 0);
				if(DEBUG) Log.d(TAG, "stopHandsFree ret= " + ret);
				if(ret == 0)
					return true;
			}
		}
		return false;

	}

	/**
	 * Runs the H_6603 decode loop on its own thread. running, scanEnabled and decoding are plain
	 * fields shared with the calling thread, and the lock object carries wake-ups from triggerScan
	 * and exitThread.
	 */
	private class ThreadScan implements Runnable{

		private boolean running = false;
		private boolean scanEnabled = false;
		private boolean decoding = false;
		private Object lock = new Object();
		private Context context = null;
		private Handler handler;

		public ThreadScan(Context ctx) {
			
			this.context = ctx;
			running = true;
			scanEnabled = false;
			decoding = false;

			// Run callback in UI thread
			handler = new Handler(this.context.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							if (null != scanCallback) {
								byte[] barcode = (byte[]) msg.obj;
								if(DEBUG)Log.i(TAG, "handleMessage barcode[]=" + barcode.length + " barcodeID=" + msg.arg1);
								// The length reported is the array length, not the decoder's own
								// length value.
								scanCallback.onScanComplete(msg.arg1, barcode.length, barcode);
								
								ScanerLedLight.getInstance().blink(context);
							}
							break;

						case 2:
							if (null != scanCallback) {
								byte[] buffer = new byte[1];
								scanCallback.onScanComplete(-1, msg.arg1, buffer);
							}
							break;

						default:
							break;
						}

					}

				};
			
		}

		public void setDecodingSettings() {

			if(DEBUG)Log.i(TAG, "SetDecodingSettings()");

			try {

				// Window mode 0 and an attempt limit of 800 are set first, then a DecodeOptions
				// that leaves two fields at -1 and asks for two multi-reads.
				Integer myModeInteger = 0;

				if(DEBUG)Log.d(TAG, "set mode=" + myModeInteger);
				decoder.setDecodeWindowMode(myModeInteger);

				if(DEBUG)Log.d(TAG, "set Limit=800");

				decoder.setDecodeAttemptLimit(800);

				DecodeOptions mDecodeOptions = new DecodeOptions();
				mDecodeOptions.DecAttemptLimit = -1;
				mDecodeOptions.VideoReverse = -1;
				mDecodeOptions.MultiReadCount = 2;	

				if(DEBUG)Log.d(TAG, "set setDecodeOptions");

				decoder.setDecodeOptions(mDecodeOptions);

			} catch (DecoderException e) {
				if (DEBUG) {
					Log.e(TAG, "SetDecodingSettings() exception= "
							+ e.getErrorCode());
				}

				e.printStackTrace();

			}

		}

		public void setScanningSettings() {

			try {

				if(DEBUG)Log.d(TAG, "SetScanningSettings getLightsMode() myLightsMode = " + decoder.getLightsMode());

				// Sets lights mode 3; the current mode is read only for the debug log.
				Integer myLightsMode = 3;
				if(DEBUG)Log.d(TAG, "SetScanningSettings myLightsMode = " + myLightsMode);

				decoder.setLightsMode(myLightsMode);

			} catch (DecoderException e) {
				if(DEBUG)Log.d(TAG,	"SetScanningSettings exception=" + e.getErrorCode());

				e.printStackTrace();

			}

		}
		
		@Override
		public void run() {
			// Waits up to 10 seconds or until notified, then calls decodeBarcode, which does
			// nothing unless scanEnabled is set, so a timeout wake-up is harmless. After
			// exitThread the loop makes one last call, which does nothing, and ends.
			while (running) {
				synchronized (lock) {
					try {
						lock.wait(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if(DEBUG)Log.i(TAG, "waitScanBarcode");

				decodeBarcode();
			}
		}

		private void decodeBarcode(){

			if (scanEnabled) {

				decoding = true;
				
				boolean needCallback = true;
				
				// -2 is reported when the decode returns without usable data and without an
				// exception.
				int errorCode = -2;

				try {

					if(DEBUG)Log.i(TAG, "decoder.waitForDecodeTwo(timeOut,decodeResult) timeOut=" + timeOut);

					// Blocks for up to timeOut ms; the keep-going listener can end it sooner when
					// scanEnabled is cleared.
					decoder.waitForDecode(timeOut);
					
					byte[] datastr = decoder.getBarcodeByteData();
					int resultLeng = decoder.getBarcodeLength();
					byte typeid = decoder.getBarcodeCodeID();

					if(DEBUG)Log.i(TAG, "scan resultLeng=" + resultLeng);

					// Data is delivered only when scanCallback is set. If only barcodeScanCallback
					// is set, needCallback stays true and it receives the error form, with code
					// -2.
					if (resultLeng > 0) {

						if (null != scanCallback) {

							if ((resultLeng > 0) && (datastr != null) && (datastr.length > 0)) {

								
								if(handler != null)
								{
									// Sending the data message clears needCallback, so the error
									// message below is not sent for the same decode.
									needCallback = false;
									this.handler.sendMessage(Message.obtain(this.handler, 1, (int) typeid, (int) -1, datastr));
								}

								
								if(barcodeScanCallback != null){
									
									barcodeScanCallback.onScanComplete((int) typeid, datastr.length, datastr);
									
									errorCode = -2;								
								}
							}
						}
					}

				} catch (DecoderException e) {

					if (DEBUG) {
						Log.i(TAG, "霍尼扫描头出现异常 DecoderException " + e.getErrorCode());

					}

					// Maps decoder error codes to callback codes: 5 becomes 0, 11 becomes -1, and
					// 6 becomes -3 along with the reconnect below; any other code keeps -2.
					if (e.getErrorCode() == 5) {
						errorCode = 0;

					} else if (e.getErrorCode() == 11){
						errorCode = -1;
					} else if (e.getErrorCode() == 6) {

						errorCode = -3;		

						// reconnect the decoder library when no image is delivered
						try {
							if (DEBUG) {
								Log.i(TAG, "出现 RESULT_ERR_NOIMAGE 异常，重新关闭扫描头打开扫描头 begin");
							}
							decoder.disconnectDecoderLibrary(); 
							
							Thread.sleep(100);
							if (DEBUG) {
								Log.i(TAG, "出现 RESULT_ERR_NOIMAGE 异常，重新打开扫描头打开扫描头 begin");
							}

							decoder.connectDecoderLibrary();
							if (DEBUG) {
								Log.i(TAG, "出现 RESULT_ERR_NOIMAGE 异常，重新打开扫描头打开扫描头 end");
							}

							// This is the outer class's enableAllCodeTypes, which on H_6603 calls
							// enableSymbology(100) on the reconnected decoder.
							enableAllCodeTypes();

						} catch (DecoderException e1) {
							if (DEBUG) {
								Log.i(TAG, "重新打开霍尼扫描头出现异常:" + e1.getErrorCode());
							}
							e1.printStackTrace();

						} catch (Exception e2) {
							if (DEBUG) {
								Log.i(TAG, "重新打开霍尼扫描头出现异常2:Exception");
							}
						}

					}
				}

				// return a single byte array when an error occured
				if (needCallback) {
					synchronized (lock) {
						lock.notifyAll();
					}

					// The error message passes errorCode as arg1, which the handler reports as
					// resultLength with code id -1.
					if(handler != null)
						this.handler.sendMessage(Message.obtain(this.handler, 2, errorCode, (int) -1));

					if(barcodeScanCallback != null)
						barcodeScanCallback.onScanComplete(-1, errorCode, null);
				}

				// decoding is cleared before isIdle is set, so a scan that follows at once finds
				// triggerScan willing to start.
				scanEnabled = false;
				decoding = false;

				isIdle.set(true);// The scan head may start scanning again

			}
		}

		private void stopBarcode(){
			if(DEBUG)Log.i(TAG, "stopBarcode");
			scanEnabled = false;
		}

		private void exitThread() {
			if(DEBUG)Log.i(TAG, "exitThread");
			// Clearing scanEnabled first means the wake-up below leads to a decodeBarcode call
			// that does nothing before the loop ends.
			scanEnabled = false;
			running = false;

			synchronized (lock) {
				lock.notifyAll();
			}
		}

		private void triggerScan() {
			if(DEBUG)Log.i(TAG, "scanBarcode");

			// A trigger that arrives during a decode is dropped, not queued.
			if (!decoding) {

				scanEnabled = true;

				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}

		/**
		 * Polled by close to wait for a decode in progress to end.
		 */
		public boolean isDecoding() {
			return decoding;
		}


	}

	/**
	 * 
	 * Supports the enabling of a bar code type
	 * 
	 * <pre>
	 * For example: enableBarcode(SymbologyConfiguration.BarcodeSymbologyID.SYM_EAN8, config)
	 * </pre>
	 * 
	 * @return True if perform this operation successfully; false if not.
	 *
	 * <pre>Note: only effective for the Honeywell 6603 scanner</pre>
	 * 
	 */
	public boolean enableBarcode(SymbologyConfiguration.BarcodeSymbologyID id,SymbologyConfig sym){

		// Only H_6603 applies the settings; every other hardware type and the service path return
		// false without touching the decoder.
		if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {

			if(DEBUG)Log.i(TAG, "enableBarcode");

			return symbology.SetSymbologySettings(decoder, id, sym);
		}
		else{
			return false;
		}

	}


	// The <code>ResultDataBroadcastReceiver</code> class. Application can
	// process received broadcast data
	//
	class ResultDataBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The text arrives under the data key, raw bytes under "dataBytes", and a state under
			// "SCAN_STATE".
			String barCode = intent.getStringExtra(SCAN_ON_DECODE_COMPLETE_KEY);
			byte[] barCodeBytes = intent.getByteArrayExtra("dataBytes");

			String scanState = intent.getStringExtra("SCAN_STATE");

			// With no callback set the result is dropped, but the head is still marked idle so
			// scan works again.
			if (null == scanCallback) {
				isIdle.set(true);

			} else {

				if (barCode != null) {
					// A "cancel" state sends no callback, but the head still becomes idle below.
					if (scanState == null || !scanState.equals("cancel")) {
						if (null != barCodeBytes) {
							scanCallback.onScanComplete(-1, barCodeBytes.length, barCodeBytes);
						} else {
							// Without a byte extra the text is encoded with the platform default
							// charset; the length passed is the string's character count.
							scanCallback.onScanComplete(-1, barCode.length(), barCode.getBytes());
						}

					}
				} else {
					// A broadcast without text is reported as code -2 with null data.
					scanCallback.onScanComplete(-1, -2, null);
				}

				

				isIdle.set(true);
			}

		}

	}

	/**
	 * Set while a receiver is registered on the saved context; close unregisters it and resets
	 * this field to null.
	 */
	private BroadcastReceiver mResultDataBroadcastRecevier = null;

	/**
	 * Definition the call back interface of taking a photo
	 *
	 */
	public interface PictureCallback {
		/**
		 * The callback arising taking a photo
		 * 
		 * @param format
		 *            File Format
		 * @param w
		 *            Photo Width
		 * @param h
		 *            Photo Height
		 * @param data
		 *            Photo Date
		 */
		public void onPictureTaken(int format, int w, int h, byte[] data);
	}

	/**
	 *
	 * 
	 * Definition the call back interface of setup view mode
	 * 
	 */
	public interface VideoCallback {
		/**
		 * The callback arising in previewing mode
		 * 
		 * @param format
		 *            File Format
		 * @param w
		 *            Photo Width
		 * @param h
		 *            Photo Height
		 * @param data
		 *            Photo Date
		 */
		public void onVideoFrame(int format, int w, int h, byte[] data);
	}

	/**
	 *
	 * setting preview
	 * 
	 * @param holder
	 *            surface holder
	 * @throws IOException
	 * 
	 */
	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		// Preview, picture and view-finder calls act only when a BarCodeReader is open; IA400S is
		// not excluded here but has no reader unless one was opened.
		if (isUpAndroid7()) {
			return;
		}
		else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
			return;
		}


		if (this.bcr != null)
			bcr.setPreviewDisplay(holder);
	}

	/**
	 * start preview
	 * 
	 * 
	 */
	public void startPreview() {
		if (isUpAndroid7()) {
			return;
		}
		else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
			return;
		}


		if (this.bcr != null)
			bcr.startPreview();

	}

	/**
	 * stop preview
	 * 
	 * 
	 */
	public void stopPreview() {
		if (isUpAndroid7()) {
			return;
		}
		else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
			return;
		}


		if (this.bcr != null)
			bcr.stopPreview();

	}

	/**
	 * take Picture
	 * 
	 * @param callback
	 *            the callback of taking a photo
	 * @see PictureCallback
	 */
	public void takePicture(final PictureCallback callback) {

		if (isUpAndroid7()) {
			return;
		}
		else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
			return;
		}


		if (this.bcr != null)
			bcr.takePicture(new BarCodeReader.PictureCallback() {

				@Override
				public void onPictureTaken(int format, int w, int h, byte[] data,
						BarCodeReader arg4) {
					// Forwards the photo and drops the reader argument, so callers never see the
					// BarCodeReader.
					callback.onPictureTaken(format, w, h, data);
				}
			});

	}

	/**
	 * 
	 * Setting view mode
	 * 
	 * @param callback
	 *            the callback of setup the view mode
	 * @see VideoCallback
	 * 
	 */
	public void startViewFinder(final VideoCallback callback) {
		if (isUpAndroid7()) {
			return;
		}
		else if (Barcode2DSoftCommon.currentHardwareType == Barcode2DSoftCommon.HARDWARE_TYPE.H_6603) {
			return;
		}


		if (this.bcr != null)
			bcr.startViewFinder(new BarCodeReader.VideoCallback() {

				@Override
				public void onVideoFrame(int format, int w, int h, byte[] data,
						BarCodeReader arg4) {
					// Forwards each preview frame and drops the reader argument, as in
					// takePicture.
					callback.onVideoFrame(format, w, h, data);
				}

			});

	}

}
