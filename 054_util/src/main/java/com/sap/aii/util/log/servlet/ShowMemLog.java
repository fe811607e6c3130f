/*
 * Serves an HTML page that lists messages kept by the MemLogHandler registered as "RootMemLog",
 * with controls to clear it, resize it and filter what is shown. Per-user filter state lives in
 * the HTTP session. Each synchronized request method copies that state into instance fields with
 * loadAttributes and works on those fields; doPost then writes them back with storeAttributes
 * after rendering. A POST updates the fields from the form, applies one action and passes a filter
 * to writeHTML, which prints the matching messages. A GET passes no filter, so it renders the
 * controls only.
 */
package com.sap.aii.util.log.servlet;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.impl.AIILogFactoryImpl;
import com.sap.aii.util.log.impl.Filter;
import com.sap.aii.util.log.impl.Handler;
import com.sap.aii.util.log.impl.InvertFilter;
import com.sap.aii.util.log.impl.MemLogHandler;
import com.sap.aii.util.log.impl.MultiFilter;
import com.sap.aii.util.log.impl.SimpleFilter;
import com.sap.aii.util.misc.api.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/***********************************************************************************
 Title:                ShowMemLog
 Description:            a HttpServlet to display the messages of the MemLogHandler
                       named "RootMemLog"
 ***********************************************************************************/
public class ShowMemLog extends HttpServlet {
    /**
     * Printed at the bottom of every page rendered by writeHTML.
     */
    private static final String version = "v3.4";
    private static final String CONTENT_TYPE = "text/html";

    // values for Buttons:
    private static final String CLEAR = "Clear LOG";
    private static final String SET_SIZE = "Set Size";
    private static final String DISPLAY = "Show this Filter";
    /**
     * doPost compares the action parameter against these button values, so they must match the
     * value text written in writeHTML.
     */
    private static final String DISPLAY_MULTI = "Show multiple Filters";
    private static final String ADD = "Add Filter >";
    private static final String REMOVE = "< Remove Filter";
    // values for CheckBox:
    private static final String INVERT = "invert";

    /**
     * Working copies of one session's state. They are valid only between loadAttributes and the
     * end of the synchronized request method that called it, since the next request overwrites
     * them.
     */
    private String logThread;
    private String logClass;
    private String logLevel;
    /**
     * multiFilter holds the saved filters, which the page labels as combined by OR. invFilter is
     * created once around it in setInitialValues and is used instead when invert is set.
     */
    private MultiFilter multiFilter;
    private Filter invFilter;
    /**
     * Maps the string key used as option value in the filter list to its saved filter, so Remove
     * can find that filter again and take it out of multiFilter.
     */
    private Map filterMap;
    /**
     * Next key number. It only grows, so a removed key is not reused; for example, after adding
     * keys 0 and 1 and removing 0, the next filter gets key 2.
     */
    private int filterCount;
    private boolean invert;

    private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();


    /**
     * Defaults for a new session: the root logger, level ALL, no thread name, no saved filters and
     * no inversion.
     */
    private void setInitialValues() {
        logThread = "";
        logClass = logFactory.getRootLogger().getName();
        logLevel = "ALL";
        multiFilter = new MultiFilter();
        invFilter = new InvertFilter(multiFilter);
        filterMap = new HashMap();
        filterCount = 0;
        invert = false;
    }


    /**
     * Keys must match those read in loadAttributes. isInitialized tells loadAttributes that the
     * other keys are present.
     */
    private void storeAttributes(HttpSession ses) {
        ses.setAttribute("logTread", logThread);
        ses.setAttribute("logClass", logClass);
        ses.setAttribute("logLevel", logLevel);
        ses.setAttribute("multiFilter", multiFilter);
        ses.setAttribute("invFilter", invFilter);
        ses.setAttribute("filterMap", filterMap);
        ses.setAttribute("filterCount", new Integer(filterCount));
        ses.setAttribute("invert", new Boolean(invert));
        ses.setAttribute("isInitialized", Boolean.TRUE);
    }


    private void loadAttributes(HttpSession ses) {
        // Without the marker, as in a new session, the fields are reset to defaults. A GET never
        // stores them, so they are rebuilt on each request until the first POST.
        if (ses.getAttribute("isInitialized") != null) {
            logThread = (String) ses.getAttribute("logTread");
            logClass = (String) ses.getAttribute("logClass");
            logLevel = (String) ses.getAttribute("logLevel");
            multiFilter = (MultiFilter) ses.getAttribute("multiFilter");
            invFilter = (Filter) ses.getAttribute("invFilter");
            filterMap = (Map) ses.getAttribute("filterMap");
            // These casts rely on storeAttributes having saved an Integer and a Boolean under
            // these keys.
            filterCount = ((Integer) ses.getAttribute("filterCount")).intValue();
            invert = ((Boolean) ses.getAttribute("invert")).booleanValue();
        }
        else {
            setInitialValues();
        }
    }


    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }


    /**
     * When mh is null only a not-found notice is rendered. Otherwise a single form holds all
     * controls, so every button posts the size, thread, level, class, invert and selected filter
     * fields together.
     */
    private void writeHTML(PrintWriter out, MemLogHandler mh, Filter filter) {
        Tool.writeHTMLHeader(out, "Show MemLog");
        Tool.checkLoggingImpl(out);

        // Html links:
        out.println("Links: <a href=\"./ControlLog\">Logging Control</a>");
        out.println("<hr>");

        if (mh != null) {

            out.println("<form action=\"./ShowMemLog\" method=post>");
            out.println("<input type=submit name=action value=\"Clear LOG\" />");
            out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            out.println(new StringBuffer("<input name=\"size\" align=right maxlength=4 value=\"").append(mh.getSize()).append("\"/>").toString());
            out.println("<input type=submit name=action value=\"Set Size\" />");
            out.println("<hr>");

            out.println("<table cellpadding=6 >");
            out.println("<tr><td align=center>");
            out.println("<table>");
            // The thread name is user input shown again in the page, so it is escaped like the
            // filter keys and descriptions below.
            out.println(new StringBuffer("<tr><td align=right>Thread:</td><td><input name=\"thread\" value=\"").append(StringUtil.escapeXMLChars(logThread)).append("\"/></td></tr>").toString());
            out.println("<tr><td align=right>OutputLevel:</td> <td>");
            Tool.writeLevelSelect(out, "level", logLevel);
            out.println("</td></tr>");
            out.println("<tr><td align=right>Log Category:</td><td>");
            Tool.writeLoggerSelect(out, "class", logClass);
            out.println("</td></tr>");
            out.println("</table>");
            out.println("</td><td align=center>");
            out.println("<input type=submit name=action value=\"Add Filter >\" /><br>");
            out.println("<input type=submit name=action value=\"< Remove Filter\" />");
            out.println("</td><td align=center>");
            out.println("Filters (OR)<br>");
            out.println("<select name=\"filter\" size=4>");
            // Iterates a HashMap, so the list is not ordered by key.
            Iterator i = filterMap.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                out.println(new StringBuffer("<option value=\"").append(StringUtil.escapeXMLChars(key)).append("\">").append(StringUtil.escapeXMLChars(((Filter) filterMap.get(key)).toString())).append("</option>").toString());
            }
            out.println("</select><br>");
            out.println("<input type=checkbox name=\"invert\" value=\"true\"");
            if (invert) {
                out.println(" checked");
            }
            out.println(">Invert Selection</input>");
            out.println("</td></tr>");
            out.println("<tr> <td align=center>");
            out.println("<input type=submit name=action value=\"Show this Filter\" />");
            out.println("</td><td align=center>");
            out.println("</td><td align=center>");
            out.println("<input type=submit name=action value=\"Show multiple Filters\" />");
            out.println("</td></tr>");
            out.println("</table>");
            out.println("</form>");
            out.println("<hr>");

            // Messages are listed only when a filter is passed; each one is escaped and printed
            // inside the pre block.
            if (filter != null) {
                out.println("<pre>");
                Enumeration e = mh.getLogMessages(filter);
                while (e.hasMoreElements()) {
                    out.println(StringUtil.escapeXMLChars((String) e.nextElement()));
                }
                out.println("</pre>");
            }
        }
        else {
            out.println("Handler \"RootMemLog\" not found...");
        }

        out.println("<hr><p style=\"font-size:80%\" align=right>" + version + "</p>");
        Tool.writeHTMLFooter(out);
    }


    /**
     * Synchronized because the session state is copied into instance fields shared by all requests
     * to this servlet.
     */
    public synchronized void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();

        loadAttributes(request.getSession());
        MemLogHandler mh = (MemLogHandler) Handler.getHandler("RootMemLog");
        writeHTML(out, mh, null);
    }


    public synchronized void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Session state must be loaded before the form values overwrite the fields, since
        // filterMap, multiFilter and filterCount come only from the session.
        loadAttributes(request.getSession());
        String action = Tool.getStringParam(request, "action");
        logThread = Tool.getStringParam(request, "thread");
        logClass = Tool.getStringParam(request, "class");
        Logger log = logFactory.getLogger(logClass);
        logLevel = Tool.getStringParam(request, "level");
        Level level = Level.getLevel(logLevel);
        if (level == null) {
            level = Level.DEFAULT;
        }
        // The checkbox sends "true" only when ticked; a missing value becomes "" and therefore
        // false.
        invert = Boolean.valueOf(Tool.getStringParam(request, "invert")).booleanValue();
        // Chosen before the action, so Clear, Set Size, Add and Remove also redisplay the log
        // through the saved filters. Only Show this Filter replaces it.
        Filter myFilter = invert ? invFilter : multiFilter;
        MemLogHandler mh = (MemLogHandler) Handler.getHandler("RootMemLog");
        if (action.equals(CLEAR)) {
            if (mh != null) {
                mh.clear();
            }
        }
        else if (action.equals(SET_SIZE)) {
            if (mh != null) {
                // Missing or non-numeric input gives 0, and any value below 1 falls back to 100.
                // For example, "abc" or "-5" sets size 100, while "250" sets 250.
                int size = Tool.getIntParam(request, "size");
                if (size < 1) {
                    size = 100;
                }
                mh.setSize(size);
            }
        }
        else if (action.equals(ADD)) {
            // An empty thread field becomes null when passed to SimpleFilter as the thread name.
            String tn = logThread.length() > 0 ? logThread : null;
            Filter f = new SimpleFilter(log, level, tn);
            // The key uses the current count and then increments it, so the first filter of a
            // session gets "0".
            filterMap.put(Integer.toString(filterCount++), f);
            multiFilter.addFilter(f);
        }
        else if (action.equals(REMOVE)) {
            // The key is empty when no option was selected. An unknown key removes nothing from
            // the map and so nothing from multiFilter.
            String key = Tool.getStringParam(request, "filter");
            if (key.length() > 0) {
                Filter f = (Filter) filterMap.remove(key);
                if (f != null) {
                    multiFilter.removeFilter(f);
                }
            }
        }
        else if (action.equals(DISPLAY)) {
            String tn = logThread.length() > 0 ? logThread : null;
            // A one-off filter built from the current fields; it is shown without inversion and is
            // not saved.
            myFilter = new SimpleFilter(log, level, tn);
        }

        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        writeHTML(out, mh, myFilter);

        // Storing happens after rendering. Changes made above persist for the session only through
        // this call.
        storeAttributes(request.getSession());
    }


    public void destroy() {
    }
}
