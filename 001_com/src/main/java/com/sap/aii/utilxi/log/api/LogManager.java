package com.sap.aii.utilxi.log.api;

import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;

/**
 * Purpose: global logging interface to the cXP. It serves as an
 * interface to a certain logging handler.
 */
public class LogManager{

    /**
     * Set once in the static block and not reassigned anywhere in this class.
     */
    static private LogFactory factory = null;
    private static final String PROPERTY_LOG_FACTORY = "com.sap.aii.utilxi.log.LogFactory";
    private static final String DEFAULT_LOG_FACTORY = "com.sap.aii.utilxi.log.impl.AIILogFactoryImpl";

    /**
     * Serves as the static initializer for log manager.
     */
    static {
        
        String factoryClass = null;
        try {
            // Reading a system property can throw, for example under a security manager. Catching
            // it lets the default factory still be chosen.
            factoryClass = System.getProperty(PROPERTY_LOG_FACTORY);
        } catch (Exception e) {
            SimpleLog.info("could not read property \"" + PROPERTY_LOG_FACTORY + "\": " + e.getMessage());
        }

        if (factoryClass != null) {
            // Class.forName uses the loader that defined LogManager, so the configured class must
            // be visible to it. Only Exceptions are caught. An Error such as NoClassDefFoundError
            // ends the static block, and LogManager then cannot be initialised.
            try {
                // The configured class must have a public no-argument constructor and implement
                // LogFactory. Otherwise the failure is reported and the default is used.
                Class cl = Class.forName(factoryClass);
                // Class.newInstance rethrows exceptions from the constructor as they are, checked
                // ones included, and the catch of Exception below receives them.
                factory = (LogFactory) cl.newInstance();
            } catch (ClassNotFoundException e) {
                // Only the message is logged here, while the other failures below are logged with
                // the exception and its trace.
                SimpleLog.error("could not get LogFactory \"" + factoryClass + "\" (" + e.getMessage() + ")");
            } catch (Exception e) {
                SimpleLog.error("could not get LogFactory \"" + factoryClass + "\"", e);
            }
        }

        // This fallback guarantees that factory is never null after class initialisation, whether
        // the property is missing or loading fails.
        if (factory == null) {
            factory = new AIILogFactoryImpl();
            SimpleLog.info("using default logging implementation");
        }
        // SimpleLog is used here because the real logging implementation is not available until
        // this block finishes.
        SimpleLog.info("using logging implementation \"" + factory.getImplementationName() + "\"");
    }


    /**
     * Return the instance of the LogFactory which is used to create the loggers.
     *
     * @return the factory instance
     */
    static public LogFactory getLogFactory() {
        return factory;
    }

    /**
     * Convenient method to create a logger by means of the class name
     * of a given object.
     *
     * @param classObj is the object of the class for which the logger gets created
     * @return Returns the created logger.
     */
    static public Logger getClassLogger (Object classObj) {
        // The logger is named after the runtime class, so a subclass instance gets the subclass's
        // logger. A null object throws NullPointerException.
        String moduleName = classObj.getClass().getName();
        return getLogFactory().getLogger(moduleName);
    }

    /**
     * Return a logger for a module name.
     *
     * @param moduleName the name of the logger
     * @return Returns the created logger.
     */
    static public Logger getLogger (String moduleName) {
        return getLogFactory().getLogger(moduleName);
    }

    /**
     * Return the root logger, which is managed by the default implementation
     * of the logging interface and serves as the root of a hierarchy of
     * nested loggers, eventually reaching all the way down and including
     * all of the created loggers.
     *
     * @return the root logger
     */
    static public Logger getRootLogger() {
        return getLogFactory().getRootLogger();
    }

    /**
     * Returns an array of all loggers.
     * @return all availbale loggers
     */
    static public Logger[] getAllLoggers() {
        return getLogFactory().getAllLoggers();
    }

    /**
     * Clears the configuration of the logger system. This means that all
     * regular configurations will be cleared, that may also be configured
     * internally by the logging provider by default.
     * It can be initialized again by calling {@link #resetConfiguration()}.
     */
    public void clearConfiguration(){
    	// Unlike the other members, this one is an instance method, so calling it needs a
    	// LogManager object.
    	getLogFactory().clearConfiguration();
    }
    
    /**
     * Reset the configuration of the logger system, which means clear all
     * current loggers configurations and initialize the configuration again
     * by means of the default reader method of the logger system.
     */
    public static void resetConfiguration() {
        // Clearing runs first so that initConfiguration starts from an empty state instead of
        // merging with old settings.
        getLogFactory().clearConfiguration();
        getLogFactory().initConfiguration();
    }

    /**
     * Activate or deactivate logging. If set active, that drop/ignore policy
     * will be removed again and all loggers will operate normally.
     * If set inactive the logging provider will ignore that activation state
     * of all loggers whatever otherwise was configured.
     *
     * @param act true if log should be activated (otherwise de-activated)
     */
    public static void setActive(boolean act) {
        getLogFactory().setActive(act);
    }

}
