/*
 * Printer code page Windows1252 whose coding the windows-1252 charset does.
 */
package com.bixolon.labelprinter.charset;

/** West Europe, Latin 1 (windows-1252). */
public class Windows1252 extends CodePageCharset {
	public Windows1252() {
		super("Windows1252", "windows-1252");
	}
}
