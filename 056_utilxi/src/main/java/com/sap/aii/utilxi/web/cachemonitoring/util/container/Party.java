/*
 * Cached party whose name is fixed by the constructor, with no setter, and whose identifier list
 * stays null until setIdentifiers is called.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

public class Party extends CacheObject{
	private String party;
	private List identifiers;

	public Party(String objectId,String party) {
		super(objectId);
		this.party=party;
	}

	public String getParty() {
		return party;
	}

	public List getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(List identifiers) {
		this.identifiers = identifiers;
	}
	
	
}
