/*
 * Agreement that adds a HeaderMapping, which stays null until setHeaderMapping is called.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class ReceiverAgreement extends Agreement {
	HeaderMapping headerMapping;
	
	/**
	 * The last argument is the interface namespace and goes to Agreement's constructor along with
	 * the other six, all unchanged.
	 */
	public ReceiverAgreement(String objectId, String fromParty, String fromService,
			String toParty, String toService, String interf,
			String interfNspossible) {
		super(objectId, fromParty, fromService, toParty, toService, interf, interfNspossible);
	}
	public HeaderMapping getHeaderMapping() {
		return headerMapping;
	}
	public void setHeaderMapping(HeaderMapping headerMapping) {
		this.headerMapping = headerMapping;
	}
	 
}
