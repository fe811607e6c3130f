/*
 * Turns namespace, software component version and mapping name for a mapping program query into a
 * request map; setSwcv can change the version before toMap reads it.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Special input for mapping program retrieval.
 */
public class Mapping_FormInput implements IFormInput {

	String ns;
	String swcv;
	String mapping_name;
	int upTo = 2000;

	public Mapping_FormInput(String ns, String swcv, String mapping_name) {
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
		
		// swcv is skipped when empty rather than when null, so it must be non-null before toMap
		// runs or equals throws.
		if(!this.swcv.equals(""))
			inputs.put("ifmapswcv",this.swcv);
		
		return inputs;
	}

	public String getSwcv() {
		return swcv;
	}

	public void setSwcv(String string) {
		swcv = string;
	}

}
