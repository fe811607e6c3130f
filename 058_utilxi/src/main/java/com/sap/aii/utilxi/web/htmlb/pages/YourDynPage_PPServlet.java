/*
 * Servlet entry point that returns a new YourDynPage for each request.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.page.PageProcessorServlet;

public class
YourDynPage_PPServlet
 extends PageProcessorServlet
{
	public
	DynPage getPage()
	{
		return new YourDynPage();
	}
}
