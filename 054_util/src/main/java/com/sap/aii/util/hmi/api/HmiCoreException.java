/*
 * Carries HMI failures as exceptions that are normally built through the static newXY methods.
 * Each method pairs one subtype id with a fixed severity and a BabelMessage whose resource key is
 * the bundle id + "." + "HCX_" + subtype id. renderGdi turns an exception into a
 * GenericDataInstance holding four attributes: message, original stack trace, subtype id and
 * severity. parseGdi rebuilds one from such data through the private no-arg constructor followed
 * by setState, so every field of the result comes from the data rather than from a newXY method.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;

/**
 *  Core exception of HMI, used to report problems of the server itself or resulting from 
 * client-side programming errors, configuration and communication errors etc. Each instance 
 * carries a subtype id (see {@link SubtypeIds}) and a severity, and can be rendered to and 
 * parsed from a generic data instance.
 * 
 * @see IHmiHttpURLConnectionFactory  
 */

public class HmiCoreException extends HmiExceptionAdapter implements GenericallyRepresentable
{

    /**
     * Together with sPrefixOfKey, this forms the message resource key in getResourceId.
     */
    private static final String sResourceBundleId = "com.sap.aii.util.hmi.api.rb_all";
    private static final String sPrefixOfKey = "HCX_";
    
    /**
     * Set either by the newXY constructor or by setState. It stays null after the no-arg
     * constructor until setState runs.
     */
    private String iSubtypeId; // Immutable once set
    public String getSubtypeId()
    {
        return iSubtypeId;
    }

    /**
     *  Returns resource ID for given subtype ID.
     */
    private static String getResourceId(String aSubtypeId)
    {
        // For example, subtype "PARSING_ERROR" gives
        // "com.sap.aii.util.hmi.api.rb_all.HCX_PARSING_ERROR".
        return sResourceBundleId + '.' + sPrefixOfKey + aSubtypeId;
    }
    
    
    /**
     * Constructor to be used by static property- or context-method newXY().
     */
    private HmiCoreException(
            String aSubtypeId, 
            Level aSeverity, 
            BabelMessage aMessage)
    {
        super(aMessage);
        // Severity is stored after the message has been handed to the superclass. Each newXY
        // method chooses it and callers do not.
        setSeverity(aSeverity);
        iSubtypeId = aSubtypeId;
    }
    

    public static HmiCoreException newCannotSetAuthenticator(String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(
                                      getResourceId(SubtypeIds.CannotSetAuthenticator),
                                      aDetailedInformation
                                      );
        // Message arguments: the detail text only. The severity is FATAL.
        return new HmiCoreException(SubtypeIds.CannotSetAuthenticator, Level.FATAL, lMessage);
    }
    

    public static HmiCoreException newCommunicationError(String aSystem, 
                                                         String aApplication, 
                                                         String aDetailedInformation)
    {
        // The message arguments are passed in the order system, application, detail. The resource
        // text relies on that order.
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.CommunicationError),
                                        aSystem,
                                        aApplication,
                                        aDetailedInformation
                                        );
        return new HmiCoreException(SubtypeIds.CommunicationError, Level.ERROR, lMessage);
    }
    

    public static HmiCoreException newMethodDoesNotExist(UriElement aServiceId,
                                                         UriElement aMethodId,
                                                         ApplCompLevel aLevel)
    {
        // The level is read right away for its release and support package, so a null aLevel
        // throws NullPointerException while the exception is being built.
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.MethodDoesNotExist),
                                        new Object[] { aServiceId, aMethodId, 
                                                       aLevel.getRelease(),
                                                       aLevel.getSupportPackage() }
                                        );
        return new HmiCoreException(SubtypeIds.MethodDoesNotExist, Level.FATAL, lMessage);
    }
    

    public static HmiCoreException newNotAuthorized(String aSystem,
                                                         String aApplication,
                                                         String aService, 
                                                         String aMethod, 
                                                         String aUser)
    {
        // The arguments go in the order system, application, service, method, user.
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.NotAuthorized),
                                        new String[] { aSystem, aApplication, 
                                                       aService, aMethod, aUser }
                                        );
        // This is the only factory here that uses INFO severity.
        return new HmiCoreException(SubtypeIds.NotAuthorized, Level.INFO, lMessage);
    }
    
    
    public static HmiCoreException newParsingError(String aClassName, 
                                                   String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.ParsingError),
                                        aClassName,
                                        aDetailedInformation
                                        );
        return new HmiCoreException(SubtypeIds.ParsingError, Level.FATAL, lMessage);
    }

    
    public static HmiCoreException newRenderingError(String aClassName, 
                                                     String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.RenderingError),
                                        aClassName,
                                        aDetailedInformation
                                        );
        return new HmiCoreException(SubtypeIds.RenderingError, Level.FATAL, lMessage);
    }


    public static HmiCoreException newParameterNameNotOfTypeString(
                                       Object aParameterName, 
                                       Object aParameterValue, 
                                       String aTypeOfParameterName)
    {
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.ParameterNameNotOfTypeString),
                                        aParameterName,
                                        aParameterValue,
                                        aTypeOfParameterName
                                        );
        return new HmiCoreException(SubtypeIds.ParameterNameNotOfTypeString, Level.FATAL, lMessage);
    }


    public static HmiCoreException newParameterValueNotOfTypeString(
                                       Object aParameterName, 
                                       Object aParameterValue,
                                       String aTypeOfParameterValue)
    {
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.ParameterValueNotOfTypeString),
                                        aParameterName,
                                        aParameterValue,
                                        aTypeOfParameterValue
                                        );
        return new HmiCoreException(SubtypeIds.ParameterValueNotOfTypeString, Level.FATAL, lMessage);
    }


    public static HmiCoreException newConfigurationError(String aPropertyName, 
                                                         String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.ConfigurationError),
                                        aPropertyName,
                                        aDetailedInformation
                                        );
        // HmiClientFactory raises this with property "ServletUrl" when an assembled servlet URL is
        // malformed.
        return new HmiCoreException(SubtypeIds.ConfigurationError, Level.ERROR, lMessage);
    }

    
    public static HmiCoreException newProgrammingModelViolation(String aClassName, 
                                                                String aMethodName,
                                                                String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.ProgrammingModelViolation),
                                        aClassName,
                                        aMethodName,
                                        aDetailedInformation
                                        );
        // HmiClientFactory raises this when the container id is not "ejb", "web" or "any", or when
        // a createClient overload does not match the factory's single- or multi-target kind.
        return new HmiCoreException(SubtypeIds.ProgrammingModelViolation, Level.FATAL, lMessage);
    }

    
    public static HmiCoreException newUnexpectedServerException(String aSystem, 
                                                                String aApplication,
                                                                String aDetailedInformation, 
                                                                String aServerStackTrace)
    {
        // The server stack trace gets a leading newline so it starts on its own line in the
        // message. A null trace appears as the text "null".
        BabelMessage lMessage = new BabelMessage(
                                        getResourceId(SubtypeIds.UnexpectedServerException),
                                        new Object[] { aSystem, aApplication, 
                                                       aDetailedInformation, 
                                                       '\n' + aServerStackTrace }
                                        );
        return new HmiCoreException(SubtypeIds.UnexpectedServerException, Level.FATAL, lMessage);
    }
    
    


    /**
     * Each id serves both as the suffix of the resource key and as the value that getState sends
     * and setState restores.
     */
    public interface SubtypeIds
    {
        String CannotSetAuthenticator            = "CANNOT_SET_AUTHENTICATOR";
        String CommunicationError                = "COMMUNICATION_ERROR";
        String ConfigurationError                = "CONFIGURATION_ERROR";
        String MethodDoesNotExist                = "METHOD_DOES_NOT_EXIST";
        String NotAuthorized                     = "NOT_AUTHORIZED";
        String ParsingError                      = "PARSING_ERROR";
        String RenderingError                    = "RENDERING_ERROR";
        String ParameterNameNotOfTypeString      = "PNAME_NOT_OF_TYPE_STRING";
        String ParameterValueNotOfTypeString     = "PVALUE_NOT_OF_TYPE_STRING";
        String ProgrammingModelViolation         = "PROGRAMMING_MODEL_VIOLATION";
        String UnexpectedServerException         = "UNEXPECTED_SERVER_EXCEPTION";
    } // End: interface
    

    /**
     * Used only by parseGdi. Message, severity and stack trace stay unset until setState fills
     * them.
     */
    private HmiCoreException() {
        iSubtypeId = null;
    }
    
    /**
     *  Generic rendering of exception.
     */
    public static GenericDataInstance renderGdi(HmiCoreException aCoreException) throws HmiCoreException
    {
      // A null input returns null instead of throwing, and parseGdi does the same.
      if (aCoreException == null) {
        return null;
      }
      GenericDataInstance lCoreException = aCoreException.getState();
      return lCoreException;
    }
    
    
    /**
     *  Generic parsing of exception.
     */
    public static HmiCoreException parseGdi(GenericDataInstance aCoreException) throws HmiCoreException
    {
      if (aCoreException == null) {
        return null;
      }
      HmiCoreException lCoreException = new HmiCoreException();
      // Every field is taken from the generic data, including subtype and severity, so the result
      // matches the instance that was rendered.
      lCoreException.setState(aCoreException);
      return lCoreException;
    }
    
    /**
     * getState pairs names with values by position, so this order must match the order of the
     * value array built there.
     */
    private static String[] sAttributeNames = { "LocalizedMessage", "OriginalStackTrace", "SubtypeId", "Severity" };

    public void setState(GenericDataInstance aState) {
      // Only the first value of each attribute is read, which matches getState writing one value
      // per attribute.
      setMessage(aState.getAttributes().getValue("LocalizedMessage").getString(0));
      // Stores the trace that was received, so getOriginalStackTrace returns it instead of
      // computing a local trace, since it only computes one while the field is null.
      iOriginalStackTrace = aState.getAttributes().getValue("OriginalStackTrace").getString(0);
      iSubtypeId = aState.getAttributes().getValue("SubtypeId").getString(0);
      String lSeverity = aState.getAttributes().getValue("Severity").getString(0);
      Level lSeverityAsLevel = Level.getLevel(lSeverity);
      // A severity name that maps to no level falls back to FATAL, so a parsed exception always
      // ends up with a severity.
      if (lSeverityAsLevel == null) {
        lSeverityAsLevel = Level.FATAL;
      }
      setSeverity(lSeverityAsLevel);
    }

    public GenericDataInstance getState() {
      GenericAttributeMultivalue lLocalizedMessage = new GenericAttributeMultivalue(getMessage());
      // This reads the field and not getOriginalStackTrace, so a trace is sent only if one was
      // already stored or computed.
      GenericAttributeMultivalue lOriginalStackTrace = new GenericAttributeMultivalue(iOriginalStackTrace);
      GenericAttributeMultivalue lSubtypeId = new GenericAttributeMultivalue(iSubtypeId);
      Level lSeverityAsLevel = getSeverity();
      // A missing severity is sent as null. On parsing, a name that maps to no level turns back
      // into FATAL.
      String lSeverityAsString = lSeverityAsLevel != null ? lSeverityAsLevel.getName() : null;
      GenericAttributeMultivalue lSeverity = new GenericAttributeMultivalue(lSeverityAsString);
      GenericAttributes lAttributes =
        new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] { lLocalizedMessage, lOriginalStackTrace, lSubtypeId, lSeverity });
      // The concrete class name is used as the type name of the generic data instance.
      return new GenericDataInstance(this.getClass().getName(), lAttributes);
    }
    
} // End: class
