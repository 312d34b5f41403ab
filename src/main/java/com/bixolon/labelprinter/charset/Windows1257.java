/*
 * Printer code page Windows1257 backed entirely by the windows-1257 table.
 */
package com.bixolon.labelprinter.charset;

/** Baltic (windows-1257). */
public class Windows1257 extends CodePageCharset {
	public Windows1257() {
		super("Windows1257", "windows-1257");
	}
}
