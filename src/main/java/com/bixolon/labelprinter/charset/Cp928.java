/*
 * Printer code page Cp928 delegating all coding to the ISO-8859-7 charset.
 */
package com.bixolon.labelprinter.charset;

/** Greek code page 928; the JDK has no table of that name, so its ISO-8859-7 layout is used. */
public class Cp928 extends CodePageCharset {
	public Cp928() {
		super("Cp928", "ISO-8859-7");
	}
}
