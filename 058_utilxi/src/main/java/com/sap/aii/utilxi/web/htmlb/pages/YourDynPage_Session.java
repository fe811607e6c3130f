/*
 * Per-session object for YourDynPage with one public data field.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

public class
YourDynPage_Session
{
  public
  String data;
}
