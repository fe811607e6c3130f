/*
 * Models HMI core failures as exceptions that carry a subtype id, a severity and a localized
 * message, and that can be turned into a generic data instance and rebuilt from one. Static
 * factories pair each subtype with a fixed severity and a message whose resource key is built from
 * the bundle id, a "HCX_" prefix and the subtype. getState writes four named attributes and
 * setState reads the same four back, so renderGdi and parseGdi round-trip an exception through
 * that generic form. parseGdi first builds an empty instance through the private no-argument
 * constructor and then fills it with setState.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;

public class HmiCoreException extends HmiExceptionAdapter 
  implements GenericallyRepresentable
{

    /**
     * String ids for each subtype; the factory methods pass the same literals, so a changed
     * constant must be changed in its factory too.
     */
    public static interface SubtypeIds
    {

        public static final String CannotSetAuthenticator = "CANNOT_SET_AUTHENTICATOR";
        public static final String CommunicationError = "COMMUNICATION_ERROR";
        public static final String ConfigurationError = "CONFIGURATION_ERROR";
        public static final String MethodDoesNotExist = "METHOD_DOES_NOT_EXIST";
        public static final String NotAuthorized = "NOT_AUTHORIZED";
        public static final String ParsingError = "PARSING_ERROR";
        public static final String RenderingError = "RENDERING_ERROR";
        public static final String ParameterNameNotOfTypeString = "PNAME_NOT_OF_TYPE_STRING";
        public static final String ParameterValueNotOfTypeString = "PVALUE_NOT_OF_TYPE_STRING";
        public static final String ProgrammingModelViolation = "PROGRAMMING_MODEL_VIOLATION";
        public static final String UnexpectedServerException = "UNEXPECTED_SERVER_EXCEPTION";

    }


    /**
     * Null only for an instance built by the private no-argument constructor before setState has
     * run.
     */
    public String getSubtypeId()
    {
        return iSubtypeId;
    }


    /**
     * Joins the bundle id, a dot, the key prefix and the subtype, e.g. "PARSING_ERROR" gives
     * "com.sap.aii.util.hmi.api.rb_all.HCX_PARSING_ERROR".
     */
    private static String getResourceId(String aSubtypeId)
    {
        return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
    }


    /**
     * Private, so every instance comes from a factory method or from parseGdi; severity is set
     * after the message is handed to the superclass.
     */
    private HmiCoreException(String aSubtypeId, Level aSeverity, BabelMessage aMessage)
    {
        super(aMessage);
        setSeverity(aSeverity);
        iSubtypeId = aSubtypeId;
    }


    public static HmiCoreException newCannotSetAuthenticator(String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("CANNOT_SET_AUTHENTICATOR"), aDetailedInformation);
        return new HmiCoreException("CANNOT_SET_AUTHENTICATOR", Level.FATAL, lMessage);
    }


    /**
     * Rated ERROR rather than FATAL; the system and application name the server that could not be
     * reached.
     */
    public static HmiCoreException newCommunicationError(String aSystem, String aApplication, String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("COMMUNICATION_ERROR"), aSystem, aApplication, aDetailedInformation);
        return new HmiCoreException("COMMUNICATION_ERROR", Level.ERROR, lMessage);
    }


    /**
     * aLevel must be non-null because its release and support package are read for the message
     * arguments.
     */
    public static HmiCoreException newMethodDoesNotExist(UriElement aServiceId, UriElement aMethodId, ApplCompLevel aLevel)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("METHOD_DOES_NOT_EXIST"), new Object[] { aServiceId, aMethodId, aLevel.getRelease(), aLevel.getSupportPackage()});
        return new HmiCoreException("METHOD_DOES_NOT_EXIST", Level.FATAL, lMessage);
    }


    /**
     * The only factory that uses INFO severity; its five message arguments are passed as a String
     * array.
     */
    public static HmiCoreException newNotAuthorized(String aSystem, String aApplication, String aService, String aMethod, String aUser)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("NOT_AUTHORIZED"), new String[] { aSystem, aApplication, aService, aMethod, aUser });
        return new HmiCoreException("NOT_AUTHORIZED", Level.INFO, lMessage);
    }


    public static HmiCoreException newParsingError(String aClassName, String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("PARSING_ERROR"), aClassName, aDetailedInformation);
        return new HmiCoreException("PARSING_ERROR", Level.FATAL, lMessage);
    }


    public static HmiCoreException newRenderingError(String aClassName, String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("RENDERING_ERROR"), aClassName, aDetailedInformation);
        return new HmiCoreException("RENDERING_ERROR", Level.FATAL, lMessage);
    }


    public static HmiCoreException newParameterNameNotOfTypeString(Object aParameterName, Object aParameterValue, String aTypeOfParameterName)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("PNAME_NOT_OF_TYPE_STRING"), aParameterName, aParameterValue, aTypeOfParameterName);
        return new HmiCoreException("PNAME_NOT_OF_TYPE_STRING", Level.FATAL, lMessage);
    }


    public static HmiCoreException newParameterValueNotOfTypeString(Object aParameterName, Object aParameterValue, String aTypeOfParameterValue)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("PVALUE_NOT_OF_TYPE_STRING"), aParameterName, aParameterValue, aTypeOfParameterValue);
        return new HmiCoreException("PVALUE_NOT_OF_TYPE_STRING", Level.FATAL, lMessage);
    }


    /**
     * Rated ERROR, like communication errors; every factory not marked otherwise uses FATAL.
     */
    public static HmiCoreException newConfigurationError(String aPropertyName, String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("CONFIGURATION_ERROR"), aPropertyName, aDetailedInformation);
        return new HmiCoreException("CONFIGURATION_ERROR", Level.ERROR, lMessage);
    }


    public static HmiCoreException newProgrammingModelViolation(String aClassName, String aMethodName, String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("PROGRAMMING_MODEL_VIOLATION"), aClassName, aMethodName, aDetailedInformation);
        return new HmiCoreException("PROGRAMMING_MODEL_VIOLATION", Level.FATAL, lMessage);
    }


    /**
     * A newline is put before the server stack trace so that it starts on its own line when the
     * message is formatted.
     */
    public static HmiCoreException newUnexpectedServerException(String aSystem, String aApplication, String aDetailedInformation, String aServerStackTrace)
    {
        BabelMessage lMessage = new BabelMessage(getResourceId("UNEXPECTED_SERVER_EXCEPTION"), new Object[] { aSystem, aApplication, aDetailedInformation, "\n" + aServerStackTrace });
        return new HmiCoreException("UNEXPECTED_SERVER_EXCEPTION", Level.FATAL, lMessage);
    }


    /**
     * Leaves the subtype unset; parseGdi calls setState right after this to fill every field.
     */
    private HmiCoreException()
    {
        iSubtypeId = null;
    }


    /**
     * A null exception gives null rather than an empty instance, so callers can pass an optional
     * exception straight through.
     */
    public static GenericDataInstance renderGdi(HmiCoreException aCoreException)
        throws HmiCoreException
    {
        if(aCoreException == null)
            return null;
        else
        {
            GenericDataInstance lCoreException = aCoreException.getState();
            return lCoreException;
        }
    }


    /**
     * Mirrors renderGdi: null in gives null out; otherwise all fields come from the instance's
     * four attributes.
     */
    public static HmiCoreException parseGdi(GenericDataInstance aCoreException)
        throws HmiCoreException
    {
        if(aCoreException == null)
        {
            return null;
        } else
        {
            HmiCoreException lCoreException = new HmiCoreException();
            lCoreException.setState(aCoreException);
            return lCoreException;
        }
    }


    /**
     * Reads the first value of each of the four attributes written by getState. A severity name
     * that Level.getLevel does not map to a level, such as the null written for a missing
     * severity, falls back to FATAL, so a rebuilt exception always has a severity.
     */
    public void setState(GenericDataInstance aState)
    {
        setMessage(aState.getAttributes().getValue("LocalizedMessage").getString(0));
        iOriginalStackTrace = aState.getAttributes().getValue("OriginalStackTrace").getString(0); 
        iSubtypeId = aState.getAttributes().getValue("SubtypeId").getString(0);
        String lSeverity = aState.getAttributes().getValue("Severity").getString(0);
        Level lSeverityAsLevel = Level.getLevel(lSeverity);
        if(lSeverityAsLevel == null)
            lSeverityAsLevel = Level.FATAL;
        setSeverity(lSeverityAsLevel);
    }


    /**
     * The attribute names in sAttributeNames and the values array below must stay in the same
     * order, since position links each name to its value. The class name of the actual runtime
     * type is stored as the instance's type name.
     */
    public GenericDataInstance getState()
    {
        GenericAttributeMultivalue lLocalizedMessage = new GenericAttributeMultivalue(getMessage());
        GenericAttributeMultivalue lOriginalStackTrace = new GenericAttributeMultivalue(iOriginalStackTrace);
        GenericAttributeMultivalue lSubtypeId = new GenericAttributeMultivalue(iSubtypeId);
        Level lSeverityAsLevel = getSeverity();
        String lSeverityAsString = lSeverityAsLevel == null ? null : lSeverityAsLevel.getName();
        GenericAttributeMultivalue lSeverity = new GenericAttributeMultivalue(lSeverityAsString);
        GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] { lLocalizedMessage, lOriginalStackTrace, lSubtypeId, lSeverity });
        return new GenericDataInstance(getClass().getName(), lAttributes);
    }


    private static final String sResourceBundleId = "com.sap.aii.util.hmi.api.rb_all";
    private static final String sPrefixOfKey = "HCX_";
    private String iSubtypeId;
    /**
     * Names of the serialized attributes; their order must match the value array built in
     * getState.
     */
    private static String sAttributeNames[] = {
        "LocalizedMessage", "OriginalStackTrace", "SubtypeId", "Severity"
    };

}
