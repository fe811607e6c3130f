package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception for the exceptional cases that may occur in the HMI core.
 * 
 */
public class HmiCoreException extends HmiExceptionAdapter implements GenericallyRepresentable {

	/**
	 * Serialized form depends on this id; changing it breaks reading exceptions written with the
	 * old id.
	 */
	private static final long serialVersionUID = 42L;

	private static final String sResourceBundleId = "com.sap.aii.utilxi.hmi.api.rb_all";
	private static final String sPrefixOfKey = "HCX_";

	private String iSubtypeId;

	public String getSubtypeId() {
		return iSubtypeId;
	}

	/**
	 * Key of the localized text, e.g. subtype "PARSING_ERROR" gives
	 * "com.sap.aii.utilxi.hmi.api.rb_all.HCX_PARSING_ERROR"; each SubtypeIds value needs a
	 * matching "HCX_" entry in the bundle.
	 */
	private static String getResourceId(String aSubtypeId) {
		return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
	}

	/**
	 * Instances come only from the static factories, so every subtype is paired with its message
	 * key and a fixed severity.
	 */
	private HmiCoreException(String aSubtypeId, Level aSeverity, BabelMessage aMessage) {
		super(aMessage);
		setSeverity(aSeverity);
		iSubtypeId = aSubtypeId;
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Could not instantiate 'com.my.comp.MyAuthenticator' [Cause: java.lang.InstantiationException:
	 * com.my.comp.MyAuthenticator]
	 */
	public static HmiCoreException newCannotSetAuthenticator(String aDetailedInformation) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.CannotSetAuthenticator), aDetailedInformation);
		return new HmiCoreException(SubtypeIds.CannotSetAuthenticator, Level.FATAL, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) HMI SystemX: Failed to communicate with L1 application 'ServicesExecution' [Cause: HttpException caught:
	 * ...]
	 * 
	 * @param aSystem
	 *           : as taken from DI's ServerCommContext
	 * @param aApplication
	 *           : as taken from Metadata's ServerCommContext
	 * @param aDetailedInformation
	 *           : rather technical comment that gives more details on an error that occurred during a call to the
	 *           HMI dispatcher
	 */
	public static HmiCoreException newCommunicationError(String aSystem, String aApplication,
			String aDetailedInformation) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.CommunicationError), aSystem, aApplication,
						aDetailedInformation);
		// Communication failures are ERROR, not FATAL, unlike most other subtypes here.
		return new HmiCoreException(SubtypeIds.CommunicationError, Level.ERROR, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Method 'Ping3' of HMI L1 service 'Hmi2' does not exist for Java Release '7.1' SP '17'.
	 * 
	 */
	public static HmiCoreException newMethodDoesNotExist(UriElement aServiceId, UriElement aMethodId,
			ApplCompLevel aLevel) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.MethodDoesNotExist), aServiceId, aMethodId,
						aLevel.getRelease(), aLevel.getSupportPackage());
		return new HmiCoreException(SubtypeIds.MethodDoesNotExist, Level.FATAL, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Not authorized for 'ServicesManager.ExecuteJobChain' on ICM request URL 'http://host.example:port'.
	 * 
	 * @param aSystem
	 *           : as taken from DI's ServerCommContext
	 * @param aApplication
	 *           : as taken from Metadata's ServerCommContext
	 * @param aService
	 *           : SID on server to be called
	 * @param aMethod
	 *           : MID on server to be called
	 * @param aUser
	 *           : user as configured on the client application
	 */
	public static HmiCoreException newNotAuthorized(String aSystem, String aApplication, String aService,
			String aMethod, String aUser) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.NotAuthorized), aSystem, aApplication, aService, aMethod,
						aUser);
		// A missing authorization is logged only at INFO severity.
		return new HmiCoreException(SubtypeIds.NotAuthorized, Level.INFO, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) GenericDataInstance could not be parsed into class 'my.super.parameter.class' [Cause: my class does not
	 * define parse() method]
	 * 
	 * @param aClassName
	 *           : name of the parsed class
	 */
	public static HmiCoreException newParsingError(String aClassName, String aDetailedInformation) {
		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.ParsingError), aClassName, aDetailedInformation);
		return new HmiCoreException(SubtypeIds.ParsingError, Level.FATAL, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Instance of type 'my.super.parameter.class' could not be rendered to GenericDataInstance [Cause: my class
	 * implementation cannot handle null value]
	 * 
	 * @param aClassName
	 *           : name of the rendered class
	 */
	public static HmiCoreException newRenderingError(String aClassName, String aDetailedInformation) {
		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.RenderingError), aClassName, aDetailedInformation);
		return new HmiCoreException(SubtypeIds.RenderingError, Level.FATAL, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Parameter '0': Parameter with name 'this.parameter.name' and value '42' is not of type 'java.lang.String'
	 * but of type 'java.lang.Integer'
	 * 
	 * @param aParameterName
	 *           : parameter name
	 * @param aParameterValue
	 *           : parameter value
	 * @param aTypeOfParameterName
	 *           : type of parameter name instead of expected java.lang.String
	 */
	public static HmiCoreException newParameterNameNotOfTypeString(Object aParameterName, Object aParameterValue,
			String aTypeOfParameterName) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.ParameterNameNotOfTypeString), aParameterName, aParameterValue,
						aTypeOfParameterName);
		return new HmiCoreException(SubtypeIds.ParameterNameNotOfTypeString, Level.FATAL, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Parameter '0': Parameter with name 'this.parameter.name' and value '42' is not of type 'java.lang.String'
	 * but of type 'java.lang.Integer'
	 * 
	 * @param aParameterName
	 *           : parameter name
	 * @param aParameterValue
	 *           : parameter value
	 * @param aTypeOfParameterValue
	 *           : type of parameter value instead of expected java.lang.String
	 */
	public static HmiCoreException newParameterValueNotOfTypeString(Object aParameterName, Object aParameterValue,
			String aTypeOfParameterValue) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.ParameterValueNotOfTypeString), aParameterName,
						aParameterValue, aTypeOfParameterValue);
		return new HmiCoreException(SubtypeIds.ParameterValueNotOfTypeString, Level.FATAL, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Error in configuration of property 'com.sap.hmi.serializer.custom.rb_rb_frwk' [Cause: specified property
	 * hmi.param.name is not part of serializer context]
	 * 
	 * @param aPropertyName
	 *           : name or description of the misconfigured property
	 * @param aDetailedInformation
	 *           : details on the configuration error
	 * @return the new exception
	 */
	public static HmiCoreException newConfigurationError(String aPropertyName, String aDetailedInformation) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.ConfigurationError), aPropertyName, aDetailedInformation);
		return new HmiCoreException(SubtypeIds.ConfigurationError, Level.ERROR, lMessage);
	}

	/**
	 * Exception that is thrown if the usage type of an usage is not valid in the given context (here: 'HMI SystemX').
	 * Correct usage: HMI
	 * 
	 * Examples:
	 * 
	 * 1) 'b2b configuration' is not a valid usage type for HMI SystemX
	 * 
	 * @param aApplication
	 *           : text representation (for logging)
	 */
	public static HmiCoreException newUsageTypeError(String aApplication) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.UsageTypeError), aApplication);
		return new HmiCoreException(SubtypeIds.UsageTypeError, Level.ERROR, lMessage);
	}

	/**
	 * 
	 * Examples:
	 * 
	 * 1) Severe error in class 'com.sap.HmiService' method 'HmiDispatch.execute()' has occured [Cause: enum
	 * GenericAttributeType contains only value 3]
	 */
	public static HmiCoreException newProgrammingModelViolation(String aClassName, String aMethodName,
			String aDetailedInformation) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.ProgrammingModelViolation), aClassName, aMethodName,
						aDetailedInformation);
		return new HmiCoreException(SubtypeIds.ProgrammingModelViolation, Level.FATAL, lMessage);
	}

	/**
	 * Examples:
	 * 
	 * 1) An unexpected Java server exception has occured on server 'ICM_system_01' (L2 application 'tcp://localhost').
	 * [Cause: My final message]
	 * 
	 * @param aSystem
	 *           : as taken from DI's ServerCommContext
	 * @param aApplication
	 *           : as taken from Metadata's ServerCommContext
	 * @param aDetailedInformation
	 *           : final message (as delivered by the getMessage() implementation of the exception)
	 * @param aServerStackTrace
	 *           : full stack trace (as delivered by the getStackTrace() implementation of the exception)
	 */
	public static HmiCoreException newUnexpectedServerException(String aSystem, String aApplication,
			String aDetailedInformation, String aServerStackTrace) {
		BabelMessage lMessage =
				new BabelMessage(getResourceId(SubtypeIds.UnexpectedServerException), aSystem, aApplication,
						aDetailedInformation, '\n' + aServerStackTrace);
		return new HmiCoreException(SubtypeIds.UnexpectedServerException, Level.FATAL, lMessage);
	}

	/**
	 * These strings are both the stored subtype ids and the suffixes of resource keys; renaming
	 * one needs the bundle entry and any stored or remote data changed as well.
	 */
	public interface SubtypeIds {
		String CannotSetAuthenticator = "CANNOT_SET_AUTHENTICATOR";
		String CommunicationError = "COMMUNICATION_ERROR";
		String ConfigurationError = "CONFIGURATION_ERROR";
		String MethodDoesNotExist = "METHOD_DOES_NOT_EXIST";
		String NotAuthorized = "NOT_AUTHORIZED";
		String ParsingError = "PARSING_ERROR";
		String RenderingError = "RENDERING_ERROR";
		String ParameterNameNotOfTypeString = "PNAME_NOT_OF_TYPE_STRING";
		String ParameterValueNotOfTypeString = "PVALUE_NOT_OF_TYPE_STRING";
		String ProgrammingModelViolation = "PROGRAMMING_MODEL_VIOLATION";
		String UnexpectedServerException = "UNEXPECTED_SERVER_EXCEPTION";
		String UsageTypeError = "NOT_SUPPORTED_USAGE_TYPE";
	}

	/*
	 * Generic marshallable implementation
	 */

	private HmiCoreException() {
		iSubtypeId = null;
	}

	/**
	 * A null exception renders to null, so absent errors pass through marshalling unchanged.
	 */
	public static GenericDataInstance renderGdi(HmiCoreException aCoreException) throws HmiCoreException {
		if (aCoreException == null) {
			return null;
		}
		return aCoreException.getState();
	}

	public static HmiCoreException parseGdi(GenericDataInstance aCoreException) throws HmiCoreException {
		if (aCoreException == null) {
			return null;
		}
		HmiCoreException lCoreException = new HmiCoreException();
		lCoreException.setState(aCoreException);
		return lCoreException;
	}

	/**
	 * Attribute names shared by getState and setState; both must use the same names for a round
	 * trip to work.
	 */
	private static String[] sAttributeNames =
			{ "LocalizedMessage", "OriginalStackTrace", "SubtypeId", "Severity" };

	/**
	 * Each attribute must exist in the state with at least one value; only the first value is
	 * read.
	 */
	public void setState(GenericDataInstance aState) {
		setMessage(aState.getAttributes().getValue("LocalizedMessage").getString(0));
		// Setting the stack trace here keeps the sender's trace, so getOriginalStackTrace does not
		// replace it with the local one.
		iOriginalStackTrace = aState.getAttributes().getValue("OriginalStackTrace").getString(0);
		iSubtypeId = aState.getAttributes().getValue("SubtypeId").getString(0);
		String lSeverity = aState.getAttributes().getValue("Severity").getString(0);
		Level lSeverityAsLevel = Level.getLevel(lSeverity);
		// An unknown or missing severity name falls back to FATAL, so a parsed exception always
		// has a severity.
		if (lSeverityAsLevel == null) {
			lSeverityAsLevel = Level.FATAL;
		}
		setSeverity(lSeverityAsLevel);
	}

	public GenericDataInstance getState() {
		// 1) attributes
		GenericAttributeMultivalue lLocalizedMessage = new GenericAttributeMultivalue(getMessage());
		GenericAttributeMultivalue lOriginalStackTrace = new GenericAttributeMultivalue(iOriginalStackTrace);
		GenericAttributeMultivalue lSubtypeId = new GenericAttributeMultivalue(iSubtypeId);

		Level lSeverityAsLevel = getSeverity();
		// A null severity is sent as null; setState turns it into FATAL on the receiving side.
		String lSeverityAsString = (lSeverityAsLevel != null ? lSeverityAsLevel.getName() : null);
		GenericAttributeMultivalue lSeverity = new GenericAttributeMultivalue(lSeverityAsString);
		GenericAttributes lAttributes =
				new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] { lLocalizedMessage,
						lOriginalStackTrace, lSubtypeId, lSeverity });

		// 2) result + resolve class id per reflection
		return new GenericDataInstance(this.getClass().getName(), lAttributes);
	}

}
