package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/** 
 * This is ABAP form input base class providing some upTo attribute.
 */
public class AbapFormInput implements IFormInput {
	/**
	 * Party.
	 */
  String party = null;
  
  /**
   * Service.
   */
  String service = null;
  
  /**
   * Channel.
   */
	String channel = null;
  
  /**
   * Number of records to be retrieved.
   */
	int upTo = 2000;

  /**
   * Prepare form parameter map for ABAP report input - no folder-name.
   * 
   * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
   */
	public Map<String, String> toMap() {
		// Subclasses that call super.toMap() get this map back and may add keys to it.
		Map<String, String> input = new HashMap<String, String>();
		// Specify number of records to be retrieved.
		input.put("UPTO", Integer.toString(upTo));
		
		// Each selection key is added only when its field is set; a null field drops that filter
		// entirely.
		if (party != null) {
			input.put("party", party);
		}
		if (service != null) {
			input.put("service", service);
		}
		if (channel != null) {
			input.put("channel", channel);
		}
		return input;
	}
}
