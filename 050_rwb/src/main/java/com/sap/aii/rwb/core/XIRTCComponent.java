/*
 * Base for landscape components that are monitored through a Connector, which each subclass
 * supplies from getConnector. ping, selftest and refreshConfigParameters each ask for a fresh
 * connector, call it once, and then disconnect the JCO client in a finally block whenever the
 * connector is a JaycoConnector. ping is the only method that writes the inherited available and
 * status fields, which isAvailable, getStatus and getStatusText read back. The plain and secure
 * host, port and context root fields are filled through the setters and joined into the two root
 * URLs.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.rtcheck.rtcclient.Connector;
import com.sap.aii.rwb.rtcheck.rtcclient.JaycoConnector;
import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.PlainSettings;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.StructuredSettings;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.mw.jco.JCO;

import java.util.Collection;
import java.util.Locale;

public abstract class XIRTCComponent extends XILandscapeComponent implements ConfigParametersIF, PingIF, SelfTestIF,
		XIRTCComponentMBean {

	private static final String DEFAULT_NAME = "XIRTCComponentInstance";

	private static final Logger log = Logger.getLogger(XIRTCComponent.class.getName());

	private static int counter = 0;

	/**
	 * Built once and shared by every instance; getMoniFunctions hands back this same object unless
	 * a subclass overrides it.
	 */
	protected static final MoniFunctions defaultMoniFunctions = new MoniFunctions(MoniFunctions.DEFAULT_FUNCTIONS);

	protected String host = "", port = "", contextRoot = "";
	
	protected String securePort = "", secureContextRoot = "", secureHost = "";

	protected XIRTCComponent(String name, String type) {
		super(name, type);
	}

	protected XIRTCComponent(String type) {
		super(type);
	}

	public MoniFunctions getMoniFunctions() {
		return defaultMoniFunctions;
	}

	/**
	 * indicates if the XI Java RTC like the default trace,
	 * the JNDI RTC, or the like is available .
	 * <br>
	 * <br>
	 * 
	 * @return true or false
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * 
	 * gets the status as defined in
	 * com.sap.aii.utilxi.rtcheck.base.TestResult
	 * <br>
	 * <br>
	 * 
	 * @return status as defined in
	 *         com.sap.aii.utilxi.rtcheck.base.TestResult
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 
	 * gets the statusText.
	 * <br>
	 * <br>
	 * 
	 * @return statusText
	 */
	public String getStatusText() {
		// Derived on each call from the numeric status through TestResult.asString, so it reflects
		// the last ping outcome.
		return TestResult.asString(status);
	}

	protected String getSystemIdForCaption() {
		// Prefers the SAP system name and falls back to the host only when that name is null.
		String sapSystemName = getSapSystemName();
		return (sapSystemName != null) ? sapSystemName : Utilities.asString(getHost());
	}

	public String getRootURL() {
		return "http://" + host + ":" + port + "/" + contextRoot;
	}
	
	public String getSecureRootURL() {
		return "https://" + secureHost + ":" + securePort + "/" + secureContextRoot;
	}
	
	public String getHost() {
		return host;
	}

	public String getNormalizedHost() {
		return SldUtil.normalizeHostname(getHost());
	}
	
	public String getSecureHost() {
		return secureHost;
	}
	
	public String getPort() {
		return port;
	}
	
	public String getSecurePort() {
		return securePort;
	}

	public String getContextRoot() {
		return contextRoot;
	}
	
	public String getSecureContextRoot() {
		return secureContextRoot;
	}

	/**
	 * 
	 * pings the XI RTC like the default trace, the JNDI RTC, or the like .
	 * <br>
	 * <br>
	 * 
	 * @param locale
	 * @return response localized message data (also)
	 *         <br>
	 *         message key [surrounded by double dollar signs]
	 *         <br>
	 *         SAP Library: [com.sap.aii.rwb.core.XIRTCComponent.ping ] Ping
	 *         {@link com.sap.aii.rwb.exceptions.OperationFailedException
	 *         RTCheckException} [[XIRuntimeException]]
	 *         <br>
	 *         <br>
	 * 
	 * @throws OperationFailedException
	 */
	public PingResponse ping(Locale locale) throws OperationFailedException {
		Connector connector = null;
		PingResponse resp = null;
		final String method = "ping()";
		log.debug(method + ": entering");

		/* channel can't be instantiated */
		try {
			// A failure here means no connector exists, so the component is marked unavailable
			// with status 3 and the exception is rethrown with nothing to disconnect.
			connector = getConnector(locale);
		} catch (OperationFailedException ofe) {
			available = false;
			status = 3;
			throw ofe;
		}

		try {
			// On success availability is set and status takes the result code from the response;
			// on failure the same code 3 as above is stored before rethrowing.
			resp = connector.ping();
			available = true;
			status = resp.getResult();
		} catch (OperationFailedException e) {
			available = false;
			status = 3;
			throw e;
		} finally {
			// Runs on both success and failure, so a JCO client opened by the connector is
			// released after the single ping call.
			if (connector instanceof JaycoConnector) {
				JCO.Client mConnection = ((JaycoConnector) connector).getJaycoClient();
				if (mConnection != null) {
					mConnection.disconnect();
				}
			}
		}
		log.debug(method + ": exiting");
		return resp;
	}

	public Settings getSettings() throws OperationFailedException {
		return getConfigParameters();
	}

	public Settings getSettingsByCategory(Locale locale, String category) throws OperationFailedException {
		/* refresh the Cache of the config parameters */
		refreshConfigParameters(locale);
		// The cache is reloaded before the category is looked up, unlike getSettings and
		// getSettingCategories, which read whatever was loaded last.
		return getConfigParameters().getSubSettings(category);
	}

	public Collection getSettingCategories() throws OperationFailedException {
		return getConfigParameters().asCollection();
	}

	public void refreshConfigParameters(Locale locale) throws OperationFailedException {
		Connector connector = null;
		Settings settings = null;
		final String method = "refreshConfigParameters()";
		log.debug(method + ": entering");
		connector = getConnector(locale);

		settings = connector.getSettings();

		// Structured settings are kept as they are; plain settings are wrapped in a new
		// StructuredSettings so the category lookups always work on one structured type.
		if (settings.isStructured()) {
			configParameters = (StructuredSettings) settings;
		} else {
			configParameters = new StructuredSettings();
			configParameters.addSettings((PlainSettings) settings);
		}
		try {
			// The superclass refresh runs only after configParameters has been replaced, and the
			// JCO client is disconnected whether it succeeds or throws.
			super.refreshConfigParameters(locale);
		} finally {
			if (connector instanceof JaycoConnector) {
				JCO.Client mConnection = ((JaycoConnector) connector).getJaycoClient();
				if (mConnection != null) {
					mConnection.disconnect();
				}
			}
		}

		log.debug(method + ": exiting");
	}

	public TestResult selftest(Locale locale) throws OperationFailedException {
		Connector connector = null;
		TestResult res = null;
		final String method = "selftest()";
		log.debug(method + ": entering");
		// Unlike ping, a self test leaves available and status untouched and just returns the
		// connector's result.
		connector = getConnector(locale);
		try {
			res = connector.selftest();
		} finally {
			if (connector instanceof JaycoConnector) {
				JCO.Client mConnection = ((JaycoConnector) connector).getJaycoClient();
				if (mConnection != null) {
					mConnection.disconnect();
				}
			}
		}
		log.debug(method + ": exiting");
		return res;
	}

	/**
	 * Called once per ping, selftest or refresh; the caller disconnects a JaycoConnector's client
	 * when done.
	 */
	protected abstract Connector getConnector(Locale locale) throws OperationFailedException;
	

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSecureContextRoot(String secureContextRoot) {
		this.secureContextRoot = secureContextRoot;
	}

	public void setSecureHost(String secureHost) {
		this.secureHost = secureHost;
	}

	public void setSecurePort(String securePort) {
		this.securePort = securePort;
	}
	
	public abstract String getSapSystemName();
	
	/**
	 * These defaults return null; subclasses that know the value override them.
	 */
	public String getInstallationNumber() {
		return null;
	}
	
	public String getSapClient() {
		return null;
	}
	
	public String getSldInstanceName() {
		return null;
	}
}
