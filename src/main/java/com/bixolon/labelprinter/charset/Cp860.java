/*
 * Printer code page Cp860 backed entirely by the IBM860 table.
 */
package com.bixolon.labelprinter.charset;

/** Portuguese (IBM860). */
public class Cp860 extends CodePageCharset {
	public Cp860() {
		super("Cp860", "IBM860");
	}
}
