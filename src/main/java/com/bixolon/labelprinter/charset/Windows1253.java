/*
 * Printer code page Windows1253 backed entirely by the windows-1253 table.
 */
package com.bixolon.labelprinter.charset;

/** Greek (windows-1253). */
public class Windows1253 extends CodePageCharset {
	public Windows1253() {
		super("Windows1253", "windows-1253");
	}
}
