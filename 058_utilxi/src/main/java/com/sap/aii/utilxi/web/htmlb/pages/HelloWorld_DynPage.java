/*
 * Minimal output-only page that writes the fixed text Hello World into its form.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sapportals.htmlb.Container;

public class
HelloWorld_DynPage
 extends OutputOnly_DynPage
{
  public void
  doPBO(
    Container p_rootCont)
  {
    p_rootCont.addText("Hello World");
  }
}
//public class HelloWorld_DynPage
