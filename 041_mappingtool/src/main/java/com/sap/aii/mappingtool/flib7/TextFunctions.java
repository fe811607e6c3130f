/*
 * Provides the text functions of the mapping function library. Each takes string arguments plus a
 * Container, which none of the methods read, and returns its result as a String, so numbers and
 * booleans come back as text such as "3" or "true". Apart from the explicit check in
 * replaceString, null inputs fall through to the Java String calls.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.FixedValuesTable;
import com.sap.aii.ib.bom.flib.types.ValueMappingStrategy;
import com.sap.aii.mappingtool.tf7.rt.Container;

/**
 * Implementation for overloaded functions of Text functions
 * 
 * <br><br>
 * This class supports overloaded functions.
 * 
 */
public final class TextFunctions {
	public String compare(String aFirstString, String aSecondString, Container cnt) {
		// The String.compareTo result is returned as text, for example "a" against "c" gives "-2".
		return String.valueOf(aFirstString.compareTo(aSecondString));
	}




	public String concat(String a1, String a2, String delimeter, Container cnt) {
		return a1 + delimeter + a2;
	}




	public String endWith(String aSrc, String suffix, Container cnt) {
		return String.valueOf(aSrc.endsWith(suffix));
	}




	public String equalsString(String aFirstString, String aSecondString, Container cnt) {
		return String.valueOf(aFirstString.equals(aSecondString));
	}




	public String fixed_values(String _src, FixedValuesTable _table, ValueMappingStrategy _strategy, String _default, Container cnt) {
		// The lookup result is used when found; otherwise the strategy decides what is returned.
		String val = _table.lookup(_src);
	
		if (val == null) {
			// EXCEPTION throws and USE_KEY returns the source unchanged. USE_DEFAULT first tries
			// the table's "__default" entry and then falls back to _default. Any other strategy
			// returns null.
			if (_strategy == ValueMappingStrategy.EXCEPTION) 
			{
				throw new IllegalArgumentException(RB_Functions.VALUE_MAPPING_NOT_FOUND(_src).toString());
			}
			else if (_strategy == ValueMappingStrategy.USE_DEFAULT) 
			{
				if ((val = _table.lookup("__default")) == null) 
				{
					val = _default;
				}
			} 
			else if (_strategy == ValueMappingStrategy.USE_KEY) 
			{
				val = _src;
			}
		}
		return val;
	}




	public String indexOf2(String aSrc, String aSearchString, Container cnt) {
		return String.valueOf(aSrc.indexOf(aSearchString));
	}




	public String indexOf3(String aSrc, String aSearchString, String aFromIndex, Container cnt) {
		// The start index arrives as text and is parsed, so a non-numeric value throws
		// NumberFormatException.
		return String.valueOf(aSrc.indexOf(aSearchString, Integer.parseInt(aFromIndex)));
	}




	public String lastIndexOf2(String aSrc, String aSearchString, Container cnt) {
		return String.valueOf(aSrc.lastIndexOf(aSearchString));
	}




	public String lastIndexOf3(String aSrc, String aSearchString, String aFromIndex, Container cnt) {
		return String.valueOf(aSrc.lastIndexOf(aSearchString, Integer.parseInt(aFromIndex)));
	}




	public String lenght(String aSrc, Container cnt) {
		return String.valueOf(aSrc.length());
	}




	public String replaceString(String str, String pattern, String replacement, Container cnt) {
		if ((str == null) || (pattern == null) || (replacement == null)) {
			throw new IllegalArgumentException("Arguments should not be null");
		}

		int len = pattern.length();

		// An empty pattern returns the input as it is, since indexOf("") would match at every
		// position and the loop would never end.
		if (len == 0) {
			return str;
		}

		int i = str.indexOf(pattern);
		int replen = replacement.length();

		while (i >= 0) {
			str = str.substring(0, i) + replacement + str.substring(i + len);
			// The search resumes after the inserted replacement so that text is never rescanned:
			// "aa", "a", "ba" gives "baa" and then "baba".
			i = str.indexOf(pattern, i + replen);
		}

		return str;
	}




	public String startsWith2(String aSrc, String prefix, Container cnt) {
		return String.valueOf(aSrc.startsWith(prefix));
	}




	public String startsWith3(String aSrc, String prefix, String tooffset, Container cnt) {
		return String.valueOf(aSrc.startsWith(prefix, Integer.parseInt(tooffset)));
	}




	public String substring(String aSrc, int start, int count, Container cnt) {
		// A count of 0 means up to the end of the string; otherwise count characters are taken
		// from start, for example "mapping", 2, 3 gives "ppi".
		if (count == 0) {
			return aSrc.substring(start);
		} else {
			return aSrc.substring(start, count + start);
		}
	}




	public String toLowerCase(String aSrc, Container cnt) {
		return aSrc.toLowerCase();
	}




	public String toUpperCase(String aSrc, Container cnt) {
		return aSrc.toUpperCase();
	}




	public String trim(String aSrc, Container cnt) {
		// String.trim drops leading and trailing characters whose code is at most a space.
		return aSrc.trim();
	}

}
