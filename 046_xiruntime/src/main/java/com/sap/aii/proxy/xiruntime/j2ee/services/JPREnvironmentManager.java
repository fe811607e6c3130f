/*
 * Holds one process-wide set of configuration properties behind a lazily created singleton, with
 * typed lookups that fall back to a default the caller gives. The whole set is installed by
 * setEnvironmentProperties and later merged into, key by key, by updateEnvironmentProperties.
 * Every read and write is synchronized on the single instance, so a lookup through these methods
 * never sees a half-applied merge. The public key constants name expected entries; nothing in this
 * class reads them itself.
 */
package com.sap.aii.proxy.xiruntime.j2ee.services;

import com.sap.aii.af.lib.trace.Trace;

import java.util.Iterator;
import java.util.Properties;

public class JPREnvironmentManager {


    public static final String VERSION_ID = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/j2ee/services/JPREnvironmentManager.java#2 $";

    
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Null until a set is installed; every getter checks for null and then yields null or the
     * caller's default instead of failing.
     */
    private Properties environmentProperties = null;

    
    //All KEYS AND REGarding JPRProperties Come Here
    public static final String isRegReqKey = "isRegistrationReq";
    /**
     * Each key has a matching fallback constant; the fallback is never applied automatically and
     * must be passed as the defaultValue of the typed getter.
     */
    public static final boolean isRegReqKeyDefault = false;
    
    
    public static final String universalAAEPropKey = "useUniversalAAEProperties";
    public static final boolean universalAAEPropKeyDefault = false;
    
    /**
     * This property holds the URL for accessing the AAE component
     */
    public static final String aaeURLKey = "proxy.aae.url";
    public static final String aaeURLKeyDefault = null;

    /**
     * This property holds the username used to connect to the AAE component
     */ 
    public static final String aaeUserNameKey = "proxy.aae.username";
    public static final String aaeUserNameKeyDefault = null;
    
    /**
     * This property holds the password used to connect to the AAE component
     */
    public static final String aaePasswordKey = "proxy.aae.password";
    public static final String aaePasswordKeyDefault = null;
    
    
    
    
    
    /**
     * Created on the first getInstance call; the synchronized getter makes concurrent first calls
     * share one instance.
     */
    private static JPREnvironmentManager instance = null;
    public static synchronized JPREnvironmentManager getInstance()
    {
    final String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);
    if (instance == null)
        instance = new JPREnvironmentManager();
    TRACE.exiting(SIGNATURE,instance);
    
    return instance;
    
    }
    
    
    private JPREnvironmentManager()
    {
    final String SIGNATURE = "JPREnvironmentManager()";
    TRACE.entering(SIGNATURE);
    
    TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Returns the held object itself, so changes a caller makes to it show up in later lookups;
     * null before anything is installed.
     */
    public synchronized Properties getEnvironmentProperties()
    {
    final String SIGNATURE = "getEnvironmentProperties()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, environmentProperties);
    return environmentProperties;
    }
    
    /**
     * Replaces the whole set and drops every earlier entry; passing null makes all later lookups
     * fall back to their defaults.
     */
    public synchronized void setEnvironmentProperties(Properties p)
    {
    final String SIGNATURE = "setEnvironmentProperties(Properties)";
    TRACE.entering(SIGNATURE,new Object []  {p});
    environmentProperties = p;
    TRACE.exiting(SIGNATURE);
    }
    
    
    
    
    public synchronized void updateEnvironmentProperties (Properties props)
    {
    final String SIGNATURE = "updateEnvironmentProperties(Properties)";
    TRACE.entering(SIGNATURE,new Object[] {props});
     // Null or empty input changes nothing, so an update can never clear the current set.
     if (props != null && !props.isEmpty()) {
     // Merge only into a non-empty existing set: incoming keys overwrite or add entries, and keys
     // absent from props keep their values. Example: {a=1,b=2} updated with {b=3,c=4} gives
     // {a=1,b=3,c=4}.
     if (environmentProperties != null && !environmentProperties.isEmpty()) {
    Iterator keys = props.keySet().iterator();
     
    // Iterate Through All the Keys and Repopulate the 
    // EnvironmentMAp with the new Values.. 

    TRACE.debugT(SIGNATURE, "Received the Key Set with Keys{0}",
                                    new Object[] {props.keySet()});
                           
    while(keys.hasNext()) {
    // Keys and values are cast to String; an entry of another type raises ClassCastException, and
    // keys copied before it stay in place.
    String key = (String) keys.next();
    String value = (String) props.get(key);
    if(key !=null && value !=null){
    environmentProperties.setProperty(key,value);
    }
    }
     TRACE.debugT(SIGNATURE, "Updated Property List is:{0}",
                                    new Object[] {environmentProperties });                       
                               
     }
     else
     {
     //Just Set the Same Property List
     TRACE.debugT(SIGNATURE, "Currently No properties are set");

      // With nothing stored yet, the incoming object itself becomes the store, so later merges
      // write into the caller's Properties instance.
      environmentProperties = props;
     }
    TRACE.exiting(SIGNATURE);
    	
    }
    else
    {
    TRACE.debugT(SIGNATURE, "Received NULL in the Updated Properties");
    
    }
    
    }
    
    
    
    
    /**
     * Returns null both when no set is installed and when the key is missing.
     */
    public synchronized String getEnvironmentProperty(String key)
    {
    final String SIGNATURE = "getEnvironmentProperty(String)";
    TRACE.entering(SIGNATURE, new Object [] { key });
    String result;
    if (environmentProperties != null) {
    result =  environmentProperties.getProperty(key);
    TRACE.exiting(SIGNATURE, result);
    return result;
    }
    else
    {
    TRACE.exiting(SIGNATURE, null);
    return null;
    }
    }
    
    public synchronized String getEnvironmentPropertyAsString(String key, String defaultValue)
    {
    final String SIGNATURE = "getEnvironmentPropertyAsString(String, String)";
    TRACE.entering(SIGNATURE, new Object[] {key, defaultValue});
    // The default survives only when the key has no value; an empty string value is returned as
    // is.
    String result = defaultValue;
    if (environmentProperties != null) {
    String value = environmentProperties.getProperty(key);
    if (value != null) result = value;
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
    }
    
    public synchronized int getEnvironmentPropertyAsInt(String key, int defaultValue)
    {
    final String SIGNATURE = "getEnvironmentPropertyAsInt(String key, int defaultValue)";
    TRACE.entering(SIGNATURE, new Object[] {key, new Integer(defaultValue)});
    int result = defaultValue;
    if (environmentProperties != null) {
    String value = environmentProperties.getProperty(key);
    if (value != null) {
        try {
        // No trimming is done, so " 42" fails to parse and yields the default, as does a value
        // beyond int range such as "3000000000".
        result = Integer.parseInt(value);
        }
        catch (NumberFormatException e) {
        result = defaultValue;
        }
    }
    }
    TRACE.exiting(SIGNATURE, new Integer(result));
    return result;  
}

    
    public synchronized long getEnvironmentPropertyAsLong(String key, long defaultValue)
        {
        final String SIGNATURE = "getEnvironmentPropertyAsLong(String key, long defaultValue)";
        TRACE.entering(SIGNATURE, new Object[] {key, new Long(defaultValue)});
        long result = defaultValue;
        if (environmentProperties != null) {
        String value = environmentProperties.getProperty(key);
        if (value != null) {
            try {
            // Same rules as the int variant with long range: "3000000000" parses, while "1e3" or
            // an untrimmed value yields defaultValue.
            result = Long.parseLong(value);
            }
            catch (NumberFormatException e) {
            result = defaultValue;
            }
        }
        }
        TRACE.exiting(SIGNATURE, new Long(result));
        return result;
    }
    
    
    public synchronized boolean getEnvironmentPropertyAsBoolean(String key, boolean defaultValue)
    {
    final String SIGNATURE = "getEnvironmentPropertyAsBoolean(String key, boolean defaultValue)";
    TRACE.entering(SIGNATURE, new Object[] {key, new Boolean(defaultValue)});
    boolean result = defaultValue;
    if (environmentProperties != null) {
    String value = environmentProperties.getProperty(key);
    if (value != null) {
        // Only true and false count, compared after trimming and ignoring case: " TRUE " gives
        // true, while "yes" or "1" keeps the default.
        if (value.trim().equalsIgnoreCase("true")) {
        result = true;
        }
        else if (value.trim().equalsIgnoreCase("false")) {
        result = false;
        }
    }
    }
    TRACE.exiting(SIGNATURE, new Boolean(result));
    return result;
    }
    
}
