package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.core.collections.ArrayUtil;

/**
 * A <i>value set</i> class to use in the active black box components.
 */
public class AbValueSet {

	// --- instance variables ----------------------------------------------
	private AbValue[] iElements;

	/** Return an element vector (array) instance for this value set. */
	public AbValue[] getElements() {
		// Returns the internal array itself, so changes made by a caller alter this set.
		return this.iElements;
	} // getElements

	/**
	 * Create a new instance. The elements are copied into a new array, so no reference to the given
	 * <code>aElements</code> argument is kept by this instance.
	 */
	protected AbValueSet(AbValue[] aElements) {
		if (aElements == null)
			throw new IllegalArgumentException("aElements is null");
		// Copying means later changes to the caller's array do not affect this set. The AbValue
		// objects themselves are shared.
		iElements = new AbValue[aElements.length];
		for (int i = 0; i < iElements.length; i++) {
			// No null elements are allowed, so hasElement can call equals on every entry.
			// Duplicates are kept.
			if (aElements[i] == null) {
				String lMsg = "aElement[" + i + "] is null";
				throw new IllegalArgumentException(lMsg);
			}
			iElements[i] = aElements[i];
		}
	} // AbValueSet

	/**
	 * Create an AB value type set instance for the given elements.
	 * 
	 * @param aElements
	 *            the elements
	 * @return the result.
	 */
	public static AbValueSet createInstance(AbValue[] aElements) {
		return (new AbValueSet(aElements));
	} // createInstance

	// --- 'aromatic' methods ------------------------------------------------

	/**
	 * Check wether the value set includes the given value type.
	 * 
	 * @param aValue
	 *            the element to be checked
	 * @return contained in value set?
	 */
	public boolean hasElement(AbValue aValue) {
		// Null is never a member.
		if (aValue == null)
			return (false);
		for (int i = 0; i < iElements.length; i++) {
			// Membership follows AbValue equality, so it is case-insensitive when the shared case
			// mode is on. The search is a linear scan.
			if (iElements[i].equals(aValue))
				return true;
		}
		return false;
	} // hasElement

	/**
	 * Return a text representation of this value set.
	 */
	public String toString() {
		return (ArrayUtil.arrayToString(iElements));
	} // toString

} // AbValueSet
