package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

/**
 * This class represents the syntax element "enumeration".
 */
public class AbValueSet {

	private AbValue[] iElements;

	public AbValue[] getElements() {
		// The internal array is returned directly, so changes by the caller alter this set.
		return iElements;
	}

	/**
	 * Copies the given elements; neither the array nor any element may be
	 * null.
	 */
	protected AbValueSet(AbValue[] aElements) {
		if (aElements == null) {
			throw new IllegalArgumentException("aElements is null");
		}
		// The array is copied so later changes to the caller's array do not affect this set.
		iElements = new AbValue[aElements.length];
		for (int i = 0; i < iElements.length; ++i) {
			if (aElements[i] == null) {
				final String lMsg = "aElement[" + i + "] is null";
				throw new IllegalArgumentException(lMsg);
			}
			iElements[i] = aElements[i];
		}
	}

	/**
	 * Creates a new AbValue set, which contains all values listed in
	 * <code>aElements</code>.
	 * 
	 * @param aElements
	 *            Must not be null and must not contain null.
	 */
	public static AbValueSet createInstance(AbValue[] aElements) {
		return new AbValueSet(aElements);
	}

	/**
	 * Checks, whether a Value is element of this set.
	 * 
	 * @param aValue
	 *            Value to be looked up - can be null.
	 * @return Only returns true, if this ValueSet contains an AbValue, which is
	 *         equal to aValue. Always false, if aValue is null or if this
	 *         ValueSet not contains any AbValue.
	 */
	public boolean hasElement(AbValue aValue) {
		if (aValue == null) {
			return false;
		}
		for (int i = 0; i < iElements.length; ++i) {
			// Matching uses the element's equals, so whatever equality AbValue defines decides
			// membership.
			if (iElements[i].equals(aValue)) {
				return true;
			}
		}
		return false;
	}

	public String toString() {
		return HelperFunctions.arrayToString(iElements);
	}
}
