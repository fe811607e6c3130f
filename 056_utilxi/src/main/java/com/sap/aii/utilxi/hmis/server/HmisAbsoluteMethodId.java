/*
 * Value key naming one method of one service at one client level, used for the HmisMethod register
 * that HmisEnvironment.createMethodRegister returns. Its three fields are fixed at construction,
 * and equals, hashCode and compareTo all read the same three parts in the same order. equalsIrmf
 * is a separate, looser test against plain strings that ignores case and lets a stored "*" stand
 * for one fixed value.
 */
package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

public class HmisAbsoluteMethodId
    implements Comparable
{
    public HmisAbsoluteMethodId(
        UriElement aServiceId,
        UriElement aMethodId,
        ApplCompLevel aClientLevel)
    {
        iServiceId = aServiceId;
        iMethodId = aMethodId;
        iClientLevel = aClientLevel;
    }
    
   /**
    * Builds a new id with this service and method but the given level; this object is left
    * unchanged.
    */
   public HmisAbsoluteMethodId getInstance(ApplCompLevel aclientLevel)
   {
       return new HmisAbsoluteMethodId(iServiceId, iMethodId, aclientLevel);
   }
    
    public boolean equals(Object aObject)
    {
        if (!(aObject instanceof HmisAbsoluteMethodId))
            return false;
        HmisAbsoluteMethodId that = (HmisAbsoluteMethodId) aObject;
        return iServiceId.equals(that.iServiceId) &&
            iMethodId.equals(that.iMethodId) &&
            iClientLevel.equals(that.iClientLevel);
    }

    
    /**
     * Summing the three hashes keeps equal ids at equal hashes, as equals needs; int overflow just
     * wraps.
     */
    public int hashCode()
    {
        return iServiceId.hashCode() + iMethodId.hashCode() + iClientLevel.hashCode();
    }
    
    /**
     * Other types are ordered by class name; ids are ordered by service, then method, then level,
     * each deciding only when the earlier parts are equal.
     */
    public int compareTo(Object aObject)
    {
        if (!(aObject instanceof HmisAbsoluteMethodId))
            return getClass().getName().compareTo(aObject.getClass().getName()); 

        HmisAbsoluteMethodId that = (HmisAbsoluteMethodId) aObject;
        if (!iServiceId.equals(that.iServiceId))
            return iServiceId.compareTo(that.iServiceId);

        if (!iMethodId.equals(that.iMethodId))
            return iMethodId.compareTo(that.iMethodId);

        return iClientLevel.compareTo(that.iClientLevel);
    }

    public String toString()
    {
        return HelperFunctions.tupelToString(iServiceId, iMethodId, iClientLevel);
    }
    
    /**
     * Compares the string forms of service and method, ignoring case, and checks the release,
     * sub-release, support package and patch level one by one.
     */
    public boolean equalsIrmf(String aServiceId, String aMethodId, ApplCompLevel aApplCompLevel){
    	
    	if(iServiceId.toString().equalsIgnoreCase(aServiceId) && 
    	   iMethodId.toString().equalsIgnoreCase(aMethodId) && 
    	   isReleaseSame(iClientLevel.getRelease(), aApplCompLevel.getRelease()) &&
    	   areSame(iClientLevel.getSubRelease(), aApplCompLevel.getSubRelease()) &&
    	   areSame(iClientLevel.getSupportPackage(), aApplCompLevel.getSupportPackage()) &&
    	   areSame(iClientLevel.getPatchLevel(), aApplCompLevel.getPatchLevel())){
    		return true;
    	}
		return false;
    }
    
    /**
     * A stored "*" does not match every release; it matches only "3.0", so ("*", "3.0") gives true
     * and ("*", "7.1") gives false.
     */
    private boolean isReleaseSame(String hmiRelease, String irmfRelease){ 
    	
        if("*".equalsIgnoreCase(hmiRelease)){
        	if("3.0".equalsIgnoreCase(irmfRelease)){
        		return true;
        	}
        	return false;
        }
        else return hmiRelease.equalsIgnoreCase(irmfRelease);
    }
    	
    /**
     * Like isReleaseSame, but a stored "*" matches only "0".
     */
    private boolean areSame(String fromHMI, String fromIRMF){
    	
        if("*".equalsIgnoreCase(fromHMI)){
        	if("0".equalsIgnoreCase(fromIRMF)){
        		return true;
        	}	
        	return false;
        }	
        else return fromHMI.equalsIgnoreCase(fromIRMF);
    }
    	
    

    private final UriElement iServiceId;
    private final UriElement iMethodId;
    private final ApplCompLevel iClientLevel;
}
