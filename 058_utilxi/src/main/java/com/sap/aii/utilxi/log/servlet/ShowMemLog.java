/*
 * Renders the in-memory log buffer held by the handler registered as "RootMemLog" as an HTML page,
 * with a form for building message filters and, for permitted users, controls to clear the buffer
 * or change its size. Per-user filter state lives in a SessionVars object kept in the HTTP
 * session: doPost loads it, applies the submitted form values and action, renders through
 * writeHTML, then stores it back. A GET renders the form without any log output, because it passes
 * a null filter. Permission is recomputed on each request into the allowed field, which writeHTML
 * reads to decide whether to show the clear and size controls.
 */
package com.sap.aii.utilxi.log.servlet;

import com.sap.aii.utilxi.auth.api.AuthUtils;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.Filter;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.InvertFilter;
import com.sap.aii.utilxi.log.impl.MemLogHandler;
import com.sap.aii.utilxi.log.impl.MultiFilter;
import com.sap.aii.utilxi.log.impl.SimpleFilter;
import com.sap.aii.utilxi.misc.api.StringUtil;
import com.sap.security.api.UMException;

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

/**
 * Servlet for dynamic Display of MemLog buffer
 */
public class ShowMemLog extends HttpServlet
  {
    /**
     * Printed at the bottom right of every page.
     */
    private static final String version = "v3.6";
  
    // logging
    private static final Logger log     = Logger.getLogger(ShowMemLog.class.getName());
    /**
     * Used in doPost to turn the submitted category name into a Logger for new filters.
     */
    private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();

    private static final String CONTENT_TYPE = "text/html";
    
    /**
     * Button labels double as action values: doPost compares the submitted "action" parameter with
     * these exact strings, so changing a label changes which requests match.
     */
    private static final String CLEAR   = "Clear LOG";
    private static final String SET_SIZE = "Set Size";

    private static final String DISPLAY = "Show this Filter";
    private static final String DISPLAY_MULTI = "Show multiple Filters";
    private static final String ADD     = "Add Filter >";
    private static final String REMOVE  = "< Remove Filter";

    private static final String INVERT  = "invert";

    /**
     * Written by doGet and doPost before writeHTML reads it; it is held on the servlet instance,
     * not per request.
     */
    private boolean allowed;

    /**
     * Per-session filter state. invFilter wraps the same multiFilter, so filters added or removed
     * show up in both the plain and inverted views. filterMap keys are decimal strings of
     * filterCount, which only grows, so keys are not reused: after three adds the keys are "0",
     * "1" and "2"; removing "1" and adding again gives "3".
     */
    private static class SessionVars {
      String logThread  = "";
      /**
       * Defaults to the root logger's name, so the category list preselects the root logger on a
       * first visit.
       */
      String logClass   = logFactory.getRootLogger().getName();
      String logLevel   = "ALL";
      
      MultiFilter multiFilter = new MultiFilter();
      Filter invFilter = new InvertFilter(multiFilter);
      Map filterMap   = new HashMap();
      int filterCount = 0;
      boolean invert  = false;
    }
    
    private void storeAttributes(HttpSession ses, SessionVars vars) {
      ses.setAttribute("vars",vars);
    }

    /**
     * Falls back to fresh defaults when the session has none; the new object is not stored here,
     * and doGet never stores it, so only a POST keeps the state.
     */
    private SessionVars loadAttributes(HttpSession ses) {
      SessionVars vars = (SessionVars)ses.getAttribute("vars");
      if (vars == null)
        vars = new SessionVars();
      return vars;
    }


    
    /**
     * Init method
     * @param config
     * @throws ServletException
     */
    public void init(ServletConfig config)
      throws ServletException
      {
        super.init(config);
      }
      
      
    /**
     * Creates the variable part of the web page with form fields and log table
     */
    private void writeHTML(PrintWriter out, MemLogHandler mh, Filter filter, SessionVars vars)
      {
        // HTML header
        Tool.writeHTMLHeader(out,"Show MemLog");

        // check if AII Logging is used
        Tool.checkLoggingImpl(out);

        // When the lookup returned null, only a not-found message is shown instead of the form.
        if (mh != null) {
          // Clear button
          out.println("<form action=\"./ShowMemLog\" method=post>");
          if (allowed) {
            out.println("<input type=submit name=action value=\""+CLEAR+"\" />");
            out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            // Prefilled with the current buffer size; maxlength 4 lets the browser accept at most
            // four characters.
            out.println("<input name=\"size\" align=right maxlength=4 value=\""+mh.getSize()+"\"/>");
            out.println("<input type=submit name=action value=\""+SET_SIZE+"\" />");
            out.println("<hr>");
          }
  
          out.println("<table cellpadding=6 >");
          out.println("<tr><td align=center>");
          // Multiple Filters
          out.println("<table>");
          out.println("<tr><td align=right>Thread:</td><td><input name=\"thread\" value=\""+StringUtil.escapeXMLChars(vars.logThread)+"\"/></td></tr>");
          out.println("<tr><td align=right>OutputLevel:</td> <td>");
          Tool.writeLevelSelect(out, "level", vars.logLevel);
          out.println("</td></tr>");
          out.println("<tr><td align=right>Log Category:</td><td>");
          Tool.writeLoggerSelect(out, "class", vars.logClass);
          out.println("</td></tr>");
          out.println("</table>");
          out.println("</td><td align=center>");
          out.println("<input type=submit name=action value=\""+ADD+"\" /><br>");
          out.println("<input type=submit name=action value=\""+REMOVE+"\" />");
          out.println("</td><td align=center>");
          out.println("Filters (OR)<br>");
          out.println("<select name=\"filter\" size=4>");
          // HashMap iteration order is not insertion order, so filters may be listed in any order;
          // each option's value is the map key that a later REMOVE sends back.
          Iterator i = vars.filterMap.keySet().iterator();
          while (i.hasNext()) {
            String key = (String)i.next();
            out.println("<option value=\""+StringUtil.escapeXMLChars(key)+"\">"+
                        StringUtil.escapeXMLChars(((Filter)vars.filterMap.get(key)).toString())+
                        "</option>");
          }
          out.println("</select><br>");
          // A checked box sends "true"; an unchecked one sends nothing, which doPost reads as ""
          // and Boolean.valueOf turns into false.
          out.println("<input type=checkbox name=\"invert\" value=\"true\"");
              if (vars.invert) out.println(" checked");
              out.println(">Invert Selection</input>");
          out.println("</td></tr>");
          
          // Buttons
          out.println("<tr> <td align=center>");
          out.println("<input type=submit name=action value=\""+DISPLAY+"\" />");
          out.println("</td><td align=center>");
          out.println("</td><td align=center>");
          out.println("<input type=submit name=action value=\""+DISPLAY_MULTI+"\" />");
          out.println("</td></tr>");
          out.println("</table>");
          out.println("</form>");
          
          out.println("<hr>");  
          
          // Null on GET, so messages are only listed after a POST.
          if (filter != null) {
            // output log messages
            out.println("<pre>");
            Enumeration e = mh.getLogMessages(filter); 
            while (e.hasMoreElements()) {
              String msg = (String)e.nextElement();          
              out.println(StringUtil.escapeXMLChars(msg));
            }
            out.println("</pre>");
          }
        } else {
          out.println("Handler \"RootMemLog\" not found...");      
        }
        out.println("<hr><p style=\"font-size:80%\" align=right>"+version+"</p>");  
        Tool.writeHTMLFooter(out);
      }


    /**
     * Processing of HTTP GET request
     * @param request,  HttpServletRequest object for client request.
     * @param response, HttpServletResponse object for servlet response.
     * @exception ServletException, if "Servlet error."
     * @exception IOException, if "Input or output error."
     */
    public void doGet(HttpServletRequest request,HttpServletResponse response) 
      throws ServletException, IOException
      {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        SessionVars vars = loadAttributes(request.getSession());
        MemLogHandler mh = (MemLogHandler)Handler.getHandler("RootMemLog");
        try {
          // Any UMException from the permission check is wrapped as a ServletException.
          allowed = isAllowed(request);
        } catch (UMException ex) {
          throw new ServletException(ex);
        }
        writeHTML(out,mh,null,vars);
      }

    private boolean isAllowed(HttpServletRequest request) throws UMException
      {
        // The authenticated principal's name is what AuthUtils.isAllowed checks.
        String userName = request.getUserPrincipal().getName();
        if (AuthUtils.isAllowed(userName))
          return true;
        else
          return false;
      }

    /**
     * Processing of HTTP POST request
     * @param request,  HttpServletRequest object for client request.
     * @param response, HttpServletResponse object for servlet response.
     * @exception ServletException, if "Servlet error."
     * @exception IOException, if "Input or output error."
     */
    public void doPost(HttpServletRequest request,HttpServletResponse response)
      throws ServletException, IOException
      {
        SessionVars vars = loadAttributes(request.getSession());
            
        String action = Tool.getStringParam(request,"action");
      
        // Every POST overwrites these fields with the submitted values, so the form keeps its last
        // entries across all actions.
        vars.logThread = Tool.getStringParam(request,"thread");
        vars.logClass  = Tool.getStringParam(request,"class");
        Logger log     = logFactory.getLogger(vars.logClass);
        vars.logLevel  = Tool.getStringParam(request,"level");
        // An unknown or empty level name falls back to Level.DEFAULT.
        Level filterLevel = Level.getLevel(vars.logLevel);
        if (filterLevel == null) {
          filterLevel = Level.DEFAULT;
        }
        vars.invert = Boolean.valueOf(Tool.getStringParam(request,"invert")).booleanValue();
        // Display filter for every action except DISPLAY: the OR of the stored filters, or its
        // inversion when the box was checked, so CLEAR, SET_SIZE, ADD, REMOVE and DISPLAY_MULTI
        // all list messages through the stored filters.
        Filter myFilter = (vars.invert) ? vars.invFilter : vars.multiFilter;
        
        MemLogHandler mh = (MemLogHandler)Handler.getHandler("RootMemLog");      

        // only authorized users may clear the log or change its size
        try {
          // Requests without a user principal are denied without calling isAllowed.
          allowed = request.getUserPrincipal() != null && isAllowed(request);
        } catch (UMException ex) {
          throw new ServletException(ex);
        }
      
        if (action.equals(CLEAR)) {
          if (mh != null && allowed)
            mh.clear();
            
        } else if (action.equals(SET_SIZE)) {
          if (mh != null && allowed) {
            int size = Tool.getIntParam(request,"size");
            // Missing, non-numeric, zero or negative input becomes 100: "abc" gives 0 from
            // getIntParam, then 100.
            if (size < 1)
              size = 100;
            mh.setSize(size);
          }

        } else if (action.equals(ADD)) {
          // An empty thread field is passed as null rather than as an empty string.
          String tn = (vars.logThread.length() > 0) ? vars.logThread : null;
          Filter f = new SimpleFilter(log,filterLevel,tn); 
          // Post-increment: the new filter gets the current count as its key, then the count moves
          // on.
          vars.filterMap.put(Integer.toString(vars.filterCount++),f);
          // The same instance goes into the map and into multiFilter, so REMOVE can take it out of
          // multiFilter by the object found under its key.
          vars.multiFilter.addFilter(f);
          
        } else if (action.equals(REMOVE)) {
          String key = Tool.getStringParam(request,"filter");
          // With nothing selected the parameter is empty and nothing happens; a key no longer in
          // the map returns null and is ignored too.
          if (key.length() > 0) {
            Filter f = (Filter)vars.filterMap.remove(key);
            if (f != null) {
              vars.multiFilter.removeFilter(f);
            }
          }
          
        } else if (action.equals(DISPLAY)) {
          // filter using only the current form values
          String tn = (vars.logThread.length() > 0) ? vars.logThread : null;
          // A one-off filter built from the current form values; it is not added to the stored
          // filters and the invert box has no effect here.
          myFilter = new SimpleFilter(log,filterLevel,tn);
        }

        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        writeHTML(out,mh,myFilter,vars);
        // Stored after the page is written, so the next POST in this session sees the updated
        // filters and field values.
        storeAttributes(request.getSession(),vars);        
      }
      
      
    /** destroy the servlet */
    public void destroy()
      {
      }
  
  }   // end ShowMemLog
