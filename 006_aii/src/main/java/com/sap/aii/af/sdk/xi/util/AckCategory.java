package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

/**
 * An ack category is a property of an XI message. It denotes the desired
 * life-time of the ack message (in case it is an ack).
 * 
 */
public class AckCategory implements Serializable {
	/**
	 * Version constant containing SCCS version string
	 */
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/AckCategory.java#1 $";

	/**
	 * Trace for this class
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Canonical spellings: valueOf accepts any case, so "PERMANENT" maps to PERMANENT, while
	 * toString returns these exact strings.
	 */
	private static final String _TRANS = "transient";
	private static final String _PERM = "permanent";
	private static final String ALLOWED = "Allowed values are '" + _TRANS + "' and '" + _PERM + "'.";
	/**
	 * A transient/volatile acknowledgement
	 */
	public static final AckCategory TRANSIENT = new AckCategory(_TRANS);
	/**
	 * A persistent acknowledgement
	 */
	public static final AckCategory PERMANENT = new AckCategory(_PERM);

	/**
	 * Sole serialized field; readResolve maps it back to TRANSIENT or PERMANENT.
	 */
	private String value;

	/**
	 * Single-value constructor
	 */
	protected AckCategory(String ackCat) {
		this.value = ackCat;
	}

	/* Refer to Object */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.value);
		return this.value;
	}

	/**
	 * Returns the acknowledgement category enumeration for <code>type</code>.
	 * 
	 * @param type
	 *            One of the permitted ack category values are <b>transient</b>
	 *            and <b>permanent</b> (spelling is case insensitive)
	 * 
	 * @return the Ack category enumeration value related to <code>
	 * type</code>
	 * 
	 * @throws IllegalArgumentException
	 *             type is not one of the allowed values for an ack category
	 * 
	 * @throws NullPointerException
	 *             type is null
	 */
	public static AckCategory valueOf(String type) {
		final String SIGNATURE = "valueOf(String)";
		AckCategory result;

		TRACE.entering(SIGNATURE, new Object[] { type });

		// Null is rejected with its own NullPointerException and trace entry before any
		// comparison.
		if (type == null) {
			TRACE.errorT(SIGNATURE, "The ack catergory must not be <null>. " + ALLOWED);
			NullPointerException npe = new NullPointerException("The ack category is <null>.");
			TRACE.throwing(SIGNATURE, npe);
			throw npe;
		}
		// Only these two values are recognized; anything else is traced and ends in
		// IllegalArgumentException.
		if (type.equalsIgnoreCase(_TRANS)) {
			result = AckCategory.TRANSIENT;
		} else if (type.equalsIgnoreCase(_PERM)) {
			result = AckCategory.PERMANENT;
		} else {
			TRACE.errorT(SIGNATURE, "The specified ack category '" + type + "' is unknown. " + ALLOWED);
			IllegalArgumentException iae = new IllegalArgumentException(
					"Unknown ack category '" + type + "'.");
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
			// Swaps the deserialized object for the shared constant so identity checks hold; any
			// failure of valueOf is reported as InvalidObjectException naming the value.
			return valueOf(this.value);
		} catch (Exception e) {
			java.io.ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + this.value);
			throw ee;
		}
	}
}
