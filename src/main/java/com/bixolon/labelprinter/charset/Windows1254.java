/*
 * Printer code page Windows1254 that hands all coding to windows-1254.
 */
package com.bixolon.labelprinter.charset;

/** Turkish (windows-1254). */
public class Windows1254 extends CodePageCharset {
	public Windows1254() {
		super("Windows1254", "windows-1254");
	}
}
