/*
 * Sends a transport package over a plain java.net HTTP connection opened from the endpoint
 * address, then hands the exchange to the inherited transmit overload. The credential decides the
 * request setup: with no credential the request is sent unauthenticated, and a password credential
 * yields a basic authentication string. An SAP credential also sets client and language headers.
 * An unsupported credential type is a non-recoverable delivery error, other failures become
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

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class implements the HTTP binding using a plain URL connection.
 */
public class HTTPTransmitter extends AbstractHTTPTransmitter {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/http/HTTPTransmitter.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    public HTTPTransmitter() {
        final String SIGNATURE = "HTTPTransmitter()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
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
        // The address is read before the try block, so a failure here is not converted into a
        // RecoverableException.
        String url = endpoint.getAddress();
        TRACE.debugT(SIGNATURE, "URL: {0}.", new Object[] { url });

        HttpURLConnection conn = null;
        TransportPackage resp = null;

        try {
            String basicAuthentication = null;
            URL u = new URL(url);
            TRACE.debugT(SIGNATURE, "HTTP URL object: {0}.",
                    new Object[] { u });
            // A URL whose protocol does not yield an HttpURLConnection fails this cast, and the
            // resulting ClassCastException is reported below as a recoverable transmission error.
            conn = (HttpURLConnection) u.openConnection();
            TRACE.debugT(SIGNATURE, "Connection object: {0}.",
                    new Object[] { conn });

            if (credential == null) {
                TRACE.infoT(SIGNATURE, "No credentials set.");
            } else if (credential instanceof PasswordCredential) {
                TRACE.infoT(SIGNATURE, "Using basic authentication.");

                // Built by the inherited helper and passed to the delegate call; it stays null
                // when no credential is given.
                basicAuthentication = getBasicAuthenticationString((PasswordCredential) credential);
                
                // The SAPCredential test sits inside the password branch, so the sap-client and
                // sap-language headers are set only for credentials that also pass the
                // PasswordCredential test; a null client or language leaves that header unset.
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
                // Any other credential type is rejected with a DeliveryException carrying code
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
            // Messaging exceptions are rethrown unchanged so they keep their own error code and
            // recoverability; only other exceptions, such as a malformed URL or an I/O failure on
            // open, are wrapped.
            throw mex;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            RecoverableException re = new RecoverableException(e.toString());
            re.setErrorCode("HTTP_TRANSMISSION_ERROR");
            TRACE.throwing(SIGNATURE, re);
            throw re;
        } finally {
            // Runs after success as well as failure, so the connection is released as soon as the
            // inherited transmit returns.
            if (conn != null) {
                conn.disconnect();
            }
        }

        TRACE.exiting(SIGNATURE, resp);

        return resp;
    }

}
