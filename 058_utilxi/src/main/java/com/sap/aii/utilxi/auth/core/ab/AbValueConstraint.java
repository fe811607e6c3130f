package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

/**
 * This class defines a value constraint: an AbValueSet together with the
 * information whether the set lists the allowed values (inclusive) or the
 * forbidden values (exclusive).
 */
public class AbValueConstraint {

	private AbValueSet iValueSet;
	private boolean iIsInclusiveDefinition;

	/**
	 * @see AbValueSet
	 */
	public static AbValueConstraint createInstance(AbValueSet aValueSet, boolean aIsInclusiveDefinition) {
		return new AbValueConstraint(aValueSet, aIsInclusiveDefinition);
	}

	/**
	 * Determine if a given Value is allowed.
	 * 
	 * @param aValue
	 *            Value to be checked.
	 * @return If {@link #isInclusiveDefinition} only returns true, if the
	 *         value set has an element equal to aValue. Otherwise only returns
	 *         true, if the value set has no element equal to aValue.
	 * @exception IllegalArgumentException
	 *                If aValue is null.
	 */
	public boolean isValueAllowed(AbValue aValue) {
		if (aValue == null) {
			throw new IllegalArgumentException("Argument aValue must not be null");
		}
		// In an exclusive constraint an empty set allows every value; in an inclusive one it
		// allows none.
		return iIsInclusiveDefinition ? iValueSet.hasElement(aValue) : !iValueSet.hasElement(aValue);
	}

	public AbValueSet getValueSet() {
		return iValueSet;
	}

	public boolean isInclusiveDefinition() {
		return iIsInclusiveDefinition;
	}

	protected AbValueConstraint(AbValueSet aValueSet, boolean aIsInclusiveDefinition) {
		// A set is required even for exclusive constraints, since isValueAllowed always queries
		// it.
		if (aValueSet == null) {
			throw new IllegalArgumentException("Argument aValueSet must not be null");
		}
		iValueSet = aValueSet;
		iIsInclusiveDefinition = aIsInclusiveDefinition;
	}

	public String toString() {
		return HelperFunctions.tupelToString(iValueSet, iIsInclusiveDefinition ? "inclusive" : "exclusive");
	}
}
