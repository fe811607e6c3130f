/*
 * Two shared instances stand for ascending and descending order, and callers read the direction
 * with isAscending.
 */
package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;

/**
 * The order of the sort functions: ascending or descending.
 */
public final class SortOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final SortOrder ASCENDING = new SortOrder(true);
	public static final SortOrder DESCENDING = new SortOrder(false);

	private final boolean ascending;

	private SortOrder(boolean anAscending) {
		ascending = anAscending;
	}

	public boolean isAscending() {
		return ascending;
	}

	/**
	 * Deserialization swaps a read object for the matching constant, so comparing by identity
	 * still works.
	 */
	private Object readResolve() {
		return ascending ? ASCENDING : DESCENDING;
	}
}
