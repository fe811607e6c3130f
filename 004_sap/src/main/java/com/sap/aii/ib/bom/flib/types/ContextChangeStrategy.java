package com.sap.aii.ib.bom.flib.types;

/**
 * Where the split-by-value function inserts a context change.
 */
public enum ContextChangeStrategy {
	/** After each value. */
	AFTER_EACH,
	/** Where the value changes. */
	BY_VALUE_CHANGED,
	/** At each empty value. */
	BY_EMPTY
}
