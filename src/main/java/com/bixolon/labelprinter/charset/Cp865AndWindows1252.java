/*
 * Builds a single-byte encoder that picks, per character, between two JDK tables, while decoding
 * uses only the Nordic table; each call to newEncoder gets its own pair of underlying encoders.
 */
package com.bixolon.labelprinter.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Nordic (IBM865) joined with windows-1252: a character goes out in IBM865 when that table has it,
 * else in windows-1252. Bytes read back are taken as IBM865.
 */
public class Cp865AndWindows1252 extends Charset {
	private final Charset mNordic = Charset.forName("IBM865");
	private final Charset mWestern = Charset.forName("windows-1252");

	public Cp865AndWindows1252() {
		super("Cp865AndWindows1252", null);
	}

	@Override
	public boolean contains(Charset cs) {
		return cs == this || mNordic.contains(cs) || mWestern.contains(cs);
	}

	@Override
	public CharsetDecoder newDecoder() {
		return mNordic.newDecoder();
	}

	@Override
	public CharsetEncoder newEncoder() {
		final CharsetEncoder nordic = mNordic.newEncoder();
		final CharsetEncoder western = mWestern.newEncoder();
		return new CharsetEncoder(this, 1, 1) {
			@Override
			protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
				while (in.hasRemaining()) {
					// Peeks without moving, so on an unmappable or overflow result the character
					// stays at the input position, as the CoderResult contract needs.
					char c = in.get(in.position());
					// Nordic wins when both tables have the character, so 'A' comes from IBM865; a
					// character only windows-1252 has goes out from that table.
					CharsetEncoder table = nordic.canEncode(c) ? nordic : (western.canEncode(c) ? western : null);
					if (table == null)
						return CoderResult.unmappableForLength(1);
					if (!out.hasRemaining())
						return CoderResult.OVERFLOW;
					try {
						// Both tables are single-byte, so get() takes the one byte produced.
						out.put(table.encode(CharBuffer.wrap(new char[] { c })).get());
					} catch (CharacterCodingException e) {
						return CoderResult.unmappableForLength(1);
					}
					in.get();
				}
				return CoderResult.UNDERFLOW;
			}
		};
	}
}
