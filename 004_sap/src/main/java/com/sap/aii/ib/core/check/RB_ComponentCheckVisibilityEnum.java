package com.sap.aii.ib.core.check;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle keys for <code>ComponentCheckVisibilityEnum</code>.
 */
final class RB_ComponentCheckVisibilityEnum
{
  /**
   * Trailing dot joins the bundle name to keys EXTERNAL and INTERNAL.
   */
  static final String RB =
    "com.sap.aii.ib.core.check.rb_ComponentCheckVisibilityEnum.";

  /** RB_KEY for BabelMessage object. */
  static final String KEY_EXTERNAL = "EXTERNAL";
  /**
   * Shared message with no arguments, built once at class load.
   */
  static final BabelMessage EXTERNAL = 
    new BabelMessage(RB + KEY_EXTERNAL, new Object[0]);
  
  /** RB_KEY for BabelMessage object. */
  static final String KEY_INTERNAL = "INTERNAL";
  static final BabelMessage INTERNAL = 
    new BabelMessage(RB + KEY_INTERNAL, new Object[0]);
  
}
