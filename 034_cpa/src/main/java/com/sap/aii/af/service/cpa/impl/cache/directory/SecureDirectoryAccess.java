package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.exception.CPADirectoryCacheException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.security.core.server.https.DefaultHostnameVerifier;
import com.sap.security.core.server.https.SecureConnectionFactory;

import java.net.HttpURLConnection;
import java.util.Hashtable;

/**
 * See {@link DirectoryAccess}.
 */
public class SecureDirectoryAccess extends DirectoryAccess {
	
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/SecureDirectoryAccess.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** name of keystore view for trusted CA certificate lookup */
	private static String CERT_VIEW_TRUSTED_CA = "TrustedCAs";

	/** used for caching SecureConnectionFactory for all non client certificate authentication */
	private static String NO_CLIENT_CERT_KEY = "NoClientCert";
 
	/**
	 * See {@link SecureConnectionFactory}.
	 * <p />
	 * Cache of SecureConnectionFactories used for HTTP communication
	 * with the directory server.
	 */
	private static Hashtable<String, SecureConnectionFactory> secureConnectionFactories = new Hashtable<String, SecureConnectionFactory>();

	/** 
	 * Only view name of trusted CA keystore view is intialized, and only
	 * if required. 
	 */
	private String trustedCAViewName = null;

	/**
	 * Clears the cache of SecureConnectionFactory objects, which are
	 * used for HTTP communication with the directory server.
	 */
	public static void clearSecureConnectionFactoryCache() {
		final String SIGNATURE = "clearSecureConnectionFactoryCache()";
		TRACE.entering(SIGNATURE);
		
		// Until another SecureDirectoryAccess is constructed, createSecureConnection throws
		// "SecureConnectionFactory not available."
		secureConnectionFactories.clear();
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Default constructor. 
	 * 
	 */
	public SecureDirectoryAccess() {
		final String SIGNATURE = "SecureDirectoryAccess()";
		TRACE.entering(SIGNATURE);
        
		// The factory is shared by all instances. The trusted CA view property is read only when
		// no factory is cached yet, so a changed ssl.trustedCACerts.viewName takes effect only
		// after clearSecureConnectionFactoryCache() and a new construction. On instances created
		// while a factory is cached, trustedCAViewName stays null.
		if (secureConnectionFactories.get(NO_CLIENT_CERT_KEY) != null) {
        	TRACE.debugT(SIGNATURE, "The SecureConnectionFactory for non client certificate " + 
					"authentication is already cached.");
			
		} else {
			trustedCAViewName = StartupManager.getProperty(
				"ssl.trustedCACerts.viewName", CERT_VIEW_TRUSTED_CA);
			
			TRACE.debugT(SIGNATURE, "Using property ssl.trustedCACerts.viewName as " +
				"trusted keystore view: {0}", new Object[] {trustedCAViewName});
		
			com.sap.security.core.server.https.SecureConnectionFactory secConnFactory =
				new com.sap.security.core.server.https.SecureConnectionFactory(
					 trustedCAViewName, 
					 null  					// no client certificate 
					 );
			
			// add SecureConnectionFactory for view name to internal cache
			secureConnectionFactories.put(NO_CLIENT_CERT_KEY, secConnFactory);
			
			TRACE.debugT(SIGNATURE, "Cached the SecureConnectionFactory for non client " +
					"certificate authentication.");
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryAccess#getDataFromDirectory(java.lang.String, java.lang.String, java.lang.String)
	 */
	public HttpURLConnection getDataFromDirectory(String urlString, String user, String pwd)
		throws CPADirectoryCacheException {
		final String SIGNATURE = 
			"getDataFromDirectory(String, String, String)";
		// The password is replaced by a mask so it never reaches the trace.
		TRACE.entering(SIGNATURE, new Object[] {urlString, user, "********"});
		TRACE.infoT(SIGNATURE, "Trying to open directory URL: {0}", new Object[] {urlString});

		HttpURLConnection connection = null;

		// Get all data from the directory
		try {
			// Build basic authentication header value
			String basicAuthentication = Base64.encode((user + ":" + pwd).getBytes());
	
			// Create secure connection
			connection = createSecureConnection(urlString);
			
			connection.setReadTimeout(StartupManager.getReadTimeoutProperty());
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setRequestProperty("Authorization", "Basic " + basicAuthentication);
			connection.setRequestProperty("Content-Length", "0");
			
			// This sends the POST with an empty body, since doOutput is false and Content-Length
			// is 0. Any status other than 200, including other 2xx codes, is treated as a failure.
			int rcode = connection.getResponseCode();

			if(rcode != HttpURLConnection.HTTP_OK) {
				String error = "Could not open Directory URL. Reason: HTTP " 
									+ rcode + ": " + connection.getResponseMessage();
				CPADirectoryCacheException cpaException = new CPADirectoryCacheException(error);
				TRACE.throwing(SIGNATURE, cpaException);
				throw cpaException;      
			}

			// The connection is returned open and is never disconnected here; the response body is
			// read from it afterwards.
			return TRACE.exiting(SIGNATURE, connection);
		} catch (Exception ex) {
	        TRACE.catching(SIGNATURE, ex);
			String error = "Could not open Directory URL. Reason: " + ex; 
			CPADirectoryCacheException cpaException = 
				new CPADirectoryCacheException(error, ex);
			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;  
		}
	}

	/**
	 * @see com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryAccess#invokeConfirmationURL(com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryDataParseErrorInfo, java.lang.String, java.lang.String, java.lang.String)
	 */
	protected void invokeConfirmationURL(
		DirectoryDataParseErrorInfo parseErrorInfo, 
		String urlString, 
		String user, 
		String pwd)
		throws CPADirectoryCacheException {
	    final String SIGNATURE = "invokeConfirmationURL(DirectoryDataParseErrorInfo, String, String, String)";
	    TRACE.entering(SIGNATURE, new Object[] {parseErrorInfo, urlString, user, "*****"});
	    
	    // Only "true" (case-insensitive) enables test mode. In test mode no connection is opened
	    // and the method returns normally.
	    boolean testMode = new Boolean(StartupManager.getProperty("cacheUpdateTestMode", "false")).booleanValue();
	    
	    if(testMode) {
	        // do nothing
	        TRACE.debugT(SIGNATURE, "Test mode active. Confirmation not send.");
	        
	    } else {

	        HttpURLConnection connection = null;
	        
	        try {
	            // Build basic authentication header value
	            String basicAuthentication = null;    
	            basicAuthentication = Base64.encode((user + ":" + pwd).getBytes());
	            
	            // Create secure connection
	            connection = createSecureConnection(urlString);
	            
	            connection.setRequestMethod("POST");     
	            connection.setRequestProperty("Authorization", "Basic " + basicAuthentication);
	
	            connection.setDoInput(true);
	            // With parse errors, transmit writes the body before getResponseCode sends the
	            // request; without them, an empty POST is sent.
	            if(parseErrorInfo != null) {
	                // parse errors detected
	                
	                connection.setDoOutput(true);
	    
	                // Transmit log and error data
	                transmit(connection, parseErrorInfo);
	                
	            } else {
	                // no parse error info: send empty request
	                
	                connection.setDoOutput(false);
	                connection.setRequestProperty("Content-Length", "0");
	                
	            }
	            
	            int rcode = connection.getResponseCode();
	            if(rcode != HttpURLConnection.HTTP_OK) {
	                String error = "Could not open Confirmation URL. Reason: HTTP " + rcode + ": " + connection.getResponseMessage();
	                CPADirectoryCacheException cpaException = new CPADirectoryCacheException(error);
	                TRACE.throwing(SIGNATURE, cpaException);
	                throw cpaException;    
	            }
	            
	        } catch (Exception ex) {
	            TRACE.catching(SIGNATURE, ex);
	            String error = "Could not open Confirmation URL. Reason: " + ex;
	            CPADirectoryCacheException cpaException = new CPADirectoryCacheException(error, ex);
	            TRACE.throwing(SIGNATURE, cpaException);
	            throw cpaException;  
	        } finally {
	            // The connection is always released here, because only the status code of the
	            // confirmation is used.
	            if(connection != null) {
	                connection.disconnect();
	            }
	        }
	    }
	    
	    TRACE.exiting(SIGNATURE);
	}

	/**
	 * Creates a secure connection for the specified URL using the cached
	 * SecureConnectionFactory for non client certificate authentication.
	 * The SSL server name check is activated depending on the property
	 * <code>ssl.serverNameCheck</code>.
	 * 
	 * @param url
	 * @return URL connection holding the SSL credentials.
	 * @throws CPADirectoryCacheException if no factory is available or the connection could not be created
	 */
	private HttpURLConnection createSecureConnection(String url)
			throws CPADirectoryCacheException {

		final String SIGNATURE = "createSecureConnection(String)";
		TRACE.entering(SIGNATURE, new Object[] {url});
        
		// retrieve cached secure connection factory for non client certificate authentication
        SecureConnectionFactory secConnFactory = secureConnectionFactories.get(NO_CLIENT_CERT_KEY);

        // A factory exists only after a constructor has run since the last cache clear.
        if (secConnFactory == null) {
            String error = "SecureConnectionFactory not available.";
            TRACE.warningT(SIGNATURE, error);
            throw new CPADirectoryCacheException(error);
        }
		
		// check property for activating SSL ServerNameCheck
		boolean serverNameCheck = new Boolean(StartupManager.
				getProperty("ssl.serverNameCheck", "true")).booleanValue();

		// The verifier is set on the shared factory on every call, so each new connection follows
		// the current ssl.serverNameCheck value. Any value other than "true" (case-insensitive)
		// selects the non-strict verifier.
		if (serverNameCheck) {
			secConnFactory.setHostnameVerifier(
				DefaultHostnameVerifier.getStrictInstance());
			TRACE.debugT(SIGNATURE, "SSL ServerNameCheck activated.");
		} else {
			secConnFactory.setHostnameVerifier(
				DefaultHostnameVerifier.getNonStrictInstance());
			TRACE.debugT(SIGNATURE, "SSL ServerNameCheck not activated.");
		}
        
		
		// create URL connection object using SecureConnectionFactory
		HttpURLConnection connection = null;
		
		try {
			connection = secConnFactory.createURLConnection(url);
			TRACE.debugT(SIGNATURE, "Connection object: {0}.", new Object[] {connection});            
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			
			String error = "Could not create secure connection " +
			"for URL: " + url + ". Reason: " + ex;
			TRACE.warningT(SIGNATURE, error);
			throw new CPADirectoryCacheException(error, ex);
		}
		
		TRACE.exiting(SIGNATURE);
		return connection;
	}
}
