/*
 * Carries the details of one processing error for alerting and renders them either as a one-line
 * summary or as a JSON string. Static factories choose a concrete subclass. Every constructor path
 * ends in the private base constructor, which stores the message, party, service, interface and
 * parameter data, while the two package-private constructors add either scenario and connection
 * details or connection and channel details. Error code, category, text, adapter type and scenario
 * can still be changed through setters after creation, and user defined search attributes can be
 * appended at any time, so rendering reflects whatever was set before the call.
 */
package com.sap.aii.af.service.alerting;

import java.util.ArrayList;

/**
 * Holds the error information of a message for alerting. Currently it is
 * implemented for AF only. There should be created a subclass for each broker
 * (AF, BPE, RT, ...) together with its own factory method.
 */
public abstract class ErrorInfo {
	/**
	 * Final, like the party, service, interface and parameter fields below, so these never change
	 * after construction; only the non-final fields have setters.
	 */
	private final String messageId;
	private String errorCode,
			errorCategory,
			errorText,
			adapterType;
	private final String fromParty, 
			fromService, 
			toParty,
			toService, 
			interfaceName, 
			interfaceNamespace; 
			
	/**
	 * Names and values are paired by index; both arrays are stored exactly as passed, without
	 * copying, and either may be null.
	 */
	private final String errorParamNames[];
	private final String errorParamValues[];

	// scenario, connection and channel of the error (newer producers), and when it was created
	private String scenarioId, connectionName, channelParty, channelService, adapterNamespace, channelName;
	/**
	 * Initialised when the object is built, before any constructor body runs, so it marks when
	 * this record was created rather than when it is rendered.
	 */
	private final long createTime = System.currentTimeMillis();

	/**
	 * Error information of a message processed by the adapter framework, with the scenario and
	 * the connection it ran in.
	 */
	public static final ErrorInfo newAFErrorInfo(String scenarioId, String messageId,
			String errorCode, String errorCategory, String errorText, String adapterType,
			String fromParty, String toParty, String fromService, String toService,
			String interfaceName, String interfaceNamespace, String connectionName,
			String[] errorParamNames, String[] errorParamValues) {
		return new com.sap.aii.af.service.alerting.AFErrorInfo(scenarioId, messageId, errorCode,
				errorCategory, errorText, adapterType, fromParty, toParty, fromService, toService,
				interfaceName, interfaceNamespace, connectionName, errorParamNames, errorParamValues);
	}

	/**
	 * Error information of a channel (an error outside the processing of a message).
	 */
	public static final ErrorInfo newAFErrorInfo(String scenarioId, String messageId,
			String errorCode, String errorCategory, String errorText, String adapterType,
			String fromParty, String toParty, String fromService, String toService,
			String interfaceName, String interfaceNamespace,
			String[] errorParamNames, String[] errorParamValues) {
		// Delegates to the overload above with a null connection name.
		return newAFErrorInfo(scenarioId, messageId, errorCode, errorCategory, errorText,
				adapterType, fromParty, toParty, fromService, toService, interfaceName,
				interfaceNamespace, null, errorParamNames, errorParamValues);
	}

	/**
	 * The party and service order differs from the newAFErrorInfo overloads here: fromService
	 * comes before toParty, so callers must follow this signature exactly.
	 */
	public static final ErrorInfo newChannelErrorInfo(String messageId, String errorCode,
			String errorCategory, String errorText, String adapterType, String fromParty,
			String fromService, String toParty, String toService, String interfaceName,
			String channelParty, String channelService, String adapterNamespace,
			String interfaceNamespace, String[] errorParamNames, String[] errorParamValues,
			String channelName) {
		return new ChannelErrorInfo(messageId, errorCode, errorCategory, errorText, adapterType,
				fromParty, fromService, toParty, toService, interfaceName, channelParty,
				channelService, adapterNamespace, interfaceNamespace, null, errorParamNames,
				errorParamValues, channelName);
	}

	/**
	 * For subclasses, this fills the common data through the private constructor and then adds
	 * scenario and connection; the channel party, service, name and adapter namespace stay null.
	 */
	ErrorInfo(String scenarioId, String messageId, String errorCode, String errorCategory,
			String errorText, String adapterType, String fromParty, String toParty,
			String fromService, String toService, String interfaceName,
			String interfaceNamespace, String connectionName, String[] errorParamNames,
			String[] errorParamValues) {
		this(messageId, errorCode, errorCategory, errorText, adapterType, fromParty, toParty,
				fromService, toService, interfaceName, interfaceNamespace, errorParamNames,
				errorParamValues);
		this.scenarioId = scenarioId;
		this.connectionName = connectionName;
	}

	/**
	 * Takes fromParty, fromService, toParty and toService in that order but passes them on by
	 * name, so the stored fields still match. scenarioId stays null here and can only be set later
	 * through setScenarioId.
	 */
	ErrorInfo(String messageId, String errorCode, String errorCategory, String errorText,
			String adapterType, String fromParty, String fromService, String toParty,
			String toService, String interfaceName, String channelParty, String channelService,
			String adapterNamespace, String interfaceNamespace, String connectionName,
			String[] errorParamNames, String[] errorParamValues, String channelName) {
		this(messageId, errorCode, errorCategory, errorText, adapterType, fromParty, toParty,
				fromService, toService, interfaceName, interfaceNamespace, errorParamNames,
				errorParamValues);
		this.connectionName = connectionName;
		this.channelParty = channelParty;
		this.channelService = channelService;
		this.adapterNamespace = adapterNamespace;
		this.channelName = channelName;
	}

	/**
	 * The simplest factory: the scenario, the connection and all channel fields remain null.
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
	 * Every other constructor ends here, either through this(...) or through the nested subclass's
	 * super call.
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

	/**
	 * Adds nothing to the base class; it exists so the factory can return an instance of the
	 * abstract type.
	 */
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
	 * Returns the stored array itself, so changes made by the caller show up in this object and in
	 * later JSON output.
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

	/** @return the name of the channel the error occurred in, or null */
	public final String getChannel() {
		return channelName;
	}

	/** @return when the error information was created, in milliseconds since 1970 */
	public final long getCreateTime() {
		return createTime;
	}

	/** @return the error in one line: code, category, text, message and channel */
	public String toSimpleString() {
		// Null fields appear as the word null. For example, channel party P, service S, name C,
		// namespace ns and type t give "channel=P|S|C (ns/t)".
		return "code=" + errorCode + ", category=" + errorCategory + ", text=" + errorText
				+ ", message=" + messageId + ", scenario=" + scenarioId + ", connection="
				+ connectionName + ", channel=" + channelParty + "|" + channelService + "|"
				+ channelName + " (" + adapterNamespace + "/" + adapterType + ")";
	}

	private ArrayList<String> userDefinedSearchAttributeNames = null;
	private ArrayList<String> userDefinedSearchAttributeValues = null;

    /**
     * @param attributeName name of the user defined search attribute 
     * @param attributeValue value of the user defined search attribute
     */	
	public void setErrorCode(String errorCode) {
		// A change made here is seen by toSimpleString and renderToJSON on their next call,
		// because both read the fields directly.
		this.errorCode = errorCode;
	}

	public void setErrorCategory(String errorCategory) {
		this.errorCategory = errorCategory;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public void setScenarioId(String scenarioId) {
		this.scenarioId = scenarioId;
	}

	/**
	 * Both lists are created together on the first call and grow in step, so the name at index i
	 * always belongs to the value at index i; duplicate names are kept as separate entries.
	 */
	public void addUserDefinedSearchAttribute(String attributeName, String attributeValue) {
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
		// Null until the first attribute is added; after that, the live list is returned rather
		// than a copy.
		return userDefinedSearchAttributeNames;
	}

    /**
     * @return values of all user defined search attributes 
     */	
	public ArrayList<String> getUserDefinedSearchAttributeValues() {
		return userDefinedSearchAttributeValues;
	}

	/**
	 * The error as a JSON object, the text of an alert sent to the alert consumers' JMS queue:
	 * the error, the message's parties, services and interface, the scenario, connection and
	 * channel, the error parameters and the user defined search attributes by name.
	 */
	public String renderToJSON() throws com.sap.aii.utilxi.json.JSONException {
		com.sap.aii.utilxi.json.JSONObject json = new com.sap.aii.utilxi.json.JSONObject();
		// Fields that were never set are passed as null to put, and createTime is boxed to a Long
		// first.
		json.put("messageId", messageId).put("errorCode", errorCode).put("errorCategory", errorCategory)
				.put("errorText", errorText).put("adapterType", adapterType).put("adapterNamespace", adapterNamespace)
				.put("fromParty", fromParty).put("fromService", fromService).put("toParty", toParty)
				.put("toService", toService).put("interfaceName", interfaceName)
				.put("interfaceNamespace", interfaceNamespace).put("scenarioId", scenarioId)
				.put("connectionName", connectionName).put("channelParty", channelParty)
				.put("channelService", channelService).put("channelName", channelName)
				.put("createTime", Long.valueOf(createTime));
		com.sap.aii.utilxi.json.JSONObject params = new com.sap.aii.utilxi.json.JSONObject();
		// Stops at the shorter array, so with three names and two values only the first two pairs
		// are written. If either array is null, the parameters object stays empty.
		for (int i = 0; errorParamNames != null && errorParamValues != null && i < errorParamNames.length && i < errorParamValues.length; i++) {
			params.put(errorParamNames[i], errorParamValues[i]);
		}
		json.put("errorParameters", params);
		com.sap.aii.utilxi.json.JSONObject attributes = new com.sap.aii.utilxi.json.JSONObject();
		// Bounded by the names list alone, which matches the values list because
		// addUserDefinedSearchAttribute always grows both together; with no attributes added, the
		// names list is null and an empty object is written.
		for (int i = 0; userDefinedSearchAttributeNames != null && i < userDefinedSearchAttributeNames.size(); i++) {
			attributes.put(userDefinedSearchAttributeNames.get(i), userDefinedSearchAttributeValues.get(i));
		}
		json.put("userDefinedSearchAttributes", attributes);
		// The result is built fresh on each call, so attributes or setter changes made in between
		// produce different text.
		return json.toString();
	}
}
