package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Indicates that an invalid object id was used on the <tt>GenericObject</tt> interface. It is an unchecked exception.
 */
public class InvalidIDException extends BaseRuntimeException{
  /** serial id for persistence */
  private static final long serialVersionUID = 42;
  
  /** base name of resource bundle properties file */
  private static final String RB = "com.sap.aii.ib.bom.gen.api.rb_all.";
  private String id;
  
  /**
   * Unchecked, so lookups with a bad ID need not declare it.
   */
  public InvalidIDException(String idin){
    // The bundle key is RB plus "INVALID_ID"; the rejected ID is its only argument.
    super(new BabelMessage(RB+"INVALID_ID",new Object[] {idin}));
    id = idin;
  }
  
  public String getId(){
    return id;
  }
}
