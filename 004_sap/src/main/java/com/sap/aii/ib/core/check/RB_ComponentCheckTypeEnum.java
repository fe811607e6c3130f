/*
 * Holds the resource bundle keys and prebuilt BabelMessage objects that name the component check
 * types. Every message pairs a public KEY_ string with the shared RB prefix, so callers can use
 * either the short key or the ready message. Every message is built once when the class loads,
 * with an empty argument array, so its bundle text is used without placeholder values.
 */
package com.sap.aii.ib.core.check;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle keys for <code>ComponentCheckTypeEnum</code>.
 */
public class RB_ComponentCheckTypeEnum
{
  /**
   * The trailing dot separates bundle name from key, so RB + "CODEPAGE_CHECK" yields
   * "com.sap.aii.ib.core.check.rb_ComponentCheckTypeEnum.CODEPAGE_CHECK"; dropping it would run
   * the two together.
   */
  public static final String RB =
      "com.sap.aii.ib.core.check.rb_ComponentCheckTypeEnum.";

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_CODEPAGE_CHECK = "CODEPAGE_CHECK";

  /**
   * RB and the key are compile-time constant strings, so the concatenation is folded by the
   * compiler and does not depend on the order in which the static fields are declared.
   */
  public static final BabelMessage CODEPAGE_CHECK =
      new BabelMessage(RB + KEY_CODEPAGE_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_DATATYPE_REF_CHECK = "DATATYPE_REF_CHECK";

  public static final BabelMessage DATATYPE_REF_CHECK =
      new BabelMessage(RB + KEY_DATATYPE_REF_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_DELETED_OBJECTS_CHECK =
      "DELETED_OBJECTS_CHECK";

  /**
   * The key string is wrapped onto a second line only for width; the full key is still RB followed
   * by "DELETED_OBJECTS_CHECK".
   */
  public static final BabelMessage DELETED_OBJECTS_CHECK =
      new BabelMessage(RB + KEY_DELETED_OBJECTS_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_EMPTY_NSP_CHECK = "EMPTY_NSP_CHECK";

  public static final BabelMessage EMPTY_NSP_CHECK =
      new BabelMessage(RB + KEY_EMPTY_NSP_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_F7_CHECK = "F7_CHECK";

  /**
   * Like every message here, this one carries new Object[0] rather than null, so it always has an
   * argument array even though there is nothing to fill in.
   */
  public static final BabelMessage F7_CHECK =
      new BabelMessage(RB + KEY_F7_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_INTERFACE_NAME_CHECK =
      "INTERFACE_NAME_CHECK";

  public static final BabelMessage INTERFACE_NAME_CHECK =
      new BabelMessage(RB + KEY_INTERFACE_NAME_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_MME_COMPONENT_CHECK =
      "MME_COMPONENT_CHECK";

  public static final BabelMessage MME_COMPONENT_CHECK =
      new BabelMessage(RB + KEY_MME_COMPONENT_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_MODIFIED_OBJECTS_CHECK =
      "MODIFIED_OBJECTS_CHECK";

  public static final BabelMessage MODIFIED_OBJECTS_CHECK =
      new BabelMessage(RB + KEY_MODIFIED_OBJECTS_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_NOT_TRANSPORTED_CHECK =
      "NOT_TRANSPORTED_CHECK";

  public static final BabelMessage NOT_TRANSPORTED_CHECK =
      new BabelMessage(RB + KEY_NOT_TRANSPORTED_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_OBJECT_PROFILE_CHECK = "OBJECT_PROFILE_CHECK";

  public static final BabelMessage OBJECT_PROFILE_CHECK =
      new BabelMessage(RB + KEY_OBJECT_PROFILE_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_OBJ_TRANSLATION_COMPLETE_CHECK =
      "OBJ_TRANSLATION_COMPLETE_CHECK";

  /**
   * The message key must match an entry in the rb_ComponentCheckTypeEnum bundle exactly; renaming
   * the KEY_ value without the bundle entry changes which text is found.
   */
  public static final BabelMessage OBJ_TRANSLATION_COMPLETE_CHECK =
      new BabelMessage(RB + KEY_OBJ_TRANSLATION_COMPLETE_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_OPEN_CL_CHECK = "OPEN_CL_CHECK";

  public static final BabelMessage OPEN_CL_CHECK =
      new BabelMessage(RB + KEY_OPEN_CL_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_OUTSIDE_NSP_CHECK = "OUTSIDE_NSP_CHECK";

  public static final BabelMessage OUTSIDE_NSP_CHECK =
      new BabelMessage(RB + KEY_OUTSIDE_NSP_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_SAMPLE_CHECK = "SAMPLE_CHECK";

  public static final BabelMessage SAMPLE_CHECK =
      new BabelMessage(RB + KEY_SAMPLE_CHECK, new Object[0]);

  /** RB_KEY for BabelMessage object. */
  public final static String KEY_UNSATISFIED_FOLDER_CHECK = "UNSATISFIED_FOLDER_CHECK";

  /**
   * Laid out differently from the others but built the same way, from RB plus its KEY_ constant
   * and an empty argument array.
   */
  public static final BabelMessage UNSATISFIED_FOLDER_CHECK = new BabelMessage(
      RB + KEY_UNSATISFIED_FOLDER_CHECK, new Object[0]);

  /**
   * Check resource bundle key workspace original language.
   */
  public final static String KEY_WRKSP_ORIGINAL_LANGUAGE_CHECK =
      "WRKSP_ORIGINAL_LANGUAGE_CHECK";

  /**
   * The last constant follows the same pattern, so adding a new check type means adding both a
   * KEY_ string and its matching BabelMessage.
   */
  public static final BabelMessage WRKSP_ORIGINAL_LANGUAGE_CHECK =
      new BabelMessage(RB + KEY_WRKSP_ORIGINAL_LANGUAGE_CHECK, new Object[0]);
}
