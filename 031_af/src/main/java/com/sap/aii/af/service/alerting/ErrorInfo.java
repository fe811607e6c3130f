package com.sap.aii.af.service.alerting;

import java.util.ArrayList;

/**
 * Holds the error information of a message for alerting. Currently it is
 * implemented for AF only. There should be created a subclass for each broker
 * (AF, BPE, RT, ...) together with its own factory method.
 */
public abstract class ErrorInfo {
	private final String messageId,
			errorCode,
			errorCategory,
			errorText,
			adapterType, 
			fromParty, 
			fromService, 
			toParty,
			toService, 
			interfaceName, 
			interfaceNamespace; 
			
	private final String errorParamNames[];
	private final String errorParamValues[];

	/**
	 * Parameter order is fromParty, toParty, fromService, toService, which differs from the field
	 * order. Swapping arguments of equal type compiles silently.
	 */
	public static final ErrorInfo newAFErrorInfo(
			String messageId,
			String errorCode,
			String errorCategory,
			String errorText,
			String adapterType,
			String fromParty,
			String toParty,			
			String fromService,
			String toService,
			String interfaceName,
			String interfaceNamespace,
			String[] errorParamNames,
			String[] errorParamValues) {
		return new AFErrorInfo(messageId, errorCode, errorCategory, errorText,
				adapterType, fromParty,toParty, fromService, toService,
				interfaceName, interfaceNamespace, errorParamNames,
				errorParamValues);
	}

	/**
	 * Private, so only the nested subclass can extend this class. The parameter arrays are stored
	 * as given, so later changes by the caller are visible here.
	 */
	private ErrorInfo(String messageId, String errorCode, String errorCategory,
			String errorText, String adapterType, String fromParty,
			String toParty, String fromService, String toService,
			String interfaceName, String interfaceNamespace,
			String[] errorParamNames, String[] errorParamValues) {
		this.messageId = messageId;
		this.errorCode = errorCode;
		this.errorCategory = errorCategory;
		this.errorText = errorText;
		this.adapterType = adapterType;
		this.fromParty = fromParty;
		this.fromService = fromService;
		this.toParty = toParty;
		this.toService = toService;
		this.interfaceName = interfaceName;
		this.interfaceNamespace = interfaceNamespace;
		this.errorParamNames = errorParamNames;
		this.errorParamValues = errorParamValues;
	}

	private static class AFErrorInfo extends ErrorInfo {
		public AFErrorInfo(String messageId, String errorCode,
				String errorCategory, String errorText, String adapterType, String fromParty, 
				String toParty, String fromService, String toService,
				String interfaceName, String interfaceNamespace,
				String[] errorParamNames, String[] errorParamValues) {
			super(messageId, errorCode, errorCategory, errorText, adapterType, fromParty,toParty,
					fromService, toService, interfaceName, interfaceNamespace,
					errorParamNames, errorParamValues);
		}
	}

	public final String getAdapterType() {
		return adapterType;
	}

	public final String getErrorCategory() {
		return errorCategory;
	}

	public final String getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns the stored array itself, not a copy. The names and values arrays are meant to pair
	 * up by index.
	 */
	public final String[] getErrorParamNames() {
		return errorParamNames;
	}

	public final String[] getErrorParamValues() {
		return errorParamValues;
	}

	public final String getErrorText() {
		return errorText;
	}

	public final String getFromParty() {
		return fromParty;
	}

	public final String getFromService() {
		return fromService;
	}

	public final String getInterfaceName() {
		return interfaceName;
	}

	public final String getInterfaceNamespace() {
		return interfaceNamespace;
	}

	public final String getMessageId() {
		return messageId;
	}

	public final String getToParty() {
		return toParty;
	}

	public final String getToService() {
		return toService;
	}

	/**
	 * Both lists stay null until the first attribute is added, so the getters below return null
	 * when no attribute exists.
	 */
	private ArrayList<String> userDefinedSearchAttributeNames = null;
	private ArrayList<String> userDefinedSearchAttributeValues = null;

    /**
     * @param attributeName name of the user defined search attribute 
     * @param attributeValue value of the user defined search attribute
     */	
	public void addUserDefinedSearchAttribute(String attributeName, String attributeValue) {
		// Both lists are created together and always appended together, so an entry at the same
		// index in each forms one name/value pair. Duplicate names are kept as separate entries.
		if (userDefinedSearchAttributeNames == null) {
			userDefinedSearchAttributeNames = new ArrayList<String>();
			userDefinedSearchAttributeValues = new ArrayList<String>();
		}
		userDefinedSearchAttributeNames.add(attributeName);
		userDefinedSearchAttributeValues.add(attributeValue);
	}

    /**
     * @return names of all user defined search attributes 
     */	
	public ArrayList<String> getUserDefinedSearchAttributeNames() {
		return userDefinedSearchAttributeNames;
	}

    /**
     * @return values of all user defined search attributes 
     */	
	public ArrayList<String> getUserDefinedSearchAttributeValues() {
		return userDefinedSearchAttributeValues;
	}
}
