/*
 * Printer code page Cp864 backed entirely by the IBM864 table.
 */
package com.bixolon.labelprinter.charset;

/** Arabic (IBM864). */
public class Cp864 extends CodePageCharset {
	public Cp864() {
		super("Cp864", "IBM864");
	}
}
