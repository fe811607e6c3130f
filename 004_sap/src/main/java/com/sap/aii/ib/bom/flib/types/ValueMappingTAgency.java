package com.sap.aii.ib.bom.flib.types;

/** The receiver (target) agency of a value mapping. */
public class ValueMappingTAgency extends ValueMappingAgency {

	private static final long serialVersionUID = 1L;

	/**
	 * Never equal to a sender agency of the same text, since equality checks the class.
	 */
	public ValueMappingTAgency(String agency) {
		super(agency);
	}
}
