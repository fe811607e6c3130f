/*
 * Boolean mapping functions that read operands through toBoolean and write results as the TRUE and
 * FALSE constants, which Arithm's comparisons also return.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.Container;

public final class Bool {
	public final static String TRUE = "true"; //$NON-NLS-1$
	public final static String FALSE = "false"; //$NON-NLS-1$
	
	/**
	 * Accepts true or false in any letter case and exactly 1 or 0; anything else, including "
	 * true" with a space or null, throws IllegalArgumentException.
	 */
	public static boolean toBoolean(String s) {
		boolean result = false;
		
		if ("true".equalsIgnoreCase(s) || "1".equals(s)) { //$NON-NLS-1$ //$NON-NLS-2$
			result = true;
		} else if ("false".equalsIgnoreCase(s) || "0".equals(s)) { //$NON-NLS-1$ //$NON-NLS-2$
			result = false;
		} else {
			throw new IllegalArgumentException("Cannot cast " + s + " to boolean");  //$NON-NLS-1$//$NON-NLS-2$
		}
		
		return result;
	}

	public static String toString(boolean b) {
		return b ? TRUE : FALSE;
	}
	
	/**
	 * The && skips the second operand once the first is false, so and("false","x") returns "false"
	 * without throwing; or likewise skips it once the first is true.
	 */
	public String and(String first, String second, Container container) {
		boolean result = toBoolean(first) && toBoolean(second);
		return toString(result);
	}

	public String or(String first, String second, Container container) {
		boolean result = toBoolean(first) || toBoolean(second);
		return toString(result);
	}

	public String not(String first, Container container) {
		boolean result = !toBoolean(first);
		return toString(result);
	}

	public String equals(String first, String second, Container container) {
		boolean result = toBoolean(first) == toBoolean(second);
		return toString(result);
	}

	public String notEquals(String first, String second, Container container) {
		boolean result = toBoolean(first) != toBoolean(second);
		return toString(result);
	}
}
