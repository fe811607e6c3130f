package com.sap.aii.ib.core.check;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle keys for <code>ComponentCheckSelectionEnum</code>.
 */
final class RB_ComponentCheckSelectionEnum
{
  /**
   * Prefix for every key below; the trailing dot separates the bundle name from the key name.
   */
  static final String RB =
    "com.sap.aii.ib.core.check.rb_ComponentCheckSelectionEnum.";

  /** RB_KEY for BabelMessage object. */
  static final String KEY_NAMESPACES = "NAMESPACES";
  /**
   * Each message has an empty argument array, so its bundle text must not expect parameters.
   */
  static final BabelMessage NAMESPACES =
    new BabelMessage(RB + KEY_NAMESPACES, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  static final String KEY_OBJECTS = "OBJECTS";
  static final BabelMessage OBJECTS = new BabelMessage(RB + KEY_OBJECTS, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  static final String KEY_SWCV = "SWCV";
  static final BabelMessage SWCV = new BabelMessage(RB + KEY_SWCV, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  static final String KEY_DIR_SEL_PARTNER = "DIR_SEL_PARTNER";
  /**
   * The DIR_SEL keys follow the same prefix plus key pattern; a new selection needs both a key
   * constant and a matching bundle entry.
   */
  static final BabelMessage DIR_SEL_PARTNER =
    new BabelMessage(RB + KEY_DIR_SEL_PARTNER, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  static final String KEY_DIR_SEL_SERVICE = "DIR_SEL_SERVICE";
  static final BabelMessage DIR_SEL_SERVICE =
    new BabelMessage(RB + KEY_DIR_SEL_SERVICE, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  static final String KEY_DIR_SEL_SCENARIO = "DIR_SEL_SCENARIO";
  static final BabelMessage DIR_SEL_SCENARIO =
    new BabelMessage(RB + KEY_DIR_SEL_SCENARIO, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  static final String KEY_DIR_SEL_FOLDER = "DIR_SEL_FOLDER";
  static final BabelMessage DIR_SEL_FOLDER =
    new BabelMessage(RB + KEY_DIR_SEL_FOLDER, new Object[0]);

}
