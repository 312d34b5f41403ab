/*
 * Printer code page Cp437 with all coding delegated to IBM437.
 */
package com.bixolon.labelprinter.charset;

/** USA, standard Europe (IBM437). */
public class Cp437 extends CodePageCharset {
	public Cp437() {
		super("Cp437", "IBM437");
	}
}
