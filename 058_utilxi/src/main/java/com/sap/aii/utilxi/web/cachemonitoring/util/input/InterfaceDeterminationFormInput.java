/*
 * Extends the sender and receiver parameter map with the interface name and namespace under the
 * fromif and fromifns keys.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.Map;

public class InterfaceDeterminationFormInput extends RD_ID_RA_SA_FormInput {

	public InterfaceDeterminationFormInput(String sparty, String sservice, String rparty, String rservice,
			String intefc, String intNs) {
		super(sparty, sservice, rparty, rservice, intefc, intNs);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.RD_ID_RA_SA_FormInput#toMap()
	 */
	public Map toMap() {
		Map map = super.toMap();
		
		// Both values are put unconditionally, so a null interface or namespace appears in the map
		// as a null value.
		map.put("fromif",this.intefc);
		map.put("fromifns",this.intNs);
		
		return map;
	}

}
