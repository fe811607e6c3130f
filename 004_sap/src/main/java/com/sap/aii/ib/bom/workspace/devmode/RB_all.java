/*
 * Holds the resource bundle keys for the development mode labels. Each key is paired with a
 * BabelMessage that takes no arguments and whose id is the shared prefix plus that key.
 */
package com.sap.aii.ib.bom.workspace.devmode;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_all {

   //Resource bundle id
   public static final String RB = "com.sap.aii.ib.bom.workspace.devmode.rb_all.";
   
   /**
    * This id matches the resource id that BackendCompatibilityMode gives NW731_ABAP, whose code is
    * also ABAP.
    */
   public static final String KEY_ABAP = "ABAP";
   public static final BabelMessage ABAP = new BabelMessage(RB + KEY_ABAP, new Object[0]);
   /**
    * Unlike the other keys here, BACKEND_MODE matches no BackendCompatibilityMode constant.
    */
   public static final String KEY_BACKEND_MODE = "BACKEND_MODE";
   public static final BabelMessage BACKEND_MODE = new BabelMessage(RB + KEY_BACKEND_MODE, new Object[0]);
   /**
    * The key keeps the lowercase s, as does the NW04S mode's resource id, while that mode's code
    * is NW04S.
    */
   public static final String KEY_NW04s = "NW04s";
   public static final BabelMessage NW04s = new BabelMessage(RB + KEY_NW04s, new Object[0]);
   public static final String KEY_NW07 = "NW07";
   public static final BabelMessage NW07 = new BabelMessage(RB + KEY_NW07, new Object[0]);
   public static final String KEY_NW07_MYSAP = "NW07_MYSAP";
   public static final BabelMessage NW07_MYSAP = new BabelMessage(RB + KEY_NW07_MYSAP, new Object[0]);
   public static final String KEY_UNDEFINED = "UNDEFINED";
   public static final BabelMessage UNDEFINED = new BabelMessage(RB + KEY_UNDEFINED, new Object[0]);
}
