/*
 * Runs component self-tests and collects their single results into one suite result. selftest adds
 * a profile-access check for every nonempty type. For DIRECTORY and REPOSITORY it then adds a
 * service-user check and a connection check against the shared AIIProperties instance. For AF,
 * which the constructor also uses for AE, it adds a service-user check on properties from SldUtil.
 * The property checks build their keys from the discriminator given by getNameInExchangeProfile
 * and write each value they read into the result details.
 */
package com.sap.aii.utilxi.nwa.compmonitoring;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.aii.utilxi.sld.SldUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SelfTestFacade {

	protected Locale locale;
	protected String ComponentType;
	private static final String BUNDLE_NAME = "com.sap.aii.utilxi.rtcheck.j2ee.rb_infoKeys";
	private static final String BUNDLE_NAME_CACHE = "com.sap.aii.utilxi.nwa.compmonitoring.rb_cacheCheck_nwa";
	private static final Logger log = Logger.getLogger(SelfTestFacade.class
				.getName());
	private static final String COMP_USER_DEFINED = "CompUserDefined";
	private static final String CONNECTION_DEFINED = "ConnectionDefined";
	private static final String PROFILE_ACCESSIBLE = "ProfileAccessible";
	private static final String DIRECTORY = "DIRECTORY";
	private static final String REPOSITORY = "REPOSITORY";
	private static final String MAPPING_RUNTIME = "RUNTIME";
	private static final String ADAPTER_FRAMEWORK = "AF";
	private static final String ADAPTER_ENGINE = "AE";

	/**
	 * Ends each "key = value" line that the checks append to the details.
	 */
	static final String NEWLINE = System.getProperty("line.separator");

	public SelfTestFacade(String componentType, Locale locale) {
		// AE is stored as AF, so both take the adapter framework path and get the
		// "adapterframework" discriminator.
		if (ADAPTER_ENGINE.equalsIgnoreCase(componentType)) {
			componentType = ADAPTER_FRAMEWORK;
		}
		this.ComponentType = componentType;
		this.locale = locale;
	}

	public TestSuitResult selftest() {
		String componentType = this.ComponentType;
		TestSuitResult result = new TestSuitResult();

		// A null or empty type yields a suite with overall result 0 and no single results.
		if (componentType == null || componentType.length() < 1) {
			result.setOverallResult(0);
			return result;
		}
		// Check if profile is accessible; common to all components
		result.addTestResult(checkProfileAccessible());
		// For example, "REPOSITORY" gives "repository" and "AF" gives "adapterframework".
		String discriminator = getNameInExchangeProfile(componentType);
		// check certain features depending on the component type
		if (componentType.equalsIgnoreCase(DIRECTORY)
				|| componentType.equalsIgnoreCase(REPOSITORY)) {
			result.addTestResult(checkUserDefined(AIIProperties.getInstance(),
					discriminator));
			result.addTestResult(checkConnectionDefined(discriminator, true));
		} else if (componentType.equalsIgnoreCase(ADAPTER_FRAMEWORK)) {
			// if the properties cannot be provided, report the failure
			// as test result of the feature
			try {
				// If the properties cannot be obtained, the exception is caught below and recorded
				// as a CompUserDefined result with code 0 and the exception message as details, so
				// the suite is still returned.
				AIIProperties props = SldUtil.provideAIIProperties();
				result.addTestResult(checkUserDefined(props,
					discriminator));
			} catch (Exception e) {
				log.warning("Exception when executing rtc servlet (method selftest)", e);
				TestResult res = new SingleTestResult(0, COMP_USER_DEFINED,
						getText(COMP_USER_DEFINED, ComponentType),
						e.getMessage());
				result.addTestResult(res);
			}
		} else if (componentType.equalsIgnoreCase(MAPPING_RUNTIME)) {
			// no selftest available
			return result;
		}
		// RUNTIME and any unlisted type return with only the profile check.
		return result;
	}

	/**
	 * Checks if a user has been defined (i.e. if the values of properties for
	 * user name, user password and language are not empty).
	 * 
	 */
	protected SingleTestResult checkUserDefined(AIIProperties props, String discriminator) {
		// Starts at code 2 with the details buffer already attached, so the lines appended later
		// appear in the result. Later steps may lower the code to 0.
		SingleTestResult featureTest = new SingleTestResult(2,
				COMP_USER_DEFINED, getText(COMP_USER_DEFINED, ComponentType),
				null);
		StringBuffer details = new StringBuffer();
		featureTest.setDetails(details);
		try {
			if (props != null && discriminator != null) {
				// For discriminator "directory" the keys are
				// com.sap.aii.directory.serviceuser.name, .pwd and .language.
				String prefix = "com.sap.aii." + discriminator + ".serviceuser.";
				String userName = props.getProperty(prefix + "name");
				String userPwd = props.getProperty(prefix + "pwd");
				// A nonempty password is written as six asterisks so the details never show it. An
				// empty or null password is written as it is.
				String hiddenPwd = StringUtil.isStringEmpty(userPwd)? userPwd : "******";
				String userLan = props.getProperty(prefix + "language");
				details.append(propertyAsString(prefix + "name", userName))
						.append(NEWLINE);
				details.append(propertyAsString(prefix + "pwd", hiddenPwd))
						.append(NEWLINE);
				details.append(propertyAsString(prefix + "language", userLan))
						.append(NEWLINE);
				// Code 2 requires all three values to be nonempty.
				if (StringUtil.isStringEmpty(userName)
						|| StringUtil.isStringEmpty(userPwd)
						|| StringUtil.isStringEmpty(userLan)) {
					featureTest.setOverallResult(0);
				} else {
					featureTest.setOverallResult(2);
				}
			} else {
				featureTest.setOverallResult(0);
				details.append(getText("cantAccessEP", "AIIProperties.getInstance() == null"));
			}
		} catch (Exception cx) {
			log.warning("Exception when executing rtc servlet (method checkUserDefined)", cx);
			featureTest.setOverallResult(0);
			// The exception replaces the details buffer, so lines appended before the failure are
			// dropped.
			featureTest.setDetails(cx);
		}
		return featureTest;
	}

	/**
	 * Checks if connection props are defined. If checkRMI is set it also
	 * checks (without a ping) if the tcp port for the RMI connection has been
	 * defined. Overall result is FAIL if values of host name, http port and
	 * context root are empty.
	 * 
	 */
	protected SingleTestResult checkConnectionDefined(String discriminator, boolean checkRMI) {
		// Starts at code 2 with the details buffer attached. Missing values lower the code to 0.
		SingleTestResult featureTest = new SingleTestResult(2,
				CONNECTION_DEFINED, getText(CONNECTION_DEFINED, ComponentType),
				null);
		AIIProperties props = AIIProperties.getInstance();
		StringBuffer details = new StringBuffer();
		featureTest.setDetails(details);
		try {
			if (props != null && discriminator != null) {
				// For example, "com.sap.aii.connect.repository.name" is the host key for
				// discriminator "repository".
				String prefix = "com.sap.aii.connect." + discriminator + ".";
				String host = props.getProperty(prefix + "name");
				details.append(propertyAsString(prefix + "name", host))
						.append(NEWLINE);
				// the rmi port is checked explicitly (i.e. not by doing a ping)
				if (checkRMI) {
					String rmiPort = props.getProperty(prefix + "rmiport");
					details.append(propertyAsString(prefix + "rmiport", rmiPort))
							.append(NEWLINE);
					// When checkRMI is set, a missing or empty rmiport ends the check with code 0
					// before the HTTP values are read or written to the details.
					if (rmiPort == null || rmiPort.length() < 1) {
						featureTest.setOverallResult(0);
						return featureTest;
					}
				}
					
				String httpPortProp = prefix + "httpport";
				String httpsPortProp = prefix + "httpsport";
				String contextRootProp = prefix + "contextroot";
				
				String httpPort = props.getProperty(httpPortProp);
				String httpsPort = props.getProperty(httpsPortProp);
				String contextRoot = props.getProperty(contextRootProp);
				
				details.append(propertyAsString(httpPortProp, httpPort))
				.append(NEWLINE)
				.append(propertyAsString(httpsPortProp, httpsPort))
				.append(NEWLINE)
				.append(propertyAsString(contextRootProp, contextRoot))
				.append(NEWLINE);

				// The HTTPS port is only reported; host, HTTP port and context root alone decide
				// the result.
				if (host == null || host.length() < 1 || httpPort == null
						|| httpPort.length() < 1 || contextRoot == null
						|| contextRoot.length() < 1) {
					featureTest.setOverallResult(0);
				} else {
					featureTest.setOverallResult(2);
				}
			} else {
				featureTest.setOverallResult(0);
				details.append(getText("cantAccessEP", "AIIProperties.getInstance() == null"));
			}
		} catch (Exception cx) {
			log.warning("Exception when executing rtc servlet (method checkConnectionDefined)", cx);
			featureTest.setOverallResult(0);
			featureTest.setDetails(cx);
		}
		return featureTest;
	}

	/**
	 * Checks if the exchange profile is accessible
	 */
	private SingleTestResult checkProfileAccessible() {
		AIIProperties profile = null;
		SingleTestResult featureTest = new SingleTestResult();
		try {
			featureTest.setCheckedFeature(PROFILE_ACCESSIBLE);
			featureTest.setFeatureDescription(getText(PROFILE_ACCESSIBLE));
			// The result becomes 2 as long as getInstance returns without throwing; the returned
			// value itself is not tested.
			profile = AIIProperties.getInstance();
			featureTest.setOverallResult(2);
			featureTest.setDetails(getText("epNotNull"));
		} catch (Exception cx) {
			log.warning("Exception when executing rtc servlet (method checkProfileAccessible)", cx);
			featureTest.setOverallResult(0);
			featureTest.setDetails(cx);
		}
		return featureTest;
	}

	protected String getNameInExchangeProfile(String appName) {
		// Returns the string "null", not a null reference, so callers that build keys from it get
		// text.
		if (appName == null) {
			return "null";
		}
		if (appName.equalsIgnoreCase(ADAPTER_FRAMEWORK)) {
			return "adapterframework";
		}
		return appName.toLowerCase(Locale.ENGLISH);
	}
	
	public String propertyAsString(String propName, Object propValue) {
		// For example, ("a.b", null) gives "a.b = null".
		return propName + " = " + (propValue == null ? "null" : propValue.toString());
	}

	protected String getText(String key, String arg) {
		String msg = getText(key);
		// The looked-up text is used as a MessageFormat pattern with arg as {0}, so a pattern
		// "User for {0}" with "DIRECTORY" gives "User for DIRECTORY". A missing text makes the key
		// itself the pattern.
		return MessageFormat.format(msg, new String[] { arg });
	}

	protected String getText(String key) {
		try {
			ResourceBundle textResource = ResourceBundle.getBundle(BUNDLE_NAME,
					locale);
			return textResource.getString(key);
		} catch (MissingResourceException e) {
			log.warning("Failed to read resource"
					+ (BUNDLE_NAME == null ? "null" : BUNDLE_NAME), e);
			return key;
		}
	}

	/**
	 * Reads from the cache-check bundle instead of the info bundle. Any failure in lookup or
	 * formatting is logged together with all arguments, and the unformatted key is returned.
	 */
	protected String getTextAndFormat(String key, Object[] arguments) {
		String result = key;
		ResourceBundle textResource = null;
		try {
			textResource = ResourceBundle.getBundle(BUNDLE_NAME_CACHE, locale);
			result = MessageFormat.format(textResource.getString(key), arguments);
		} catch (Exception e) {
			StringBuilder warning = new StringBuilder("Failed to process resource \"")
				.append(key)
				.append("\" (resource bundle ")
				.append(BUNDLE_NAME_CACHE)
				.append(") with the specified arguments: ");
			for (int i = 0; i < arguments.length; ++i) {
				warning.append(arguments[i] + " ");
			}
			log.warning(warning.toString(), e);
		}
		return result;
	}
}
