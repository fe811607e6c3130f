package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 *  Adapter implementation of HmisWorker.
 *
 */
public abstract
class HmisWorkerAdapter
    implements HmisWorker, HmisEnvironment.Accessor
{
    /**
     *  Logger for this class.
     */
    private static final Logger sLogger 
    = Logger.getLogger(HmisWorkerAdapter.class.getName());
    
    /**
     * Accessor adapter for this HmisWorkerAdapter.
     */
    private final HmisEnvironment.AccessorAdapter iHeaa 
    = new HmisEnvironment.AccessorAdapter(sLogger);
    
    /**
     * The environment is held by the accessor adapter, not by a field of this class.
     */
    public HmisEnvironment getEnvironment()
    {
        return iHeaa.getEnvironment();
    }
    
    /**
     * This is a public setter, so the environment passed to the constructor can be replaced later.
     */
    public void setEnvironment(HmisEnvironment aEnvironment)
    {
        iHeaa.setEnvironment(aEnvironment);
    }

    /**
     * Constructor.
     */
    protected HmisWorkerAdapter(HmisEnvironment aEnvironment)
    {
        // This calls an overridable public method from the constructor, so a subclass override
        // runs before the subclass's own fields are initialized.
        setEnvironment(aEnvironment);
    }

    /**
     *  Ping: Just print a short confirmation.
     *  
     *  @param  aServletName    the servlet this worker is associated to
     *  @param  aWorkerName     this worker's name
     *  @param  aResponse       HTTP response to be used
     *  @throws IOException     if the response writer cannot be obtained
     **/
    public static void doPing( String aServletName,
                               String aWorkerName,
                               HttpServletResponse aResponse )
        throws ServletException, IOException, RemoteException
    {
        // The content type is set before getWriter() so that it applies to the writer that is
        // returned.
        aResponse.setContentType("text/html");
        // The writer is neither flushed nor closed here; the servlet container completes the
        // response.
        PrintWriter lResponseOut = aResponse.getWriter( );
        
        lResponseOut.println("<html>");
        // The worker and servlet names are written into the HTML without escaping.
        lResponseOut.println("<head><title>HMI Servlet - worker "
                           + aWorkerName
                           + "</title></head>" );
        lResponseOut.println("<body><p>");
        lResponseOut.println("Worker \""
                           + aWorkerName +"\" of servlet \""
                           + aServletName
                           + "\" is reachable!<p>" );
        lResponseOut.println("<p></body></html>" );
    }


    /**
     *  Does the work for a specified request type.
     *  Called for all request types except Ping.
     *
     *  @param aType                type of the request
     *  @param aSessionControl      session control, common for all workers
     *  @param aRequest             request parameters
     *  @param aWorkerName          the name this worker is bound to
     *  @param aResponse            response
     *  @param aServlet             the servlet using this worker
     *  @param aServer              server to be called
     *  @param aMessageServer       message server for the server
     */
    public abstract
    void
        doWork(int aType,
                        HmisServer.SessionControl aSessionControl,
                        HttpServletRequest aRequest,
                        String aWorkerName,
                        HttpServletResponse aResponse, 
                        HmisServletImpl aServlet, 
                        HmisServer aServer, 
                        HmisLocal aMessageServer)
        throws ServletException, IOException, RemoteException;
}
