package com.sap.aii.rwb.util;

import java.util.Locale;

/**
 * Contains some static methods useful for simple tasks of manipulating string
 * values etc.
 * 
 */
public class Utilities {

    public static final String NULL_STRING = "null";

    private Utilities() {
        // Avoid instantiating this class
    }

    /**
     * Returns the string representation of the parameter if that is not null.
     * Return an empty string otherwise.
     * @param obj is the object that should be represented as a string. 
     * @return the string representation of the parameter if that is not null.
     *         Return an empty string otherwise.
     */
    public static String asString(Object obj) {
        // A null argument yields "" here, so callers cannot tell a null from an object whose
        // toString() is empty; use the two-argument form to keep them apart.
        return obj == null ? "" : obj.toString();
    }

    /**
     * Returns the string representation of the parameter if that is not null.
     * Return an empty string otherwise.
     * @param obj is the object that should be represented as a string.
     * @param spellNull if it is set to true then it returns "null" when obj is null.
     * @return the string representation of the parameter if that is not null.
     *         Return an empty string otherwise.
     */
    public static String asString(Object obj, boolean spellNull) {
        // With spellNull true a null becomes the four letters of NULL_STRING, which is
        // indistinguishable from a real string "null".
        return obj == null ? (spellNull ? NULL_STRING : "") : obj.toString();
    }

    /**
     * Converts a String to an integer. An invalid value always returns -1.
     * @param intString is the string that is to be represented as an int value
     * @return the int representation of @param intString. -1 is the result if it can't be interpreted as an integer.
     */
    public static int asInt(String intString) {
        try {
            // The boxed Integer is unboxed on return; a null argument also throws
            // NumberFormatException and so gives -1.
            return new Integer(intString);

        } catch (NumberFormatException cx) {
            // A genuine input of "-1" returns the same value as an unparsable one, so callers must
            // not treat -1 as a valid result.
            return -1;
        }
    }

    /**
     * Checks if the string is empty, i.e. if it is null or the length is less than 1.
     * @param aString is the string to check
     * @return true if the string is empty, otherwise false;
     */
    public static boolean isEmpty(String aString) {
        // A string of only blanks has length above zero and so counts as not empty.
        return aString == null || aString.length() < 1;
    }

    /**
     * Returns the upper case String representation of the parameter if that is
     * not null. Return an empty String otherwise.
     * @param obj is the object that should be represented as a string. 
     * @return the string representation of the parameter if that is not null.
     *         Return an empty string otherwise.
     */
    public static String asUpperCaseString(Object obj) {
        // Locale.ENGLISH keeps the result independent of the default locale, so letters such as
        // 'i' map the same on every system.
        return obj == null ? "" : obj.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns the lower case String representation of the parameter if that is
     * not null. Return an empty String otherwise.
     * @param obj is the object that should be represented as a string. 
     * @return the string representation of the parameter if that is not null.
     *         Return an empty string otherwise.
     */
    public static String asLowerCaseString(Object obj) {
        // Locale.ENGLISH is fixed for the same reason as in asUpperCaseString, so lowercasing
        // gives the same result in every default locale.
        return obj == null ? "" : obj.toString().toLowerCase(Locale.ENGLISH);
    }

    /**
             * This method escapes the incoming string for javaScript reserved
             * characters.
             *
             * @param s   the incoming string.
             *
             * @return    the escaped String.
             */
    public static String escapeForJavaScript(String s) {
        // always check for null
        if (null == s || "".equals(s)) {
            // Both null and "" are returned unchanged, so the result is null exactly when the
            // input is null.
            return s;
        }

        // The buffer is edited in place, so the loop bound buf.length() grows by one on each
        // inserted backslash.
        StringBuffer buf = new StringBuffer(s);

        // buff.length changes
        for (int x = 0; x < buf.length(); x++) {
            // After an insert, x points at the backslash; the extra ++x plus the loop increment
            // moves past the escaped character, so it is never escaped twice. For a"b the buffer
            // becomes a\"b and scanning resumes after the quote.
            switch (buf.charAt(x)) {
            case '"':
                buf.insert(x, '\\');
                ++x;
                break;

            case '\'':
                buf.insert(x, '\\');
                ++x;
                break;

            // Backslashes are doubled in the same pass, so an input \' becomes \\\' and both
            // characters stay escaped.
            case '\\':
                buf.insert(x, '\\');
                ++x;
                break;

            default:
                break;
            }
        }

        return buf.toString();
    }

}
