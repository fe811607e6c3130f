package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Compares values as numbers. The sort functions turn the keys into {@link BigDecimal}s before
 * they compare them with this comparator; strings are converted here as well.
 */
public class FloatComparator implements Comparator, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(Object o1, Object o2) {
		// BigDecimal.compareTo ignores scale, so "1.0" and "1.00" compare as equal.
		return toNumber(o1).compareTo(toNumber(o2));
	}

	private static BigDecimal toNumber(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		// Text that is not a number throws NumberFormatException, and a null value throws
		// NullPointerException.
		return new BigDecimal(o.toString().trim());
	}
}
