package com.sap.aii.utilxi.misc.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String utilities.
 */
public class StringUtil {
    /**
     * This class does not need to be instantiated.
     */
    private StringUtil() {
    }
    /**
	 * Returns a string be returned as empty if null will be passed.
	 * 
	 * @param string
	 *            it is the string
	 * @return the input or "" if it was a null
	 */
	public static String getString(String string) {
		return (string == null) ? "" : string;
	}

    /**
     * Fill a string up to a certain length. That is, padd it with trailing
     * blanks.
     * 
     * @param s
     *            string to be filled
     * @param len
     *            length of the result
     * @return string of length <code>len</code>
     */
    public static String fill(String s, int len) {
        int strlen = s.length();
        if (strlen >= len) {
            // A string at least len long is cut to exactly len characters, so fill("abcdef", 4)
            // gives "abcd"; a negative len makes substring throw.
            return s.substring(0, len);
        }

        StringBuffer str = new StringBuffer(len);
        str.append(s);
        // Pads only the missing positions, so fill("ab", 5) gives "ab" plus three blanks.
        for (int i = strlen; i < len; ++i) {
            str.append(' ');
        }

        return str.toString();
    }

    /**
     * Fill a string up to a certain length. That is, padd it with leading
     * zeros.
     * 
     * @param anInt
     *            integer value to be filled
     * @param len
     *            length of the result
     * @return string representation of length <code>len</code>
     */
    public static String fillWithLeadingZeros(int anInt, int len) {
        String s = new Integer(anInt).toString();
        int strlen = s.length();
        // Longer numbers are returned whole, never cut, so fillWithLeadingZeros(12345, 3) gives
        // "12345".
        if (strlen >= len) {
            return s;
        }

        StringBuffer str = new StringBuffer(len);
        // Zeros go before the sign too, so fillWithLeadingZeros(-5, 4) gives "00-5".
        for (int i = 0; i < (len - strlen); i++) {
            str.append('0');
        }
        str.append(s);

        return str.toString();
    }

    /**
     * Check that a string contains a specific char.
     * 
     * @param srcString
     *            string to be checked
     * @param letter
     *            char
     * @return whether string consists a certain char
     */
    public static boolean contains(String srcString, char letter) {
        return (srcString.indexOf(letter) != -1);
    }

    /**
     * Replace each occurence of a character in a string by another string.
     * 
     * @param str
     *            initial string
     * @param replaceChar
     *            character to be replaced
     * @param newStr
     *            string to replace
     */
    public static void replaceChar(StringBuffer str, char replaceChar,
            String newStr) {
        int oldCharLen = 1;
        int newStrLen = newStr.length();
        // The buffer is changed in place; the caller sees the result in the StringBuffer it passed
        // in.
        int pos = str.toString().indexOf(replaceChar);

        while (pos > -1) {
            str = str.replace(pos, pos + oldCharLen, newStr);
            // The search resumes after the inserted text, so a replacement that contains
            // replaceChar is not replaced again; with '&' replaced by "&amp;" the scan skips past
            // the five new characters.
            pos = str.toString().indexOf(replaceChar, pos + newStrLen);
        }
    }

    /**
     * Replace each occurence of a string in a string buffer by another string.
     * 
     * @param str
     *            initial string buffer
     * @param oldStr
     *            string to be replaced
     * @param newStr
     *            string to replace
     */
    public static void replaceSubString(StringBuffer str, String oldStr,
            String newStr) {
        int oldTagLen = oldStr.length();
        int newStrLen = newStr.length();
        int pos = str.toString().indexOf(oldStr);

        while (pos > -1) {
            str = str.replace(pos, pos + oldTagLen, newStr);
            // Skipping past newStr keeps a replacement that contains oldStr from looping forever;
            // an empty oldStr matches at every position, so it is not a usable argument.
            pos = str.toString().indexOf(oldStr, pos + newStrLen);
        }
    }

    /**
     * Check whether a character is valid for an XML character stream according
     * to the XML 1.0 specification:
     * <p>
     * <code>[2]  Char         ::=  #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]</code>
     * 
     * @param c
     *            character to be checked
     */
    public static boolean isValidXMLChar(char c) {
        // A char never exceeds 0xFFFF, so the supplementary range can never match; surrogate
        // halves from 0xD800 to 0xDFFF fall outside all ranges and are each reported as invalid.
        int i = c;
        if (0x20 <= i     && i <= 0xD7FF  ||
            i == 0x9 || i == 0xA || i == 0xD  ||
            0xE000 <= i   && i <= 0xFFFD  ||
            0x10000 <= i  && i <= 0x10FFFF ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replace each occurence of one of the characters 
     * &amp;, &lt;, &gt;, &quot; and &apos; in a string by its corresponding
     * entity reference, and each character that is not valid in XML
     * (according to the method isValidXMLChar) by '#'.
     * 
     * @param sourceString
     *            initial string
     */

    public static String escapeXMLChars(String sourceString) {
        if (sourceString == null) {
            return sourceString;
        }
        
        // The buffer is created only on the first replacement, so an input that needs no escaping
        // is returned as the same instance.
        StringBuffer buffer = null;
        int memorizedPos = 0;
        for (int i = 0; i < sourceString.length(); ++i) {
            char currentChar = sourceString.charAt(i);
            String replacementForCurrentChar = null;
            switch (currentChar) {
            case '<':
                replacementForCurrentChar = "&lt;";
                break;
            case '>':
                replacementForCurrentChar = "&gt;";
                break;
            case '\"':
                replacementForCurrentChar = "&quot;";
                break;
            case '\'':
                replacementForCurrentChar = "&apos;";
                break;
            case '&':
                replacementForCurrentChar = "&amp;";
                break;
            default:
                // Each surrogate half of a supplementary character becomes '#', so one such
                // character turns into "##".
                if (!isValidXMLChar(currentChar)) {
                    // invalid XML characters are replaced by a placeholder
                    replacementForCurrentChar = "#";
                }
                break;
            }

            if (replacementForCurrentChar != null) {
                if (buffer == null) {
                    buffer = new StringBuffer(2 * sourceString.length());
                }

                // Unchanged text since the last replacement is copied in one piece rather than
                // char by char.
                String backlog = sourceString.substring(memorizedPos, i);
                buffer.append(backlog);
                buffer.append(replacementForCurrentChar);
                memorizedPos = i + 1;
            }

        }

        // Appends the unchanged tail after the last replaced character.
        if (buffer != null && memorizedPos < sourceString.length()) {
            String backlog = sourceString.substring(memorizedPos, sourceString
                    .length());
            buffer.append(backlog);
        }

        return buffer == null ? sourceString : buffer.toString();
    }

    /**
     * Replace each occurence of one of the entity references 
     * &amp;amp;, &amp;lt;, &amp;gt;, &amp;quot; and &amp;apos;
     * in an string buffer by its corresponding character.
     * 
     * @param sourceString
     *            initial string
     */
    public static String unescapeXMLChars(String sourceString) {
        if (sourceString == null) {
            return sourceString;
        }
        
        StringBuffer buffer = null;
        int memorizedPos = 0;
        int currentPos;
        int length = sourceString.length();
        int i = 0;
        while (i < length) {
    
            char currentChar = sourceString.charAt(i);
            Character replacement1 = null;

            if (currentChar == '&') {
                currentPos = i;
                // Six characters is the longest entity, "&quot;" or "&apos;"; near the end the
                // window is cut at the string length so substring cannot overrun.
                int offset = i+6 < length ? i+6 : length;
                String escapedCharCandidate = sourceString.substring(i, offset);
                if (escapedCharCandidate.startsWith("&lt;")) {
                    replacement1 = new Character('<');
                    i += 4;
                } else if (escapedCharCandidate.startsWith("&gt;")) {
                    replacement1 = new Character('>');
                    i += 4;
                } else if (escapedCharCandidate.startsWith("&quot;")) {
                    replacement1 = new Character('\"');
                    i += 6;                    
                } else if (escapedCharCandidate.startsWith("&apos;")) {
                    replacement1 = new Character('\'');
                    i += 6;
                } else if (escapedCharCandidate.startsWith("&amp;")) {
                    replacement1 = new Character('&');
                    i += 5;                    
                } else {
                    // An '&' that starts no known entity is kept as is and the scan moves one
                    // character on.
                    i++;
                }
            } 
            else {
                i++;
                continue;
            }

            if (replacement1 != null) {
                if (buffer == null) {
                    buffer = new StringBuffer(sourceString.length());
                }

                // currentPos is the index of the '&', so everything before the entity is copied
                // and the entity itself is dropped.
                String backlog = sourceString.substring(memorizedPos, currentPos);
                buffer.append(backlog);
                buffer.append(replacement1);
                // memorizedPos now points after the whole entity, for example 4 characters after
                // "&lt;".
                memorizedPos = i;
            }
        }
    
        if (buffer != null && memorizedPos < sourceString.length()) {
            String backlog = sourceString.substring(memorizedPos, sourceString.length());
            buffer.append(backlog);
        }
    
        return buffer == null ? sourceString : buffer.toString();
    }

    /**
     * Replace each occurence of one of the characters &lt;, &gt;,
     * &quot; and &amp; in an string by its corresponding entity
     * reference
     * 
     * @param oldStr
     *            initial string
     */
    public static String escapeHTMLChars(String oldStr) {
        if (oldStr == null) {
            return oldStr;
        }
        // Unlike escapeXMLChars, a new string is always built, and apostrophes and invalid XML
        // characters are left unchanged.
        StringBuffer newStr = new StringBuffer(2 * oldStr.length());

        for (int i = 0; i < oldStr.length(); i++) {
            char tempChar = oldStr.charAt(i);
            switch (tempChar) {
            case '<':
                newStr.append("&lt;");
                break;
            case '>':
                newStr.append("&gt;");
                break;
            case '\"':
                newStr.append("&quot;");
                break;
            case '&':
                newStr.append("&amp;");
                break;
            default:
                newStr.append(tempChar);
                break;
            }
        }

        return newStr.toString();
    }

    /**
     * Remove blanks at the end of a string.
     * 
     * @param realString
     *            string to remove the blanks from
     * @return string without trailing blanks
     */
    public static String removeTrailingBlanks(String realString) {
        if (realString == null) {
            return null;
        }
        int length = realString.length();
        int char_index = length - 1;

        // Only the space character is removed; tabs and other whitespace stay.
        while ((char_index >= 0) && (realString.charAt(char_index) == ' ')) {
            char_index--;
        }

        // A string of blanks only gives char_index -1 and therefore "".
        return realString.substring(0, char_index + 1);
    }

    /**
	 * Creates string object that consists of one character repeated specified
	 * number of times.
	 * 
	 * @param charToUse
	 *            character to be used.
	 * @param numberOfCharsInString
	 *            number of times to repeat character.
	 * @return string as specified.
	 */
	public static String createHomogenousString(char charToUse,
			int numberOfCharsInString) {
		// A negative count makes the array allocation throw NegativeArraySizeException; zero gives
		// "".
		char filler[] = new char[numberOfCharsInString];
		for (int i = 0; i < numberOfCharsInString; ++i) {
			filler[i] = charToUse;
		}
		return new String(filler);
	}

    /**
     * Checks given string to be either null, the empty string or a string
     * consisting of whitespace only.
     * 
     * @param string
     *            string to be checked
     * @return <code>true</code> for null or empty strings. Else
     *         <code>false</code> is returned.
     */
    public static boolean isStringEmpty(String string) {
        // trim() removes all characters up to U+0020, so control characters count as whitespace
        // here.
        return (string == null) || (string.trim().length() == 0);
    }

    /**
     * Checks whether a string matches a given pattern. This pattern matching
     * method accepts some wildcards in the same way like the command shell of
     * the operating system does.
     * <p>
     * The following table lists the wildecards and masters:
     * <TABLE border="1">
     * <TR>
     * <TH>
     * <EM>Wildcard/Master</EM>
     * </TH>
     * <TH>
     * <EM>Description</EM>
     * </TH>
     * </TR>
     * <TR>
     * <TD>*</TD>
     * <TD>Represents any character string. A '*' can present 0 to n
     * characters.</TD>
     * </TR>
     * <TR>
     * <TD>?</TD>
     * <TD>Represents a single character in a string.</TD>
     * </TR>
     * <TR>
     * <TD>#c</TD>
     * <TD>Represents the character 'c'. This master indicates that the
     * character 'c' is taking into account when the string is compared </TD>
     * </TR>
     * </TABLE>
     * Examples of strings that are accepted if they have to match the pattern
     * "Some?Pattern*": "SomeVPattern", "SomeCPatternLook", "Some*Pattern" and
     * "Some?Pattern", etc.
     * <p>
     * 
     * @param source
     *            source/test string to be checked
     * @param pattern
     *            pattern to be compared with
     * @return <code>true</code> if the string matches the patter. In other
     *         cases <code>false</code> is returned.
     */
    public static boolean equalsPattern(String source, String pattern) {

        // A null or empty pattern matches everything, even a null source.
        if ((pattern == null) || (pattern.length() == 0)) {
            return true;
        }
        if (source == null) {
            return false;
        }
        char tempChar = 0;
        char TERM = '*';
        char SINGLE_WC = '?';
        char MASTER = '#';

        // The vars "sourceIdx" and "patternIdx" are used to determin the
        // position within the underlying string
        int sourceIdx = 0;
        int patternIdx = 0;

        // Step through the pattern string character by character ...
        while (patternIdx < pattern.length()) {
            tempChar = pattern.charAt(patternIdx);

            // Check every character of the pattern, if this character is equal
            // to a wildcard character or not
            if (tempChar == TERM) { // Check if the character is a '*'? This
                // works like a wildcard char

                // Because '*' represents 0 or n characters we have to consider
                // the following characters
                do {
                    patternIdx++; // Increment the position on the pattern
                    // string

                    // If there is nothing after the '*' then everything else is
                    // ok!
                    if (patternIdx >= pattern.length()) {
                        return true;
                    }

                    tempChar = pattern.charAt(patternIdx);

                    // Ignore if we find another successive '*' or '?'.
                    // Both are wilcards and both represent a character (or
                    // character string).
                } while ((tempChar == TERM) || (tempChar == SINGLE_WC));

                // When we reached here we found a character which might be
                // followed by another char in the pattern string.
                // The method reads the whole string to the first '?', '*' or
                // the end of the string.
                // Is there a wildcard '*'?

                int idx1 = pattern.indexOf(TERM, patternIdx);

                // A wildcard that is "masterd", that is with a '#' before it, is
                // passed over.
                while ((idx1 > 0) && (pattern.charAt(idx1 - 1) == MASTER)) {
                    idx1 = pattern.indexOf(TERM, idx1 + 1);
                }

                // Is there a wildcard '?'?
                int idx2 = pattern.indexOf(SINGLE_WC, patternIdx);

                // A wildcard that is masterd, that is with a '#' before it, is
                // passed over.
                while ((idx2 > 0) && (pattern.charAt(idx2 - 1) == MASTER)) {
                    idx2 = pattern.indexOf(SINGLE_WC, idx2 + 1);
                }

                // Use the the smalles patternIndex else use the end if there is
                // no positive 'patternIndex'
                int patternIndexEnd = pattern.length();
                if ((idx1 > 0) && (idx2 > 0)) {
                    patternIndexEnd = idx1 > idx2 ? idx2 : idx1;
                } else if (idx1 > 0) {
                    patternIndexEnd = idx1;
                } else if (idx2 > 0) {
                    patternIndexEnd = idx2;
                }

                // Read and prepate the text to check
                String patternPart = pattern.substring(patternIdx,
                        patternIndexEnd);

                StringBuffer undeletedPart = new StringBuffer(patternPart);

                // Delete the '#' characters within the pattern part; a
                // character following a '#' is taken literally
                for (int idx = 0; idx < undeletedPart.length(); idx++) {
                    if (undeletedPart.charAt(idx) == MASTER) {
                        undeletedPart.deleteCharAt(idx);
                    }
                }

                // check if the new string is inside of the source
                int indexOfRelevSource = source.indexOf(undeletedPart.toString(), sourceIdx);
                // Each occurrence is tried against the rest of the pattern; if none matches
                // that way, the first occurrence is taken below.
                for (int k = indexOfRelevSource; k >= 0; k = source.indexOf(undeletedPart.toString(), k + 1)) {
                    if (patternIndexEnd >= pattern.length() ? k + undeletedPart.length() >= source.length()
                            : equalsPattern(source.substring(k + undeletedPart.length()), pattern.substring(patternIndexEnd))) {
                        return true;
                    }
                }

                // FALSE: If we don't find the characters before the end of the
                // string
                if (indexOfRelevSource < 0) {
                    return false;
                } else {
                    sourceIdx = indexOfRelevSource + undeletedPart.length();
                }

                patternIdx += patternPart.length();

                // If the pattern is exhausted, the source has to be exhausted
                // as well
                if (patternIdx >= pattern.length()) {
                    // When the run ends the pattern, the run must end the source too, so "*ab"
                    // does not match "abx".
                    return (sourceIdx >= source.length());
                }

            }

            // Is there anything left in the string?
            else if (sourceIdx >= source.length()) {
                return false;
            }

            // next check for the master character "#"
            else if (tempChar == MASTER) {
                patternIdx++;

                if (patternIdx >= pattern.length()) {
                    return false;
                }

                tempChar = pattern.charAt(patternIdx);

                // "#c" matches c literally, even when c is '*', '?' or '#'; a trailing '#' never
                // matches.
                if (tempChar == source.charAt(sourceIdx)) {
                    patternIdx++;
                    sourceIdx++;
                } else {
                    return false;
                }
            }

            // next check for the joker character "?"
            // it matches any single character of the source
            else if (tempChar == SINGLE_WC) {
                patternIdx++;
                sourceIdx++;
            }

            // if we reached here just compare the two characters
            else if (tempChar == source.charAt(sourceIdx)) {
                patternIdx++;
                sourceIdx++;
            } else {
                return false;
            }
        }
        // if we finally go through here, we have to look if there is anything
        // left in the source string
        return (sourceIdx >= source.length());

    } // EqualsPattern

    private static void addParameter(StringBuffer s, String key, String value) {
        // The separator goes before every pair except the first, so the result never starts with
        // '&'.
        if (s.length() > 0) {
            s.append('&');
        }
        // Keys and values are written as given, with no URL encoding.
        s.append(key).append('=').append(value);
    }

    /**
     * Builds a query string from the given parameters.
     * 
     * @param param
     *            Dictionary of (String, String) and/or (String, String[])
     *            entries.
     * @return string representation of the given parameters.
     */
    public static String buildQueryString(Map param) {
        StringBuffer result = new StringBuffer();
        for (Iterator i = param.keySet().iterator(); i.hasNext();) {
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
                // Any value that is neither a String nor a String[], null included, is rejected.
                throw new IllegalArgumentException();
            }
        }
        return result.toString();
    }

    /**
     * Parse the specified query string.
     * 
     * @param s
     *            query string to parse.
     * @return dictionary of (String, String) and (String, String[]) entries.
     */
    public static Hashtable parseQueryString(String s) {
        Hashtable result = new Hashtable();
        // StringTokenizer skips empty tokens, so "a=1&&b=2" parses like "a=1&b=2".
        StringTokenizer st = new StringTokenizer(s, "&");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Only the first '=' splits, so "k=a=b" gives the value "a=b"; "k=" gives an empty
            // value.
            int pos = token.indexOf('=');
            if (pos < 0) {
                throw new IllegalArgumentException(token); // syntax
                // error
            }
            String key = token.substring(0, pos);
            String value = token.substring(pos + 1);
            if (!result.containsKey(key)) {
                result.put(key, new Vector());
            }
            ((Vector) result.get(key)).add(value);
        }
        // Replacing the values of keys that already exist does not change the key set, so this
        // loop needs no separate copy.
        for (Iterator i = result.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            Vector value = (Vector) result.get(key);
            if (value.size() == 1) {
                // A key seen once maps to a String, a repeated key maps to a String[] in input
                // order.
                result.put(key, value.firstElement());
            } else {
                result.put(key, value.toArray(new String[] {}));
            }
        }
        return result;
    }

    /**
     * Replaces all joker characters by a specified replacement.
     * 
     * @param source
     *            source string
     * @param joker
     *            joker character
     * @param replacement
     *            replacement substring
     * @return the new formed string with replaced charcters
     */
    public static String replaceRegions(String source, String joker,
            String replacement) {
        StringBuffer result = new StringBuffer();

        if ((source == null) || (joker == null) || (replacement == null)) {
            throw new IllegalArgumentException(
                    "Parameters should not be null");
        }
        int begin = source.indexOf(joker);
        int jokerLength = joker.length();

        while (begin >= 0) {
            // Working on the shrinking remainder, "a-b-c" with "-" and "+" gives "a+b+c"; an empty
            // joker never shrinks it and loops forever.
            result.append(source.substring(0, begin)).append(replacement);
            source = source.substring(begin + jokerLength);
            begin = source.indexOf(joker);
        }
        result.append(source);

        return result.toString();
    }

    /**
	 * Splits given string into a string array at the occurences of "." and
	 * creates a space betreen these characters.
	 * 
	 * @param psString
	 *            string to be splitted
	 * @return array of strings
	 */
	public static String[] splitStringAtDotintoArraySeparatedBySpace(
			String psString) {
		int l_HelpInt = 0;
		StringTokenizer LTokenizer = new StringTokenizer(psString, ".");

		l_HelpInt = LTokenizer.countTokens();

		if (l_HelpInt < 1) {
			return new String[0];
		}

		// n tokens need n-1 separators between them, so "a.b.c" gives "a", " ", "b", " ", "c" in
		// five slots.
		String LReturnArray[] = new String[2 * l_HelpInt - 1]; // as many blanks
																// as dots!!!
		l_HelpInt = 0;

		while (LTokenizer.hasMoreTokens()) {
			if (l_HelpInt != 0) {
				// l_HelpInt is even, so the blank goes into the odd slot just before each token
				// after the first.
				LReturnArray[l_HelpInt - 1] = " ";
			}

			LReturnArray[l_HelpInt] = LTokenizer.nextToken();
			l_HelpInt += 2;
		}

		return LReturnArray;
	}

    /**
     * Converts a comma separated list into an array of Strings.
     * 
     * @param list
     *            the list of comma separated values
     * @return a String array that contains all the values of the list
     */
    public static String[] parseCSVList(String list) {
        return splitString(list, ',', true);
    }

    /**
     * Converts an array of Strings into a comma separated list.
     * 
     * @param arr
     *            the array of strings
     * @return a comma separated list
     */
    public static String toCSVList(String arr[]) {
        return joinStrings(arr, ",");
    }

    /**
     * Splits a string apart at separator characters and stores the results in a
     * String array.
     * 
     * @param list
     *            a string to be split
     * @param separator
     *            a char that separates elements in the list
     * @param trim
     *            remove trailing and leading whitespace from the elements.
     * @return an array of strings.
     */
    public static String[] splitString(String list, char separator, boolean trim) {
        if (list == null) {
            return new String[] {};
        }
        List result = new ArrayList();
        int start = 0;
        for (int pos = list.indexOf(separator); pos >= 0; pos = list.indexOf(
                separator, start)) {
            result.add(list.substring(start, pos));
            start = pos + 1;
        }
        // Always true, so a trailing separator adds an empty last element and "" gives one empty
        // element.
        if (start <= list.length()) {
            result.add(list.substring(start));
        }
        String array[] = (String[]) result.toArray(new String[result.size()]);
        if (trim) {
            for (int i = 0; i < array.length; i++) {
                // Trimming is done after splitting, so blanks around separators never shift the
                // split positions.
                array[i] = array[i].trim();
            }
        }
        return array;
    }

    /**
     * Concatenates an array of strings.
     * 
     * @param arr
     *            the array of strings
     * @param sep
     *            the separator used to join the strings
     * @return a string that results from concatenating the strings and
     *         separating them by <code>sep</code>
     */
    public static String joinStrings(String[] arr, String sep) {
        if (arr == null || arr.length == 0) {
            return "";
        }
        // A null element appears as "null"; a null separator between elements does too.
        StringBuffer result = new StringBuffer(arr[0]);
        for (int i = 1; i < arr.length; i++) {
            result.append(sep).append(arr[i]);
        }
        return result.toString();
    }

};
