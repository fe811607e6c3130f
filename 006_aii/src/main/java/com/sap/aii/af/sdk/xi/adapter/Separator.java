package com.sap.aii.af.sdk.xi.adapter;

import java.io.UnsupportedEncodingException;

/**
 * A separator parameter of the content conversion (field, begin, end and recordset separators).
 * The value is plain text in which a quoted hexadecimal code <code>'0xHH'</code> (any number of
 * hex digits, e.g. <code>'0x09'</code> for a tab) stands for the character with that code, or,
 * when an encoding is given, for the bytes decoded in that encoding. The markers <code>'nl'</code>
 * (newline) and <code>'0'</code> (no separator) are kept as they are, because the callers test
 * for them; {@link #endsWithNewLine} tells whether the value ends with <code>'nl'</code>.
 * <p>
 * {@link #toString()} gives the resolved separator, or <code>null</code> if the value is malformed;
 * {@link #getError()} then says why.
 */
public class Separator {

	private static final String NEWLINE = "'nl'";

	/** Whether the value ends with the newline marker <code>'nl'</code>. */
	public boolean endsWithNewLine;

	private String value;

	private String error;

	public Separator(String separator) {
		this(separator, null);
	}

	public Separator(String separator, String encoding) {
		if (separator == null) {
			separator = "";
		}
		// Tested on the raw value, because the marker is not resolved and stays in the text.
		endsWithNewLine = separator.endsWith(NEWLINE);
		value = resolve(separator, encoding);
	}

	private String resolve(String sep, String encoding) {
		StringBuffer out = new StringBuffer();
		int i = 0;
		while (i < sep.length()) {
			char c = sep.charAt(i);
			// Other quoted text, such as 'nl' or '0', is copied literally.
			if (c == '\'' && sep.startsWith("'0x", i)) {
				int end = sep.indexOf('\'', i + 3);
				if (end < 0) {
					error = "missing closing quote after '0x at position " + i + " in \"" + sep + "\"";
					return null;
				}
				String hex = sep.substring(i + 3, end);
				if (hex.length() == 0) {
					error = "no hexadecimal digits in '0x' at position " + i + " in \"" + sep + "\"";
					return null;
				}
				// NumberFormatException extends IllegalArgumentException, so its catch must stay
				// before the other one, or every bad digit would be reported as an invalid code.
				try {
					if (encoding != null && encoding.length() > 0) {
						// An odd number of digits gets a leading zero: '0x9' becomes the byte
						// 0x09.
						if (hex.length() % 2 != 0) {
							hex = "0" + hex;
						}
						byte[] bytes = new byte[hex.length() / 2];
						for (int k = 0; k < bytes.length; k++) {
							bytes[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
						}
						out.append(new String(bytes, encoding));
					} else {
						// Without an encoding, all the digits form one code point; codes above
						// 0x10FFFF throw IllegalArgumentException, and numbers too large for an
						// int fail to parse.
						out.appendCodePoint(Integer.parseInt(hex, 16));
					}
				} catch (NumberFormatException e) {
					error = "'0x" + hex + "' is no hexadecimal code in \"" + sep + "\"";
					return null;
				} catch (IllegalArgumentException e) {
					error = "'0x" + hex + "' is no valid character code in \"" + sep + "\"";
					return null;
				} catch (UnsupportedEncodingException e) {
					error = "unsupported encoding " + encoding;
					return null;
				}
				// Continues after the closing quote: '0x41''0x42' gives "AB".
				i = end + 1;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	/** The reason why the value is malformed, or null. */
	public String getError() {
		return error;
	}

	/** The resolved separator, or null if the value is malformed. */
	public String toString() {
		return value;
	}
}
