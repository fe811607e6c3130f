package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.utilxi.core.collections.EnumException;

public class SimpleType extends com.sap.aii.ib.core.util.Enum implements Type{
  private static final long serialVersionUID = 42;

  //simple attribute types used in the flat data means extensible xsd simple types are possible here with customized types too
  public static final SimpleType STRING = new SimpleType("string");
  /**
   * These codes are stored and looked up through getFromCode, so changing one breaks values
   * already stored.
   */
  public static final SimpleType INTEGER = new SimpleType("int");
  public static final SimpleType BOOLEAN = new SimpleType("bool");
  public static final SimpleType TIMESTAMP = new SimpleType("timestamp");
  public static final SimpleType TRANSLATABLE_TEXT = new SimpleType("text");
  
  /**
   * Constructor.
   */
  protected SimpleType(String longCode) {
    super(longCode);
  }

  /**
   * Returns the simple type related to a given code.
   * @param longCode type code to find the simple type object for
   * @return object related to the given type code
   * @throws EnumException instance of BabelMessage in case that code was not null but an enumeration with such a message
   * cannot be found
   */
  public static SimpleType getFromCode(String longCode) throws EnumException{
    // Looks the code up among the constants registered for SimpleType; an unknown code throws
    // EnumException.
    return com.sap.aii.ib.core.util.Enum.getFromCode(SimpleType.class, longCode);
  }
  
  //////////////////
  // interface Type
  //////////////////
  
  /** 
   * @see com.sap.aii.ib.bom.gen.api.Type#getID()
   */
  public String getID(){
    // The ID is "_" plus the code, for example "_int" for INTEGER, keeping IDs apart from plain
    // codes.
    return "_" + this.getCode();
  }

  /** 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Returns the bare code without the underscore, for example "text" for TRANSLATABLE_TEXT.
    return this.getCode();
  }

}
