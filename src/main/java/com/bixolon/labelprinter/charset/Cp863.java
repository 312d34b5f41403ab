/*
 * Printer code page Cp863 whose coding the IBM863 charset does.
 */
package com.bixolon.labelprinter.charset;

/** Canadian French (IBM863). */
public class Cp863 extends CodePageCharset {
	public Cp863() {
		super("Cp863", "IBM863");
	}
}
