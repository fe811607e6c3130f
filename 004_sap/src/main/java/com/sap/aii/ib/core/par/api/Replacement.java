package com.sap.aii.ib.core.par.api;

/**
 * Escapes selected characters as decimal character references of the form "&#N;", for example '/'
 * becomes "&#47;".
 */
public class Replacement {

	public static final int[] XML = { '&', '/', '<', '>' };
	public static final int[] FILE = { '&', '"', '*', '/', ':', '<', '>',
			'?', '\\', '|' };

	/**
	 * Runs one pass per entry in the array's order, and each pass works on the output of the one
	 * before it. Because '&' comes first in both arrays, an '&' that a later pass introduces is
	 * never escaped again.
	 */
	public static String replace(String s, int[] chars) {
		for (int i = 0; i < chars.length; i++) {
			StringBuffer buf = new StringBuffer();
			replace(s, chars[i], buf);
			s = buf.toString();
		}
		return s;
	}

	private static void replace(String source, int ch, StringBuffer target) {
		int x = source.indexOf(ch);
		while (x > -1) {
			target.append(source.substring(0, x));
			target.append("&#").append(ch).append(";");
			source = source.substring(x + 1);
			x = source.indexOf(ch);
		}
		target.append(source);
	}

	/**
	 * Passes run in reverse array order, so the '&' pass comes last. That way "&#38;" is only
	 * undone after every other reference has been restored, which mirrors replace.
	 */
	public static String reconvert(String s, int[] chars) {
		for (int i = chars.length - 1; i > -1; i--) {
			StringBuffer buf = new StringBuffer();
			reconvert(s, chars[i], buf);
			s = buf.toString();
		}
		return s;
	}

	private static void reconvert(String source, int ch, StringBuffer target) {
		String s = "&#" + ch + ";";
		int x = source.indexOf(s);
		while (x > -1) {
			target.append(source.substring(0, x));
			// Decodes the code with the platform default charset. This gives the original
			// character only for single-byte ASCII codes, which covers every entry in XML and
			// FILE.
			String b = new String(new byte[] { (byte) ch });
			target.append(b);
			source = source.substring(x + s.length());
			x = source.indexOf(s);
		}
		target.append(source);
	}

	public static void main(String args[]) {
		String source = "?ht&&#38;tp://sap.com/xi/EBP?";
		String target = replace(source, FILE);
		System.out.println(source);
		System.out.println(target);
		String source2 = reconvert(target, FILE);
		System.out.println(source2);
	}
}
