/*
 * Sends a rendered HMI request to the servlet URL over an HTTP connection from the DTR client
 * library and parses the reply into an HmiResponse. sendRequestAndReceiveResponse runs fixed
 * stages in order: create the connection if none exists, build a POST or GET request, add a basic
 * authentication header, attach the UTF-8 text/xml body, send it and check the status, then decode
 * the body using the response charset. Each stage's failure becomes a communication-error
 * HmiCoreException whose text names that stage. The connection lives in a field shared across
 * calls and is closed on send failures, after calls that need no session, and by freeResources.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.IResponse;
import com.tssap.dtr.client.lib.protocol.entities.StringEntity;
import com.tssap.dtr.client.lib.protocol.requests.RequestBase;
import com.tssap.dtr.client.lib.protocol.requests.http.GetRequest;
import com.tssap.dtr.client.lib.protocol.requests.http.PostRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Overrides the request round trip and resource release of HmiHttpClientImpl so that both go
 * through a DTR Connection instead of the superclass's own handling.
 */
public class HmiHttpDtrClient extends HmiHttpClientImpl {

    private static final Logger sLogger = Logger.getLogger(HmiHttpDtrClient.class.getName());

    /**
     * Assigned only when null at the start of a request; the close calls below do not set it back
     * to null, so later requests reuse the same object.
     */
    private Connection          iConnection;

    /**
     * Only forwards every argument to the superclass; iConnection stays null until the first
     * request is sent.
     */
    public HmiHttpDtrClient(IHmiConfiguration aConfiguration, IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aHttpRequestMethod, URL aServletUrl,
            boolean aRequiresSession, UriElement aServiceId, String aUser, String aPassword, Language aLanguage, ApplCompLevel aLevel) {
        super(aConfiguration, aHttpURLConnectionFactory, aHttpRequestMethod, aServletUrl, aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
    }

    /**
     * Each stage sets lStep before its work, so every catch block can report exactly which stage
     * failed together with the request's client config.
     */
    @Override
    public HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest) throws HmiCoreException {

        // Determine Request and look for http client config ...
        final String lRequestAsString = HmiRequest.render(aRequest);
        // Looked up per service id and method id; it feeds the log prefix on every call but is
        // applied to the connection only when the connection is created.
        HttpClientConfig lHttpClientConfig = iConfiguration.getHttpClientConfig(aRequest.getServiceId(), aRequest.getMethodId());
        // Just for convenience ... (logging performance):
        final boolean isDebug = sLogger.isLoggable(Level.DEBUG);
        // Prefix for logging and for exception messages:
        final String lPrefix = "Processing request (" + lHttpClientConfig + "): ";
        sLogger.debug(lPrefix);
        // Holds the description of the stage in progress; the catch blocks append "FAILED!" to it.
        String lStep = null;
        // Create a connection to be re-used by all subsequent calls:
        if (iConnection == null) {
            try {
                final boolean lSecure = "https".equalsIgnoreCase(iServletUrl.getProtocol());
                final String lHost = iServletUrl.getHost();
                // java.net.URL returns -1 when the URL has no explicit port, and that value is
                // passed on unchanged.
                final int lPort = iServletUrl.getPort();
                lStep = lPrefix + "Creating " + (lSecure ? "secure " : "") + "connection to host \"" + lHost + "\" and port \"" + lPort + "\" ... ";
                sLogger.debug(lStep);
                // Create connection ...
                iConnection = SapHttpClientUtil.createConnection(lSecure, lHost, lPort, lStep, iRequiresSession);

                // Configures the connection created on the line above from the current request's
                // config; later requests reuse this setup even if their config differs.
                SapHttpClientUtil.applyConfiguration(iConnection, lHttpClientConfig, lStep);
                sLogger.debug(lStep + "DONE.");
            } catch (Exception e) {
                // Logs the failure, then wraps the message and the full stack trace into a
                // communication error for the server's logical system and application id.
                String lMsg = lStep + "FAILED! Message is: " + e.getMessage();
                sLogger.log(Level.ERROR, null, "IBF.lib_cor.002100", "{0}", e, new Object[] { lMsg});
                String lDetails = lMsg + "\nException:\n" + HelperFunctions.getThrowableAsString(e);
                throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetails);
            }
        }

        // Create Request
        RequestBase lRequest = null;
        try {
            String lPath = iServletUrl.getPath();
            // Can be null if the URL has no query:
            String lQuery = iServletUrl.getQuery();
            // For example, path "/rep/hmi" with query "a=1" gives "/rep/hmi?a=1"; with no query
            // only the path is used.
            String lPathAndQuery = lPath + (lQuery == null ? "" : ("?" + lQuery));

            lStep = lPrefix + "Creating " + iHttpRequestMethod + "-request with path \"" + lPath + "\" and query \"" + lQuery + "\"... ";
            sLogger.debug(lStep);
            // The comparison is case-sensitive, so a method of "post" reaches the
            // IllegalStateException, which the catch below turns into a communication error.
            if ("POST".equals(iHttpRequestMethod)) {
                PostRequest lPostRequest = new PostRequest(lPathAndQuery);
                lRequest = lPostRequest;
            } else if ("GET".equals(iHttpRequestMethod)) {
                GetRequest lGetRequest = new GetRequest(lPathAndQuery);
                lRequest = lGetRequest;
            } else {
                // only POST and GET supported:
                throw new IllegalStateException("iHttpRequestMethod is neither POST nor GET!");
            }
            sLogger.debug(lStep + "DONE.");
        } catch (Exception e) {
            String lMsg = lStep + "FAILED! Message is: " + e.getMessage();
            sLogger.log(Level.ERROR, null, "IBF.lib_cor.002101", "{0}", e, new Object[] { lMsg});
            String lDetails = lMsg + "\nException:\n" + HelperFunctions.getThrowableAsString(e);
            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetails);
        }

        // Set Headers (authentication is included) ...
        try {
            lStep = lPrefix + "Setting up request headers ... ";
            sLogger.debug(lStep);
            // A null or empty user, or the special test user name, sends the request with no
            // Authorization header.
            if ((getUser() == null) || (getUser().length() == 0) || "hmitestusenoauthorization".equals(getUser())) {
                // No authentication:
                sLogger.debug(lStep + "No authentication.");
            } else {
                sLogger.debug(lStep + "Using http basic authentication with user \"" + getUser() + "\".");
                // For example, user "u" and password "p" give "u:p", which encodes in Base64 to
                // "dTpw". An unsupported charset name on the next line would be caught below.
                String lUserAndPassword = getUser() + ":" + getPassword();
                // must be ascii:
                String lAuthenticationString = Base64.encode(lUserAndPassword.getBytes("US-ASCII"));
                // For the example above the header value becomes "Basic dTpw".
                lRequest.setHeader("Authorization", "Basic " + lAuthenticationString);
            }
            sLogger.debug(lStep + "DONE.");
        } catch (Exception e) {
            String lMsg = lStep + "FAILED! Message is: " + e.getMessage();
            sLogger.log(Level.ERROR, null, "IBF.lib_cor.002106", "{0}", e, new Object[] { lMsg});
            String lDetails = lMsg + "\nException:\n" + HelperFunctions.getThrowableAsString(e);
            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetails);
        }

        // Set Request Entity ("content")
        IResponse lResponse = null;
        try {
            lStep = lPrefix + "Setting up request entity ... ";
            sLogger.debug(lStep);
            String lContentType = "text/xml";
            String lCharacterEncoding = "UTF-8";

            String lContentTypeAndCharset = lContentType + "; charset=" + lCharacterEncoding;
            sLogger.debug("Request content type = " + lContentTypeAndCharset);
            // The body is sent as text/xml in UTF-8; the combined string built above is used only
            // for logging.
            StringEntity lRequestEntity = new StringEntity(lContentType, lCharacterEncoding, lRequestAsString);
            lRequest.setRequestEntity(lRequestEntity);
            // The check avoids building a large log string when debug logging is off.
            if (isDebug) {
                sLogger.debug("Request is:\n" + lRequestAsString);
            }
            sLogger.debug(lStep + "DONE.");
        } catch (Exception e) {
            String lMsg = lStep + "FAILED! Message is: " + e.getMessage();
            sLogger.log(Level.ERROR, null, "IBF.lib_cor.002102", "{0}", e, new Object[] { lMsg});
            String lDetails = lMsg + "\nException:\n" + HelperFunctions.getThrowableAsString(e);
            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetails);
        }

        // Send request and receive response:
        try {
            lStep = lPrefix + "Sending request to " + iServletUrl + " and receiving response ... ";
            sLogger.debug(lStep);
            lResponse = iConnection.send(lRequest);
            long lDuration = lResponse.getDuration();
            sLogger.debug("Got response in " + lDuration + "ms. Status is " + lResponse.getStatusLine() + " - " + lResponse.getStatusDescription());

            // Status (OK (200, 201, 202) or "error"):
            int lStatus = lResponse.getStatus();
            // Only 200, 201 and 202 count as success; for example, a 204 or a 302 is treated as an
            // error.
            switch (lStatus) {
                case 200:
                case 201:
                case 202:
                    sLogger.debug(lStep + "DONE.");
                    break;
                default:
                    // any other status indicates an error:
                    String lMsg = "Error accessing \"" + iServletUrl.toString() + "\" with user \"" + getUser() + "\". Status of response is " + lResponse.getStatusLine()
                            + " - " + lResponse.getStatusDescription();
                    HmiCoreException e = HmiCoreException
                            .newCommunicationError(super.getServerLogicalSystemName(), super.getServerApplicationId(), lMsg);
                    sLogger.log(Level.ERROR, null, "IBF.lib_cor.002103", "{0} ==> thowing exception now...", e, new Object[] { lMsg});
                    throw e;
            }
        } catch (HmiCoreException e) {
            if (iConnection != null) {
                iConnection.close();
            }
            throw e;
        } catch (Exception e) {
            // The connection is closed on any send failure, even when a session is required.
            if (iConnection != null) {
                iConnection.close();
            }
            String lMsg = lStep + "FAILED! Message is: " + e.getMessage();
            sLogger.log(Level.ERROR, null, "IBF.lib_cor.002104", "{0}", e, new Object[] { lMsg});
            String lDetails = lMsg + "\nException:\n" + HelperFunctions.getThrowableAsString(e);
            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetails);
        }

        String lResponseAsString;
        try {
            lStep = lPrefix + "Processing response from \"" + iServletUrl.toString() + "\" -- content handling ... ";
            sLogger.debug(lStep);

            // Determine content type and character encoding:
            //  Example:     text/xml; charset=UTF-8
            //  May be null, then the defaults below are used.
            String lContentTypeAndCharset = lResponse.getContentType();
            final String lDefaultContentType = "text/xml";
            final String lDefaultCharacterEncoding = "UTF-8";
            final String lDefaultContentTypeAndCharset = lDefaultContentType + "; charset=" + lDefaultCharacterEncoding;
            // Level of log messages (used for dumping response):
            Level lLevel = Level.FINEST;
            // A missing content type falls back to "text/xml; charset=UTF-8" and raises the
            // response dump to WARNING.
            if (lContentTypeAndCharset != null) {
                // Log response contenttype and charset and take it:
                sLogger.debug("Response content type = " + lContentTypeAndCharset);
            } else {
                // Just use default:
                lContentTypeAndCharset = lDefaultContentTypeAndCharset;
                lLevel = Level.WARNING;
                sLogger.warning("Response does not specifiy a content type! Using default " + lDefaultContentTypeAndCharset);
            }
            // Example: "text/xml; charset=ISO-8859-1" yields the type "text/xml" and the parameter
            // " charset=ISO-8859-1", which splits on '=' into two tokens, giving "ISO-8859-1". A
            // type such as "application/xml" only triggers a warning.
            StringTokenizer lCtCs = new StringTokenizer(lContentTypeAndCharset, ";");
            String lContentType = lCtCs.hasMoreTokens() ? lCtCs.nextToken().trim() : lDefaultContentType;
            if (!lDefaultContentType.equalsIgnoreCase(lContentType)) {
                sLogger.warning("Response does not specify " + lDefaultContentType + " as content type!");
                // Set log level of response dump to WARNING:
                lLevel = Level.WARNING;
            }
            String lCharacterEncoding = null;
            // Only the first parameter after ';' is examined; if it is not charset, or splits into
            // more or fewer than two parts on '=', the encoding stays null and defaults to UTF-8.
            if (lCtCs.hasMoreTokens()) {
                StringTokenizer lNameValue = new StringTokenizer(lCtCs.nextToken(), "=");
                if (lNameValue.countTokens() == 2 && "charset".equalsIgnoreCase(lNameValue.nextToken().trim())) {
                    lCharacterEncoding = lNameValue.nextToken().trim();
                }
            }
            if (lCharacterEncoding == null) {
                lCharacterEncoding = lDefaultCharacterEncoding;
                sLogger.debug("Response character encoding (default) = " + lCharacterEncoding);
            } else {
                sLogger.debug("Response character encoding (from response) = " + lCharacterEncoding);
            }

            // and get the response into a string:	
            InputStream lInputStream = lResponse.getStream();
            // An unknown charset name makes this constructor throw, which the catch below reports
            // as a communication error.
            InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lCharacterEncoding);
            BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);

            sLogger.log(Level.FINE, "Reading response ...");
            StringBuffer lHmiResponseSb = new StringBuffer();
            String lInputLine;
            // readLine strips line terminators and each line is re-appended with '\n', so CRLF
            // becomes LF and the result always ends with a newline unless the body is empty.
            while ((lInputLine = lBufferedReader.readLine()) != null)
                lHmiResponseSb.append(lInputLine).append('\n');
            // The stream is released only after it has been read to the end.
            lResponse.releaseStream();
            lResponseAsString = lHmiResponseSb.toString();

            // The dump is written when FINEST is enabled or when the content type was missing or
            // unexpected, and it is cut to 4096 characters.
            if (sLogger.isLoggable(Level.FINEST) || Level.WARNING.equals(lLevel)) {
                sLogger.log(lLevel, "Response is:\n" + HelperFunctions.trunc(lResponseAsString, 4096, true));
            }
            sLogger.debug(lStep + "DONE.");
        } catch (Exception e) {
            String lMsg = lStep + "FAILED! Message is: " + e.getMessage();
            sLogger.log(Level.ERROR, null, "IBF.lib_cor.002105", "{0}", e, new Object[] { lMsg});
            String lDetails = lMsg + "\nException:\n" + HelperFunctions.getThrowableAsString(e);
            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetails);
        } finally {
            // Runs whether decoding succeeded or not; a client that needs a session keeps the
            // connection open across calls until freeResources or a send failure closes it.
            if ((iConnection != null) && (!iRequiresSession)) {
                iConnection.close();
            }
        }

        sLogger.debug(lPrefix + " DONE.");

        // The text is converted into a GDI structure first and then parsed into the response
        // object; parse errors are not wrapped by the handlers above.
        HmiResponse hmiResponse = HmiResponse.parseGdi(GdiCharStreamer.stringToGdi(lResponseAsString));

        // Trace request and response when debugging:
        if (sLogger.isLoggable(Level.DEBUG)) {
            // The raw request and response strings go to HmiTraceUtil under the keys HmiRequest
            // and HmiResponse.
            sLogger.log(Level.DEBUG, "Tracing Directory HMI calls...");
            Map traceMap = new HashMap();
            traceMap.put("HmiRequest", lRequestAsString);
            traceMap.put("HmiResponse", lResponseAsString);
            HmiTraceUtil.trace(traceMap);
        }
        return hmiResponse;

    }

    @Override
    public void freeResources() throws HmiCoreException {
        // Closes the shared connection if one was created; the field keeps its reference
        // afterwards.
        if (iConnection != null) {
            iConnection.close();
        }
        // Marks the resources as released in the inherited flag, whether or not a connection
        // existed.
        iAreResourcesAllocated = false;
    }

}
