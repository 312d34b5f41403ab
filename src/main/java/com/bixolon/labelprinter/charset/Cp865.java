/*
 * Printer code page Cp865 that hands all coding to IBM865.
 */
package com.bixolon.labelprinter.charset;

/** Nordic (IBM865). */
public class Cp865 extends CodePageCharset {
	public Cp865() {
		super("Cp865", "IBM865");
	}
}
