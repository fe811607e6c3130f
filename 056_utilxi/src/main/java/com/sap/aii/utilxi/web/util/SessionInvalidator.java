/*
 * An HTTP servlet whose GET handler returns without reading the request or writing to the
 * response.
 */
package com.sap.aii.utilxi.web.util;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionInvalidator extends HttpServlet {

	private static final long serialVersionUID = 42L;

public void doGet(HttpServletRequest req, HttpServletResponse resp) {
	 
}

private void doWork () {
}
}
