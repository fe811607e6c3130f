/*
 * Holds sender and receiver party and service values and turns them into a form parameter map for
 * an ABAP report, with the record limit always included.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Receiver Determination and Interface Determination input container class.
 */
public class RD_ID_RA_SA_FormInput implements IFormInput {
  String sparty;
  String sservice;
  String rparty;
  String rservice;
  String intefc;
  String intNs;
  /**
   * Sent as the "UPTO" entry, so the default gives "UPTO" -> "2000".
   */
  int upTo = 2000;
  public RD_ID_RA_SA_FormInput(String sparty, String sservice,
      String rparty, String rservice, String intefc, String intNs) {
    this.sparty = sparty;
    this.sservice = sservice;
    this.rparty = rparty;
    this.rservice = rservice;
    this.intefc = intefc;
    this.intNs = intNs;
  }
  
  public Map<String, String> toMap() {
    Map<String, String> input = new HashMap<String, String>();
    input.put("UPTO", Integer.toString(upTo));
    // Each null value is left out, so all-null arguments produce a map holding only "UPTO".
    if (sparty != null) {
      input.put("fromparty", sparty);
    }
    if (sservice != null){
      input.put("fromservice", sservice);
    }
    if (rparty != null){
      input.put("toparty", rparty);
    }
    if (rservice != null){
      input.put("toservice", rservice);
    }
    return input;
  }
}
