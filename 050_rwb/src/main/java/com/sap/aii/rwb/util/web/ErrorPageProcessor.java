/*
 * A page-processor servlet whose getPage gives the HTMLB framework a new ErrorDynPage on each
 * call.
 */
package com.sap.aii.rwb.util.web;

import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.page.PageProcessorServlet;

public class ErrorPageProcessor extends PageProcessorServlet
{
    public DynPage getPage() 
    {
        return new ErrorDynPage();
    }   
}
