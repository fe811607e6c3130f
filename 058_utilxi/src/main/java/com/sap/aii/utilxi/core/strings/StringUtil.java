package com.sap.aii.utilxi.core.strings;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A set of convenience methods for working with Strings. Provides String filling, replacing of substrings and chars,
 * XML-specific String functions, String splitting and concatenating, provides pattern matching (as in the file system,
 * only case-sensitive), escaping of XML and HTML special Strings, and allows for converting between parameters and
 * query strings.
 * 
 */

public class StringUtil
{

	/**
	 * Not meant to be instantiated; all members are static.
	 */
	private StringUtil()
	{
	}

	/**
	 * Returns the given argument String if it isn't null, and an empty String otherwise.
	 */

	public static String getString(String s)
	{
		if (s == null)
			return "";
		else
			return s;
	}

	/**
	 * Returns the given String filled up with blanks to the given length. Returns the first "length" chars if the
	 * String is longer than "length".
	 */

	public static String fill(String s, int max)
	{
		int i;
		// Throws NullPointerException for a null s; a negative max makes substring throw.
		int len = s.length();

		// Equal length returns a fresh substring of the whole string, so "abc" with max 3 stays
		// "abc".
		if (len >= max) {
			// String too long, cut it
			return s.substring(0, max);
		}

		StringBuffer sb = new StringBuffer(max);
		sb.append(s);
		for (i = len; i < max; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Returns the given int expanded with leading zeros to the given length. If the String is longer than "length", it
	 * is returned without change.
	 */

	public static String fillWithLeadingZeros(int anInt, int max)
	{
		int i;
		// The minus sign counts toward the length, so -5 with max 3 gives "0-5", not "-05".
		String s = (new Integer(anInt)).toString();
		int len = s.length();

		if (len >= max) {
			// String too long, return as is
			return s;
		}
		StringBuffer sb = new StringBuffer(max);
		for (i = 0; i < max - len; i++) {
			sb.append('0');
		}
		sb.append(s);
		return sb.toString();
	}

	/**
	 * Returns true if String s contains character c.
	 */

	public static boolean contains(String s, char c)
	{
		return s.indexOf(c) != -1;
	}

	/**
	 * Replaces in StringBuffer buff all occurrences of character c by string s.
	 */

	public static void replaceChar(StringBuffer buff, char c, String s)
	{
		int len = s.length();

		// The search restarts from the changed buffer, so positions are those after earlier
		// replacements.
		int pos = buff.toString().indexOf(c);

		while (pos > -1) {
			buff.replace(pos, pos + 1, s);
			// Skipping past the inserted text keeps a replacement that itself holds c from being
			// replaced again and looping forever.
			pos = buff.toString().indexOf(c, (pos + len));
		}
	}

	/**
	 * Replaces in StringBuffer buff all occurrences of substring old_str by substring new_str.
	 */

	public static void replaceSubString(StringBuffer buff, String old_str, String new_str)
	{
		// An empty old_str matches at every position; the next search then starts new_len further
		// on, so with an empty new_str it never advances.
		int old_len = old_str.length();
		int new_len = new_str.length();

		int pos = buff.toString().indexOf(old_str);

		while (pos > -1) {
			buff.replace(pos, pos + old_len, new_str);
			// Searching resumes after the new text, so new_str that contains old_str is not
			// rescanned.
			pos = buff.toString().indexOf(old_str, (pos + new_len));
		}
	}

	/**
	 * Returns the given string with all occurrences of a given substring replaced by a new String.
	 */

	public static String replaceSubString(String str, String old_str, String new_str)
	{
		StringBuffer sb = new StringBuffer(str);

		StringUtil.replaceSubString(sb, old_str, new_str);

		return sb.toString();
	}

	/**
	 * Returns true if the given char is valid in a XML document, false otherwise. If false, the char should be replaced
	 * by "#".
	 */

	public static boolean isValidXMLChar(char c)
	{

		// A char holds at most 65535, so the last range below can never match; surrogate halves
		// (55296 to 57343) are always rejected and become "#".
		int n = (int) c;

		// Covers all printable chars up to just below the surrogate range; 55295 is 0xD7FF.
		if ((32 <= n && n <= 55295))
			return true;

		// Tab, line feed and carriage return are the only control chars accepted.
		if (n == 9 || n == 10 || n == 13)
			return true;

		// 65534 and 65535 fall outside this range and are rejected.
		if ((57344 <= n && n <= 65533))
			return true;

		if ((65536 <= n && n <= 1114111))
			return true;

		return false;
	}

	/**
	 * Returns the given String s with all XML-specific chars replaced by their escape Strings. Invalid XML chars (see
	 * method "isValidXMLChar") will be replaced by "#".
	 */

	public static String escapeXMLChars(String aString)
	{
		if (aString == null) {
			// Null goes back unchanged instead of raising an exception.
			return aString;
		}

		// created lazily, only if something has to be replaced
		StringBuffer lBuffer = null;

		int lSourceCopyStartPos = 0;
		char lCurrentChar;
		String lReplacementForCurrentChar, lBacklog;

		// Each char is handled on its own, so a surrogate pair becomes "##".
		for (int i = 0; i < aString.length(); i++) {
			lCurrentChar = aString.charAt(i);

			lReplacementForCurrentChar = null;

			switch (lCurrentChar) {
				case '<' :
					lReplacementForCurrentChar = "&lt;";
					break;
				case '>' :
					lReplacementForCurrentChar = "&gt;";
					break;
				case '&' :
					lReplacementForCurrentChar = "&amp;";
					break;
				case '"' :
					lReplacementForCurrentChar = "&quot;";
					break;
				case '\'' :
					lReplacementForCurrentChar = "&apos;";
					break;
				default :

					if (false == isValidXMLChar(lCurrentChar)) {

						lReplacementForCurrentChar = "#";
					}
			}

			if (lReplacementForCurrentChar != null) {

				if (lBuffer == null) {
					// The doubled capacity is only a sizing guess; appends grow the buffer past it
					// when needed.
					lBuffer = new StringBuffer(2 * aString.length());
				}

				// copy backlog from last replacement
				lBacklog = aString.substring(lSourceCopyStartPos, i);

				lBuffer.append(lBacklog);
				lBuffer.append(lReplacementForCurrentChar);
				// The next unchanged run starts after the replaced char.
				lSourceCopyStartPos = i + 1;
			}

		}

		// finally, copy rest of the string

		if ((lBuffer != null) && (lSourceCopyStartPos < aString.length())) {
			lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
			lBuffer.append(lBacklog);
		}

		// When nothing needed replacing, the very same instance is returned, with no copy.
		return (lBuffer == null) ? aString : lBuffer.toString();
	}
  /**
   * The writer version of escapeXMLChars. This method writes any text passed as
   * argument to the Writer, replacing XML-specific characters on-the-fly.
   * @param out the writer on which escaped text will be written.
   * @param aString the string to be escaped.
   * @return true if the string was changed by the escaping.
   */

  public  static boolean writeEscapedXMLChars(Writer out, String aString)
    throws IOException
  {
    if (aString == null) {
      return false;
    }
    boolean changed = false;
    int lSourceCopyStartPos = 0;
    char lCurrentChar;
    String lReplacementForCurrentChar;
    for (int i = 0; i < aString.length(); i++) {
      lCurrentChar = aString.charAt(i);
      lReplacementForCurrentChar = null;
      switch (lCurrentChar) {
      case '<':
        lReplacementForCurrentChar = "&lt;";
        break;
      case '>':
        lReplacementForCurrentChar = "&gt;";
        break;
      case '&':
        lReplacementForCurrentChar = "&amp;";
        break;
      case '"':
        lReplacementForCurrentChar = "&quot;";
        break;
      case '\'':
        lReplacementForCurrentChar = "&apos;";
        break;
      default:
        if (false == isValidXMLChar(lCurrentChar)) {
          lReplacementForCurrentChar = "#";
        }
      }
      if (lReplacementForCurrentChar != null) {
        // Writes the unchanged run since the last replacement; a zero length is written when two
        // replaced chars are adjacent.
        out.write(aString, lSourceCopyStartPos, i - lSourceCopyStartPos);
        out.write(lReplacementForCurrentChar);
        lSourceCopyStartPos = i + 1;
        changed = true;
      }
    }
    // finally, copy rest of the string
    if (lSourceCopyStartPos < aString.length()) {
      out.write(aString, lSourceCopyStartPos,
                aString.length() - lSourceCopyStartPos);
    }
    return changed;
  }


	/**
	 * Returns the given XML String s with it's XML escaped chars replaced by their simple replacement characters.
	 */

	public static String unescapeXMLChars(String aString)
	{
		if (aString == null) {
			return aString;
		}

		// created lazily, only if something has to be replaced
		StringBuffer lBuffer = null;

		int lSourceCopyStartPos = 0;
		char lCurrentChar;
		Character lReplacement;
		String lBacklog;
		int i, j;
		int lCurrentPos = 0;

		int lLength = aString.length();

		i = 0;
		while (i < lLength) {
			lCurrentChar = aString.charAt(i);

			lReplacement = null;

			switch (lCurrentChar) {
				case '&' :

					// Remembers where the entity starts, since i moves past it before the backlog
					// is copied.
					lCurrentPos = i;

					// look at most six chars ahead, the length of the longest escape string
					j = (((i + 6) < lLength) ? i + 6 : lLength);

					String lEscapedCharCandidate = aString.substring(i, j);

					// Only these five named entities are decoded; numeric references such as
					// "&#60;" pass through unchanged.
					if (lEscapedCharCandidate.startsWith("&quot;")) {
						lReplacement = new Character('"');
						i += 6;
					} else if (lEscapedCharCandidate.startsWith("&apos;")) {
						lReplacement = new Character('\'');
						i += 6;
					} else if (lEscapedCharCandidate.startsWith("&lt;")) {
						lReplacement = new Character('<');
						i += 4;
					} else if (lEscapedCharCandidate.startsWith("&gt;")) {
						lReplacement = new Character('>');
						i += 4;
					} else if (lEscapedCharCandidate.startsWith("&amp;")) {
						lReplacement = new Character('&');
						i += 5;
					} else //if the & is normal char
						i++;
					break;

				default :
					i++;
			}

			if (lReplacement != null) {

				if (lBuffer == null) {
					lBuffer = new StringBuffer(aString.length());
				}

				// copy backlog from last replacement
				lBacklog = aString.substring(lSourceCopyStartPos, lCurrentPos);

				lBuffer.append(lBacklog);
				lBuffer.append(lReplacement);
				// i already points past the entity, so the next backlog starts right after it.
				lSourceCopyStartPos = i;
			}
		}

		// finally, copy rest of the string

		if ((lBuffer != null) && (lSourceCopyStartPos < aString.length())) {
			lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
			lBuffer.append(lBacklog);
		}

		return (lBuffer == null) ? aString : lBuffer.toString();
	}

	/**
	 * Returns the given String with all HTML-specific chars replaced by their HTML escape Strings. This does not handle
	 * the HTML escape Strings for German umlaut and other special chars.
	 */

	public static String escapeHTMLChars(String s)
	{
		if (s == null) {
			return s;
		}

		char c;
		// Unlike the XML version this always copies, and the apostrophe and invalid chars are left
		// as they are.
		StringBuffer sb = new StringBuffer(2 * s.length());
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			switch (c) {
				case '&' :
					sb.append("&amp;");
					break;
				case '<' :
					sb.append("&lt;");
					break;
				case '>' :
					sb.append("&gt;");
					break;
				case '"' :
					sb.append("&quot;");
					break;
				default :
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}
	/***********************************************************************************************
	 * Returns the given String with all control chars "CR LF TAB FORMFEED" replaced by a blank.
	 */
	public static String normalizeString(String str)
	{
		//short cuts, replace by Blank
		str = str.replace('\t', ' ');
		// Each char becomes exactly one blank, so the length is kept; "\r\n" turns into two
		// blanks.
		str = str.replace('\n', ' ');
		str = str.replace('\r', ' ');
		str = str.replace('\f', ' ');
		return str;
	}
	/***********************************************************************************************
	 * Returns the given String with all blanks at the end removed.
	 */

	public static String removeTrailingBlanks(String s)
	{

		int i;

		if (s == null)
			return null;
		// Only ' ' is removed; tabs and other whitespace stay. An all-blank string yields "".
		for (i = s.length() - 1; i >= 0 && s.charAt(i) == ' '; i--)
			;
		return s.substring(0, i + 1);

	}

	/**
	 * Creates a String consisting of a homogenous character sequence
	 * 
	 */

	public static String createHomogenousString(char c, int length)
	{
		// A negative length throws NegativeArraySizeException.
		char ch[] = new char[length];

		for (int i = 0; i < length; ch[i++] = c)
			;
		return new String(ch);
	}

	/**
	 * Returns true if the given string is null or empty.
	 */

	public static boolean isStringEmpty(String s)
	{

		// Whitespace-only strings count as empty too, because of trim().
		return s == null || s.trim().length() == 0;

	}

	/**
	 * Tests if the given source matches the given pattern. '*' matches any sequence, '?' matches a single char and '#'
	 * escapes the following char.
	 */

	public static boolean equalsPattern(String source, String pattern)
	{

		// The empty-pattern check comes first, so a null source still matches an empty pattern.
		if (pattern == null || pattern.length() == 0) { // empty patterns should be considered a match
			return true;
		} else if (source == null) {
			return false;
		}

		final char asterisk = '*';
		final char question = '?';
		final char escape = '#';

		char patternChar;
		int patternIndex = 0;
		int sourceIndex = 0;
		String subPattern;

		while (patternIndex < pattern.length()) {
			patternChar = pattern.charAt(patternIndex);

			if (patternChar == asterisk) {
				// skip asterisks
				do {
					patternIndex++;
					if (patternIndex >= pattern.length()) {
						// no more pattern/candidate chars, pattern was matched
						return true;
					}
					patternChar = pattern.charAt(patternIndex);
				} while (patternChar == asterisk || patternChar == question);

				// find next query marker
				int asteriskIndex = pattern.indexOf(asterisk, patternIndex);
				// Index 0 also means "not found" here; a match at position 0 is impossible because
				// patternIndex is already past the first '*'.
				if (asteriskIndex > 0 && pattern.charAt(asteriskIndex - 1) == escape) {
					// An escaped marker is dropped, so the literal chunk runs on to the end of the
					// pattern.
					asteriskIndex = 0;
				}
				int questionIndex = pattern.indexOf(question, patternIndex);
				if (questionIndex > 0 && pattern.charAt(questionIndex - 1) == escape) {
					questionIndex = 0;
				}

				int index = pattern.length();
				if (asteriskIndex > 0 && questionIndex > 0) {
					index = (asteriskIndex > questionIndex ? questionIndex : asteriskIndex);
				} else if (asteriskIndex > 0) {
					index = asteriskIndex;
				} else if (questionIndex > 0) {
					index = questionIndex;
				}

				subPattern = pattern.substring(patternIndex, index);

				// remove escapes
				StringBuffer buf = new StringBuffer(subPattern);
				// Deleting moves the next char into charIndex and the loop then skips it, so "##"
				// leaves one '#', which is taken as literal.
				for (int charIndex = 0; charIndex < buf.length(); charIndex++) {
					if (buf.charAt(charIndex) == escape) {
						buf.deleteCharAt(charIndex);
					}
				}
				subPattern = buf.toString();

				// Takes the first occurrence, without backtracking, so "*a" fails on "aXa" once
				// the end check below finds chars left over.
				int subIndex = source.indexOf(subPattern, sourceIndex);
				if (subIndex >= 0) {
					sourceIndex = subIndex + subPattern.length();

					patternIndex = index;

					// A pattern ending in a literal chunk matches only when that chunk ends
					// exactly at the end of the source.
					if (patternIndex >= pattern.length()) {
						// no more chars, pattern was matched
						return (sourceIndex >= source.length());
					}
				} else {
					return false;
				}
			} else if (sourceIndex >= source.length()) {
				// no more chars to compare against, pattern was not matched
				return false;
			} else if (patternChar == escape) {
				patternIndex++;

				if (patternIndex >= pattern.length()) {
					// no more pattern char, pattern is incomplete and hence was not matched
					return false;
				} else {
					patternChar = pattern.charAt(patternIndex);
					if (patternChar == source.charAt(sourceIndex)) {
						patternIndex++;
						sourceIndex++;
					} else {
						// escaped char doesn't match, pattern was not matched
						return false;
					}
				}
			} else if (patternChar == question) {
				// '?' always uses up one source char; the bounds check above ensures one is there.
				patternIndex++;
				sourceIndex++;
			} else { // just compare the characters
				if (patternChar == source.charAt(sourceIndex)) { // two characters match
					patternIndex++;
					sourceIndex++;
				} else { // chars don't match, pattern was not matched
					return false;
				}
			}
		}

		// pattern matched, but are there more chars to compare against?
		return (sourceIndex >= source.length());
	}

	/**
	 * Neither key nor value is URL-encoded, so '&' or '=' inside them changes how the string
	 * parses back.
	 */
	private static void addParameter(StringBuffer sb, String key, String value)
	{
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(key).append('=').append(value);
	}

	/**
	 * Builds a query string from a java.util.Map. Map keys are used as parameter keys. Values of class String or
	 * String[] will be used as parameter values. Multi-dimensional arrays are not supported.
	 */

	public static String buildQueryString(Map param)
	{
		StringBuffer result = new StringBuffer();

		Iterator i = param.keySet().iterator();
		while (i.hasNext()) {
			// A key that is not a String raises ClassCastException.
			String key = (String) i.next();
			Object value = param.get(key);

			if (value instanceof String) {
				addParameter(result, key, (String) value);
			} else if (value instanceof String[]) {
				String[] array = (String[]) value;
				for (int j = 0; j < array.length; j++) {
					addParameter(result, key, array[j]);
				}
			} else {
				// Values other than String or String[] are rejected, null values included.
				throw new IllegalArgumentException();
			}
		}

		return result.toString();
	}

	/**
	 * Parses a query string and stores the parameters in a java.util.Hashtable. Multiple values for the same key are
	 * stored as a String array. If there is only one value for a key, it will be stored directly as a String. Only
	 * parameters of the form key=value will be accepted.
	 */

	public static Hashtable parseQueryString(String s)
	{
		Hashtable result = new Hashtable();

		// StringTokenizer drops empty tokens, so "a=1&&b=2" parses like "a=1&b=2".
		StringTokenizer st = new StringTokenizer(s, "&");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Only the first '=' splits, so "k=a=b" gives key "k" with value "a=b".
			int pos = token.indexOf('=');
			if (pos < 0) {
				throw new IllegalArgumentException(token);
			}
			String key = token.substring(0, pos);
			String value = token.substring(pos + 1);

			if (!result.containsKey(key)) {
				result.put(key, new Vector());
			}
			((Vector) result.get(key)).add(value);
		}

		// replace vector with String array or String based on number of entries
		Iterator i = result.keySet().iterator();
		while (i.hasNext()) {
			Object key = i.next();
			Vector value = (Vector) result.get(key);

			if (value.size() == 1) {
				// Replacing the value of an existing key while iterating over the key set is
				// allowed, because the set of keys does not change.
				result.put(key, value.firstElement());
			} else {
				// use zero-length array for type information only
				result.put(key, value.toArray(new String[0]));
			}
		}

		return result;
	}

	/**
	 * Replaces all occurrences of the given literal pattern by the replacement.
	 */
	public static String replaceRegions(String str, String pattern, String replacement)
	{
		StringBuffer buf = new StringBuffer();

		if (str == null || pattern == null || replacement == null) {
			throw new IllegalArgumentException("Parameters should not be null");
		}

		// An empty pattern matches at 0 every time and loops without end.
		int i = str.indexOf(pattern);
		int len = pattern.length();
		while (i >= 0) {
			buf.append(str.substring(0, i)).append(replacement);
			str = str.substring(i + len);

			i = str.indexOf(pattern);
		}

		buf.append(str);

		return buf.toString();
	}

	
	/** 	
	 * 
	 * Method returns a string array (ARRA) from a string "XXX.YYY"
	 * <pre>
	 *		"XXX.YYY" 
	 *		becomes ARRA[0] = "XXX";
	 *				ARRA[1] = " ";
	 * 				ARRA[2] = "YYY";
	 *	a separated String     
	 *		"AAAA.BBBBB.CCCC.DD.E.FFFF" 
	 *		becomes ARRA[0] = "AAAA";
	 *				ARRA[1] = " ";
	 * 				ARRA[2] = "BBBBB";
	 *				ARRA[3] = " ";
	 *				ARRA[4] = "CCCC";
	 *				ARRA[5] = " ";
	 *				ARRA[6] = "DD";
	 *				ARRA[7] = " ";
	 *				ARRA[8] = "E";
	 *				ARRA[9] = " ";
	 *				ARRA[10] = "FFFF";
	 * 
	 * Empty parts between consecutive dots are skipped.
	 * </pre>
	 * 
	 * @param  str the dot separated string
	 * 
	 * @return  the parts of the string with " " entries between them
	 * */
	public static String[] splitStringAtDotintoArraySeparatedBySpace(String str) {
		String[] LReturnArray = null;
		int l = 0;
		StringTokenizer LTokenizer = new StringTokenizer(str,".");
		
		l = LTokenizer.countTokens();
		
		// A string of only dots, or an empty one, gives an empty array.
		if (l < 1){
		    return (new String[0]);
		}
		
		// n parts need n-1 separators, so 3 parts give 5 slots.
		LReturnArray = new String[(2*l) -1];
		l = 0;
		
		while (LTokenizer.hasMoreTokens()) {
			if (l != 0){
			    // The separator goes into the slot just before each part after the first.
			    LReturnArray[l - 1] = " ";
			}
			LReturnArray[l]		= LTokenizer.nextToken();
			l = l+2;
		}

		return LReturnArray;
	}
	
	/**
	 * Splits a comma separated list into a string array. The white space characters before and after each value are
	 * trimmed.
	 * 
	 * @param list
	 * @return string array containing the values
	 */

	public static String[] parseCSVList(String list)
	{
		return splitString(list, ',', true);
	}
	
	/**
	 * Joins a String array into a comma separated list.
	 * 
	 * @param values
	 * @return the values separated by comma
	 */

	public static String toCSVList(String[] values)
	{
		return joinStrings(values, ",");
	}
	
	/**
	 * Splits the given string into substrings using the given separator. The separator itself is discarded, and the
	 * items are trimmed if the option is set.
	 */

	public static String[] splitString(String s, char separator, boolean trim)
	{
		if (s == null) {
			return new String[0];
		}

		List result = new ArrayList();

		int start = 0;
		int pos = s.indexOf(separator);
		while (pos >= 0) {
			result.add(s.substring(start, pos));
			start = pos + 1;

			pos = s.indexOf(separator, start);
		}

		// Always true, so a trailing separator gives a final "" item; "a,b," becomes {"a","b",""}.
		if (start <= s.length()) {
			result.add(s.substring(start));
		}

		String[] array = (String[]) result.toArray(new String[result.size()]);

		if (trim) {
			for (int i = 0; i < array.length; i++) {
				array[i] = array[i].trim();
			}
		}

		return array;
	}

	/**
	 * Joins a given array of strings by adding a separator between each two elements.
	 */

	public static String joinStrings(String[] values, String separator)
	{
		if (values == null || values.length == 0) {
			return "";
		}

		// A null first element is appended as the text "null".
		StringBuffer result = new StringBuffer(values[0]);
		for (int i = 1; i < values.length; i++) {
			result.append(separator).append(values[i]);
		}

		return result.toString();
	}

	/**
	 * Returns the class name of the given object without its package, i.e. the part after the last '.'.
	 * 
	 * @param obj
	 * @return last part of class name
	 */
	public static String getClassName(Object obj)
	{
		// For nested classes the '$' part stays, so Outer$Inner is returned as "Outer$Inner".
		String className = obj.getClass().getName();
		int pos = className.lastIndexOf('.');
		if (pos < 0) {
			return className;
		} else {
			return className.substring(pos + 1);
		}
	}

	/**
	 * Returns the String serialization of the given object. For secure objects all '.' are replaced by '*'.
	 * 
	 * @param anObjectToLog
	 * @param isSecureObject
	 * @return String serialization of the given object, or "null"
	 */
	public static String toSecureLog(Object anObjectToLog, boolean isSecureObject)
	{
		if (anObjectToLog == null)
			return "null";
		String str = anObjectToLog.toString();
		if (isSecureObject) {
			// Only dots are masked; all other chars appear in the log as they are.
			return StringUtil.replaceRegions(str, ".", "*");
		} else {
			return str;
		}
	}

	/**
	 * Compares two strings with respect to null strings.
	 * 
	 * @param str1
	 * @param str2
	 * @return true, iff both strings are the same (respecting null strings).
	 */
	public static boolean compareStrings(String str1, String str2)
	{
		if (str1 == null) {
			if (str2 == null) {
				return true;
			}
			return false;
		} else {
			return str1.equals(str2);
		}
	}
}
