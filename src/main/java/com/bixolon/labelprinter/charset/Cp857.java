/*
 * Printer code page Cp857 that hands all coding to IBM857.
 */
package com.bixolon.labelprinter.charset;

/** Turkish (IBM857). */
public class Cp857 extends CodePageCharset {
	public Cp857() {
		super("Cp857", "IBM857");
	}
}
