/*
 * Serves an HTML page for viewing and changing the logging setup at run time. A GET only renders
 * the page. A POST first either resets the whole configuration through PropertiesConfigurator or
 * sets the level of one logger, then renders. Both paths call writeHeader and then writeFooter,
 * which together produce one HTML document. The status text and the last chosen category and level
 * are kept in instance fields, so they carry over to later requests on the same servlet instance.
 */
package com.sap.aii.utilxi.log.servlet;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.PropertiesConfigurator;
import com.sap.security.core.server.csi.util.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet lets the user browse the logging configuration. The user can reset the configuration,
 * and can change the Level of Loggers by selecting the desired values from these menus which contain all known items.
 */

public class ControlLog extends HttpServlet {
	private static final long serialVersionUID = 420L;

	private static final String CONTENT_TYPE = "text/html";
	private static final String RESET = "Reset Configuration";
	private static final String SET_LEVEL = "Set Level";

	private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();

	/**
	 * Text shown in the grey status bar; doPost replaces it after a reset or a level change, and
	 * it stays until the next such change.
	 */
	private String status = "ready";
	/**
	 * Last category and level sent with Set Level; writeHeader passes them to the select writers
	 * so the same entries come back preselected.
	 */
	private String logClass = "";
	private String logLevel = "ALL";

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	private void writeHeader(PrintWriter out) {
		String thisServlet = "./ControlLog";

		Tool.writeHTMLHeader(out, "Logging Control");
		out.println("<div style=\"background-color:#e0e0e0\">");
		out.println("<b>Status:</b> " + status);
		out.println("</div>");
		Tool.checkLoggingImpl(out);
		out.println("<hr>");
		out.println("Links: <a href=\"./ShowMemLog\">Show MemLog</a>");
		out.println("<hr>");

		out.println("<form action=\"" + thisServlet + "\" method=post>");
		out.println("<input type=submit name=action value=\"" + RESET + "\">");
		out.println("</form>");
		out.println("<hr>");
		out
				.println("<form action=\"" + thisServlet
						+ "\" method=post>");
		out.println("<table>");
		out.println("<tr><td align=right>Log Category:</td><td>");
		Tool.writeLoggerSelect(out, "class", logClass);
		out.println("</td></tr>");
		out.println("<tr><td align=right>OutputLevel:</td> <td>");
		Tool.writeLevelSelect(out, "level", logLevel);
		out.println("</td></tr>");
		out.println("</table>");
		// The level form sends its action as a hidden field, not through a named button, so doPost
		// sees Set Level for this form while the reset form sends its button value.
		out.println("<input type=hidden name=action value=\"" + SET_LEVEL + "\">");
		out.println("<input type=submit value=\"" + SET_LEVEL + "\">");
		out.println("</form>");

		out.println("<hr>");
	}

	private void writeFooter(PrintWriter out) {
		out
				.println("<table border><colgroup><col width=\"33%\"/><col width=\"33%\"/><col width=\"33%\"/></colgroup>");
		out.println("<tr><th>Logger</th><th>Level</th><th>Handler</th></tr>");

		// Output Loggers:
		out.println("<tr><td valign=top align=left>");
		out.println("<pre>");
		Logger[] loggers = logFactory.getAllLoggers();
		// sort Loggers
		Arrays.sort(loggers, new Logger.NameComparator());
		// A logger's level is printed in parentheses only when getLevel returns one; a logger
		// without its own level shows just its quoted name.
		for (int i = 0; i < loggers.length; i++) {
			String name = loggers[i].getName();
			out.print("\"" + name + "\"");
			Level level = loggers[i].getLevel();
			if (level != null)
				out.print("(" + level.getName() + ")");
			out.println();
		}
		out.println("</pre>");
		out.println("</td><td valign=top align=left>");

		// Output Levels:
		out.println("<pre>");
		Level[] levels = Level.getAllLevels();
		// sort Levels
		Arrays.sort(levels);
		for (int i = 0; i < levels.length; i++) {
			String name = levels[i].getName();
			// Each level is looked up again by name to print its priority, giving one
			// "NAME"=(priority) line per level in sorted order.
			out.println("\"" + name + "\"=(" + Level.getLevel(name).getPriority() + ")");
		}
		out.println("</pre>");
		out.println("</td><td valign=top align=left>");

		// Output Handlers:
		out.println("<pre>");
		Handler[] handlers = Handler.getAllHandlers();
		// sort Handlers
		Arrays.sort(handlers, new Handler.NameComparator());
		for (int i = 0; i < handlers.length; i++) {
			out.print("\"" + handlers[i].getName() + "\"");
			Level level = handlers[i].getLevel();
			if (level != null) {
				out.println("(" + level.getName() + ")");
			} else
				out.println();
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
		String action = Tool.getStringParam(request, "action");
		// to prevent cross-site scripting
		if (action != null)
			action = StringUtils.escapeToHTML(action);
		String logClass_not_escaped;
		String logLevel_not_escaped;

		// Tool.getStringParam returns an empty string, not null, for a missing action, so a POST
		// without one matches neither branch and only redraws the page.
		if (action.equals(RESET)) {
			PropertiesConfigurator.resetAll();
			status = "read Logger configuration";
		} else if (action.equals(SET_LEVEL)) {
			logClass_not_escaped = Tool.getStringParam(request, "class");
			// to prevent cross-site scripting
			if (logClass_not_escaped != null)
				logClass = StringUtils.escapeToHTML(logClass_not_escaped);
			logLevel_not_escaped = Tool.getStringParam(request, "level");
			// to prevent cross-site scripting
			if (logLevel_not_escaped != null)
				logLevel = StringUtils.escapeToHTML(logLevel_not_escaped);
			// A level name that Level.getLevel does not know falls back to Level.DEFAULT.
			Level level = Level.getLevel(logLevel);
			if (level == null)
				level = Level.DEFAULT;
			Logger logger = logFactory.getLogger(logClass);
			logger.setLevel(level);
			// The status reads the level back from the logger after setting it, so it shows what
			// the logger now holds.
			status = "Logger " + logger.getName() + ": set Level to " + logger.getLevel();
		}
		// The page is drawn after the change so the status line and the footer table already show
		// the new configuration.
		writeHeader(out);
		writeFooter(out);
	}

	public void destroy() {
	}
}
