/*
 * Printer code page Cp855 backed entirely by the IBM855 table.
 */
package com.bixolon.labelprinter.charset;

/** Cyrillic (IBM855). */
public class Cp855 extends CodePageCharset {
	public Cp855() {
		super("Cp855", "IBM855");
	}
}
