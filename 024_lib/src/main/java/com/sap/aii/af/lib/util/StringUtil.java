package com.sap.aii.af.lib.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * Miscellaneous String utility functions.
 * <p>
 * This class provides various static methods useful for processing strings.
 * 
 */
public class StringUtil {
    /////////////////////// DECLS AND CONSTANTS //////////////////

    private static final String  VERSION_ID  = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/StringUtil.java#1 $";
    private static final Trace   TRACE       = new Trace(VERSION_ID);

    protected static final CharComparator cscc_      = new CaseSensitiveCharComparator();
    protected static final CharComparator cicc_      = new CaseInsensitiveCharComparator();

    /**
     * The date format used as a common standard for formatting dates and
     * times.
     */
    public static final String   DATE_FORMAT = "yyyy-MM-dd HH:mm:ss zzz";

    ///////////////////////      PUBLIC API       //////////////////


    public static String asString(final Object obj) {
        return com.sap.aii.utilxi.core.strings.StringUtil.asString(obj);
    }


    public static String asString(final Object obj, final boolean spellNull) {
        return com.sap.aii.utilxi.core.strings.StringUtil.asString(obj, spellNull);
    }


    public static String asTrimmedString(final Object obj) {
        return com.sap.aii.utilxi.core.strings.StringUtil.asTrimmedString(obj);
    }


    public static String asTrimmedString(final Object obj, final boolean spellNull) {
        return com.sap.aii.utilxi.core.strings.StringUtil.asTrimmedString(obj, spellNull);
    }

    /**
     * Compares a string against a wildcarded pattern using '?' (any char) and
     * '*' (0-n any chars).
     * 
     * @param str
     *            the string to compare against the pattern
     * @param wildcard
     *            the pattern string to process in the compare
     * @param caseSensitive
     *            <code>true</code> to consider case during the compare
     * @return <code>true</code> only when the string matches the wildcard
     *         pattern
     */
    public static boolean wildcmp(final String str, final String wildcard, final boolean caseSensitive) {

        // handle nulls
        if (str == null && wildcard == null) {
            return true;
        }
        if (str == null || wildcard == null) {
            return false;
        }
        // handle empty strings
        if (wildcard.isEmpty() && !str.isEmpty()) {
            return false;
        }
        if (wildcard.length() == 1 && wildcard.charAt(0) == '*') {
            return true;
        }

        final String SIGNATURE = "wildcmp(String, String, boolean)";
        TRACE.entering("wildcmp(String, String, boolean)", str, wildcard, new Boolean(caseSensitive));

        int pos = 0;
        int xpos = 0;
        // pattern and string positions to resume from after the last '*'
        int mp = 0;
        int cp = 0;

        // Define a comparator to use
        final CharComparator cc;
        if (caseSensitive) {
            cc = cscc_;
        } else {
            cc = cicc_;
        }

        // This matches the literal prefix before the first '*' character by character. A mismatch,
        // or a pattern that ends before the string, is final here, because there is no earlier '*'
        // to backtrack to.
        while (xpos < str.length() && (pos == wildcard.length() || wildcard.charAt(pos) != '*')) {
            if (pos == wildcard.length() || !cc.compare(wildcard.charAt(pos), str.charAt(xpos)) && wildcard.charAt(pos) != '?') {
                TRACE.debugT("wildcmp(String, String, boolean)", "Check 1 returns false");
                return false;
            }
            pos++;
            xpos++;
        }
        while (xpos < str.length()) {
            // At a '*', the position after it is recorded in mp, and cp is set to the next string
            // position to retry. Check 2 returns true for a trailing '*', which matches any
            // remainder.
            if (pos < wildcard.length() && wildcard.charAt(pos) == '*') {
                pos++;
                if (pos == wildcard.length()) {
                    TRACE.debugT("wildcmp(String, String, boolean)", "Check 2 returns true");
                    return true;
                }
                mp = pos;
                cp = xpos + 1;
            } else if (pos < wildcard.length() && (cc.compare(wildcard.charAt(pos), str.charAt(xpos)) || wildcard.charAt(pos) == '?')) {
                pos++;
                xpos++;
            } else {
                // On a mismatch the pattern goes back to just after the last '*', and the '*'
                // takes one more character. For example, "a*c" against "abbc" retries from b, then
                // the second b, then c. A '*' has always been seen here: for a pattern without one,
                // the literal-prefix loop either fails or uses up the string.
                pos = mp;
                xpos = cp++;
            }
        }
        // Trailing '*' characters left in the pattern match the empty rest of the string.
        while (pos < wildcard.length()) {
            if (wildcard.charAt(pos) != '*') {
                break;
            }
            pos++;
        }

        // A leftover ".*" is also accepted as a match, so "abc.*" matches "abc".
        final boolean result = pos >= wildcard.length() || ".*".equals(wildcard.substring(pos));
        if (result) {
            TRACE.debugT("wildcmp(String, String, boolean)", "Check 3 returns true");
        } else {
            TRACE.debugT("wildcmp(String, String, boolean)", "Check 3 returns false");
        }
        return result;
    }

    protected abstract static class CharComparator {
        /**
         * @param charA
         *            the first char to compare
         * @param charB
         *            the second char to compare
         * @return <code>true</code> if character charA equals char charB
         *         according to the comparator's policy or <code>false</code>
         *         otherwise
         */
        public abstract boolean compare(final char charA, final char charB);
    }

    protected static class CaseSensitiveCharComparator extends CharComparator {
        /**
         * @param charA
         *            the first char to compare
         * @param charB
         *            the second char to compare
         * @return <code>true</code> if character charA is equal to char charB
         *         in a case sensitive manner or <code>false</code> otherwise
         */
        @Override
        public boolean compare(final char charA, final char charB) {
            return charA == charB;
        }
    }

    protected static class CaseInsensitiveCharComparator extends CharComparator {
        /**
         * @param charA
         *            the first char to compare
         * @param charB
         *            the second char to compare
         * @return <code>true</code> if character charA is equal to char charB
         *         in a case insensitive manner or <code>false</code> otherwise
         */
        @Override
        public boolean compare(final char charA, final char charB) {
            // Comparison is per char through lowercase. Characters outside the BMP are compared as
            // surrogate halves.
            return Character.toLowerCase(charA) == Character.toLowerCase(charB);
        }
    }

    /**
     * Indents each line of the given string.
     * 
     * @param str
     *            the string
     * @param indentString
     *            the indent string
     * @return a string in which all lines are indented by the indent string
     */
    public static String indent(final String str, final String indentString) {
        final StringWriter result = new StringWriter();
        int pos = 0;
        int nlpos;
        // The newline stays on each line. A trailing newline gets no indent after it, and an empty
        // string returns empty.
        while ((nlpos = str.indexOf('\n', pos)) != -1) {
            result.write(indentString);
            result.write(str.substring(pos, nlpos + 1));
            pos = nlpos + 1;
        }
        if (pos < str.length()) {
            result.write(indentString);
            result.write(str.substring(pos));
        }
        return result.toString();
    }

    /**
     * Compare two strings but handle nulls.
     * <p>
     * Unlike string.equals we also consider two nulls to be equivalent.
     * <p>
     * This method does NOT consider a null and a "" string to be equivalent.
     * <p>
     * 
     * @param string1
     *            first argument
     * @param string2
     *            second argument
     * @return boolean indicating if the two strings are equal
     */
    public static boolean compare(final String string1, final String string2) {
        final String SIGNATURE = "compare(String, String)";
        TRACE.entering("compare(String, String)", string1, string2);

        // The reference check covers both-null and identical references. null and "" never match.
        final boolean returnCode = string1 == string2 || (string1 != null && string2 != null && string1.equals(string2));

        return TRACE.exiting("compare(String, String)", returnCode);
    }

    /**
     * Format a date according to the standard date format
     * {@link #DATE_FORMAT}.
     * 
     * @param date
     *            the date to format
     * @return a string representation of the given date in the standard date
     *         format
     */
    public static String formatDate(final Date date) {
        // A new SimpleDateFormat is created on each call because that class is not thread-safe.
        // The time zone is the JVM default.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(date);
    }

    /**
     * Prints the lines of the given string to the given output stream.
     * 
     * @param out
     *            the print writer
     * @param str
     *            the string
     */
    public static void printStringLines(
            final PrintWriter out,
            final java.lang.String str) {
        int pos = 0;
        int nlpos;

        // A trailing newline does not produce a final empty line. A "\r" before the "\n" stays at
        // the end of the printed line.
        while ((nlpos = str.indexOf('\n', pos)) != -1) {
            out.println(str.substring(pos, nlpos));
            pos = nlpos + 1;
        }
        if (pos < str.length()) {
            out.println(str.substring(pos));
        }
    }

    /**
     * Escapes the XML special characters of the given string and writes
     * characters not allowed in XML as hexadecimal character references.
     * 
     * @param str
     *            the string to escape, may be <code>null</code>
     * @return the escaped string or <code>null</code>
     */
    public static String escapeForXML(final String str) {
        final String SIGNATURE = "escapeForXML(String)";
        TRACE.entering("escapeForXML(String)", str);

        if (str == null) {
            TRACE.exiting("escapeForXML(String)", null);
            return null;
        }

        final StringWriter result = new StringWriter();
        for (int i = 0; i < str.length();) {
            // ch is a code point, so a complete surrogate pair is one supplementary character. A
            // lone surrogate falls outside the allowed range and is written as a character
            // reference.
            final int ch = str.codePointAt(i);
            i += Character.charCount(ch);
            if (ch == '&') {
                result.write("&amp;");
            } else if (ch == '<') {
                result.write("&lt;");
            } else if (ch == '>') {
                result.write("&gt;");
            } else if (ch == '"') {
                result.write("&quot;");
            } else if (ch == '\'') {
                result.write("&apos;");
            } else if (ch >= 0x0009 && (ch <= 0x000A || ch >= 0x000D) && (ch <= 0x000D || ch >= 0x0020) &&
            // not the surrogate area
                    (ch <= 0xD7FF || ch >= 0xE000) &&
                    // not U+FFFE or U+FFFF
                    (ch <= 0xFFFD || ch >= 0x10000) && ch <= 0x10FFFF) {
                result.write(Character.toChars(ch), 0, Character.charCount(ch));
            } else {
                result.write("&#x");
                result.write(Integer.toString(ch, 16));
                result.write(';');
            }
        }
        final String resultStr = result.toString();
        TRACE.exiting("escapeForXML(String)", resultStr);
        return resultStr;
    }

    /**
     * Replaces all occurrences of a pattern in a string.
     * 
     * @param str
     *            original string.
     * @param pattern
     *            string to be replaced.
     * @param replacement
     *            string used to replace
     * @return the resulting string
     */
    public static String replaceAll(
            final String str,
            final String pattern,
            final String replacement) {
        final String SIGNATURE = "replaceAll(String, String, String)";
        TRACE.entering("replaceAll(String, String, String)", str, pattern, replacement);

        // null and an empty str are returned unchanged. pattern must be non-null.
        if (str == null || str.length() == 0) {
            TRACE.exiting("replaceAll(String, String, String)", str);
            return str;
        }

        final StringWriter result = new StringWriter();
        int i = str.indexOf(pattern, 0);
        int lastpos = 0;
        while (i != -1) {
            TRACE.infoT(
                    "replaceAll(String, String, String)",
                    "Replacing \"{0}\" with \"{1}\"",
                    pattern,
                    replacement);
            result.write(str.substring(lastpos, i));
            result.write(replacement);
            // The search continues after the inserted text, so a replacement that contains the
            // pattern is never replaced again. For example, "aa" to "aaa" in "aa" gives "aaa".
            lastpos = i + pattern.length();
            i = str.indexOf(pattern, lastpos);
        }
        result.write(str.substring(lastpos));

        final String strRes = result.toString();
        TRACE.exiting("replaceAll(String, String, String)", new Object[]{strRes});

        return strRes;
    }

    /**
     * @param str the string to split.
     * @return lines of the string without newline characters.
     */
    public static String[] getStringLines(final java.lang.String str) {
        final java.util.List<String> result = new java.util.ArrayList<String>();
        int pos = 0;
        int nlpos;

        // Same splitting as printStringLines. An empty string gives an empty array, and "a\n"
        // gives {"a"}.
        while ((nlpos = str.indexOf('\n', pos)) != -1) {
            result.add(str.substring(pos, nlpos));
            pos = nlpos + 1;
        }
        if (pos < str.length()) {
            result.add(str.substring(pos));
        }

        return result.toArray(new String[0]);
    }

    /**
     * Formats a message using java.text.MessageFormat to insert parameter
     * values.
     * <p>
     * The message may contain message format specifiers such as {0}, {1}, and
     * so on.
     * 
     * @param message
     *            the message text to use as the format
     * @param params
     *            the parameters to insert into the format
     * @param locale
     *            the locale for the formatting
     * @see java.text.MessageFormat
     */
    public static String formatMessage(
            final String message,
            final Object[] params,
            final java.util.Locale locale) {
        final String SIGNATURE = "formatMessage(String, Object[], Locale)";
        // The trace check guards the entering call so the varargs and boxing cost is avoided when
        // tracing is off. 200 is the level passed to beLogged.
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering("formatMessage(String, Object[], Locale)", message, params, locale);
        }

        String result = null;
        try {
            // MessageFormat may throw exceptions on invalid patterns
            // Sometimes we get error messages with braces in them which do not
            // comply with format
            // So just display them unmodified...
            final java.text.MessageFormat msgFormat = new java.text.MessageFormat(message);
            msgFormat.setLocale(locale);

            final StringBuffer formatResult = msgFormat.format(
                    params,
                    new StringBuffer(),
                    new java.text.FieldPosition(0));
            result = formatResult.toString();
        } catch (final IllegalArgumentException e) {
            TRACE.catching("formatMessage(String, Object[], Locale)", e);
            final StringWriter sw = new StringWriter();
            sw.write(message);
            for (int ii = 0; ii < params.length; ii++) {
                sw.write(';');
                sw.write(String.valueOf(params[ii]));
            }
            result = sw.toString();
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting("formatMessage(String, Object[], Locale)", result);
        }
        return result;
    }

    /**
     * Determines if the given array of Strings contains a given String.
     * 
     * @param strings
     *            the array of Strings
     * @param string
     *            the String for which to search
     * @return true if the array contains the given String, false otherwise.
     */
    public static boolean containsString(
            final String[] strings,
            final String string) {
        final String SIGNATURE = "containsString(String[] strings, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering("containsString(String[] strings, String)", strings, string);
        }

        if (strings != null) {
            for (int ii = 0; ii < strings.length; ii++) {
                // Null elements are skipped, so searching for null always returns false.
                if (strings[ii] != null && strings[ii].equals(string)) {
                    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                        TRACE.exiting("containsString(String[] strings, String)", new Boolean(true));
                    }
                    return true;
                }
            }
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting("containsString(String[] strings, String)", new Boolean(false));
        }
        return false;
    }

    /**
     * Gets the short classname of an object.
     * <p>
     * This is the classname minus the package name
     * 
     * @param obj
     *            the object
     * @return the short classname of the given object
     * @see #getShortClassName(String)
     */
    public static String getShortClassName(final Object obj) {
        final String SIGNATURE = "getShortClassName(Object)";
        TRACE.entering("getShortClassName(Object)", obj);

        String className = obj.getClass().getName();
        className = getShortClassName(className);

        TRACE.exiting("getShortClassName(Object)", className);
        return className;
    }

    /**
     * Gets the short classname of an object.
     * <p>
     * This is the classname minus the package name
     * 
     * @param className
     *            the class name
     * @return the short classname of the given object
     */
    public static String getShortClassName(final String className) {
        final String SIGNATURE = "getShortClassName(String)";
        TRACE.entering("getShortClassName(String)", className);

        String rc = className;
        // A name with no dot is returned whole. A nested class keeps its "$" part, for example
        // "a.B$C" gives "B$C".
        if (className.lastIndexOf('.') >= 0) {
            rc = className.substring(className.lastIndexOf('.') + 1);
        }

        TRACE.exiting("getShortClassName(String)", rc);
        return rc;
    }

    /**
     * Escapes "\n", "\r" and backslash characters of the given string.
     * 
     * @param string
     *            the string to work on
     * @return the escaped string
     * @see #unescapeCRLF
     */
    public static String escapeCRLF(final String string) {
        final StringWriter result = new StringWriter();
        for (int ii = 0; ii < string.length(); ii++) {
            char ch = string.charAt(ii);
            if (ch == '\n') {
                result.write("\\n");
            } else if (ch == '\r') {
                result.write("\\r");
            } else if (ch == '\\') {
                // Backslashes are escaped too, so unescapeCRLF can tell a literal backslash-n from
                // an escaped newline.
                result.write("\\\\");
            } else {
                result.write(ch);
            }
        }
        return result.toString();
    }

    /**
     * Unescapes all escaped "\n" and escaped "\r" characters of the given
     * string.
     * 
     * @param string
     *            the string to work on
     * @return the unescaped string
     * @see #escapeCRLF
     */
    public static String unescapeCRLF(final String string) {
        final StringWriter result = new StringWriter();
        for (int ii = 0; ii < string.length(); ii++) {
            char ch = string.charAt(ii);
            if (ch == '\\') {
                // A trailing single backslash makes charAt throw StringIndexOutOfBoundsException.
                // Any other escaped character is kept with its backslash.
                ch = string.charAt(++ii);
                if (ch == 'n') {
                    result.write('\n');
                } else if (ch == 'r') {
                    result.write('\r');
                } else if (ch == '\\') {
                    result.write('\\');
                } else {
                    result.write('\\');
                    result.write(ch);
                }
            } else {
                result.write(ch);
            }
        }
        return result.toString();
    }

    /**
     * Returns a string consisting of the character c being repeated count
     * times.
     * 
     * @param c
     *            the character
     * @param count
     *            the number of repetitions
     */
    public static String repeatCharacter(final char c, final int count) {
        // A negative count throws NegativeArraySizeException from the StringBuffer constructor.
        // Zero gives "".
        final StringBuffer sb = new StringBuffer(count);
        for (int ii = 0; ii < count; ii++) {
            sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Compares a given String against a filter String.
     * <p>
     * The filter String is allowed to contain wildcards in form of asterisk
     * symbols ("*"). An asterisk at the beginning or at the end of the filter
     * String denotes that the text may begin or end with an arbitrary
     * character sequence. However, this wildcard is unsupported if it occurs in
     * the middle of the filter String.
     * <p>
     * Examples:
     * <ul>
     * <li>"*" matches with text = "Hello" and "World"
     * <li>"Hello*" matches with text = "Hello" and "Hello World".
     * <li>"*World" matches with text = "World" and "Hello World".
     * <li>"Hello World" matches with text = "Hello World".
     * <li>"H*O World" is not supported.
     * </ul>
     * 
     * @param filter
     *            the filter String possibly containing wildcards
     * @param text
     *            the String to compare
     * @return <code>true</code> if text matches the given filter String, i.e.
     *         both Strings equal or the filter String matches the given text;
     *         <code>false</code> otherwise or if either argument is
     *         <code>null</code>.
     */
    public static boolean matchesFilter(String filter, String text) {
        if ((filter == null) || (text == null)) {
            return false;
        }

        if (filter.equals("*")) {
            // matches with any String
            return true;
        }

        if (filter.isEmpty()) {
            return text.isEmpty();
        }

        if (text.isEmpty()) {
            // filter does not equal to "*" and "" does not match other filters
            return false;
        }

        // A lone "*" was handled above, so "**" here becomes "", which any non-empty text
        // contains. A '*' in the middle of the filter is matched literally.
        if (filter.startsWith("*") && filter.endsWith("*")) {
            // filter == "*text*"
            filter = filter.substring(1, filter.length() - 1);
            return text.contains(filter);
        } else if (filter.startsWith("*")) {
            // filter == "*text"
            filter = filter.substring(1, filter.length());
            return text.endsWith(filter);
        } else if (filter.endsWith("*")) {
            // filter == "text*"
            filter = filter.substring(0, filter.length() - 1);
            return text.startsWith(filter);
        }

        return filter.equals(text);
    }

    // Protected constructor
    protected StringUtil() {
    }
}
