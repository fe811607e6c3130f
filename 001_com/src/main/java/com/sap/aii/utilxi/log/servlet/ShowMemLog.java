/*
 * Serves an HTML page listing the messages held by the in-memory handler registered as
 * "RootMemLog", filtered by logger, level and optionally thread name. Each browser session keeps
 * its own SessionVars with the form values and a set of saved filters, which a MultiFilter
 * combines and an InvertFilter can negate. A GET only renders the form. A POST applies one action
 * (clear, resize, add or remove a saved filter, or show a filter), renders the form and the
 * matching messages, then stores the session state. The clear and resize controls appear only when
 * the current user passes the permission check.
 */
package com.sap.aii.utilxi.log.servlet;

import com.sap.aii.utilxi.auth.api.AuthUtils;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.Filter;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.InvertFilter;
import com.sap.aii.utilxi.log.impl.MemLogHandler;
import com.sap.aii.utilxi.log.impl.MultiFilter;
import com.sap.aii.utilxi.log.impl.SimpleFilter;
import com.sap.security.api.UMException;
import com.sap.security.core.server.csi.util.StringUtils;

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
 * This servlet lets the user browse the Messages logged on the RootMemLog. It
 * can clear the LOG, and filter for Logger, Level, and (optionally) Thread
 * name. The list of Filters is preserved during this session (HttpSession).
 */
// ControlLog and ShowMemLog use the Tool class to get params sent from the
// browser; Tool escapes them with StringUtils to prevent cross-site scripting.
public class ShowMemLog extends HttpServlet {
	private static final long serialVersionUID = 420L;
	private static final String version = "v3.6";

	private static final String CONTENT_TYPE = "text/html";
	private static final String CLEAR = "Clear LOG";
	private static final String SET_SIZE = "Set Size";
	private static final String DISPLAY = "Show this Filter";
	private static final String DISPLAY_MULTI = "Show multiple Filters";
	private static final String ADD = "Add Filter >";
	private static final String REMOVE = "< Remove Filter";
	private static final String INVERT = "invert";

	private static final Logger log = Logger.getLogger(ShowMemLog.class.getName());
	
	private static AIILogFactoryImpl logFactory = AIILogFactoryImpl.getInstance();
	/**
	 * Result of the latest permission check, written by doGet and doPost before rendering;
	 * writeHTML reads it to decide whether to offer the Clear and Set Size controls.
	 */
	private static boolean isAllowed;
	
	/**
	 * Stores attributes for 1 session.
	 *
	 */
	private static class SessionVars {
		String logThread = "";
		String logClass = logFactory.getRootLogger().getName();
		String logLevel = "ALL";
		MultiFilter multiFilter = new MultiFilter();
		Filter invFilter = new InvertFilter(multiFilter);
		// map of Filters
		Map filterMap = new HashMap();
		/**
		 * Keys are never reused: after three adds the keys are "0", "1" and "2", and the next add
		 * gets "3" even if "1" was removed.
		 */
		int filterCount = 0; // increased with each filter, never decreased
		boolean invert = false;

		SessionVars() {
		}

	}

	private void storeAttributes(HttpSession ses, SessionVars vars) {
		ses.setAttribute("vars", vars);
	}

	/**
	 * A session without stored vars gets fresh defaults, which persist only once doPost calls
	 * storeAttributes.
	 */
	private SessionVars loadAttributes(HttpSession ses) {
		SessionVars vars = (SessionVars) ses.getAttribute("vars");
		if (vars == null)
			vars = new SessionVars();
		return vars;
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * When filter is not null, every message the handler returns for it is printed after the form,
	 * each escaped with escapeXMLChars. A null handler replaces the whole form with a not-found
	 * note.
	 */
	private void writeHTML(PrintWriter out, MemLogHandler mh, Filter filter, SessionVars vars) {
		Tool.writeHTMLHeader(out, "Show MemLog");
		Tool.checkLoggingImpl(out);
		if (mh == null) {
			out.println("Handler \"RootMemLog\" not found...");
		} else {
			out.println("<form action=\"./ShowMemLog\" method=post>");
			if(isAllowed){
				out.println("<input type=submit name=action value=\"" + CLEAR + "\" />");
				out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				out.println("<input name=\"size\" align=right maxlength=4 value=\"" + mh.getSize()
						+ "\"/>");
				out.println("<input type=submit name=action value=\"" + SET_SIZE + "\" />");
				out.println("<hr>");
			}			
			out.println("<table cellpadding=6 >");
			// row 1:
			out.println("<tr><td align=center>");

			out.println("<table>");
			out.println("<tr><td align=right>Thread:</td><td><input name=\"thread\" value=\""
					+ vars.logThread + "\"/></td></tr>");
			out.println("<tr><td align=right>OutputLevel:</td> <td>");
			Tool.writeLevelSelect(out, "level", vars.logLevel);
			out.println("</td></tr>");
			out.println("<tr><td align=right>Log Category:</td><td>");
			Tool.writeLoggerSelect(out, "class", vars.logClass);
			out.println("</td></tr>");
			out.println("</table>");

			out.println("</td><td align=center>");

			out.println("<input type=submit name=action value=\"" + ADD + "\" /><br>");
			out.println("<input type=submit name=action value=\"" + REMOVE + "\" />");

			out.println("</td><td align=center>");

			out.println("Filters (OR)<br>");
			out.println("<select name=\"filter\" size=4>");
			// Options show each filter's map key and toString text; HashMap has no fixed order, so
			// the list can differ from the order in which filters were added.
			for (Iterator i = vars.filterMap.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				out.println("<option value=\"" + key + "\">"
						+ vars.filterMap.get(key).toString() + "</option>");
			}
			out.println("</select><br>");
			// note: unchecked checkbox does not transmit anything
			out.println("<input type=checkbox name=\"" + INVERT + "\" value=\"true\"");
			if (vars.invert)
				out.println(" checked");
			out.println(">Invert Selection</input>");

			out.println("</td></tr>");
			// row 2:
			out.println("<tr> <td align=center>");

			out.println("<input type=submit name=action value=\"" + DISPLAY + "\" />");

			out.println("</td><td align=center>");

			out.println("</td><td align=center>");

			out.println("<input type=submit name=action value=\"" + DISPLAY_MULTI + "\" />");

			out.println("</td></tr>");
			out.println("</table>");

			out.println("</form>");
			out.println("<hr>");

			if (filter != null) {
				out.println("<pre>");
				Enumeration e = mh.getLogMessages(filter);
				while (e.hasMoreElements())
					out.println(StringUtil.escapeXMLChars((String) e.nextElement()));
				out.println("</pre>");
			}
		}
		out.println("<hr><p style=\"font-size:80%\" align=right>" + version + "</p>");
		Tool.writeHTMLFooter(out);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();
		// A GET passes a null filter, so only the form is shown and no messages are listed; the
		// session vars are read but not stored.
		SessionVars vars = loadAttributes(request.getSession());
		MemLogHandler mh = (MemLogHandler) Handler.getHandler("RootMemLog");
		try {
			isAllowed = setAllowed(request);
		} catch (UMException umeEx) {
			throw new ServletException(umeEx);
		}
		writeHTML(out, mh, null, vars);
	}

	/**
	 * Checks the request's user principal name with AuthUtils; a UMException from that check is
	 * wrapped in ServletException by both callers.
	 */
	private boolean setAllowed(HttpServletRequest request) throws UMException {
		String userName = request.getUserPrincipal().getName();
		if(AuthUtils.isAllowed(userName)){
			return true;
		}else{
			return false;			
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		SessionVars vars = loadAttributes(request.getSession());
		String action = Tool.getStringParam(request, "action");
		String logThread_not_escaped = Tool.getStringParam(request, "thread");
		//to prevent against Cross-Site-Scripting
		if (logThread_not_escaped != null) 
			vars.logThread = StringUtils.escapeToHTML(logThread_not_escaped);
		vars.logClass = Tool.getStringParam(request, "class");
		Logger log = logFactory.getLogger(vars.logClass);
		vars.logLevel = Tool.getStringParam(request, "level");
		// An unknown level name falls back to Level.DEFAULT, so both ADD and DISPLAY always get a
		// non-null level.
		Level level = Level.getLevel(vars.logLevel);
		if (level == null)
			level = Level.DEFAULT;
		// An unchecked box sends no parameter, getStringParam then gives an empty string, and
		// Boolean.valueOf of that is false; only "true" in any letter case turns inversion on.
		vars.invert = Boolean.valueOf(Tool.getStringParam(request, INVERT)).booleanValue();
		// DISPLAY_MULTI and any unrecognised action show this filter: the saved filters, or their
		// inverse when the box was ticked.
		Filter myFilter = vars.invert ? vars.invFilter : vars.multiFilter;
		MemLogHandler mh = (MemLogHandler) Handler.getHandler("RootMemLog");
		boolean allowed;
		try {
			allowed = setAllowed(request);
		} catch (UMException umeEx) {
			throw new ServletException(umeEx);
		}
		isAllowed = allowed;
		// Clear and resize take effect only when the handler exists and the user passed the
		// permission check; otherwise the page is only redrawn.
		if (action.equals(CLEAR)) {
			if (mh != null && allowed)
				mh.clear();
		} else if (action.equals(SET_SIZE)) {
			if (mh != null && allowed) {
				int size = Tool.getIntParam(request, "size");
				// A missing, non-numeric or non-positive size becomes 100; for example "abc" gives
				// 0 from getIntParam, so the log size is set to 100.
				if (size < 1)
					size = 100;
				mh.setSize(size);
			}
		} else if (action.equals(ADD)) {
			// An empty thread field means no thread restriction and is passed to SimpleFilter as
			// null.
			String tn = vars.logThread.length() > 0 ? vars.logThread : null;
			Filter f = new SimpleFilter(log, level, tn);
			vars.filterMap.put(Integer.toString(vars.filterCount++), f);
			vars.multiFilter.addFilter(f);
		} else if (action.equals(REMOVE)) {
			String key = Tool.getStringParam(request, "filter");
			// With no option selected the parameter is missing and getStringParam gives an empty
			// string, so nothing is removed; an unknown key also leaves multiFilter unchanged.
			if (key.length() > 0) {
				Filter f = (Filter) vars.filterMap.remove(key);
				if (f != null)
					vars.multiFilter.removeFilter(f);
			}
		} else if (action.equals(DISPLAY)) {
			String tn = vars.logThread.length() > 0 ? vars.logThread : null;
			// DISPLAY builds a one-off filter from the current fields; it is shown once, not
			// saved, and ignores the invert box.
			myFilter = new SimpleFilter(log, level, tn);
		}
		// otherwise: DISPLAY_MULTI

		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();

		writeHTML(out, mh, myFilter, vars);
		// State is stored after the page is written, so changes made in this request persist for
		// the rest of the session.
		storeAttributes(request.getSession(), vars);
	}

	public void destroy() {
	}
}
