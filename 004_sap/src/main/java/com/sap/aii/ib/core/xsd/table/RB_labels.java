/*
 * Holds the resource-bundle keys and ready-made BabelMessage labels for the XSD table columns.
 * Each message key is the RB prefix joined to its KEY_ constant, with no arguments.
 */
package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_labels
{
  /**
   * Ends with a dot, so RB + "NAME" gives com.sap.aii.ib.core.xsd.table.rb_labels.NAME.
   */
  public static final String RB = "com.sap.aii.ib.core.xsd.table.rb_labels.";
  
  public static final String KEY_ACTION_CODE = "ACTION_CODE";
  /**
   * Used as the label of both the action code and the deletion indicator columns.
   */
  public static final BabelMessage ACTION_CODE = new BabelMessage(RB + KEY_ACTION_CODE, new Object[0]);
  
  public static final String KEY_CATEGORY = "CATEGORY";
  public static final BabelMessage CATEGORY = new BabelMessage(RB + KEY_CATEGORY, new Object[0]);
  
  public static final String KEY_DEFAULT = "DEFAULT";
  public static final BabelMessage DEFAULT = new BabelMessage(RB + KEY_DEFAULT, new Object[0]);
  
  public static final String KEY_DESCRIPTION = "DESCRIPTION";
  public static final BabelMessage DESCRIPTION = new BabelMessage(RB + KEY_DESCRIPTION, new Object[0]);
  
  public static final String KEY_DETAILS = "DETAILS";
  public static final BabelMessage DETAILS = new BabelMessage(RB + KEY_DETAILS, new Object[0]);
  
  public static final String KEY_NAME = "NAME";
  public static final BabelMessage NAME = new BabelMessage(RB + KEY_NAME, new Object[0]);
  
  public static final String KEY_NILLABLE = "NILLABLE";
  public static final BabelMessage NILLABLE = new BabelMessage(RB + KEY_NILLABLE, new Object[0]);
  
  public static final String KEY_OCCURANCE = "OCCURANCE";
  public static final BabelMessage OCCURANCE = new BabelMessage(RB + KEY_OCCURANCE, new Object[0]);
  
  public static final String KEY_TYPE = "TYPE";
  public static final BabelMessage TYPE = new BabelMessage(RB + KEY_TYPE, new Object[0]);
  
  public static final String KEY_XSD_TYPES = "XSD_TYPES";
  /**
   * Like every label here, it is built once at class load with an empty argument array, so the
   * message has no placeholders to fill.
   */
  public static final BabelMessage XSD_TYPES = new BabelMessage(RB + KEY_XSD_TYPES, new Object[0]);
}
