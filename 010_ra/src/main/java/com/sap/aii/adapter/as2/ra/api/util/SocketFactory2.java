package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.httpclient.HttpClientParameters;
import com.sap.httpclient.net.SecureSocketFactory;
import com.sap.security.api.ssf.ISsfProfile;

import iaik.security.ssl.CipherSuiteList;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Secure socket factory creating IAIK SSL sockets that trust the
 * certificates of the TrustedCAs keystore and optionally present
 * client credentials.
 */
public class SocketFactory2 implements SecureSocketFactory {

    /**
	 * Tracer
	 */
	private static final ITrace TRACE = TraceFactory
			.getTrace(SocketFactory2.class.getName());

    /**
	 * SSL Context for SSL request
	 */
	private SSLClientContext defaultContext;

	/**
	 * boolean flag to determine whether the client authentication is to be
	 * enabled.
	 */
	private boolean isClientAuth;

	/**
	 * String containing the alias of the client
	 */
	private String clientAlias;

	/**
	 * String containing the name of the keystore. This would be provided if
	 * {@link #isClientAuth} is set to true.
	 */
	private String clientKeystore;

	/**
	 * Constructor for SocketFactory to be used by connector.
	 * This constructor initialises the clientAuth boolean flag to false, the
	 * alias and the keystore to null.
	 */
	public SocketFactory2(){
		this.isClientAuth = false;
		this.clientAlias = null;
		this.clientKeystore = null;
	}
	
	
    /**
     * Creates a new default context trusting the TrustedCAs keystore
     */
    private void setDefaultContext() {
        final String SIGNATURE = "setDefaultContext()";
        TRACE.entering(SIGNATURE);
        // The context is rebuilt on every call. Trusted certificates and client credentials
        // therefore reflect the keystores at socket creation, and credentials never build up
        // across sockets.
        defaultContext = new SSLClientContext();
        try {
        	SAPSecurityResources secRes = SAPSecurityResources.getInstance();
        	KeyStoreManager ksMgr = secRes.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);
	        KeyStore keyStore = ksMgr.getKeyStore("TrustedCAs");
	        
    		String[] aliases = ksMgr.getKeyStoreAliases(keyStore);

	        // Only certificate entries are trusted. Key entries in TrustedCAs are skipped.
	        for (int i = 0; i < aliases.length; i++) {
		        if (ksMgr.isCertificateEntry(keyStore, aliases[i])) {
		          defaultContext.addTrustedCertificate((X509Certificate) keyStore
		            .getCertificate(aliases[i]));
		        }
		     }

	        
	        CipherSuiteList suites = new CipherSuiteList(2);
		    defaultContext.setEnabledCipherSuiteList(suites);
		    defaultContext.updateCipherSuites();
		    defaultContext.setSessionManager(null);      
        } catch (KeyStoreException e) {
        	// A keystore failure surfaces as an unchecked exception out of every createSocket
        	// variant.
        	throw new RuntimeException(e);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Create a SSL socket, which connecting to a host and a port
     */
    public Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort, final HttpClientParameters params) throws IOException {
    	final String SIGNATURE = "createSocket(final String host, final int port, final InetAddress localAddress, final int localPort, final HttpClientParameters params)";
    	TRACE.entering(SIGNATURE);
        // A null params is rejected before any context work is done.
        if (params == null)
            throw new IllegalArgumentException("Parameters is null");
        // The context must exist before client credentials are added to it, so these two calls
        // keep this order in every createSocket.
        setDefaultContext();
        setClientAuthentication();
	    SSLSocket sock = new SSLSocket(host, port, localAddress, localPort,	defaultContext);
	    // Read timeout of 30000 ms, that is 30 seconds, on every socket this factory creates.
	    sock.setSoTimeout(30000);
	    if (SSLDebugStream.isDebugEnabled()) { 
		    SSLDebugStream sds = new SSLDebugStream();
		    sock.setDebugStream(sds);
	    }
        TRACE.exiting(SIGNATURE);
    	return sock;
    }

    private void setClientAuthentication(HttpClientParameters params) {
        final String SIGNATURE = "setClientAuthentication(HttpClientParameters params)";
        TRACE.entering(SIGNATURE);
        boolean isClientAuth = Boolean.valueOf(params.getBoolean("client.auth", false));
        TRACE.debug(SIGNATURE, "Client Authentication is set to "
				+ isClientAuth);
		if (isClientAuth) {
			String keystore = (String) params.getParameter("client.auth.keystore");
			String alias = (String) params.getParameter("client.auth.alias");
			TRACE.debug(SIGNATURE, "Client Authentication Keystore: "
					+ keystore + "   Alias: " + alias);
			if(keystore != null && alias != null){
	            try {
	            	SAPSecurityResources secRes = SAPSecurityResources.getInstance();
	            	KeyStoreManager ksMgr = secRes.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);
	            	KeyStore keyStore = ksMgr.getKeyStore(keystore);
	            	ISsfProfile profile = ksMgr.getISsfProfile(keyStore, alias, null);
	            	if (profile != null) {
	            		TRACE.debug(SIGNATURE, "ISsf profile successfully retrieved");
		            	PrivateKey privatekey = profile.getPrivateKey();
		            	if (privatekey != null) {
		            		TRACE.debug(SIGNATURE, "Private key retrieved from the profile.");
		            	} else {
		            		TRACE.debug(SIGNATURE, "Private key retrieved as null from the profile");
		            	}
						X509Certificate[] certs = profile.getCertificateChain();
						if (certs != null) {
							TRACE.debug(SIGNATURE, "No. of certificates retrieved: " + certs.length);
							for(X509Certificate cert: certs){
								TRACE.debug(SIGNATURE, "Certificate retrieved: " + cert.getSerialNumber());
							}
						} else {
		            		TRACE.debug(SIGNATURE, "No certificates were retrieved from ISsfProfile.");
						}
						// Credentials are added only when both the chain and the key exist.
						// Otherwise the handshake proceeds without a client certificate.
						if (certs != null && privatekey != null) {
							defaultContext.addClientCredentials(certs, privatekey);                   	
		              }
	            	} else {
	            		TRACE.debug(SIGNATURE, "ISsf profile not retrieved");
	            	}

	            } catch (Exception e) {
		            TRACE.catching(SIGNATURE, e);
        			throw new RuntimeException(e);
	            }
	        } 
        }
        TRACE.exiting(SIGNATURE);
    }
    
     /**
     * Create a SSL socket, which connecting to a host and a port
     */
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException {
    	final String SIGNATURE = "createSocket(String host, int port, InetAddress clientHost, int clientPort)";
    	TRACE.entering(SIGNATURE);
        setDefaultContext();
        setClientAuthentication();
        SSLSocket sock = new SSLSocket(InetAddress.getByName(host), port, clientHost, clientPort, defaultContext);
	    sock.setSoTimeout(30000);
	    if (SSLDebugStream.isDebugEnabled()) { 
		    SSLDebugStream sds = new SSLDebugStream();
		    sock.setDebugStream(sds);
	    }
        TRACE.exiting(SIGNATURE);
    	return sock;
    }

    /**
     * Create a SSL socket, which connecting to a host and a port
     */
    public Socket createSocket(final String host, final int port) throws IOException {
    	final String SIGNATURE = "createSocket(String host, int port)";
    	TRACE.entering(SIGNATURE);
        setDefaultContext();
        setClientAuthentication();
    	SSLSocket sock = new SSLSocket(host, port, defaultContext);
	    sock.setSoTimeout(30000);
	    if (SSLDebugStream.isDebugEnabled()) { 
		    SSLDebugStream sds = new SSLDebugStream();
		    sock.setDebugStream(sds);
	    }
        TRACE.exiting(SIGNATURE);
    	return sock;
    }
	
	/**
	 * Create a SSL socket layered over an existing socket
	 */
	public Socket createSocket(Socket socket, String clientHost, int clientPort,
			boolean flag) throws IOException {
		final String SIGNATURE = "createSocket(Socket socket, String clientHost, int clientPort, boolean flag)";
		TRACE.entering(SIGNATURE);
		setDefaultContext();
		setClientAuthentication();
		SSLSocket sock = new SSLSocket(socket, defaultContext, clientHost, clientPort);
		sock.setSoTimeout(30000);
		if (SSLDebugStream.isDebugEnabled()) {
			SSLDebugStream sds = new SSLDebugStream();
			sock.setDebugStream(sds);
		}
		TRACE.exiting(SIGNATURE);
		return sock;
	}

	/**
	 * Sets the boolean flag <code>isClientAuth</code> to the provided value.
	 * It also sets the alias and the keystore where the client details are
	 * there. It is necessary to populate the client details if
	 * <code>isClientAuth</code> is set to true.
	 * 
	 * @param enableClientAuth
	 *            Value to be set to the flag.
	 * @param clientKeystore
	 *            Keystore to be checked for client authentication
	 * @param clientAlias
	 *            Alias to be checked for client authentication
	 */
	public void setClientAuthentication(boolean enableClientAuth,
			String clientKeystore, String clientAlias) {
		// The values are stored only here. They take effect on the next socket created, when
		// setClientAuthentication() reads them.
		this.isClientAuth = enableClientAuth;
		this.clientKeystore = clientKeystore;
		this.clientAlias = clientAlias;
	}

	private void setClientAuthentication() {
		final String SIGNATURE = "setClientAuthentication()";
		TRACE.entering(SIGNATURE);
		TRACE.debug(SIGNATURE, "Client Authentication is set to "
				+ isClientAuth);
		if (isClientAuth) {
			TRACE.debug(SIGNATURE, "Client Authentication Keystore: "
					+ clientKeystore + "   Alias: " + clientAlias);
			// With client authentication enabled but the keystore or alias missing, no credentials
			// are added and no error is raised.
			if(clientKeystore != null && clientAlias != null){
	            try {
	            	SAPSecurityResources secRes = SAPSecurityResources.getInstance();
	            	KeyStoreManager ksMgr = secRes.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);
	            	KeyStore keyStore = ksMgr.getKeyStore(clientKeystore);
	            	ISsfProfile profile = ksMgr.getISsfProfile(keyStore, clientAlias, null);
	            	if (profile != null) {
	            		TRACE.debug(SIGNATURE, "ISsf profile successfully retrieved");
		            	PrivateKey privatekey = profile.getPrivateKey();
		            	if (privatekey != null) {
		            		TRACE.debug(SIGNATURE, "Private key retrieved from the profile.");
		            	} else {
		            		TRACE.debug(SIGNATURE, "Private key retrieved as null from the profile");
		            	}
						X509Certificate[] certs = profile.getCertificateChain();
						if (certs != null) {
							TRACE.debug(SIGNATURE, "No. of certificates retrieved: " + certs.length);
							for(X509Certificate cert: certs){
								TRACE.debug(SIGNATURE, "Certificate retrieved: " + cert.getSerialNumber());
							}
						} else {
		            		TRACE.debug(SIGNATURE, "No certificates were retrieved from ISsfProfile.");
						}
						// Credentials are added only when both the certificate chain and the
						// private key are present. A partial profile silently yields no client
						// certificate.
						if (certs != null && privatekey != null) {
							defaultContext.addClientCredentials(certs, privatekey);                   	
		              }
	            	} else {
	            		TRACE.debug(SIGNATURE, "ISsf profile not retrieved");
	            	}
	            } catch (Exception e) {
		            TRACE.catching(SIGNATURE, e);
        			// Any keystore or profile failure aborts socket creation with an unchecked
        			// exception, after it has been traced.
        			throw new RuntimeException(e);
	            }            
			}
		}
		TRACE.exiting(SIGNATURE);
	}
}
