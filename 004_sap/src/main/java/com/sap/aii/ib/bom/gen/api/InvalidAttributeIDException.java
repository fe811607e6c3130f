package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Indicates that an invalid attribute ID was used on <tt>GenericObject</tt> interface. It is an unchecked exception.
 */
public class InvalidAttributeIDException extends InvalidIDException{
  /** serial id for persistence */
  private static final long serialVersionUID = 42;
  
  /** base name of resource bundle properties file */
  private static final String RB = "com.sap.aii.ib.bom.gen.api.rb_all.";
  /**
   * Kept so callers can name the class in which the attribute was looked up.
   */
  private String classid;
  
  public InvalidAttributeIDException(String attrID, String classID){
    super(attrID);
    // Replaces the INVALID_ID message set by the superclass with one that also names the class.
    setBabelMessage(new BabelMessage(RB+"INVALID_ATTR_ID",new Object[] {attrID, classID}));
    classid = classID;
  }
  
  public String getClassID(){
    return classid;
  }
  
  public String getAttributeID(){
    // The attribute ID is stored as the inherited ID.
    return getId();
  }

}
