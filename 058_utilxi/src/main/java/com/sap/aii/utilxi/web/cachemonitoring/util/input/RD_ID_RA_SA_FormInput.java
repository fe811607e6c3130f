/*
 * Holds sender and receiver party and service plus an interface name and namespace for receiver
 * and interface determination queries. toMap writes UPTO and each non-null party or service;
 * subclasses call it, then add the interface under their own keys.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Input for receiver and interface determination retrieval.
 */
public class RD_ID_RA_SA_FormInput implements IFormInput {

	String sparty;
	String sservice;
	
	String rparty;
	String rservice;
	
	/**
	 * Read only by subclasses, which put it under their own keys.
	 */
	String intefc;
	String intNs;
	
	int upTo = 2000;

	public RD_ID_RA_SA_FormInput(String sparty, String sservice, String rparty, String rservice,
			String intefc, String intNs) {
		this.sparty = sparty;
		this.sservice = sservice;
		
		this.rparty = rparty;
		this.rservice = rservice;
		
		this.intefc = intefc;
		this.intNs = intNs;
	}


	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
	 */
	public Map toMap() {
		HashMap inputs = new HashMap();
		
		inputs.put("UPTO",Integer.toString(this.upTo));
		
		if(this.sparty != null)
			inputs.put("fromparty",this.sparty);
		
		if(this.sservice != null)
			inputs.put("fromservice",this.sservice);
		
		if(this.rparty != null)
			inputs.put("toparty",this.rparty);
		
		if(this.rservice != null)
			inputs.put("toservice",this.rservice);
		
		return inputs;
	}

}
