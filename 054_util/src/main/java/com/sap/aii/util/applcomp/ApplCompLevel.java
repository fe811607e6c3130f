package com.sap.aii.util.applcomp;

import com.sap.aii.util.misc.api.HelperFunctions;

/**
 * Release and support package to which a given piece of software (e.g. an application or a piece of code)
 * belongs.
 **/
public class ApplCompLevel implements Comparable {
	
	/**
	 * Symbolic Constant denoting that no particular release shall be considered. 
	 */
	public static final String sAnyRelease = "*";
	/**
	 * Symbolic Constant denoting that no release is set. 
	 */
	public static final String sNoRelease = "0";
	/**
	 * Symbolic Constant denoting that no particular Support Package shall be considered. 
	 */
	public static final String sAnySupportPackage = "*";
	/**
	 * Symbolic Constant denoting that no Support Package is set. 
	 */
	public static final String sNoSupportPackage = "0";

	/**
	 * Predefined levels that can be used as the basis for comparisons with the 
	 * application level when releases are to be distinguished.
	 */
	public static interface Constants {
		/**
		 * Constant denoting release XI 2.0 without any support package.
		 */
		ApplCompLevel XI_20_N = new ApplCompLevel("2.0", sNoSupportPackage);		
		/**
		 * Constant denoting release XI 3.0 without any support package.
		 */
		ApplCompLevel XI_30_N = new ApplCompLevel("3.0", sNoSupportPackage);		
		/**
		 * Constant denoting release XI 7.0 without any support package.
		 */
		ApplCompLevel XI_70_N = new ApplCompLevel("7.0", sNoSupportPackage);
		/**
		 * Constant denoting the current (major release only) application level.
		 */
		ApplCompLevel CurrentLevel = new ApplCompLevel("3.0", sNoSupportPackage);		
	}	 
	// private members & constructor

	private String iRelease;
	private String iSupportPackage;

	// construction
	
	public ApplCompLevel (String aRelease, String aSupportPackage) { 
		// Neither argument is checked for null, but getId, hashCode, equals, the has-methods and
		// compareTo all dereference both fields, so a null here fails later with a
		// NullPointerException.
		iRelease = aRelease;
		iSupportPackage = aSupportPackage;
	}
	
	// implementation of methods

	/**
	 * String identifying this level.
	 * @return the identification string of the level.
	 */
	private String getId() {
		// For release "3.0" without support package this yields "R_3.0__SP_0".
		return new StringBuffer().append("R_").append(iRelease).append("__SP_").append(iSupportPackage).toString();
	}

	/**
	 * Returns the major release of the application.
	 * @return the major release of the application
	 */
	 public String getRelease() {
		return iRelease;
	}

	/**
	 * Returns the Support Package of the application.
	 * @return the Support Package of the application.
	 */
	 public String getSupportPackage() {
		return iSupportPackage;
	}

	/**
	 * Return whether the SP-level is set to <i>any SP level</i> ("*") 
	 * @return whether the SP-level is set to <i>any SP level</i> ("*") 
	 */
	public boolean hasAnySupportPackage() {
		// The wildcard is matched literally, so "*" counts as any support package only here;
		// equals and compareTo treat it as an ordinary string.
		return iSupportPackage.equals(sAnySupportPackage);
	}
	
	/**
	 * Return whether the SP-level is set to <i>not SP level set</i> ("0") 
	 * @return whether the SP-level is set to <i>not SP level</i> ("0") 
	 */
	public boolean hasNoSupportPackage() {
		return iSupportPackage.equals(sNoSupportPackage);
	}
	

	/**
	 * Standard method for hashing.
	 * @return the hashcode
	 */
	public int hashCode() {
		// Summing keeps the hash consistent with equals, but swapped values such as ("1","2") and
		// ("2","1") collide.
		return iRelease.hashCode() + iSupportPackage.hashCode();
	}

	/**
	 * Standard method for equality.
	 * @param aO the object to which the receiver is to be compared.
	 * @return iff the objects are equal.
	 */
	public boolean equals(Object aO) {
		if (!(aO instanceof ApplCompLevel)) {
			return false;
		}
		ApplCompLevel that = (ApplCompLevel) aO;

		return iRelease.equals(that.iRelease) && iSupportPackage.equals(that.iSupportPackage);
	}

	/**
	 * Compare this object to the specified object.<br>
	 * Objects of other classes are ordered by their class names; levels are ordered by release first
	 * and by support package second.
	 * @param aO object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is less than, 
	 * equal to, or greater than the specified object.
	 */
	public int compareTo(Object aO) {
		if (!(aO instanceof ApplCompLevel)) {
			// A null argument throws a NullPointerException here, since instanceof is false and
			// getClass is then called on null.
			return getClass().getName().compareTo(aO.getClass().getName());				
		}
		ApplCompLevel that = (ApplCompLevel) aO;
		// Releases compare as strings, character by character, so "10.0" sorts before "3.0", and
		// "*" sorts before any digit.
		if(!iRelease.equals(that.iRelease)) return iRelease.compareTo(that.iRelease);		
		// Support packages compare as strings as well: "10" sorts before "9".
		return iSupportPackage.compareTo(that.iSupportPackage);	
	}

	/**
	 * Return object as String.
	 * @return string representation of the object.
	 */
	public String toString() {
		return HelperFunctions.tupelToString(iRelease, iSupportPackage);
	}
	
}
