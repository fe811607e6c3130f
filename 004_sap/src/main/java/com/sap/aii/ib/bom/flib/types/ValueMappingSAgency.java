package com.sap.aii.ib.bom.flib.types;

/** The sender (source) agency of a value mapping. */
public class ValueMappingSAgency extends ValueMappingAgency {

	private static final long serialVersionUID = 1L;

	/**
	 * Never equal to a receiver agency of the same text, since equality checks the class.
	 */
	public ValueMappingSAgency(String agency) {
		super(agency);
	}
}
