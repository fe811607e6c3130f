/*
 * Holds the message keys and BabelMessage constants for the custom-attribute view's two column
 * headers and its parameterised title. Each key is prefixed with the RB bundle base.
 */
package com.sap.aii.ib.gui.editor.mme.ca.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_mme
{
  public static final String RB = "com.sap.aii.ib.gui.editor.mme.ca.editor.rb_mme.";

  public static final String KEY_COLUMN_ATTRIBUTE_NAME = "COLUMN_ATTRIBUTE_NAME";
  public static final BabelMessage COLUMN_ATTRIBUTE_NAME = new BabelMessage(RB + KEY_COLUMN_ATTRIBUTE_NAME, new Object[] { });

  public static final String KEY_COLUMN_ATTRIBUTE_VALUE = "COLUMN_ATTRIBUTE_VALUE";
  public static final BabelMessage COLUMN_ATTRIBUTE_VALUE = new BabelMessage(RB + KEY_COLUMN_ATTRIBUTE_VALUE, new Object[] { });

  public static final String KEY_CUSTOM_ATRIBUTES_FOR_LABEL = "CUSTOM_ATRIBUTES_FOR_LABEL";
  /**
   * Builds a new message on each call, with the caption as its single argument.
   */
  public static final BabelMessage CUSTOM_ATRIBUTES_FOR_LABEL(Object caption)
  {
    return new BabelMessage(RB + KEY_CUSTOM_ATRIBUTES_FOR_LABEL, new Object[] { caption });
  }

}
