package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * adapter metadata form input container class.
 */
public class ADMDFormInput implements IFormInput{
  /**
   * Namespace.
   */
  String ns;
  
  /**
   * Software Component version
   */
  String swcv;
  
  /**
   * Adapter Meta Data Name.
   */
  String mapping_name;
  
  /**
   * Number of records to be retrieved.
   */
  int upTo = 2000;
  
  /**
   * Constructor.
   * 
   * @param ns
   * @param swcv
   * @param mapping_name
   */
  public ADMDFormInput(String ns, String swcv, String mapping_name){
    this.ns = ns;
    this.swcv = swcv;
    this.mapping_name = mapping_name;
  }
  
  
  /**
   * 
   * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
   */
  public Map<String, String> toMap() {
    // Only non-null fields become parameters, so a null field leaves its key out of the map rather
    // than sending an empty value.
    Map<String, String> input = new HashMap<String, String>();
    // The record limit is always sent, so callers get at most 2000 rows unless upTo is changed.
    input.put("UPTO", Integer.toString(upTo));
    if (mapping_name != null){
      input.put("ifmapname", mapping_name);
    }
    if (ns != null){
      input.put("ifmapns", ns);
    }
    if (swcv != null){
      input.put("ifmapswcv", swcv);
    }
    return input;
  }
  
}
