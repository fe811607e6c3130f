package com.sap.aii.adapter.file.configuration;

import com.sap.aii.af.lib.util.configuration.ConfigurationException;

/**
 * Base exception class, provides necessary error information about a configuration exception
 */
public class DynamicConfigurationException extends ConfigurationException {

	/**
	 * Only this package and subclasses can create the exception; the message is passed straight to
	 * ConfigurationException.
	 */
	protected DynamicConfigurationException(String msg) {
		super(msg);
	}
}
