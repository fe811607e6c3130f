package com.sap.aii.mdt.server.adapterframework;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * The key of an adapter-framework message as the monitoring passes it around: the message id and
 * its direction, separated by a backslash ({@code 4f1c...\OUTBOUND}).
 */
public class AFWMessageKey {

	private static final char SEPARATOR = '\\';

	private final MessageKey key;

	public AFWMessageKey(MessageKey key) {
		this.key = key;
	}

	/**
	 * @throws IllegalArgumentException if the text has no direction after the id or names none
	 *             the messaging system knows
	 */
	public static AFWMessageKey parseMessageKey(String messageKey) {
		int at = messageKey == null ? -1 : messageKey.indexOf(SEPARATOR);
		// Rejects null, text without a backslash, and an empty id (a backslash in first place).
		if (at <= 0) {
			throw new IllegalArgumentException("Not a message key: " + messageKey);
		}
		// Text after a second backslash is ignored, so "id\OUTBOUND\x" parses like "id\OUTBOUND".
		// "id\" gives an empty direction, which valueOf rejects.
		int end = messageKey.indexOf(SEPARATOR, at + 1);
		String direction = messageKey.substring(at + 1, end < 0 ? messageKey.length() : end);
		return new AFWMessageKey(new MessageKey(messageKey.substring(0, at), MessageDirection.valueOf(direction)));
	}

	public MessageKey getMSMessageKey() {
		return key;
	}

	public String toString() {
		// parseMessageKey splits at the first backslash, so the result reads back to the same key
		// only if the id holds none.
		return key.getMessageId() + SEPARATOR + key.getDirection();
	}
}
