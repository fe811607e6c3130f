package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

/**
 * An XI message acknowledgement attribute denotes the acknowledgement mode the
 * sender wants to or can support.
 * 
 */
public class AckAttribute implements Serializable {
	/**
	 * Version constant containing SCCS version string
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/AckAttribute.java#1 $";

	/**
	 * Trace for this class
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * These spellings are the canonical values: valueOf matches them ignoring case, but toString
	 * always returns them exactly as written here.
	 */
	private static final String _SYS_ACK = "systemAckNotSupported";
    private static final String _SYS_ERR_ACK = "systemErrorAckNotSupported";
	private static final String _APP_ACK = "applicationAckNotSupported";
    private static final String _APP_ERR_ACK = "applicationErrorAckNotSupported";
	private static final String _ARRIVED = "arrivedAtFinalReceiver";
	/**
	 * Only used in trace output; the exception messages leave the list of allowed values out.
	 */
	private static final String ALLOWED = "Allowed values are '" + _SYS_ACK
            + "','" + _SYS_ERR_ACK + "','" + _APP_ACK + "','" + _APP_ERR_ACK
            + "' and '" + _ARRIVED + "'.";

    /**
     * Sender does not support system acks.
     */
	public static final AckAttribute SYSTEM_ACK_NOT_SUPPORTED = new AckAttribute(_SYS_ACK);

    /**
     * Sender does not support system error acks.
     */
	public static final AckAttribute SYSTEM_ERROR_ACK_NOT_SUPPORTED = new AckAttribute(_SYS_ERR_ACK);

    /**
     * Sender does not support application acks.
     */
	public static final AckAttribute APPLICATION_ACK_NOT_SUPPORTED = new AckAttribute(_APP_ACK);

    /**
     * Sender does not support application error acks.
     */
	public static final AckAttribute APPLICATION_ERROR_ACK_NOT_SUPPORTED = new AckAttribute(_APP_ERR_ACK);

    /**
     * The message has arrived at the final receiver.
     */
	public static final AckAttribute ARRIVED_AT_FINAL_RECEIVER = new AckAttribute(_ARRIVED);

	/**
	 * The only instance state, so it is all that serialization carries; readResolve turns it back
	 * into one of the shared constants.
	 */
	private String value;

	/**
	 * Single-value constructor
	 */
	protected AckAttribute(String attr) {
		this.value = attr;
	}

	/* Refer to Object */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	/**
	 * Returns the acknowledgement attribute enumeration for <code>attr</code>.
	 * 
	 * @param attr
	 *            One of the permitted attribute values are <b>systemAckNotSupported</b>,
     *            <b>systemErrorAckNotSupported</b>, <b>applicationAckNotSupported</b>,
	 *            <b>applicationErrorAckNotSupported</b> and
	 *            <b>arrivedAtFinalReceiver</b> (spelling is case insensitive)
	 * 
	 * @return the Ack Attribute enumeration value corresponding to <code>
	 * attr</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             attr is not one of the allowed values for an AckAttribute
	 * 
	 * @throws NullPointerException
	 *             attr is null
	 */
	public static AckAttribute valueOf(String attr) {
		final String SIGNATURE = "valueOf(String)";
		AckAttribute result;

		TRACE.entering(SIGNATURE, new Object[] { attr });

		// Checked first so a null gets its own message and trace entry; it always ends in
		// NullPointerException, never IllegalArgumentException.
		if (attr == null) {
			TRACE.errorT(SIGNATURE, "The ack attribute must not be <null>. " + ALLOWED);
			NullPointerException npe = new NullPointerException("The ack attribute is <null>.");
			TRACE.throwing(SIGNATURE, npe);
			throw npe;
		}
		// Each branch returns a shared instance, so callers may compare with ==; for example
		// "SYSTEMACKNOTSUPPORTED" yields SYSTEM_ACK_NOT_SUPPORTED.
		if (attr.equalsIgnoreCase(_SYS_ACK)) {
			result = AckAttribute.SYSTEM_ACK_NOT_SUPPORTED;
        } else if (attr.equalsIgnoreCase(_SYS_ERR_ACK)) {
            result = AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED;
		} else if (attr.equalsIgnoreCase(_APP_ACK)) {
			result = AckAttribute.APPLICATION_ACK_NOT_SUPPORTED;
        } else if (attr.equalsIgnoreCase(_APP_ERR_ACK)) {
            result = AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED;
		} else if (attr.equalsIgnoreCase(_ARRIVED)) {
			result = AckAttribute.ARRIVED_AT_FINAL_RECEIVER;
		} else {
			TRACE.errorT(SIGNATURE, "The specified ack attribute '" + attr + "' is unknown. " + ALLOWED);
			IllegalArgumentException iae = new IllegalArgumentException(
					"The ack attribute '" + attr + "' is unknown.");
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
			// Replaces the deserialized copy with the matching constant so == keeps working after
			// a round trip. A null or unknown value, whichever exception valueOf throws, becomes
			// InvalidObjectException naming the value.
			return valueOf(this.value);
		} catch (Exception e) {
			java.io.ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + this.value);
			throw ee;
		}
	}

}
