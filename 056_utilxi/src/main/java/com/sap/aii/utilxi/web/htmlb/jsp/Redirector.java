package com.sap.aii.utilxi.web.htmlb.jsp;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.htmlb.AbstractXiDynPage;
import com.sap.aii.utilxi.web.htmlb.rb.rb_HTMLB;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Utilities to redirect to a resource.<br>
 * The Redirector JSP will display an HTML doc which will
 * redirect to the given URL via an HTTP META tag.
 */
public class Redirector {
    private static final Logger this_logger =
        Logger.getLogger(Redirector.class.getName());

    // PUBLIC CONSTANTS
    // ****************

    /**
     * path (absolute of the Redirection jsp)
     */
    public static final String ServletPath = "/htmlb/Redirector.jsp";

    /**
     * to give the URL via a request attribute 
     *  (allows more lengthy URL)
     */
    public static final String URL_ATTRIBUTE = "URL_ATTRIBUTE";

    /**
     * to give the URL via a request parameter
     * (only used if no request attribute is present)
     */
    public static final String URL_PARAMETER = "url";

    //                            I. STATIC METHODS
    //                            _________________

    /**
     * returns the CONTENT attribute of the refresh META tag.
     * <p>
     * Related META tag:<br><code>
     * <META HTTP-EQUIV=Refresh CONTENT=&lt;delay&gt;;&lt;url&gt;>
     * </code><p>
     * 
     * @param req current request
     * @return a request attribute if present (1st priority), else
     *          a request parameter (2nd priority), else null
     */
    public static String getContent(HttpServletRequest req) {
        // The attribute takes priority over the parameter and is returned without the scheme
        // check, so only server code that sets it decides what it holds.
        Object urlAttribute = req.getAttribute(URL_ATTRIBUTE);

        // A non-String attribute is ignored and the lookup falls through to the request parameter.
        if ((urlAttribute != null) && (urlAttribute instanceof String))
            return (String) urlAttribute;

        // Only the text after the first '=' is checked, so a parameter like "0;url=/x" is judged
        // by "/x"; a value without '=' is checked whole.
        String urlParameter = req.getParameter(URL_PARAMETER);
        if (urlParameter != null
            && !isNavigableUrl(
                urlParameter.substring(urlParameter.indexOf('=') + 1)))
            return null;
        return urlParameter;
    }

    // true if the URL is relative or uses the http(s) scheme
    private static boolean isNavigableUrl(String url) {
        // Control characters and spaces are dropped first, so "java script:" or a scheme split by
        // a tab is still seen as one scheme name.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ')
                sb.append(c);
        }
        String s = sb.toString();
        int colon = s.indexOf(':');
        // No colon at all means a relative reference, e.g. "page.jsp" or "/a/b".
        if (colon < 0)
            return true;
        // A '/', '?' or '#' before the first colon means the colon is in the path, query or
        // fragment, e.g. "/a?x=1:2", so the URL is relative.
        for (int i = 0; i < colon; i++) {
            char c = s.charAt(i);
            if (c == '/' || c == '?' || c == '#')
                return true;
        }
        // Locale.ENGLISH keeps the lower-casing independent of the server locale, so "HTTP" always
        // matches "http".
        String scheme = s.substring(0, colon).toLowerCase(Locale.ENGLISH);
        return scheme.equals("http") || scheme.equals("https");
    }

    /**
     * computes the CONTENT attribute string of the refresh META tag.
     * <p>
     * Related META tag:<br><code>
     * <META HTTP-EQUIV=Refresh CONTENT=&lt;delay&gt;;&lt;url&gt;>
     * </code><p>
     * 
     * @param delay in seconds ; can be zero to force immediate redirect
     * @param url
     * @return "0;url=..." or something similar 
     */
    public static String getMetaTagRefreshContent(int delay, String url) {
        // A negative delay is clamped to 0, e.g. (-5, "/x") gives "0;url=/x".
        if (delay < 0)
            delay = 0;

        return (delay + ";" + "url=" + url);
    }

    /**
     * the literal URL to display to the user
     * 
     * @param req current HTTP request
     * @return the HREF i.e. URL
     */
    public static String getHREF(HttpServletRequest req) {
        String content = getContent(req);

        // Strips the "delay;url=" prefix, e.g. "0;url=/a" gives "/a"; content without '=' is
        // returned whole.
        if (null != content)
            return content.substring(content.indexOf('=') + 1);
        else
            return content;
    }

    /**
     *  text explaining what happens
     *
     * @param req current HTTP request
     * @return a translated String explaining what (automatic) redirection happens
     */
    public static String getText(HttpServletRequest req) {
        return TextAccessor.getInstance(req).getText(rb_HTMLB.REDIRECT);
    }

    //                         II. DYNAMIC METHODS
    //                         ___________________

    /**
     * Forwards to the Redirector JSP, passing the immediate-refresh content
     * via the request attribute URL_ATTRIBUTE.
     * 
     * @param dynPage current page
     * @param url target URL
     */
    public static void redirectXiDynPage(
        AbstractXiDynPage dynPage,
        String url) {
        this_logger.finest("Redirection = " + url, new Object[] {
        });

        // The URL goes in as an attribute so a long URL need not fit in a request parameter, and
        // it takes priority over any "url" parameter.
        dynPage.currentRequest.setAttribute(
            URL_ATTRIBUTE,
            getMetaTagRefreshContent(0, url));
        dynPage.forwardWithinContext(ServletPath);
    }

}
