/*
 * Builds localized message objects whose keys join the bundle prefix in RB with a message name.
 * The duplicate-entry message is created anew on each call and carries one parameter. The two
 * empty-value messages are shared constants with no parameters.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource Bundle.
 *
 */

public class RB_exception
{
   public static final String RB =
      "com.sap.aii.ib.gui.editor.mme.ca.rb_exception.";
   public static final String KEY_M_DUPLICATE_ENTRY = "M_DUPLICATE_ENTRY";

   public static final BabelMessage M_DUPLICATE_ENTRY(Object par)
   {
      return new BabelMessage (RB + "M_DUPLICATE_ENTRY", 
            new Object[] {par});
   }

   public static final String KEY_M_EMPTY_VALUE = "M_EMPTY_VALUE";
   public static final BabelMessage M_EMPTY_VALUE =   
         new BabelMessage(RB + "M_EMPTY_VALUE", new Object[] {}) ;
   public static final String KEY_T_EMPTY_VALUE = "T_EMPTY_VALUE";
   public static final BabelMessage T_EMPTY_VALUE = 
              new BabelMessage (RB + "T_EMPTY_VALUE", new Object[] {});

}
