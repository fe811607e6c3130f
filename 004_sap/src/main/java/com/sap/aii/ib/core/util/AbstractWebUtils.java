package com.sap.aii.ib.core.util;

import com.sap.aii.ib.bom.landscape.SLDElement;
import com.sap.aii.ib.bom.landscape.SLDElementNotFoundException;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class helps to collect configuration parameters from AIIProperties from
 * various XI applications.
 */
public abstract class AbstractWebUtils implements Serializable {
	/**
	 * Version for serialization
	 */
	private static final long serialVersionUID = 420L;

	/**
	 * Shared by every instance; a static field is not part of the serialized state.
	 */
	private static final Logger log = Logger
			.getLogger(AbstractWebUtils.class.getName());

	/**
	 * Name for the SSO ticket cookie.
	 */
	public static final String SSO_TICKET = "ticket";

	/**
	 * Set of missing parameters
	 */
	private Set<String> missingParameters = new TreeSet<String>();

	
	/** Returns the MessageStrings.MY_INTEGRATION_DIRECTORY element of the landscape */
	protected abstract SLDElement getMyIntegrationDirectory()
			throws SLDElementNotFoundException;

	
	/** Returns the MessageStrings.MY_INTEGRATION_REPOSITORY element of the landscape */
	protected abstract SLDElement getMyIntegrationRepository()
		throws SLDElementNotFoundException;


	 /** Returns the MessageStrings.MY_INTEGRATION_SERVER element of the landscape */
	protected abstract SLDElement getMyIntegrationServer()
		throws SLDElementNotFoundException;

	
	/** Returns the MessageStrings.MY_RUNTIME_MANAGEMENT_SERVER element of the landscape */
	protected abstract SLDElement getMyRuntimeManagementServer()
		throws SLDElementNotFoundException;

	
	
	/**
	 * Returns a server namespace like rep.host.example:50000 in its
	 * SLD notation.
	 * 
	 * @param appID
	 *            is either <tt>REPOSITORY, DIRECTORY, RUNTIME, RWB, SLD</tt>
	 */
	private String getSLDName(String appID) {
		// Only the five listed IDs yield a name. Any other ID, or a landscape element that cannot
		// be found, gives "", and only the not-found case is logged.
		try {
			String sldName = "";
			if ("REPOSITORY".equals(appID))
				sldName = getMyIntegrationRepository().getName();
			else if ("DIRECTORY".equals(appID))
				sldName = getMyIntegrationDirectory().getName();
			else if ("RUNTIME".equals(appID))
				sldName = getMyIntegrationServer().getName();
			else if ("RWB".equals(appID))
				sldName = getMyRuntimeManagementServer().getName();
			else if ("SLD".equals(appID))
				sldName = "sld";
			return sldName;
		} catch (SLDElementNotFoundException e) {
			log.log(Level.ERROR, (Category) null, "IBF.corelib.005111",
					"Internal error: Could not find SLD name for XI Application {0}",
					e, new Object[] { appID });
			return "";
		}
	}

	/**
	 * Returns the base URL (= server + contextroot) for a given XI application.
	 * A base URL is http[s]://host:port/contextroot:
	 * <ul>
	 * <li>http[s] = Protocol with or without Secure Socket Layer encryption.
	 * Note: exceptions of secure configurations are ignored here!
	 * <li>host = SLD name of the application's host
	 * <li>port = port number of the application's J2EE engine
	 * <li>contextRoot = Base path of the application (e.g. "ib" or "webgui")
	 * </ul>
	 * 
	 * @param appID
	 *            is either <tt>REPOSITORY, DIRECTORY, RUNTIME</tt>
	 * @throws ConfigurationException
	 *             if AIIProperties lack some required parameters
	 */
	public String getBaseURL(String appID) throws ConfigurationException {
		// Security is decided before the port is read, so only one of the httpport/httpsport
		// parameters is ever looked up.
		boolean isSecure = isSecure(appID);
		String propBase = "com.sap.aii.connect." + getPropertyName(appID);
		// Each getParameter call throws on the first missing or '@'-containing value, so later
		// parameters are not checked or recorded in that call.
		String host = getParameter(propBase + ".name");
		String root = getParameter(propBase + ".contextroot");

		String protocol;
		String port;
		if (isSecure) {
			protocol = "https";
			port = getParameter(propBase + ".httpsport");
		} else {
			protocol = "http";
			port = getParameter(propBase + ".httpport");
		}
		return protocol + "://" + host + ":" + port + "/" + root;
	}

	/**
	 * returns the value of a configuration parameter (from AIIProperties). If
	 * the parameter was not found or if the value is illegal (contains a @
	 * character) then an exception is thrown and the parameter is stored in
	 * the set of missing parameters.
	 * 
	 * @throws ConfigurationException
	 *             if the parameter is not found or its value is illegal
	 */
	private String getParameter(String name) throws ConfigurationException {
		AIIProperties prop = AIIProperties.getInstance();
		String value = prop.getProperty(name);

		// This check comes before the null and '@' checks. In standalone mode these names are
		// never recorded as missing, an absent value becomes "", and a value containing '@' is
		// returned unchanged.
		if (isPropertyToIgnoreInStandalone(name)) {
			return value == null ? "" : value;
		}

		if (value == null) {
			missingParameters.add(name);
			log.log(Level.ERROR, (Category) null, "IBF.corelib.005112",
					"Configuration error: Parameter {0} is not set", (Throwable) null,
					new Object[] { name });
			throw new ConfigurationException.MissingParameter(name);
		}

		// An '@' in the value is treated like a missing value and is recorded in the same set.
		if (StringUtil.contains(value, '@')) {
			missingParameters.add(name);
			log.log(Level.ERROR, (Category) null, "IBF.corelib.005113",
					"Configuration error: Parameter {0} contains the invalid value {1}", (Throwable) null,
					new Object[] { name, value });
			throw new ConfigurationException.IllegalParameter(name, value);
		}

		return value;
	}

	/**
	 * Map XI application name to the corresponding property name
	 */
	private String getPropertyName(String appID) {
		if ("REPOSITORY".equals(appID))
			return "repository";
		else if ("DIRECTORY".equals(appID))
			return "directory";
		else if ("RUNTIME".equals(appID))
			return "integrationserver";
		else if ("RWB".equals(appID))
			return "rwb";
		else if ("SLD".equals(appID))
			return "landscape";
		else if ("PCK".equals(appID))
			return "directory";
		else {
			log.log(Level.ERROR, (Category) null, "IBF.corelib.005114",
					"Internal error: Could not determine PropertyBase for XI Application {0}",
					(Throwable) null, new Object[] { appID });
			// An unknown ID is used as given as the property segment, e.g.
			// "com.sap.aii.connect.FOO.name".
			return appID;
		}
	}

	/**
	 * Check if a specified XI Application is set up in secure mode. This method
	 * checks the secure browser connection components for the application's
	 * component prefix or its SLD name.
	 *
	 * @param appID - is either <tt>REPOSITORY, DIRECTORY, RUNTIME</tt>
	 * @return true if application is secure.
	 */
	private boolean isSecure(String appID) {
		String componentApp = ConnectUtil.getGeneralComponentPrefix(appID);
		List<String> componentList = ConnectUtil.getSecureConnectionComponents(componentApp, "browser");
		componentList.addAll(ConnectUtil.getSecureConnectionComponents("browser", "browser"));

		boolean isSecure = false;
		if (componentList.contains(componentApp)) {
			isSecure = true;
		} else if (componentList.size() > 0) {
			String sldName = getSLDName(appID).toLowerCase(Locale.ENGLISH);
			if (componentList.contains(sldName)) {
				isSecure = true;
			}
		}

		return isSecure;
	}
	
	private boolean isStandalone() {
		return AIIProperties.isCeUsageType();
	}
	
	/**
	 * This is a plain substring test, so any property name containing "directory", "landscape" or
	 * "rwb" is ignored. That includes the PCK keys, which map to "directory".
	 */
	private boolean isPropertyToIgnore(String pName) {
        // The following components are not present in the Standalone Engine
        return pName.contains("directory") || pName.contains("landscape") || pName.contains("rwb"); 
	}
	
	private boolean isPropertyToIgnoreInStandalone(String pName) {
		return isStandalone() && isPropertyToIgnore(pName);
	}

	/**
	 * Call this method to reset the list of missing parameters
	 */
	public void clearMissingParameters() {
		missingParameters.clear();
	}

	/**
	 * Get parameters that were found missing or illegal since the last reset.
	 */
	public String[] getMissingParameters() {
		return missingParameters.toArray(new String[0]);
	}

	/**
	 * determine if any parameters are missing
	 */
	public boolean hasMissingParameters () {
		return !missingParameters.isEmpty(); 
	}

}
