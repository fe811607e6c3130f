package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Runtime exception for functional Area "ApplicationComponent".
 */
public class ApplicationComponentRuntimeException extends BaseRuntimeException
{
    private static final long serialVersionUID = 420;

    //************ class-specific constants and methods *******************

    /**
     * Subtypes for evaluating error or exception type independent of message text.
     */
    public interface SubtypeIds
    {
        public static final String ConfigurationError           = "CONFIGURATION_ERROR";
        public static final String ProgrammingModelViolation    = "PROGRAMMING_MODEL_VIOLATION";
    }

    private static final String sResourceBundleId   = "com.sap.aii.ib.core.applcomp.rb_all";
    private static final String sPrefixOfKey        = "ACX_";

    /**
     * @return the subtype id of this exception
     */
    public String getSubtypeId()
    {
        return iSubtypeId;
    }

    /**
     * @param aSubtypeId
     *     identifies the exception type in a language independent way, a constant of interface SubtypeIds
     *
     * @return
     *      the resource id of the message for this subtype
     */
    private static String getResourceId(String aSubtypeId)
    {
        // The resource id is bundle, then key prefix, then subtype. For example,
        // CONFIGURATION_ERROR gives "com.sap.aii.ib.core.applcomp.rb_all.ACX_CONFIGURATION_ERROR".
        return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
    }

    //*********** object-specific ************

    private String          iSubtypeId;

    //*********** constructors ***************

    /**
     * Constructs a new instance.
     *
     **/
    private ApplicationComponentRuntimeException (String       aSubtypeId,
                                                  Level        aSeverity,
                                                  BabelMessage aMessage)
    {
        // Severity and subtype are set after construction, so the constructor is private and
        // instances come only from the factory methods.
        super(aMessage);
        setSeverity(aSeverity);
        iSubtypeId = aSubtypeId;
    }

    //*********** factory methods and constructor helpers *************

    public static ApplicationComponentRuntimeException newConfigurationError(final String aPropertyName,
            											                     final String aDetailedInformation)
    {
    	final String lSubtypeId = SubtypeIds.ConfigurationError;
    	// The order of the arguments must match the placeholders of the resource text: property
    	// name first, then details.
    	BabelMessage lMessage  = new BabelMessage(getResourceId(lSubtypeId), new Object [] { 
    	        													aPropertyName,
    	        													aDetailedInformation} );
        // Configuration errors get severity ERROR, while programming model violations below get
        // FATAL.
        return new ApplicationComponentRuntimeException(lSubtypeId, Level.ERROR, lMessage);    	        															
    }

    public static ApplicationComponentRuntimeException newProgrammingModelViolation(final String aClassName,
                                                                                     final String aMethodName,
                                                                                     final String aDetailedInformation)
    {
    	final String lSubtypeId = SubtypeIds.ProgrammingModelViolation;
    	// The order of the arguments must match the placeholders of the resource text: class name,
    	// then method name, then details.
    	BabelMessage lMessage  = new BabelMessage(getResourceId(lSubtypeId), new Object [] {
                                                                            aClassName,
                                                                            aMethodName,
                                                                            aDetailedInformation}   );
        return new ApplicationComponentRuntimeException(lSubtypeId, Level.FATAL, lMessage);
    }
}
