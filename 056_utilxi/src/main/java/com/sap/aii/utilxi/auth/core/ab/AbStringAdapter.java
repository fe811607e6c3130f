package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.io.Serializable;

/**
 * Add the <code>Java</code>-<code>String</code> type as <i>aromatic</i> atribute to classes using the <i>active black
 * box</i> (<i>AB</i>) techology. This is done in the way that1) the <code>ToString</code> method returns the
 * <code>String</code> itself. 2) the <code>equals</code>-method compares the contained <code>String</code> instance. 3)
 * the methods <code>compareTo</code> uses the <code>CompareTo</code> method of the contained <code>String</code> class for
 * providing natural ordering.
 */
abstract class AbStringAdapter implements Serializable, Comparable {

	// --- class variables --------------------------------------------------
	private static final Logger sLogger = Logger.getLogger(AbStringAdapter.class.getName());

	/**
	 * Fallback used by initializeClass when the property is absent, so comparisons ignore case by
	 * default.
	 */
	private static boolean sDefaultIgnoreCase = true;

	/**
	 * Set anew on every construction, so the case mode can change between instances and applies to
	 * all of them at once.
	 */
	private static boolean sIgnoreCase;
	// --- instance variables -----------------------------------------------
	private String iString;

	/**
	 * Get if <code>String</code> comparison in instances of this class have to cnosider lower/upper case.
	 */
	private static boolean ignoreCase() {
		return sIgnoreCase;
	} // ignoreCase

	/**
	 * Reads the property on every constructor call. A value other than "true" (ignoring case)
	 * turns case-insensitive comparison off, for example "yes" gives false.
	 */
	private static void initializeClass() {
		String lIgnoreCasePropertyName = "com.sap.aii.util.server.auth.ab.ignorecase";
		String lIgnoreCase = AIIProperties.getInstance().getProperty(lIgnoreCasePropertyName);
		if (lIgnoreCase == null) {
			sIgnoreCase = sDefaultIgnoreCase;
		} else {
			sIgnoreCase = Boolean.valueOf(lIgnoreCase).booleanValue();
		}
	} // end of initializeClass

	/**
	 * Create new instance.
	 */
	protected AbStringAdapter(String aString) {
		// Runs before the field is set, so the shared case mode is refreshed even for instances
		// that a subclass constructor later rejects.
		initializeClass();
		iString = aString;
	} // AbStringAdapter

	/**
	 * 'Aromatic' <code>getString</code> method. Returns the contained <code>String</code>.
	 */
	public String getString() {
		return iString;
	} // getString

	// --- 'aromatic' methods ------------------------------------------------

	/**
	 * 'Aromatic' <code>ToString</code> method. Returns the contained <code>String</code>.
	 */
	public String toString() {
		return iString;
	} // ToString

	/**
	 * 'Aromatic' <code>hashCode</code> method. Returns the <code>hash code</code> of the contained <code>String</code>,
	 * case-folded when <i>ignoreCase()</i> is set.
	 */
	public int hashCode() {
		// A null string hashes to 0. When case is ignored, each character is folded the same way
		// equalsIgnoreCase compares it, so "ABC" and "abc" hash alike.
		if (iString == null || !ignoreCase())
			return (iString == null ? 0 : iString.hashCode());
		int lHash = 0;
		for (int i = 0; i < iString.length(); i++)
			lHash = 31 * lHash + Character.toLowerCase(Character.toUpperCase(iString.charAt(i)));
		return lHash;
	} // hashCode

	/**
	 * 'Aromatic' <code>equals</code> method. <b>Implementation note:</b> The function <i>ignoreCase()</i> can be
	 * configured to ignore lower/upper case.
	 */
	public boolean equals(Object aObject) {
		// An instance wrapping null equals only null, and a non-null argument compared with a
		// null-wrapping instance is unequal.
		if (iString == null || aObject == null)
			return (aObject == null);
		if (aObject instanceof AbStringAdapter == false)
			return false;
		AbStringAdapter that = (AbStringAdapter) aObject;
		return (ignoreCase() ? iString.equalsIgnoreCase(that.iString) : iString.equals(that.iString));
	} // equals

	/**
	 * 'Aromatic' <code>CompareTo</code> method. <b>Implementation note:</b> The function <i>ignoreCase()</i> can be
	 * configured to ignore lower/upper case.
	 */
	public int compareTo(Object aObject) {
		if (aObject == null)
			throw new IllegalArgumentException("CompareTo: right operand is null!");
		if (aObject instanceof AbStringAdapter == false) {
			// Foreign types are ordered by class name, which keeps the result consistent for mixed
			// lists. The result is never 0 against a foreign object.
			return this.getClass().getName().compareTo(aObject.getClass().getName());
		}
		AbStringAdapter that = (AbStringAdapter) aObject;
		// Throws NullPointerException if either wrapped string is null.
		return (ignoreCase() ? iString.compareToIgnoreCase(that.iString) : iString.compareTo(that.iString));
	} // compareTo

} // AbStringAdapter
