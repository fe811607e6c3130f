package com.sap.aii.utilxi.log.sap;

import com.sap.aii.utilxi.log.api.LogFactory;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Class <code>SAPLogFactoryImpl</code> is a <code>LogFactory</code>
 * that uses SAPLoging as logging backend.
 */
public class SAPLogFactoryImpl implements LogFactory {

	public static final String implName = "SAP Logging"; 
	public static final String implVersion = "1.0";
	static final String PROPERTY_INIT = "com.sap.aii.util.log.init";

	private static SAPLogFactoryImpl instance = null;

	/**
	 * Lazy singleton with no synchronization, so concurrent first calls may build more than one
	 * instance.
	 */
	public static SAPLogFactoryImpl getInstance() throws ClassNotFoundException {
		if (instance == null) {
			instance = new SAPLogFactoryImpl();
		}
		return instance;
	}

	public SAPLogFactoryImpl() throws ClassNotFoundException {
    	String testClassName = "com.sap.tc.logging.Location";
    	try {
    		// Throws ClassNotFoundException when SAP logging is missing, before any configuration
    		// is done.
    		Class.forName(testClassName);
    	} catch (ClassNotFoundException e) {
    		throw e;
    	}
    	initConfiguration();
	}

	/**
	 * Open up public access to implementation details.
	 * @return the implementation name
	 */
	public String getImplementationName() {
		return implName;
	}

	/**
	 * Open up public access to implementation details.
	 * @return the implementation version
	 */
	public String getImplementationVersion() {
		return implVersion;
	}

	public void setActive(boolean active) {
	}

	/**
	 * @return the root logger instance
	 */
	public Logger getRootLogger() {
		return SAPLoggerImpl.ROOT;
	}

	/**
	 * @return the instance of the logger
	 */
	public Logger getLogger(String name) {
		return SAPLoggerImpl.getLogger(name);
	}

	/**
	 * @return an empty array, loggers are not tracked here
	 */
	public Logger[] getAllLoggers() {
		return new Logger[0];
	}

	public void initConfiguration() {
		SAPLoggerImpl.initConfiguration();
	}

	public void clearConfiguration() {
	}
}
