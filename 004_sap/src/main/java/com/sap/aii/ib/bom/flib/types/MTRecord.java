package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A record of a fixed number of values that passes through the mapping as one value (e.g. the
 * fields of one row of a database lookup).
 */
public class MTRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object[] values;

	public MTRecord(int size) {
		// The size is fixed. Every slot starts as null, and an index outside 0 to size-1 throws.
		values = new Object[size];
	}

	public Object getValue(int index) {
		return values[index];
	}

	public void setValue(int index, Object value) {
		values[index] = value;
	}

	public int size() {
		return values.length;
	}

	public String toString() {
		// For example, "[a, null, 3]".
		return Arrays.toString(values);
	}
}
