package com.sap.engine.messaging.impl.core.transport.http;

import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.runtime.Resources;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.CertificateCredential;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.HTTPHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential;
import com.sap.engine.interfaces.messaging.spi.transport.SAPCredential;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

import iaik.protocol.https.HttpsURLConnection;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Implements an HTTP message transmitter using the IAIK
 * protocol handler.
 */
public class IAIKTransmitter extends AbstractHTTPTransmitter {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/http/IAIKTransmitter.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    private static String CERT_VIEW_TRUSTED_CA = "TrustedCAs";

    private static String CERT_VIEW_DEFAULT = "DEFAULT";

    // Used to instantiate new connections
    private URLStreamHandler handler = null;

    // Cache for SSLClientContexts
    private HashMap SSLClientContextCache = new HashMap();

    // Cached SSLClientcontext for trusted cas only (no client certificates)
    private SSLClientContext basicAuthSSLClientContext = null;

    /**
     * Create a new IAIK TLS HTTP transmitter

     * @param handler URLStreamHandler
     */
    public IAIKTransmitter(URLStreamHandler handler) {

        final String SIGNATURE = "IAIKTransmitter(URLStreamHandler)";

        TRACE.entering(SIGNATURE, new Object[] {handler} );

        // Cache given URLStreamHandler
        this.handler = handler;

        // If this fails, basicAuthSSLClientContext stays null. Requests without credentials or
        // with password credentials then fail at the null check further down with a
        // RecoverableException coded HTTP_TRANSMISSION_ERROR. Certificate requests are not
        // affected because they build their own context.
        try {

            // SSLClientContext for basic authentication - a single
            // object is created and cached

            SSLClientContext sslctx =
                createSSLClientContext();

            TRACE.debugT(SIGNATURE, "Creating and caching default " +
                "SSLClientContext for basic authentication.");

            basicAuthSSLClientContext = sslctx;

        } catch (Exception ex) {

            // Log error
            TRACE.catching(SIGNATURE, ex);

            // No object will be cached for basic authentication
            TRACE.errorT(SIGNATURE, "Couldn''t create and cache the " +
                "default SSLClientContext for basic authentication, " +
                "due to: {0}.", new Object[] {ex.getMessage()} );
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a new SSLClientContext object.
     *
     * @return SSLClientContext
     * @exception Exception
     */
    private SSLClientContext createSSLClientContext() throws Exception {

        final String SIGNATURE = "createSSLClientContext()";

        TRACE.entering(SIGNATURE);

        TRACE.infoT(SIGNATURE, "Creating new SSLClientContext.");

        // used to calculate how long it takes to create the context....
        long totalTime = System.currentTimeMillis();

        // Every context starts with the same trusted certificates, and client-certificate contexts
        // add their key pair on top.
        SSLClientContext sslctx = new SSLClientContext();

        // used to calculate how long the single steps take....
        long time1 = System.currentTimeMillis();

        // The view name comes from property ssl.trustedCACerts.viewName and falls back to
        // TrustedCAs when unset.
        String keystoreName = MessagingSystem.getProperty(
            "ssl.trustedCACerts.viewName", CERT_VIEW_TRUSTED_CA);

        KeyStore trustStore =
            MessagingSystem.getResources().
                getKeyStore(keystoreName);

        // @@@ Needed to calculate performance.
        time1 = System.currentTimeMillis() - time1;

        TRACE.debugT(SIGNATURE, "Getting keystore: " +
            time1 + " milliseconds.");

        // Without a trust store no context is created and a ConfigException is thrown.
        if (trustStore != null) {

            Enumeration aliases = trustStore.aliases();
            while (aliases.hasMoreElements()) {

                // Obtain certificate aliases

                String alias = (String)aliases.nextElement();
                Certificate c = null;

                // @@@ Needed to calculate performance.
                time1 = System.currentTimeMillis();

                // Obtain a certificate
                c = trustStore.getCertificate(alias);

                // @@@ Needed to calculate performance.
                time1 = System.currentTimeMillis() - time1;

                TRACE.debugT(SIGNATURE, "Getting certificate from store: " +
                    time1 + " milliseconds.");

                // Entries that are not X.509 certificates are skipped without a log entry,
                // including aliases whose getCertificate gives null.
                if (c instanceof X509Certificate) {

                    // If the obtained certificate was in X509 format,
                    // add it to the list of trusted certificates.

                    // @@@ Needed to calculate performance.
                    time1 = System.currentTimeMillis();

                    sslctx.addTrustedCertificate((X509Certificate)c);

                    TRACE.debugT(SIGNATURE, "Added certificate {0} " +
                        "to list of trusted certificates.",
                        new Object[] {alias});

                    // @@@ Needed to calculate performance.
                    time1 = System.currentTimeMillis() - time1;

                    TRACE.debugT(SIGNATURE, "Adding certificate " +
                        "to SSLClientContext: " + time1 +
                        " milliseconds.");
                }
            }

        } else {

            String error = "No trust store configured for view " +
                keystoreName + ".";
            TRACE.errorT(SIGNATURE, error);

            ConfigException e = new ConfigException(error);

            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // used to calculate how long it takes to create the context....
        totalTime = System.currentTimeMillis() - totalTime;

        TRACE.debugT(SIGNATURE, "Constructing and populating the " +
            "SSLClientContext (IAIK) took " + totalTime + " milliseconds.");

        TRACE.exiting(SIGNATURE, new Object[] {sslctx} );
        return sslctx;
    }

    /**
     * Transmit a message package to a receiver.
     *
     * @param transportPackage TransportPackage.
     * @param endpoint Endpoint.
     * @param credential Credential.
     *
     * @return TransportPackage Transport package received from transmission.
     * @exception com.sap.engine.interfaces.messaging.api.exception.MessagingException
     */
    protected TransportPackage doTransmit(
        TransportPackage transportPackage, Endpoint endpoint,
        Credential credential) throws MessagingException {

        final String SIGNATURE =
            "doTransmit(TransportPackage, Endpoint, Credential)";

        TRACE.entering(SIGNATURE, new Object[] {transportPackage,
            endpoint, credential} );

        String url = endpoint.getAddress();

        TRACE.debugT(SIGNATURE, "URL: {0}.", new Object[] {url} );

        HttpURLConnection conn = null;
        TransportPackage resp = null;

        try {

            String basicAuthentication = null;

            // Construct an https object
            URL u = new URL(null, url, handler);

            TRACE.debugT(SIGNATURE, "HTTPS URL object from {0} " +
                "handler: {1}", new Object[] {handler, u} );

            // Open the connection
            conn = (HttpURLConnection)u.openConnection();

            TRACE.debugT(SIGNATURE, "Connection object: {0}.",
                new Object[] {conn} );

            SSLClientContext sslctx = null;

            // If no credentials were given
            if (credential == null) {

                // Just transmit (without basic authentication or
                // client certificate out)

                TRACE.infoT(SIGNATURE, "No credentials set.");

                TRACE.debugT(SIGNATURE, "Using precached SSLClientContext without " +
                    "client certificate.");

                // Use context for trusted CAs only (no client certificate)
                sslctx = basicAuthSSLClientContext;

            } else if (credential instanceof PasswordCredential) {

                // Basic authentication was requested

                TRACE.infoT(SIGNATURE, "Password credentials set.");

                TRACE.debugT(SIGNATURE, "Using precached SSLClientContext " +
                    "without client certificate.");

                // Use context for trusted CAs only (no client certificate)
                sslctx = basicAuthSSLClientContext;

                // Assemble basic authentication header
                basicAuthentication =
                    getBasicAuthenticationString((PasswordCredential)credential);
            }
            else if ( credential instanceof CertificateCredential ) {

                // Certificate-based authentication was requested

                TRACE.infoT(SIGNATURE, "Certificate credentials set.");

                CertificateCredential cc = (CertificateCredential)credential;

                // Get alias of certificate and the view from which the certificate
                // is to be fetched

                String alias = cc.getName();                    // Certificate alias
                String view = cc.getView();                     // Name of the source view

                // An empty view name is treated like null, so both use the DEFAULT view.
                if (view == null || view.length() == 0) {

                    // If the view is null, then the default view is to be used

                    view = CERT_VIEW_DEFAULT;
                }

                // We cache based on view and cert. alias
                Object cacheKey = Arrays.asList(new String[] {view, alias});

                // If there is more than one thread trying to create (and
                // cache) the SSLClientContext object, only one thread at a time
                // can execute the code and the other threads must wait

                synchronized (SSLClientContextCache) {

                    // If the SSLClientContext object for this alias
                    // has already been cached, use it.
                    // Otherwise, create it.

                    if ( SSLClientContextCache.containsKey(cacheKey) ) {

                        // The key is the view together with the alias.
                        TRACE.debugT(SIGNATURE, "Using cached SSLClientContext " +
                            "for alias {0}.", new Object[] {alias});

                        sslctx = (SSLClientContext)SSLClientContextCache.get(cacheKey);
                    }
                    else {
                        // Create SSL client context

                        TRACE.debugT(SIGNATURE, "No cached SSLClientContext for " +
                            "alias {0} available. Creating new one.",
                            new Object[] {alias});

                        // This runs inside the cache lock, so every certificate request waits
                        // here, whatever its alias. If anything below throws, the cache is
                        // unchanged and the next request for this alias tries again.
                        sslctx = createSSLClientContext();

                        // Get the key store of the view
                        KeyStore ks = MessagingSystem.getResources().
                            getKeyStore(view);

                        if (ks == null) {

                            String error = "No key store configured.";
                            TRACE.errorT(SIGNATURE, error);

                            ConfigException e = new ConfigException(error);

                            TRACE.throwing(SIGNATURE, e);
                            throw e;
                        }

                        // Try to get client certificate from keystore
                        Certificate clientCert = null;

                        try {
                            // Lookup errors are only traced, and a failure here falls through to
                            // the second alias.
                            clientCert = ks.getCertificate(alias);
                        }
                        catch (Exception e) {

                            TRACE.catching(SIGNATURE, e);
                        }

                        // If we could not get a certificate from the PSE (either
                        // because we got an exception or because there is no certificate
                        // entry for this alias) then try to get the certificate from the
                        // alias + "_cert"
                        if (clientCert == null) {

                            try {
                                // The second try adds the suffix _cert to the alias, for example
                                // alias client gives client_cert.
                                clientCert = ks.getCertificate(
                                    alias + "_cert");
                            }
                            catch (Exception e) {

                                TRACE.catching(SIGNATURE, e);
                            }

                            if ( clientCert == null )
                            {
                                String error = "No certificate available " +
                                    "in keystore for alias " + alias + " " +
                                    "(and " + alias + "_cert).";
                                TRACE.errorT(SIGNATURE, error);

                                ConfigException e = new ConfigException(error);

                                TRACE.throwing(SIGNATURE, e);
                                throw e;
                            }

                        } else {

                            TRACE.infoT(SIGNATURE, "Retrieved certificate with " +
                                "alias " + alias + " from keystore.");
                        }

                        // Now get the private key from the PSE
                        Key privKey = null;

                        try {

                            // Obtain private key
                            privKey = ks.getKey(alias, null);

                        } catch (UnrecoverableKeyException uke) {

                            TRACE.catching(SIGNATURE, uke);

                        } catch (Exception e) {

                            TRACE.catching(SIGNATURE, e);
                        }

                        // An UnrecoverableKeyException and any other error above both leave
                        // privKey null and end here.
                        if (privKey == null) {

                            String error =
                                "No private key available in keystore " +
                                "for alias " + alias +
                                " (wrong keystorePassPhrase?).";

                            TRACE.errorT(SIGNATURE, error);

                            ConfigException e = new ConfigException(error);

                            TRACE.throwing(SIGNATURE, e);
                            throw e;
                        }

                        TRACE.infoT(SIGNATURE, "Retrieved private key with " +
                            "alias " + alias + " from keystore.");

                        TRACE.infoT(SIGNATURE, "Adding certificate and " +
                            "private key with alias " + alias +
                            " to SSLClientContext.");

                        // Add client certificate and private key to SSL client context
                        sslctx.addClientCredentials(
                            new X509Certificate[] {(X509Certificate)clientCert},
                            (PrivateKey)privKey
                        );

                        // Cache new SSLClientContext
                        SSLClientContextCache.put(cacheKey, sslctx);
                      }
                }
            }
            else {

                // Unknown credential class

                String error = "Invalid credential class: " +
                    credential.getClass().getName() + ".";

                TRACE.errorT(SIGNATURE, error);

                DeliveryException e = new DeliveryException(error);
                e.setErrorCode("HTTP_INVALID_CREDENTIALS");

                TRACE.throwing(SIGNATURE, e);
                throw e;
            }

            // Only the shared basic context can be null here. This Exception is wrapped below as a
            // RecoverableException coded HTTP_TRANSMISSION_ERROR.
            if (sslctx == null) {

                // sslctx is declared null at the beginning
                // If it is still null, something has gone
                // wrong above.

                throw new Exception("Could not create SSLContext.");
            }

            // If the property is not set, the default value is true.
            boolean serverNameCheck = new Boolean(
                MessagingSystem.getProperty(
                    "ssl.serverNameCheck", "true")).booleanValue();

            if (serverNameCheck) {

                ((SSLContext)sslctx).getChainVerifier().setCheckServerName(true);

                TRACE.debugT(SIGNATURE, "SSL ServerNameCheck activated.");
            }

            String debugStr = MessagingSystem.getProperty("debug", "");

            // This is enabled when the debug property contains SSL anywhere, for example SSL,HTTP.
            // The stream is set on the shared context, so it stays in effect for later requests
            // that use that context.
            if (debugStr.indexOf("SSL") >= 0) {

                ((SSLContext)sslctx).setDebugStream(System.out);

                TRACE.debugT(SIGNATURE, "SSL debugging activated.");

                TRACE.debugT(SIGNATURE, "HTTPS proxy host: " +
                    System.getProperty("https.proxyHost"));

                TRACE.debugT(SIGNATURE, "HTTPS proxy port: " +
                    System.getProperty("https.proxyPort"));

                TRACE.debugT(SIGNATURE, "HTTPS non proxy hosts: " +
                    System.getProperty("https.nonProxyHosts"));
            }

            // Add SSL client context to https connection
            ((HttpsURLConnection)(Object)conn).setSSLContext(sslctx);

            // If there is no method set on this object, POST is the default.
            HTTPHeaders httpHeaders = (HTTPHeaders)transportPackage.getHeaders();
            String requestMethod = (httpHeaders.getRequestMethod() != null) ?
                httpHeaders.getRequestMethod() : "POST";

            // Set the request method for this connection
            conn.setRequestMethod(requestMethod);

            TRACE.debugT(SIGNATURE, "Set request method for IAIK " +
                "URLConnection: {0}", new Object[] {requestMethod} );

            // If there is a SAPCredential object, then set the sap-client
            // and sap-language properties as specified there.
            if ( (credential != null) && (credential instanceof SAPCredential) ) {

                SAPCredential sapCred = (SAPCredential)credential;
                String client = sapCred.getSapClient();
                String language = sapCred.getSapLanguage();

                if ( client != null )
                    conn.setRequestProperty("sap-client", client);

                if ( language != null )
                    conn.setRequestProperty("sap-language", language);
            }

            // Send out the message over a HTTPS connection
            resp = transmit(conn, transportPackage, basicAuthentication);

        } catch (MessagingException mex) {

            throw mex;

        } catch (Exception e) {

            // Every other failure, such as a malformed URL or a connection error, is reported as
            // recoverable with the exception text as its message.
            TRACE.catching(SIGNATURE, e);

            RecoverableException re = new RecoverableException(e.toString());
            re.setErrorCode("HTTP_TRANSMISSION_ERROR");

            TRACE.throwing(SIGNATURE, re);
            throw re;

        } finally {

            // Free some resources

            if (conn != null) {

                // This runs on success and on every failure, after transmit has finished with the
                // connection.
                conn.disconnect();
            }
        }

        TRACE.exiting(SIGNATURE, resp);
        return resp;
    }

    /**
     * Transmits a message package to a receiver.
     * <br/><br/>
     * If a security context is available and certificate credentials
     * were given, the doTransmit request is dispatched to an additional
     * work, and the calling thread waits until it has finished.
     * Otherwise the doTransmit request is called directly.
     *
     * @param transportPackage TransportPackage.
     * @param endpoint Endpoint.
     * @param credential Credential
     *
     * @return TransportPackage Transport package received from transmission.
     * @exception com.sap.engine.interfaces.messaging.api.exception.MessagingException
     */
    public TransportPackage transmit(TransportPackage transportPackage, Endpoint endpoint,
        Credential credential) throws MessagingException {

        final String SIGNATURE =
            "transmit(TransportPackage, " + "Endpoint, Credential)";

        TRACE.entering(SIGNATURE, new Object[] {transportPackage,
            endpoint, credential} );

        // if the HTTP exchange has to be executed in the context
        // of an additional system level thread.
        boolean asynchronous = false;

        // The transport package returned from the HTTP transmission
        TransportPackage resp = null;

        Resources resources = MessagingSystem.getResources();

        // If a security context is available and certificate based
        // credentials were passed in, then this will have to run in
        // an additional system level thread

        if (( resources.getSecurityContext() != null ) &&
            ( credential instanceof CertificateCredential ) )
        {
            // Only certificate credentials with a security context run on a separate work. All
            // other requests run doTransmit on the calling thread.
            asynchronous = true;

            // Set up a work and spawn a thread performing the actual doTransmit request
            IAIKTransmitterWork transmitterWork = new IAIKTransmitterWork(this,
                transportPackage, endpoint, credential);

            resources.startWork(transmitterWork, false);

            // Token for thread synchronization
            String syncToken = transmitterWork.getWorkName();

            // Wait for the response or exception from the async work
            synchronized (syncToken) {

                // The flag is checked again after each wakeup. The work sets it and notifies while
                // holding the same lock, so if the work has already finished when this block is
                // entered, no wait happens. This relies on getWorkName returning the same String
                // object that run() locks and notifies on.
                while ( !transmitterWork.hasFinished() ) {

                    try {

                        syncToken.wait();

                    } catch(InterruptedException iex) {

                        // The interrupt is traced and dropped without restoring the interrupt
                        // flag, so the caller keeps waiting until the work finishes.
                        TRACE.catchingFatal(SIGNATURE, iex);

                        String fatal = "Interrupt was unintentionally called on MSWork: " +
                            transmitterWork.getWorkName() + ". Continue to wait for the response.";

                        // Continue to wait for response
                        TRACE.fatalT(SIGNATURE, fatal);
                    }
                }
            }

            // The work stores only MessagingExceptions. If it ended with an Error, both the
            // exception and the response are null, and null is returned.
            MessagingException exception = transmitterWork.getException();

            if ( exception != null ) {

                TRACE.errorT(SIGNATURE, "Caught exception from the async system level " +
                    "IAIKTransmitter Thread: " + exception + " Rethrowing.");

                // An exception was thrown by the async system level thread
                throw exception;
            }

            resp = transmitterWork.getResponseTransportPackage();
        }

        if ( asynchronous == false ) {

            resp = doTransmit(transportPackage, endpoint, credential);
        }

        TRACE.exiting(SIGNATURE, resp);
        return resp;
    }
}
