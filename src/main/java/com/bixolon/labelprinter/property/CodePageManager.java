package com.bixolon.labelprinter.property;

import com.bixolon.labelprinter.charset.Cp437;
import com.bixolon.labelprinter.charset.Cp737;
import com.bixolon.labelprinter.charset.Cp775;
import com.bixolon.labelprinter.charset.Cp850;
import com.bixolon.labelprinter.charset.Cp852;
import com.bixolon.labelprinter.charset.Cp855;
import com.bixolon.labelprinter.charset.Cp857;
import com.bixolon.labelprinter.charset.Cp858;
import com.bixolon.labelprinter.charset.Cp860;
import com.bixolon.labelprinter.charset.Cp862;
import com.bixolon.labelprinter.charset.Cp863;
import com.bixolon.labelprinter.charset.Cp864;
import com.bixolon.labelprinter.charset.Cp865;
import com.bixolon.labelprinter.charset.Cp865AndWindows1252;
import com.bixolon.labelprinter.charset.Cp866;
import com.bixolon.labelprinter.charset.Cp928;
import com.bixolon.labelprinter.charset.Windows1250;
import com.bixolon.labelprinter.charset.Windows1251;
import com.bixolon.labelprinter.charset.Windows1252;
import com.bixolon.labelprinter.charset.Windows1253;
import com.bixolon.labelprinter.charset.Windows1254;
import com.bixolon.labelprinter.charset.Windows1255;
import com.bixolon.labelprinter.charset.Windows1257;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 문자열과 프린터 코드페이지 바이트 사이의 변환을 담당한다.
 */
public final class CodePageManager {

	// Double byte font (Korean, Chinese, Japanese)
	public static final byte DOUBLE_BYTE_FONT_KOREAN = (byte) 0x7C; // '|'
	public static final byte DOUBLE_BYTE_FONT_CHINESE_BIG5 = (byte) 0x7D; // '}'
	public static final byte DOUBLE_BYTE_FONT_CHINESE_GB2312 = (byte) 0x7E; // '~'
	public static final byte DOUBLE_BYTE_FONT_JAPANESE = (byte) 0x7F; // Shift_JIS

	/**
	 * 문자열을 지정한 코드페이지로 인코딩한다. 알 수 없는 코드페이지는 기본 로캘(한국어, 일본어, 중국어)에 맞는
	 * 인코딩을 사용하고, 그 외에는 플랫폼 기본 인코딩을 사용한다.
	 */
	public static byte[] getBytes(String res, int Codepage) {

		// Every branch below assigns num, so this method never returns null; a null res throws
		// NullPointerException at its getBytes call.
		byte[] num = null;

		// String.getBytes(Charset) replaces characters the code page cannot map with that
		// charset's replacement bytes instead of throwing. A new charset object is built on every
		// call.
		switch (Codepage) {

		/** USA. Standard Europe **/
		case 0:
			num = res.getBytes(new Cp437());
			break;
		/** Multilingual **/
		case 1:
			num = res.getBytes(new Cp850());
			break;
		/** Eastern Europe. Latin2 **/
		case 2:
			num = res.getBytes(new Cp852());
			break;
		/** Portuguese **/
		case 3:
			num = res.getBytes(new Cp860());
			break;
		/** Canadian-French **/
		case 4:
			num = res.getBytes(new Cp863());
			break;
		/** Nordic **/
		case 5:
			num = res.getBytes(new Cp865());
			break;
		/** West Europe. Latin1 (Windows-1252) **/
		case 6:
			num = res.getBytes(new Windows1252());
			break;
		/** Nordic + Windows-1252 **/
		case 7:
			num = res.getBytes(new Cp865AndWindows1252());
			break;
		/** Turkish **/
		case 8:
			num = res.getBytes(new Cp857());
			break;
		/** Greek **/
		case 9:
			num = res.getBytes(new Cp737());
			break;
		/** Eastern Europe (Windows-1250) **/
		case 10:
			num = res.getBytes(new Windows1250());
			break;
		/** Greek (Windows-1253) **/
		case 11:
			num = res.getBytes(new Windows1253());
			break;
		/** Turkish (Windows-1254) **/
		case 12:
			num = res.getBytes(new Windows1254());
			break;
		/** Cyrillic (cp 855) **/
		case 13:
			num = res.getBytes(new Cp855());
			break;
		/** Israel **/
		case 14:
			num = res.getBytes(new Cp862());
			break;
		/** Russian (cp 866) **/
		case 15:
			num = res.getBytes(new Cp866());
			break;
		/** Cyrillic (Windows-1251) **/
		case 16:
			num = res.getBytes(new Windows1251());
			break;
		/** Israel (Windows-1255) **/
		case 17:
			num = res.getBytes(new Windows1255());
			break;
		/** Cp928 **/
		case 18:
			num = res.getBytes(new Cp928());
			break;
		/** Arabic **/
		case 19:
			num = res.getBytes(new Cp864());
			break;
		/** Baltic **/
		case 20:
			num = res.getBytes(new Cp775());
			break;
		/** Cp1257 **/
		case 21:
			num = res.getBytes(new Windows1257());
			break;
		/** Latin I + Euro Symbol **/
		case 22:
			num = res.getBytes(new Cp858());
			break;
		// default는 기본 로캘에 따라 인코딩을 결정한다.
		default:
			// Only an unlisted Codepage reaches here, so the output depends on the device's
			// default locale, and the same string can encode differently on two devices.
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			String country = locale.getCountry();
			try {
				// Comparing with a Locale's own getLanguage() keeps both sides in the same
				// normalized lowercase form.
				if (language.equals(new Locale("ko").getLanguage())) {
					num = res.getBytes("EUC_KR");
				} else if (language.equals(new Locale("ja").getLanguage())) {
					num = res.getBytes("SHIFT_JIS");
				} else if (language.equals(new Locale("zh").getLanguage())) {
					// Chinese locales with a country other than CN, such as TW, still get GB2312.
					if (country.equals("CN")) {
						num = res.getBytes("EUC_CN");
					} else
						num = res.getBytes("GB2312");
				} else {
					// 바이트로 변환할 문자열이 이곳에 포함된 인코딩으로 표현할 수 없는 문자라면 '?'로 변경되어 출력된다.
					num = res.getBytes();
				}
			} catch (UnsupportedEncodingException e) {
				// If the platform lacks the named charset, fall back to the platform default
				// rather than return null.
				e.printStackTrace();
				num = res.getBytes();
			}
			break;
		}
		return num;
	}

	/**
	 * 문자열을 인코딩한다. font가 0이면 코드페이지를 사용하고, 1은 한국어(EUC_KR), 2는 중국어(EUC_CN 또는
	 * GB2312), 3은 일본어(SHIFT_JIS)로 인코딩한다.
	 */
	public static byte[] getBytes(String res, int CodePage, int font) {
		// Font 0 always yields bytes, and fonts 1 to 3 yield bytes for a non-null res. Any other
		// font value leaves num null, and that null is returned.
		byte[] num = null;

		try {
			if (font == 0) { // single byte font can use
				switch (CodePage) {

				/** USA. Standard Europe **/
				case 0:
					num = res.getBytes(new Cp437());
					break;
				/** Multilingual **/
				case 1:
					num = res.getBytes(new Cp850());
					break;
				/** Eastern Europe. Latin2 **/
				case 2:
					num = res.getBytes(new Cp852());
					break;
				/** Portuguese **/
				case 3:
					num = res.getBytes(new Cp860());
					break;
				/** Canadian-French **/
				case 4:
					num = res.getBytes(new Cp863());
					break;
				/** Nordic **/
				case 5:
					num = res.getBytes(new Cp865());
					break;
				/** West Europe. Latin1 (Windows-1252) **/
				case 6:
					num = res.getBytes(new Windows1252());
					break;
				/** Nordic + Windows-1252 **/
				case 7:
					num = res.getBytes(new Cp865AndWindows1252());
					break;
				/** Turkish **/
				case 8:
					num = res.getBytes(new Cp857());
					break;
				/** Greek **/
				case 9:
					num = res.getBytes(new Cp737());
					break;
				/** Eastern Europe (Windows-1250) **/
				case 10:
					num = res.getBytes(new Windows1250());
					break;
				/** Greek (Windows-1253) **/
				case 11:
					num = res.getBytes(new Windows1253());
					break;
				/** Turkish (Windows-1254) **/
				case 12:
					num = res.getBytes(new Windows1254());
					break;
				/** Cyrillic (cp 855) **/
				case 13:
					num = res.getBytes(new Cp855());
					break;
				/** Israel **/
				case 14:
					num = res.getBytes(new Cp862());
					break;
				/** Russian (cp 866) **/
				case 15:
					num = res.getBytes(new Cp866());
					break;
				/** Cyrillic (Windows-1251) **/
				case 16:
					num = res.getBytes(new Windows1251());
					break;
				/** Israel (Windows-1255) **/
				case 17:
					num = res.getBytes(new Windows1255());
					break;
				/** Cp928 **/
				case 18:
					num = res.getBytes(new Cp928());
					break;
				/** Arabic **/
				case 19:
					num = res.getBytes(new Cp864());
					break;
				/** Baltic **/
				case 20:
					num = res.getBytes(new Cp775());
					break;
				/** Cp1257 **/
				case 21:
					num = res.getBytes(new Windows1257());
					break;
				/** Latin I + Euro Symbol **/
				case 22:
					num = res.getBytes(new Cp858());
					break;
				// default는 window-1252로 한다.
				default:
					// Unlike the two-argument getBytes, an unknown CodePage here falls back to
					// Windows-1252, not to a locale-chosen encoding.
					num = res.getBytes(new Windows1252());
					break;
				}
			} else if (font == 1) {
				num = res.getBytes("EUC_KR");
			} else if (font == 2) {
				Locale locale = Locale.getDefault();
				// Only the default locale's country is checked, whatever its language, so en_CN
				// also selects EUC_CN.
				if(locale.getCountry().equals("CN"))
				{
					num = res.getBytes("EUC_CN");
				}else			
					num = res.getBytes("GB2312");
			} else if (font == 3) {
				num = res.getBytes("SHIFT_JIS");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// This also covers fonts 1 to 3 when the named charset is unavailable.
			num = res.getBytes();
		}
		return num;
	}

	/**
	 * 프린터에서 받은 데이터를 지정한 코드페이지로 디코딩한다. 알 수 없는 코드페이지는 Cp437을 사용한다.
	 */
	public static String getStrings(byte[] data, int Codepage) {

		String transdata = null;

		// new String(byte[], Charset) replaces undecodable bytes with the charset's replacement
		// character, and it throws NullPointerException on null data.
		switch (Codepage) {

		/** USA. Standard Europe **/
		case 0:
			transdata = new String(data, new Cp437());
			break;
		/** Multilingual **/
		case 1:
			transdata = new String(data, new Cp850());
			break;
		/** Eastern Europe. Latin2 **/
		case 2:
			transdata = new String(data, new Cp852());
			break;
		/** Portuguese **/
		case 3:
			transdata = new String(data, new Cp860());
			break;
		/** Canadian-French **/
		case 4:
			transdata = new String(data, new Cp863());
			break;
		/** Nordic **/
		case 5:
			transdata = new String(data, new Cp865());
			break;
		/** West Europe. Latin1 (Windows-1252) **/
		case 6:
			transdata = new String(data, new Windows1252());
			break;
		/** Nordic + Windows-1252 **/
		case 7:
			transdata = new String(data, new Cp865AndWindows1252());
			break;
		/** Turkish **/
		case 8:
			transdata = new String(data, new Cp857());
			break;
		/** Greek **/
		case 9:
			transdata = new String(data, new Cp737());
			break;
		/** Eastern Europe (Windows-1250) **/
		case 10:
			transdata = new String(data, new Windows1250());
			break;
		/** Greek (Windows-1253) **/
		case 11:
			transdata = new String(data, new Windows1253());
			break;
		/** Turkish (Windows-1254) **/
		case 12:
			transdata = new String(data, new Windows1254());
			break;
		/** Cyrillic (cp 855) **/
		case 13:
			transdata = new String(data, new Cp855());
			break;
		/** Israel **/
		case 14:
			transdata = new String(data, new Cp862());
			break;
		/** Russian (cp 866) **/
		case 15:
			transdata = new String(data, new Cp866());
			break;
		/** Cyrillic (Windows-1251) **/
		case 16:
			transdata = new String(data, new Windows1251());
			break;
		/** Israel (Windows-1255) **/
		case 17:
			transdata = new String(data, new Windows1255());
			break;
		/** Cp928 **/
		case 18:
			transdata = new String(data, new Cp928());
			break;
		/** Arabic **/
		case 19:
			transdata = new String(data, new Cp864());
			break;
		/** Baltic **/
		case 20:
			transdata = new String(data, new Cp775());
			break;
		/** Cp1257 **/
		case 21:
			transdata = new String(data, new Windows1257());
			break;
		/** Latin I + Euro Symbol **/
		case 22:
			transdata = new String(data, new Cp858());
			break;
		default:
			transdata = new String(data, new Cp437());
			break;
		}

		return transdata;
	}

}
