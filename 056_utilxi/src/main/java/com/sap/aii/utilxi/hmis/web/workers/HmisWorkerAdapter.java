package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Abstract helper class for HMI server workers.</p>
 */
public abstract class HmisWorkerAdapter implements HmisWorker, HmisEnvironment.Accessor {

  private static final Logger sLogger = Logger.getLogger(HmisWorkerAdapter.class.getName());

  /**
   * Environment storage is delegated to this adapter, which gets this class's logger.
   */
  private final HmisEnvironment.AccessorAdapter iHeaa =
                                               new HmisEnvironment.AccessorAdapter(sLogger);



  /**
   * <p>Get the environment of this worker.</p>
   *
   * @return the environment of this worker.
   */
  public HmisEnvironment getEnvironment() {
    return iHeaa.getEnvironment();
  } // getEnvironment



  /**
   * <p>Set the environment of this worker.</p>
   *
   * @param aEnvironment The environment of this worker
   */
  public void setEnvironment(HmisEnvironment aEnvironment) {
    iHeaa.setEnvironment(aEnvironment);
  } // setEnvironment



  /**
   * <p>Constructor.</p>
   *
   * @param aEnvironment  Environment for the HMI server
   */
  protected HmisWorkerAdapter(HmisEnvironment aEnvironment) {
    // Calls the public setter, so a subclass overriding setEnvironment sees the call before its
    // own fields are initialised.
    setEnvironment(aEnvironment);
  } // HmisWorkerAdapter



  /**
   * <p>The <code>ping</code> answer to an HTTP GET request.</p>
   */
  public static void doPing(String aServletName, String aWorkerName,
                            HttpServletResponse aResponse)
                throws ServletException, java.io.IOException, RemoteException {
    // The content type is set before getWriter so that it takes effect on the writer.
    aResponse.setContentType("text/html");
    java.io.PrintWriter lResponseOut = aResponse.getWriter();
    lResponseOut.println("<html>");
    lResponseOut.println("<head><title>HMI Servlet - worker " + aWorkerName + "</title></head>");
    lResponseOut.println("<body><p>");
    // The worker and servlet names are written into the HTML without escaping.
    lResponseOut.println("Worker \"" + aWorkerName + "\" " +
                         "of servlet \"" + aServletName + "\" is reachable!<p>");
    // The writer is not closed or flushed here; the container commits the response when the
    // request ends.
    lResponseOut.println("<p></body></html>");
  } // doPing



} // HmisWorkerAdapter
