package com.sap.aii.utilxi.log.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * generally usefull utility methods
 */

public class OutputUtils {

	/**
	 * @return the list of strings with eol appended to each string
	 */
	public static String toString(List strings) {
		// Each element must be a String; every line, the last included, ends with "\n".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strings.size(); i++) {
			String s = (String) strings.get(i);
			sb.append(s + "\n");
		}
		return sb.toString();
	}

	/**
	 * @return the string appended with whitespaces to size of "width"
	 */
	public static String formatString(String text, int width) {
		StringBuffer sb = new StringBuffer();
		sb.append(text);
		// Text longer than width is returned unchanged, never cut.
		while (sb.length() < width) {
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * combines 2 lists of strings to a combined list
	 * @param strings1 the first list of strings which may contain linefeeds
	 * @param strings2 ((dito))
	 * @param width1 number of characters of column 1
	 * @param width2 number of characters of column 2
	 * @param leftSep characters to be placed before the column 1 (line number for eg.)
	 * @param centerSep characters to be placed between the 2 columns
	 * @param rightSep characters to be placed at the end of a line
	 * @param lineToLine if true: pads both columns of each entry to the same number
	 * 		of lines, so that entries with the same index stay side by side. If false:
	 * 		both columns are wrapped independently
	 */
	public static List combineList(
		List strings1,
		List strings2,
		int width1,
		int width2,
		String leftSep,
		String centerSep,
		String rightSep,
		boolean lineToLine) {

		List string1;
		List string2;
		if (lineToLine) {
			// A missing or null entry on either side is treated as an empty string.
			int max = Math.max(strings1.size(), strings2.size());
			string1 = new ArrayList();
			string2 = new ArrayList();
			for (int i = 0; i < max; i++) {
				String s1 = "";
				String s2 = "";
				if (i < strings1.size() && strings1.get(i) != null) s1 = strings1.get(i).toString();
				if (i < strings2.size() && strings2.get(i) != null) s2 = strings2.get(i).toString();

				List l1 = splitString(s1, width1);
				List l2 = splitString(s2, width2);

				// The shorter column is padded with blank lines so that both columns of one entry
				// have the same height. Example: 3 lines against 1 gives 2 blank lines on the
				// right.
				int k = Math.max(l1.size(), l2.size());
				for (int j = 0; j < k; j++) {
					if (l1.size() == j) {
						l1.add(formatString("", width1));
					}
					if (l2.size() == j) {
						l2.add(formatString("", width2));
					}
				}
				string1.addAll(l1);
				string2.addAll(l2);
			}
		} else {
			string1 = reformatList(strings1, width1);
			string2 = reformatList(strings2, width2);
		}

		
		// When one column runs out of lines, blank padded cells are put in its place.
		int max = Math.max(string1.size(), string2.size());
		List res = new ArrayList(max);
		for (int i = 0; i < max; i++) {
			// Every row is leftSep + width1 characters + centerSep + width2 characters + rightSep.
			String s1 = formatString("", width1);
			String s2 = formatString("", width2);
			if (i < string1.size()) s1 = (String) string1.get(i);
			if (i < string2.size()) s2 = (String) string2.get(i);

			res.add(
				new StringBuffer()
					.append(leftSep)
					.append(s1)
					.append(centerSep)
					.append(s2)
					.append(rightSep)
					.toString());
		}
		return res;
	}

	/**
	 * formats each string of the list to lines not wider then width
	 */
	public static List reformatList(List strings, int width) {
		List res = new ArrayList(strings.size());
		for (int i = 0; i < strings.size(); i++) {
			String s = (String) strings.get(i);
			List l = splitString(s, width);
			res.addAll(l);
		}
		return res;
	}

	/**
	 * @param text string to be splitted
	 * @param width not wider then
	 * @return a list of strings splitted at linefeeds ('\n') and each line not wider then width
	 */
	public static List splitString(String text, int width) {
		List lines = new ArrayList();
		// StringTokenizer skips empty tokens, so blank lines and leading or trailing newlines are
		// dropped. Empty text gives an empty list.
		StringTokenizer st = new StringTokenizer(text, "\n");
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			lines.addAll(splitStringWithoutReturns(t, width));
		}
		return lines;
	}

	/**
	 * @return a list of strings, each line not wider then width
	 * (linefeeds '\n' ignored)
	 */
	public static List splitStringWithoutReturns(String text, int width) {
		List lines = new ArrayList();
		String res = text;
		// Cuts hard at width with no word breaks, and the last piece is padded. Example: "abcdefg"
		// with width 3 gives "abc", "def", "g  ". A width of 0 or less never ends.
		while (res.length() > width) {
			String s = res.substring(0, width);
			lines.add(s);
			res = res.substring(width, res.length());
		}
		lines.add(formatString(res, width));
		return lines;
	}

}
