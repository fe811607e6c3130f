/*
 * Boolean functions over strings. toBoolean accepts "true" or "false" in any letter case, or "1"
 * and "0", and throws FunctionException for any other input; every result is the text "true" or
 * "false".
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.FunctionException;
import com.sap.aii.mappingtool.tf7.rt.Container;

public final class Bool
        {
  public static final String TRUE = "true";
  public static final String FALSE = "false";

  public static boolean toBoolean(String s)
  {
    if (!(TRUE.equalsIgnoreCase(s) || "1".equals(s)))
    {
      if (FALSE.equalsIgnoreCase(s) || "0".equals(s)) 
        return false; 
      throw new FunctionException(RB_Functions.BOOL_CANNOT_CAST(s)); 
    } 
    return true;
  }

  public static String toString(boolean b)
  {
    return b ? TRUE : FALSE;
  }

  public String and(String a, String b, Container container)
  {
    // && stops early, so when a is false, b is never parsed and an invalid b raises no exception.
    return toString(toBoolean(a) && toBoolean(b));
  }

  public String or(String a, String b, Container container)
  {
    return toString(toBoolean(a) || toBoolean(b));
  }

  public String not(String a, Container container)
  {
    return toString(!toBoolean(a));
  }
  
  public String equalsBoolean(String a, String b, Container container)
  {
    return toString(toBoolean(a) == toBoolean(b));
  }
  
  public String notEquals(String a, String b, Container container)
  {
    return toString(toBoolean(a) != toBoolean(b));
  }
}
