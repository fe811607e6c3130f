/*
 * Forwards a DynPage to the relaunch JSP, passing a context-relative target URL in a request
 * attribute. The instance methods then serve that JSP: one reads the URL back and one reads the
 * localized relaunch text.
 */
package com.sap.aii.utilxi.web.htmlb.jsp;

import com.sap.aii.utilxi.web.htmlb.AbstractXiDynPage;
import com.sap.aii.utilxi.web.htmlb.rb.rb_HTMLB;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;
import com.sap.aii.utilxi.web.util.MethodStore;

import javax.servlet.http.HttpServletRequest;

public class
Relauncher
{
  private TextAccessor textor;

  public static final String ServletPath = "/htmlb/Relauncher.jsp";

  public static final String URL_ATTRIBUTE  = "URL_ATTRIBUTE";
  public static final String URL_PARAMETER  = "url";

  public String
  getHREF(
    HttpServletRequest p_currentRequest)
  {
    // Reads the URL under the same attribute name that relaunchXiDynPage sets, with the url
    // parameter name also passed.
    return MethodStore.getValueOf(p_currentRequest, URL_ATTRIBUTE, URL_PARAMETER);
  }

  public String
  getText(
    HttpServletRequest p_currentRequest)
  {
    return this.getTextor(p_currentRequest).getText(rb_HTMLB.RELAUNCH);
  }

  private TextAccessor
  getTextor(
    HttpServletRequest p_currentRequest)
  {
    // The accessor is created once per Relauncher instance from the first request seen and reused
    // for later calls.
    if (this.textor == null)
      this.textor = TextAccessor.getInstance(p_currentRequest);
    return this.textor;
  }

  public static void
  relaunchXiDynPage(
    AbstractXiDynPage p_XiDynPage,
    String p_servletPath)
  {
    // Prefixes the context path, so context "/app" and path "/htmlb/X" give "/app/htmlb/X".
    p_XiDynPage.currentRequest.setAttribute(
      Relauncher.URL_ATTRIBUTE,
      new StringBuffer().append(p_XiDynPage.currentRequest.getContextPath()).append(p_servletPath).toString());
    p_XiDynPage.forwardWithinContext(Relauncher.ServletPath);
  }
}
