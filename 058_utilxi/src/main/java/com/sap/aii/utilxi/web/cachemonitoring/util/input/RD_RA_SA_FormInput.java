/*
 * Adds the interface name and namespace to the sender and receiver map under the interface and
 * namespace keys, putting them even when null.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.Map;

public class RD_RA_SA_FormInput extends RD_ID_RA_SA_FormInput {

	public RD_RA_SA_FormInput(String sparty, String sservice, String rparty, String rservice,
			String intefc, String intNs) {
		super(sparty, sservice, rparty, rservice, intefc, intNs);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.RD_ID_RA_SA_FormInput#toMap()
	 */
	public Map toMap(){
		Map map = super.toMap();
		map.put("interface",this.intefc);
		map.put("namespace",this.intNs);
		
		return map;
	}

}
