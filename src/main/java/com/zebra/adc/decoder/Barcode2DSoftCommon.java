/*
 * Works out which 2D scanner hardware is fitted by reading kernel text files, and stores small
 * integers in hidden files on external storage. detectHardwareType chooses its source by platform.
 * On "mtk" it matches substrings in the first line of /proc/wtk_cameraInfo. Otherwise it reads a
 * video4linux subdevice name, whose path depends on the SDK level, plus a model number on SDK 28
 * and up. Results go into public static fields. The write methods create a file if it is missing,
 * make it world-writable and overwrite it with the value plus a newline; the read methods parse
 * that line back to an int, with negative sentinels on failure.
 */
package com.zebra.adc.decoder;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.rscja.deviceapi.DeviceConfiguration;
import com.rscja.utility.StringUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

class Barcode2DSoftCommon {
	private static String TAG = StringUtility.TAG + "SoftCommon";
	private static boolean D = StringUtility.DEBUG;

	public enum HARDWARE_TYPE {
		H_6603, MOTOROLA_4500, IA400S
	}
	public enum SCANNER_TYPE {
		H_6603, H_3601, MOTOROLA_4500, MOTOROLA_4750,MOTOROLA_4710, MOTOROLA_4850, IA400S
	}
	/**
	 * These defaults stay in place when detection matches nothing or throws.
	 */
	public static HARDWARE_TYPE currentHardwareType = HARDWARE_TYPE.MOTOROLA_4500;
	public static SCANNER_TYPE currentScannerType = SCANNER_TYPE.MOTOROLA_4500;
	/**
	 * Starts true and is set false only on the non-MTK branch of detectHardwareType.
	 */
	public static boolean isMtkPlatform = true;
	public static int scannerMode = 1;
	public static int cameraId = 0;
	public static boolean isIris = false;
	/**
	 * All three paths are built once, when the class loads, from the external storage directory.
	 */
	public static String scannerIdPath = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerId";
	public static String cameraStatePath = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerCameraState";
	public static String scannerStatePath = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerState";

	public static void detectHardwareType() {
		try {

				// If getPlatform returns null, equals throws, and the catch at the end leaves
				// every field at its previous value.
				if (DeviceConfiguration.getPlatform().equals("mtk")) {
					String type = readMtkScanType();

					/**此处需优化逻辑**/
					if (type != null && !type.isEmpty()) {
						// 3601 is tested before 6603, so a line containing both gives H_3601;
						// either one sets the hardware type to H_6603.
						if(type.contains("6603") || type.contains("3601")){
							if(type.contains("3601")){
								currentScannerType = SCANNER_TYPE.H_3601;
								Log.i(TAG, "-------currentScannerType=SCANNER_TYPE.H_3601----------");
							}else{
								currentScannerType = SCANNER_TYPE.H_6603;
								Log.i(TAG, "-------currentScannerType=SCANNER_TYPE.H_6603----------");
							}
							currentHardwareType = HARDWARE_TYPE.H_6603;
						} else if(type.contains("FrontCamera:ialengmipiraw")){
							currentHardwareType = HARDWARE_TYPE.IA400S;
							currentScannerType = SCANNER_TYPE.IA400S;
							Log.i(TAG, "-------currentHardwareType = HARDWARE_TYPE.IA400S----------");
						}
						else if (type.contains("4500")) {
							currentScannerType = SCANNER_TYPE.MOTOROLA_4500;
							Log.i(TAG, "-------currentScannerType=SCANNER_TYPE.MOTOROLA_4500----------");
						}else if (type.contains("4750")) {
							currentScannerType = SCANNER_TYPE.MOTOROLA_4750;
							Log.i(TAG, "-------currentScannerType=SCANNER_TYPE.MOTOROLA_4750----------");
						}else{
							// Any other non-empty line, even one naming no known part, ends up
							// here.
							currentScannerType = SCANNER_TYPE.MOTOROLA_4710;
							Log.i(TAG, "-------currentScannerType=SCANNER_TYPE.MOTOROLA_4710----------");

						}
						//若是MTK的，在此判断虹膜扫描头，若是则虹膜类变量设为真值
						if(type.contains("BackIris:imx132")||type.contains("FrontIris:imx132")){
							// Only ever set to true, never reset, so a second detection cannot
							// clear it.
							isIris = true;
							Log.i(TAG, "-------isIris" + "=true;" + "----------");
						}
					}

				} else {
					Log.d(TAG, "2D ------------qcomm----------------");
					String type;
					isMtkPlatform=false;
					// SDK 28 and up reads subdev18 then subdev17; older levels read subdev19 then
					// subdev18.
					if(Build.VERSION.SDK_INT>=28){
						type = readQualcommScanType90();
						String ModelNumber = readQualcommModelNumber();
						// The constant comes first because readFile returns null when the
						// model_number file is missing.
						if("SE4850".equals(ModelNumber)) {
							currentScannerType = SCANNER_TYPE.MOTOROLA_4850;
						}
					} else {
						type = readQualcommScanType70();
					}
					// If both subdevice files are missing, type is null, so contains throws and
					// the catch ends detection with the hardware type unchanged, although
					// isMtkPlatform is already false.
					if(type.contains("hsm_imager")) {
						currentHardwareType = HARDWARE_TYPE.H_6603;
						Log.d(TAG, "------------currentHardwareType=HARDWARE_TYPE.H_6603----------------");
					} else if(type.contains("qcom,enginectrl")) {
						currentHardwareType = HARDWARE_TYPE.IA400S;
						Log.d(TAG, "------------ currentHardwareType=HARDWARE_TYPE.IA400S---------------");
					} else {
						currentHardwareType = HARDWARE_TYPE.MOTOROLA_4500;
						Log.d(TAG, "------------ currentHardwareType=HARDWARE_TYPE.MOTOROLA_4500---------------");
					}
				}
		} catch (Exception e) {
			if(D)Log.i(TAG, "No cameraInfo file found");
		}
	}

	/**
	 * Returns "" when the file is missing and null when it is empty (readLine at end of stream);
	 * on a read error it returns whatever data held by then.
	 */
	public static String readMtkScanType() {
		Log.i(TAG, "-------ReadMTKScanType----------");

		File file = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader bufferedReader = null;
		String data = "";
		try {
			file = new File("/proc/wtk_cameraInfo");
			if (!file.exists()) {
				return data;
			}
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			// Only the first line is read, so substrings are matched against that line alone.
			bufferedReader = new BufferedReader(isr, 4096);
			data = bufferedReader.readLine();
			Log.i(TAG, "ReadMTKScanType:" + data);
		} catch (Exception ex) {
			Log.i(TAG, "-------ReadMTKScanType----------" + "ex=" + ex.getMessage());
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (isr != null)
					isr.close();
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (Exception e) {
			}
		}
		return data;
	}

	public static String readQualcommScanType70() {
		Log.d(TAG, "ReadQualcommScanType70");
		// Falls back to subdev18 when subdev19 is missing (null) or its first line is empty.
		String data = readFile("/sys/class/video4linux/v4l-subdev19/name");
		if (data == null || data.isEmpty()) {
			data = readFile("/sys/class/video4linux/v4l-subdev18/name");
		}
		return data;
	}

	public static String readQualcommScanType90() {
		Log.d(TAG, "ReadQualcommScanType90");
		String data = readFile("/sys/class/video4linux/v4l-subdev18/name");
		if (data == null || data.isEmpty()) {
			data = readFile("/sys/class/video4linux/v4l-subdev17/name");
		}
		return data;
	}

    public static String readQualcommModelNumber() {
        Log.d(TAG, "ReadQualcommScanType2");
        // Returns null when the sysfs file does not exist.
        return readFile("/sys/class/misc/sdl_control/model_number");
    }

	/**
	 * Reads the first line of the given file, or returns null if the file does not exist.
	 */
	public static String readFile(String path) {
		// Stays "" when opening or reading throws, and becomes null for an empty file, so callers
		// must handle null, "" and text.
		String result = "";
		File file = new File(path);
		Log.d(TAG, "path"+path);
		if (file.exists()) {
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader bufferedReader = null;
			try {
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis);
				bufferedReader = new BufferedReader(isr);
				result = bufferedReader.readLine();
				Log.d(TAG, "ReadFile ==> data=" + result);
			} catch (Exception ex) {
				Log.e(TAG, "ReadFile ==>ex=" + ex.getMessage());
				ex.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (isr != null) {
						isr.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (Exception e) {
				}
			}
		}else{
			Log.d(TAG, "ReadQualcommScanType ==> 找不到路径:"+path);
			// Returns here before the read, so null means the path was absent, unlike the "" from
			// a failed read.
			return null;
		}

		return result;
	}

	public static void writeScannerCameraState(int state){
		File  file = new File(cameraStatePath);
		if (!file.exists()) {
			try {
				// If createNewFile fails, the FileOutputStream below still tries to create the
				// file, but the chmod is skipped.
				file.createNewFile();
				// The chmod process is started but not waited for, so it may finish after the
				// write below.
				Runtime.getRuntime().exec("chmod 0666 " + cameraStatePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			// Opened without append, so the file is truncated and holds only the latest value.
			fos = new FileOutputStream(file);
			fos.write((state + "\n").getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns -1 when the file is missing, empty or not an integer; parseInt(null) for an empty
	 * file throws and is caught. A file holding "2\n" gives 2.
	 */
	public static int readScannerCameraState(){
		int val = -1;
		File file = new File(cameraStatePath);
		if (file.exists()) {
			FileInputStream fis = null;
			InputStreamReader isr = null;
			BufferedReader bufferedReader = null;
			try {
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis);
				bufferedReader = new BufferedReader(isr);
				// readLine drops the newline that writeScannerCameraState appends, so the text
				// parses directly.
				val = Integer.parseInt(bufferedReader.readLine());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (isr != null) {
						isr.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return val;
	}

	public static void writeScannerId(int id){

		File file = new File(scannerIdPath);

		if (!file.exists()) {
			try {
				file.createNewFile();
				// Same create-then-chmod step as the camera state file, but failures are also
				// logged when debugging is on.
				Runtime.getRuntime().exec("chmod 0666 " + scannerIdPath);
			} catch (Exception e) {
				if(D) Log.w(TAG, "writeScannerCameraId  error: "+e.getMessage());
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write((id + "\n").getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns -3 for a missing file and -2 when the file exists but cannot be read or parsed, so
	 * callers can tell the two apart.
	 */
	public static int readScannerId(){
		int id = -2;
		File file = new File(scannerIdPath);
		if (!file.exists()) {
			return -3;
		}
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader bufferedReader = null;
		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			bufferedReader = new BufferedReader(isr);
			// A negative id written earlier reads back the same, so it cannot be told apart from
			// the -2 and -3 sentinels.
			id = Integer.parseInt(bufferedReader.readLine());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
			}
		}
		return id;
	}

	/**
	 * Mirrors writeScannerCameraState but targets scannerStatePath; it also overwrites rather than
	 * appends.
	 */
	public static void writeScannerState(int state){
		File  file = new File(scannerStatePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				Runtime.getRuntime().exec("chmod 0666 " + scannerStatePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write((state + "\n").getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

}
