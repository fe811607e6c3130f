package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Protocol Converter form input container class.
 */
public class PC_FormInput implements IFormInput {

  /**
   * PC name.
   */
  String dName;

  /**
   * Number of records to be retrieved.
   */
  int upTo = 2000;

  /**
   * Constructor.
   *
   * @param aDName pc name
   */
  public PC_FormInput(String aDName) {
    dName = aDName;
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
   */
  public Map<String, String> toMap() {
    Map<String, String> input = new HashMap<String, String>();
    // The record limit is always sent; the protocol converter name is added only when set.
    input.put("UPTO", Integer.toString(upTo));
    // A null name leaves out the "pc" key, so the report is not filtered by name.
    if (dName != null) {
      input.put("pc", dName);
    }
    return input;
  }
}
