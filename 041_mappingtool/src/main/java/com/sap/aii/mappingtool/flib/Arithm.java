package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.Context;
import com.sap.aii.utilxi.log.api.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Collection of arithmetic functions. All arguments can be string
 * representations of integers, floating point numbers and booleans. All
 * results are also strings.
 */
public final class Arithm {

    /** Logger instance */
    private static final Logger logger = Logger.getLogger(Arithm.class);

    /**
     * Convert a String to a float. If not possible, return 0.
     *
     * @param s
     *                string to be converted
     * @return float value of the string
     */

    public static float toFloat(String s) {
        // Unparseable text gives 0, so "abc" counts as zero. Float.parseFloat throws
        // NullPointerException for null, and that is not caught here.
        float f = 0;
        try {
            f = Float.parseFloat(s);
        } catch (NumberFormatException ex) {
            logger.debug("Unparseable string", ex);
        }
        return f;
    }

    /**
     * Convert a float to a String with the standard representation
     *
     * @param f
     *                float to be converted
     * @return String representation of the float
     */
    public static String toString(float f) {
        // Whole values print without a fraction: 3.0f gives "3" and 2.5f gives "2.5". The int cast
        // saturates, so 3e10f, NaN and infinities fail this test and print as "3.0E10", "NaN" and
        // "Infinity".
        if (f == (int) f) {
            return Integer.toString((int) f);
        } else {
            return Float.toString(f);
        }
    }

    /**
     * Add two values.
     *
     * @param a
     *                first summand
     * @param b
     *                second summand
     * @return sum
     */
    public String add(String a, String b, Context context) {
        return toString(toFloat(a) + toFloat(b));
    }

    /**
     * Subtract two values.
     *
     * @param a
     *                minuend
     * @param b
     *                subtrahend
     * @return difference
     */
    public String subtract(String a, String b, Context context) {
        return toString(toFloat(a) - toFloat(b));
    }

    /**
     * Multiply two values.
     *
     * @param a
     *                first factor
     * @param b
     *                second factor
     * @return product
     */
    public String mul(String a, String b, Context context) {
        return toString(toFloat(a) * toFloat(b));
    }

    /**
     * Divide two values.
     *
     * @param a
     *                dividend
     * @param b
     *                divisor
     * @return quotient
     */
    public String div(String a, String b, Context context) {
        // Float division never throws. "1"/"0" gives "Infinity" and "0"/"0" gives "NaN".
        return toString(toFloat(a) / toFloat(b));
    }

    /**
     * Return the larger of two values.
     *
     * @param a
     *                first value to be compared
     * @param b
     *                second value to be compared
     */
    public String max(String a, String b, Context context) {
        return toString(Math.max(toFloat(a), toFloat(b)));
    }

    /**
     * Return the smaller of two values.
     *
     * @param a
     *                first value to be compared
     * @param b
     *                second value to be compared
     */
    public String min(String a, String b, Context context) {
        return toString(Math.min(toFloat(a), toFloat(b)));
    }

    /**
     * Return a raised to the power b.
     *
     * @param a
     *                base
     * @param b
     *                exponent
     */
    public String power(String a, String b, Context context) {
        // The power is computed in double and then narrowed to float, so large results can become
        // "Infinity".
        return toString((float) Math.pow(toFloat(a), toFloat(b)));
    }

    /**
     * Return the square of the given value.
     *
     * @param a
     *                value to be squared
     */
    public String sqr(String a, Context context) {
        return toString(toFloat(a) * toFloat(a));
    }

    /**
     * Return the square root of the given value.
     *
     * @param a
     *                value, whose square root is to be returned
     */
    public String sqrt(String a, Context context) {
        return toString((float) Math.sqrt(toFloat(a)));
    }

    /**
     * Return the inverse of the given value.
     *
     * @param a
     *                value to be inverted
     */
    public String inv(String a, Context context) {
        // An input of "0", or unparseable text, gives "Infinity".
        return toString(1 / toFloat(a));
    }

    /**
     * Return the integer equivalent of the sign of the given value.
     *
     * @param a
     *                value
     */
    public String sign(String a, Context context) {
        float f = toFloat(a);
        // NaN fails both comparisons, so it yields "0". The int literals widen to float and print
        // as "1", "-1" and "0".
        return (f > 0 ? toString(1) : f < 0 ? toString(-1) : toString(0));
    }

    /**
     * Return the negative of the given value.
     *
     * @param a
     *                value
     */
    public String neg(String a, Context context) {
        return toString(-toFloat(a));
    }

    /**
     * Alias for <code>a < b</code>.
     *
     * @param a
     *                first number to be compared
     * @param b
     *                second number to be compared
     * @return true if a < b else false
     */
    public String less(String a, String b, Context context) {
        // Unparseable operands compare as 0, so less("abc", "1") is "true".
        return Bool.toString(toFloat(a) < toFloat(b));
    }

    /**
     * Alias for <code>a > b</code>.
     *
     * @param a
     *                first number to be compared
     * @param b
     *                second number to be compared
     * @return true if a > b else false
     */
    public String greater(String a, String b, Context context) {
        return Bool.toString(toFloat(a) > toFloat(b));
    }

    /**
     * Converts any given value to a Formatted Number.
     *
     * @param a
     *                value to be formated
     * @return <code>String</code> The Filtered Number as a String
     */
    public String formatNumber(String a, Context context) {
        // The pattern and separator come from the context on every call.
        String nformat = (String) context.getParameter("nformat");
        String separator = (String) context.getParameter("separator");

        // The symbols start from the default locale. Only the decimal separator can be replaced.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Only the first character of the separator is used. A null or empty separator keeps the
        // locale default.
        if (!("".equals(separator)) && (separator != null)) {
            char sep = separator.charAt(0);
            dfs.setDecimalSeparator(sep);
        }

        DecimalFormat df = new DecimalFormat(nformat, dfs);
        // The input is parsed as a double here, not through toFloat. Unparseable input therefore
        // throws NumberFormatException instead of becoming 0.
        return df.format(new Double(a).doubleValue());
    }

}
