/*
 * Holds namespace, software component version and mapping name for an adapter metadata query and
 * turns them into a request parameter map, leaving out any value that is null.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Special input for adapter metadata retrieval.
 */
public class ADMDFormInput implements IFormInput {

	String ns;
	String swcv;
	String mapping_name;
	/**
	 * Sent on every toMap call as the string "2000" under UPTO.
	 */
	int upTo = 2000;

	public ADMDFormInput(String ns, String swcv, String mapping_name) {
		this.ns = ns;
		this.swcv = swcv;
		this.mapping_name = mapping_name;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
	 */
	public Map toMap() {
		HashMap inputs = new HashMap();
		inputs.put("UPTO",Integer.toString(this.upTo));
		
		if(this.mapping_name != null)
			inputs.put("ifmapname",this.mapping_name);
		
		if(this.ns != null)
			inputs.put("ifmapns",this.ns);
		
		if(this.swcv != null)
			inputs.put("ifmapswcv",this.swcv);
		
		return inputs;
	}

}
