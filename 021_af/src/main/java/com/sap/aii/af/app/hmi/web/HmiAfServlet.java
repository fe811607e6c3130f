package com.sap.aii.af.app.hmi.web;

import com.sap.aii.af.app.hmi.server.HmiAfRegistration;
import com.sap.aii.af.app.hmi.server.HmiAfServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;
import com.sap.aii.utilxi.log.api.Logger;

import javax.servlet.ServletException;

/**
 * HTTP wrapper for the HMI server implementation for Adapter Framework.
 * This servlet is responsible for receiving HTTP requests and passing
 * the request to the HMI server implementation.
 */

public class HmiAfServlet extends HmisServletImpl {

  private static final String sClassName = HmiAfServlet.class.getName();
  private static final Logger sLogger = Logger.getLogger(sClassName);

  /**
   * Initializes the servlet and registers the HMI methods.
   *
   * @throws ServletException
   *          if the registration of the HMI methods fails
   */
  public void init() throws ServletException {
    sLogger.debug("init() called for " + this);

    // The server must be set up before registration. Registration goes through
    // HmiAfServiceProvider.getSingleton(), the same service instance this server wraps.
    super.init(null, HmiAfServer.getSingleton());

    try {
      HmiAfRegistration.registerHmiMethodImplementations();
    }
    catch (Exception e) {
      String lMsg = "Registration of HMI methods failed!";
      sLogger.error(lMsg, e);
      throw new ServletException(lMsg, e);
    }
    return;
  }
}
