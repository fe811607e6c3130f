/*
 * Exposes string operations as mapping functions that take string arguments and read extra
 * settings from the Context. Results are returned as strings, and boolean and numeric results pass
 * through String.valueOf. fixed_values parses its table text on the first call and caches the
 * resulting map in the context for later calls.
 */
package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.Context;

import java.util.Map;
import java.util.TreeMap;

/**
 * Implements some String functions
 */
final public class TextFunctions
{
	public String substring(String aSrc, Context context) {
		int start = Integer.parseInt(context.getParameter("start").toString());
		int count = Integer.parseInt(context.getParameter("count").toString());
		// A count of 0 means "to the end"; otherwise count is a length, so "abcdef" with start 1
		// and count 3 gives "bcd".
		if (count == 0) return aSrc.substring(start);
		else return aSrc.substring(start, count+start);
	}

	public String trim(String aSrc, Context context) {
		return aSrc.trim();
	}

	public String concat(String a1, String a2, Context context){
		// The separator comes from the "delimeter" parameter and is placed between the two
		// arguments.
		return   a1 + (String)context.getParameter("delimeter") + a2;
	}

	public String equals(String aFirstString, String aSecondString, Context context) {
		return String.valueOf(aFirstString.equals(aSecondString));
	}

	public String indexOf(String aSrc, String aSearchString, Context context) {
		return String.valueOf(aSrc.indexOf(aSearchString));
	}

	public String indexOf(String aSrc, String aSearchString, String aFromIndex, Context context) {
		return String.valueOf(aSrc.indexOf(aSearchString,Integer.parseInt(aFromIndex)));
	}

	public String lastIndexOf(String aSrc, String aSearchString, Context context) {
		return String.valueOf(aSrc.lastIndexOf(aSearchString));
	}

	public String lastIndexOf(String aSrc, String aSearchString, String aFromIndex, Context context) {
		return String.valueOf(aSrc.lastIndexOf(aSearchString,Integer.parseInt(aFromIndex)));
	}

	public String compare(String aFirstString, String aSecondString, Context context) {
		return String.valueOf(aFirstString.compareTo(aSecondString));
	}

	public String replaceString(String source, String pattern, String replacement, Context context) {
		if( source == null || pattern == null || replacement == null ) {
			throw new IllegalArgumentException( "Parameters should not be null" );
		}
		int len = pattern.length();
		// An empty pattern leaves the source unchanged; without this check, indexOf would match at
		// every position.
		if( len == 0 ) return source;
		int i = source.indexOf( pattern );
		int replen = replacement.length();
		while( i>=0 ) {
			source = source.substring( 0, i ) + replacement + source.substring( i+len );
			// Resumes after the inserted text, so a replacement that contains the pattern is not
			// replaced again: "aa" with pattern "a" and replacement "aa" gives "aaaa".
			i = source.indexOf( pattern, i+replen );
		}
		return source;
	}

	public String lenght(String aSrc, Context context){
		return String.valueOf(aSrc.length());
	}

	public String endWith(String aSrc, String suffix, Context context){
		return String.valueOf(aSrc.endsWith(suffix));
	}

	public String startWith(String aSrc, String prefix, Context context){
		return String.valueOf(aSrc.startsWith(prefix));
	}

	public String startWith(String aSrc, String prefix, String tooffset, Context context){
		return String.valueOf(aSrc.startsWith(prefix,Integer.parseInt(tooffset)));
	}

	public String toUpperCase(String aSrc, Context context){
		return aSrc.toUpperCase();
	}

	public String toLowerCase(String aSrc, Context context){
		return aSrc.toLowerCase();
	}

	public String fixed_values(String src, Context context) {
		Map valuesMap = (Map)context.getParameter("values_map");
		// The map is built once per context and stored under "values_map", so later calls skip the
		// parsing.
		if(valuesMap == null) {
			String tableText = (String)context.getParameter("table");
			valuesMap = new TreeMap();
			// Nothing is cached in this case, so each call checks the table text again.
			if(tableText == null) return "No table defined";
			tableText = tableText.trim();
			// Expects entries such as "[a]:[1] [b]:[2]", which yield {a=1, b=2}; whitespace
			// between entries is trimmed, and a value cannot contain "]".
			while(tableText.length() > 0) {
				if(tableText.charAt(0) != '[') throw new IllegalArgumentException("Key should be enclosed with []");
				int pos = tableText.indexOf("]:[");
				// The first character is '[', so "]:[" cannot start at index 0, and pos < 1 means
				// the separator is missing.
				if(pos < 1) throw new IllegalArgumentException("Key should be separated from value with :[");
				String key = tableText.substring(1, pos);
				tableText = tableText.substring(pos + 3);
				pos = tableText.indexOf("]");
				if(pos < 0) throw new IllegalArgumentException("Value is not closed with ]");
				String value = tableText.substring(0, pos);
				valuesMap.put(key, value);
				tableText = tableText.substring(pos + 1);
				tableText = tableText.trim();
			}
			context.setParameter("values_map", valuesMap);
		}
		String val = (String)valuesMap.get(src);
		// Unknown keys fall back to the "__default" entry; an exception is thrown only when that
		// entry is missing too.
		if(val == null) val = (String)valuesMap.get("__default");
		if(val == null) throw new IllegalArgumentException("No value defined for [" + src + "] and no default value defined");
		return val;
	}
}
