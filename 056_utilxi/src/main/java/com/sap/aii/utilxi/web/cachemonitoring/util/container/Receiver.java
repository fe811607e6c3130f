/*
 * Describes one receiver entry: four Extractor objects for partner, service, agency and schema, an
 * optional Condition, and an int number, all set and read through plain accessors.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class Receiver {
	private Extractor partner;
	private Extractor service;
	private Extractor agency;
	private Extractor schema;
	private Condition condition;
	/**
	 * Defaults to 0 until setNumber is called; nothing here checks it for uniqueness or range.
	 */
	private int number;
	
	
	
	public Condition getCondition() {
		return condition;
	}
	public void setCondition(Condition condition) {
		this.condition = condition;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public Extractor getAgency() {
		return agency;
	}
	public Extractor getPartner() {
		return partner;
	}
	public Extractor getSchema() {
		return schema;
	}
	public Extractor getService() {
		return service;
	}
	public void setAgency(Extractor agency) {
		this.agency = agency;
	}
	public void setPartner(Extractor partner) {
		this.partner = partner;
	}
	public void setSchema(Extractor schema) {
		this.schema = schema;
	}
	public void setService(Extractor service) {
		this.service = service;
	}
	
	
}
