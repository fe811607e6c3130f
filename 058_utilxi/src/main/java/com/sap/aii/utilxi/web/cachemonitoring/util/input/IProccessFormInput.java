/*
 * Builds the parameter map for an integration process query from a party and a service, using its
 * own keys instead of the ones the base class writes.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Special input for integration proccess retrieval.
 */
public class IProccessFormInput extends AbapFormInput {

	public IProccessFormInput(String party, String service) {
		this.party = party;
		this.service = service;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
	 */
	public Map toMap() {
		// There is no super call, so channel is never sent.
		HashMap inputs = new HashMap();
		inputs.put("UPTO",Integer.toString(this.upTo));
		
		if(this.party != null)
			inputs.put("ipdirparty",this.party);
		
		if(this.service != null)
			inputs.put("ipdirservice",this.service);
		return inputs;
	}

}
