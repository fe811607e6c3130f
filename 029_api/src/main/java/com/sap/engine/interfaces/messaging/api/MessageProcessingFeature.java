package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The Message Processing Feature class represents the optional features of the
 * Message Service.
 */

public class MessageProcessingFeature implements Serializable {

	/**
	 * The Trace is built from this id and serves every instance, so it must be initialised before
	 * the constants below are constructed.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessageProcessingFeature.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Each key is the serialized value of its constant and also the text valueOf matches; changing
	 * one makes streams that hold the old text fail in readResolve.
	 */
	private static final String _TIME_TO_LIVE = "TIME_TO_LIVE";
	private static final String _PRINCIPAL_PROPAGATION = "PRINCIPAL_PROPAGATION";
	private static final String _DISABLE_CACHING = "DISABLE_CACHING";

	/**
	 * Sets the time-to-live for the message processing. The parameter is
	 * represented as a Long.
	 */
	public final static MessageProcessingFeature TIME_TO_LIVE = new MessageProcessingFeature(_TIME_TO_LIVE);

	/**
	 * Enables to set the user context for the message processing.
	 */
	public final static MessageProcessingFeature PRINCIPAL_PROPAGATION = new MessageProcessingFeature(
			_PRINCIPAL_PROPAGATION);

	/**
	 * Disables caching for the message processing.
	 */
	public final static MessageProcessingFeature DISABLE_CACHING = new MessageProcessingFeature(_DISABLE_CACHING);

	/** The message is processed as an integrated configuration (local routing and mapping). */
	public final static MessageProcessingFeature ICO = new MessageProcessingFeature("ICO");

	/** The message is logged; the parameter is the Action of the log location. */
	public final static MessageProcessingFeature LOGGING = new MessageProcessingFeature("LOGGING");

	/** Additional headers are kept with the message; the parameter is their Action. */
	public final static MessageProcessingFeature ADDITIONAL_HEADERS = new MessageProcessingFeature("ADDITIONAL_HEADERS");

	/** The message is not processed further. */
	public final static MessageProcessingFeature IGNORE_MSG = new MessageProcessingFeature("IGNORE_MSG");

	/** The receiver needs the EOIO order; the parameter is the sequence id. */
	public final static MessageProcessingFeature ORDERED_EOIO_REQUIRED = new MessageProcessingFeature("ORDERED_EOIO_REQUIRED");

	/**
	 * List of available private objects.
	 */
	private final static MessageProcessingFeature[] MessageProcessingFeatureList = { TIME_TO_LIVE,
			PRINCIPAL_PROPAGATION, DISABLE_CACHING, ICO, LOGGING, ADDITIONAL_HEADERS, IGNORE_MSG, ORDERED_EOIO_REQUIRED };

	/**
	 * String value of the MessageProcessingFeature.
	 * 
	 * @serial
	 */
	private String value;

	/**
	 * The class does not override equals or hashCode, so features compare by identity and each
	 * constant is the only instance of its kind.
	 */
	protected MessageProcessingFeature(String value) {
		String SIGNATURE = "MessageProcessingFeature(String,)";
		TRACE.entering(SIGNATURE, new Object[] { value });
		this.value = value;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the textual form of this Message Processing Feature.
	 * 
	 * @return the textual form of this <code> Message Processing
	 *         Feature </code>
	 */
	public String toString() {
		String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	/**
	 * Returns the MessageProcessingFeature object corresponding to the given
	 * string.
	 * 
	 * @return MessageProcessingFeature object.
	 * @exception NullPointerException
	 *                when the value of the param is <code> null </code>.
	 * @exception IllegalArgumentException
	 *                when the value of the param is unknown.
	 */
	public static MessageProcessingFeature valueOf(String p) {
		String SIGNATURE = "valueOf(String)";
		TRACE.entering(SIGNATURE, new Object[] { p });
		MessageProcessingFeature feature;
		if (p == null) {
			NullPointerException e = new NullPointerException("MessageProcessingFeature is <null>.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// Matching ignores case, so "time_to_live" yields TIME_TO_LIVE.
		if (p.equalsIgnoreCase(_TIME_TO_LIVE)) {
			feature = TIME_TO_LIVE;
		} else if (p.equalsIgnoreCase(_PRINCIPAL_PROPAGATION)) {
			feature = PRINCIPAL_PROPAGATION;
		} else if (p.equalsIgnoreCase(_DISABLE_CACHING)) {
			feature = DISABLE_CACHING;
		} else {
			// the features added later (ICO, LOGGING, ...) are found in the list of all constants
			for (MessageProcessingFeature f : MessageProcessingFeatureList) {
				if (p.equalsIgnoreCase(f.value)) {
					TRACE.exiting(SIGNATURE, f);
					return f;
				}
			}
			IllegalArgumentException e = new IllegalArgumentException("Unknown MessageProcessingFeature: " + p);
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		TRACE.exiting(SIGNATURE, feature);
		return feature;
	}

	/**
	 * Returns the MessageProcessingFeature constant when deserializing.
	 * 
	 * @return MessageProcessingFeature object.
	 * @exception ObjectStreamException
	 */
	protected Object readResolve() throws ObjectStreamException {
		// Swaps the deserialized copy for the matching constant, so identity checks such as
		// feature == TIME_TO_LIVE and identity-hashed map keys keep working. An unknown or null
		// value surfaces as InvalidObjectException.
		String SIGNATURE = "readResolve()";
		TRACE.entering(SIGNATURE);
		try {
			Object mpf = valueOf(value);
			TRACE.exiting(SIGNATURE, mpf);
			return mpf;
		} catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException("Invalid value " + value);
			TRACE.throwing(SIGNATURE, ee);
			throw ee;
		}
	}

	/**
	 * Returns the MessageProcessingFeature list.
	 * 
	 * @return MessageProcessingFeature[] private MessageProcessingFeature
	 *         object.
	 */
	public static MessageProcessingFeature[] getMessageProcessingFeatureList() {
		// Returns the shared static array itself, not a copy.
		String SIGNATURE = "getMessageProcessingFeatureList()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, MessageProcessingFeatureList);
		return MessageProcessingFeatureList;
	}

}
