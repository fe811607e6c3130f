package com.sap.aii.ib.bom.bpm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * A serializable map of parameters. Its keys and values must be Serializable for the context to
 * serialize.
 */
public class BpContext implements Serializable {

	/**
	 * The number is fixed so that stored or sent instances stay readable while the class shape is
	 * compatible.
	 */
	private static final long serialVersionUID = 42L;
	private Map parameterMap;

	/**
	 * Default constructor.
	 * 
	 */
	public BpContext() {
		// Hashtable rejects null keys and values, so the methods below filter nulls before they
		// reach it.
		parameterMap = new Hashtable();
	}

	/**
	 * Sets a parameter in this context.
	 * 
	 * @param theKey
	 *            the parameter's name
	 * @param theValue
	 *            an object that represents the parameter's value
	 * 
	 * @return the previous value of the parameter, or null if none existed
	 *         or the key or value is null.
	 */
	public Object setParameter(Object theKey, Object theValue) {
		// A null key or value is ignored rather than stored, and the call returns null. A caller
		// cannot tell this apart from "no previous value".
		if ((theKey == null) || (theValue == null)) {
			return null;
		}

		return parameterMap.put(theKey, theValue);
	}

	/**
	 * Gets the value of a parameter in this context.
	 * 
	 * @param theKey
	 *            the parameter's name
	 * 
	 * @return the value of the named parameter, or null if the parameter does
	 *         not exist
	 */
	public Object getParameter(Object theKey) {
		// A null key returns null instead of letting Hashtable throw.
		if (theKey == null) {
			return null;
		}
		return parameterMap.get(theKey);

	}

	/**
	 * Removes all parameters associated with this context.
	 * 
	 */
	public void clear() {
		// Leaves the map in place but empty. Later setParameter calls work as usual.
		parameterMap.clear();
	}

}
