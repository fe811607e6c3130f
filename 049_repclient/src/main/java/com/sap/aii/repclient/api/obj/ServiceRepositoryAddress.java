package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.connection.HmiClFactory;
import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.ConsistencyException;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The first step in an ESR client application is the creation of the ServiceRepositoryAddress object.
 * The address object is always defined by the user context, i.e. one user will
 * very likely have a distinct set of connection settings to the ESR. These
 * settings need only be provided once during the creation of the address object.
 * 
 * <pre>
 * Properties properties = new Properties();
 * ...
 * FileInputStream fileInStream = new FileInputStream(fileName);
 * properties.load(fileInStream);
 * ...
 * LocalSettingsFactory factory = LocalSettingsFactory.getInstance();
 * IlocalSettings localSettings = factory.getLocalSettings(properties);
 * ServiceRepositoryAddress repAddress = new ServiceRepositoryAddress(localSettings);
 * </pre>
 * 
 * After creation the ServiceRepositoryAddress object the Service Repository can
 * be obtained from the address object.
 * 
 */
public class ServiceRepositoryAddress {
	
	public static final String PROPKEY_CONNECTION_READ_TIMEOUT = "com.sap.aii.repclient.api.connection.readtimeout";
	
	public static final String LANGUAGE = "language";
	
	private static final Logger logger = Logger.getLogger(ServiceRepositoryAddress.class.getName());
	
	public final static ApplCompLevel API_VERSION = ApplCompLevel.Constants.CurrentLevel;

	private final RepConnectionSettings repConnectionSettings = new RepConnectionSettings();

	/**
	 * Create a new ServiceRepositoryAddress object with all required access data.
	 * 
	 * @param localSettings
	 * @throws IncompleteLocalSettingsException
	 */
	public ServiceRepositoryAddress(IlocalSettings localSettings) throws IncompleteLocalSettingsException {
		this(localSettings, (Properties)null);
	}
	/**
	 * Create a new ServiceRepositoryAddress object with all required access data. 
	 * This constructor is to be used if the connection data shall be determined
	 * not from local settings, but from a configuration defined in the 
	 * SAP Java container
	 * 
	 * @param httpDestinationName the name of the destination defined in the SAP Java container
	 * @param properties all other parameters to be used in the connection
	 * @throws IncompleteLocalSettingsException
	 */
	public ServiceRepositoryAddress(String httpDestinationName, Properties properties) throws IncompleteLocalSettingsException {
		this(null, httpDestinationName, properties);
	}

	/**
	 * Create a new ServiceRepositoryAdress object with all required access data and
	 * further optional parameters.
	 * 
	 * Possible properties:
	 * <lu>
	 * <li>
	 * PROPKEY_CONNECTION_READ_TIMEOUT:
	 * the timeout the Rep client used in the HTTP connection to the Rep Service
	 * <ul>
	 * <li>
	 * X > 0 the time in ms for connection timeout
	 * </li>
	 * <li>
	 * X = 0 or if this key is not included in properties then no timeout 
	 * </li>
	 * </ul>
	 * </li>
	 * </lu>
	 * 
	 * @param localSettings
	 * @param properties
	 * @throws IncompleteLocalSettingsException
	 */
	public ServiceRepositoryAddress(final IlocalSettings localSettings, final Properties properties)
			throws IncompleteLocalSettingsException {
		this(localSettings, null, properties);
	}

	/**
	 * Returns 0 for null properties, a missing key or text that is not an integer, so a bad
	 * timeout value means no timeout instead of an error.
	 */
	private static final int getNumericValue(final Properties properties, final String key) {

		if (properties != null) {
			final String stringValue = properties.getProperty(key);
			if (stringValue != null) {
				try {
					return Integer.parseInt(stringValue);
				}
				catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * The order matters: settings are filled from local settings and properties, then the
	 * completeness check runs, and only after that is a missing language filled in.
	 */
	private ServiceRepositoryAddress(final IlocalSettings localSettings, final String httpDestinationName, final Properties properties)
			throws IncompleteLocalSettingsException {
		
		

		// With null local settings, as with a destination name, user, password and URL are not set
		// here.
		if (localSettings != null) {

			boolean secure = localSettings.isSecureConnectionRequired();
			repConnectionSettings.setSecureConnectionRequired(secure);

			// RepLoginData
			LoginData repLoginData = localSettings.getRepLoginData();
			if (repLoginData != null) {
				String user = repLoginData.getUser();
				String password = repLoginData.getPassword();
				Language language = repLoginData.getLoginLanguage();

				repConnectionSettings.setUser(user);
				repConnectionSettings.setPassword(password);
				repConnectionSettings.setLanguage(language);
				repConnectionSettings.setChangelistContext(repLoginData.isChangelistContext());
			}

			// RepConnectionData
			ConnectionData repConnectionData = localSettings.getRepConnectionData();
			if (repConnectionData != null) {

				String url = deriveRepUrl(repConnectionData);
				repConnectionSettings.setRepositoryUrl(url);

			}
		}

		// The read timeout is set only when properties are given; otherwise the settings keep
		// their own default.
		if (properties != null) {
			final int connectionReadTimeout = getNumericValue(properties, PROPKEY_CONNECTION_READ_TIMEOUT);
			repConnectionSettings.setConnectionReadTimeout(connectionReadTimeout);
		}
		
		//No check at that point of time, if a connection to that destination is possible
		//That check happens when the repository version is requested
		repConnectionSettings.setHttpDestinationName(httpDestinationName);
			
		// Clientrelease
		repConnectionSettings.setClientrelease(API_VERSION);

		// Check, if all necessary information were passed
		repConnectionSettings.checkCompleteness();

		// If language was not provided via login data, then get it from the properties.
		// Use the property: language
		if (repConnectionSettings.getLanguage() == null)
			try {

				// The language property is used only when login data gave none; with neither,
				// English is used. An invalid code becomes IncompleteLocalSettingsException.
				final Language language = (properties != null) && (properties.getProperty(LANGUAGE) != null) ? new Language(properties
						.getProperty(LANGUAGE)) : Language.EN;
				repConnectionSettings.setLanguage(language);
			} catch (BaseException bEx) {
				logger.error("IBF.aiibapi.001512", "Language Code supplied is not a valid ISO-code: ", bEx);
				throw new IncompleteLocalSettingsException("Language Code supplied is not a valid ISO-code" + bEx);
			}

	}

	/**
	 * Determines, if a connection to the Repository under the currently defined system settings is potentially available. This method
	 * does not test, whether the currently used user is authorized to connect to Rep. This method can be used by GUI applications in order
	 * to place flags showing the status of availability. This method does not set any messages.
	 * 
	 * @return
	 * @throws UserNotAuthorizedException
	 */
	public boolean isRepAvailable() throws UserNotAuthorizedException {
		// Only RepNotAvailableException counts as unavailable; an authorization failure still
		// propagates.
		try {
			getRepVersion();
			return true;
		}
		catch (RepNotAvailableException e) {
		    if( logger.isLoggable(Level.DEBUG) ) {
		        logger.log(Level.DEBUG, "No connection to ESR available" , e);
		    }
			return false;
		}
	}

	public IServiceRepository getServiceRepository() throws RepNotAvailableException, UserNotAuthorizedException {

		// Version
		ApplCompLevel repositoryLevel = getRepVersion();
		// The server release is read on every call and stored in the shared settings before the
		// repository object is built from them.
		repConnectionSettings.setServerRelease(repositoryLevel);
		return new ServiceRepositoryImpl(repConnectionSettings);
	}

	private String deriveRepUrl(ConnectionData repConnectionData) throws IncompleteLocalSettingsException {

		int port;
		String prot;
		
		// Scheme and port follow the secure flag, so only the matching port from the connection
		// data is used.
		if( repConnectionSettings.isSecureConnectionRequired() ) {
			prot = "https";
			port = repConnectionData.getHttpsPort();
		}else {
			prot = "http";
			port = repConnectionData.getHttpPort();
		}
		
		// Ports of zero or below are rejected, e.g. an unset port of 0.
		if( port < 1 ) {
			logger.error("IBF.aiibapi.001513", "Unexpected port to connect to Repository: " + port, (Throwable)null);
			throw new IncompleteLocalSettingsException("Unexpected port to connect to Repository: " + port);
		}		
		
		// A context root without a leading slash gets one, e.g. "rep" becomes "/rep"; an empty
		// root stays empty.
		String url = repConnectionData.getContextRoot().trim();
		final String slash = "/";
		if( !StringUtil.isStringEmpty(url) && url.startsWith(slash) == false ) {
			url = new StringBuilder(url.length() + slash.length()).append(slash).append(url).toString();
		}
		
		String host = repConnectionData.getHostname();
		
		if( StringUtil.isStringEmpty(host) ) {
			logger.error("IBF.aiibapi.001514", "Host name is not set to connect to Repository: ", (Throwable)null);
			throw new IncompleteLocalSettingsException("Host name is not set to connect to Repository");
		}
		
		// Protocol + host + port + url
		// "https://esr.example:50001/rep"
		return new StringBuilder(256).append(prot).append("://").append(host).append(":").append(port).append(url).toString();
	}

	private ApplCompLevel getRepVersion() throws RepNotAvailableException, UserNotAuthorizedException {

		HmiClient hmiCl = null;
		HmiMethodInput input = null;
		UriElement uriElement = null;

		try {
			// Setup failures before the call: HMI core errors are unexpected, while a malformed
			// URL or other base error means the repository is not available.
			hmiCl = HmiClFactory.getApplCompClient(repConnectionSettings);
			Map params = new HashMap();
			input = new HmiMethodInput(params);
			uriElement = UriElement.getInstanceFromUriString("release");
		}
		catch (HmiCoreException e) {
			logger.error("IBF.aiibapi.001515", "getVersion failed: ", e);
			throw new UnexpectedException(e);
		}
		catch (MalformedURLException e) {
			logger.error("IBF.aiibapi.001515", "getVersion failed: ", e);
			throw new RepNotAvailableException(null, e);
		}
		catch (BaseException e) {
			logger.error("IBF.aiibapi.001515", "getVersion failed: ", e);
			throw new RepNotAvailableException(null, e);
		}

		SerialUtils.logHMIRequest(logger, "applcomp", "");
		
		try {
			HmiMethodOutput output = hmiCl.invokeMethod(uriElement, input);
			String responseString = output.getReturnString();
			
			SerialUtils.logHMIResponse(logger, "applcomp", responseString);
			
			String level = parseReleaseString(responseString);
			// The server answers with its release only, so the support package level is always
			// "0".
			return new ApplCompLevel(level,"0");
		}
		catch (HmiCoreException e) {
			RepositoryException re = ExceptionAnalyzer.analyseHmiCoreException(e);
			// Service not available may mean an XI 3.0 server without the release call; a simple
			// query decides whether it is one.
			if (re instanceof ServiceNotAvailableException) {

				// Special treatment: Test if the repository is an XI 3.0 repository
				if( testConnectionToRep30WithSimpleQuery() == true )
					return new ApplCompLevel(ApplCompLevel.Constants.XI_30_N.getRelease(), "0");
				else {
					logger.error("IBF.aiibapi.001515", "getVersion failed: ", re);
					throw new RepNotAvailableException(re.getBabelMessage() , re);
				}
			}
            // Not-available and authorization failures keep their own checked types; any other
            // analysed error becomes unexpected.
            if (re instanceof RepNotAvailableException) {
                RepNotAvailableException re0 = (RepNotAvailableException)re;
                logger.error("IBF.aiibapi.001515", "getVersion failed: ", re);
                throw re0;
            }
			if (re instanceof UserNotAuthorizedException) {
			    UserNotAuthorizedException re0 = (UserNotAuthorizedException)re;
                logger.error("IBF.aiibapi.001515", "getVersion failed: ", re);
                throw re0;
			}
            logger.error("IBF.aiibapi.001515", "getVersion failed: ", re);
            throw new UnexpectedException(re);
		}
		catch (HmiMethodFault e) {
			logger.error("IBF.aiibapi.001515", "getVersion failed: ", e);
			throw new UnexpectedException(e);
		}

	}
	
	/**
	 * Changes the shared settings to XI_30_N for both client and server release before the test,
	 * and leaves them changed whether or not it succeeds.
	 */
	private final boolean testConnectionToRep30WithSimpleQuery() {
	
		try {
			repConnectionSettings.setServerRelease(ApplCompLevel.Constants.XI_30_N);
			repConnectionSettings.setClientrelease(ApplCompLevel.Constants.XI_30_N);
			IServiceRepository test = new ServiceRepositoryImpl(repConnectionSettings);
	
			test.getSoftwareCompVersions();
	
			return true;
		}
		catch (Exception dex) {
			logger.log(ConsistencyException.Severity.WARNING, "Could not connect to esr " + this, dex);
			return false;
		}
		
	}

	/**
	 * Returns the text between the release tags, e.g. "<release>7.10</release>" gives "7.10". The
	 * tags must be present in this order.
	 */
	private String parseReleaseString(final String release) {

		// <release>7.10</release>
		
		String start = new String("<release>");
		String end = new String("</release>");
		
		int endIdx = release.indexOf(end);
		int startIdx = release.indexOf(start) + start.length();
		
		return release.substring(startIdx, endIdx);
	}
}
