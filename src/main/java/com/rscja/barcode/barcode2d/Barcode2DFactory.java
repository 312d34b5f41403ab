/*
 * Chooses which decoder singleton serves 2D scanning. getBarcodeDecoder checks the keyboard helper
 * first, so when it is enabled it wins over any hardware. Otherwise the manufacturer string
 * reported by Barcode2DSHardwareInfo is matched exactly against known values, and the matching
 * decoder's getInstance result is stored in scanBarcode and returned.
 */
package com.rscja.barcode.barcode2d;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.utility.LogUtility;
import com.zebra.adc.decoder.Barcode2DSHardwareInfo;

public class Barcode2DFactory {
	/**
	 * Created eagerly at class load, so getInstance needs no locking.
	 */
	private static Barcode2DFactory barcode2dFactory = new Barcode2DFactory();
	
	BarcodeDecoder scanBarcode = null;
	String TAG = "Barcode2DFactory";
	Context context = null;

	private Barcode2DFactory() {
	}
	
	public static Barcode2DFactory getInstance() {
		return barcode2dFactory;
	}

	public BarcodeDecoder getBarcodeDecoder() {
		if(KeyboardHelperDecoder.isKeyboardHelperEnabled()){
			LogUtility.myLogDebug(TAG, "当前调用键盘助手!");
			scanBarcode = KeyboardHelperDecoder.getInstance();
		}else if (Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("Zebra")) {
			LogUtility.myLogDebug(TAG, "当前是斑马扫描头!");
			scanBarcode = ZebraDecoder.getInstance();
		}else if(Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("HONYWELL")) {
			LogUtility.myLogDebug(TAG, "当前是霍尼扫描头!");
			scanBarcode = HoneywellDecoder.getInstance();
		}else if(Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("COASIA")) {
			LogUtility.myLogDebug(TAG, "当前是擎亚扫描头!");
			scanBarcode = CoasiaDecoder.getInstance();
		}else if(Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("IDATA")) {
			LogUtility.myLogDebug(TAG, "当前是Idata扫描头!");
			scanBarcode = IdataDecoder.getInstance();
		}else if(Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("MOBYDATA")) {
			LogUtility.myLogDebug(TAG, "当前是MOBYDATA扫描头!");
			scanBarcode = MobydataDecoder.getInstance();
		}else if(Barcode2DSHardwareInfo.getCurrentHardwareManufactor().equals("NEWLAND")) {
			LogUtility.myLogDebug(TAG, "当前是新大陆扫描头!");
			scanBarcode = DL2DSoftDecoder.getInstance();
		} else {
			LogUtility.myLogDebug(TAG, "未知的扫描头型号!");
		}
		return scanBarcode;
	}
}
