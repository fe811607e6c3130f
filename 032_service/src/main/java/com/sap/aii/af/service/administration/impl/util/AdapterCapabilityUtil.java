package com.sap.aii.af.service.administration.impl.util;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;

/**
 * Utility class for adapter capability managing tasks.
 */
public class AdapterCapabilityUtil {
    
    /**
     * Static utility class - no instancing needed.
     */
    private AdapterCapabilityUtil() {
        // NOP
    }
    
    /**
     * Tells whether the given adapter capabilities contain a specific capability.
     * @param capabilities the set of adapter capabilities to be checked.
     * @param capability the capability to be checked for.
     * @return true, if the capability is contained in the set of capabilities.
     */
    public static boolean hasCapability(final AdapterCapability[] capabilities, 
            final AdapterCapability capability) {
        
        // Uses reference identity, which matches equal values only when each capability value is a
        // single shared instance, as with enum constants. A null array throws
        // NullPointerException.
        for (int ii = 0; ii < capabilities.length; ++ii) {
            if (capabilities[ii] == capability) {             
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Checks whether a required {@link AdapterCapability} is present. A missing
     * capability currently does not raise an exception.
     * @param capabilities set of registered capabilities for the channel.
     * @param requiredCapability mandatory capability.
     * @param callbackClass user callback class to be used (for the message text).
     */
    public static void checkRequiredCapability(final AdapterCapability[] capabilities,
            final AdapterCapability requiredCapability, 
            @SuppressWarnings("rawtypes") final Class callbackClass) 
            throws AdapterCapabilityMismatchException {
        
        // The branch is empty, so a missing required capability is silently accepted and nothing
        // is thrown.
        if (!hasCapability(capabilities, requiredCapability)) {
        }
    }
    
    /**
     * Checks the consistency of an {@link AdapterCapability} and the respective 
     * {@link AdapterCallback} implementation registration.
     * @param capabilities set of registered capabilities for the channel.
     * @param capability capability to be checked.
     * @param callback user callback implementation to be checked.
     * @param callbackClass user callback class to be used (for the message text).
     */
    public static void checkCapabilityConsistency(final AdapterCapability[] capabilities,
            final AdapterCapability capability, final AdapterCallback callback, 
            @SuppressWarnings("rawtypes") final Class callbackClass) 
            throws AdapterCapabilityMismatchException {
        
        // The capability and the callback must be present together: a capability without a
        // callback fails, and a callback without the capability fails.
        if (hasCapability(capabilities, capability)) {
            if (callback == null) {
                throw new AdapterCapabilityMismatchException("An implementation of the " 
                        + callbackClass.getName() + " interface needs to be provided if specifying "
                        + "the " + capability + " capability");
            }
        } else {
            // With no capability, a null callback is the only accepted state.
            if (callback != null) {
                throw new AdapterCapabilityMismatchException("The capability " 
                        + capability + " needs to be enabled when registering an implementation "
                        + "of the " + callbackClass.getName() + " interface");
            }
        }
    }
    
    /**
     * Checks whether a capability excludes the registration of the context callback.
     * @param capabilities set of registered capabilities for the channel.
     * @param capability capability to be checked.
     * @param callback user callback implementation to be checked.
     * @param callbackClass user callback class to be used (for the message text).
     */
    public static void checkInverseCapabilityConsistency(final AdapterCapability[] capabilities,
            final AdapterCapability capability, final AdapterCallback callback, 
            @SuppressWarnings("rawtypes") final Class callbackClass) 
            throws AdapterCapabilityMismatchException {
        
        // Here presence of the capability forbids the callback; the capability alone or the
        // callback alone passes.
        if (hasCapability(capabilities, capability) && callback != null) {
            throw new AdapterCapabilityMismatchException("The adapter capability "
                    + capability + " and the callback " + callbackClass.getName()
                    + " (implemented by " + callback.getClass().getName() + ") are "
                    + "mutually exclusive");
        }
    }
    
    /**
     * Checks whether two adapter capabilities do not occur in a specific setting.
     * @param capabilities the set of capabilities for the channel.
     * @param capA one of the capabilities.
     * @param capB the other capability.
     */
    public static void checkConflictingCapabilities(final AdapterCapability[] capabilities,
            final AdapterCapability capA, final AdapterCapability capB) 
            throws AdapterCapabilityMismatchException {
        
        // Fails only when both are present; having either one alone, or neither, passes.
        if (hasCapability(capabilities, capA)
                && hasCapability(capabilities, capB)) {
            
            throw new AdapterCapabilityMismatchException("The capabilities "
                    + capA + " and " + capB + " are mutually exclusive");
        }        
    }  
}
