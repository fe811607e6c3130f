package com.sap.aii.utilxi.core.strings;

import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helping functions for string handling
 */
public class StringUtil {

    public static final String LINE_BREAK = "\n";

    private StringUtil() {

    }

    /**
     * Returns the string form of an object; <tt>null</tt> gives <tt>""</tt>.
     */
    public static String asString(Object obj) {
        return asString(obj, false);
    }

    /**
     * Returns the string form of an object; <tt>null</tt> gives <tt>"null"</tt>
     * if <tt>spellNull</tt> is set, else <tt>""</tt>.
     */
    public static String asString(Object obj, boolean spellNull) {
        if (obj == null) {
            return spellNull ? "null" : "";
        }
        return obj.toString();
    }

    /**
     * Same as {@link #asString(Object)}, without leading and trailing white space.
     */
    public static String asTrimmedString(Object obj) {
        return asString(obj, false).trim();
    }

    /**
     * Same as {@link #asString(Object, boolean)}, without leading and trailing white space.
     */
    public static String asTrimmedString(Object obj, boolean spellNull) {
        return asString(obj, spellNull).trim();
    }

    /**
     * Converts the <tt>String</tt>-<tt>null</tt> to <tt>""</tt>.
     * @param str Given <tt>String</tt>
     * @return <tt>String</tt>
     */
    public static String getString(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * Fills the <tt>String</tt> with blanks up to the given length or truncates it if it has too many letters.<br>
     * The function does not truncate the trailing spaces from the given <tt>String</tt>.<br>
     * @param str  always (!) not null
     * @param max length to which the string has to be filled or truncated
     * @return <tt>String</tt>
     */
    public static String fill(String str, int max) {
        int i;
        int len = str.length();
        // When max is smaller than the length, the string is cut to exactly max characters. A
        // negative max makes substring throw.
        if (len >= max) {
            return str.substring(0, max);
        } else {
            StringBuilder buf = new StringBuilder(max);
            buf.append(str);
            for (i = len; i < max; i++) {
                buf.append(' ');
            }
            return buf.toString();
        }
    }

    /**
     * Fills the <tt>int</tt> value with leading zeros up to the given length.
     * Values that already have at least the given length are returned unchanged.<br>
     * @param val integer value
     * @param max length to which the string has to be filled<br>
     * @return <tt>String</tt> filled with leading zeros
     */
    public static String fillWithLeadingZeros(int val, int max) {
        int i;
        // The minus sign of a negative value counts in its length, and the zeros go in front of
        // it. For example, -5 with max 3 gives "0-5".
        String str = new Integer(val).toString();
        int len = str.length();
        if ((len < max)) {
            StringBuilder buf = new StringBuilder(max);
            for (i = 0; i < (max - len); i++) {
                buf.append('0');
            }
            buf.append(str);
            return buf.toString();
        } else {
            return str;
        }
    }

    /**
     * Checks if the <tt>String</tt> contains the given charachter.
     * @param str <tt>String</tt>
     * @param c chracter
     * @return <code>true</code> or <code>false</code>
     */
    public static boolean contains(String str, char c) {
        if (str.indexOf(c) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Replaces all occurencies of the given character in the <tt>StringBuffer</tt> by a string.
     * @param buff string
     * @param fc character to be replaced
     * @param str replacement string
     */
    public static void replaceChar(StringBuffer buff, char fc, String str) {
        int len = str.length();
        // Each search resumes at pos + len, just past the inserted text, so a replacement that
        // itself contains fc is not matched again and the loop ends. An empty str puts the resume
        // point on the replaced position, which was removed, so every occurrence is still found.
        for (int pos = buff.toString().indexOf(fc); pos > -1; pos = buff.toString().indexOf(fc, pos + len)) {
            buff.replace(pos, pos + 1, str);
        }
    }

    /**
     * Replaces all occurencies of the given string in the <tt>StringBuffer</tt> by another string.
     * @param buff string
     * @param subStr substring to be replaced
     * @param newStr replacement string
     */
    public static void replaceSubString(StringBuffer buff, String subStr, String newStr) {
        int oldLen = subStr.length();
        int newLen = newStr.length();
        // The next search starts after the inserted newStr, not after the removed subStr, so a
        // replacement containing subStr is not scanned again. If subStr is empty, indexOf matches
        // at every position and pos only advances by newLen, so an empty newStr never lets the
        // loop end.
        for (int pos = buff.toString().indexOf(subStr); pos > -1; pos = buff.toString().indexOf(subStr, pos + newLen)) {
            buff.replace(pos, pos + oldLen, newStr);
        }
    }

    /**
     * Replaces all occurencies of the given substring in the <tt>String</tt> by another string.
     * @param orig <tt>String</tt>
     * @param subStr substring to be replaced
     * @param newStr replacement string
     */
    public static String replaceSubString(String orig, String subStr, String newStr) {
        StringBuffer result = new StringBuffer(orig);
        replaceSubString(result, subStr, newStr);
        return result.toString();
    }

    /**
     * @param c
     *            char to chek
     * @return <code>true</code> If char is valid for XML according to
     *         <a href="http://www.w3.org/TR/xml/#charsets">http://www.w3.org/TR/xml/#charsets</a><br>
     *
     *         <pre>
     * Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     * </pre>
     */
    public static boolean isValidXMLChar(char c) {
        // A char is one UTF-16 unit, so n is at most 0xFFFF. The supplementary range
        // [0x10000-0x10FFFF] below can never match, and each half of a surrogate pair
        // (0xD800-0xDFFF) is rejected. Characters outside the Basic Multilingual Plane therefore
        // count as invalid and become '#' in the escape methods.
        int n = (int) c;
        if (0x20 <= n && n <= 0xd7ff) {
            return true;
        } else if (n == 0x9 || n == 0xA || n == 0xD) {
            return true;
        } else if (0xE000 <= n && n <= 0xFFFD) {
            return true;
        } else if (0x10000 <= n && n <= 0x10FFFF) {
            return true;
        }
        return false;
    }

    /**
     * @param s
     *            string to check
     * @return <code>true</code> If all characters in the string are valid for an XML string
     *         according to <a href="http://www.w3.org/TR/xml/#charsets">http://www.w3.org/TR/xml/#charsets</a><br>
     *         <pre>
     * Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     * </pre>
     */
    public static boolean isValidXMLString(CharSequence s) {
        for (int i = 0; i < s.length(); ++i) {
            if (!isValidXMLChar(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Escapes all XML related characters: "'&<> and replaces all XML illegal characters by '#'.
     * The input String is returned unchanged if nothing had to be escaped.
     */
    static public String escapeXMLChars(String aString) {

        if (aString == null) {
            return aString;
        }

        StringBuilder lBuffer = null;

        int lSourceCopyStartPos = 0;

        for (int i = 0; i < aString.length(); i++) {
            char lCurrentChar = aString.charAt(i);
            String lReplacementForCurrentChar = null;
            switch (lCurrentChar) {
                case '"':
                    lReplacementForCurrentChar = "&quot;";
                    break;
                case '&':
                    lReplacementForCurrentChar = "&amp;";
                    break;
                case '\'':
                    lReplacementForCurrentChar = "&apos;";
                    break;
                case '<':
                    lReplacementForCurrentChar = "&lt;";
                    break;
                case '>':
                    lReplacementForCurrentChar = "&gt;";
                    break;
                default:
                    // check for legal XML-chars:
                    if (!isValidXMLChar(lCurrentChar)) {
                        // illegal characters are replaced by a placeholder
                        lReplacementForCurrentChar = "#";
                    }
                    break;
            }
            if (lReplacementForCurrentChar != null) {
                if (lBuffer == null) {
                    // The buffer is created lazily, only when the first character needs replacing,
                    // so unchanged input is returned as the same instance. Twice the input length
                    // is just a starting capacity. Entities can be up to six characters, and the
                    // builder grows as needed.
                    lBuffer = new StringBuilder(2 * aString.length());
                }
                // The characters between the previous replacement and i are copied in one block
                // rather than one by one.
                String lBacklog = aString.substring(lSourceCopyStartPos, i);
                lBuffer.append(lBacklog);
                lBuffer.append(lReplacementForCurrentChar);

                // set next start pos (after the replaced character)
                lSourceCopyStartPos = i + 1;
            }
        }

        // copy rest of the characters:
        if (lBuffer != null) {
            // Characters after the last replaced character have not been copied yet. Without this
            // step the tail of the string would be lost.
            if (lSourceCopyStartPos < aString.length()) {
                String lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
                lBuffer.append(lBacklog);
            }
        }

        return (lBuffer == null) ? aString : lBuffer.toString();
    }

    /**
     * Escapes all XML related characters: "'&<> Same as {@link #escapeXMLChars(String)} but writes
     * character by character to a writer, does not create a string copy.
     * @return true if any character had to be/was escaped. If false just the input data was written out.
     */
    static public boolean writeEscapedXMLChars(Writer out, String aString) throws IOException {

        if (aString == null) {
            return false;
        }

        // This is set only when a replacement happens, so false means the writer received the
        // input exactly.
        boolean changed = false;

        int lSourceCopyStartPos = 0;

        for (int i = 0; i < aString.length(); i++) {
            char lCurrentChar = aString.charAt(i);
            String lReplacementForCurrentChar = null;
            switch (lCurrentChar) {
                case '"':
                    lReplacementForCurrentChar = "&quot;";
                    break;
                case '&':
                    lReplacementForCurrentChar = "&amp;";
                    break;
                case '\'':
                    lReplacementForCurrentChar = "&apos;";
                    break;
                case '<':
                    lReplacementForCurrentChar = "&lt;";
                    break;
                case '>':
                    lReplacementForCurrentChar = "&gt;";
                    break;
                default:
                    // check for legal XML-chars:
                    if (!isValidXMLChar(lCurrentChar)) {
                        // illegal characters are replaced by a placeholder
                        lReplacementForCurrentChar = "#";
                    }
                    break;
            }
            if (lReplacementForCurrentChar != null) {
                // Only the unwritten run before i is written. It is empty when replaced characters
                // follow each other directly.
                out.write(aString, lSourceCopyStartPos, i - lSourceCopyStartPos);
                out.write(lReplacementForCurrentChar);
                changed = true;
                // set next start pos (after the replaced character)
                lSourceCopyStartPos = i + 1;
            }
        }

        // copy rest of the characters:
        if (lSourceCopyStartPos < aString.length()) {
            // The remaining characters after the last replacement are written. When nothing was
            // replaced, this writes the whole input in a single call.
            out.write(aString, lSourceCopyStartPos, aString.length() - lSourceCopyStartPos);
        }

        return changed;
    }

    /**
     * Unescapes the entities &amp;quot; &amp;apos; &amp;lt; &amp;gt; and &amp;amp;.
     * Other '&amp;' sequences are left unchanged.
     */
    public static String unescapeXMLChars(String aString) {

        if (aString == null) {
            return aString;
        }

        StringBuilder lBuffer = null;

        int lSourceCopyStartPos = 0;

        // for the following search
        int lLength = aString.length();
        int i = 0;

        while (i < lLength) {
            char lCurrentChar = aString.charAt(i);
            Character lReplacement = null;

            // if the Char is not an escape character
            if (lCurrentChar != '&') {
                i++;
                continue;
            }
            // from here on the char is an escape symbol

            int lCurrentPos = i;

            // take at most the next 6 characters as candidate for an entity
            int end = (i + 6 < lLength) ? i + 6 : lLength;
            String lEscapedCharCandidate = aString.substring(i, end);

            // test if the next length chars are one of our escape characters
            if (lEscapedCharCandidate.startsWith("&quot;")) {
                lReplacement = new Character('"');
                // Skipping over the whole entity means its characters are never read as the start
                // of another entity. For example, "&amp;lt;" becomes "&lt;", not "<".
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
            } else {
                // unknown escape sequence, so we just continue searching
                i++;
            }

            if (lReplacement != null) {

                // now we know we have at least one replacement, so we create the StringBuffer
                if (lBuffer == null) {
                    // The buffer is only created on the first replacement, so input without
                    // entities comes back as the same String instance. The result is never longer
                    // than the input, so the input length is enough capacity.
                    lBuffer = new StringBuilder(aString.length());
                }

                // lCurrentPos marks where the entity started. The source text before it has not
                // been copied yet and must be appended before the replacement character.
                String lBacklog = aString.substring(lSourceCopyStartPos, lCurrentPos);
                lBuffer.append(lBacklog);
                lBuffer.append(lReplacement);

                // set next start pos (after the replaced character)
                lSourceCopyStartPos = i;

            }
        }

        // copy rest of the characters:
        if (lBuffer != null) {
            if (lSourceCopyStartPos < aString.length()) {
                String lBacklog = aString.substring(lSourceCopyStartPos, aString.length());
                lBuffer.append(lBacklog);
            }
        }

        return (lBuffer == null) ? aString : lBuffer.toString();
    }

    /**
     * Escapes <tt>"<>&</tt> by HTML entities.
     * @param input without escaped HTML-chars
     * @return output with escaped HTML-chars
     */
    static public String escapeHTMLChars(String input) {
        if (input == null) {
            return input;
        }
        int length = input.length();
        StringBuilder output = new StringBuilder(length << 1);
        for (char current : input.toCharArray()) {
            switch (current) {
                case '"':
                    output.append("&quot;");
                    break;
                case '&':
                    output.append("&amp;");
                    break;
                case '<':
                    output.append("&lt;");
                    break;
                case '>':
                    output.append("&gt;");
                    break;
                default:
                    output.append(current);
            }
        }
        return output.toString();
    }

    /**
     * Replaces (!) all white space characters (\t\n\r\f) by blank
     * @param s Given <tt>String</tt>
     * @return <tt>String</tt>
     */
    public static String normalizeString(String s) {
        String aString = s;
        aString = aString.replace('\t', ' '); // tab
        aString = aString.replace('\n', ' '); // line feed
        aString = aString.replace('\r', ' '); // carriage return
        aString = aString.replace('\f', ' '); // form feed

        return aString;
    }

    /**
     * @param string
     * @return string with trailing blanks removed
     */
    public static String removeTrailingBlanks(final String string) {
        if (string == null) {
            return null;
        }
        // Only the blank ' ' is removed, not tabs or other whitespace. A string of only blanks
        // ends with i = -1 and gives "".
        int i = string.length() - 1;
        for (; i >= 0; i--) {
            if (string.charAt(i) != ' ') {
                break;
            }
        }
        return string.substring(0, i + 1);
    }

    /**
     * Convenience Method.
     * @param filler
     * @param length
     *
     * @return String containing length filler-chars
     */
    public static String createHomogenousString(char filler, int length) {
        // A negative length makes the array allocation throw NegativeArraySizeException, and 0
        // gives "".
        char[] fillerArray = new char[length];
        for (int i = 0; i < length; i++) {
            fillerArray[i] = filler;
        }

        return new String(fillerArray);
    }

    /**
     * @return <code>true</code> if str is null, empty or contains only whitespace
     */
    public static boolean isStringEmpty(String str) {
        // trim removes all characters up to U+0020, so control characters also count as whitespace
        // here.
        return ((str == null) || (str.length() == 0) || (str.trim().length() == 0));
    }

    /** {@link #equalsPattern(String, String)} with the pattern first. */
    public static boolean matches(String pattern, String value) {
        return equalsPattern(value, pattern);
    }

    /**
     * Matches a value against a pattern where '*' stands for any sequence, '?' for a single
     * character and '#' escapes the following character.
     * @param value : value to be compared
     * @param pattern : pattern containing ? and *
     * @return <code>true</code> if the <code>value</code> agrees with the <code>pattern</code>
     */
    public static boolean equalsPattern(String value, String pattern) {
        // A null or empty pattern matches every value, including null.
        if ((pattern == null) || (pattern.length() == 0)) {
            return true;
        }

        if (value == null) {
            return false;
        }

        // Characters.
        final char asterisk = '*';
        final char question = '?';
        final char escape = '#';

        int v_ind = 0, p_ind = 0, ind;
        char ch;

        while (p_ind < pattern.length()) {
            ch = pattern.charAt(p_ind);
            if (ch == asterisk) {

                // Consecutive '*' and '?' after an asterisk are all skipped, so a '?' directly
                // after '*' does not require a character; "a*?" matches "a". A pattern that ends
                // in '*' matches whatever value remains.
                do {
                    p_ind++;
                    if (p_ind >= pattern.length()) {
                        return (true);
                    }
                    ch = pattern.charAt(p_ind);
                    // make sure that p_ind < length after this
                } while ((ch == asterisk) || (ch == question));

                // Find indexes of next asterisk and question mark
                // and ensure they are not escaped using #
                ind = pattern.indexOf(asterisk, p_ind);
                // Only an asterisk whose preceding character is '#' counts as escaped. Escaped
                // ones are passed over, so the literal run reaches to the next unescaped wildcard
                // or to the end of the pattern.
                while ((ind > 0) && (pattern.charAt(ind - 1) == escape)) {
                    ind = pattern.indexOf(asterisk, ind + 1);
                }
                int ind2 = pattern.indexOf(question, p_ind);
                while ((ind2 > 0) && (pattern.charAt(ind2 - 1) == escape)) {
                    ind2 = pattern.indexOf(question, ind2 + 1);
                }
                int pos = pattern.length();

                if ((ind > 0) && (ind2 > 0)) {
                    pos = (ind > ind2 ? ind2 : ind); // get text until first asterisk or question mark
                } else if (ind > 0) {
                    pos = ind; // get text until first asterisk
                } else if (ind2 > 0) {
                    pos = ind2; // get text until first question mark
                }

                // get pos until asterisk or questionmark
                String searchfor = pattern.substring(p_ind, pos);
                StringBuilder buf = new StringBuilder(searchfor);
                // The escape characters are taken out of buf, and the search below uses the
                // resulting literal text. After each deletion i moves on, so of two adjacent '#'
                // only the first is removed.
                for (int i = 0; i < buf.length(); i++) {
                    if (buf.charAt(i) == escape) {
                        buf.deleteCharAt(i);
                    }
                }

                // Every occurrence of the literal is tried in turn, and the rest of the pattern is
                // matched against the rest of the value after it.
                String literal = buf.toString();
                ind = value.indexOf(literal, v_ind);

                while (ind >= 0) {
                    v_ind = ind + literal.length();
                    if (pos >= pattern.length()) {
                        // Reached end of pattern.
                        if (v_ind >= value.length()) {
                            return (true);
                        }
                    } else if (equalsPattern(value.substring(v_ind), pattern.substring(pos))) {
                        return (true);
                    }
                    ind = value.indexOf(literal, ind + 1);
                }
                return (false);

            } else {
                // A literal, escaped or '?' pattern character needs one more value character. Once
                // the value is used up, the match fails.
                if (v_ind >= value.length()) {
                    return (false);
                }
                if (ch == escape) {
                    // Next character should match without question mark or asterisk.
                    p_ind++;
                    // A '#' at the very end of the pattern escapes nothing and can never match.
                    if (p_ind >= pattern.length()) {
                        return (false);
                    }
                    ch = pattern.charAt(p_ind);
                    if (ch == value.charAt(v_ind)) {
                        p_ind++;
                        v_ind++;
                        continue;
                    } else {
                        return (false);
                    }
                } else if (ch == question) {
                    p_ind++;
                    v_ind++;
                    continue;
                }
                if (ch != value.charAt(v_ind)) {
                    return (false);
                } else {
                    p_ind++;
                    v_ind++;
                }
            }
        }
        // The pattern is used up, so the value matches only if it was fully consumed as well.
        return (v_ind >= value.length());
    }

    /**
     * Convenience method.
     * Appends "key=value" to buffer with '&' as separator.
     * @param buf
     * @param key
     * @param value
     */
    private static void addParameter(StringBuilder buf, String key, String value) {
        // A separator is needed only after earlier content, so the first parameter has no leading
        // '&'. This assumes buf started out empty.
        if (buf.length() > 0) {
            buf.append('&');
        }

        buf.append(key).append('=').append(value);
    }

    /**
     * Builds a string of format <code>key1=value1&key1=value2&key2=value3....</code> from the supplied map.
     * @param param name-value pairs
     * @return string for url query af format "key1=value1&key1=value2&key2=value3...."
     */
    public static String buildQueryString(Map param) {
        StringBuilder result = new StringBuilder();
        for (Iterator i = param.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            Object value = param.get(key);
            if (value instanceof String) {
                addParameter(result, key, (String) value);
            } else if (value instanceof String[]) {
                String[] array = (String[]) value;
                for (int i1 = 0; i1 < array.length; i1++) {
                    addParameter(result, key, array[i1]);
                }
            } else {
                // Only String and String[] values can be written. A null value also ends up here.
                throw new IllegalArgumentException();
            }
        }

        return result.toString();
    }

    /**
     * Parse the query string into a map (parameter name as key, parameter value (array) as value).
     * @param s query string of format key1=value1&key1=value2&key2=value3.... The parameter value need not be encoded.
     * @return map of parameter name->value pairs
     */
    public static Hashtable parseQueryString(String s) {
        Hashtable result = new Hashtable();
        // StringTokenizer drops empty tokens, so "a=1&&b=2" is read as two parameters.
        StringTokenizer st = new StringTokenizer(s, "&");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // The split is at the first '='. A value may contain '=', and "a=" gives an empty
            // value. A token with no '=' is rejected.
            int i = token.indexOf('=');
            if (i < 0) {
                throw new IllegalArgumentException(token);
            }
            String key = token.substring(0, i);
            String value = token.substring(i + 1);
            // Values are collected per key first, so that keys that repeat can become arrays in
            // the next loop.
            if (!result.containsKey(key)) {
                result.put(key, new Vector());
            }
            ((Vector) result.get(key)).add(value);
        }

        // Changing values with put while iterating over keySet is not a structural change in
        // Hashtable, so the iteration does not fail. A key seen once maps to a String, and a
        // repeated key maps to a String[] in the order it appeared.
        for (Iterator i = result.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            Vector value = (Vector) result.get(key);
            if (value.size() == 1) {
                result.put(key, value.firstElement());
            } else {
                result.put(key, value.toArray(new String[0]));
            }
        }

        return result;
    }

    /**
     * Replaces the regionCode in the string <code>text</code> with the
     * given replacement Code. If either of the input value is <code>null</code> then
     * an IllegalArgumentException is thrown.
     * @param text
     * @param regionCode
     * @param replacementCode
     * @return String replaced with replacementCode
     */
    public static String replaceRegions(String text, String regionCode, String replacementCode) {
        StringBuilder buf = new StringBuilder();

        // This check comes after the builder is created but before any null is dereferenced. A
        // null argument never reaches indexOf.
        if ((text == null) || (regionCode == null) || (replacementCode == null)) {
            throw new IllegalArgumentException("Parameters should not be null");
        }

        int i = text.indexOf(regionCode);
        int len = regionCode.length();
        while (i >= 0) {
            // text is shortened after every match, so each indexOf starts at the beginning of what
            // remains. Text produced by replacementCode is never searched, because it goes into
            // buf and not into text. An empty regionCode matches at 0 every time and never
            // shortens text.
            buf.append(text.substring(0, i)).append(replacementCode);
            text = text.substring(i + len);
            i = text.indexOf(regionCode);
        }
        buf.append(text);

        return (buf.toString());
    }

    /**
     * Splits the string at dots into an array of size 2*(substrings_count)-1.
     * The even elements of the array are the substrings and
     * the odd elements are single blanks between them.
     * @param str string to be split
     * @return string array containing elements as substrings
     */
    public static String[] splitStringAtDotintoArraySeparatedBySpace(String str) {
        int l = 0;
        StringTokenizer LTokenizer = new StringTokenizer(str, ".");
        // StringTokenizer skips empty tokens, so leading, trailing or repeated dots produce no
        // empty elements. ".." gives zero tokens and an empty array.
        l = LTokenizer.countTokens();
        if (l < 1) {
            // no valid string
            return new String[0];
        }
        // n tokens need n - 1 separators between them. For example, "a.b.c" gives 5 slots: a, " ",
        // b, " ", c.
        String[] LReturnArray = new String[2 * l - 1];

        l = 0;
        // now read the tokens and create the string array
        while (LTokenizer.hasMoreTokens()) {
            if (l != 0) {
                // Tokens are put at even indexes, and the blank goes into the odd slot just before
                // each token after the first.
                LReturnArray[l - 1] = " ";
            }
            LReturnArray[l] = LTokenizer.nextToken();
            l += 2;
        }

        return LReturnArray;
    }

    /**
     * Splits a string in the format "a,b,c,..." into an array, where each component is trimmed from whitespace.
     * @param csvList
     * @return array containing the components of <code>csvList</code>
     */
    public static String[] parseCSVList(String csvList) {
        // Surrounding whitespace is trimmed, and empty fields are kept. "a, ,b" gives
        // ["a","","b"].
        return (splitString(csvList, ',', true));
    }

    /**
     * Creates a string from an array of strings. Each component of the array is
     * separated by a comma. The reverse method of {@link #parseCSVList(java.lang.String)}.
     * @param list array of strings
     * @return comma separated map
     */
    public static String toCSVList(String[] list) {
        return (joinStrings(list, ","));
    }

    /**
     * Splits a string into several substring terminated by the given separator character.
     * The separator is not included in the result. If the string ends with the separator,
     * an empty string is added to the end of the array, e.g. "a;b;c;" -> ["a","b","c",""].
     * @param str
     * @param separator
     * @param trim flag indicating if the components should be trimmed from whitespace
     * @return string array containing substrings
     */
    public static String[] splitString(String str, char separator, boolean trim) {
        // A null input gives an empty array, while an empty string gives one empty element.
        if (str == null) {
            return (new String[0]);
        }

        List<String> v = new ArrayList<String>();
        int start = 0;
        int i = str.indexOf(separator);
        while (i >= 0) {
            v.add(str.substring(start, i));
            start = i + 1;
            i = str.indexOf(separator, start);
        }

        // start is never greater than the length, so this is always true. The segment after the
        // last separator is always added, even when it is empty. "a;b;" gives ["a","b",""], and ""
        // gives [""].
        if (start <= str.length()) {
            v.add(str.substring(start));
        }

        String[] array = v.toArray(new String[v.size()]);
        if (trim) {
            for (i = 0; i < array.length; i++) {
                array[i] = array[i].trim();
            }
        }
        return (array);

    }

    /**
     * Converts a name into upper camel case. E.g., John Doe => JohnDoe.
     * @param name
     * @return string converted to upper case, no spaces.
     */
    public static String toUpperCamel(String name) {

        name = name.trim();
        StringTokenizer tokenizer = new StringTokenizer(name);

        // A single token that already starts with an upper case letter is returned unchanged.
        // Tokens are split at whitespace only, and characters after the first keep their case. An
        // empty or blank name makes charAt(0) throw StringIndexOutOfBoundsException.
        if ((tokenizer.countTokens() == 1) && Character.isUpperCase(name.charAt(0))) {
            return (name);
        }

        StringBuilder s = new StringBuilder();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            s.append(Character.toUpperCase(token.charAt(0))).append(token.substring(1));
        }

        return s.toString();
    }

    /**
     * Concatenates all components in <code>values</code> and inserts 'separator' between each.
     * The reverse method to {@link #splitString(java.lang.String, char, boolean)}.
     * @param values
     * @param separator
     * @return string separated by <code>separator</code>
     */
    public static String joinStrings(String[] values, String separator) {
        // A null array gives "" like an empty one. Null elements are appended as the text "null".
        if ((values == null) || (values.length == 0)) {
            return "";
        }

        StringBuilder s = new StringBuilder(values[0]);
        for (int i = 1; i < values.length; i++) {
            s.append(separator).append(values[i]);
        }
        return s.toString();
    }

    /**
     * Get the class name (i.e. the name without the package).
     * @param obj object
     * @return classname
     */
    public static String getClassName(Object obj) {
        return (getClassName(obj.getClass()));
    }

    /**
     * Get the class name (i.e. the name without the package).
     * @param c class
     * @return classname
     */
    public static String getClassName(Class c) {
        String className = c.getName();
        int pos = className.lastIndexOf('.');
        // For a nested class, everything after the last dot is kept, so the outer class name stays
        // with '$'.
        return (pos < 0 ? className : className.substring(pos + 1));
    }

    /**
     * Converts the object to a String so that sensible data like user data can be
     * masked within logging output.<br>
     * @param anObjectToLog object to be logged
     * @param isSecureObject is used to determine if anObjectToLog should be logged in plain text or has to be masked.
     * @return If the <code>isSecureObject</code> is true all characters are replaced by an asterik so that you
     * see that the object is not empty but you don't see the true content.<br>
     * If isSecureObject is false the text will be returned from the toString() of the object given.
     */
    public static String toSecureLog(Object anObjectToLog, boolean isSecureObject) {

        String result = null;

        if (anObjectToLog == null) {
            result = "null";
        } else {
            // the secret data is represented with replaced sequence
            result = isSecureObject ? anObjectToLog.toString().replaceAll(".", "*") : anObjectToLog.toString();
        }

        return result;
    }



    /**
     * Compares two strings for equality; two <code>null</code> values are equal.
     *
     */
    public static boolean compareStrings(String str1, String str2)
    {
        boolean result = true;

        if (str1 == null) {
            if (str2 == null) {
                result = true;
            }
            else {
                result = false;
            }
        }
        else {
            result = str1.equals(str2);
        }

        return result;
    }

    public static boolean compareStringsToIgnoreCase(String str1, String str2)
    {
        boolean result = true;

        if (str1 == null) {
            if (str2 == null) {
                result = true;
            }
            else {
                result = false;
            }
        }
        else {
            // compareToIgnoreCase compares characters one by one after case folding. The null
            // check keeps a null str2 from throwing and returns false for it.
            result = (str2 != null && str1.compareToIgnoreCase(str2) == 0);
        }

        return result;
    }
    /**
     * Creates a String from the given UTF-8 encoded byte array.
     * @param  utf8bytes the source data
     * @return Decoded String
     */

    public static String getStringFromUTF8(byte[] utf8bytes) {
        try {
            // Every Java platform has to support UTF-8, so this checked exception is not expected.
            // It is turned into UnexpectedException so that callers need no catch. Malformed bytes
            // are replaced rather than reported.
            return new String(utf8bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnexpectedException(e);
        }
    }

    /**
     * Creates a UTF-8 representation of the given String.
     * @param  utf8string the source data
     * @return Binary Encoded String
     */

    public static byte[] getUTF8fromString(String utf8string) {
        try {
            return utf8string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnexpectedException(e);
        }
    }

}
