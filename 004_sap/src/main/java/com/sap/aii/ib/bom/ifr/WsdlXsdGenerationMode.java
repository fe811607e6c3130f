/*
 * Defines the two XSD generation modes used for the XSD parts of a WSDL. Each mode carries a code
 * and a label whose key is the rb_labels prefix plus the label key, for example
 * com.sap.aii.ib.bom.ifr.rb_labels.INTERNAL.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.Serializable;

/**
 * Specifies the xsd generation mode to be used for the XSD nodes of the Wsdl
 *
 */
public enum WsdlXsdGenerationMode implements Serializable, IEnum {
  
  EXTERNAL("EXTERNAL", "EXTERNAL"), INTERNAL("INTERNAL", "INTERNAL");
  
  // our serialVersionUID
  private static final long serialVersionUID = 42;
  
  // internal members
  private static final String EXTERNAL_CODE = "EXTERNAL";
  private static final String INTERNAL_CODE = "INTERNAL";
  private final String code;
  private final BabelMessage label;
  
  WsdlXsdGenerationMode(String c, String labelKey){
    
    this.code = c;
    this.label =
      new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels." + labelKey,
                           new Object[] {});
                              
  }
  
  public String getCode(){
    return this.code;
  }
  public BabelMessage getLabel(){
    return this.label;
  }
  
  /**
   * Compares the code against the two constant codes, which match the codes the constants are
   * built with. An unknown code throws InvalidArgumentException, and a null code throws
   * NullPointerException because equals is called on it.
   */
  public static WsdlXsdGenerationMode getFromCode(String codeString){
    if(codeString.equals(INTERNAL_CODE)){
      return INTERNAL;
    } else if(codeString.equals(EXTERNAL_CODE)){
      return EXTERNAL;
    }
    else
      throw new InvalidArgumentException(BabelMessage.createFromString(codeString + " is not an allowed code!"));
  }

}
