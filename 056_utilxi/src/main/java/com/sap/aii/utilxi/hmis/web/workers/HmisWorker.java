package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Interface for all workers for the HTTP management interface servlet
 *    {@link com.sap.aii.utilxi.hmis.web.HmisServletImpl}, invoking the
 *    {@link com.sap.aii.utilxi.hmis.server.HmisServer}.
 *    {@link com.sap.aii.utilxi.hmis.web.HmisServletImpl} will choose a worker
 *    depending on the HTTP request method.</p>
 *
 * @see com.sap.aii.utilxi.hmis.web.HmisServletImpl
 * @see com.sap.aii.utilxi.hmis.server.HmisServer
 */
public interface HmisWorker {
  
  
  /**
   * The numeric constants index into Names, so their values and the array order must stay aligned.
   */
  public abstract static class RequestTypes {
    public static final int Post   = 0;
    public static final int Get    = 1;
    public static final int Put    = 2;
    public static final int Delete = 3;
    public static final String[] Names =
                                { "Post",
                                  "Get",
                                  "Put",
                                  "Delete"
                                };
    /**
     * An out-of-range request type throws ArrayIndexOutOfBoundsException; only 0 to 3 are valid.
     */
    public static final String getName(int aRequestType) {
      return Names[aRequestType];
    } // getName
    /**
     * Builds the servlet method name, for example Get (1) gives "doGet".
     */
    public static final String getMethodName(int aRequestType) {
      return "do" + Names[aRequestType];
    } // getMethodName
  } // RequestTypes



  public void doWork(int aRequestType, HmisServer.SessionControl aSessionControl, HttpServletRequest aRequest,
                     String aRequestBody, HttpServletResponse aResponse, HmisServletImpl aHmiServlet,
                     HmisServer aWebContHmiServer, HmisLocal aEjbContHmiServer)
                     throws ServletException, java.io.IOException, RemoteException;



} // HmisWorker
