/*
 * Acts as a pass-through worker: the raw request body string is handed to the HMI server without
 * being parsed, and the string it returns is written back as the response. Any request of type 1
 * gets a ping, whatever its parameters. Otherwise doWork runs three phases: read the body and URL
 * query, process through the servlet implementation, and write the result. Each phase logs
 * failures at SEVERE and rethrows them as a ServletException, so a failure skips the later phases.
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
 * The implementation of this HmisWorker encapsulates the usage of the HMI API within the servlet technology.
 */
public class HmisInternalClient extends HmisWorkerAdapter {

    //########################################################################
    //########################################################################

    private final static Logger sLogger = Logger.getLogger( HmisInternalClient.class.getName() );

    private final static String sClassName = HmisInternalClient.class.getName();
    
    //########################################################################
    //########################################################################

    public HmisInternalClient ( HmisEnvironment aEnvironment ) {
        super( aEnvironment );
    }

    //########################################################################
    //########################################################################

    public void doWork(
        final int aRequestType, 
        final HmisServer.SessionControl aSessionControl, 
        final HttpServletRequest aRequest, 
        final String aRequestBody, 
        final HttpServletResponse aResponse, 
        final HmisServletImpl aHmiServlet,
        final HmisServer aWebContHmiServer,
        final HmisLocal aEjbContHmiServer )
    throws ServletException, IOException, RemoteException
    {
        // Unlike the browser and external workers, request type 1 is always answered with a ping,
        // even when query parameters are present.
        if (aRequestType == 1) {
            HmisWorkerAdapter.doPing( aHmiServlet.toString(), "internal client", aResponse );
            return;
        }

        // -------------------------
        String lHmiRequest = "";
        String lHmiResponse = "";
        // -------------------------

        // -------------------------
        // Construct HMI request from HTTP request
        HmiUrlQuery lUrlQuery;
        try {
            sLogger.debug( "internal client worker: receiving request ..." );
            // The URL query is parsed only to find the target container; the HMI request itself is
            // the body taken verbatim.
            lUrlQuery = new HmiUrlQuery( aRequest );
            lHmiRequest = aRequestBody;
            // receiving OK
            if (sLogger.isLoggable( Level.DEBUG )) {
                sLogger.debug( 
                    "internal client worker: request is:\n" 
                    + HelperFunctions.trunc( lHmiRequest, 4096, true )
                );
            }
        }
        catch (Exception e) {
            String lExMsg = "Receiving request: caught unexpected exception!";
            sLogger.log( Level.SEVERE, lExMsg, e );
            throw new ServletException( lExMsg, e );
        }
        // -------------------------

        // -------------------------
        // Process HMI request by HMI-server
        try {
            sLogger.debug( "internal client worker: processing request ..." );
            // The container from the URL query and the authorized service id from the HTTP request
            // go to the server with the unparsed body.
            String lTargetContainer = lUrlQuery.getContainer();
            lHmiResponse = aHmiServlet.processRequestByHmiServer(
                aSessionControl,
                lTargetContainer, 
                HmisServletImpl.getAuthorizedServiceId( aRequest ),
                lHmiRequest
            );
            sLogger.debug( "internal client worker: processed request" );
            // The response string is logged at most 4096 characters long, and only when DEBUG
            // logging is enabled.
            if (sLogger.isLoggable( Level.DEBUG )) {
                sLogger.debug(
                    "internal client worker: response is:\n" 
                    + HelperFunctions.trunc( lHmiResponse, 4096, true )
                );
            }
        }
        catch (Exception e) {
            String lExMsg = "Processing request: caught unexpected exception!";
            sLogger.log( Level.SEVERE, lExMsg, e );
            throw new ServletException( lExMsg, e );
        }
        // -------------------------

        // -------------------------
        try {
            sLogger.debug( "internal client worker: sending response ..." );
            // The response is always sent as text/xml in UTF-8, whatever the HMI server produced.
            HmisServletImpl.setStringBody(
                lHmiResponse, aResponse,
                "text/xml",
                aRequest,
                "UTF-8"
            );
            sLogger.debug( "internal client worker: sent response." );
        }
        catch (Exception e) {
            // Failures while writing the response are logged at SEVERE and rethrown to the servlet
            // container.
            String lExMsg = "Sending response: caught unexpected exception!";
            sLogger.log( Level.SEVERE, lExMsg, e );
            throw new ServletException( lExMsg, e );
        }
        // -------------------------
    }

    //########################################################################
    //########################################################################
}
