package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;

/**
 * The agency (the party that issues the values) of one side of a value mapping, as a function
 * parameter holds it; its text is its whole state.
 */
public abstract class ValueMappingAgency implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String agency;

	protected ValueMappingAgency(String agency) {
		this.agency = agency;
	}

	public String toString() {
		return agency;
	}

	public boolean equals(Object o) {
		// Equality needs the same concrete class, so a sender and a receiver agency with the same
		// text differ. A null agency counts as the text "null".
		return o != null && o.getClass() == getClass() && String.valueOf(agency).equals(String.valueOf(((ValueMappingAgency) o).agency));
	}

	public int hashCode() {
		// Uses the same text as equals, so equal agencies hash alike.
		return String.valueOf(agency).hashCode();
	}
}
