/*
 * RB holds a dotted prefix ending in a period; L_TRUE and L_FALSE hold the literals true and
 * false.
 */
package com.sap.aii.utilxi.xsd.api;

public class XsdPackageConstants
{

  protected static String RB = "com.sap.aii.utilxi.xsd.api.rb_XsdParsing.";
  public static String L_TRUE = "true";
  public static String L_FALSE = "false";

  public XsdPackageConstants()
  {
  }

}
