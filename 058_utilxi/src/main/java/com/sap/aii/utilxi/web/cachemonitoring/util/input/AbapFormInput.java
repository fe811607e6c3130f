package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for ABAP data input situations.
 * It provides functions to retrieve a map from a FormInput.
 */
public class AbapFormInput implements IFormInput {
	
	String party = null;
	String service = null;
	String channel = null;
	
	/**
	 * Subclasses inherit this limit; toMap always sends it as the "UPTO" string.
	 */
	int upTo = 2000;
	
	/**
	 * Null party, service or channel are left out, so only set filters reach the map.
	 */
	public Map toMap() {
		HashMap inputs = new HashMap();
		inputs.put("UPTO",Integer.toString(this.upTo));
		
		if(this.party != null)
			inputs.put("party",this.party);
		
		if(this.service != null)
			inputs.put("service",this.service);
		
		if(this.channel != null)
			inputs.put("channel",this.channel);
		
		return inputs;
	}

}
