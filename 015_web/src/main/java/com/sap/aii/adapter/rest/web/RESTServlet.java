/*
 * Servlet front end that creates and starts a RESTAdapter in init, passes each request to its
 * service method, and stops the adapter from RESTAdapter.getInstance() in destroy. init also makes
 * commons-logging use ApacheHTTPLogger. After each request the session is kept only when the
 * adapter returns status 1 or 2.
 */
package com.sap.aii.adapter.rest.web;

import com.sap.aii.adapter.rest.ejb.RESTAdapter;
import com.sap.aii.adapter.rest.ejb.common.logging.ApacheHTTPLogger;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.LogFactory;

public class RESTServlet extends HttpServlet {

	private static final long serialVersionUID = -8670528913614897954L;
	/**
	 * Assigned in init and cleared in destroy, so service relies on init having run first.
	 */
	private RESTAdapter _adapter;
	private final static MessageTrace TRACE = new MessageTrace(
			RESTServlet.class.getName());

	public void init() throws ServletException {
		final String SIG = "init()";
		TRACE.entering(SIG);

		super.init();

		// Initialize the REST adapter.
		_adapter = RESTAdapter.newInstance();
		_adapter.start();

		registerApacheLogger();

		TRACE.exiting(SIG);
	}

	// register ApacheHTTPLogger class as the logger used by apache http
	// client
	private void registerApacheLogger() {
		LogFactory fact = LogFactory.getFactory();
		// release the logs cached by the current factory before setting the
		// log implementation
		fact.release();
		fact.setAttribute("org.apache.commons.logging.Log",
				ApacheHTTPLogger.class.getName());
		// Asking for the wire log after the attribute is set makes the factory create it with
		// ApacheHTTPLogger.
		LogFactory.getLog("org.apache.http.wire");
	}

	public void destroy() {
		final String SIG = "destroy()";
		TRACE.entering(SIG);

		// Looks the adapter up again instead of using the field.
		_adapter = RESTAdapter.getInstance();
		_adapter.stop();
		_adapter = null;

		super.destroy();

		TRACE.exiting(SIG);
	}

	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		final String SIG = "service(HttpServletRequest, HttpServletResponse)";
		TRACE.entering(SIG);

		// Stays 0 if the adapter throws, so the finally block then invalidates the session.
		int status = 0;
		try {
			status = _adapter.service(req, res);
		} catch (Exception e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, e.toString());
			// Logged before wrapping so the trace keeps the original exception.
			throw new ServletException(e);
		} finally {
			switch (status) {
			case 1:
			case 2:
				// keep the session for these statuses
				break;
			default:
				// invalidate the existing session, if any
				HttpSession session = req.getSession(false);
				if (session != null) {
					session.invalidate();
				}
				break;
			}
		}

		TRACE.exiting(SIG);
	}

}
