/*
 * Printer code page Cp775 backed entirely by the IBM775 table.
 */
package com.bixolon.labelprinter.charset;

/** Baltic (IBM775). */
public class Cp775 extends CodePageCharset {
	public Cp775() {
		super("Cp775", "IBM775");
	}
}
