package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AIIProperties;

import java.io.Serializable;

/**
 * This class wrappes a string and implements the "Comparable" interface.
 * <p>
 * Case sensitivity can be changed by defining the property<br>
 * {@code "com.sap.aii.util.server.auth.ab.ignorecase"}. If the property is not
 * set, sDefaultIgnoreCase is used. The value controls the case sensitivity of
 * {@link #equals} and {@link #compareTo}:
 * 
 * <pre>
 *           true    ignore case,       equals/compareTo uses equalsIgnoreCase/compareToIgnoreCase
 *           false   case sensitive,    equals/compareTo uses equals/compareTo
 * </pre>
 * 
 * @see #getString
 * @see #toString
 * @see #compareTo
 */
abstract class AbStringAdapter implements Serializable, Comparable {

	private static final Logger sLogger = Logger.getLogger(AbStringAdapter.class.getName());
	/**
	 * Used when the property is absent, so comparisons ignore case by default.
	 */
	private static boolean sDefaultIgnoreCase = true;
	private static boolean sIgnoreCase;

	private String iString;

	private static boolean ignoreCase() {
		return sIgnoreCase;
	}

	private static void initializeClass() {
		final String lIgnoreCasePropertyName = "com.sap.aii.util.server.auth.ab.ignorecase";
		final String lIgnoreCase = AIIProperties.getInstance().getProperty(lIgnoreCasePropertyName);
		if (lIgnoreCase == null) {
			sIgnoreCase = sDefaultIgnoreCase;
		} else {
			// Any value other than "true", ignoring case, turns case sensitivity on.
			sIgnoreCase = Boolean.valueOf(lIgnoreCase).booleanValue();
		}
	}

	/**
	 * Protected constructor, which must only be called by derived classes!
	 */
	protected AbStringAdapter(String aString) {
		// The property is read again on every construction, so a changed property switches the
		// mode for all instances, including those already created.
		initializeClass();
		iString = aString;
	}

	/**
	 * Get the string of this object
	 * 
	 * @see #toString
	 */
	public String getString() {
		return iString;
	}

	/**
	 * @see #getString
	 * @see java.lang.Object#toString
	 */
	public String toString() {
		return iString;
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// In ignore-case mode the hash folds the case of each character, so "A" and "a" hash alike.
		if (iString == null) {
			return 0;
		}
		return ignoreCase() ? ignoreCaseHash(iString) : iString.hashCode();
	}

	private static int ignoreCaseHash(String aString) {
		int lHash = 0;
		for (int i = 0; i < aString.length(); i++) {
			lHash = 31 * lHash + Character.toLowerCase(Character.toUpperCase(aString.charAt(i)));
		}
		return lHash;
	}

	/**
	 * @see #compareTo
	 * @see Object#equals(Object)
	 * 
	 * @return If iString or aObject is null, then true is returned only if
	 *         aObject is null. If both are not null and aObject is an
	 *         AbStringAdapter, then string-equality is executed otherwise false
	 *         is returned.
	 */
	public boolean equals(Object aObject) {
		// When this string is null, a non-null argument yields false even if its string is null
		// too.
		if (iString == null || aObject == null) {
			return aObject == null;
		}
		if (!(aObject instanceof AbStringAdapter)) {
			return false;
		}
		AbStringAdapter that = (AbStringAdapter) aObject;
		if (ignoreCase()) {
			return iString.equalsIgnoreCase(that.iString);
		} else {
			return iString.equals(that.iString);
		}
	}

	/**
	 * Case sensitivity can be switched. Read the documentation of this class
	 * for more information. If derived classes want to override this method,
	 * they should call it from their own method.
	 * 
	 * @see #equals (Object)
	 * @see java.lang.Comparable#compareTo(Object)
	 * @param aObject
	 *            operand of the comparison. It must not be null or an
	 *            exception is thrown.
	 * @return If aObject is not an AbStringAdapter, then
	 *         getClass().getName().compareTo(aObject.getClass().getName()) is
	 *         returned. Otherwise a string-compare is executed and a negative,
	 *         zero or positive integer as this object is lexicographically less
	 *         than, equal to or greater than the specified object is returned.
	 *         An IllegalArgumentException is thrown, if aObject is null.
	 */
	public int compareTo(Object aObject) {
		if (aObject == null) {
			throw new IllegalArgumentException("CompareTo: right operand is null!");
		}
		if (!(aObject instanceof AbStringAdapter)) {
			// Objects of other types are ordered by class name, so mixed collections still sort
			// consistently.
			return getClass().getName().compareTo(aObject.getClass().getName());
		}
		AbStringAdapter that = (AbStringAdapter) aObject;
		if (ignoreCase()) {
			// A null string in either operand throws a NullPointerException here.
			return iString.compareToIgnoreCase(that.iString);
		} else {
			return iString.compareTo(that.iString);
		}
	}
}
