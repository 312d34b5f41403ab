/*
 * Printer code page Cp858 whose coding the IBM00858 charset does.
 */
package com.bixolon.labelprinter.charset;

/** Latin 1 with the euro sign (IBM00858). */
public class Cp858 extends CodePageCharset {
	public Cp858() {
		super("Cp858", "IBM00858");
	}
}
