package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.core.util.Enum;

/**
 * These are the values a print option may have. YES and NO have no resource ID, so they are not
 * given a label from the bundle.
 */
public class EPrintOptionValue extends Enum {
  private static final long serialVersionUID = 42L;  
  
  private static final String RB = "com.sap.aii.ib.core.printing.rb_printing.";

  /**
   * The ordinal is ignored, and the code alone identifies the value.
   */
  protected EPrintOptionValue(String code, int ordinal, String resourceID) {
    super(code, resourceID);
  }
  
  protected EPrintOptionValue(String code, int ordinal) {
    super(code);
  }
  
  /** boolean yes */
  public static final EPrintOptionValue YES = new EPrintOptionValue("1", 1);
  /** boolean no */
  public static final EPrintOptionValue NO  = new EPrintOptionValue("0", 2);
  
  /** option: no details, only the objects node name are shown */
  public static final EPrintOptionValue NO_DETAILS    = 
    new EPrintOptionValue("no_details", 3, RB + "VALUE_NO_DETAILS");
  /** option: show a short information about the involved objects */
  public static final EPrintOptionValue SHORT_INFO    = 
    new EPrintOptionValue("short_info", 4, RB + "VALUE_SHORT_INFO");
  /** option: show a full and detailed information about the involved objects */
  public static final EPrintOptionValue DETAILED_INFO = 
    new EPrintOptionValue("detailed_info", 5, RB + "VALUE_DETAILED_INFO");
  

}
