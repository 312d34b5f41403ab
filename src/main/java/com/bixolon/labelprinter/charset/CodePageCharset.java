/*
 * Base of the fixed-table printer charsets: each subclass passes its own name and a JDK charset
 * name, and all coding goes through that JDK charset.
 */
package com.bixolon.labelprinter.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * A printer code page that hands encoding and decoding on to the JDK charset of the same table.
 */
abstract class CodePageCharset extends Charset {
	private final Charset mBase;

	CodePageCharset(String name, String jdkName) {
		super(name, null);
		// Charset.forName throws at construction when the JDK lacks the table.
		mBase = Charset.forName(jdkName);
	}

	@Override
	public boolean contains(Charset cs) {
		return cs == this || mBase.contains(cs);
	}

	@Override
	public CharsetDecoder newDecoder() {
		return mBase.newDecoder();
	}

	@Override
	public CharsetEncoder newEncoder() {
		return mBase.newEncoder();
	}
}
