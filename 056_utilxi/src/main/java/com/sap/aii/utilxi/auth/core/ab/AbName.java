package com.sap.aii.utilxi.auth.core.ab;

/**
 * Names of the elements of an <em>AbKey</em>.
 */
public class AbName extends AbStringAdapter {

	/**
	 * Static factory method for creating objects.
	 * 
	 */
	public static AbName createInstance(String aString) {
		return new AbName(aString);
	}

	/**
	* Standard constructor.
	* This class is not intended to be subclassed. The constructor is protected.
	*/
	protected AbName(String aString) {

		// The superclass constructor runs before the null check here, so the check only happens
		// after AbStringAdapter has accepted the argument.
		super(aString);

		if (aString == null) {
			throw new IllegalArgumentException("Argument aString must not be null");
		}

	}

}
