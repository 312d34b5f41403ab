/*
 * Printer code page Windows1251 that hands all coding to windows-1251.
 */
package com.bixolon.labelprinter.charset;

/** Cyrillic (windows-1251). */
public class Windows1251 extends CodePageCharset {
	public Windows1251() {
		super("Windows1251", "windows-1251");
	}
}
