/*
 * Printer code page Windows1255 whose coding the windows-1255 charset does.
 */
package com.bixolon.labelprinter.charset;

/** Hebrew (windows-1255). */
public class Windows1255 extends CodePageCharset {
	public Windows1255() {
		super("Windows1255", "windows-1255");
	}
}
