/*
 * Validates and holds a message key made of a message ID and a direction, and renders it as
 * "ID:DIRECTION". Values are set only in the constructor. Every instance therefore carries a
 * non-empty ID of at most 127 characters and a direction of exactly INBOUND or OUTBOUND.
 */
package com.sap.aii.af.security.impl.util;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;

public class MessageKey implements Serializable {
	
	
	static final Location LOCATION = Location.getLocation(MessageKey.messageKeyClass == null ? (MessageKey.messageKeyClass = loadClass("com.sap.aii.af.security.impl.util.MessageKey")) : MessageKey.messageKeyClass);
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	private String direction = null;
	private String messageID = null;
	static Class messageKeyClass;

	public MessageKey(String messageID, String direction) throws IllegalArgumentException {
		String METHOD = "MessageKey( String, String )";
		String upperCaseDirection = null;
		// The checks run in the order null, empty, too long, then direction, so the first rule
		// that fails decides the exception message.
		if (messageID == null) {
			final String errorMessage = "IllegalArgumentException in Method: MessageKey( String, String ). The Message-ID == NULL.";
			throw new IllegalArgumentException(errorMessage);
		}
		if ("".equals(messageID)) {
			final String errorMessage = "IllegalArgumentException in Method: MessageKey( String, String ). The Message-ID == \"\".";
			throw new IllegalArgumentException(errorMessage);
		}
		// An ID of 127 characters passes; one of 128 characters is rejected.
		if (messageID.length() > 127) {
			final String errorMessage = "IllegalArgumentException in Method: MessageKey( String, String ). The length of the Message-ID exeeds Constants.MAX_MESSAGE_ID_LENGTH.";
			throw new IllegalArgumentException(errorMessage);
		}
		if (direction == null) {
			final String errorMessage = "IllegalArgumentException in Method: MessageKey( String, String ). The Message-Direction == NULL."; 
			throw new IllegalArgumentException(errorMessage);
		}
		// The direction is compared case-insensitively by upper-casing it first. For example,
		// "outbound" becomes "OUTBOUND" and is stored that way, while "in" fails with "IN" quoted
		// in the message.
		upperCaseDirection = direction.toUpperCase();
		if (!("INBOUND".equals(upperCaseDirection))) {
			if (!("OUTBOUND".equals(upperCaseDirection))) {
				final String errorMessage = new StringBuffer().append("IllegalArgumentException in Method: MessageKey( String, String ). The Message-Direction-Value is eather INBOUND nor OUTBOUND instead: ").append(upperCaseDirection).toString();
				throw new IllegalArgumentException(errorMessage);
			} 
		} 
		this.messageID = messageID;
		this.direction = upperCaseDirection;
	}	
	
	public String getMessageID() {
		String METHOD = "getMessageID()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(messageID);
		return messageID;
	}
	
	public String getMessageDirection() {
		String METHOD = "getMessageDirection()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(direction);
		return direction;
	}
	
	public String toString() {
		String METHOD = "toString()";
		LOCATION.entering(CATEGORY, METHOD);
		// Both fields are non-null after construction, so concat cannot fail here. For example, ID
		// "4711" with direction inbound gives "4711:INBOUND".
		String stringRepresentation = messageID.concat(":").concat(direction);
		LOCATION.exiting(stringRepresentation);
		return stringRepresentation;
	}
	
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		} 
	}
}
