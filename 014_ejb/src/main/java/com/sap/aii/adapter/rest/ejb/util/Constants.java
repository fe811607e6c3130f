/*
 * Name and value of the HTTP header that asks for a 100 Continue interim response.
 */
package com.sap.aii.adapter.rest.ejb.util;

/*
 * Common constants
 */
public class Constants
{
  static public final String EXPECT_CONTINUE_HEADER = "Expect";
  static public final String EXPECT_CONTINUE_HEADER_VALUE = "100-continue";
}
