/*
 * Holds the bundle prefix and key whose concatenation names the main title message for the UDDI
 * view.
 */
package com.sap.aii.ib.gui.uddi;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_uddi_ib {
   public static final String RB = 
      "com.sap.aii.ib.gui.uddi.rb_uddi_ib.";
   public static final String KEY_TITLE_MAIN = "TITLE_MAIN";
   public static final BabelMessage TITLE_MAIN = 
      new BabelMessage(RB + KEY_TITLE_MAIN);  
}
