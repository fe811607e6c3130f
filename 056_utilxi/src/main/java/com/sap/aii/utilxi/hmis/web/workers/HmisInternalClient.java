/*
 * Handles one internal-client HTTP request for the HMI servlet. A GET is answered only with the
 * ping page from doPing. Any other request type goes through three stages: build the URL query and
 * take the body as the HMI request, then pass both to the servlet's processRequestByHmiServer,
 * then write the returned string back as a UTF-8 text/xml body. Each stage has its own catch that
 * logs the failure and rethrows it as a ServletException with a stage-specific message, so the log
 * shows which stage failed.
 */
package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.hmi.api.HmiUrlQuery;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Worker for an internal client. The request body is handed over directly to the HMI server
 *    of the target container named in the URL query, and the HMI server's response is sent back
 *    as XML. A GET request is answered with a ping page.</p>
 *
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisLocal
 */
public class HmisInternalClient extends HmisWorkerAdapter {
  
  /**
   * One logger is shared by all workers of this class; debug output is emitted only when the DEBUG
   * level is enabled.
   */
  private static final Logger sLogger = Logger.getLogger(HmisInternalClient.class.getName());
  
  private static final String sClassName = HmisInternalClient.class.getName();



  /**
   * The environment is stored through the adapter's setEnvironment.
   */
  public HmisInternalClient(HmisEnvironment aEnvironment) {
    super(aEnvironment);
  }



  public void doWork(int aRequestType, HmisServer.SessionControl aSessionControl, HttpServletRequest aRequest, String aRequestBody,
                                  HttpServletResponse aResponse, HmisServletImpl aHmiServlet, HmisServer aWebContHmiServer,
                                  HmisLocal aEjbContHmiServer)
                                             throws ServletException, java.io.IOException, RemoteException {
    // Returning here skips query parsing and the server call entirely; Post, Put and Delete all
    // take the same path below.
    if (aRequestType == RequestTypes.Get) {
      doPing(aHmiServlet.toString(), "internal client", aResponse);
      return;
    } // if
    String lHmiRequest = "";
    String lHmiResponse = "";
    // Left unassigned, yet usable after the first try because its catch always throws.
    HmiUrlQuery lUrlQuery;
    try {
      sLogger.debug("internal client worker: receiving request ...");
      lUrlQuery = new HmiUrlQuery(aRequest);
      lHmiRequest = aRequestBody;
      // The guard avoids building a 4096-character truncated copy of the request when debug
      // logging is off.
      if (sLogger.isLoggable(Level.DEBUG)) {
        sLogger.debug("internal client worker: request is:\n" + HelperFunctions.trunc(lHmiRequest, 4096, true));
      } // if
    } // try
    catch (Exception e) {
      String lExMsg = "Receiving request: caught unexpected exception!";
      sLogger.log(Level.ERROR, lExMsg, (Throwable) e);
      throw new ServletException(lExMsg, e);
    } // catch
    try {
      // hand-over to HMI server
      sLogger.debug("internal client worker: processing request ...");
      // The container named in the URL query selects which HMI server handles the request.
      String lTargetContainer = lUrlQuery.getContainer();
      // The authorized service id comes from the request, and isSecure tells the server whether
      // the call arrived over a secure channel.
      lHmiResponse = aHmiServlet.processRequestByHmiServer(aSessionControl, lTargetContainer,
                                                       HmisServletImpl.getAuthorizedServiceId(aRequest),
                                                       lHmiRequest, aRequest.isSecure());
      sLogger.debug("internal client worker: processed request");
      if (sLogger.isLoggable(Level.DEBUG)) {
        sLogger.debug("internal client worker: response is:\n" + HelperFunctions.trunc(lHmiResponse, 4096, true));
      } // if
    } // try
    catch (Exception e) {
      String lExMsg = "Processing request: caught unexpected exception!";
      sLogger.log(Level.ERROR, lExMsg, (Throwable) e);
      throw new ServletException(lExMsg, e);
    } // catch
    // The response is written only after processing succeeded.
    try {
      sLogger.debug("internal client worker: sending response ...");
      // eventually the servlet sends the response ...
      HmisServletImpl.setStringBody(lHmiResponse, aResponse, "text/xml",
                                aRequest, "UTF-8");
      sLogger.debug("internal client worker: sent response.");
    } // try
    catch (Exception e) {
      String lExMsg = "Sending response: caught unexpected exception!";
      sLogger.log(Level.ERROR, lExMsg, (Throwable) e);
      throw new ServletException(lExMsg, e);
    } // catch
  } // doWork



} // HmisInternalClient
