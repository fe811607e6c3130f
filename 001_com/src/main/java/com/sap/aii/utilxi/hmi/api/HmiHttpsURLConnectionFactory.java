package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.security.core.server.https.SecureConnectionFactory;
import com.sap.security.core.server.https.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

/**
 * Factory to create HttpURLConnection objects used for setting up connections to the HMI Server (Servlet)
 */
public class HmiHttpsURLConnectionFactory implements IHmiHttpURLConnectionFactory
{
	private static final String sClassname = HmiHttpsURLConnectionFactory.class.getName();
	private static final Logger sLogger = Logger.getLogger(sClassname);

	private KeyStore fKeystoreTrustedCAs;
	/**
	 * Created lazily and never replaced.
	 */
	private static HmiHttpsURLConnectionFactory sSingleton;

	private HmiHttpsURLConnectionFactory(KeyStore aKeystoreTrustedCAs)
	{
		fKeystoreTrustedCAs = aKeystoreTrustedCAs;
	}

	/**
	 * Return the only instance of this class
	 * 
	 * @param aKeystoreTrustedCAs <code>null</code> or store of trusted CAs
	 * @return singleton
	 */
	public static HmiHttpsURLConnectionFactory getInstance(KeyStore aKeystoreTrustedCAs)
	{
		// Only the keystore of the first call is used; later arguments are ignored. The check is
		// not synchronized.
		if (sSingleton == null)
		{
			sSingleton = new HmiHttpsURLConnectionFactory(aKeystoreTrustedCAs);
		}
		return sSingleton;
	}

	/**
	 * Create URL connection for the URL with supported protocol http or https
	 *
	 * @param aUrl
	 * @return URL connection
	 * @throws Exception
	 */
	public HttpURLConnection createConnection(URL aUrl) throws Exception
	{
		if (aUrl == null)
		{
			throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)", "aUrl == null");
		}
		// The protocol comparison is case-sensitive, so only lower-case "http" and "https" are
		// accepted.
		if ("http".equals(aUrl.getProtocol()))
		{
			return createHttpConnection(aUrl);
		}
		else if ("https".equals(aUrl.getProtocol()))
		{
			return createHttpsConnectionViaSSF(aUrl);
		}
		else
		{
			throw HmiCoreException.newProgrammingModelViolation(sClassname, "createConnection(URL aUrl)",
				"Unsupported protocol " + aUrl.getProtocol() + " -- supported protocols are http and https");
		}
	}

	private HttpURLConnection createHttpConnection(URL aUrl) throws Exception
	{
		if (!"http".equals(aUrl.getProtocol()))
		{
			throw HmiCoreException.newProgrammingModelViolation(sClassname, "createHttpConnection(URL aUrl)", "!\"http\".equals(aUrl.getProtocol())");
		}
		return (HttpURLConnection) aUrl.openConnection();
	}

	private HttpURLConnection createHttpsConnectionViaSSF(URL aUrl) throws Exception
	{
		if (!"https".equals(aUrl.getProtocol()))
		{
			throw HmiCoreException.newProgrammingModelViolation(sClassname, "createHttpsConnection(URL aUrl)", "!\"https\".equals(aUrl.getProtocol())");
		}

		boolean lDebug = sLogger.isLoggable(Level.DEBUG);
		// A new SecureConnectionFactory is built for every https connection.
		SecureConnectionFactory lSecureConnectionFactory = getSecureConnectionFactory();

		if (lDebug)
		{
			sLogger.debug("Creating URL connection to \"" + aUrl + "\" ...");
		}
		HttpURLConnection lUrlConnection = lSecureConnectionFactory.createURLConnection(aUrl.toString());

		if (lDebug)
		{
			// At DEBUG level the SSL trace goes to standard output, not to the logger.
			OutputStream lDebugStream = System.out;
			Utils.setSSLDebugStream(lUrlConnection, lDebugStream); // enable logging of SSL connections
		}
		return lUrlConnection;
	}

	private SecureConnectionFactory getSecureConnectionFactory() throws Exception
	{
		sLogger.debug("Creating secure connection factory ...");

		// if the client certificate is not provided for authentication then null can be used
		KeyStore lKeyStoreKeys = null;

		SecureConnectionFactory lSecureConnectionFactory = new SecureConnectionFactory(fKeystoreTrustedCAs, lKeyStoreKeys);

		sLogger.debug("Creating secure connection factory ... DONE.");
		return lSecureConnectionFactory;
	}
}
