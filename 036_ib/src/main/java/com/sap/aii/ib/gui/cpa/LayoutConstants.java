/*
 * Holds shared layout widths, parameter field names and GUI field lengths for the parameter
 * editors, with no instances allowed.
 */
package com.sap.aii.ib.gui.cpa;

import java.awt.Toolkit;

public final class LayoutConstants
{
  private LayoutConstants()
  {
  }
  
  /**
   * Computed once at class initialisation from the screen width: for a width of 1920, -(1920*5)/9
   * = -9600/9 = -1066 with integer division.
   */
  public static final int FIELD_WIDTH_LABEL_FIELD_GROUP_BOX = -(Toolkit.getDefaultToolkit().getScreenSize().width * 5) / 9;

  public static final int LABEL_WIDTH_SPECIAL_LAYOUT = -1;
  public static final int FIELD_WIDTH_SPECIAL_LAYOUT = FIELD_WIDTH_LABEL_FIELD_GROUP_BOX;

  public static final String FIELD_PARAMKEY = "PARAMKEY";
  
  public static final String FIELD_PARAMNAME     = "PARAMNAME";
  public static final int    LENGTH_PARAMNAME_GUI = 127;

  public static final String FIELD_PARAMVALUE = "PARAMVALUE";
  public static final int    LENGTH_PARAMVALUE_GUI = 256;
  public static final String FIELD_PARAMVALUELONG = "PARAMVALUELONG";

  public static final String FIELD_MODULENAME = "MODULENAME";
  public static final int    LENGTH_MODULENAME_GUI = 256;

  public static final String FIELD_MODULETYPE = "MODULETYPE";
  public static final int    LENGTH_MODULETYPE    = 1;

  public static final String FIELD_MODULENS   = "MODULENS";
  public static final int    LENGTH_MODULENS_GUI = 60;
}
