package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * The input container class for alert category.
 */
public class AlertCategory_FormInput implements IFormInput {
  
  private String swcv;
  
  private String name;
  
  private String ns;
  
  int upTo = 2000;

  /**
   * Constructor.
   * 
   * @param name
   * @param ns
   * @param swcv
   */
  public AlertCategory_FormInput(String name, String ns, String swcv) {
    this.name =name;
    this.ns = ns;
    this.swcv = swcv;
  }

  /**
   * 
   * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
   */
  public Map<String, String> toMap() {
    // Name and namespace are always put, even when null.
    Map<String, String> map = new HashMap<String, String>();
    // Specify number of records to be retrieved.
    map.put("UPTO", Integer.toString(upTo));
    // Specify alert category name.
    map.put("acname", name);
    // Specify namespace.
    map.put("namespace", ns);
    // An empty software component version means no restriction, so the "swcvid" key is left out.
    if (!swcv.equals("")) {
      map.put("swcvid", swcv);
    }
    return map;
  }
  
  /**
   * Accessor method.
   * @return
   */
  public String getSwcv() {
    return swcv;
  }

  /**
   * Setter method.
   * @param swcv
   */
  public void setSwcv(String swcv) {
    this.swcv = swcv;
  }

}
