/*
 * Works out once, at class load, which device model this is and which serial device paths and baud
 * rates its peripherals use, then hands them out as DeviceConfiguration objects. The static
 * initializer takes a dotted model string from PDAConfig.txt on external storage, else from the
 * ro.cw.model2 or ro.cw.model system property, else matches Build.DISPLAY, and overwrites the
 * shared static path fields. Each builder method copies those fields into a new instance with a
 * fixed baud rate. getPlatform returns the platform the initializer recorded, or infers one from
 * the model name.
 */
package com.rscja.deviceapi;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.utility.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DeviceConfiguration {
	/**
	 * Public and mutable, but nothing in this class reads it.
	 */
	public static boolean isLoadLibrary = true;

	private static final String uart_msm_ttyHS0 = "/dev/ttyHS0";
	private static final String uart_msm = "/dev/ttyHSL1";
	private final static String uart_mtk = "/dev/ttyMT3";
	private final static String uart_mtk_6735 = "/dev/ttyMT2";
	private final static String uart_mtk_2 = "/dev/ttyMT1";
	private static final String uart_Fingerprint_ttySHL0 = "/dev/ttyHSL0";
	private static final String uart_mtk_ttyMT0 = "/dev/ttyMT0";
	private final static String uart_Fingerprint_msm = "/dev/ttyHSL1";
	private final static String uart_Fingerprint_mtk = "/dev/ttyMT0";

	/**
	 * Defaults that the static initializer may overwrite per model; every builder reads the values
	 * left after that block has run.
	 */
	private static String uartPath_2D = uart_mtk;
	/**
	 * Stays 9600 except for a C6000 on a 6735 or 6737 CPU, where the initializer raises it to
	 * 115200.
	 */
	private static int Barcode2D_baudrate = 9600;
	/**
	 * Null unless the model is C70, C71 or C72 on a 6763 CPU; builder1DConfiguration then falls
	 * back to uartPath.
	 */
	private static String uartPath_1D = null;

	private static String uartPath = uart_mtk;
	/**
	 * Empty means "use uartPath"; builderUHFConfiguration and builderRFIDConfiguration test for
	 * the empty string, not for null.
	 */
	private static String uartPath_UHF = "";
    private static String uartPath_RFID = "";
    private static String uartPath_A8ExpandUart = "";
    private static String uartPath_Fingerprint = uart_Fingerprint_mtk;

	private String deviceName;
	private String uart;
	private int baudrate;
	private String ipString;
	private int port;

	/**
	 * Starts as the upper-cased Build.DISPLAY and is replaced by the static initializer, either
	 * with one of the model constants below or with the third dot-separated part of cw.model.
	 */
	private static String model = android.os.Build.DISPLAY.toUpperCase();

	/**
	 * These non-final constants are read by the static block further down; they get their values
	 * first only because they are declared above that block, so the block must stay below them.
	 */
	public static String C6000_6735 = "C6000_6735";
	public static String H100_6735 = "H100_6735";
	public static String C70_6735 = "C70_6735";
	public static String C72_6735 = "C72_6735";
	public static String C76_6735 = "C76_6735";
	public static String C70_6763 = "C70_6763";
	public static String C71_6763 = "C71_6763";
	public static String C72_6763 = "C72_6763";
	public static String C6000_8909 = "C6000_8909";
	public static String C4050_8909 = "C4050_8909";

	public static String C4000_6582 = "C4000_6582";
	public static String C4050_6582 = "C4050_6582";
	public static String C4000_6577 = "C4000_6577";

	public static String A8_8909 = "A8_8909";
	public static final String C66_8953 = "C66_8953";
	public static final String P80_8953 = "P80_8953";
	public static final String P80_8953_90 = "P80_8953_90";
	public static final String H100_8953 = "H100_8953";
	public static String A8_8953_90 = "A8_8953_90";

	public static final String C66_SMD450_90 = "C66_SMD450_90";
	public static final String C61_SMD450_90 = "C61_SMD450_90";
	public static final String C60_QCM2150_10 = "C60_QCM2150_10";
	public static final String C60_SMD450_10 = "C60_SMD450_10";

	private static final String TAG = StringUtility.TAG_PREFIX + "DeviceCon";

	/**
	 * Only the builder methods call this, so instances always carry the model name and a serial
	 * path chosen at class load.
	 */
	private DeviceConfiguration(String deviceName, String Uart, int Baudrate) {
		this.deviceName = deviceName;
		this.uart = Uart;
		this.baudrate = Baudrate;
	}

	/**
	 * Used only by builderUrx; deviceName, uart and ipString stay null and baudrate stays 0.
	 */
	private DeviceConfiguration(int Port) {
		this.port = Port;
	}

	public static DeviceConfiguration builder1DConfiguration() throws ConfigurationException {
		// For example, a C70 on a 6763 CPU gets /dev/ttyMT0 here, while other models use uartPath,
		// such as /dev/ttyMT3 by default.
		if (uartPath_1D != null && uartPath_1D .length() > 0)
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath_1D, 9600);
		else
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 9600);
	}

	public static DeviceConfiguration builder2DConfiguration() throws ConfigurationException {
		return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath_2D, Barcode2D_baudrate);
	}

	public static DeviceConfiguration builderA8ExtendedUartConfiguration() throws ConfigurationException {
		return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath_A8ExpandUart, 115200);
	}

	public static DeviceConfiguration builderBDConfiguration() throws ConfigurationException {
		// Compares the raw model field, which the static initializer has already rewritten. Any
		// other value gets the fixed /dev/ttyMT1, whatever model was detected.
		if (model.equals("CJ6008909")) {
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 9600);
		} else {
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uart_mtk_2, 9600);
		}
	}

	public static DeviceConfiguration builderDefaultConfiguration() throws ConfigurationException {
		return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 115200);
	}

    /**
     * 指纹
     */
    public static DeviceConfiguration builderFingerprintConfiguration() throws ConfigurationException {
        return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath_Fingerprint, 57600);
    }

    public static DeviceConfiguration builderInfraredConfiguration() throws ConfigurationException {
		return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 1200);
	}

	public static DeviceConfiguration builderLFConfiguration() throws ConfigurationException {
		Log.i(TAG, "builderLFConfiguration() DeviceName:" + DeviceConfiguration.getModel() + " Uart=" + uartPath
				+ " Baudrate=" + 115200);
		return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 115200);
	}

	public static DeviceConfiguration builderPrinterConfiguration() throws ConfigurationException {
		return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 9600);
	}

    public static DeviceConfiguration builderRFIDConfiguration() throws ConfigurationException {
		// An empty uartPath_RFID, the default, falls back to uartPath. Only the C72 on 6735 or
		// 6737 sets it, to /dev/ttyMT0.
		if (uartPath_RFID.isEmpty())
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 115200);
		else
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath_RFID, 115200);
    }

	public static DeviceConfiguration builderUHFConfiguration() throws ConfigurationException {
		if(uartPath_UHF.equals(""))
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath, 115200);
		else
			return new DeviceConfiguration(DeviceConfiguration.getModel(), uartPath_UHF, 115200);
	}

	/**
	 * Builds a port-only configuration with port 8888 and no serial path.
	 */
	public static DeviceConfiguration builderUrx() {
		return new DeviceConfiguration(8888);
	}

	/**
	 * Holds the values parsed from PDAConfig.txt. A key that is missing or empty leaves its field
	 * null.
	 */
	static class DeviceInfo{
		private String model;
		private String uart;

		public String getModel2() {
			return model;
		}
		public String getUart2() {
			return uart;
		}
		public void setModel(String model) {
			this.model = model;
		}
		public void setUart2(String uart) {
			this.uart = uart;
		}

	}

	/**
	 * Reads PDAConfig.txt from the root of external storage as a Java properties file with the
	 * keys model and uart. Returns null when the file is absent or cannot be read, and otherwise a
	 * DeviceInfo whose fields may still be null.
	 */
	public static DeviceInfo getDeviceInfoFromFile(){
		String configPath = Environment.getExternalStorageDirectory() + File.separator + "PDAConfig.txt";
		Log.i(TAG, "getDeviceInfoFromFile configPath=" + configPath);
		File file = new File(configPath);
		if (file.exists() == false) {
			return null;
		}
		Properties p = new Properties();
		FileInputStream fis = null;
		DeviceInfo ret = null;
		try {
			ret = new DeviceInfo();
			fis = new FileInputStream(configPath);
			// A malformed file still loads. Only read errors reach the catch blocks below, which
			// discard the partial result by returning null.
			p.load(fis);

			String model = p.getProperty("model");
			if (model != null && !model.isEmpty())
				ret.setModel(model);
			Log.i(TAG, "getDeviceInfoFromFile====> model=" + model);

			String uart = p.getProperty("uart");
			if (uart != null && !uart.isEmpty())
				ret.setUart2(uart);
			Log.i(TAG, "getDeviceInfoFromFile====> uart=" + uart);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = null;
		} catch (IOException e) {
			e.printStackTrace();
			ret = null;
		}finally{
			// Closes the stream on every path, including after a failed load, so the file handle
			// is not held.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public static String getModel() {
		String result;
		// The i760 display name is mapped to C4000. Any other value is returned upper-cased, which
		// the static initializer has usually done already.
		if (model.equalsIgnoreCase("i760")) {
			result = "C4000";
		} else {
			Log.i(TAG, "getModel() model=" + model);
			result = model.toUpperCase();
		}

		return result;
	}

    public static String getPlatform() {
		// currentPlatform is set only when cw.model began with mtk or qualcomm. In every other
		// case, including the Build.DISPLAY fallback, the name is checked instead.
		if (Platform.currentPlatform != Platform.UNSET_PLATFORM) {
			Log.i(TAG, "CURRENT_PLATFORM=" + Platform.currentPlatform);
			return Platform.currentPlatform;
		}

		String name = DeviceConfiguration.getModel();
        // For example, C6000_8909 or P80_8953 gives qualcomm, while C4000_6735 or C60_SMD450_10
        // falls through to mtk.
        if (name.contains("8953") || name.contains("8909")) {
			Log.i(TAG, "quacomm == true;");
            return Platform.QUALCOMM;
		} else {
			Log.i(TAG, "mtk == true;");
            return Platform.MTK;
        }
		
	}

	public int getBaudrate() {
		return baudrate;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getIP() {
		return ipString;
	}

	public int getPort() {
		return port;
	}

	public String getUart() {
		return uart;
	}

	public void setBaudrate(int baudrate) {
		this.baudrate = baudrate;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setIP(String ipstring) {
		this.ipString = ipstring;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUart(String uart) {
		this.uart = uart;
	}

	public static class Platform {

		/**
		 * Platform names compared against the first and second parts of cw.model; MTK and QUALCOMM
		 * are also stored in currentPlatform.
		 */
		public static final String MTK = "mtk";
		public static final String QUALCOMM = "qualcomm";
		public static final String SMD450 = "smd450";
		public static final String QCM2150 = "qcm2150";
		// left null: the platform has not been detected yet
		private static String UNSET_PLATFORM;
		/**
		 * Written only by the static initializer. getPlatform compares it by reference against the
		 * null UNSET_PLATFORM.
		 */
		private static String currentPlatform = UNSET_PLATFORM;
	}

	private static boolean isAndroid90(){
		// True only on API level 28; any later release takes the non-9.0 branches.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
	}

	// cw.model 格式: 平台.CPU.机型[.其他], 例如 mtk.6735.C6000.hw
	static {
		// The config file takes priority over both system properties; an empty model in it is
		// treated as absent.
		DeviceInfo deviceInfo = getDeviceInfoFromFile();
		String cwModel = "";
		if(deviceInfo!=null && deviceInfo.getModel2()!= null && deviceInfo.getModel2().length()>0){
			cwModel=deviceInfo.getModel2();
		}

		// SystemProperties is reached by reflection, so any failure is swallowed and cwModel keeps
		// its earlier value. A missing property yields an empty string, which moves on to the next
		// source.
		if (cwModel == null || cwModel.isEmpty())
			try {
				Class<?> clz = Class.forName("android.os.SystemProperties");
				Method get = clz.getDeclaredMethod("get", String.class);
				cwModel = (String)get.invoke( null, "ro.cw.model2");
				Log.d(TAG, "cw.model2:" + cwModel);
			} catch (Exception e) {
			}

		if (cwModel == null || cwModel.isEmpty())
			try {
				Class<?>  clz = Class.forName("android.os.SystemProperties");
				Method get = clz.getDeclaredMethod("get", String.class);
				cwModel = (String)get.invoke( null, "ro.cw.model");
				Log.d(TAG, "cw.model:" + cwModel);
			} catch (Exception e) {
			}

		Log.d(TAG, "最终cw.model:" + cwModel);

		if (cwModel != null && !cwModel.equals("")) {
			// cw.model must have at least three dot-separated parts, because strs[2] is read
			// without a check. For example, mtk.6735.C6000.hw gives model C6000_6735 with uartPath
			// and uartPath_2D both /dev/ttyMT2 at 115200.
			String[] strs = cwModel.split("\\.");
			model = strs[2].toUpperCase();
			if (strs[0].equals("mtk")) {
				Platform.currentPlatform = Platform.MTK;
				// The branches test with contains and stop at the first match, so their order
				// decides which model wins. A model matching none keeps its bare cw.model name and
				// the default paths.
				if (strs[1].equals("6735") || strs[1].contains("6737"))// 6735 or 6737
				{
					if (model.contains("C6000")) {
						model = C6000_6735;
						uartPath = uart_mtk_6735;
						uartPath_Fingerprint = uart_Fingerprint_mtk;
						uartPath_2D = uart_mtk_6735;
						Barcode2D_baudrate = 115200;
					} else if (model.contains("C70")) {
						model = C70_6735;
						uartPath = uart_mtk;
						uartPath_Fingerprint = uart_mtk;
					} else if (model.contains("H100")) {
						model = H100_6735;
					} else if (model.contains("C72")) {
						uartPath_RFID = uart_mtk_ttyMT0;
						uartPath = uart_mtk;
						uartPath_Fingerprint = uart_mtk;
						model = C72_6735;
					} else if (model.contains("C75")) {
						uartPath = uart_mtk;
						model = "C75_6735";
					}else if (model.contains("C76")) {
						uartPath = uart_mtk;
						uartPath_Fingerprint = uart_mtk;
						model = C76_6735;
					}
				} else if (strs[1].equals("6582")) {
					if (model.contains("C4000")) {
						model = C4000_6582;
						uartPath = uart_mtk;
						uartPath_Fingerprint = uart_Fingerprint_mtk;
					} else if (model.contains("C4050")) {
						model = C4050_6582;
						uartPath = uart_mtk;
						uartPath_Fingerprint = uart_Fingerprint_mtk;
					}
				} else if (strs[1].equals("6577")) {
					model = C4000_6577;
					uartPath = uart_mtk;
					uartPath_Fingerprint = uart_Fingerprint_mtk;
				} else
					if (strs[1].contains("6763")) {
					if (model.contains("C70")) {
						model = C70_6763;
						uartPath = uart_mtk_2;
                        uartPath_Fingerprint = uart_mtk_2;
						uartPath_2D = uart_mtk_ttyMT0;
						uartPath_1D = uart_mtk_ttyMT0;
					} else if (model.contains("C71")) {
						model = C71_6763;
						uartPath = uart_mtk_2;
                        uartPath_Fingerprint = uart_mtk_2;
						uartPath_2D = uart_mtk_ttyMT0;
						uartPath_1D = uart_mtk_ttyMT0;
					} else if (model.contains("C72")) {
						model = C72_6763;
						uartPath = uart_mtk_2;
                        uartPath_Fingerprint = uart_mtk_2;
						uartPath_2D = uart_mtk_ttyMT0;
						uartPath_1D = uart_mtk_ttyMT0;
					}
				}
			} else if (strs[0].equals("qualcomm")) {
				Platform.currentPlatform = Platform.QUALCOMM;
				String cpuType = strs[1].toLowerCase();
				Log.d(TAG, "cpuType:" + cpuType);
				// C60 is matched exactly and is tested before the CPU number, so a C60 gets a
				// model name from cpuType but keeps the default serial paths.
				if (model.equals("C60")) {
					if (cpuType.equals(Platform.QCM2150)) {
						model = C60_QCM2150_10;
					} else if (cpuType.equals(Platform.SMD450)) {
						model = C60_SMD450_10;
					}
				} else if (strs[1].equals("8909")) {
					if (model.contains("C6000")) {
						model = C6000_8909;
						uartPath = uart_msm;
						uartPath_Fingerprint = uart_Fingerprint_msm;
					}else if (model.contains("C4050")) {
						model = C4050_8909;
						uartPath = uart_msm;
						uartPath_Fingerprint = uart_Fingerprint_msm;
					}
					else if (model.contains("A8")) {
						model = A8_8909;
						uartPath = uart_msm;
						uartPath_A8ExpandUart = uart_Fingerprint_ttySHL0;
					}
				} else if (strs[1].equals("8953")) {
					if (model.contains("P80")) {
						// The P80 on 8953 uses ttyMSM device names on Android 9 and ttyHSL0
						// otherwise.
						if (DeviceConfiguration.isAndroid90()) {
							Log.d(TAG, " cw.model3: P80_8953_90");
							model = P80_8953_90;
							uartPath = "/dev/ttyMSM2";
							uartPath_Fingerprint = "/dev/ttyMSM1";
							uartPath_UHF = "/dev/ttyMSM2";

						} else {
							model = P80_8953;
							uartPath = "/dev/ttyHSL0";
							uartPath_Fingerprint = "/dev/ttyHSL0";
						}
					} else if (model.contains("H100Q")) {
						model = H100_8953;
						uartPath = "/dev/ttyHSL0";
						uartPath_Fingerprint = "/dev/ttyHSL0";
					} else if (model.contains("C66")) {
						model = C66_8953;
						uartPath = "/dev/ttyHS0";
						uartPath_Fingerprint = "/dev/ttyHS0";
					} else if (cwModel.contains("A8")
							&& DeviceConfiguration.isAndroid90()) {
						model = A8_8953_90;
						uartPath = "/dev/ttyMSM2";
						uartPath_Fingerprint = "/dev/ttyMSM1";
						uartPath_UHF = "/dev/ttyMSM2";
						uartPath_A8ExpandUart = "/dev/ttyMSM1";
					}
				} else if (strs[1].equals("smd450")) {
					if (model.contains("C66")) {
						// A C66 on smd450 on any release other than API 28 keeps its bare model
						// name and the default paths.
						if (DeviceConfiguration.isAndroid90()) {
							model = C66_SMD450_90;
							uartPath = "/dev/ttyMSM1";
							uartPath_UHF = "/dev/ttyHS0";
						}
					}else if (model.contains("P80")) {
							model = "P80_SMD450";
							uartPath = "/dev/ttyHSL0";
							uartPath_Fingerprint = "/dev/ttyHSL0";

					} else if (model.contains("C61")) {
						model = C61_SMD450_90;
						uartPath = "/dev/ttyMSM1";
						uartPath_UHF = "/dev/ttyHS0";
					}
				}
			}

		} else {
			// Fallback when no cw.model was found: model is still the upper-cased Build.DISPLAY,
			// matched by substrings in this order. Any value that matches nothing becomes
			// C4000_6735 with the MTK default paths.
			if (model.contains("C4000")) {
				model = C4000_6577;
				uartPath = uart_mtk;
				uartPath_Fingerprint = uart_Fingerprint_mtk;
			} else if (model.contains("40006577")) {
				model = C4000_6577;
				uartPath = uart_mtk;
				uartPath_Fingerprint = uart_Fingerprint_mtk;
			} else if (model.contains("40006582")) {
				model = C4000_6582;
				uartPath = uart_mtk;
				uartPath_Fingerprint = uart_Fingerprint_mtk;
			} else if (model.contains("40506582")) {
				model = C4050_6582;
				uartPath = uart_mtk;
				uartPath_Fingerprint = uart_Fingerprint_mtk;
			} else if (model.contains("40508909")) {
				model = C4050_8909;
				uartPath = uart_msm;
				uartPath_Fingerprint = uart_Fingerprint_msm;
			} else if (model.contains("60008909")) {
				model = C6000_8909;
				uartPath = uart_msm;
				uartPath_Fingerprint = uart_Fingerprint_msm;
			} else if (model.contains("6735")) {
				// Within 6735, "6000" is checked before "100", and "72" before the 70 variants. A
				// 6735 name that matches none of these keeps its raw value and the default paths.
				if (model.contains("6000")) {
					model = C6000_6735;
					uartPath = uart_mtk_6735;
					uartPath_Fingerprint = uart_Fingerprint_mtk;
				} else if (model.contains("100")) {
					model = H100_6735;
				} else if (model.contains("72")) {
					uartPath = uart_mtk;
					uartPath_Fingerprint = uart_mtk;
					model = C72_6735;
				} else if (model.contains("70S") || model.contains("70E") || model.contains("70F")) {
					uartPath = uart_mtk;
					uartPath_Fingerprint = uart_mtk;
					model = C70_6735;
				}
			} else if (model.contains("20151118")) {
				model = C4050_8909;
				uartPath = uart_msm;
				uartPath_Fingerprint = uart_Fingerprint_msm;
			} else {
				model = "C4000_6735";
				uartPath = uart_mtk;
				uartPath_Fingerprint = uart_Fingerprint_mtk;
			}
		}

		// Logs the final model and paths. All of the builder methods rely on these values.
		Log.i(TAG, String.format("model=%s,uartPath=%s,uartPath_Fingerprint=%s,uartPath_RFID=%s",
                model,uartPath,uartPath_Fingerprint,uartPath_RFID));
	}

}
