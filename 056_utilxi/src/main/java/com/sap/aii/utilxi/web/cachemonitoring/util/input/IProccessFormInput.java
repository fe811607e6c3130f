package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Integration Process input container class.
 */
public class IProccessFormInput extends AbapFormInput{

  /** 
   * Constructor.
   * 
   * @param party remote party
   * @param service remote service
   */
  public IProccessFormInput(String party, String service){
    this.party = party;
    this.service = service;
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
   */
  public Map<String, String> toMap() {
    // Builds a fresh map instead of using the parent's, because this report expects the "ipdir"
    // keys rather than "party" and "service".
    Map<String, String> input = new HashMap<String, String>();
    input.put("UPTO", Integer.toString(upTo));
    if (party != null) {
      input.put("ipdirparty", party);
    }
    if (service != null) {
      input.put("ipdirservice", service);
    }
    return input;
  }
}
