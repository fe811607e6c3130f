package com.sap.aii.utilxi.log.servlet;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogManager;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.MemLogHandler;
import com.sap.aii.utilxi.misc.api.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * support class for logging dump servlets
 */
public class Tool {

  // logging
  private static final Logger log = Logger.getLogger(Tool.class.getName());
  private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();

  // name of the RootMemLog handler
  private static final String OLD_HANDLER = "RootMemLog";
  
  /**
   * Only static helpers; no instances.
   */
  private Tool() {
  }

  /**
   * Checks the configured logging implementation and creates a warning HTML element, if
   * not AIILogging 
   * @param out to write the warning status, null to omit HTML output
   * @return true if "AII Logging" is used
   */
  public static boolean checkLoggingImpl (Writer out) {

    // Only these two implementation names count as AII logging; any other gets the warning.
    String implName = LogManager.getLogFactory().getImplementationName();
    if (!implName.equals("AII Logging") &&
        !implName.equals("Dual SAP/AII Logging")) {
      // With out null, only the return value reports the result.
      if (out != null) {
        try {
          out.write("<div style=\"background-color:#c00000; color:white\">");
          out.write("<b>WARNING: \""+implName+"\" is used as Logging implementation, but this page only supports AIILogging.</b>");
          out.write("</div>");
        } catch (IOException io) {
          // A write failure is logged, not thrown, and the method still returns false.
          log.warning("Internal error in XI support pages",io);
        }
      }
      return false;
    } else
      return true;
  }

  /**
   * get a String parameter from the HttpRequest
   * @param name of the parameter
   * @return the parameter value, empty string if not present
   */
  public static String getStringParam(HttpServletRequest request, String name)
    {
      String s = request.getParameter(name);
      // Mapping null to "" lets callers use equals and length without null checks.
      return (s == null) ? "" : s;
    }
  /**
   * get an int parameter from the HttpRequest
   * @param name of the parameter
   * @return the parameter value, 0 if not present or invalid
   */
  public static int getIntParam(HttpServletRequest request, String name)
    {
      String s = request.getParameter(name);
      if (s == null)
        return 0;
      else {
        try {
          // For example, "abc", "" or "1.5" all yield 0, which callers treat as unset.
          return Integer.parseInt(s);
        } catch (NumberFormatException e) {
          return 0;
        }
      }
    }

  /**
   * Search for the Root MemLog Handler
   */
  public static MemLogHandler findRootMemLog()
    {
      // Fallback: if nothing named "RootMemLog" is a MemLogHandler, a single MemLogHandler is used
      // instead. With none or several, the result is null.
      MemLogHandler rootMemLog = getMemLog("RootMemLog");
      if (rootMemLog == null) {
        MemLogHandler [] handler = getAllMemLogs();
        if (handler.length == 1)
          rootMemLog = handler[0];
      }
    
      return rootMemLog;
    }

  /** 
   * Search for all MemLog handler instances
   * @return all MemLogHandler instances found
   */ 
  public static MemLogHandler [] getAllMemLogs() {
    Handler [] handlers = Handler.getAllHandlers();
    List result = new ArrayList();
    for (int i=0; i<handlers.length; i++) {
      if (handlers[i] instanceof MemLogHandler)
        result.add(handlers[i]);
    }
    
    // The result is empty, not null, when no MemLogHandler exists.
    return (MemLogHandler[])result.toArray(new MemLogHandler[result.size()]);
  }
  
  
  private static MemLogHandler getMemLog(String name)
    {
      Handler h = Handler.getHandler(name);
      // instanceof is false for null, so a missing handler also yields null.
      return (h instanceof MemLogHandler) ? (MemLogHandler)h : null;
    }


  public static void writeHTMLHeader(PrintWriter out, String title)
    {
      out.println("<html>");
      out.println("<head><title>"+title+"</title></head>");
      out.println("<body>");
      out.println("<h2>"+title+"</h2>");
    }
    
  public static void writeHTMLFooter(PrintWriter out)
    {
      out.println("</body></html>");
    }
    
  public static void writeLevelSelect(PrintWriter out, String field, String selected)
    {
      out.println("<select name=\""+field+"\" size=1>");
      Level [] levels = Level.getAllLevels();       
      Arrays.sort(levels);    //  order by priority
      for (int i=0; i<levels.length; i++) 
        {
          String name = levels[i].getName();
          out.print("<option");
          // Only an exact name match is preselected; if none matches, the browser shows the first
          // option.
          if (name.equals(selected)) out.print(" selected");
          out.println(" value=\""+name+"\">"+name+"</option>");
        }
      out.println("</select>");
    }
  
  public static void writeLoggerSelect(PrintWriter out, String field, String selected)
    {
      out.println("<select name=\""+field+"\" size=1>");
      Logger [] loggers = logFactory.getAllLoggers();       
      Arrays.sort(loggers,new Logger.NameComparator());
      for (int i=0; i<loggers.length; i++)
        {
          String name = loggers[i].getName();
          out.print("<option");
          if (name.equals(selected)) out.print(" selected");
          // The raw name is used for matching the selection; only the output is escaped.
          String escaped = StringUtil.escapeXMLChars(name);
          out.println(" value=\""+escaped+"\">"+escaped+"</option>");
        }
      out.println("</select>");
    }
  
} // end Tool
