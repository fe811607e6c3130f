package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;
import java.util.Comparator;

/**
 * How the sort functions compare values: as text (case-sensitive or not) or as numbers.
 */
public final class SortComparator implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The kind is the serialized state, so renumbering these changes what stored instances resolve
	 * to.
	 */
	private static final int LEXICAL = 0;
	private static final int LEXICAL_IGNORE_CASE = 1;
	private static final int NUMERIC = 2;

	/** Text order, case-sensitive. */
	public static final SortComparator ALPHANUMERIC = new SortComparator(LEXICAL);
	/** Text order, ignoring case. */
	public static final SortComparator CASE_INSENSITIVE = new SortComparator(LEXICAL_IGNORE_CASE);
	/** Numeric order. */
	public static final SortComparator NUMERIC_ORDER = new SortComparator(NUMERIC);
	/**
	 * These aliases are the same instances, so == holds between CASE_SENSITIVE and ALPHANUMERIC.
	 */
	public static final SortComparator CASE_SENSITIVE = ALPHANUMERIC;
	public static final SortComparator FLOAT_NUMBER = NUMERIC_ORDER;

	private final int kind;

	private SortComparator(int aKind) {
		kind = aKind;
	}

	/**
	 * The comparator for the values; for numeric order a {@link FloatComparator}.
	 */
	public Comparator getComparator() {
		// A new comparator is made on each call.
		switch (kind) {
		case NUMERIC:
			return new FloatComparator();
		case LEXICAL_IGNORE_CASE:
			return new Comparator() {
				public int compare(Object o1, Object o2) {
					// Values are compared by toString(), so a null value throws
					// NullPointerException.
					return String.CASE_INSENSITIVE_ORDER.compare(o1.toString(), o2.toString());
				}
			};
		// LEXICAL and any unknown kind both use case-sensitive text order.
		default:
			return new Comparator() {
				public int compare(Object o1, Object o2) {
					return o1.toString().compareTo(o2.toString());
				}
			};
		}
	}

	private Object readResolve() {
		// Maps back to the shared constants so that == still holds after deserializing; an unknown
		// kind becomes ALPHANUMERIC.
		return kind == NUMERIC ? NUMERIC_ORDER : kind == LEXICAL_IGNORE_CASE ? CASE_INSENSITIVE : ALPHANUMERIC;
	}
}
