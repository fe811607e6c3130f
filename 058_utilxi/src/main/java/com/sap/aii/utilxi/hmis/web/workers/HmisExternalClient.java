/*
 * Translates an HTTP request into an HMI request object, runs it on the HMI server through the
 * servlet implementation, and turns the HMI response into an HTTP response. doWork runs three
 * phases in order: receive (deriveHmiRequest builds the request from URL parameters and the body),
 * process, and send. Each phase logs any exception at SEVERE and rethrows it as a
 * ServletException, so a failure stops the later phases. A method return becomes the response body
 * with its own content type. A method fault or core exception becomes a 409 error, and a response
 * carrying none of these becomes a 500.
 */
package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.HmiUrlQuery;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.Language;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * The implementation of this HmisWorker encapsulates the usage of the HMI API within the servlet technology.
 */
public class HmisExternalClient extends HmisWorkerAdapter {

    //########################################################################
    //########################################################################

    private final static Logger sLogger = Logger.getLogger( HmisExternalClient.class.getName() );

    private final static String sClassName = HmisExternalClient.class.getName();
    
    private static String sBodyMipNameParameterName = "body_mipname";
    
    //########################################################################
    //########################################################################

    public HmisExternalClient ( HmisEnvironment aEnvironment ) {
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
        // Only a parameterless request of type 1 is treated as a ping; with any query parameter it
        // is processed as an HMI call.
        if (   aRequestType == 1
            && (aRequest.getParameterMap().size() == 0) )
        {
            HmisWorkerAdapter.doPing( aHmiServlet.toString(), "external client", aResponse );
            return;
        }

        // -------------------------
        HmiRequest lHmiRequest = null;
        HmiResponse lHmiResponse = null;
        // The authorized service id is used twice: as the default service in deriveHmiRequest and
        // as an argument to processRequestByHmiServer.
        final String lAuthorizedServiceId = HmisServletImpl.getAuthorizedServiceId( aRequest );
        // -------------------------

        // -------------------------
        // Construct HMI request from HTTP request
        HmiUrlQuery lUrlQuery;
        try {
            sLogger.log( Level.FINEST, "external client worker: receiving request ..." );
            // The parsed URL query is kept beyond this phase because the processing phase reads
            // the target container from it.
            lUrlQuery = new HmiUrlQuery( aRequest );
            lHmiRequest = deriveHmiRequest(
                lAuthorizedServiceId, aRequestBody, lUrlQuery, 
                aRequest
            );
            // receiving OK
            if (sLogger.isLoggable( Level.FINEST )) {
                // The isLoggable guard avoids rendering the whole request when FINEST is off; the
                // rendering is cut to 4096 characters.
                sLogger.log( Level.FINEST,
                    "external client worker: HMI request is:\n" 
                    + HelperFunctions.trunc( HmiRequest.render( lHmiRequest ), 4096, true )
                );
            }
        }
        catch (Exception e) {
            // Any failure while building the request, such as an invalid language value, ends the
            // call here before the HMI server is contacted.
            String lExMsg = "Receiving request: caught unexpected exception!";
            sLogger.log( Level.SEVERE, lExMsg, e );
            throw new ServletException( lExMsg, e );
        }
        // -------------------------

        // -------------------------
        // Process HMI request by HMI-server
        try {
            sLogger.log( Level.FINEST, "external client worker: processing request ..." );
            // The container named in the URL query selects where the HMI server processes the
            // request.
            String lTargetContainer = lUrlQuery.getContainer();
            lHmiResponse = aHmiServlet.processRequestByHmiServer(
                aSessionControl,
                lTargetContainer, 
                lAuthorizedServiceId,
                lHmiRequest
            );
            sLogger.log( Level.FINEST, "external client worker: processed request" );
        }
        catch (Exception e) {
            String lExMsg = "Processing request: caught unexpected exception!";
            sLogger.log( Level.SEVERE, lExMsg, e );
            throw new ServletException( lExMsg, e );
        }
        // -------------------------

        // -------------------------
        try {
            sLogger.log( Level.FINEST, "external client worker: sending response ..." );

            // The branches are checked in order: method output, then method fault, then core
            // exception; the first non-null one decides the HTTP answer.
            HmiMethodOutput lMethodOutput = lHmiResponse.getMethodOutput();
            if (lMethodOutput != null) {
                sLogger.log( Level.FINEST, "response created from method return" );

                // A null return is replaced by the empty string so setStringBody always receives a
                // body.
                String lBody = lMethodOutput.getReturnString(); // is String - no conversion needed here!
                if (lBody == null)
                {   
                    lBody = "";  
                    sLogger.log( Level.FINEST, "body was <null>, now it is set to the empty string \"\"" );
                }
                sLogger.log( Level.FINEST, "body is:\n" + HelperFunctions.trunc( lBody, 4096, true ) );

                // The content type comes from the method output, while the character encoding is
                // always UTF-8.
                HmisServletImpl.setStringBody( 
                    lBody, aResponse,
                    lMethodOutput.getContentType(),
                    aRequest,
                    "UTF-8"
                );
            }
            else if (lHmiResponse.getMethodFault() != null) {
                String lMessage =        lHmiResponse.getMethodFault().getMessage();
                String lStackTrace =     HelperFunctions.getStackTraceAsString( lHmiResponse.getMethodFault() );
                String lRootCause =      lHmiResponse.getMethodFault().getRootCauseAsString();

                sLogger.log( Level.FINEST, "Method fault! Message: " + lMessage + "\nStacktrace:\n" + lStackTrace + "\nRoot cause:\n" + lRootCause );

                // The error text joins message, stack trace and root cause on one line, and
                // sendError delivers it with status 409 (conflict).
                String lErrorMessage = "";
                lErrorMessage = lErrorMessage + "Method fault! ";
                lErrorMessage = lErrorMessage + "Message    : " + lMessage + " ";
                lErrorMessage = lErrorMessage + "Stack trace: " + lStackTrace + " ";
                lErrorMessage = lErrorMessage + "Root cause : "+ lRootCause + " ";
                aResponse.sendError(
                    HttpServletResponse.SC_CONFLICT,
                    lErrorMessage
                );
            }
            else if (lHmiResponse.getCoreException() != null) {
                // Core exceptions are also answered with 409, using the same format without the
                // root cause.
                String lMessage =        lHmiResponse.getCoreException().getMessage();
                String lStackTrace =     HelperFunctions.getStackTraceAsString( lHmiResponse.getCoreException() );

                sLogger.log( Level.FINEST, "Core exception! Message: " + lMessage + "\nStacktrace:\n" + lStackTrace );

                String lErrorMessage = "";
                lErrorMessage = lErrorMessage + "Method fault! ";
                lErrorMessage = lErrorMessage + "Message    : " + lMessage + " ";
                lErrorMessage = lErrorMessage + "Stack trace: " + lStackTrace + " ";
                aResponse.sendError(
                    HttpServletResponse.SC_CONFLICT,
                    lErrorMessage
                );
            }
            else {
                // Reached when the HMI response carries no output, fault or core exception; the
                // client gets status 500.
                sLogger.log( Level.FINEST, "unexpected control flow" );
                String lErrorMessage = "unexpected control flow";
                aResponse.sendError(
                    HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    lErrorMessage
                );
            }
            sLogger.log( Level.FINEST, "external client worker: sent response." );
        }
        catch (Exception e) {
            // Failures while writing the body or sending an error are logged and rethrown like
            // those in the earlier phases.
            String lExMsg = "Sending method return: caught unexpected exception!";
            sLogger.log( Level.SEVERE, lExMsg, e );
            throw new ServletException( lExMsg, e );
        }
        // -------------------------
    }
    
    //########################################################################
    //########################################################################

    /**
     * Builds the HMI request from the URL query parameters and the request body.
     * @return the derived HMI request.
     */
    private HmiRequest deriveHmiRequest( 
        final String aAuthorizedServiceId, 
        final String aRequestBody, 
        final HmiUrlQuery aUrlQuery,
        final HttpServletRequest aRequest
    )
    throws HmiCoreException, IOException
    {
        // Only HmiCoreException is caught here, logged and rethrown unchanged; other exceptions
        // pass through to doWork's catch.
        try {
            sLogger.log( Level.FINEST, "Deriving request ..." );
            // ---------------------------
            boolean lSessionRequired = false;
            // The server-side identity in the request comes from the environment given to the
            // constructor, not from the HTTP request.
            final String lServerLogicalSystemName = getEnvironment().getLogicalSystemName();
            final String lServerApplicationId = getEnvironment().getApplicationId();
            
            /* ************************************************************************************
             * The following values form the client identity of the HMI request.
             ************************* */
            IGUID lClientGuid = GUIDFactory.getInstance().createGUID();     // new for each request
            // The client's release and support package default to "*" when the URL does not give
            // them.
            final String lRelease =            aUrlQuery.getValue( "release", "*" );
            final String lSupportPackage =     aUrlQuery.getValue( "sp", "*" );
            ApplCompLevel lClientLevel = new ApplCompLevel( lRelease, lSupportPackage );
            
            /* ************************************************************************************
             * URL parameters taken into the HMI request:
             * -> "user"      --> client user     
             * -> "pwd"       --> client password      
             * -> "language"  --> client language
             * -> "service"   --> service (as uri element)
             * -> "method"    --> method (as uri element)
             ************************* */
            final String lClientUser =         aUrlQuery.getValue( "user", "" );           // optional
            // User and password default to empty strings when absent.
            final String lClientPassword =     aUrlQuery.getValue( "pwd", "" );            // optional

            // The language defaults to EN; a value the Language constructor rejects is turned into
            // a programming-model violation that names the parameter and the bad value.
            final String lClientLanguageAsString = aUrlQuery.getValue( "language", "EN" );   // optional - falls back to English
            Language lClientLanguage;
            try {
                lClientLanguage = new Language( lClientLanguageAsString );
            } catch (BaseException e) {
                throw HmiCoreException.newProgrammingModelViolation(
                    sClassName, "deriveHmiRequest(HttpServletRequest)",
                    "The parameter with name \"language\" has the invalid value \""
                    + lClientLanguageAsString
                    + "\". It should be a language iso code!"
                );
            }

            // Without a "service" parameter, the request targets the authorized service id.
            final String lServiceId =   aUrlQuery.getValue( "service",  aAuthorizedServiceId ); 
            sLogger.log( Level.FINEST, "  service id  : " + lServiceId );
        
            final String lMethodId =    aUrlQuery.getValue( "method" );
            sLogger.log( Level.FINEST, "  method id   : " + lMethodId );
        
            // If a body was received, it is added as one more method input parameter. Its name
            // comes from the "body" parameter and defaults to "body". For example,
            // ...&body=payload stores the body under "payload", and Map.put replaces any URL
            // parameter with the same name.
            final Map lMips = aUrlQuery.getMethodInputParameters(); 
            final String lBody = aRequestBody; // optional
            if (lBody != null) {
                final String lNameOfParameterInBody = aUrlQuery.getValue( "body", "body" );
                lMips.put( lNameOfParameterInBody, lBody );
            }
            // Each parameter entry is logged as name=value; keys and values are cast to String
            // here.
            sLogger.log( Level.FINEST, "  parameters  : " + lMethodId );
            Iterator lMipsIter = lMips.entrySet().iterator();
            while (lMipsIter.hasNext()) {
                Map.Entry lEntry = (Map.Entry) lMipsIter.next();
                String lParamName = (String) lEntry.getKey();
                String lParamValue = (String) lEntry.getValue();
                sLogger.log( Level.FINEST, "    " + lParamName + "=" + lParamValue );
            }
            // ---------------------------

            /* ************************************************************************************
             * build the HMI request
             ************************* */
            HmiMethodInput lMethodInput = new HmiMethodInput( lMips );
            // No control flags are set, and the request is never marked as session-required.
            int lControlFlags = 0;   // -- none
            // Service and method ids are converted to URI elements, and a fresh client GUID is
            // attached for each request.
            HmiRequest lRequest = HmiRequest.createRequest(
                lSessionRequired,
                UriElement.getInstanceFromUriString( lServiceId ),
                UriElement.getInstanceFromUriString( lMethodId ),
                lMethodInput,
                lServerLogicalSystemName, lServerApplicationId,
                lClientGuid, lClientLevel, lClientUser, lClientPassword, lClientLanguage,
                lControlFlags
            );
            // ---------------------------------------------------------------------------
            return lRequest;
        }
        catch (HmiCoreException e) {
            // Logged at FINEST only, since doWork logs the rethrown exception at SEVERE.
            sLogger.log( Level.FINEST, "Getting request as string ... HMI core exception!" );
            throw e;
        }
    }

    //########################################################################
    //########################################################################
}
