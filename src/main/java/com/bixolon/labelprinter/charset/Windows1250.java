/*
 * Printer code page Windows1250 backed entirely by the windows-1250 table.
 */
package com.bixolon.labelprinter.charset;

/** Eastern Europe (windows-1250). */
public class Windows1250 extends CodePageCharset {
	public Windows1250() {
		super("Windows1250", "windows-1250");
	}
}
