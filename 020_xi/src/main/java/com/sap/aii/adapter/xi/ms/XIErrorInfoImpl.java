package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.spi.ErrorInfoImpl;

/**
 * Implements abstract class <code>ErrorInfoImpl</code>. This class can be used directly for the
 * set and retrieval of error related attributes in SAP applications that are built on XI or XPI
 * technology.
 * 
 */
public class XIErrorInfoImpl extends ErrorInfoImpl {
	
	/**
	 * Constant to hold version id
	 */
	private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIErrorInfoImpl.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/** Array of ErrorInfo attribute keys supported by the implementation */
	private static final String[] supportedAttributes = {"ErrorCode", "ErrorArea", 
		"ErrorCategory", "AdditionalErrorText", "ApplicationFaultInterface",
		"ApplicationFaultInterfaceNamespace", "P1", "P2", "P3",
		"P4"};

	/** Default constant for error code */
	private static final String DEFAULT_APP_ERROR_CODE = "APPLICATION_ERROR";
	
	/**
	 * Default contructor. Sets the error code to APPLICATION_ERROR and the
	 * error category to APPLICATION.
	 */
	protected XIErrorInfoImpl() {
		final String SIGNATURE = "ErrorInfoImpl()";
		
		TRACE.entering(SIGNATURE);
		
		try {
			// super.setAttribute is called here to bypass the supported-name check in this class's
			// override. These defaults give every new instance a category and a code.
			super.setAttribute("ErrorCategory", ErrorCategory.APPLICATION.toString());
			super.setAttribute("ErrorCode", DEFAULT_APP_ERROR_CODE);
		}
		catch (InvalidParamException ipe) {
			// swallow this exception; the constants are obviously valid
			// and log the exception
			TRACE.catching(SIGNATURE, ipe);
		}
				
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Implements the corresponding abstract method. Returns the attribute keys supported
	 * by this implementation in an array of String objects.
	 * 
	 * @return Array of String containing all supported attribute keys
	 */
	public String[] getSupportedAttributeNames() {
		final String SIGNATURE = "getSupportedAttributeNames()";
		
		TRACE.entering(SIGNATURE);
		// The shared static array itself is returned. A caller that modifies it changes the
		// supported names for all instances.
		TRACE.exiting(SIGNATURE, supportedAttributes);
			
		return supportedAttributes;
	}
	
	/**
	 * Sets an ErrorInfo attribute by the provided key to field value. Only the attributes listed in the
	 * array of supported attributes are allowed.
	 *  
	 * @param name Name of the attribute
	 * @param value Value that should be written to the given attribute
	 * @exception Throws an InvalidParamException exception if an unsupported attribute name was used.
	 */
	public void setAttribute(String name, String value) throws InvalidParamException {
		final String SIGNATURE = "setAttribute(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { name, value } );

		// Unsupported names are logged as a warning and rejected before anything is stored.
		if (!isAttributeSupported(name)) {
			String error = "ErrorInfo attribute with name " + name + " is not supported.";
			
			TRACE.warningT(SIGNATURE, error);			
			InvalidParamException ipe = new InvalidParamException(error);
			
			TRACE.throwing(SIGNATURE, ipe);
			throw ipe;
		}

		super.setAttribute(name, value);
			
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets the application fault interface. Specific interface details are also needed in order to reach a fault interface.
	 * 
	 * @param faultInterfaceName Name of the application fault interface
	 * @param faultInterfaceNamespace Namespace to which the fault interface belongs
	 */
	public void setApplicationFaultInterface(String faultInterfaceName, String faultInterfaceNamespace) {
		final String SIGNATURE = "setApplicationFaultInterface(String, String)";
		
		TRACE.entering(SIGNATURE, new Object[] {faultInterfaceName, faultInterfaceNamespace});
		
		try {
			// If the first call throws, the second is skipped. Exceptions are only traced, never
			// passed to the caller.
			setAttribute("ApplicationFaultInterface", faultInterfaceName);
			setAttribute("ApplicationFaultInterfaceNamespace", faultInterfaceNamespace);
		}
		catch (InvalidParamException ipe) {
			TRACE.catching(SIGNATURE, ipe);
		}
		
		TRACE.exiting(SIGNATURE);	
	}
	
	/**
	 * Sets the application fault interface. Specific interface details are also needed in order to reach a fault interface.
	 * The error area attribute will be set to the passed value.
	 * 
	 * @param faultInterfaceName Name of the application fault interface
	 * @param faultInterfaceNamespace Namespace to which the fault interface belongs
	 * @param errorArea Value set to "ErrorArea" attribute
	 */
	public void setApplicationFaultInterface(String faultInterfaceName, String faultInterfaceNamespace, String errorArea) {
		final String SIGNATURE = "setApplicationFaultInterface(String, String, String)";
		
		TRACE.entering(SIGNATURE, new Object[] {faultInterfaceName, faultInterfaceNamespace, errorArea});

		try {
			// Attributes are set in order. A failure leaves any earlier ones set and skips the
			// later ones.
			setAttribute("ApplicationFaultInterface", faultInterfaceName);
			setAttribute("ApplicationFaultInterfaceNamespace", faultInterfaceNamespace);
			setAttribute("ErrorArea", errorArea);
		}
		catch (InvalidParamException ipe) {
			TRACE.catching(SIGNATURE, ipe);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets the the error area attribute. The error area can be regarded as a subtype of the
	 * error category and therefore helps refining an error.
	 * 
	 * @param errorArea Values set to attribute "ErrorArea"
	 */
	public void setErrorArea(String errorArea) {
		final String SIGNATURE = "setErrorArea(String)";
		
		TRACE.entering(SIGNATURE, new Object[] {errorArea});

		try {
			// All setters of this class trace InvalidParamException and swallow it, so callers
			// cannot detect a failed set.
			setAttribute("ErrorArea", errorArea);
		}
		catch (InvalidParamException ipe) {
			TRACE.catching(SIGNATURE, ipe);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Sets the additional error text.
	 * 
	 * @param errorText Value that should be set to the attribute "AdditionalErrorText"
	 */
	public void setAdditionalErrorText(String errorText) {
		final String SIGNATURE = "setAdditionalErrorText(String)";
		
		TRACE.entering(SIGNATURE, new Object[] {errorText});
		
		try {
			setAttribute("AdditionalErrorText", errorText);
		}
		catch (InvalidParamException ipe) {
			TRACE.catching(SIGNATURE, ipe);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Gets the error category.
	 * 
	 * @return Error category of this error info object.
	 */
	public String getErrorCategoy() {
		// The spelling getErrorCategoy is called by XIAlert. Renaming this method breaks that
		// caller.
		final String SIGNATURE = "getErrorCategoy()";
		
		TRACE.entering(SIGNATURE);
		
		String value = getAttribute("ErrorCategory");
		
		TRACE.exiting(SIGNATURE, value);
		return value;
	}
	
	/**
	 * Gets the error code.
	 * 
	 * @return Error code of this error info object.
	 */
	public String getErrorCode() {
		final String SIGNATURE = "getErrorCode()";
		
		TRACE.entering(SIGNATURE);
		
		String value = getAttribute("ErrorCode");
		
		TRACE.exiting(SIGNATURE, value);
		return value;
	}
	
	/**
	 * Gets the error area.
	 * 
	 * @return Error area of this error info object.
	 */
	public String getErrorArea() {
		final String SIGNATURE = "getErrorArea()";
		
		TRACE.entering(SIGNATURE);
		
		String value = getAttribute("ErrorArea");
		
		TRACE.exiting(SIGNATURE, value);
		return value;
	}
	
	/**
	 * Gets the additional error text.
	 * 
	 * @return Additional error text of this error info object.
	 */
	public String getAdditionalErrorText() {
		final String SIGNATURE = "getAdditionalErrorText()";
		
		TRACE.entering(SIGNATURE);
		
		String value = getAttribute("AdditionalErrorText");
		
		TRACE.exiting(SIGNATURE, value);
		return value;		
	}
	
	/**
	 * Gets the application fault interface name.
	 * 
	 * @return Application fault interface name of this error info object.
	 */
	public String getApplicationFaultInterface() {
		final String SIGNATURE = "getApplicationFaultInterface()";
		
		TRACE.entering(SIGNATURE);
		
		String value = getAttribute("ApplicationFaultInterface");
		
		TRACE.exiting(SIGNATURE, value);
		return value;		
	}
	
	/**
	 * Gets the application fault interface namespace.
	 * 
	 * @return Application fault interface namespace of this error info object.
	 */
	public String getApplicationFaultInterfaceNamespace() {
		final String SIGNATURE = "getApplicationFaultInterfaceNamespace()";
		
		TRACE.entering(SIGNATURE);
		
		String value = getAttribute("ApplicationFaultInterfaceNamespace");
		
		TRACE.exiting(SIGNATURE, value);
		return value;		
	}

}
