package com.sap.aii.utilxi.applcomp;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Building block of an {@link IApplicationComponent application component}
 * identifier. Represents an application level, which consists of a certain
 * release, which has a certain support package and patch level.
 * 
 * @see IApplicationComponent#getLevel()
 */
public class ApplCompLevel implements Comparable, Serializable {

    /**
     * All four fields below are compared as plain strings, so "*" and "0" are ordinary values here
     * and not wildcards.
     */
    private static final long serialVersionUID = 42L;
    public static final String APPLICATION_RELEASE = "appl.rel";
    public static final String APPLICATION_SP = "appl.spLevel";
    public static final String APPLICATION_PATCH = "appl.patch";
    public static final String APPLICATION_BASIS_GUID = "appl.basis.guid";
    
    /**
     * Each XI_xx_A level uses "*" as its support package. The levels from 3.0 on also carry the
     * GUID of their basis software component version, which is parsed once when this interface is
     * initialised.
     */
    public interface Constants {
        String SAP_BASIS_SWCV_30_GUID_HEX = "3b787a8035c111d6bbe0efe50a1145a5";
        String SAP_BASIS_SWCV_70_GUID_HEX = "b38bcd00e47111d7afacde420a1145a5";
        String SAP_BASIS_SWCV_71_GUID_HEX = "1879eed07b4e11d987c6c81c0a114c15";
        String SAP_BASIS_SWCV_711_GUID_HEX = "e5a519a0766111dca2e8e95d0a115642";
        String SAP_BASIS_SWCV_72_GUID_HEX = "4f5e5ed036b811dd823bea860a424100";
        String SAP_BASIS_SWCV_73_GUID_HEX = "8ed90f952da411dea915d23a0a424100";
        String SAP_BASIS_SWCV_702_GUID_HEX = "10748020234c11dd8439dff20a424100";
        String SAP_BASIS_SWCV_701_GUID_HEX = "1bfe1130824211dc8fb5d9900a115642";
        
        ApplCompLevel XI_10_A = new ApplCompLevel("1.0", "*");
        ApplCompLevel XI_20_A = new ApplCompLevel("2.0", "*");
        ApplCompLevel XI_30_A = new ApplCompLevel("3.0", "*", SAP_BASIS_SWCV_30_GUID_HEX);
        ApplCompLevel XI_70_A = new ApplCompLevel("7.0", "*", SAP_BASIS_SWCV_70_GUID_HEX);
        ApplCompLevel XI_71_A = new ApplCompLevel("7.1", "*", SAP_BASIS_SWCV_71_GUID_HEX);
        ApplCompLevel XI_711_A = new ApplCompLevel("7.11", "*", SAP_BASIS_SWCV_711_GUID_HEX);
        ApplCompLevel XI_72_A = new ApplCompLevel("7.2", "*", SAP_BASIS_SWCV_72_GUID_HEX);
        ApplCompLevel XI_73_A = new ApplCompLevel("7.3", "*", SAP_BASIS_SWCV_73_GUID_HEX);
        /**
         * This level is returned by getCurrentApplicationLevel(). Its hex GUID string must parse,
         * or class initialisation fails with BaseRuntimeException.
         */
        ApplCompLevel CurrentLevel = new ApplCompLevel("7.0", "0",SAP_BASIS_SWCV_73_GUID_HEX);
        ApplCompLevel AnyLevel = new ApplCompLevel("*", "*");
    }

    
    /**
     * Holds the hex GUID strings accepted by isAdmissibleBasisSoftwareComponentVersion. The list
     * is public and mutable, so any addition changes which basis GUIDs are admitted.
     */
    public static final ArrayList<String> 
    
        swcvList = new ArrayList<String>();
    
    static {
        // SWCV Guids on which XI releases are based
        //This are the core swcv frmo sap_basis 
        swcvList.add(Constants.SAP_BASIS_SWCV_30_GUID_HEX);
        // Order does not matter here because the list is only searched with contains().
        swcvList.add(Constants.SAP_BASIS_SWCV_70_GUID_HEX);
        swcvList.add(Constants.SAP_BASIS_SWCV_71_GUID_HEX);
        swcvList.add(Constants.SAP_BASIS_SWCV_711_GUID_HEX);
        swcvList.add(Constants.SAP_BASIS_SWCV_72_GUID_HEX);
        swcvList.add(Constants.SAP_BASIS_SWCV_73_GUID_HEX);
        
        //additional swcvs
        //SAP_BASIS 7.01, 7.02
        swcvList.add(Constants.SAP_BASIS_SWCV_701_GUID_HEX);
        swcvList.add(Constants.SAP_BASIS_SWCV_702_GUID_HEX);
    }
    
    /**
     * Use this constant, if you don't care about the release
     */
    public static final String sAnyRelease = "*";

    /**
     * Use this constant, if you certainly want to express that a certain
     * application has no release
     */
    public static final String sNoRelease = "0";

    /**
     * Use this constant, if you don't care about the support package
     */
    public static final String sAnySupportPackage = "*";

    /**
     * Use this constant, if you certainly want to express that a certain
     * application has no links to any support package
     */
    public static final String sNoSupportPackage = "0";

    /** Default release parameter value for applications. */
    public static final String sDefaultReleaseParameterValue = ApplCompLevel.sAnyRelease;

    private final String iRelease;

    private final String iSupportPackage;

    /**
     * Patch level and sub-release default to "*" unless the 4- or 5-argument constructors set
     * them.
     */
    private String iPatchLevel = "*";

    private String iSubRelease = "*";
    
    /**
     * Stays null when no GUID string is given. It is not part of equals, hashCode or compareTo, so
     * two levels that differ only in GUID are equal.
     */
    private IGUID iSapBasisGuid;
    
    public ApplCompLevel(final String aRelease, final String aSupportPackage) {
        this(aRelease, aSupportPackage, null);
    }
    
    /**
     * A non-null GUID string that fails to parse throws BaseRuntimeException wrapping the cause.
     * Null release or support package values are stored as given, but compareTo and
     * hasAnySupportPackage would then throw NullPointerException.
     */
    public ApplCompLevel(final String aRelease, final String aSupportPackage, final String aSapBasisSwcvGUIDHexString) {
        iRelease = aRelease;
        iSupportPackage = aSupportPackage;
        // optional sap basis guid
        if (aSapBasisSwcvGUIDHexString != null) {
            try {
            	iSapBasisGuid = GUIDFactory.getInstance().parseHexGUID(aSapBasisSwcvGUIDHexString);
            } catch (Exception ex) {
                throw new BaseRuntimeException(ex);
            }
        }
    }

    public ApplCompLevel(final String aRelease, final String aSupportPackage, String aPatchLevel, final String aSapBasisSwcvGUIDHexString) {
    	// The delegating constructor runs first; only then are the patch level and sub-release
    	// defaults overwritten.
    	this(aRelease, aSupportPackage, aSapBasisSwcvGUIDHexString);
        iPatchLevel = aPatchLevel;
    }

    /**
     * The sub-release is the second argument, before the support package, which differs from the
     * 4-argument form.
     */
    public ApplCompLevel(final String aRelease, String subRelease, final String aSupportPackage, String aPatchLevel, final String aSapBasisSwcvGUIDHexString) {
    	this(aRelease, aSupportPackage, aSapBasisSwcvGUIDHexString);
    	iPatchLevel = aPatchLevel;
    	iSubRelease = subRelease;
    }
    
    public IGUID getSapBasisSwcvGuid() {
        return iSapBasisGuid;
    }
    
    private String getId() {
        // Builds a key such as "R_7.1__EhP_*__SP_*__Patch_*" from all four fields.
        return "R_" + iRelease + "__EhP_" + iSubRelease + "__SP_" + iSupportPackage + "__Patch_" + iPatchLevel;
    }

    public String getRelease() {
        return iRelease;
    }
    
    public String getSubRelease(){
    	return iSubRelease;
    }
    
    public String getSupportPackage() {
        return iSupportPackage;
    }

    public String getPatchLevel() {
        return iPatchLevel;
    }

    /**
     * Checks if the current application level has any (arbitrarily) support
     * package.
     * 
     * @return <tt>true</tt>, if this application level has any support
     *         package, <tt>false</tt> otherwise
     * @see #sAnySupportPackage
     */
    public boolean hasAnySupportPackage() {
        return iSupportPackage.equals(sAnySupportPackage);
    }

    /**
     * Checks if the current application level has no support package at all.
     * 
     * @return <tt>true</tt>, if this application level has no support package
     *         , <tt>false</tt> otherwise
     * @see #sNoSupportPackage
     */
    public boolean hasNoSupportPackage() {
        return iSupportPackage.equals(sNoSupportPackage);
    }

    /**
     * Levels are ordered by release, then sub-release, then support package, then patch level.
     * Each comparison is lexicographic, so "10" sorts before "9" and "7.11" sorts after "7.1". A
     * non-ApplCompLevel argument is ordered by class name, and a null argument throws
     * NullPointerException.
     */
    public int compareTo(final Object aObject) {
        if (!(aObject instanceof ApplCompLevel)) {
            return getClass().getName().compareTo(aObject.getClass().getName());
        }
        ApplCompLevel that = (ApplCompLevel) aObject;
        if (!iRelease.equals(that.iRelease)) {
        	//this check must always be made
            return iRelease.compareTo(that.iRelease);
        }
        if(!iSubRelease.equals(that.iSubRelease)){
        	return iSubRelease.compareTo(that.iSubRelease);
        }
        if (!iSupportPackage.equals(that.iSupportPackage)) {
            return iSupportPackage.compareTo(that.iSupportPackage);
        }
        return iPatchLevel.compareTo(that.iPatchLevel);
    }

    @Override
    public String toString() {
        return HelperFunctions.tupelToString(iRelease, iSubRelease, iSupportPackage, iPatchLevel);
    }

    @Override
    public int hashCode() {
        // The fields are hashed in the same set used by equals; the GUID is excluded.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((iPatchLevel == null) ? 0 : iPatchLevel.hashCode());
        result = prime * result + ((iRelease == null) ? 0 : iRelease.hashCode());
        result = prime * result + ((iSubRelease == null) ? 0 : iSubRelease.hashCode());
        result = prime * result + ((iSupportPackage == null) ? 0 : iSupportPackage.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class matching means a subclass instance is never equal to an ApplCompLevel.
        if (getClass() != obj.getClass())
            return false;
        final ApplCompLevel other = (ApplCompLevel) obj;
        if (iPatchLevel == null) {
            if (other.iPatchLevel != null)
                return false;
        } else if (!iPatchLevel.equals(other.iPatchLevel))
            return false;
        if (iRelease == null) {
            if (other.iRelease != null)
                return false;
        } else if (!iRelease.equals(other.iRelease))
            return false;
        if (iSubRelease == null) {
            if (other.iSubRelease != null)
                return false;
        } else if (!iSubRelease.equals(other.iSubRelease))
            return false;
        if (iSupportPackage == null) {
            if (other.iSupportPackage != null)
                return false;
        } else if (!iSupportPackage.equals(other.iSupportPackage))
            return false;
        return true;
    }

    public static ApplCompLevel getCurrentApplicationLevel() {
        return Constants.CurrentLevel;
    }

    /**
     * Checks if the Guid parameter represents the guid of the supported core sap basis swcv.
     * 
     * @param basisGuid
     * @return true if basisGuid parameter represents the guid of the basis swcv of any admissible sap basis version
     */
    public static boolean isAdmissibleBasisSoftwareComponentVersion(String basisGuid) {
        // Matching is exact and case-sensitive against the lowercase hex strings in swcvList.
        if (basisGuid == null) {
            return false;
        }
        return swcvList.contains(basisGuid);
    }
}
