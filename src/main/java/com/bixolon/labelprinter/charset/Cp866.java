/*
 * Printer code page Cp866 whose coding the IBM866 charset does.
 */
package com.bixolon.labelprinter.charset;

/** Cyrillic (IBM866). */
public class Cp866 extends CodePageCharset {
	public Cp866() {
		super("Cp866", "IBM866");
	}
}
