/*
 * Keeps one shared, sorted map of encoding names that the runtime can decode, and wraps a single
 * encoding name in each instance. The static block seeds the map with a fixed list of names and
 * drops any the runtime rejects. forName checks a name by decoding an empty byte array with it,
 * then takes the name an OutputStreamWriter reports for it. That name is added to the shared map
 * if it is absent, so availableCharsets also shows names first reached through forName.
 */
package com.sap.aii.utilxi.core.strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.SortedMap;
import java.util.TreeMap;

public class Charset {

	/**
	 * Each key is also its own value. Keys sort by case-sensitive String order.
	 */
	private static SortedMap availableEncodings = new TreeMap();
	private String encoding;

	//
	// static constructor for the supported encodings
	//
	static {
		// addEncoding returns quietly for a name the runtime does not support, so the map holds
		// only the supported part of this list.
		addEncoding("Big5");
		addEncoding("Big5-HKSCS");
		addEncoding("EUC-JP");
		addEncoding("EUC-KR");
		addEncoding("GB18030");
		addEncoding("GBK");
		addEncoding("ISO-2022-JP");
		addEncoding("ISO-2022-KR");
		addEncoding("ISO-8859-1");
		addEncoding("ISO-8859-13");
		addEncoding("ISO-8859-15");
		addEncoding("ISO-8859-2");
		addEncoding("ISO-8859-3");
		addEncoding("ISO-8859-4");
		addEncoding("ISO-8859-5");
		addEncoding("ISO-8859-6");
		addEncoding("ISO-8859-7");
		addEncoding("ISO-8859-8");
		addEncoding("ISO-8859-9");
		addEncoding("JIS_X0201");
		addEncoding("JIS_X0212-1990");
		addEncoding("KOI8-R");
		addEncoding("Shift_JIS");
		addEncoding("TIS-620");
		addEncoding("US-ASCII");
		addEncoding("UTF-16");
		addEncoding("UTF-16BE");
		addEncoding("UTF-16LE");
		addEncoding("UTF-8");
		addEncoding("windows-1250");
		addEncoding("windows-1251");
		addEncoding("windows-1252");
		addEncoding("windows-1253");
		addEncoding("windows-1254");
		addEncoding("windows-1255");
		addEncoding("windows-1256");
		addEncoding("windows-1257");
		addEncoding("windows-1258");
		addEncoding("windows-31j");
		addEncoding("x-EUC-CN");
		addEncoding("x-euc-jp-linux");
		addEncoding("x-EUC-TW");
		addEncoding("x-ISCII91");
		addEncoding("x-JIS0208");
		addEncoding("x-Johab");
		addEncoding("x-MS950-HKSCS");
		addEncoding("x-mswin-936");
		addEncoding("x-windows-949");
		addEncoding("x-windows-950");
	}

	//
	// constructor
	//
	/** Constructs a charset object */
	public Charset(String _encoding) {
		// No check is made here; forName is the path that validates the name.
		encoding = _encoding;
	}

	//
	// public Methods
	//
	/** Returns a <tt>SortedMap</tt> of the <code>String</code> available charsets. */
	public static SortedMap availableCharsets() {
		// Returns the shared map itself, so a caller sees names that forName adds later and can
		// also change the map.
		return availableEncodings;
	}

	/** Constructs a new charset object for the named encoding */
	public static Charset forName(String _encoding) throws UnsupportedCharsetException {
		try {
			// Decoding zero bytes does no real work; it is only a probe that fails with
			// UnsupportedEncodingException for an unknown name.
			new String((new byte[0]), _encoding);
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedCharsetException(e);
		}

		String canonicalName = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(baos, _encoding);
			// The writer reports its own name for the encoding, which can differ in spelling from
			// the name passed in.
			canonicalName = osw.getEncoding();
			osw.close();
			baos.close();
		} catch (IOException io) {
			throw new UnsupportedCharsetException(io);
		}

		if (canonicalName != null) {
			if (!availableEncodings.containsKey(canonicalName)) {
				// Stores the reported name, not the caller's spelling.
				addEncoding(canonicalName);
			}
		}

		return new Charset(canonicalName);
	}

	/** The canonical name assigned to this charset */
	public String name() {
		return encoding;
	}

	//
	// private Methods
	//
	private static void addEncoding(String name) {
		try {
			// This is the same empty-array probe that forName uses.
			new String((new byte[0]), name);
		} catch (UnsupportedEncodingException e) {
			return;
		}
		availableEncodings.put(name, name);
	}
}
