package com.sap.aii.ib.core.check;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle keys for <code>ComponentCheckCategoryEnum</code>.
 */
final class RB_ComponentCheckCategoryEnum
{
  /**
   * Prefix ends with a dot so that prefix plus key gives the full bundle key, e.g. the prefix
   * followed by DEFAULT.
   */
  static final String RB =
      "com.sap.aii.ib.core.check.rb_ComponentCheckCategoryEnum.";

  /** RB_KEY for BabelMessage object. */
  static final String KEY_DEFAULT = "DEFAULT";
  /**
   * Built once at class load with no arguments and shared by all callers.
   */
  static final BabelMessage DEFAULT =
      new BabelMessage(RB + KEY_DEFAULT, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  static final String KEY_LANGUAGE_CHECK = "LANGUAGE_CHECK";
  static final BabelMessage LANGUAGE_CHECK =
      new BabelMessage(RB + KEY_LANGUAGE_CHECK, new Object[0]);
      
  /** RB_KEY for BabelMessage object. */
  public final static String KEY_GOVERNANCE = "GOVERNANCE";

  /**
   * Its key constant is public while the class is package-private, so it is only reachable within
   * this package.
   */
  static final BabelMessage GOVERNANCE =
      new BabelMessage(RB + KEY_GOVERNANCE, new Object[0]);

}
