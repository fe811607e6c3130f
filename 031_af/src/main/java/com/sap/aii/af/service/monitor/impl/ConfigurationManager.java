package com.sap.aii.af.service.monitor.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Takes the service properties on startup and behaves later on as an instance
 * of a configuration.
 */
public class ConfigurationManager 
    implements AdapterFrameworkService {

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/impl/ConfigurationManager.java#1 $";

    // Trace support
    private static final Trace TRACE = 
        new Trace(VERSION_ID);

    /**
     * Reference to configuration parameters.
     */
    private Properties environmentProperties = null;

    /**
     * Configuration parameter that describes the maximum communication time
     * within a cluster (i.e. the maximum time that one server needs to send an
     * answer to another server within a cluster).
     */
    public static final String clusterCommunicationTimeoutMsecKey = 
        "clusterCommunicationTimeoutMsec";

    /**
     * Key of the monitoring mode of the adapter monitor.
     */
    public static final String monitoringModeKey = "adapterMonitor.monitoringMode";

    /**
     * Key of the administration cache flag.
     */
    public static final String administrationUseCacheKey = "administration.useCache";

    /**
     * Service instance.
     */
    private static ConfigurationManager instance = null;

    // =============== service methods ===============

    /**
     * the service is a singleton and this method returns the singleton instance
     * 
     * @return singleton instance
     */
    public static ConfigurationManager getInstance() {
        // This returns null before startService and after stopService, so callers must check the
        // result.
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, 
                      instance);
        return instance;
    }

    /**
     * constructor for the startup
     */
    public ConfigurationManager() {
        final String SIGNATURE = "ConfigurationManager()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method for starting the configuration manager. It takes the configuration
     * parameters from the service state of the given context.
     * 
     * @param serviceContext
     *            Context whose service state contains the configuration
     *            parameters
     * @exception Exception
     *                starting this service was not successful.
     */
    public void startService(ApplicationServiceContext serviceContext) 
        throws Exception {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {serviceContext});
        // The lock is on the class object, so start and stop exclude each other when changing the
        // static instance. A second start throws, and the first instance stays registered.
        synchronized (getClass()) {
            if (instance != null) {
                throw new IllegalStateException("ConfigurationManager already started");
            }
            // The instance is set before the properties. Getters treat missing properties as unset
            // and return their defaults, so an early reader gets defaults.
            instance = this;
    
            // get the defaults- store in instance-properties
            Properties p = serviceContext.getServiceState().getProperties();
            // The object from the service state is stored as given. setProperties does not copy
            // it, and updateProperties later writes into it.
            setProperties(p);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * stop the configuration manager and release settings.
     * 
     * @exception RuntimeException
     *                if no configuration manager instance is running
     */
    public void stopService() 
        throws RuntimeException {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        synchronized (getClass()) {
            if (instance == null) {
                throw new IllegalStateException("No ConfigurationManager instance running");
            }
            // destroy clears both the properties and the instance. After that, getters return
            // defaults and startService can run again.
            destroy();
            instance = null;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method for identifying the service. Returns the name of the service.
     * 
     * @return Name of the service.
     */
    public String getServiceName() {
        return "Configuration Manager";
    }

    /**
     * delete reference to system environment
     */
    private void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        // clear the system environment
        environmentProperties = null;
        instance = null;
        TRACE.exiting(SIGNATURE);
    }

    // =============== getter/setter ================

    /**
     * 
     * @return the property-object
     */
    public Properties getProperties() {
        final String SIGNATURE = "getProperties()";
        TRACE.entering(SIGNATURE);
        // This is the live object, so a caller's changes affect every later lookup.
        Properties result = environmentProperties;
        TRACE.exiting(SIGNATURE, 
                      result);
        return result;
    }

    /**
     * 
     * @param p
     *            the new property-object
     */
    public void setProperties(Properties p) {
        final String SIGNATURE = "setProperties(Properties)";
        TRACE.entering(SIGNATURE);
        environmentProperties = p;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get a specific property as a string. The default value is returned if
     * the property is not set.
     * 
     * @param key
     *            a specific property key
     * @param defaultValue
     *            default value
     * @return property value according to key
     */
    public String getPropertyAsString(String key, String defaultValue) {
        final String SIGNATURE = "getPropertyAsString(String, String)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {key, 
                                     defaultValue});
        String result = defaultValue;
        // The field is read once into a local. A concurrent destroy between the null check and the
        // lookup then cannot cause a NullPointerException.
        Properties localProps = environmentProperties;
        if (localProps != null) {
            String value = localProps.getProperty(key);
            if (value != null) {
                result = value;
            }
        }
        TRACE.exiting(SIGNATURE, 
                      result);
        return result;
    }

    /**
     * Get a specific property as an int. The default value is returned if the
     * property is not set or is no valid number.
     * 
     * @param key
     *            a specific property key
     * @param defaultValue
     *            default value
     * @return int value of property
     */
    public int getPropertyAsInt(String key, int defaultValue) {
        final String SIGNATURE = "getPropertyAsInt(String key, int defaultValue)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {key, 
                                     new Integer(defaultValue)});
        int result = defaultValue;
        Properties localProps = environmentProperties;
        if (localProps != null) {
            String value = localProps.getProperty(key);
            if (value != null) {
                try {
                    // The value is not trimmed. " 42" fails to parse and yields the default, and
                    // so does an out-of-range value such as "3000000000".
                    result = Integer.parseInt(value);
                }
                catch (NumberFormatException e) {
                    result = defaultValue;
                }
            }
        }
        TRACE.exiting(SIGNATURE, 
                      Integer.valueOf(result));
        return result;
    }

    /**
     * Get a specific property as a long. The default value is returned if the
     * property is not set or is no valid number.
     * 
     * @param key
     *            a specific property key
     * @param defaultValue
     *            default value
     * @return long value of property
     */
    public long getPropertyAsLong(String key, long defaultValue) {
        final String SIGNATURE = "getPropertyAsLong(String key, long defaultValue)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {key, 
                                     new Long(defaultValue)});
        long result = defaultValue;
        Properties localProps = environmentProperties;
        if (localProps != null) {
            String value = localProps.getProperty(key);
            if (value != null) {
                try {
                    // As with ints, the value is not trimmed. Unparsable or out-of-range text
                    // falls back to the default.
                    result = Long.parseLong(value);
                }
                catch (NumberFormatException e) {
                    result = defaultValue;
                }
            }
        }
        TRACE.exiting(SIGNATURE, 
                      Long.valueOf(result));
        return result;
    }

    /**
     * Get a specific property as boolean. The default value is used in case
     * that nothing matches with the property. Allowed values for the property
     * are "true" and "false".
     * 
     * @param key
     *            a specific property key
     * @param defaultValue
     *            default value
     * @return true or false
     */
    public boolean getPropertyAsBoolean(String key, 
                                        boolean defaultValue) {
        final String SIGNATURE = "getPropertyAsBoolean(String key, boolean defaultValue)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {key, 
                                     Boolean.valueOf(defaultValue)});
        boolean result = defaultValue;
        Properties localProps = environmentProperties;
        if (localProps != null) {
            String value = localProps.getProperty(key);
            if (value != null) {
                // The match is trimmed and case-insensitive, so " TRUE " gives true. Any other
                // text, such as "yes" or "1", keeps the default.
                if (value.trim().equalsIgnoreCase("true")) {
                    result = true;
                }
                else if (value.trim().equalsIgnoreCase("false")) {
                    result = false;
                }
            }
        }
        TRACE.exiting(SIGNATURE, 
                      Boolean.valueOf(result));
        return result;
    }

    /**
     * This method reads a whole property-line (if the value contains a list
     * with characters defined in the StringTokenizer). The line has to have the
     * following format to assign values to properties:<br>
     * 
     * <code>
     * property = propname1=propvalue1;propname2=propvalue2;...;propname3=propvalue3 <br>
     * </code>
     * 
     * @param key
     *            Name of propertiy to read
     * @return Properties defined by the property
     */
    public Properties getMultiPropertyLine(String key) {
        final String SIGNATURE = "getMultiPropertyLine(String key)";
        TRACE.entering(SIGNATURE);
        // The result is never null. It is empty when the key is absent or no properties are set.
        Properties result = new Properties();
        Properties localProps = environmentProperties;
        if (localProps != null) {
            String line = localProps.getProperty(key);
            if (line != null) {
                // StringTokenizer skips empty elements, so "a=1;;b=2" gives two pairs.
                StringTokenizer lineTokenizer = new StringTokenizer(line, ";");
                while (lineTokenizer.hasMoreTokens()) { // expect a list of key=value pairs
                    String element = lineTokenizer.nextToken();
                    StringTokenizer elementTokenizer = new StringTokenizer(element, "=");
                    // only exact "key=value" elements are taken
                    if (elementTokenizer.countTokens() == 2) {
                        String elementKey = elementTokenizer.nextToken();
                        String elementValue = elementTokenizer.nextToken();
                        // found a key=value pair?
                        if (elementKey != null) {
                            elementValue = (elementValue == null) ? "" : elementValue;
                            // A later duplicate overwrites an earlier one: "a=1;a=2" gives a=2.
                            // Keys and values are trimmed.
                            result.setProperty(elementKey.trim(), 
                                               elementValue.trim());
                        }
                    }
                }
            }
        }
        TRACE.exiting(SIGNATURE, 
                      result);
        return result;
    }

    /**
     * Interface method for updating the service properties. Only properties
     * that are already known are updated.
     * 
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#updateProperties(Properties)
     */
    public void updateProperties(Properties piProperties) 
        throws ServiceException {
        final String SIGNATURE = "updateProperties(Properties)";
        TRACE.entering(SIGNATURE);

        // update the properties of the adapterFramework
        Properties localProps = environmentProperties;
        // If the service was never started or has been stopped, the update is dropped and not
        // remembered.
        if (localProps != null) {
            String name, value, currentValue;
            String coddedPswValue = "********";
            final String password = "password";
            final String psw = "pwd";
            boolean isPassword;

            // piProperties must not be null. Every key and value must be a String, or the casts
            // below throw ClassCastException.
            Iterator names = piProperties.keySet().iterator();
            while (names.hasNext()) {
                name = (String) names.next();
                value = (String) piProperties.get(name);
                currentValue = value;
                // The match ignores case, so "PWD" is masked too. Masking only affects trace
                // text. The stored value is always the real one.
                String lowerName = name.toLowerCase(Locale.ENGLISH);
                isPassword = (lowerName.indexOf(password) >= 0) || (lowerName.indexOf(psw) >= 0);

                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    currentValue = isPassword ? coddedPswValue : currentValue;
                    TRACE.debugT(SIGNATURE, 
                                 "Reading service property '{0}' value '{1}' ", 
                                 new Object[] {name, 
                                               currentValue});
                }

                // Only keys that already exist are updated, and new keys are ignored. A setting
                // can only be changed here if it was present at startup.
                if (localProps.containsKey(name)) {
                    String oldValue = (String) localProps.setProperty(name, 
                                                                      value);
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                        oldValue = isPassword ? coddedPswValue : oldValue;
                        TRACE.debugT(SIGNATURE, 
                                     "Property '{0}' value updated from '{1}' to '{2}'", 
                                     new Object[] {name, 
                                                   oldValue, 
                                                   currentValue});
                    }
                }
            }
        }

        TRACE.exiting(SIGNATURE);
    }
}
