package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The Message Status class represents the status of the Messages.
 */
public class MessageStatus implements Serializable {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessageStatus.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * These codes are the serialized value and the text valueOf matches, ignoring case; changing
	 * one makes streams holding the old code fail in readResolve.
	 */
	private static final String _TO_BE_DELIVERED = "TBDL";
	private static final String _DELIVERING = "DLNG";
	private static final String _DELIVERED = "DLVD";
	private static final String _NON_DELIVERED = "NDLV";
	private static final String _FAILED = "FAIL";
	private static final String _WAITING = "WAIT";
	private static final String _HOLDING = "HOLD";
	private static final String _PROCESSED = "PRCD";
	private static final String _PROCESSING_FAILED = "PRFD";

	/**
	 * Message status is set as to be delivered
	 */
	public final static MessageStatus TO_BE_DELIVERED = new MessageStatus(_TO_BE_DELIVERED, 0);

	/**
	 * Message status is set as non delivered
	 */
	public final static MessageStatus NON_DELIVERED = new MessageStatus(_NON_DELIVERED, 1);

	/**
	 * Message status is set as delivering
	 */
	public final static MessageStatus DELIVERING = new MessageStatus(_DELIVERING, 2);

	/**
	 * Message status is set as holding
	 */
	public final static MessageStatus HOLDING = new MessageStatus(_HOLDING, 3);

	/**
	 * Message status is set as delivered.
	 */
	public final static MessageStatus DELIVERED = new MessageStatus(_DELIVERED, 4);

	/**
	 * Message status is set as failed.
	 */
	public final static MessageStatus FAILED = new MessageStatus(_FAILED, 5);

	/**
	 * Message status is set as waiting.
	 */
	public final static MessageStatus WAITING = new MessageStatus(_WAITING, 6);

	/**
	 * Message status is set as processed by the message service.
	 */
	public final static MessageStatus PROCESSED = new MessageStatus(_PROCESSED, 7);

	/**
	 * Message status is set as failed during the message service processing.
	 */
	public final static MessageStatus PROCESSING_FAILED = new MessageStatus(_PROCESSING_FAILED, 8);

	/**
	 * List of private objects.
	 */
	private final static MessageStatus[] messageStatusList = { TO_BE_DELIVERED, NON_DELIVERED, DELIVERING, HOLDING,
			DELIVERED, FAILED, WAITING };

	/**
	 * String value of the MessageStatus.
	 * 
	 * @serial
	 */
	private String value;

	/**
	 * Hashcode for this object.
	 */
	private int hashcode;

	/**
	 * The int is the identity of a status: hashCode returns it and equals compares nothing else,
	 * so every constant needs a distinct number.
	 */
	protected MessageStatus(String value, int hashcode) {
		String SIGNATURE = "MessageStatus(String, int)";
		TRACE.entering(SIGNATURE, new Object[] { value, new Integer(hashcode) });
		this.value = value;
		this.hashcode = hashcode;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the textual form of this Message Status.
	 * 
	 * @return the textual form of this <code> Message Status </code>
	 */
	public String toString() {
		String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	/**
	 * Returns the hash code of this object.
	 * 
	 * @return the hash code of this object.
	 */
	public int hashCode() {
		return hashcode;
	}

	/**
	 * Returns whether this object is equal to the given object
	 * 
	 * @return true if this object is equal to the given object. Otherwise false
	 */
	public boolean equals(Object o) {
		// Only the numbers are compared and the text value plays no part, so DELIVERED equals any
		// MessageStatus whose hashCode is 4.
		if ((o == null) || (!(o instanceof MessageStatus))) {
			return false;
		} else {
			return (this.hashcode == o.hashCode());
		}
	}

	/**
	 * Returns the MessageStatus object corresponding to the given
	 * status.
	 * 
	 * @return MessageStatus object.
	 * @exception NullPointerException
	 *                when the value of the status param is <code> null </code>.
	 * @exception IllegalArgumentException
	 *                when the value of the status param is unknown.
	 */
	public static MessageStatus valueOf(String p) {
		String SIGNATURE = "valueOf(String)";
		TRACE.entering(SIGNATURE, new Object[] { p });
		MessageStatus status;
		// A null code raises NullPointerException while an unknown code raises
		// IllegalArgumentException, so callers can tell a missing code from a wrong one.
		if (p == null) {
			NullPointerException e = new NullPointerException("Status is <null>.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// Case is ignored, so "dlvd" yields DELIVERED.
		if (p.equalsIgnoreCase(_TO_BE_DELIVERED)) {
			status = TO_BE_DELIVERED;
		} else if (p.equalsIgnoreCase(_DELIVERING)) {
			status = DELIVERING;
		} else if (p.equalsIgnoreCase(_DELIVERED)) {
			status = DELIVERED;
		} else if (p.equalsIgnoreCase(_NON_DELIVERED)) {
			status = NON_DELIVERED;
		} else if (p.equalsIgnoreCase(_FAILED)) {
			status = FAILED;
		} else if (p.equalsIgnoreCase(_WAITING)) {
			status = WAITING;
		} else if (p.equalsIgnoreCase(_HOLDING)) {
			status = HOLDING;
		} else if (p.equalsIgnoreCase(_PROCESSED)) {
			status = PROCESSED;
		} else if (p.equalsIgnoreCase(_PROCESSING_FAILED)) {
			status = PROCESSING_FAILED;
		} else {
			IllegalArgumentException e = new IllegalArgumentException("Unknown status: " + p);
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		TRACE.exiting(SIGNATURE, status);
		return status;
	}

	/**
	 * Returns the MessageStatus constant when deserializing.
	 * 
	 * @return MessageStatus object.
	 * @exception ObjectStreamException
	 */
	protected Object readResolve() throws ObjectStreamException {
		// Resolves by value alone and returns the shared constant, so a stream with an unknown
		// value fails with InvalidObjectException whatever number it carries.
		String SIGNATURE = "readResolve()";
		TRACE.entering(SIGNATURE);
		try {
			Object status = valueOf(this.value);
			TRACE.exiting(SIGNATURE, status);
			return status;
		} catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException("Invalid value " + this.value);
			TRACE.throwing(SIGNATURE, ee);
			throw ee;
		}
	}

	/**
	 * Returns the MessageStatus list.
	 * 
	 * @return MessageStatus private MessageStatus object.
	 */
	public static MessageStatus[] getMessageStatusList() {
		// Returns the shared static array itself, not a copy.
		String SIGNATURE = "getMessageStatusList()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, messageStatusList);
		return messageStatusList;
	}

}
