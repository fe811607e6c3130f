/*
 * Creates the HTTP connections used by the HMI client: http URLs get a plain connection from
 * URL.openConnection, while https URLs get one from a SecureConnectionFactory. For https, that
 * factory is built anew on each call from a keystore view looked up in JNDI under "keystore". The
 * view name comes from the property "ib.server.hmi.trustedcas", falling back to "TrustedCAs". At
 * debug level the view's aliases are listed, and SSL debug output is sent to System.out. One
 * instance is shared through getInstance.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.security.core.server.https.SecureConnectionFactory;
import com.sap.security.core.server.https.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Enumeration;

import javax.naming.Context;
import javax.naming.InitialContext;

public class HmiHttpsURLConnectionFactory
	implements IHmiHttpURLConnectionFactory{
	
	private static final String sClassname = HmiHttpsURLConnectionFactory.class.getName();
	
	private static final Logger sLogger =
		Logger.getLogger(sClassname);
	
	/**
	 * Created on the first getInstance call and returned on every later call; the class holds no
	 * per-connection state.
	 */
	private static HmiHttpsURLConnectionFactory sSingleton = null;
	
	private HmiHttpsURLConnectionFactory() {}
	
	public static HmiHttpsURLConnectionFactory getInstance() {
		if (sSingleton == null) {
			sSingleton = new HmiHttpsURLConnectionFactory();
		}
		
		return sSingleton;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.hmi.api.IHmiHttpURLConnectionFactory#createConnection(java.net.URL)
	 */
	public HttpURLConnection createConnection(URL aUrl) throws Exception {

		if (aUrl == null) {
		    throw HmiCoreException.newProgrammingModelViolation(
		        sClassname,
		        "createConnection(URL aUrl)",
		        "aUrl == null");
		}
		
		if ("http".equals(aUrl.getProtocol())) {
			return createHttpConnection(aUrl);
		}

		if ("https".equals(aUrl.getProtocol())) {
			return createHttpsConnectionViaSSF(aUrl);
		}
		
		throw HmiCoreException.newProgrammingModelViolation(
		        sClassname,
		        "createConnection(URL aUrl)",
		        "Unsupported protocol "+aUrl.getProtocol()+
		        " -- supported protocols are http and https");
	}

	private HttpURLConnection createHttpConnection(URL aUrl) throws Exception {
		if (!"http".equals(aUrl.getProtocol())) {
		    throw HmiCoreException.newProgrammingModelViolation(
		        sClassname,
		        "createHttpConnection(URL aUrl)",
		        "!\"http\".equals(aUrl.getProtocol())");
		}
		// The cast assumes the URL handler yields an HttpURLConnection, which the http check above
		// ensures for the standard handler.
		return (HttpURLConnection)aUrl.openConnection();
	}
	
	private HttpURLConnection createHttpsConnectionViaSSF(URL aUrl) throws Exception {
		
		if (!"https".equals(aUrl.getProtocol())) {
		    throw HmiCoreException.newProgrammingModelViolation(
		        sClassname,
		        "createHttpsConnection(URL aUrl)",
		        "!\"https\".equals(aUrl.getProtocol())");
		}
			
		final boolean lDebug = sLogger.isLoggable(Level.DEBUG);

		// Done per connection, so a changed keystore view or property takes effect on the next
		// https request without restarting.
		final SecureConnectionFactory lConnectionFactory = getSecureConnectionFactory();

		if (lDebug) {
			sLogger.debug("Creating URL connection to \""+aUrl+"\" ...");
		}
		
		final HttpURLConnection lUrlConnection =
			lConnectionFactory.createURLConnection(aUrl.toString());

		// In debug mode the SSL handshake trace of this connection goes to standard output, not to
		// the logger.
		if (lDebug) {
			final OutputStream lDebugStream = System.out;
			Utils.setSSLDebugStream(lUrlConnection, lDebugStream);
		}

		
		return lUrlConnection;
		
	}

	/**
	 * Creates a secure connection factory trusting the CAs of the configured keystore view.
	 */
	private static SecureConnectionFactory getSecureConnectionFactory()
		throws Exception {
		
		final boolean lDebug = sLogger.isLoggable(Level.DEBUG);

		sLogger.debug("Looking up keystore manager ...");

		// Requires a JNDI environment that binds a KeystoreManager under "keystore"; outside it
		// the lookup throws, and createConnection passes that exception on.
		final Context lInitialContext =
			new InitialContext();
		sLogger.debug("Got initial context.");
		
		final String lJndiName =
			"keystore";
		sLogger.debug("Looking up \""+lJndiName+"\"");

		final KeystoreManager lKeystoreManager =
			(KeystoreManager)lInitialContext.lookup(lJndiName);

		sLogger.debug("Looking up keystore manager ... DONE.");

		if (lDebug) {
			sLogger.debug("Getting keystore view aliases ...");
			final String[] lKeystoreViewAliases =
				lKeystoreManager.getKeystoreViewAliases();

			for (int i=0; i<lKeystoreViewAliases.length; i++) {
				sLogger.debug(String.valueOf(i+1)+lKeystoreViewAliases[i]);
			}
			sLogger.debug("Getting keystore view aliases ... DONE.");
		}

		sLogger.debug("Getting keystore view with trusted CAs ...");
		String lKeystoreTrustedCAsName =
			AIIProperties.getInstance().getProperty("ib.server.hmi.trustedcas");

		// A missing or blank property falls back to the view named "TrustedCAs".
		if (lKeystoreTrustedCAsName == null || lKeystoreTrustedCAsName.trim().length() == 0) {
			lKeystoreTrustedCAsName =
				"TrustedCAs";
		}
		sLogger.debug("Trusted CAs view name is "+lKeystoreTrustedCAsName);
		final KeyStore lKeystoreTrustedCAs =
			lKeystoreManager.getKeystore(lKeystoreTrustedCAsName);

		// A view that cannot be found fails the connection attempt with a BaseException.
		if (lKeystoreTrustedCAs == null) {
			final String lMsg =
				"Cannot get trusted CAs view "+lKeystoreTrustedCAsName+"!";

			sLogger.warning(lMsg+" ==> throwing exception now ...");

			throw new BaseException(lMsg);
		}

		if (lDebug) {
			sLogger.debug("Got trusted CAs view. Contained aliases:");
			final Enumeration lAliases =
				lKeystoreTrustedCAs.aliases();

			int lNumberOfCertificates = 0;
			int lNumberOfKeys = 0;
			while (lAliases.hasMoreElements()) {
				String lAlias =
					(String)lAliases.nextElement();

				if (lKeystoreTrustedCAs.isCertificateEntry(lAlias)) {
					sLogger.debug("Certificate "+lAlias);
					lNumberOfCertificates++;
					continue;
				}

				if (lKeystoreTrustedCAs.isKeyEntry(lAlias)) {
					sLogger.debug("Key "+lAlias);
					lNumberOfKeys++;
					continue;
				}

				sLogger.debug("Uups ... neither key nor certificate: "+lAlias);
			}
			
			// An empty view is only logged as a warning, and only in debug mode; the factory is
			// still built.
			if (lNumberOfCertificates == 0) {
	 			final String lMsg =
	 		        "Trusted CAs view "+lKeystoreTrustedCAsName+" does not contain any certificates"+
	 		        " -- connection would fail!";

				sLogger.warning(lMsg);
			}

		}

		sLogger.debug("Creating secure connection factory ...");
		final SecureConnectionFactory lConnectionFactory =
			new SecureConnectionFactory(lKeystoreTrustedCAs, null);
		sLogger.debug("Creating secure connection factory ... DONE.");

		return lConnectionFactory;
		
	}

}
