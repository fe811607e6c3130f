package com.sap.aii.utilxi.web.util;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet whose GET handler does nothing.
 */
public class SessionInvalidator extends HttpServlet {

	// unused, has no body
	private void doWork () {
	}

	/**
	 * The request and response are left untouched, so the container sends its default empty
	 * response.
	 */
	public void doGet (HttpServletRequest req, HttpServletResponse resp) {
	}


}
