/*
 * Printer code page Cp862 that hands all coding to IBM862.
 */
package com.bixolon.labelprinter.charset;

/** Hebrew (IBM862). */
public class Cp862 extends CodePageCharset {
	public Cp862() {
		super("Cp862", "IBM862");
	}
}
