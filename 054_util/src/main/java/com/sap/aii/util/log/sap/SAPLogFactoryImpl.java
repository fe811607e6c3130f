package com.sap.aii.util.log.sap;

import com.sap.aii.util.log.api.LogFactory;
import com.sap.aii.util.log.api.Logger;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.PropertiesConfigurator;

import java.io.File;

/**
 * @see LogFactory
 * 
 * This LogFactoryImpl provides logging functionality based on the SAP logger
 * received from the nw-libs / tc-libs / SAP-logging environment.
 * 
 */

public class SAPLogFactoryImpl implements LogFactory {
    public static final String implName = "SAP Logging";

    public static final String implVersion = "1.0";

    private static final String PROPERTY_INIT = "com.sap.aii.util.log.init";

    // Access root
    static final String ROOT_NAME = "";

    /**
     * Constructing the root also registers it under the empty name in the logger map.
     */
    static final SAPLoggerImpl ROOT = new SAPLoggerImpl(ROOT_NAME, Location
            .getRoot());

    private static boolean active = true;

    /**
     * constructor tries to access  <code> com.sap.tc.logging.Location </code>
     * from logging classpath to test the environment for SAP logging. 
     * @exception ClassNotFoundException if SAP Logging is not found
     */
    public SAPLogFactoryImpl() throws ClassNotFoundException {
        String testClassName = "com.sap.tc.logging.Location";

        try {
            // Explicit probe so a missing SAP logging library surfaces as ClassNotFoundException
            // at construction rather than later.
            Class.forName(testClassName);
        } catch (ClassNotFoundException e) {
            throw e;
        }
        // Configuration is applied on every factory construction, not once per process.
        initConfiguration();
    }

    /**
     * @see com.sap.aii.util.log.api.LogFactory#getImplementationName()
     */
    public String getImplementationName() {
        return implName;
    }

    /**
     * @see com.sap.aii.util.log.api.LogFactory#getImplementationVersion()
     */
    public String getImplementationVersion() {
        return implVersion;
    }
    /** 
     * @see com.sap.aii.util.log.api.LogFactory#setActive(boolean)
     */
    public void setActive(boolean active){
    }
  

    /**
     * @see com.sap.aii.util.log.api.LogFactory#getRootLogger()
     */
    public Logger getRootLogger() {
        return ROOT;
    }

    /**
     * @see com.sap.aii.util.log.api.LogFactory#getLogger(String)
     */
    public Logger getLogger(String name) {
        return SAPLoggerImpl.getLogger(name);
    }

    /*
     * 
     * @see com.sap.aii.util.log.api.LogFactory#getAllLoggers()
     */
    public Logger[] getAllLoggers() {
        // SAP loggers are not enumerated; callers always get an empty array.
        return new Logger[0];
    }
    /**
     * configure from the file <code>logging.properties</code>
     * if system property <code>PROPERTY_INIT</code> is set to true.
     * 
     * @see com.sap.aii.util.log.api.LogFactory#initConfiguration()
     */
    public void initConfiguration(){
    	String initValue= System.getProperty(PROPERTY_INIT);
    	// Only a value parsed as true by Boolean.valueOf enables loading; anything else, including
    	// an unset property, skips it.
    	if (initValue != null && Boolean.valueOf(initValue).booleanValue()){
    		// The file is resolved relative to the current working directory.
    		PropertiesConfigurator pc = new PropertiesConfigurator(new File("logging.properties"));
    		pc.configure();
    	}
    } 
    /**
     * @see com.sap.aii.util.log.api.LogFactory#clearConfiguration()
     */
    public void clearConfiguration(){
    } 
    

}
