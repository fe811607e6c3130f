package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

/**
 * Enumeration class that represents the status of an acknowledgement received
 * from the receiving side.
 * 
 */
public class AckStatus implements Serializable {
	/**
	 * Version constant containing SCCS version string
	 */
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/AckStatus.java#1 $";

    /**
     * Trace for this class
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Written out by hand rather than built from the constants below, so it must be edited along
     * with them.
     */
    private static final String ALLOWED = "Allowed values are 'OK', 'Error' and 'AckRequestNotSupported'.";
    /**
     * Canonical spellings; toString returns these exactly, and valueOf also accepts "ok" or
     * "ERROR" since it ignores case.
     */
    private static final String _OK = "OK";
    private static final String _ERR = "Error";
    private static final String _ACK = "AckRequestNotSupported";
	/**
	 * Ok
	 */
	public static final AckStatus OK = new AckStatus(_OK);

	/**
	 * Error
	 */
    public static final AckStatus ERROR = new AckStatus(_ERR);

	/**
	 * Acknowledgements not supported
	 */
    public static final AckStatus ACK_REQUEST_NOT_SUPPORTED = new AckStatus(_ACK);

	/**
	 * Only serialized state; readResolve uses it to return the shared constant.
	 */
	private String value;

	/**
	 * Single-value constructor
	 */
	protected AckStatus(String status) {
		this.value = status;
	}

	/* Refer to Object */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	/**
	 * Returns the acknowledgement status enumeration for <code>status</code>.
	 * 
	 * @param status
	 *            One of the permitted ack status values are <b>OK</b>,
     *            <b>Error</b>, <b>AckRequestNotSupported</b> (spelling is case
	 *            insensitive)
	 * 
	 * @return the Ack status enumeration value related to <code>
	 * status</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             status is not one of the allowed values for an AckStatus
	 * 
	 * @throws NullPointerException
	 *             status is null
	 */
	public static AckStatus valueOf(String status) {
		final String SIGNATURE = "valueOf(String)";
		AckStatus result;

		TRACE.entering(SIGNATURE, new Object[] { status });

		// Null gets a dedicated NullPointerException and trace entry instead of reaching the
		// comparisons.
		if (status == null) {
			TRACE.errorT(SIGNATURE, "The ack status must not be <null>. " + ALLOWED);
			NullPointerException npe = new NullPointerException("The ack status is <null>.");
			TRACE.throwing(SIGNATURE, npe);
			throw npe;
		}
		if (status.equalsIgnoreCase(_OK)) {
			result = AckStatus.OK;
		} else if (status.equalsIgnoreCase(_ERR)) {
			result = AckStatus.ERROR;
		} else if (status.equalsIgnoreCase(_ACK)) {
			result = AckStatus.ACK_REQUEST_NOT_SUPPORTED;
		} else {
			TRACE.errorT(SIGNATURE, "The specified ack status '" + status + "' is unknown. " + ALLOWED);
			IllegalArgumentException iae = new IllegalArgumentException(
					"The ack status '" + status + "' is unknown.");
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
			// Returns OK, ERROR or ACK_REQUEST_NOT_SUPPORTED itself so == still works after
			// deserialization; unknown or null values become InvalidObjectException.
			return valueOf(this.value);
		} catch (Exception e) {
			java.io.ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + this.value);
			throw ee;
		}
	}
}
