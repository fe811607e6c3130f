/*
 * Reads AS2 channel settings by name and returns them as strings, integers, longs or booleans. The
 * constructor copies the channel's additional parameter table into a map, but only when advanced
 * mode is on. Each typed getter goes through fetchProperty, which asks the channel first and uses
 * that map only when the channel has no value. A second constructor can also collect the message's
 * dynamic properties into a map keyed by namespace and name.
 */
package com.sap.aii.adapter.as2.ra.property.handler;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyHandler {

	private static final ITrace TRACE = TraceFactory.getTrace(PropertyHandler.class.getName());

	private static final String ADAPTER_NAMESPACE = "http://sap.com/xi/XI/AS2";
	private static final String DYNAMIC_TP_NAME = "b2b.adapter.tech.profile";

	/**
	 * Keys have the form namespace + "/" + property name, as built from message property keys.
	 */
	private Map<String, String> dynamicHeaders = null;

	private Channel channel = null;

	private boolean tpmEnabled = false;

	private String tpID = null;

	/**
	 * Holds name/value pairs from the advanced parameter table and is filled only in the
	 * constructor. It stays empty when advanced mode is off or reading the table fails.
	 */
	private Map<String, String> advancedProps = new HashMap<String, String>();

	public PropertyHandler(Channel channel) {
		String SIGNATURE = "PropertyHandler(Channel channel)";
		TRACE.entering(SIGNATURE);

		this.channel = channel;
		dynamicHeaders = new HashMap<String, String>();
		try {

			// The table is read only when the channel flag "as2.advanced" is true.
			boolean advancedMode = channel.getValueAsBoolean("as2.advanced");

			if (advancedMode) {
				ConfigurationProvider provider = CPAConfigurationProvider.getInstance(channel);

				ConfigurationTable additionalParamTable = provider.getTable("as2.addParameterParams");

				for (int i = 0; i < additionalParamTable.getRowCount(); i++) {

					String additionalParamName = additionalParamTable.getRow(i)
							.getFieldValue("as2.addParameterParamName");

					String additionalParamValue = additionalParamTable.getRow(i)
							.getFieldValue("as2.addParameterParamValue");

					// A repeated parameter name keeps the value of the later row.
					advancedProps.put(additionalParamName, additionalParamValue);

				}
			}
		} catch (Exception e) {
			// Any failure while reading the configuration is traced and swallowed, so the handler
			// is still built, possibly with only some advanced rows.
			TRACE.catching(SIGNATURE, e);
		}

		TRACE.exiting(SIGNATURE);
	}

	public PropertyHandler(Channel channel, Message message) {
		this(channel);
		String SIGNATURE = "fetchProperty(Channel channel, String propName)";
		TRACE.entering(SIGNATURE);

		// Message properties are gathered only in TPM mode; otherwise this constructor behaves
		// like the channel-only one.
		if (tpmEnabled) {

			Set<MessagePropertyKey> PropKeys = message.getMessagePropertyKeys();
			Iterator<MessagePropertyKey> iterator = PropKeys.iterator();
			while (iterator.hasNext()) {
				MessagePropertyKey key = iterator.next();
				String value = message.getMessageProperty(key);
				TRACE.debug(SIGNATURE, "Dynamic Property Fetched from messageID: " + message.getMessageId()
						+ "  property:" + key.getPropertyNamespace() + "/" + key.getPropertyName() + "  " + value);
				dynamicHeaders.put(key.getPropertyNamespace() + "/" + key.getPropertyName(), value);
			}

			tpID = dynamicHeaders.get(ADAPTER_NAMESPACE + "/" + DYNAMIC_TP_NAME) != null
					? dynamicHeaders.get(ADAPTER_NAMESPACE + "/" + DYNAMIC_TP_NAME) : tpID;

		}

		TRACE.exiting(SIGNATURE);
	}

	public boolean isTPMEnabled() {

		return tpmEnabled;
	}

	/**
	 * Fetches property value. If no value is found, returns null, or the value provided in the
	 * default parameter
	 * 
	 * @param propertyName
	 *            The name of the property
	 */

	public final String getPropertyValueAsString(String propertyName) throws PropertyHandlerException {

		return getPropertyValueAsString(propertyName, null);
	}

	public final String getPropertyValueAsString(String propertyName, String defaultValue)
			throws PropertyHandlerException {

		// A missing property gives defaultValue, so the one-argument overload returns null.
		String val = fetchProperty(propertyName);
		if (val == null)
			return defaultValue;
		else
			return val;
	}

	public Integer getPropertyValueAsInt(String propertyName) throws PropertyHandlerException {
		String val = fetchProperty(propertyName);
		// A non-numeric value makes Integer.parseInt throw NumberFormatException, which is not a
		// PropertyHandlerException.
		if (val != null)
			return Integer.parseInt(val);
		else
			return null;

	}

	public Boolean getPropertyValueAsBoolean(String propertyName) throws PropertyHandlerException {
		String val = fetchProperty(propertyName);
		// A missing property gives false rather than null. Any text other than "true", in any
		// case, also gives false.
		if (val != null)
			return Boolean.parseBoolean(val);
		else
			return false;
	}

	public Long getPropertyValueAsLong(String propertyName) throws PropertyHandlerException {
		String val = fetchProperty(propertyName);
		if (val != null)
			return Long.parseLong(val);
		else
			return null;
	}

	/**
	 * Fetches property value from the channel configuration, falling back to the advanced
	 * parameters
	 * 
	 * @param propName
	 */
	private String fetchProperty(String propName) throws PropertyHandlerException {
		String SIGNATURE = "fetchProperty(String propName)";
		TRACE.entering(SIGNATURE, propName);

		String propVal = null;

		// No value is looked up while TPM mode is on, so every getter then sees a missing
		// property.
		if (!tpmEnabled) {

			try {
				// An exception from the channel lookup is ignored and treated as a missing value.
				propVal = channel.getValueAsString(propName);
			} catch (Exception e) {
				e.getMessage();
			}

			// The advanced parameters apply only when the channel itself yields null.
			if (propVal == null)
				propVal = advancedProps.get(propName);

		}

		TRACE.exiting(SIGNATURE, propVal);

		return propVal;

	}

	private String fetchPropFromDynHeader(String propName) {
		// Uses the same namespace-prefixed key format as the dynamic header map.
		return dynamicHeaders.get(ADAPTER_NAMESPACE + "/" + propName);
	}

}
