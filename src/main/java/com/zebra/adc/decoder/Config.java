/*
 * One static flag read through getFlag and written through setFlag; because it is static, a single
 * setting applies to the whole process.
 */
package com.zebra.adc.decoder;

/**
 * Chooses Barcode2DWithSoft's path: true keeps the device's own decoder engines even on Android 7
 * and later, false (the default) uses the keyboard-helper service there.
 */
public class Config {
	private static boolean flag = false;

	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean useEngines) {
		flag = useEngines;
	}
}
