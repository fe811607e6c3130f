/*
 * Holds the resource keys for the classification type and its fields, each paired with a
 * ready-made label message. Every message is built from RB plus its key, with an empty argument
 * array.
 */
package com.sap.aii.ib.bom.classification;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Labels for 'Classification' object.
 */
public class RB_labels
{
  /**
   * The trailing dot in the prefix separates it from the key. For example, RB + KEY_CLASSIFICATION
   * gives the prefix followed by ".CLASSIFICATION".
   */
  public static final String RB = "com.sap.aii.ib.bom.classification.rb_labels.";
  /**
   * Label for type classification
   */
  public static final String KEY_CLASSIFICATION = "CLASSIFICATION";
  /**
   * An empty argument array means the resolved text has no values filled in.
   */
  public static final BabelMessage CLASSIFICATION = new BabelMessage(RB + KEY_CLASSIFICATION, new Object[0]);

  /**
   * Label for field CSNAME
   */
  public static final String KEY_CLASSIFICATIONSYSTEMNAME = "CLASSIFICATIONSYSTEMNAME";
  public static final BabelMessage CLASSIFICATIONSYSTEMNAME = new BabelMessage(RB + KEY_CLASSIFICATIONSYSTEMNAME, new Object[0]);

  /**
   * Label for field CSNAMESPACE
   */
  public static final String KEY_CLASSIFICATIONSYSTEMNAMESP = "CLASSIFICATIONSYSTEMNAMESP";
  public static final BabelMessage CLASSIFICATIONSYSTEMNAMESP = new BabelMessage(RB + KEY_CLASSIFICATIONSYSTEMNAMESP, new Object[0]);

  /**
   * Label for field UDDIKEY
   */
  public static final String KEY_CLASSIFICATIONUDDIKEY = "CLASSIFICATIONUDDIKEY";
  public static final BabelMessage CLASSIFICATIONUDDIKEY = new BabelMessage(RB + KEY_CLASSIFICATIONUDDIKEY, new Object[0]);

  /**
   * Label for field CSVALUE
   */
  public static final String KEY_CLASSIFICATIONVALUE = "CLASSIFICATIONVALUE";
  public static final BabelMessage CLASSIFICATIONVALUE = new BabelMessage(RB + KEY_CLASSIFICATIONVALUE, new Object[0]);

  /**
   * Label for the classification version
   */
  public static final String KEY_CLASSIFICATIONVERSION = "CLASSIFICATIONVERSION";
  public static final BabelMessage CLASSIFICATIONVERSION = new BabelMessage(RB + KEY_CLASSIFICATIONVERSION, new Object[0]);
}
