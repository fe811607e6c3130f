package com.sap.aii.utilxi.applcomp;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

/**
 * This class describes an application component level, which consists of release and support package.
 * An application component level can be compared to another application component level.
 */
public class ApplCompLevel implements Comparable
{
	// Constants.

  public interface Constants
  {
    public static final String SAP_BASIS_SWCV_30_GUID_HEX = "3b787a8035c111d6bbe0efe50a1145a5"; // GUID of SAP_BASIS Software Component Version for Release 3.0
    public static final String SAP_BASIS_SWCV_70_GUID_HEX = "b38bcd00e47111d7afacde420a1145a5"; // GUID of SAP_BASIS Software Component Version for Release 7.0

    /**
     * Levels built from two strings carry no SAP_BASIS GUID; only XI_30_A gets one here.
     */
    public static final ApplCompLevel XI_10_A = new ApplCompLevel("1.0", "*");
    public static final ApplCompLevel XI_20_A = new ApplCompLevel("2.0", "*");
    public static final ApplCompLevel XI_30_A = new ApplCompLevel("3.0", "*", SAP_BASIS_SWCV_30_GUID_HEX);
    /**
     * Uses the wildcard "*" for both release and support package, so it equals only another
     * "*","*" level and does not match other levels through equals or compareTo.
     */
    public static final ApplCompLevel AnyLevel = new ApplCompLevel("*", "*");

    /**
     * Same release as XI_30_A but support package "0", so the two are not equal, and this one
     * sorts before it because "0" precedes "*" in string order.
     */
    public static final ApplCompLevel CurrentLevel = new ApplCompLevel("3.0", "0");
  }



  /**
   * Overwrites the protected GUID of an existing level in place, picking the 3.0 or the 7.0
   * SAP_BASIS GUID; any parse failure is rethrown unchecked.
   */
  public static class SapBasisSWCVModifier
	{
		public static void setSapBasisSwcv(ApplCompLevel aApplCompLevel, boolean isRelease30){
  		try{
  			if (isRelease30)
  				aApplCompLevel.iSapBasisGuid = GUIDFactory.getInstance().parseHexGUID(Constants.SAP_BASIS_SWCV_30_GUID_HEX); 
  			else
  				aApplCompLevel.iSapBasisGuid = GUIDFactory.getInstance().parseHexGUID(Constants.SAP_BASIS_SWCV_70_GUID_HEX); 
  		}catch (Exception ex) { throw new BaseRuntimeException (ex); }
  	}
  }

  
  /**
   * This constant for the wild card release is part of the private ids stored in this class.
   */
	public static final String sAnyRelease = "*";

  /**
   * This constant for the no release release is part of the private ids stored in this class.
   */
	public static final String sNoRelease = "0";

  /**
   * This constant for the wild card support package is part of the private ids stored in this class.
   */
	public static final String sAnySupportPackage = "*";

  /**
   * This constant for the no support package release is part of the private ids stored in this class.
   */
	public static final String sNoSupportPackage = "0";

	/**
	 * The release string representing both the local part of the release id and the release string that
	 * appears on the GUIs as part of the application component level.
	 */
	private String iRelease;

	/**
	 * The support package string representing both the local part of the support package id and the release string that
	 * appears on the GUIs as part of the application component level.
	 */
	private String iSupportPackage;
	
	/**
	 * The GUID of the SAP_BASIS Software Component Version for this level.
	 */
	protected IGUID iSapBasisGuid; // may be null

	/**
	 * Constructs an application component level and calls the corresponding constructor with a null
	 * parameter for the guid of the SAP_BASIS Software Component Version.
	 */
	public ApplCompLevel(String aRelease, String aSupportPackage)
	{
		this(aRelease, aSupportPackage, null);
	}
	
	/**
	 * Constructs an application component level.
	 */
	public ApplCompLevel(
		String aRelease, 
		String aSupportPackage,
		String aSapBasisSwcvGUIDHexString) // optional, may be null
	{
		// Release and support package are stored as given; a null here makes hashCode, equals,
		// compareTo and the has... checks throw.
		iRelease = aRelease;
		iSupportPackage = aSupportPackage;
		// The GUID is parsed only when a hex string is supplied, otherwise it stays null; a parse
		// failure surfaces as an unchecked BaseRuntimeException.
		if (null != aSapBasisSwcvGUIDHexString)
  		try {
  			iSapBasisGuid = GUIDFactory.getInstance().parseHexGUID(aSapBasisSwcvGUIDHexString);
  		} catch (Exception ex) { throw new BaseRuntimeException (ex); }
	}

	public IGUID getSapBasisSwcvGuid(){return iSapBasisGuid;}
	
	/**
	 * Returns the id string built of the release and the support package.
	 */
	private String getId()
	{
		// For example, release "3.0" and support package "0" give "R_3.0__SP_0".
		return "R_" + iRelease + "__SP_" + iSupportPackage;
	}

	/**
	 * Returns the release.
	 */
	public String getRelease()
	{
		return iRelease;
	}

	/**
	 * Returns the support package.
	 */
	public String getSupportPackage()
	{
		return iSupportPackage;
	}

	/**
	 * Returns whether this application component level has the wild card support package.
	 * @see #sAnySupportPackage
	 */
	public boolean hasAnySupportPackage()
	{
		// True only for the literal "*", not for any level the wildcard might stand for.
		return iSupportPackage.equals(sAnySupportPackage);
	}

	/**
	 * Returns whether this application component level is a specific level without any support package applied.
	 * @see #sNoSupportPackage
	 */
	public boolean hasNoSupportPackage()
	{
		return iSupportPackage.equals(sNoSupportPackage);
	}

	/**
	 * Returns a hash code for this object.
	 */
	public int hashCode()
	{
		// The GUID is left out, matching equals, so two levels differing only in SAP_BASIS GUID
		// hash and compare as equal.
		return	iRelease.hashCode()
						+ iSupportPackage.hashCode();
	}

	/**
	 * Returns whether a given object is content wise equal to this object.
	 */
	public boolean equals(Object aObject)
	{
		if (!(aObject instanceof ApplCompLevel))
			return false;
		ApplCompLevel that = (ApplCompLevel) aObject;
		return 	this.iRelease.equals(that.iRelease) &&
						this.iSupportPackage.equals(that.iSupportPackage);
	}

	/**
	 * Compares this object with the specified object for order.  Returns a negative integer, zero, or a
	 * positive integer as this object is less than, equal to, or greater than the specified object.
	 * If the argument is not an ApplCompLevel, the class names are compared.
	 */
	public int compareTo(Object aObject)
	{
		// A non-level argument is ordered by class name; a null argument throws here.
		if (!(aObject instanceof ApplCompLevel))
			return this.getClass().getName().compareTo(aObject.getClass().getName());

		ApplCompLevel that = (ApplCompLevel) aObject;
		// Release decides first and support package only breaks ties, both by plain string order,
		// so "10.0" sorts before "3.0".
		if (!this.iRelease.equals(that.iRelease))
			return this.iRelease.compareTo(that.iRelease);
		return this.iSupportPackage.compareTo(that.iSupportPackage);
	}

	/**
	 * Returns a string representation of this object.
	 */
	public String toString()
	{
		return HelperFunctions.tupelToString(iRelease, iSupportPackage);
	}

} // class
