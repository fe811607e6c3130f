/*
 * Sends a transport package over HTTP using a connection created by the DestinationService, with
 * assertion ticket authentication turned on for the destination. The service is looked up in JNDI
 * on first use and cached in a field. After that, each transmit call builds a new HTTP
 * destination, points it at the endpoint address and takes its URL connection. The credential is
 * then checked: no credential or a password credential proceeds, an SAP credential adds client and
 * language headers, and any other type is a non-recoverable delivery error. Other failures become
 * recoverable errors, and the connection is disconnected on every path.
 */
package com.sap.engine.messaging.impl.core.transport.http;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential;
import com.sap.engine.interfaces.messaging.spi.transport.SAPCredential;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import java.net.HttpURLConnection;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class implements the HTTP binding. <p> Connections are obtained from
 * HTTP destinations of the DestinationService with assertion ticket
 * authentication activated.
 */
public class HTTPTransmitterPP extends AbstractHTTPTransmitter {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/http/HTTPTransmitterPP.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Null until the first successful lookup; after a failed lookup it stays null, so the next
     * call tries JNDI again.
     */
    private DestinationService destinationService = null;

    public HTTPTransmitterPP() {
        final String SIGNATURE = "HTTPTransmitterPP()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Resolves the service lazily and returns the cached reference on later calls. Any lookup or
     * cast failure is reported as a RecoverableException with code HTTP_TRANSMISSION_ERROR, so a
     * missing service is treated as retryable.
     */
    private DestinationService getDestinationService()
            throws RecoverableException {

        final String SIGNATURE = "getDestinationService()";
        TRACE.entering(SIGNATURE);

        if (this.destinationService == null) {
            // Retrieve DestinationService from JNDI.
            try {
                Context ctx = new InitialContext();
                Object obj = ctx.lookup("tc~sec~destinations~service~local");
                this.destinationService = (DestinationService) obj;
            } catch (Exception ex) {
                TRACE.catchingFatal(SIGNATURE, ex);
                String fatal = new StringBuffer().append(
                        "Failed to retrieve DestinationService from JNDI. "
                                + "Reason: ").append(ex).toString();
                TRACE.fatalT(SIGNATURE, fatal);
                RecoverableException re = new RecoverableException(fatal);
                re.setErrorCode("HTTP_TRANSMISSION_ERROR");
                throw re;
            }
        }

        TRACE.exiting(SIGNATURE, this.destinationService);
        return this.destinationService;
    }

    /**
     * Transmits a transport package to the specified endpoint.
     * 
     * @param transportPackage the transport package.
     * @param endpoint the target endpoint.
     * @param credential the credential.
     * @throws DeliveryException thrown to indicate a non-recoverable
     *         transmission error.
     * @throws RecoverableException thrown to indicate a recoverable transmission
     *         error.
     * @return the transport package received as response.
     */
    public TransportPackage transmit(TransportPackage transportPackage,
            Endpoint endpoint, Credential credential)
            throws MessagingException {

        final String SIGNATURE = "transmit(TransportPackage, Endpoint, Credential)";
        TRACE.entering(SIGNATURE, new Object[] { transportPackage, endpoint,
                credential });
        String url = endpoint.getAddress();
        TRACE.debugT(SIGNATURE, "URL: {0}.", new Object[] { url });
        // Called outside the try block, so a lookup failure propagates as the RecoverableException
        // built in getDestinationService and is not wrapped again.
        DestinationService dstService = this.getDestinationService();

        HttpURLConnection conn = null;
        TransportPackage resp = null;

        try {
            String basicAuthentication = null;
            // A new destination is created for every call; if the service returned a different
            // type, the cast would raise a ClassCastException, which is wrapped below as a
            // recoverable error.
            HTTPDestination httpDest = (HTTPDestination) dstService
                    .createDestination("HTTP");
            // Enabled before the URL is set and the connection is taken, so the connection comes
            // from a destination already configured for assertion tickets.
            httpDest.setAssertionTicketAuthentication();
            TRACE.debugT(SIGNATURE, "AssertionTicket authentication activated.");
            httpDest.setUrl(url);
            TRACE.debugT(SIGNATURE, "HTTPDestination object: {0}.",
                    new Object[] { httpDest });
            conn = httpDest.getURLConnection();
            TRACE.debugT(SIGNATURE, "Connection object: {0}.",
                    new Object[] { conn });

            if (credential == null) {
                TRACE.infoT(SIGNATURE, "No credentials set.");
            } else if (credential instanceof PasswordCredential) {
                TRACE.infoT(SIGNATURE, "Using basic authentication.");

                // For an SAP credential only the sap-client and sap-language headers are added,
                // each skipped when null; no basic authentication string is built here, so the
                // delegate call receives null.
                if (credential instanceof SAPCredential) {
                    SAPCredential sapCred = (SAPCredential) credential;
                    String client = sapCred.getSapClient();
                    String language = sapCred.getSapLanguage();

                    if (client != null) {
                        conn.setRequestProperty("sap-client", client);
                    }

                    if (language != null) {
                        conn.setRequestProperty("sap-language", language);
                    }
                }
            } else {
                // Unsupported credential types produce a DeliveryException with code
                // HTTP_INVALID_CREDENTIALS, which marks the error as non-recoverable.
                String error = new StringBuffer().append(
                        "Invalid credential type for HTTP protocol: ").append(
                        credential.getType()).append(".").toString();
                TRACE.errorT(SIGNATURE, error);
                DeliveryException e = new DeliveryException(error);
                e.setErrorCode("HTTP_INVALID_CREDENTIALS");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }

            resp = transmit(conn, transportPackage, basicAuthentication);
        } catch (MessagingException mex) {
            // Messaging exceptions keep their own type and error code; everything else, including
            // failures from the destination calls, becomes a RecoverableException.
            throw mex;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            RecoverableException re = new RecoverableException(e.toString());
            re.setErrorCode("HTTP_TRANSMISSION_ERROR");
            TRACE.throwing(SIGNATURE, re);
            throw re;
        } finally {
       		// Disconnects on success too, once the inherited transmit has returned.
       		if (conn != null) {
       			conn.disconnect();
       		}
        }

        TRACE.exiting(SIGNATURE, resp);

        return resp;
    }

}
