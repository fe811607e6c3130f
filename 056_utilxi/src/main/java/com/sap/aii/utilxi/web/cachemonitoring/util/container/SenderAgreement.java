/*
 * Agreement that adds nothing and passes its seven arguments unchanged to Agreement's constructor.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class SenderAgreement extends Agreement{

	public SenderAgreement(String objectId, String fromParty, String fromService,
			String toParty, String toService, String interf,
			String interfNs) {
		super(objectId, fromParty, fromService, toParty, toService, interf, interfNs);
	}

	 
}
