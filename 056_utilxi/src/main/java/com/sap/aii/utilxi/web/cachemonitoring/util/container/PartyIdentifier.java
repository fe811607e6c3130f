/*
 * Triple of agency, schema and identifier strings, set once by the constructor and exposed only
 * through getters, with no setters.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class PartyIdentifier {
	private String agency;
	private String schema;
	private String identifier;
	
	public PartyIdentifier(String agency, String schema, String identifier) {
		this.agency = agency;
		this.schema = schema;
		this.identifier = identifier;
	}
	
	public String getAgency() {
		return agency;
	}
	public String getIdentifier() {
		return identifier;
	}
	public String getSchema() {
		return schema;
	}
	 
}
