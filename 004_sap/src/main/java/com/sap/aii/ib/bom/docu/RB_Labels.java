/*
 * Provides the resource bundle message that TextInfoDefault.getDisplayName returns for the empty
 * label.
 */
package com.sap.aii.ib.bom.docu;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle keys and messages for labels.
 */
final class RB_Labels {

  static final String RB = "com.sap.aii.ib.bom.docu.rb_labels.";

  static final String KEY_LABEL_DESCRIPTION = "LABEL_DESCRIPTION";
  
  /**
   * Key is RB followed by KEY_LABEL_DESCRIPTION, with no message arguments.
   */
  static final BabelMessage LABEL_DESCRIPTION =    new BabelMessage(RB + KEY_LABEL_DESCRIPTION, new Object[0]);

}
