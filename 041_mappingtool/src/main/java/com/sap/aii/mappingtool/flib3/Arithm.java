/*
 * Numeric mapping functions that take their operands as strings and return strings. Most
 * operations parse each operand into an exact BigDecimal with toBigDecimal, compute, and print
 * with toString(BigDecimal); power and sqrt go through double and print with toString(double).
 * Comparisons return the Bool string constants. Only formatNumber reads its Container; every other
 * function ignores it.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.Container;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Arithm {
	/**
	 * Precision for the otherwise non-terminating quotients of div and inv; MathContext(int)
	 * rounds HALF_UP, so 1/3 becomes 0.33333333333333333 with seventeen threes.
	 */
	private static final int SIGNIFICANT_DIGITS = 17;
	public static final MathContext DEFAULT_CONTEXT = new MathContext(SIGNIFICANT_DIGITS);

	/**
	 * @return always false
	 */
	public static boolean readNewMathProperty() {
		return false;
	}
		
	/**
	 * Surrounding whitespace is trimmed, so " 12.5 " parses; an empty or malformed string turns
	 * into an IllegalArgumentException naming the input, and a null string fails on trim with a
	 * NullPointerException.
	 */
	public static BigDecimal toBigDecimal(String s) {
		s = s.trim();

		BigDecimal bd = null;
		try {
			bd = new BigDecimal(s);
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException("Cannot parse " + s + " to BigDecimal. ");
		}

		return bd;
	}

	public static double toDouble(String s) {
		s = s.trim();

		double d = 0.0;
		try {
			d = Double.parseDouble(s);
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException("Cannot parse " + s + " to double. ");
		}

		return d;
	}

	/**
	 * stripTrailingZeros turns 1.500 into 1.5 but can leave a negative scale, e.g. 100 becomes
	 * 1E+2 with scale -2; such values are reset to scale 0 before toPlainString prints 100.
	 */
	public static String toString(BigDecimal bd) {
		bd = bd.stripTrailingZeros();

		if (bd.scale() < 0) {
			bd = bd.setScale(0);
		}

		return bd.toPlainString();
	}

	/**
	 * Whole values print without a fraction, e.g. 8.0 gives "8"; anything else, including 2.5 or
	 * NaN, uses Double.toString.
	 */
	public static String toString(double d) {
		if (d == (int)d) {
			return Integer.toString((int)d);
		}
		
		return Double.toString(d);
	}
	
	public String add(String first, String second, Container container) {
		BigDecimal result = toBigDecimal(first).add(toBigDecimal(second));

		return toString(result);
	}
	
	public String subtract(String first, String second, Container container) {
		BigDecimal result = toBigDecimal(first).subtract(toBigDecimal(second));

		return toString(result);
	}
	
	public String mul(String first, String second, Container container) {
		BigDecimal result = toBigDecimal(first).multiply(toBigDecimal(second));

		return toString(result);
	}

	/**
	 * The context is needed because an exact quotient such as 1/3 would throw ArithmeticException;
	 * a zero divisor still throws.
	 */
	public String div(String first, String second, Container container) {
		BigDecimal result = toBigDecimal(first).divide(toBigDecimal(second), DEFAULT_CONTEXT);

		return toString(result);
	}
	
	public String max(String first, String second, Container container) {
		BigDecimal result = toBigDecimal(first).max(toBigDecimal(second));

		return toString(result);
	}
	
	public String min(String first, String second, Container container) {
		BigDecimal result = toBigDecimal(first).min(toBigDecimal(second));

		return toString(result);
	}
	
	/**
	 * Computed in double, so results are not exact: power("2","0.5") prints 1.4142135623730951,
	 * while power("2","3") prints 8.
	 */
	public String power(String first, String second, Container container) {
		double result = Math.pow(toDouble(first), toDouble(second));
		return toString(result);
	}
	
	public String sqr(String first, Container container) {
		BigDecimal result = toBigDecimal(first);
		return toString(result.multiply(result));
	}
	
	/**
	 * A negative operand yields NaN, which prints as "NaN".
	 */
	public String sqrt(String first, Container container) {
		double result = Math.sqrt(toDouble(first));
		return toString(result);
	}

	public String inv(String first, Container container) {
		BigDecimal result = BigDecimal.ONE.divide(toBigDecimal(first), DEFAULT_CONTEXT);
		return toString(result);
	}
	
	/**
	 * Returns "-1", "0" or "1"; zero written as 0.00 also gives "0".
	 */
	public String sign(String first, Container container) {
		int result = toBigDecimal(first).signum();
		return Integer.toString(result);
	}

	public String neg(String first, Container container) {
		BigDecimal result = toBigDecimal(first).negate();
		return toString(result);
	}

	/**
	 * compareTo ignores scale, so "2.0" and "2" count as equal here and in equalsA.
	 */
	public String less(String first, String second, Container container) {
		boolean result = toBigDecimal(first).compareTo(toBigDecimal(second)) < 0;
		return Bool.toString(result);
	}

	public String greater(String first, String second, Container container) {
		boolean result = toBigDecimal(first).compareTo(toBigDecimal(second)) > 0;
		return Bool.toString(result);
	}
	
	/**
	 * Rounds toward positive infinity, e.g. -1.2 gives -1.
	 */
	public String ceil(String first, Container container) {
		BigDecimal result = toBigDecimal(first).setScale(0, RoundingMode.CEILING);
		return toString(result);
	}
	
	/**
	 * Rounds toward negative infinity, e.g. -1.2 gives -2.
	 */
	public String floor(String first, Container container) {
		BigDecimal result = toBigDecimal(first).setScale(0, RoundingMode.FLOOR);
		return toString(result);
	}

	public String round(String first, Container container) {
		// HALF_UP rounds ties away from zero: 2.5 gives 3 and -2.5 gives -3.
		BigDecimal result = toBigDecimal(first).setScale(0, RoundingMode.HALF_UP);
		return toString(result);
	}

	public String abs(String first, Container container) {
		BigDecimal result = toBigDecimal(first).abs();
		return toString(result);
	}

	public String equalsA(String first, String second, Container container) {
		boolean result = toBigDecimal(first).compareTo(toBigDecimal(second)) == 0;
		return Bool.toString(result);
	}

	/**
	 * Formats a number with the DecimalFormat pattern given by the "nformat"
	 * parameter (like #,##0.##). The first character of the "separator"
	 * parameter, if present, is used as decimal separator.
	 * @param num the number to be formatted
	 * @param container provides the parameters
	 * @return the formatted number
	 */
	public String formatNumber(final String num,final Container container){
		String pattern = (String) container.getParameter("nformat"); //$NON-NLS-1$
		String decimalSeparator = (String) container.getParameter("separator"); //$NON-NLS-1$
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		// Only the first character of the separator counts; a null or empty separator keeps the
		// default locale's symbol.
		if(!"".equals(decimalSeparator) && decimalSeparator!=null){ //$NON-NLS-1$
			char sep = decimalSeparator.charAt(0);
			dfs.setDecimalSeparator(sep);
		}
		DecimalFormat df = new DecimalFormat(pattern, dfs);
		// The input is parsed as a double, so with pattern #,##0.## the string 1234.567 formats as
		// 1,234.57 under a locale that groups with commas.
		return df.format(Double.parseDouble(num));
	}
}
