/*
 * Stores and reads configuration values by key through the generic persistence singleton, each
 * value kept as a string inside a ConfigurationValue. Setters turn boolean and int values into
 * text with String.valueOf. getValueAsString looks the key up, and the typed getters convert its
 * text, falling back to the caller's default when the key is absent or persistence fails.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.impl.container.ConfigurationValue;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.aii.af.service.trace.Trace;

public class ConfigurationAccess {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/ConfigurationAccess.java#1 $";
	private static final Trace TRACE = new Trace(ConfigurationAccess.VERSION_ID);
	
	public static void setValue(String key, String value) throws PersistenceException {
		GenericPersistence.getInstance().persistObject(new ConfigurationValue(key, value));
	}
	
	public static void setValue(String key, boolean value) throws PersistenceException {
		GenericPersistence.getInstance().persistObject(new ConfigurationValue(key, String.valueOf(value)));
	}
	
	public static void setValue(String key, int value) throws PersistenceException {
		GenericPersistence.getInstance().persistObject(new ConfigurationValue(key, String.valueOf(value)));
	}
	
	public static String getValueAsString(String key) throws PersistenceException {
		final String SIGNATURE = "getValueAsString(String)";
		TRACE.entering(SIGNATURE, new Object[] {key});

		// On the first call the ConfigurationValue class is looked up by name and cached in the
		// static field, and later calls reuse it; the key is passed as a one-element array.
		ConfigurationValue val = (ConfigurationValue) GenericPersistence.getInstance().retrieveObject(
			ConfigurationAccess.configurationValueClass == null ?
				(ConfigurationAccess.configurationValueClass = loadClass("com.sap.aii.af.service.administration.impl.container.ConfigurationValue"))
				: ConfigurationAccess.configurationValueClass,
			new Object[] {key});

		String result = null;
		if (val != null) {
			result = val.getValue();
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}
	
	public static int getValueAsInteger(String key, int def) {
		final String SIGNATURE = "getValueAsInteger(String, int)";
		TRACE.entering(SIGNATURE, new Object[] {key, new Integer(def)});
		
		int result = def;
		try {
			String val = getValueAsString(key);
			if (val != null) {
				// Text such as "12" yields 12, but non-numeric text like "abc" throws
				// NumberFormatException, which is not caught here and so reaches the caller
				// instead of returning def.
				result = new Integer(val).intValue();
			}
		} catch (PersistenceException e) {
			// The failure is only traced when INFO is enabled; the default is returned either way.
			if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
				TRACE.catching(SIGNATURE, e);
			}
		}

		TRACE.exiting(SIGNATURE, new Integer(result));
		return result;
	}

	public static boolean getValueAsBoolean(String key, boolean def) {
		final String SIGNATURE = "getValueAsBoolean(String, boolean)";
		TRACE.entering(SIGNATURE, new Object[] {key, new Boolean(def)});
		
		boolean result = def;
		try {
			String val = getValueAsString(key);
			if (val != null) {
				// Only the exact text "true" gives true; a stored "TRUE" or "yes" gives false, not
				// the default.
				result = Boolean.TRUE.toString().equals(val);
			}
		} catch (PersistenceException e) {
			if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
				TRACE.catching(SIGNATURE, e);
			}
		}

		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}
	
	
	/** lazily loaded class of the persisted configuration values */
	static Class configurationValueClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
