/*
 * Static checks that compare an adapter's declared capability array with the callbacks it
 * supplies. hasCapability is the single lookup that every other check is built on. The consistency
 * checks throw AdapterCapabilityMismatchException when a capability and a callback do not fit
 * together, or when two capabilities exclude each other.
 */
package com.sap.aii.af.service.administration.impl.util;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;

public class AdapterCapabilityUtil
{
    private AdapterCapabilityUtil()
    {
    }
    
    /**
     * Scans linearly and compares by identity (==), not equals, so only the very same instance
     * matches. An empty array gives false; a null array throws NullPointerException.
     */
    public static boolean hasCapability(AdapterCapability[] capabilities, AdapterCapability capability)
    {
        for (int ii = 0; ii < capabilities.length; ++ii)
        {
            if (capabilities[ii] == capability)
                return true;
        }
        return false;
    }
    
    public static void checkRequiredCapability(AdapterCapability[] capabilities, AdapterCapability requiredCapability, Class callbackClass) throws AdapterCapabilityMismatchException
    {
        if (!AdapterCapabilityUtil.hasCapability(capabilities,requiredCapability))
        {
        }
    }

    /**
     * Requires a two-way match: the capability is present exactly when the callback is non-null.
     * For example, capability listed with callback null throws the first message, and capability
     * absent with a callback given throws the second. callbackClass is only read for the messages,
     * so it must be non-null whenever a mismatch occurs.
     */
    public static void checkCapabilityConsistency(AdapterCapability[] capabilities, AdapterCapability capability, AdapterCallback callback, Class callbackClass) throws AdapterCapabilityMismatchException
    {
        if (AdapterCapabilityUtil.hasCapability(capabilities, capability))
        {
            if (callback == null)
            {
                throw new AdapterCapabilityMismatchException(
                        "An implementation of the " + callbackClass.getName() +
                        " interface needs to be provided if specifying the " +
                        capability + " capability");
            }
        }
        else
        {
            if (callback != null)
            {
                throw new AdapterCapabilityMismatchException(
                        "The capability " + capability +
                        " needs to be enabled when registering an implementation of the " +
                        callbackClass.getName() + " interface");
            }
        }
    }

    /**
     * Only one direction is checked: a listed capability forbids a callback. When the capability
     * is absent, any callback, null or not, passes.
     */
    public static void checkInverseCapabilityConsistency(AdapterCapability[] capabilities, AdapterCapability capability, AdapterCallback callback, Class callbackClass) throws AdapterCapabilityMismatchException
    {
        if (AdapterCapabilityUtil.hasCapability(capabilities, capability))
        {
            if (callback != null)
            {
                throw new AdapterCapabilityMismatchException(
                        "The adapter capability " + capability +
                        " and the callback " + callbackClass.getName() +
                        " (implemented by " + callback.getClass().getName() +
                        ") are mutually exclusive");
            }
        }
    }

    /**
     * Throws only if both are listed. Passing the same capability twice, when it is listed, makes
     * both lookups true and so throws.
     */
    public static void checkConflictingCapabilities(AdapterCapability[] capabilities, AdapterCapability capability1, AdapterCapability capability2) throws AdapterCapabilityMismatchException
    {
        if (AdapterCapabilityUtil.hasCapability(capabilities, capability1) && AdapterCapabilityUtil.hasCapability(capabilities, capability2))
        {
            throw new AdapterCapabilityMismatchException(
                    "The capabilities " + capability1 +
                    " and " + capability2 +
                    " are mutually exclusive");
        }
    }
}
