package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Objects of this class represent concrete instances of the TA permission entity abstraction in the AS abstraction scheme.
 */
public class AbKey implements Serializable {

	/**
	 * Objects of this class are serializable.
	 * 
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Static factory method for creating key objects.
	 * 
	 */
	public static AbKey createInstance(Map<AbName, AbValue> aKeyElements) {
		return new AbKey(aKeyElements);
	}

	/**
	 * Returns the map from element names to element values.
	 * 
	 */
	public Map<AbName, AbValue> getKeyElements() {
		// The internal map is returned without a copy, so callers can change this key.
		return iKeyElements;
	}

	/**
	 * This class is not intended to be subclassed.
	 * 
	 */
	protected AbKey(Map<AbName, AbValue> aKeyElements) {
		// Every entry is checked before the copy is made, so a rejected map leaves no object
		// half-built.
		if (aKeyElements == null) {
			throw new IllegalArgumentException("Argument aKeyElements must not be null!");
		} else {
			for (Map.Entry<AbName, AbValue> lEntry : aKeyElements.entrySet()) {
				AbName lKey = lEntry.getKey();
				AbValue lValue = lEntry.getValue();
				if (lKey == null) {
					throw new IllegalArgumentException("Argument aKeyElements " + "contains an entry that has a key that is null!");
				} else if (lValue == null) {
					throw new IllegalArgumentException("Argument aKeyElements " + "contains an entry that has a value that is null! " + "(key of entry is" +
							lKey + ")");
				}
			}
		}
		// The TreeMap copy puts the elements in AbName order, so toString is stable. Later changes
		// to the caller's map do not affect this key.
		iKeyElements = new TreeMap<AbName, AbValue>(aKeyElements);
	}

	@Override
	public String toString() {
		return HelperFunctions.mapToString(iKeyElements);
	}

	/**
	 * A map that maps AbName objects to AbValue objects.
	 */
	private Map<AbName, AbValue> iKeyElements;

}
