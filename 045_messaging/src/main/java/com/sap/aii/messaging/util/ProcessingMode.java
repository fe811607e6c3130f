package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * <code>ProcessingMode</code> is a class for enumeration of XI processing
 * modes.
 */
public class ProcessingMode implements Serializable {
	/**
	 * Version id of this class, assigned by the version control system.
	 */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/ProcessingMode.java#1 $";
	/**
	 * The class' static logging object.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * These strings are what toString returns. valueOf matches them ignoring case.
	 */
	private static final String _SYNC = "synchronous";
	private static final String _ASYNC = "asynchronous";
	/**
	 * ProcessingMode for synchronous message sending.
	 */
	public static final ProcessingMode SYNCHRONOUS = new ProcessingMode(_SYNC);
	/**
	 * ProcessingMode for asynchronous message sending.
	 */
	public static final ProcessingMode ASYNCHRONOUS = new ProcessingMode(_ASYNC);

	/**
	 * Stores the "mapped" element.
	 */
	private String value;

	/**
	 * Constructs a <code>ProcessingMode</code> object.
	 * 
	 * @param object
	 *            the element to be mapped
	 */
	protected ProcessingMode(String object) {
		final String SIGNATURE = "ProcessingMode(String)";
		// Instances are compared by identity, so only SYNCHRONOUS and ASYNCHRONOUS should exist.
		// readResolve keeps this true after deserialization.
		this.value = object;
	}

	/**
	 * Returns a string representation of an element.
	 * 
	 * @return string presentation of this element
	 */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, this.value);
		return this.value;
	}

	/**
	 * Returns a <code>ProcessingMode</code> for a given string.
	 * 
	 * @param onevalue
	 *            the string for which the <code>ProcessingMode</code> is
	 *            returned
	 * @return the <code>ProcessingMode</code> object for the given string
	 * @exception NullPointerException
	 *                if the given string is <code>null</code>
	 * @exception IllegalArgumentException
	 *                if the given string is not a known processing mode
	 */
	public static ProcessingMode valueOf(String onevalue) {
		final String SIGNATURE = "valueOf(String)";
		TRACE.entering(SIGNATURE, new Object[] { onevalue });
		if (onevalue == null) {
			TRACE.errorT(SIGNATURE, "The processing mode must not be <null>.");
			NullPointerException e = new NullPointerException("Processing mode is <null>.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		else {
			ProcessingMode result = null;
			// Matching ignores case: "SYNCHRONOUS" yields SYNCHRONOUS, whose toString is still
			// lowercase.
			if (onevalue.equalsIgnoreCase(_SYNC)) {
				result = SYNCHRONOUS;
			}
			else if (onevalue.equalsIgnoreCase(_ASYNC)) {
				result = ASYNCHRONOUS;
			}
			else {
				// The message is traced before throwing, so a caller that swallows the exception
				// still leaves a trace entry.
				TRACE.errorT(SIGNATURE, "The specified processing mode '" +
											onevalue + "' is unknown.");
				IllegalArgumentException e =
					new IllegalArgumentException("Unknown ProcessingMode '" + onevalue + "'.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
			TRACE.exiting(SIGNATURE, result);
			return result;
		}
	}

	/**
	 * Replaces the deserialized code with the <code>static</code> code.
	 * 
	 * @return a mapped element
	 * @exception ObjectStreamException
	 *                if the stored value is not a known processing mode
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";
		try {
			// Returning the shared constant keeps == comparisons valid for deserialized objects. A
			// null or unknown stored value becomes InvalidObjectException.
			return ProcessingMode.valueOf(this.value);
		}
		catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException(
				"Invalid value " + this.value);
			throw ee;
		}
	}
}
