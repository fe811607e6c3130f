package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.Context;

/**
 * Collection of boolean functions
 */
public final class Bool {

    private static final String TRUE = "true";
    private static final String FALSE = "false";

    public static boolean toBoolean(String s) {
        // Only "true" in any letter case, or exactly "1", is true. Null, "yes", " 1" and
        // everything else are false.
        return TRUE.equalsIgnoreCase(s) || "1".equals(s);
    }

    public static String toString(boolean value) {
        return value ? TRUE : FALSE;
    }

    public String and(String a, String b, Context context) {
        return toString(toBoolean(a) && (toBoolean(b)));
    }

    public String or(String a, String b, Context context) {
        return toString(toBoolean(a) || (toBoolean(b)));
    }

    public String not(String a, Context context) {
        return toString(!toBoolean(a));
    }

    public String equals(String a, String b, Context context) {
        // This compares truth values, not text. "TRUE" equals "1", and "abc" equals "0" because
        // both are false.
        return toString(toBoolean(a) == toBoolean(b));
    }

    public String notEquals(String a, String b, Context context) {
        return toString(toBoolean(a) != (toBoolean(b)));
    }

    /**
     * Evaluates the Boolean expression value "booleanValue" and returns the
     * value "trueval" or "falseval", depending on whether the Boolean
     * expression value is true or false. The Boolean expression value has to
     * be established by a preceding function.
     *
     * @param trueval
     *                "true" value
     * @param booleanValue
     *                condition
     * @param falseval
     *                "false" value
     * @param context
     *                context
     *
     * @return <code>trueval</code> if <code>booleanValue</code> is true
     *         otherwise <code>falseval</code>
     */
    public String iF(String trueval, String booleanValue, String falseval,
            Context context) {
        // Any condition that is not recognised as true selects falseval.
        return toBoolean(booleanValue) ? trueval : falseval;
    }

    /**
     * If the Boolean expression value is true, the second value is output
     * otherwise the value that is suppressed in the UI is transferred. The
     * Boolean expression value has to be established by a preceding function.
     *
     * @param value
     *                condition
     * @param booleanValue
     *                string
     * @param context
     * @return <code>booleanValue</code> if <code>value</code> is true
     *         otherwise <code>_sUpPresSeD_</code>
     */
    public String ifWithoutElse(String value, String booleanValue,
            Context context) {
        // The first argument is the one tested and the second is the one returned. A false
        // condition yields the suppression marker.
        return toBoolean(value) ? booleanValue : "_sUpPresSeD_";
    }
}
