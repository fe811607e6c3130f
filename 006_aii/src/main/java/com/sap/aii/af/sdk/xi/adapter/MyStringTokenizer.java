package com.sap.aii.af.sdk.xi.adapter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Splits a CSV line at a (possibly multi-character) separator, like
 * {@link java.util.StringTokenizer}, but does not split inside an enclosure: text between the
 * enclosure begin and end signs stays in one token, and the escaped forms of the signs inside an
 * enclosure do not end it. The enclosure signs are kept in the token (the conversion removes them
 * afterwards). With <code>returnDelims</code> each separator is returned as a token of its own.
 */
public class MyStringTokenizer implements Enumeration {

	private final List tokens = new ArrayList();
	private int next;

	/**
	 * As below; a record end separator that closes <code>str</code> is not part of the last token.
	 */
	public MyStringTokenizer(String str, String delim, String enclBegin, String enclEnd,
			String enclBeginEsc, String enclEndEsc, String endSeparator, boolean returnDelims) {
		// Only one trailing record end separator is cut: "a;b\n" with end "\n" is split as "a;b".
		// str must not be null.
		this(endSeparator != null && endSeparator.length() > 0 && str.endsWith(endSeparator)
				? str.substring(0, str.length() - endSeparator.length()) : str,
				delim, enclBegin, enclEnd, enclBeginEsc, enclEndEsc, returnDelims);
	}

	MyStringTokenizer(String str, String delim, String enclBegin, String enclEnd,
			String enclBeginEsc, String enclEndEsc, boolean returnDelims) {
		enclBegin = enclBegin == null ? "" : enclBegin;
		// A missing end sign defaults to the begin sign, so a double quote alone serves for both.
		enclEnd = enclEnd == null || enclEnd.length() == 0 ? enclBegin : enclEnd;
		enclBeginEsc = enclBeginEsc == null ? "" : enclBeginEsc;
		enclEndEsc = enclEndEsc == null ? "" : enclEndEsc;
		boolean inEncl = false;
		int start = 0;
		int i = 0;
		while (i < str.length()) {
			if (inEncl) {
				// Escapes are tested before the end sign, so an escaped end sign inside an
				// enclosure does not close it.
				if (enclBeginEsc.length() > 0 && str.startsWith(enclBeginEsc, i)) {
					i += enclBeginEsc.length();
				} else if (enclEndEsc.length() > 0 && str.startsWith(enclEndEsc, i)) {
					i += enclEndEsc.length();
				} else if (str.startsWith(enclEnd, i)) {
					i += enclEnd.length();
					inEncl = false;
				} else {
					i++;
				}
			} else if (delim.length() > 0 && str.startsWith(delim, i)) {
				// Empty fields are dropped: "a;;b" yields "a" and "b", plus the separators when
				// returnDelims is set.
				if (i > start) {
					tokens.add(str.substring(start, i));
				}
				if (returnDelims) {
					tokens.add(str.substring(i, i + delim.length()));
				}
				i += delim.length();
				start = i;
			} else if (enclBegin.length() > 0 && str.startsWith(enclBegin, i)) {
				i += enclBegin.length();
				inEncl = true;
			} else {
				i++;
			}
		}
		// An unclosed enclosure runs to the end of the line inside the last token; an empty line
		// gives no tokens.
		if (start < str.length()) {
			tokens.add(str.substring(start));
		}
	}

	public int countTokens() {
		return tokens.size() - next;
	}

	public boolean hasMoreElements() {
		return next < tokens.size();
	}

	public boolean hasMoreTokens() {
		return hasMoreElements();
	}

	public Object nextElement() {
		if (next >= tokens.size()) {
			throw new NoSuchElementException();
		}
		return tokens.get(next++);
	}

	public String nextToken() {
		return (String) nextElement();
	}
}
