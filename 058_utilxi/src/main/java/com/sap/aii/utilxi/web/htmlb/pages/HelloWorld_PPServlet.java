/*
 * Servlet entry point that logs its runtime class at finest level and returns a fresh
 * HelloWorld_DynPage each time.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sap.aii.utilxi.log.api.Logger;
import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.page.PageProcessorServlet;

public class
HelloWorld_PPServlet
 extends PageProcessorServlet
{

private static final Logger this_logger = Logger.getLogger(com.sap.aii.utilxi.web.htmlb.pages.HelloWorld_PPServlet.class.getName());

public

  DynPage
getPage()
{
  this_logger.finest(this.getClass().getName());

  return new HelloWorld_DynPage();
}

/**
 * Fixed serialization id for this servlet class.
 */
private static final long serialVersionUID = 42L;
}
