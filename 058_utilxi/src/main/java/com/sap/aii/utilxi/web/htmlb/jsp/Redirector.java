/*
 * Builds and reads the target of a redirect page that refreshes via a meta tag. redirectXiDynPage
 * stores a "seconds;url=href" string as a request attribute and forwards to the redirect JSP. The
 * JSP side reads it back through getContent and getHREF. getMetaTagRefreshContent produces the
 * string that getHREF later strips down to the bare URL.
 */
package com.sap.aii.utilxi.web.htmlb.jsp;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.htmlb.AbstractXiDynPage;
import com.sap.aii.utilxi.web.htmlb.rb.rb_HTMLB;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import javax.servlet.http.HttpServletRequest;

public class
Redirector
{
  private static final Logger this_logger = Logger.getLogger(Redirector.class.getName());

  public static final String ServletPath = "/htmlb/Redirector.jsp";

  public static final String URL_ATTRIBUTE  = "URL_ATTRIBUTE";
  public static final String URL_PARAMETER  = "url";

  public static String
  getContent(
    HttpServletRequest p_currentRequest)
  {
    // A String attribute, as set by redirectXiDynPage, wins over the url request parameter; any
    // other attribute type is ignored.
    Object value = p_currentRequest.getAttribute(URL_ATTRIBUTE);
    if (value != null && value instanceof String)
      return (String)value;
    // else
    return p_currentRequest.getParameter(URL_PARAMETER);
  }

  public static String
  getMetaTagRefreshContent(
    int p_countdown,
    String p_url)
  {
    // <META HTTP-EQUIV="REFRESH" CONTENT="5;URL=http://www.host.example/..."
    if (p_countdown < 0)
      p_countdown = 0;

    StringBuffer result = new StringBuffer();
    result.append(p_countdown).append(";url=").append(p_url);
    return result.toString();
  }

  public static String
  getHREF(
    HttpServletRequest p_currentRequest)
  {
    String content = getContent(p_currentRequest);
    if (content != null)
      // get rid of countdown information (aka (int) seconds;)
      return content.substring(content.indexOf('=') + 1);
    // else
    return content;
  }

  public static String
  getText(
    HttpServletRequest p_currentRequest)
  {
    return TextAccessor.getInstance(p_currentRequest).getText(rb_HTMLB.REDIRECT);
  }

  public static void
  redirectXiDynPage(
    AbstractXiDynPage p_XiDynPage,
    String p_href)
  {
    this_logger.finest("Redirection = " + p_href);

    // A countdown of 0 makes the refresh immediate, and the attribute must be set before the
    // forward so the JSP finds it.
    p_XiDynPage.currentRequest.setAttribute(
      Redirector.URL_ATTRIBUTE, Redirector.getMetaTagRefreshContent(0, p_href));
    p_XiDynPage.forwardWithinContext(Redirector.ServletPath);
  }
}
