/*
 * Supplies the HTTP settings that HMI clients use to reach a server. Host, port and context root
 * are left to subclasses, while protocol, servlet path, internal client path, query string and
 * request method get fixed defaults that subclasses may override. getHttpClientConfig builds three
 * property keys from the lower-cased service and method ids, from most to least specific.
 * getPropertyValue then reads them in that order from the AIIProperties singleton and returns the
 * first non-empty value or the default. Any failure in that lookup is turned into an
 * HmiCoreException configuration error.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.Locale;

public abstract class HmiConfigurationAdapter implements IHmiConfiguration {

	/**
	 * Used only for FINE traces of the property search; each use is guarded by a null check.
	 */
	private static final Logger sLogger = Logger.getLogger(HmiConfigurationAdapter.class.getName());

	/**
	 * Stands in for a null service or method id, so the key keeps all its segments, e.g.
	 * "hmi.client.config.*.*".
	 */
	private static final String sSidMidWildcard = "*";

	public abstract String getServletUrlHost(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException;

	public abstract int getServletUrlPort(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException;

	public abstract String getServletUrlContextRoot(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException;

	/**
	 * Returns "http" for every server; both arguments are ignored.
	 */
	public String getServletUrlProtocol(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException {
		return "http";
	}

	/**
	 * Example: "Hmi2" gives "/hmi2". Locale.ENGLISH keeps the lower-casing independent of the JVM
	 * default locale; a null aServiceId throws NullPointerException.
	 */
	public String getServletPath(String aServiceId) {
		return "/" + aServiceId.toLowerCase(Locale.ENGLISH);
	}

	public String getServletUrlInternalClientPath(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException {
		return "/int";
	}

	/**
	 * Returns null for every server; a subclass overrides this to supply a query string.
	 */
	public String getServletUrlInternalClientQueryString(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException {
		return null;
	}

	public String getHttpRequestMethod(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException {
		return "POST";
	}

	/**
	 * Example: service "Hmi2" and method "Ping" search "hmi.client.config.hmi2.ping", then
	 * "hmi.client.config.hmi2", then "hmi.client.config". If none has a non-empty value, "JDK" is
	 * used.
	 */
	public HttpClientConfig getHttpClientConfig(UriElement aServiceId, UriElement aMethodId) throws HmiCoreException {
		// initialization phase
		String lSid = toLowerCase((aServiceId == null ? sSidMidWildcard : aServiceId.toString()));
		String lMid = toLowerCase((aMethodId == null ? sSidMidWildcard : aMethodId.toString()));
		String lPropertyDescription = "HTTP client configuration for {Service, Method} = "
				+ HelperFunctions.tupelToString(lSid, lMid);
		// The default is non-null, so the aNullResultIsError check in getPropertyValue cannot fire
		// here; only a failing lookup can throw.
		String lDefaultValue = "JDK";
		String lSearchFirst = "hmi.client.config." + lSid + "." + lMid;
		String lSearchSecond = "hmi.client.config." + lSid;
		String lSearchThird = "hmi.client.config";

		/*
		 * Get HTTP client configuration belonging to (Sid, Mid) tupel from global properties configuration.
		 * 
		 * Search in the following order:
		 * 1) hmi.client.config.<sid>.<mid>
		 * 2) hmi.client.config.<sid>
		 * 3) hmi.client.config
		 */
		String lHttpClientConfig =
				this.getPropertyValue(lPropertyDescription, new String[] { lSearchFirst, lSearchSecond, lSearchThird },
						lDefaultValue, true);
		return HttpClientConfig.createInstance(lHttpClientConfig);
	}

	/**
	 * Passes null through instead of throwing, unlike a direct toLowerCase call.
	 */
	protected static String toLowerCase(String aString) {
		return (aString == null ? null : aString.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * 
	 * @param aProperty
	 *           : description of the property (used in log and error messages); must not be null
	 * @param aSearchPropertyNames
	 *           : property names searched in the given order; must not be null
	 * @param aDefaultPropertyValue
	 *           : may be null
	 * @param aNullResultIsError
	 *           : if true, a null result will cause an exception to be thrown
	 * @return the first non-empty property value found, otherwise the default value
	 * @throws HmiCoreException
	 *            on invalid parameters or configuration errors
	 */
	protected String getPropertyValue(String aProperty, String[] aSearchPropertyNames, String aDefaultPropertyValue,
			boolean aNullResultIsError) throws HmiCoreException {
		// parameter checks
		if (aProperty == null) {
			// Null arguments are reported as programming model violations before any property is
			// read.
			throw HmiCoreException.newProgrammingModelViolation(HmiConfigurationAdapter.class.getName(),
					"getPropertyValue", "aProperty == null");
		}
		if (aSearchPropertyNames == null) {
			throw HmiCoreException.newProgrammingModelViolation(HmiConfigurationAdapter.class.getName(),
					"getPropertyValue", "aSearchPropertyNames == null");
		}

		// Stays null until a non-empty value is found; null after the loop means the default
		// applies.
		String lPropertyValue = null;
		AIIProperties lAiiProperties = AIIProperties.getInstance();
		// The try spans the whole loop, so any exception from testProperty or getProperty becomes
		// a configuration error named by the description, not by the key.
		try {
			for (int i = 0; i < aSearchPropertyNames.length; i++) {
				if (sLogger != null) {
					String lMessage =
							HelperFunctions.fillInArguments(
									"Searching for property with name '{0}' ...",
									new Object[] { aSearchPropertyNames[i] });
					sLogger.log(com.sap.aii.utilxi.log.api.Level.FINE, lMessage);
				}
				// Any status other than 0 is treated as present, and its value is read.
				int lPropertyStatus = lAiiProperties.testProperty(aSearchPropertyNames[i]);

				// status 0: property is unknown
				if (lPropertyStatus == 0) {
					if (sLogger != null) {
						String lMessage =
								HelperFunctions
										.fillInArguments(
												"Property with name '{0}' is unknown "
														+ "==> ignoring this property!",
												new Object[] { aSearchPropertyNames[i] });
						sLogger.log(com.sap.aii.utilxi.log.api.Level.FINE, lMessage);
					}
				}
				else {
					String lTmpPropertyValue = lAiiProperties.getProperty(aSearchPropertyNames[i]);
					// An empty value is skipped just like an unknown name, so a blank specific key
					// falls through to the broader one.
					if (lTmpPropertyValue.length() == 0) {
						if (sLogger != null) {
							String lMessage =
									HelperFunctions
											.fillInArguments(
													"Found zero length value for property with name '{0}' "
															+ "==> ignoring this property!",
													new Object[] { aSearchPropertyNames[i] });
							sLogger.log(com.sap.aii.utilxi.log.api.Level.FINE, lMessage);
						}
					}
					else {
						if (sLogger != null) {
							String lMessage =
									HelperFunctions.fillInArguments("Found value '{1}' for property with name "
											+ "'{0}' ==> using this property!", new Object[] {
											aSearchPropertyNames[i], lTmpPropertyValue });
							sLogger.log(com.sap.aii.utilxi.log.api.Level.FINE, lMessage);
						}
						lPropertyValue = lTmpPropertyValue;
						// The first non-empty value wins; broader names later in the array are not
						// consulted.
						break;
					}
				}
			} // for
		}
		catch (Exception e) {
			String lEx = HelperFunctions.getThrowableAsString(e);
			throw HmiCoreException.newConfigurationError(aProperty, "Unexpected exception " + lEx);
		}

		// The default is applied only when no name produced a value, and it may itself be null.
		if (lPropertyValue == null) {
			if (sLogger != null) {
				String lMessage =
						HelperFunctions.fillInArguments("Using default value '{0}'!",
								new Object[] { aDefaultPropertyValue });
				sLogger.log(com.sap.aii.utilxi.log.api.Level.FINE, lMessage);
			}
			lPropertyValue = aDefaultPropertyValue;
		}

		// Throws only when both the lookup and the default produced null; if the flag is false,
		// the caller receives null.
		if (aNullResultIsError && lPropertyValue == null) {
			throw HmiCoreException.newConfigurationError(aProperty, "Could not get non-null value for property");
		}

		// final logging
		if (sLogger != null) {
			String lMessage =
					HelperFunctions.fillInArguments("Got value '{1}' for property '{0}'.", new Object[] {
							aProperty, lPropertyValue });
			sLogger.log(com.sap.aii.utilxi.log.api.Level.FINE, lMessage);
		}

		return lPropertyValue;
	}

}
