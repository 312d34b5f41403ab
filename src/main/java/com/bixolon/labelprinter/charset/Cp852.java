/*
 * Printer code page Cp852 whose coding the IBM852 charset does.
 */
package com.bixolon.labelprinter.charset;

/** Latin 2 (IBM852). */
public class Cp852 extends CodePageCharset {
	public Cp852() {
		super("Cp852", "IBM852");
	}
}
