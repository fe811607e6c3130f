/*
 * Wraps one String, possibly null, as a NavigationTarget; it is set in the constructor and only
 * read back.
 */
package com.sap.aii.utilxi.core.strings;

import com.sap.aii.utilxi.misc.api.NavigationTarget;

/**
 * NavigationTarget-implementation that contains a String. 
 */
public class StringNavigationTarget implements NavigationTarget
{
   private static final long serialVersionUID = 42L;
   private String s;


   public StringNavigationTarget( String s)
   {
      this.s = s;
   }


   public String getString()
   {
      return s;
   }
}
