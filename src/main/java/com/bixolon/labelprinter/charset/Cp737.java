/*
 * Printer code page Cp737 whose coding the x-IBM737 charset does.
 */
package com.bixolon.labelprinter.charset;

/** Greek (IBM737). */
public class Cp737 extends CodePageCharset {
	public Cp737() {
		super("Cp737", "x-IBM737");
	}
}
