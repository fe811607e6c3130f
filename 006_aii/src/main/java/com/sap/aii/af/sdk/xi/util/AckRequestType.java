package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

/**
 * Enumeration class that defines different acknowledgement types that a sender
 * of an XI message can request. The sender can request a system ack but also an
 * error ack of each type (i.e. system or application).
 * 
 */
public class AckRequestType implements Serializable {

	/**
	 * Version constant containing SCCS version information
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/AckRequestType.java#1 $";

	/**
	 * Trace for this class
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Canonical spellings; valueOf compares ignoring case and toString returns these exactly.
	 */
	private static final String _SYS = "systemAckRequested";
	private static final String _SYS_ERR = "systemErrorAckRequested";
	private static final String _APP = "applicationAckRequested";
	private static final String _APP_ERR = "applicationErrorAckRequested";
	private static final String ALLOWED = "Allowed values are '" + _SYS + "','" + _SYS_ERR + "','" + _APP
            + "' and '" + _APP_ERR + "'.";
	/**
	 * System acknowledgement type
	 */
	public static final AckRequestType SYSTEM = new AckRequestType(_SYS);

	/**
	 * System error acknowledgement type
	 */
	public static final AckRequestType SYSTEM_ERROR = new AckRequestType(_SYS_ERR);

	/**
	 * Application (business) acknowledgement type
	 */
	public static final AckRequestType APPLICATION = new AckRequestType(_APP);

	/**
	 * Application error acknowledgement type
	 */
	public static final AckRequestType APPLICATION_ERROR = new AckRequestType(_APP_ERR);

	/**
	 * The empty Ack Request Type value
	 */
	private static final String _NULL = "";

	/**
	 * valueOf never returns this constant, since its value is not among the ones compared there;
	 * it is reachable only through this field.
	 */
	public static final AckRequestType NULL = new AckRequestType(_NULL);
	/**
	 * The AckRequestType as String
	 */
	private String value;

	/**
	 * Constructor
	 * 
	 * @param value_
	 *            the AckRequestType value as string
	 */
	protected AckRequestType(String value_) {
		// Runs during class initialization, once per constant; TRACE is declared above the
		// constants so it is already set when these trace calls run.
		final String SIGNATURE = "AckRequestType(String)";

		TRACE.entering(SIGNATURE, new Object[] { value_ });

		value = value_;

		TRACE.exiting(SIGNATURE);
	}

	/* Refer to Object */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	/**
	 * Returns the ack request type enumeration for <code>name</code>.
	 * 
	 * @param name
	 *            One of the permitted ack request type values are <b>systemAckRequested</b>,
     *            <b>systemErrorAckRequested</b>, <b>applicationAckRequested</b>
	 *            and <b>applicationErrorAckRequested</b> (spelling is case
	 *            insensitive)
	 * 
	 * @return the ack request type enumeration value related to <code>
	 * name</code>
	 * 
	 * @throws IllegalArgumentException
	 *             name is not one of the allowed values for an AckRequestType
	 * 
	 * @throws NullPointerException
	 *             name is null
	 */
	public static AckRequestType valueOf(String name) {
		final String SIGNATURE = "valueOf(String)";
		AckRequestType result;

		TRACE.entering(SIGNATURE, new Object[] { name });

		// Explicit check so a null gets its own message and trace entry; it always throws
		// NullPointerException.
		if (name == null) {
			TRACE.errorT(SIGNATURE, "The ack request type must not be <null>. " + ALLOWED);
			NullPointerException npe = new NullPointerException("The ack request type is <null>.");
			TRACE.throwing(SIGNATURE, npe);
			throw npe;
		}

		// Each branch returns a shared constant, so == comparison with SYSTEM, APPLICATION and the
		// others is valid.
		if (name.equalsIgnoreCase(_SYS)) {
			result = AckRequestType.SYSTEM;
		} else if (name.equalsIgnoreCase(_SYS_ERR)) {
			result = AckRequestType.SYSTEM_ERROR;
		} else if (name.equalsIgnoreCase(_APP)) {
			result = AckRequestType.APPLICATION;
		} else if (name.equalsIgnoreCase(_APP_ERR)) {
			result = AckRequestType.APPLICATION_ERROR;
		} else {
			TRACE.errorT(SIGNATURE, "The specified ack request type '" + name + "' is unknown. " + ALLOWED);
			IllegalArgumentException iae = new IllegalArgumentException(
					"AckRequestType has the unknown value '" + name + "'.");
			TRACE.throwing(SIGNATURE, iae);
			throw iae;
		}

		TRACE.exiting(SIGNATURE, result);

		return result;
	}

	/* Refer to Serializable */
	protected Object readResolve() throws java.io.ObjectStreamException {
		final String SIGNATURE = "readResolve()";

		try {
			// Maps the deserialized copy back to the shared instance; any exception from valueOf
			// is turned into InvalidObjectException carrying the value.
			return _NULL.equals(this.value) ? NULL : valueOf(this.value);
		} catch (Exception e) {
			java.io.ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + this.value);
			throw ee;
		}
	}
}
