/*
 * Callback contract for a test that a servlet runs directly against its request and response.
 */
package com.sap.aii.utilxi.hmis.web;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ServletRunnableTest {
  public void runTestFromServlet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException;
}
