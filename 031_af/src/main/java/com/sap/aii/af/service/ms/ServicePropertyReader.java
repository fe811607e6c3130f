package com.sap.aii.af.service.ms;

import com.sap.aii.af.lib.trace.Trace;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * ServicePropertyReader
 * </p>
 * 
 *        <p>
 *        Utility class to parse information from the Messaging Service service
 *        properties.
 *        </p>
 * 
 * @version
 *          $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/ms/ServicePropertyReader.java#1
 *          $
 */
public class ServicePropertyReader {

	/** Version identifier */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/ms/ServicePropertyReader.java#1 $";

	/** Trace instance bound to this class */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Private constructor to enforce non-instantiation of this class
	 */
	private ServicePropertyReader() {

	}

	/**
	 * Converts the connection definition from the service properties to a map of
	 * ConnectionDefinition objects. The parameters of one connection are given
	 * as key/value pairs like in <code>key1=value1, key2=value2</code>
	 * 
	 * @param connectionDefinition
	 *            The connection definition String
	 * @return A Map of connection definitions with connection names as keys
	 * @throws Exception
	 *             ,if the input doesn't represent a valid connection definition
	 * @see com.sap.aii.af.service.ms.ConnectionDefinition
	 */
	protected static Map<String, ConnectionDefinition> parseConnectionDefinition(
			String connectionDefinition) throws Exception {
		// Method signature
		final String SIGNATURE = "parseConnectionDefinition(String)";

		TRACE.entering(SIGNATURE, new Object[] { connectionDefinition });

		Map<String, ConnectionDefinition> connectionMap = new HashMap<String, ConnectionDefinition>();

		// Null and empty input are rejected here with a checked Exception. Because of this,
		// parseProperty never receives null from this caller.
		if (connectionDefinition == null || connectionDefinition.length() == 0) {
			String error = "Missing messaging.connectionDefinition service property.";
			TRACE.errorT(SIGNATURE, error);
			Exception ce = new Exception(error);
			TRACE.throwing(SIGNATURE, ce);
			throw ce;
		}

		// parses general structure and splits properties of one connection
		// into a list
		List connectionParams = ServicePropertyReader
				.parseProperty(connectionDefinition);
		Hashtable<String, Map> connectionParamMaps = new Hashtable<String, Map>();
		Map global = null;

		// build up tables of connection parameters
		for (int i = 0; i < connectionParams.size(); i++) {

			String connection = (String) connectionParams.get(i);

			// crate map of properties for one connection
			Map m = ServicePropertyReader.parseSinglePropertyDef(connection);
			// extract name from property and use as key for map of
			// connections
			String name = (String) m.get("name");
			// Sections without a name are skipped with a warning instead of failing the whole
			// definition.
			if (name == null) {
				TRACE.warningT(SIGNATURE,
						"Connection name is undefined. Skipping current connection param definition: {0}.",
						new Object[] { new Integer(i) });
				continue;
			}
			// The name "global" is matched without regard to case, but its map is always stored
			// under the lower-case key. If several global sections are given, the last one is used
			// as the fallback for every connection.
			if (name.equalsIgnoreCase("global")) {
				TRACE.debugT(SIGNATURE,
						"Storing global connection param definitions.");
				global = m;
				connectionParamMaps.put("global", global);
			} else {
				// A later section with the same name replaces an earlier one, so only one
				// definition per name is kept.
				connectionParamMaps.put(name, m);
			}
		}

		// obtain values in configuration in order with fallback macanism
		if (global == null) {
			String error = "The global connection definition is not available.";
			TRACE.errorT(SIGNATURE, error);
			Exception ce = new Exception(error);
			TRACE.throwing(SIGNATURE, ce);
			throw ce;
		}
		// The global map is also in this table, so a ConnectionDefinition is built for it as well.
		// It is stored under its name exactly as written, for example "GLOBAL". Hashtable
		// iteration order is unspecified, so nothing here may depend on the order of connections.
		Iterator iter = connectionParamMaps.values().iterator();
		while (iter.hasNext()) {
			Map m = (Map) iter.next();
			String connectionName = (String) m.get("name");
			TRACE.debugT(
					SIGNATURE,
					"Creating and storing ConnectionDefinition object for connection: {0}.",
					new Object[] { connectionName });
			// Each value is resolved in this order: connection section, then global section, then
			// the literal default. Both listeners default to "AFWListener", while ackListener
			// defaults to null when it is set nowhere.
			String messageListener = ServicePropertyReader
					.getStringFromConfig("messageListener", m, global,
							"AFWListener");
			String exceptionListener = ServicePropertyReader
					.getStringFromConfig("exceptionListener", m, global,
							"AFWListener");
			String ackListener = ServicePropertyReader.getStringFromConfig(
					"ackListener", m, global,
					null);
			// When pollInterval and pollAttempts are unset, they default to 60000 and 60. Each
			// maxConsumers value defaults to 10.
			long pollInterval = ServicePropertyReader.parseLongFromConfig(
					"pollInterval", m, global,
					60000L);
			int pollAttempts = ServicePropertyReader.parseIntFromConfig(
					"pollAttempts", m, global,
					60);
			int sendConsumers = ServicePropertyReader.parseIntFromConfig(
					"Send.maxConsumers", m, global,
					10);
			int receiveConsumers = ServicePropertyReader.parseIntFromConfig(
					"Recv.maxConsumers", m, global,
					10);
			int callConsumers = ServicePropertyReader.parseIntFromConfig(
					"Call.maxConsumers", m, global,
					10);
			int requestConsumers = ServicePropertyReader.parseIntFromConfig(
					"Rqst.maxConsumers", m, global,
					10);

			ConnectionDefinition connDef = new ConnectionDefinition(
					connectionName, messageListener, exceptionListener,
					ackListener);
			connDef.setListenerFinderRetryInterval(pollInterval);
			connDef.setListenerFinderRetries(pollAttempts);
			connDef.setMaxConsumersSend(sendConsumers);
			connDef.setMaxConsumersReceive(receiveConsumers);
			connDef.setMaxConsumersCall(callConsumers);
			connDef.setMaxConsumersRequest(requestConsumers);
			// Connections are keyed by the name taken from their own section, so the map's keys
			// match the names in the input text.
			connectionMap.put(connectionName, connDef);
		}

		TRACE.exiting(SIGNATURE, connectionMap);
		return connectionMap;
	}

	/**
	 * Parses a Long out of a value from the properties if available. If not,
	 * falls back to default.
	 * 
	 * @param paramName
	 *            The name of the parameter to extract from the ConfigPropertys
	 * @param m
	 *            The custom Configpropertys for the connection
	 * @param global
	 *            The global ConfigPropertys
	 * @param defaultValue
	 *            Default to use, if nothing specified in custom pro- or
	 *            configpropertys
	 * @return The value for the requested parameter, or the default on.
	 * @see {@link ConnectionDefinition#ConnectionDefinition(java.lang.String, java.lang.String, java.lang.String, java.lang.String)}
	 */
	private static long parseLongFromConfig(String paramName, Map m,
			Map global, long defaultValue) {
		// Method signature
		final String SIGNATURE = "parseLongFromConfig(String, Map, Map, long)";

		TRACE.entering(SIGNATURE, new Object[] { paramName, m, global,
				new Long(defaultValue) });

		long value = defaultValue;
		String strVal = (String) m.get(paramName);
		boolean parsed = false;
		// A missing value and an unparseable value behave the same way: both fall through to the
		// global lookup. A bad custom value is therefore never fatal, only logged at debug level.
		if (strVal == null) {
			TRACE.debugT(SIGNATURE,
					"Property {0} not available in custom definition. Trying global settings.",
					new Object[] { paramName });
		} else {
			try {
				value = Long.parseLong(strVal);
				parsed = true;
				TRACE.debugT(SIGNATURE,
						"Parsed custom property for {0} as long: {1}",
						new Object[] { paramName, new Long(value) });
			} catch (Exception ex) {
				TRACE.debugT(SIGNATURE,
						"Parsing custom property for {0} as long failed. Trying global settings.",
						new Object[] { paramName });
			}
		}

		// Identity comparison is used on purpose. When the connection being resolved is the global
		// section itself, a second lookup in the same map would find the same missing or bad
		// value, so the default is used directly.
		if (m == global && !parsed) {
			TRACE.debugT(SIGNATURE,
					"Global settings equal the custom params. Using default.");
		} else if (!parsed) {
			TRACE.debugT(SIGNATURE,
					"Global settings differ from custom params. Trying global settings.");
			strVal = (String) global.get(paramName);
			if (strVal == null) {
				TRACE.debugT(SIGNATURE,
						"Property {0} not available in global definition. Using default.",
						new Object[] { paramName });
			} else {
				try {
					// An unparseable global value leaves the default in place. For example, with
					// pollInterval=abc in both sections the result is 60000.
					value = Long.parseLong(strVal);
					TRACE.debugT(SIGNATURE,
							"Parsed global property for {0} as long: {1}",
							new Object[] { paramName, new Long(value) });
				} catch (Exception ex) {
					TRACE.debugT(SIGNATURE,
							"Parsing global property for {0} as long failed. Using default.",
							new Object[] { paramName });
				}
			}
		}
		TRACE.exiting(SIGNATURE, new Long(value));
		return value;
	}

	/**
	 * Parses an integer out of a value from the properties if available. If
	 * not, falls back to default.
	 * 
	 * @param paramName
	 *            The name of the parameter to extract from the ConfigPropertys
	 * @param m
	 *            The custom Configpropertys for the connection
	 * @param global
	 *            The global ConfigPropertys
	 * @param defaultValue
	 *            Default to use, if nothing specified in custom pro- or
	 *            configpropertys
	 * @return The value for the requested parameter, or the default on.
	 * @see {@link ConnectionDefinition#ConnectionDefinition(java.lang.String, java.lang.String, java.lang.String, java.lang.String)}
	 */
	private static int parseIntFromConfig(String paramName, Map m, Map global,
			int defaultValue) {
		// Method signature
		final String SIGNATURE = "parseIntFromConfig(String, Map, Map, int)";

		TRACE.entering(SIGNATURE, new Object[] { paramName, m, global,
				new Integer(defaultValue) });

		int value = defaultValue;
		String strVal = (String) m.get(paramName);
		boolean parsed = false;
		if (strVal == null) {
			TRACE.debugT(SIGNATURE,
					"Property {0} not available in custom definition. Trying global settings.",
					new Object[] { paramName });
		} else {
			try {
				// Values outside the int range fail parsing and are treated like missing ones, so
				// the next fallback applies.
				value = Integer.parseInt(strVal);
				parsed = true;
				TRACE.debugT(SIGNATURE,
						"Parsed custom property for {0} as int: {1}",
						new Object[] { paramName, new Integer(value) });
			} catch (Exception ex) {
				TRACE.debugT(SIGNATURE,
						"Parsing custom property for {0} as int failed. Trying global settings.",
						new Object[] { paramName });
			}
		}
		// The same identity rule applies here: the global section falls straight back to the
		// default.
		if (m == global && !parsed) {
			TRACE.debugT(SIGNATURE,
					"Global settings equal the custom params. Using default.");
		} else if (!parsed) {
			TRACE.debugT(SIGNATURE,
					"Global settings differ from custom params. Trying global settings.");
			strVal = (String) global.get(paramName);
			if (strVal == null) {
				TRACE.debugT(SIGNATURE,
						"Property {0} not available in global definition. Using default.",
						new Object[] { paramName });
			} else {
				try {
					value = Integer.parseInt(strVal);
					TRACE.debugT(SIGNATURE,
							"Parsed global property for {0} as int: {1}",
							new Object[] { paramName, new Integer(value) });
				} catch (Exception ex) {
					TRACE.debugT(SIGNATURE,
							"Parsing global property for {0} as int failed. Using default.",
							new Object[] { paramName });
				}
			}
		}
		TRACE.exiting(SIGNATURE, new Long(value));
		return value;
	}

	/**
	 * Parses a String out of a value from the properties if available. If not,
	 * falls back to default.
	 * 
	 * @param paramName
	 *            The name of the parameter to extract from the ConfigPropertys
	 * @param m
	 *            The custom Configpropertys for the connection
	 * @param global
	 *            The global ConfigPropertys
	 * @param defaultValue
	 *            Default to use, if nothing specified in custom pro- or
	 *            configpropertys
	 * @return The value for the requested parameter, or the default on.
	 * @see {@link ConnectionDefinition#ConnectionDefinition(java.lang.String, java.lang.String, java.lang.String, java.lang.String)}
	 */
	private static String getStringFromConfig(String paramName, Map m,
			Map global, String defaultValue) {
		// Method signature
		final String SIGNATURE = "getStringFromConfig(String, Map, Map, String)";

		TRACE.entering(SIGNATURE, new Object[] { paramName, m, global,
				defaultValue });

		String value = defaultValue;
		String strVal = (String) m.get(paramName);
		boolean parsed = false;
		if (strVal == null) {
			TRACE.debugT(SIGNATURE,
					"Property {0} not available in custom definition. Trying global settings.",
					new Object[] { paramName });
		} else {
			// Any non-null value counts as set, including an empty string. No parsing step can
			// fail here, so only absence triggers the fallback.
			value = strVal;
			parsed = true;
			TRACE.debugT(SIGNATURE,
					"Took custom property for {0} as String: {1}", new Object[] {
							paramName, value });
		}
		// As in the numeric variants, the global section is not looked up a second time when it is
		// the map being resolved.
		if (m == global && !parsed) {
			TRACE.debugT(SIGNATURE,
					"Global settings equal the custom params. Using default.");
		} else if (!parsed) {
			TRACE.debugT(SIGNATURE,
					"Global settings differ from custom params. Trying global settings.");
			strVal = (String) global.get(paramName);
			if (strVal == null) {
				TRACE.debugT(SIGNATURE,
						"Property {0} not available in global definition. Using default.",
						new Object[] { paramName });
			} else {
				value = strVal;
				TRACE.debugT(SIGNATURE,
						"Took global property for {0} as String: {1}",
						new Object[] { paramName, value });
			}
		}
		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	/**
	 * Parses the highest level definition
	 * 
	 * @param propertyValue
	 *            String containing the outer properties
	 * @return A <code>List</code> containing Strings of connection parameter
	 *         definitions
	 */
	private static List<String> parseProperty(String propertyValue)
			throws Exception {
		// Method signature
		final String SIGNATURE = "parseProperty(String)";

		TRACE.entering(SIGNATURE, new Object[] { propertyValue });

		List<String> connectionList = new LinkedList<String>();

		if (propertyValue != null) {
			String connection;
			// If the text has no "(" and no ")", both indexes are -1 and the loop does not run, so
			// the list is empty. The caller then fails because no global section was found.
			int startInfo = propertyValue.indexOf("(");
			int endInfo = propertyValue.indexOf(")");
			// The loop ends once no further "(" comes before the next ")". For
			// "(name=global,pollAttempts=5)(name=c1)" it yields "name=global,pollAttempts=5" and
			// "name=c1". Nesting is not supported, because each section ends at the first ")"
			// after its "(".
			while (startInfo < endInfo) {
				connection = propertyValue.substring(startInfo + 1, endInfo);
				// add to list
				connectionList.add(connection);
				TRACE.debugT(SIGNATURE, "Subsection: {0}",
						new Object[] { connection });
				// The next search for "(" starts at the previous ")", which ensures that a "("
				// inside an earlier section is never reused.
				startInfo = propertyValue.indexOf("(", endInfo);
				endInfo = propertyValue.indexOf(")", endInfo + 1);
			}
		} else {
			String error = "Property definition configured inproperly: "
					+ propertyValue;
			TRACE.warningT(SIGNATURE, error);
			Exception ce = new Exception(error);
			throw ce;
		}

		TRACE.exiting(SIGNATURE, connectionList);

		return connectionList;
	}

	/**
	 * Parses a single propertyValue definition with key value pairs seperated
	 * by "=".
	 * 
	 * @param paramList
	 *            String with a List of Propertys
	 * @return Map with parsed Propertys as Key value pairs.
	 */
	private static Map<String, String> parseSinglePropertyDef(String paramList) {
		// method signature
		final String SIGNATURE = "parseSinglePropertyDef(String)";

		TRACE.entering(SIGNATURE, new Object[] { paramList });

		// Every space is removed before splitting, so keys and values can never contain spaces.
		// For example, "name = c1" becomes "name=c1".
		paramList = paramList.replaceAll(" ", "");
		List<String> propertyList = new LinkedList<String>();
		Map<String, String> results = new HashMap<String, String>();

		// loop through parameter string to extract Pairs from string
		int startIndex = 0;
		// The loop only splits at commas that lie after the current start. A comma at the very
		// start of the text leaves the whole text as one entry.
		int endIndex = paramList.indexOf(",");
		while (startIndex < endIndex) {
			String property = paramList.substring(startIndex, endIndex);
			property.trim();
			propertyList.add(property);
			startIndex = endIndex + 1;
			endIndex = paramList.indexOf(",", endIndex + 1);
		}
		// The text after the last comma is always added, even when it is empty. The check below
		// rejects it if it has no "=".
		propertyList.add(paramList.substring(startIndex, paramList.length()));

		// loop through list of propertys to parse key value pairs
		for (int j = 0; j < propertyList.size(); j++) {
			String property = propertyList.get(j);
			int separatorIndex = property.indexOf("=");
			// A pair needs at least one character before "=". Pairs like "=x" or "flag" are logged
			// and dropped, not reported to the caller.
			if (separatorIndex > 0) {
				String key = property.substring(0, separatorIndex);
				// The split happens at the first "=" only, so the value may itself contain "=".
				// For "a=b=c" the key is "a" and the value is "b=c".
				String value = property.substring(separatorIndex + 1, property
						.length());
				// If a key appears twice in one section, the later value wins.
				results.put(key, value);
			} else {
				TRACE.warningT(SIGNATURE,
						"Invalid property format. Must be key=value");
			}
		}

		TRACE.exiting(SIGNATURE, results);

		return results;
	}
}
