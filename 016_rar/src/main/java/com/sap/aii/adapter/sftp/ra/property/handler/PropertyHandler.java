package com.sap.aii.adapter.sftp.ra.property.handler;

import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;
import com.sap.aii.af.service.cpa.Channel;

/**
 * Reads the SFTP channel's properties from its configuration. Trading-partner profiles are not
 * used by the sender: its values and the advanced ones come from the channel itself.
 */
public class PropertyHandler {

	private static final ITrace TRACE = TraceFactory.getTrace(PropertyHandler.class.getName());

	private final Channel channel;

	public PropertyHandler(Channel channel) {
		this.channel = channel;
	}

	public boolean isTPMEnabled() {
		// Always false: trading-partner values are never consulted.
		return false;
	}

	/**
	 * The channel's value of the property; null when the channel has none.
	 */
	public String getPropertyValueAsString(String propertyName) throws PropertyHandlerException {
		final String SIGNATURE = "getPropertyValueAsString(String)";
		try {
			return channel.getValueAsString(propertyName);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			// Any failure is wrapped with the property and channel name; the cause is kept.
			throw new PropertyHandlerException("Property " + propertyName + " of channel " + channel.getChannelName()
					+ " cannot be read: " + e.getMessage(), e);
		}
	}

	public Integer getPropertyValueAsInt(String propertyName) throws PropertyHandlerException {
		String val = getPropertyValueAsString(propertyName);
		// Null or blank gives null; a non-numeric value throws NumberFormatException, not
		// PropertyHandlerException.
		return val == null || val.trim().isEmpty() ? null : Integer.valueOf(val.trim());
	}

	public Long getPropertyValueAsLong(String propertyName) throws PropertyHandlerException {
		String val = getPropertyValueAsString(propertyName);
		return val == null || val.trim().isEmpty() ? null : Long.valueOf(val.trim());
	}

	/**
	 * "true" or "1" is true; a missing value is false.
	 */
	public boolean getPropertyValueAsBoolean(String propertyName) throws PropertyHandlerException {
		String val = getPropertyValueAsString(propertyName);
		// Trimmed before comparing, and "true" in any case; "yes" or any other value is false.
		return val != null && ("true".equalsIgnoreCase(val.trim()) || "1".equals(val.trim()));
	}

	public String getAdvanceProperty(String propertyName) throws PropertyHandlerException {
		// Advanced properties are read from the channel like any other property.
		return getPropertyValueAsString(propertyName);
	}

	/**
	 * A value of the message's dynamic header; the sender has no message header to read, so the
	 * placeholder stays as it was written, between its delimiters.
	 */
	public String fetchDynamicProperty(String propertyName, String delimiter) {
		// For "FileName" and "%" this returns "%FileName%".
		return delimiter + propertyName + delimiter;
	}
}
