package com.sap.aii.util.log.servlet;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogManager;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.impl.AIILogFactoryImpl;
import com.sap.aii.util.misc.api.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

/***********************************************************************************
 Title:                Tool
 Description:        helper class for Logging Servlets
 ***********************************************************************************/
public class Tool {
    private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();

    /**
     * Checks if AIILogging impl is used. If NOT a warning to "out" is made.
     */
    public static boolean checkLoggingImpl(Writer out) {
        // Only the exact name "AII Logging" counts as supported. Otherwise the method returns
        // false, after writing a warning if out is not null.
        String implName = LogManager.getLogFactory().getImplementationName();
        if (!implName.equals("AII Logging")) {
            if (out != null) {
                try {
                    out.write("<div style=\"background-color:#c00000; color:white\">");
                    out.write(new StringBuffer("<b>WARNING: \"").append(implName).append("\" is used as Logging implementation, but this page only supports AIILogging.</b>").toString());
                    out.write("</div>");
                }
                catch (IOException e) {
                }
            }
            // An IOException while writing the warning is ignored, and the result is still false.
            return false;
        }
        return true;
    }


    /**
     * Get a String parameter from an ServletRequest.
     *
     * @param    request    the ServletRequest
     * @param    name    the key name
     *
     * @return    a String with the value of "name" for the given "request". If there is no such key an empty String will be returned.
     */
    public static String getStringParam(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        // Mapping null to "" lets callers use equals and length without null checks.
        return (s == null ? "" : s);
    }


    /**
     * Get an int parameter from an ServletRequest.
     *
     * @param    request    the ServletRequest
     * @param    name    the key name
     *
     * @return    an int with the value of "name" for the given "request". If there is no such key or the value is not a number, 0 will be returned.
     */
    public static int getIntParam(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        // A missing or non-numeric value gives 0. Callers must treat 0 as "no value", as
        // ShowMemLog does for the size.
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }


    public static void writeHTMLHeader(PrintWriter out, String title) {
        out.println("<html>");
        out.println(new StringBuffer("<head><title>").append(title).append("</title></head>").toString());
        out.println("<body>");
        out.println(new StringBuffer("<h2>").append(title).append("</h2>").toString());
    }


    public static void writeHTMLFooter(PrintWriter out) {
        out.println("</body></html>");
    }


    public static void writeLevelSelect(PrintWriter out, String field, String selected) {
        out.println(new StringBuffer("<select name=\"").append(field).append("\" size=1>").toString());
        Level[] levels = Level.getAllLevels();
        // Levels are listed in their natural ordering.
        Arrays.sort(levels);
        for (int i = 0; i < levels.length; ++i) {
            String name = levels[i].getName();
            out.print("<option");
            // The option is preselected only on an exact name match. With no match, the browser
            // shows the first option.
            if (name.equals(selected)) {
                out.print(" selected");
            }
            out.println(new StringBuffer(" value=\"").append(name).append("\">").append(name).append("</option>").toString());
        }
        out.println("</select>");
    }


    public static void writeLoggerSelect(PrintWriter out, String field, String selected) {
        out.println(new StringBuffer("<select name=\"").append(field).append("\" size=1>").toString());
        Logger[] loggers = logFactory.getAllLoggers();
        Arrays.sort(loggers, new Logger.NameComparator());
        for (int i = 0; i < loggers.length; ++i) {
            String name = loggers[i].getName();
            out.print("<option");
            // The raw name is compared before escaping, so selected must be the unescaped name as
            // posted.
            if (name.equals(selected)) {
                out.print(" selected");
            }
            String escapedName = StringUtil.escapeXMLChars(name);
            out.println(new StringBuffer(" value=\"").append(escapedName).append("\">").append(escapedName).append("</option>").toString());
        }
        out.println("</select>");
    }
}
