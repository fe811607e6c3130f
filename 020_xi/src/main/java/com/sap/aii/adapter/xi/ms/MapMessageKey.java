package com.sap.aii.adapter.xi.ms;

import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.HashMap;
import java.util.Map;

/**
 * A message key that carries named values along with it to the code that receives the key (for
 * example the acknowledgement message and whether it is to be processed synchronously). It is
 * equal to the plain key of the same message.
 */
public class MapMessageKey extends MessageKey {

	private static final long serialVersionUID = 42L;

	/**
	 * Not copied from the key passed in, even when that is a MapMessageKey. A new key starts
	 * empty.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();

	public MapMessageKey(MessageKey messageKey) {
		super(messageKey.getMessageId(), messageKey.getDirection());
	}

	/**
	 * Returns the previous value for the name, or null. Null values are allowed.
	 */
	public Object put(String name, Object value) {
		return values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}
}
