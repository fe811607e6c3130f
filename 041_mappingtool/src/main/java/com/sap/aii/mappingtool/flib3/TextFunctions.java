/*
 * String functions for the mapping runtime. Each method takes its inputs as strings plus a
 * Container and returns text, so booleans, indexes and lengths come back as strings such as "true"
 * or "3". substring and concat read their extra settings from the container's parameters.
 * fixed_values parses a "table" parameter once and stores the resulting map back under
 * "values_map", so later calls on the same container reuse it instead of parsing again.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.Container;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class TextFunctions {
	public String substring(String aSrc, Container container) {
		// start and count come from container parameters, not arguments; for "abcdef" with start 2
		// and count 3 the result is "cde", and with count 0 the result runs to the end, giving
		// "cdef".
		int start = Integer.parseInt(container.getParameter("start").toString());
		int count = Integer.parseInt(container.getParameter("count").toString());

		// could throw IndexOutOfBoundsException
		if (count == 0)
			return aSrc.substring(start);
		return aSrc.substring(start, (count + start));
	}

	public String trim(String aSrc, Container container) {
		return aSrc.trim();
	}

	public String concat(String a1, String a2, Container container) {
		// The "delimeter" parameter goes between the two inputs, so "a", "b" with "-" gives "a-b".
		return a1 + (String) container.getParameter("delimeter") + a2;
	}

	public String equals(String aFirstString, String aSecondString, Container container) {
		return String.valueOf(aFirstString.equals(aSecondString));
	}

	public String indexOf(String aSrc, String aSearchString, Container container) {
		return String.valueOf(aSrc.indexOf(aSearchString));
	}

	public String indexOf(String aSrc, String aSearchString, String aFromIndex, Container container) {
		return String.valueOf(aSrc.indexOf(aSearchString, Integer.parseInt(aFromIndex)));
	}

	public String lastIndexOf(String aSrc, String aSearchString, Container container) {
		return String.valueOf(aSrc.lastIndexOf(aSearchString));
	}

	public String lastIndexOf(String aSrc, String aSearchString, String aFromIndex, Container container) {
		return String.valueOf(aSrc.lastIndexOf(aSearchString, Integer.parseInt(aFromIndex)));
	}

	public String compare(String aFirstString, String aSecondString, Container container) {
		return String.valueOf(aFirstString.compareTo(aSecondString));
	}

	public String replaceString(String str, String pattern, String replacement, Container container) {

		if (str == null || pattern == null || replacement == null)
			throw new IllegalArgumentException("Parameters should not be null");

		int loc;
		int len = pattern.length();

		// indexOf with an empty pattern always finds a match, so the loop below would never end.
		if (len == 0)
			return str;

		loc = str.indexOf(pattern);

		int replen = replacement.length();
		while (loc >= 0) {
			str = str.substring(0, loc) + replacement + str.substring(loc + len);

			// The search resumes after the inserted replacement, so a replacement that contains
			// the pattern is not matched again: "aa", pattern "a", replacement "ab" becomes "aba",
			// then the search from index 2 yields "abab", then nothing more is found.
			loc = str.indexOf(pattern, loc + replen);
		}
		return str;
	}

	public String lenght(String aSrc, Container container) {
		return String.valueOf(aSrc.length());
	}

	public String endWith(String aSrc, String suffix, Container container) {
		return String.valueOf(aSrc.endsWith(suffix));
	}

	public String startWith(String aSrc, String prefix, Container container) {
		return String.valueOf(aSrc.startsWith(prefix));
	}

	public String startWith(String aSrc, String prefix, String tooffset, Container container) {
		return String.valueOf(aSrc.startsWith(prefix, Integer.parseInt(tooffset)));
	}

	public String toUpperCase(String aSrc, Container container) {
		return aSrc.toUpperCase();
	}

	public String toLowerCase(String aSrc, Container container) {
		return aSrc.toLowerCase();
	}
	public String fixed_values(String src, Container container)
	{
		Map mp = (Map)container.getParameter("values_map");
		if (mp == null)
		{
			String str  = (String)container.getParameter("table");
			mp = new HashMap();
			// Without a table the text is returned and no map is stored, so the next call tries to
			// parse again.
			if (str == null) return "No table defined";
			str = str.trim();
			int pos;
			while (str.length() > 0)
			{
				if (str.charAt(0) != '[')
					throw new IllegalArgumentException("Key should be enclosed with []");
				pos = str.indexOf("]:[");
				if (pos < 1)
					throw new IllegalArgumentException("Key should be separated from value with :[");
				// The table is a run of "[key]:[value]" pairs with optional whitespace between
				// them, where "^&]" inside a value stands for a literal "]".
				String key = str.substring(1,pos);
				str = str.substring(pos + 3);
				pos = str.indexOf("]");
				// A "]" preceded by "^&" is skipped as escaped: in "[A]:[x^&]y] [B]:[z]" the first
				// "]" of the value is at 3 and escaped, so the value ends at 5, becomes "x]y", and
				// "[B]:[z]" is parsed next.
				while (pos > 2 && str.charAt(pos -1) == '&' && str.charAt(pos -2) == '^')
					pos = str.indexOf("]", pos + 1);
				if (pos < 0)
					throw new IllegalArgumentException("Value is not closed with ]");
				String value = str.substring(0,pos);
				value = StringUtil.replaceRegions(value,"^&]","]");
				mp.put(key,value);
				str = str.substring(pos + 1);
				str = str.trim();
			}
			container.setParameter("values_map",mp);
		}
		String val =  (String)mp.get(src);
		// Keys not in the table fall back to the entry keyed "__default".
		if (val == null)
			val =  (String)mp.get("__default");
		if (val == null)
			throw new IllegalArgumentException("No value defined for ["+ src+ "] and no default value defined");
		return val;
	}	
}
