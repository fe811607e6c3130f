package com.sap.aii.af.lib.util.configuration;

/**
 * Reports that the configuration is not activated.
 * This exception is not an error!
 *
 */
public class ConfigurationNotActivatedException extends ConfigurationException {
	
	/**
	 * Returns an appropriate text for this exception.
	 * @return a {@link String} containing the message
	 * @see com.sap.aii.af.lib.util.configuration.ConfigurationException#getMessage()
	 */
	public String getMessage() {
		// A fixed message, marking a state that callers should not treat as a failure.
		return "Configuration not activated - this is not an error";
	}
}
