package com.sap.aii.ib.bom.mapping;

/**
 * Constants around {@link MappingTest}.
 * 
 * @see           MappingTest
 * @see           MappingTestUtil
 */
public class MappingTestConstants{

  /**
   * Hidden constructor.
   */
  private MappingTestConstants(){
    //No instances of this class are allowed
  }

  /** The field direction. */
  public static final String FIELD_DIRECTION = "DIRECTION";

  /** The length of the field FIELD_DIRECTION. */
  public static final int LENG_DIRECTION = 8;

  /** The field mapNr. */
  public static final String FIELD_MAPNR = "MAPNR";

  /** The length of the field FIELD_MAPNR. */
  public static final int LENG_MAPNR = 4;
  
}
