/*
 * Builds a BabelMessage keyed by the bundle prefix plus ITEM_ORIGINAL_LANGUAGE with one argument;
 * LanguageTransformerFactory fills it with a language's display text.
 */
package com.sap.aii.ib.gui.transformer;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource Bundle for the transformer package.
 */
public class RB_transformer
{
  public static final String RB = "com.sap.aii.ib.gui.transformer.rb_transformer.";

  public static final String KEY_ITEM_ORIGINAL_LANGUAGE = "ITEM_ORIGINAL_LANGUAGE";


  public static final BabelMessage ITEM_ORIGINAL_LANGUAGE(Object par)
  {
    return new BabelMessage(RB + KEY_ITEM_ORIGINAL_LANGUAGE, new Object[] { par });
  }
}
