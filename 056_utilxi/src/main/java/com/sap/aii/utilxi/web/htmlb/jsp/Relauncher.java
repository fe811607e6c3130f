package com.sap.aii.utilxi.web.htmlb.jsp;

import com.sap.aii.utilxi.web.htmlb.AbstractXiDynPage;
import com.sap.aii.utilxi.web.htmlb.rb.rb_HTMLB;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;
import com.sap.aii.utilxi.web.util.MethodStore;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Utilities to relaunch a servlet via the Relauncher JSP.
 */
public class Relauncher {

    // PUBLIC CONSTANTS

    /**
     * path (absolute of the Relauncher jsp)
     */
    public static final String ServletPath = "/htmlb/Relauncher.jsp";

    /**
     * to give an URL via a request attribute 
     *  (allows more lengthy URL)
     */
    public static final String URL_ATTRIBUTE = "URL_ATTRIBUTE";

    /**
     * to give an URL via a request parameter
     */
    public static final String URL_PARAMETER = "url";

    private TextAccessor textor;

    /**
     * the literal URL to display to the user
     * 
     * @param currentRequest current HTTP request
     * @return the HREF i.e. URL
     */
    public String getHREF(HttpServletRequest currentRequest) {
        // The value is checked after lookup whatever its source, attribute or parameter.
        String href = MethodStore.getValueOf(
            currentRequest,
            URL_ATTRIBUTE,
            URL_PARAMETER);
        // Anything other than a relative or http(s) URL yields null instead of the URL.
        if (href != null && !isNavigableUrl(href))
            return null;
        return href;
    }

    // true if the URL is relative or uses the http(s) scheme
    private static boolean isNavigableUrl(String url) {
        // Control characters and spaces are removed before the scheme is read, so split scheme
        // names are still recognised.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ')
                sb.append(c);
        }
        String s = sb.toString();
        int colon = s.indexOf(':');
        if (colon < 0)
            return true;
        // A '/', '?' or '#' before the colon means the colon is not a scheme separator.
        for (int i = 0; i < colon; i++) {
            char c = s.charAt(i);
            if (c == '/' || c == '?' || c == '#')
                return true;
        }
        String scheme = s.substring(0, colon).toLowerCase(Locale.ENGLISH);
        return scheme.equals("http") || scheme.equals("https");
    }

    /**
     * @param currentRequest current HTTP request
     * @return a translated String explaining the relaunch
     */
    public String getText(HttpServletRequest currentRequest) {
        return getTextor(currentRequest).getText(rb_HTMLB.RELAUNCH);
    }

    /**
     * The accessor is created on first use and then reused, so the locale of the first request is
     * kept for later calls on this instance.
     */
    private TextAccessor getTextor(HttpServletRequest currentRequest) {
        if (textor == null) {
            textor = TextAccessor.getInstance(currentRequest);
        }
        return textor;
    }

    /**
     * Relaunch a servlet which is supposed to be in the same application as this JSP file.
     */
    public static void relaunchXiDynPage(
        AbstractXiDynPage dynPage,
        String servletPath) {

        //servletPath must start with '/'

        dynPage.currentRequest.setAttribute(
            URL_ATTRIBUTE,
            dynPage.currentRequest.getContextPath() + servletPath);
        dynPage.forwardWithinContext(ServletPath);
    }
}
