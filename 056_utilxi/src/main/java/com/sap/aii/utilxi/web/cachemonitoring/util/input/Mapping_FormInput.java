package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping Program form input container.
 */
public class Mapping_FormInput implements IFormInput {
  /**
   * Namespace.
   */
  String ns;
  
  /**
   * Software Component Version.
   */
  String swcv;
  
  /**
   * Mapping name.
   */
  String mapping_name;
  
  /**
   * Number of records to be retrieved.
   */
  int upTo = 2000;
  
  /**
   * Constructor.
   * 
   * @param aNs namespace
   * @param aSwcv software component version
   * @param aMapping mapping name
   */
  public Mapping_FormInput(String aNs, String aSwcv, String aMapping){
    ns = aNs;
    swcv = aSwcv;
    mapping_name = aMapping;
  }
  
  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.util.input.IFormInput#toMap()
   */
  public Map<String, String> toMap() {
    // The mapping name and namespace are sent only when not null.
    Map<String, String> input = new HashMap<String, String>();
    input.put("UPTO", Integer.toString(upTo));
    if (mapping_name != null){
      input.put("ifmapname", mapping_name);
    }
    if (ns != null){
      input.put("ifmapns", ns);
    }
    // The software component version is compared with NO_VALUE, so an empty string means no
    // version filter and the key is left out.
    if (!swcv.equals(NO_VALUE)) {
      input.put("ifmapswcv", swcv);
    }
    return input;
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
