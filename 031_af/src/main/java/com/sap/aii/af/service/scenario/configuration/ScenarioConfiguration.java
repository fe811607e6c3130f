package com.sap.aii.af.service.scenario.configuration;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.interfaces.messaging.api.Action;

import java.util.Properties;

/**
 * Facade over a replaceable lookup; every read is gated by one global enable flag shared by all
 * ICOs and interfaces.
 */
public class ScenarioConfiguration {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scenario/configuration/ScenarioConfiguration.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/* Supported scenario types */
	public static enum ConfigurationScenarioType {
		ICO, INTERFACE;
	}

	/* Property key for global "enable/disable for all ICOs and Interfaces" */
	public static final String IS_ENABLED_PROPERTY_KEY = "scenario.conf.enabled";

	/* Actual configuration Manager object */
	private static ScenarioConfigurationLookup configurationLookup = new CPABasedScenarioConfigurationLookup();

	/*
	 * Flag that says if non-default configuration is enabled for any ICO and
	 * interface
	 */
	private static boolean isEnabled = true;

	/**
	 * Private constructor
	 */
	private ScenarioConfiguration() {

	}

	/**
	 * @return flag specifying if the non-default configuration is enabled for
	 *         any ICO and interface
	 */
	private static boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Replaces the lookup for all callers at once; a null argument makes later enabled lookups
	 * throw NullPointerException.
	 */
	public static void setManager(final ScenarioConfigurationLookup newConfigurationLookup) {
		final String SIGNATURE = "setManager(newConfigurationLookup)";
		TRACE.entering(SIGNATURE);
		configurationLookup = newConfigurationLookup;
		TRACE.exiting(SIGNATURE);
	}

	public static String getPropertyForICOScenario(final String property, final String icoId) {
		final String SIGNATURE = "getPropertyForICOScenario(property, icoId)";

		TRACE.entering(SIGNATURE);

		/*
		 * If global flag of ScenarioConfiguration is not enabled - return null
		 */
		if (!isEnabled()) {
			// Lookups return null both when disabled and when the lookup finds no value, so
			// callers cannot tell the two apart.
			TRACE.debugT(SIGNATURE, "Scenario specific configuration is disabled globally. Return null for " + "lookup of property \"" + property + "\"" + "for ICo " + "with id \"" + icoId + "\"");

			return null;
		}

		String result = configurationLookup.getPropertyForICOScenario(property, icoId);

		return TRACE.exiting(SIGNATURE, result);
	}

	public static String getPropertyForInterface(final String property, final Action interfaceAction) {
		final String SIGNATURE = "getPropertyForInterface(String, Action)";

		TRACE.entering(SIGNATURE, new Object[] { property, interfaceAction });

		/*
		 * If global flag of ScenarioConfiguration is not enabled - return null
		 */
		if (!isEnabled()) {
			// interfaceAction.toString() is only reached when disabled, so a null action throws
			// here but is handed through when enabled.
			TRACE.debugT(SIGNATURE, "Scenario specific configuration is disabled globally. Return null for " + "lookup of property \"" + property + "\"" + "for Interface " + "\"" + interfaceAction.toString() + "\"");

			return null;
		}

		String result = configurationLookup.getPropertyForInterface(property, interfaceAction);

		return TRACE.exiting(SIGNATURE, result);
	}

	public static String getPropertyForScenario(final String propertyName, final String scenarioType, final Object scenario) throws IllegalArgumentException {
		final String SIGNATURE = "getPropertyForScenario(String, String, Object)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { propertyName, scenarioType, scenario });
		}

		// valueOf is case sensitive and must match "ICO" or "INTERFACE" exactly; any other name
		// throws IllegalArgumentException, and null throws NullPointerException.
		ConfigurationScenarioType type = ConfigurationScenarioType.valueOf(scenarioType);

		switch (type) {
		case ICO:
			// The scenario object must match the type: a String id for ICO and an Action for
			// INTERFACE, otherwise ClassCastException.
			final String icoId = (String) scenario;
			return getPropertyForICOScenario(propertyName, icoId);

		case INTERFACE:
			final Action interfaceAction = (Action) scenario;

			return getPropertyForInterface(propertyName, interfaceAction);

		default:
			throw new IllegalArgumentException("Unsupported Scenario Type: " + type);
		}

	}

	/**
	 * Updates the <code>isEnabled</code> property based on the value in the
	 * specified properties <code>properties</code>.
	 * 
	 * @param properties
	 */
	public static void updateIsEnabled(final Properties properties) {

		// Only a present, non-null value changes the flag; a missing key resets it to true instead
		// of keeping the last value.
		if (properties.containsKey(IS_ENABLED_PROPERTY_KEY)) {
			final String isEnabledValue = properties.getProperty(IS_ENABLED_PROPERTY_KEY);
			if (isEnabledValue != null) {
				// Boolean.valueOf treats only "true", ignoring case, as true, so "yes" or "1"
				// disables lookups.
				isEnabled = Boolean.valueOf(isEnabledValue);
				return;
			}
		}

		/* If default value is not set - let's default to true */
		isEnabled = true;
	}

	/**
	 * @see RuntimeConfiguration
	 */
	public static class IsEnabledRuntimeConfiguration extends RuntimeConfiguration {

		@Override
		public void updateProperties(final Properties properties) throws ServiceException {
			// Each runtime property update reapplies the flag, so removing the key re-enables
			// lookups.
			updateIsEnabled(properties);
		}

	}
}
