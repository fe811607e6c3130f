package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Objects of this class represent constraints on the TA permission entity abstraction in the AS abstraction scheme.
 */
public class AbKeyConstraint implements Serializable {

	/**
	 * Objects of this class are serializable.
	 * 
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Static factory method for creating key constraint objects.
	 * 
	 */
	public static AbKeyConstraint createInstance(Map<AbName, AbValueConstraint> aKeyElementConstraints) {
		// Keys with no constraint entry are not restricted, so an empty map allows every key.
		return new AbKeyConstraint(aKeyElementConstraints);
	}

	/**
	 * Is the given key allowed by this constraint?
	 * 
	 */
	public boolean isKeyAllowed(AbKey aKey) {
		// Any non-null result, including the empty violation text, means the key is not allowed.
		return check(aKey, false) == null;
	}

	/**
	 * Get the description of why the given key violates this constraint, or null if it does not.
	 * 
	 */
	public String getViolationDescription(AbKey aKey) {
		// The violation text is always the same fixed message, whichever element failed.
		return check(aKey, true);
	}

	/**
	 * Get a copy of the element constraints.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Map getKeyElementConstraints() {
		// This is a new TreeMap, so changes to it do not reach this constraint.
		return new TreeMap(iKeyElementConstraints);
	}

	/**
	 * This class is not intended to be subclassed.
	 * 
	 */
	protected AbKeyConstraint(Map<AbName, AbValueConstraint> aKeyElementConstraints) {
		if (aKeyElementConstraints == null) {
			throw new IllegalArgumentException("Argument aKeyElementConstraints must not be null!");
		} else {
			for (Map.Entry<AbName, AbValueConstraint> lEntry : aKeyElementConstraints.entrySet()) {
				AbName lKey = lEntry.getKey();
				AbValueConstraint lValue = lEntry.getValue();
				if (lKey == null) {
					throw new IllegalArgumentException("Argument aKeyElementConstraints " + "contains an entry that has a key that is null!");
				} else if (lValue == null) {
					throw new IllegalArgumentException("Argument aKeyElementConstraints " + "contains an entry that has a value that is null! " +
							"(key of entry is" + lKey + ")");
				}
			}
		}
		// The copy is sorted by AbName, which keeps toString output stable.
		iKeyElementConstraints = new TreeMap<AbName, AbValueConstraint>(aKeyElementConstraints);
	}

	/**
	 * Checks whether every constrained element of aKey has an allowed value.
	 * 
	 * 
	 * @return null, if aKey is allowed, otherwise sKeyIsNotAllowed.
	 */
	private String check(AbKey aKey, boolean aGenerateViolationDescription) {
		if (aKey == null) {
			throw new IllegalArgumentException("Argument aKey must not be null!");
		} else {
			// Elements of the key that have no constraint are ignored; constrained names that are
			// missing from the key are not required either.
			for (Map.Entry<AbName, AbValue> lEntry : aKey.getKeyElements().entrySet()) {
				AbName lName = lEntry.getKey();
				AbValueConstraint lValueConstraint = iKeyElementConstraints.get(lName);
				if (lValueConstraint != null) {
					AbValue lValue = lEntry.getValue();
					if (!lValueConstraint.isValueAllowed(lValue)) {
						// This returns on the first failing element, so later elements are not
						// checked.
						return sKeyIsNotAllowed;
					}
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return HelperFunctions.mapToString(iKeyElementConstraints);
	}

	/**
	 * A map that maps AbName objects to AbValueConstraint objects.
	 */
	private Map<AbName, AbValueConstraint> iKeyElementConstraints;

	/**
	 * the message to return if aKey is not allowed for AbKeyConstraint this.
	 */
	private static String sKeyIsNotAllowed = "";

}
