/*
 * Serves an HTML page for viewing and changing log levels at run time. A GET only renders the
 * page, while a POST first applies the submitted action and then renders the same page. The action
 * is either resetting the configuration through PropertiesConfigurator or setting one logger's
 * level. Both paths call writeHeader and then writeFooter. The page shows the status message and
 * form selections left in the instance fields by the latest POST, followed by tables of the
 * loggers, levels and handlers known to the logging implementation.
 */
package com.sap.aii.util.log.servlet;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.impl.AIILogFactoryImpl;
import com.sap.aii.util.log.impl.Handler;
import com.sap.aii.util.log.impl.PropertiesConfigurator;
import com.sap.aii.util.misc.api.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***********************************************************************************
 Title:                ControlLog
 Description:        a Servlet for dynamically changing Log levels
 ***********************************************************************************/
public class ControlLog extends HttpServlet {
    private static final String CONTENT_TYPE = "text/html";

    // values for Buttons:
    private static final String RESET = "Reset Configuration";
    /**
     * doPost compares the action parameter against this and RESET, so each must stay identical to
     * the value text written for the buttons and hidden field in writeHeader.
     */
    private static final String SET_LEVEL = "Set Level";

    private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();
    /**
     * Message from the last POST, escaped before display. These three fields live on the servlet
     * instance, so a later request to it sees whatever values the last POST left there.
     */
    private String status = "ready";
    private String logClass = "";
    /**
     * Preselected entries of the category and level select lists. doPost overwrites them with the
     * submitted names, which become empty strings when a field is absent.
     */
    private String logLevel = "ALL";


    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }


    /**
     * Writes the page up to the tables: the status box, a warning from Tool.checkLoggingImpl when
     * another logging implementation is active, and two forms that post back to this servlet.
     */
    private void writeHeader(PrintWriter out) {
        String thisServlet = "./ControlLog";

        Tool.writeHTMLHeader(out, "Logging Control");

        // status information (what has been set etc.):
        out.println("<div style=\"background-color:#e0e0e0\">");
        out.println(new StringBuffer("<b>Status:</b> ").append(StringUtil.escapeXMLChars(status)).toString());
        out.println("</div>");
        Tool.checkLoggingImpl(out);

        // Html links:
        out.println("<hr>");
        out.println("Links: <a href=\"./ShowMemLog\">Show MemLog</a>");
        out.println("<hr>");

        out.println(new StringBuffer("<form action=\"").append(thisServlet).append("\" method=post>").toString());
        out.println("<input type=submit name=action value=\"Reset Configuration\">");
        out.println("</form>");
        out.println("<hr>");

        out.println(new StringBuffer("<form action=\"").append(thisServlet).append("\" method=post>").toString());

        out.println("<table>");
        out.println("<tr><td align=right>Log Category:</td><td>");
        Tool.writeLoggerSelect(out, "class", logClass);
        out.println("</td></tr>");

        out.println("<tr><td align=right>OutputLevel:</td> <td>");
        Tool.writeLevelSelect(out, "level", logLevel);
        out.println("</td></tr>");
        out.println("</table>");

        // The hidden field supplies action=Set Level because the submit button below has no name
        // and so sends no action of its own.
        out.println("<input type=hidden name=action value=\"Set Level\">");
        out.println("<input type=submit value=\"Set Level\">");
        out.println("</form>");
        out.println("<hr>");
    }


    private void writeFooter(PrintWriter out) {
        out.println("<table border><colgroup><col width=\"33%\"/><col width=\"33%\"/><col width=\"33%\"/></colgroup>");
        out.println("<tr><th>Logger</th><th>Level</th><th>Handler</th></tr>");
        out.println("<tr><td valign=top align=left>");

        // show all Loggers with level:
        out.println("<pre>");
        // Loggers are sorted by name, and a logger whose getLevel returns null is listed by name
        // only, without the parenthesized level.
        Logger[] loggers = logFactory.getAllLoggers();
        Arrays.sort(loggers, new Logger.NameComparator());
        for (int i = 0; i < loggers.length; ++i) {
            String name = loggers[i].getName();
            out.print(new StringBuffer("\"").append(StringUtil.escapeXMLChars(name)).append("\"").toString());
            Level level = loggers[i].getLevel();
            if (level != null) {
                out.print(new StringBuffer("(").append(level.getName()).append(")").toString());
            }
            out.println();
        }
        out.println("</pre>");
        out.println("</td><td valign=top align=left>");

        // show all Levels:
        out.println("<pre>");
        // Levels use their natural ordering, and each one's priority is found by looking the level
        // up again by its name.
        Level[] levels = Level.getAllLevels();
        Arrays.sort(levels);
        for (int i = 0; i < levels.length; ++i) {
            String name = levels[i].getName();
            out.println(new StringBuffer("\"").append(name).append("\"=(").append(Level.getLevel(name).getPriority()).append(")").toString());
        }
        out.println("</pre>");
        out.println("</td><td valign=top align=left>");

        // show all Handlers:
        out.println("<pre>");
        // Handlers are sorted by name and printed the same way as loggers, with the level in
        // parentheses only when one is set.
        Handler[] handlers = Handler.getAllHandlers();
        Arrays.sort(handlers, new Handler.NameComparator());
        for (int i = 0; i < handlers.length; ++i) {
            out.print(new StringBuffer("\"").append(handlers[i].getName()).append("\"").toString());
            Level level = handlers[i].getLevel();
            if (level != null) {
                out.println(new StringBuffer("(").append(level.getName()).append(")").toString());
            }
            else {
                out.println();
            }
        }
        out.println("</pre>");
        out.println("</td></tr>");
        out.println("</table>");
        out.println("<hr>");

        Tool.writeHTMLFooter(out);
    }


    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();

        writeHeader(out);
        writeFooter(out);
    }


    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);
        PrintWriter out = response.getWriter();
        // A missing action parameter yields an empty string, which matches neither button, so the
        // request only re-renders the page.
        String action = Tool.getStringParam(request, "action");
        if (action.equals(RESET)) {
            PropertiesConfigurator.resetAll();
            status = "read Logger configuration";
        }
        else if (action.equals(SET_LEVEL)) {
            logClass = Tool.getStringParam(request, "class");
            logLevel = Tool.getStringParam(request, "level");
            // When the submitted name resolves to no level, the logger gets Level.DEFAULT instead.
            Level level = Level.getLevel(logLevel);
            if (level == null) {
                level = Level.DEFAULT;
            }
            Logger logger = logFactory.getLogger(logClass);
            logger.setLevel(level);
            // The status reports the level read back from the logger after setting it, not the
            // submitted text.
            status = new StringBuffer("Logger ").append(logger.getName()).append(": set Level to ").append(logger.getLevel()).toString();
        }

        // Rendering comes after the action so the status box and the tables already reflect the
        // change.
        writeHeader(out);

        writeFooter(out);
    }


    public void destroy() {
    }
}
