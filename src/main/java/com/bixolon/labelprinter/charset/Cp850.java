/*
 * Printer code page Cp850 that hands all coding to IBM850.
 */
package com.bixolon.labelprinter.charset;

/** Multilingual Latin 1 (IBM850). */
public class Cp850 extends CodePageCharset {
	public Cp850() {
		super("Cp850", "IBM850");
	}
}
