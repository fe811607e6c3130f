package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.Map;

/**
 * Special input for channel retrieval.
 */
public class Channel_FormInput extends AbapFormInput {
	
	String direction;
	
	public Channel_FormInput(String party, String service, String channel, String direction) {
		this.party = party;
		this.service = service;
		this.channel = channel;
		this.direction = direction;
	}
	
	public Map toMap() {
		Map inputs = super.toMap();
		
		// "*" stands for any direction, so no filter is passed
		if(!this.direction.equals("*"))
			inputs.put("direction",this.direction);

		return inputs;
	}

}
