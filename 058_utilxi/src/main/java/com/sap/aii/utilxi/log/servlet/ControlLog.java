package com.sap.aii.utilxi.log.servlet;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.PropertiesConfigurator;
import com.sap.aii.utilxi.misc.api.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for dynamic configuration of logging
 */
public class ControlLog extends HttpServlet
  {
    /**
     * Every page these methods write is served as HTML.
     */
    private static final String CONTENT_TYPE = "text/html";
    
    /**
     * The button texts double as the "action" values that doPost compares against, so changing a
     * label also changes which branch a submitted form reaches.
     */
    private static final String RESET   = "Reset Configuration";
    private static final String SET_LEVEL  = "Set Level";

    private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();
    
    /**
     * These fields belong to the servlet instance, not to a session. Every later request to this
     * instance sees the status and selections left by the last POST.
     */
    private String status = "ready";
    private String logClass = "";
    private String logLevel = "ALL";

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
     * Creates the first part of the web page with form fields
     */
    private void writeHeader(PrintWriter out)
      {
        String thisServlet = "./ControlLog";
        // HTML header
        Tool.writeHTMLHeader(out,"Logging Control");
        // Status line
        out.println("<div style=\"background-color:#e0e0e0\">");
        // The status can contain a logger name taken from the request, so it is escaped before
        // output.
        out.println("<b>Status:</b> "+StringUtil.escapeXMLChars(status));
        out.println("</div>");
        
        // check if AII Logging is used
        Tool.checkLoggingImpl(out);

        out.println("<hr>");  
        // other links
        out.println("Links: <a href=\"./ShowMemLog\">Show MemLog</a>");
        out.println("<hr>");  

        // Reset button
        out.println("<form action=\""+thisServlet+"\" method=post>");
        out.println("<input type=submit name=action value=\""+RESET+"\">");
        out.println("</form>");
        
        out.println("<hr>");  
        // Set Level line
        out.println("<form action=\""+thisServlet+"\" method=post>");
        out.println("<table>");
        out.println("<tr><td align=right>Log Category:</td><td>");
        Tool.writeLoggerSelect(out, "class", logClass);
        out.println("</td></tr>");
        out.println("<tr><td align=right>OutputLevel:</td> <td>");
        Tool.writeLevelSelect(out, "level", logLevel);
        out.println("</td></tr>");
        out.println("</table>");
        // The submit button below has no name, so this hidden field carries the action. Its value
        // must equal SET_LEVEL for doPost to match it.
        out.println("<input type=hidden name=action value=\"Set Level\">");
        out.println("<input type=submit value=\""+SET_LEVEL+"\">");
        out.println("</form>");
        out.println("<hr>");
      }
      
      
    /**
     * Creates the second part of the web page with tables
     */
    private void writeFooter(PrintWriter out)
      {
        out.println("<table border><colgroup><col width=\"33%\"/><col width=\"33%\"/><col width=\"33%\"/></colgroup>");
        out.println("<tr><th>Logger</th><th>Level</th><th>Handler</th></tr>");
        out.println("<tr><td valign=top align=left>");
        out.println("<pre>");
        Logger [] loggers = logFactory.getAllLoggers();
        // Sorting by name gives a stable listing whatever order the factory returns.
        Arrays.sort(loggers,new Logger.NameComparator());
        for (int i=0; i<loggers.length; i++) {
          String name = loggers[i].getName();
          out.print("\""+StringUtil.escapeXMLChars(name)+"\"");
          Level level = loggers[i].getLevel();
          // A logger with no level of its own is listed by name only.
          if (level != null)
            out.print("("+level.getName()+")");
          out.println();
        }
        out.println("</pre>");
        out.println("</td><td valign=top align=left>");
        // now list the levels
        out.println("<pre>");
        Level [] levels = Level.getAllLevels();       
        // This relies on Level's natural ordering, which is by priority.
        Arrays.sort(levels);    //  order by priority
        for (int i=0; i<levels.length; i++) {
          String name = levels[i].getName();
          out.println("\""+name+"\"=("+Level.getLevel(name).getPriority()+")");
        }
        out.println("</pre>");
        out.println("</td><td valign=top align=left>");
        out.println("<pre>");
        Handler [] handlers = Handler.getAllHandlers();
        Arrays.sort(handlers,new Handler.NameComparator());
        for (int i=0; i<handlers.length; i++) {
          out.print("\""+StringUtil.escapeXMLChars(handlers[i].getName())+"\"");
          Level level = handlers[i].getLevel();
          // Unlike the logger loop, each branch ends its own line.
          if (level != null)
            out.println("("+level.getName()+")");
          else
            out.println();
        }
        out.println("</pre>");
        out.println("</td></tr>");
        out.println("</table>");
        out.println("<hr>");  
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
        writeHeader(out);
        writeFooter(out);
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
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        
        // A missing action comes back as "", so equals cannot throw; an unknown action just
        // redraws the page.
        String action = Tool.getStringParam(request,"action");
              
        if (action.equals(RESET)) {
          // The page written below then shows the configuration as reset here.
          PropertiesConfigurator.resetAll();
          status = "read Logger configuration";
          
        } else if (action.equals(SET_LEVEL)) {
          logClass = Tool.getStringParam(request,"class");
          logLevel = Tool.getStringParam(request,"level");
          // An unknown or missing level name falls back to Level.DEFAULT instead of failing.
          Level level = Level.getLevel(logLevel); // may be null
          if (level == null)
             level = Level.DEFAULT;
          Logger logger = logFactory.getLogger(logClass); 
          logger.setLevel(level);
          
          // The status shows the level read back from the logger, so a fallback to DEFAULT shows
          // up here.
          status = "Logger "+logger.getName()+": set Level to "+logger.getLevel();
        }
        
        // The page is written after the change, so the tables reflect the new settings.
        writeHeader(out);
        writeFooter(out);
      }
      
      
    /** destroy the servlet */
    public void destroy()
      {
      }
  
  }   // end ControlLog
