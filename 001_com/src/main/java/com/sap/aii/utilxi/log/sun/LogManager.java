/*
 * Hands out loggers by name, creating and registering a SunLogger for any name the JDK manager
 * does not yet hold, so later lookups of that name return the same instance.
 */
package com.sap.aii.utilxi.log.sun;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * @see java.util.logging.LogManager
 */
public class LogManager extends java.util.logging.LogManager {

	/**
	 * @see java.util.logging.LogManager#getLogger(java.lang.String)
	 */
	public synchronized Logger getLogger(String name) {
		Logger result = super.getLogger(name);
		if (result == null) {
			result = new SunLogger(name, null);
			super.addLogger(result);
		}
		return result;
	}

	/**
	 * @see java.util.logging.LogManager#readConfiguration()
	 */
	public void readConfiguration() throws IOException, SecurityException {
		super.readConfiguration();

	}

}
