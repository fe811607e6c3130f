package com.sap.aii.utilxi.log.servlet;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogManager;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.MemLogHandler;
import com.sap.security.core.server.csi.util.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Static utility routines for supporting the logging control pages.
 */
public class Tool {
	
	private static final Logger log = Logger.getLogger(Tool.class.getName());
	private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();
	
	/**
	 * Looked up by name first, before searching for any MemLogHandler.
	 */
	private final static String OLD_HANDLER = "RootMemLog";
	
	private Tool(){}

	// returns true if AII or Dual Implementation is active
	public static boolean checkLoggingImpl(Writer out) {
		final String implName = LogManager.getLogFactory().getImplementationName();
		if (!implName.equals("AII Logging") && !implName.equals("Dual SAP/AII Logging")) {
			if (out != null)
				try {
					out.write("<div style=\"background-color:#c00000; color:white\">");
					out
							.write("<b>WARNING: \""
									+ implName
									+ "\" is used as Logging implementation, but this page only supports AIILogging.</b>");
					out.write("</div>");
				} catch (IOException io) {
					log.warning("Internal error in XI support pages", io);
				}
			return false;
		}
		return true;
	}

	// reads parameter and escapes it for HTML.
	// if not exists, returns ""
	public static String getStringParam(HttpServletRequest request, String name) {
		// Escaped values are returned, so they differ from raw names that contain HTML special
		// characters.
		String s_not_escaped = request.getParameter(name);
		String s=null;
		if(s_not_escaped!=null)
			s = StringUtils.escapeToHTML(s_not_escaped);
		// Never returns null; a missing parameter becomes "".
		return s == null ? "" : s;
	}

	// reads parameter and returns it as int. returns 0 if missing or not a number
	public static int getIntParam(HttpServletRequest request, String name) {
		String s_not_escaped = request.getParameter(name);
		String s = null;
		if(s_not_escaped!=null)
			s = StringUtils.escapeToHTML(s_not_escaped);
		if(s==null)
			return 0;
		try {
			// Values out of int range also throw NumberFormatException and so return 0.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// Returns the RootMemLog in the Handlers cache or null if not found or ambiguous
	public static MemLogHandler findRootMemLog() {
		// search for old name:
		MemLogHandler rootMemLog = getMemLog(OLD_HANDLER);
		if (rootMemLog != null)
			return rootMemLog;
		// search for one handler!
		MemLogHandler handler[] = getAllMemLogs();
		return handler.length == 1 ? handler[0] : null;
	}

	// Returns an array of all MemLogHandlers
	public static MemLogHandler[] getAllMemLogs() {
		// The result only holds MemLogHandler instances; with none, an empty array is returned.
		Handler[] handlers = Handler.getAllHandlers();
				
		List result = new ArrayList();
		for (int i = 0; i < handlers.length; i++)
			if (handlers[i] instanceof MemLogHandler)
				result.add(handlers[i]);
		return (MemLogHandler[]) result.toArray(new MemLogHandler[result.size()]);
	}

	// Returns the requested Handler or null if not found or not a MemLog
	private static MemLogHandler getMemLog(String name) {
		Handler handler = Handler.getHandler(name);
		// instanceof is false for null, so a missing handler also yields null.
		return handler instanceof MemLogHandler ? (MemLogHandler) handler : null;
	}

	// Writes an HTML header
	public static void writeHTMLHeader(PrintWriter out, String title) {
		out.println("<html>");
		out.println("<head><title>" + title + "</title></head>");
		out.println("<body>");
		out.println("<h2>" + title + "</h2>");
	}

	// Writes an HTML footer
	public static void writeHTMLFooter(PrintWriter out) {
		out.println("</body></html>");
	}

	// Writes a <select> object containing all Levels (sorted)
	public static void writeLevelSelect(PrintWriter out, String field, String selected) {
		out.println("<select name=\"" + field + "\" size=1>");
		Level[] levels = Level.getAllLevels();
		// sort Levels
		Arrays.sort(levels);
		for (int i = 0; i < levels.length; i++) {
			String name = levels[i].getName();
			out.print("<option");
			// Exact name match. If nothing matches, no option is marked and the browser shows the
			// first one.
			if (name.equals(selected))
				out.print(" selected");
			out.println(" value=\"" + name + "\">" + name + "</option>");
		}
		out.println("</select>");
	}

	// Writes a <select> object containing all Loggers (sorted by name)
	public static void writeLoggerSelect(PrintWriter out, String field, String selected) {
		out.println("<select name=\"" + field + "\" size=1>");
		Logger[] loggers = logFactory.getAllLoggers();
		// sort Loggers
		Arrays.sort(loggers, new Logger.NameComparator());
		for (int i = 0; i < loggers.length; i++) {
			String name = loggers[i].getName();
			out.print("<option");
			// Exact name match. If nothing matches, the browser shows the first logger.
			if (name.equals(selected))
				out.print(" selected");
			out.println(" value=\"" + name + "\">" + name + "</option>");
		}
		out.println("</select>");
	}
	
}
