package com.sap.aii.adapter.rest.ejb.util;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * convenience class for configuration parameters
 * 
 */
public class ConfigParameter
{
  
  //most common values for rules or parameters that deal with boolean values
  static final ArrayList<String> trueValues = new ArrayList<String>(Arrays.asList("1", "true", "yes"));
  /**
   * Matching is exact and case-sensitive, so "True" or " yes" is rejected.
   */
  static final ArrayList<String> falseValues = new ArrayList<String>(Arrays.asList("0", "false", "no"));

  //converts the common 1/true/yes and 0/false/no strings to boolean, throws if the value is missing or not valid
  public static boolean convertToBoolean(String parameterName, String value) throws ParameterValueException
  {
    // null and empty both come back as null here and are reported as invalid.
    Boolean bool = convertToBooleanOrNull(parameterName, value);
    if (bool == null)
    {
      throw new ParameterValueException(parameterName, "Not a valid boolean value.");
    }
    return bool;
  }
  
  public static Boolean convertToBooleanOrNull(String parameterName, String value) throws ParameterValueException
  {
    // A missing value is allowed here so the caller can fall back to a default; any other unknown
    // text still throws.
    if (value == null) { return null; }
    if (value.isEmpty()) { return null; }
    
    if (trueValues.contains(value))
      return true;
    else if (falseValues.contains(value))
      return false;
    else
      throw new ParameterValueException(parameterName, "Not a valid boolean value.");
  }
  
  public static boolean isNullOrEmpty(String value)
  {
    if (value == null) { return true; }
    // Whitespace-only counts as empty, unlike convertToBooleanOrNull which only checks isEmpty.
    if (value.trim().isEmpty()) { return true; }
    
    return false;
  }
  
  public static boolean isBoolean(String testValue)
  {
      //check if the value is equal to one of the basic boolean values and return true if it is
      if (trueValues.contains(testValue))
      {
        return true;
      }
      else if (falseValues.contains(testValue))
      {
        return true;
      }
      //return false, if it does not match any known boolean value
      return false;
  }
}
