package com.sap.aii.proxy.xiruntime.core;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Properties;

/**
 * Cached access to the XML system properties.
 * <p>
 * The cached properties are reloaded when the cache is empty or the stored
 * properties have been modified.
 * </p>
 */
public class XmlSystemProperties {
	/**
	 * Unlike the class comment suggests, a failed load leaves properties null, so the getters then
	 * throw a RuntimeException carrying the load error.
	 */
	private static final Location loc = Location.getLocation(XmlSystemProperties.class.getName());

	// cache of properties   
	private Properties properties = null;
	
	/**
	 * Loads the properties into the cache.
	 */
	public XmlSystemProperties() {
	   try {
	   	  properties = XmlSystemAccess.getProperties();
       }catch(Exception ex) {
          loc.logT(Severity.WARNING, "Error loading XML System properties!", new Object[0]);
          loc.traceThrowableT(Severity.DEBUG, "Error loading XML System properties!", ex);
          properties = null;
	   }
	}

	/**
	 *  Gets property by it's name.
	 */
	public synchronized String getProperty(String key) {
		// Reloads before each read so changes to the stored properties show up without restarting.
		checkAndLoad();
		return properties.getProperty(key);
	}

	/**
	 *  Gets property by it's name, if one is not defined default is returned.
	 */
	public synchronized String getProperty(String key, String defaultValue) {
		checkAndLoad();
		return properties.getProperty(key, defaultValue);
	}

	public synchronized Properties getProperties() {
	    checkAndLoad();
		// Hands out a clone so callers cannot change the cached instance.
		return (Properties) properties.clone();
	}

	/**
	 * Reloads the properties if the cache is empty or the modification flag is set.
	 * <p>If loading fails, the cache is left null.</p>   
	 */
	private void checkAndLoad() {
		// Also reloads after a failed earlier load, because that left the cache null.
		if(properties == null || XmlSystemAccess.isPropertiesModified()) {
		   try {
			   properties = XmlSystemAccess.getProperties();
		   }catch(Exception ex) {
              loc.logT(Severity.WARNING, "Error loading XML System properties!", new Object[0]);
              loc.traceThrowableT(Severity.DEBUG, "Error loading XML System properties!", ex);
              properties = null;
              throw new RuntimeException("Error loading XML System properties!", ex);
	       }
		}
	}

}
