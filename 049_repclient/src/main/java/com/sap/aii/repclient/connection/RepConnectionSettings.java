package com.sap.aii.repclient.connection;

import com.sap.aii.repclient.api.obj.IncompleteLocalSettingsException;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiDestinationServiceURLConnectionFactory;
import com.sap.aii.util.hmi.api.HmiHttpsURLConnectionFactory;
import com.sap.aii.util.hmi.api.IHmiHttpURLConnectionFactory;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.StringUtil;

/**
 * <p>
 * This class holds the HTTP connection settings to integration repository.
 * 
 */
public class RepConnectionSettings {

	private String repositoryUrl;
	private String user;
	private String password;
	private Language language;

	private ApplCompLevel clientrelease;
	private ApplCompLevel serverRelease;

	private int connectionConnectTimeout;
	private int connectionReadTimeout;

	private String httpDestinationName;
			
	/**
	 * Both flags default to false; the connection factory here never reads
	 * secureConnectionRequired.
	 */
	private boolean secureConnectionRequired = false;

	/**
	 * This flag specifies if this connection settings are used in an
	 * import/export changelist context.
	 */
	private boolean changelistContext = false;

	private static final Logger log = Logger
			.getLogger(RepConnectionSettings.class.getName());
	
	/**
	 * Validation runs only for direct URL connections; with a non-empty destination name nothing
	 * is checked, since URL, language and credentials are then resolved elsewhere.
	 */
	public void checkCompleteness()
			throws IncompleteLocalSettingsException {
		
		// Note. If an HTTP destination is used, then we don't do 
		// any validation here.
		if (StringUtil.isStringEmpty(httpDestinationName)) {
			
			// Checks run in a fixed order (URL, password, user, language) and stop at the first
			// gap, so only one missing setting is reported per call.
			if (StringUtil.isStringEmpty(repositoryUrl)) {
				log.error("IBF.aiibapi.001517", "Repository URL is not set: ",
						(Throwable) null);
				throw new IncompleteLocalSettingsException(
						"Repository URL is not set");
			}

			if (StringUtil.isStringEmpty(password)) {
				log.error("IBF.aiibapi.001518",
						"Repository Password is not set", (Throwable) null);
				throw new IncompleteLocalSettingsException(
						"Repository Password is not set");
			}

			if (StringUtil.isStringEmpty(user)) {
				log.error("IBF.aiibapi.001519", "Repository user is not set: ",
						(Throwable) null);
				throw new IncompleteLocalSettingsException(
						"Repository user is not set");
			}

			// Language is only checked for null, unlike the string settings which also reject
			// empty values.
			if (language == null) {
				log.error("IBF.aiibapi.001520",
						"Repository login language is not set: ",
						(Throwable) null);
				throw new IncompleteLocalSettingsException(
						"Repository login language is not set");
			}
		}
	}

	/**
	 * @return the clientrelease
	 */
	public ApplCompLevel getClientRelease() {
		return clientrelease;
	}

	/**
	 * @param clientrelease
	 *            the clientrelease to set
	 */
	public void setClientrelease(ApplCompLevel clientrelease) {
		this.clientrelease = clientrelease;
	}

	/**
	 * @return the connectionConnectTimeout
	 */
	public int getConnectionConnectTimeout() {
		return connectionConnectTimeout;
	}

	/**
	 * @param connectionConnectTimeout
	 *            the connectionConnectTimeout to set
	 */
	public void setConnectionConnectTimeout(int connectionConnectTimeout) {
		this.connectionConnectTimeout = connectionConnectTimeout;
	}

	/**
	 * @return the connectionReadTimeout
	 */
	public int getConnectionReadTimeout() {
		return connectionReadTimeout;
	}

	/**
	 * @param connectionReadTimeout
	 *            the connectionReadTimeout to set
	 */
	public void setConnectionReadTimeout(int connectionReadTimeout) {
		this.connectionReadTimeout = connectionReadTimeout;
	}

	/**
	 * @return the language
	 */
	public Language getLanguage() {
		return language;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * The changelistContext flag specifies if this connection settings are used
	 * in an import/export changelist context.
	 * 
	 * @return changelistContext
	 */
	public boolean isChangelistContext() {
		return changelistContext;
	}

	/**
	 * Sets the changelistContext flag, which specifies if this connection
	 * settings are used in an import/export changelist context.
	 * 
	 * @param changelistContext
	 */
	public void setChangelistContext(boolean changelistContext) {
		this.changelistContext = changelistContext;
	}

	/**
	 * Returns the repositoryUrl.
	 * 
	 * @return the repositoryUrl
	 */
	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	/**
	 * @param repositoryUrl
	 *            the repositoryUrl to set
	 */
	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	/**
	 * Get the serverRelease. If it is not set it is null.
	 * 
	 * @return Returns the serverRelease.
	 */
	public ApplCompLevel getServerRelease() {
		return serverRelease;
	}

	/**
	 * Set the server release.
	 * 
	 * @param serverRelease
	 *            The serverRelease to set.
	 */
	public void setServerRelease(ApplCompLevel serverRelease) {
		this.serverRelease = serverRelease;
	}

	/**
	 * Returns the HTTP Destination name to use.
	 * 
	 * @return Http Destination name
	 */
	public String getHttpDestinationName() {
		return httpDestinationName;
	}

	/**
	 * Sets the HTTP Destination name to be used.
	 * 
	 * @param httpDestinationName
	 */
	public void setHttpDestinationName(String httpDestinationName) {
		this.httpDestinationName = httpDestinationName;
	}
	
	/**
	 * Returns the factory to be used for the HMI HttpUrlConnections.
	 * 
	 * @return instance of the factory to be used. If an HTTP Destination 
	 * name is set (using setHttpDestinationName()), then the corresponding
	 * HmiDestinationServiceURLConnectionFactory is returned. Otherwise, the
	 * HmiHttpsURLConnectionFactory is returned.
	 */
	public IHmiHttpURLConnectionFactory getHmiHttpUrlConnectionFactory() {
	
		// An empty or null destination name selects the HTTPS factory; any other value selects the
		// destination factory, matching the rule in checkCompleteness.
		if (StringUtil.isStringEmpty(httpDestinationName)) {
			return HmiHttpsURLConnectionFactory.getInstance(null);
		}
		
		return HmiDestinationServiceURLConnectionFactory
						.getInstance(httpDestinationName); 
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256)
			.append(getClass().getName())
			.append("[");
		// Unlike getHmiHttpUrlConnectionFactory this tests only for null, so an empty destination
		// name is printed as "httpDestination=" rather than the URL. Password and user never
		// appear in the output.
		if (httpDestinationName != null) {
			sb.append("httpDestination=")
			  .append(httpDestinationName);
		} else {
			sb.append("repUrl=")
			  .append(repositoryUrl);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * @return the secure connection required flag
	 */
	public boolean isSecureConnectionRequired() {
		return secureConnectionRequired;
	}
	
	/**
	 * @param secureConnectionRequired
	 *            the secure connection required flag to set
	 */
	public void setSecureConnectionRequired(boolean secureConnectionRequired) {
		this.secureConnectionRequired = secureConnectionRequired;
	}
	
}
