/*
 * Holds one message record: a block of query core parameters (ID, times, status, sender and
 * receiver names, interfaces, parties, user-defined search attributes) followed by many further
 * message attributes. Each of these has a getter and setter that store and return the value
 * exactly as given. Caption, Description and ElementName differ: they have getters only and are
 * set only through the three-argument constructor. Strings, Dates, the Long and object references
 * default to null, ErrorLabel to 0 and the two booleans to false.
 */
package com.sap.aii.mdt.util.message.temp.compositedata;

import java.util.Date;

public class SAP_ITSAMXIAdapterMessageData {

	// Start Query Core params
	private String MessageID;
	/**
	 * StartTime and EndTime have no initializer, so they read as null until set.
	 */
	private Date StartTime;
	private Date EndTime;
	/**
	 * The explicit null initializers on this and the following String fields match Java's default
	 * for object fields.
	 */
	private String Status=null;
	private String SenderName=null;
	private String ReceiverName=null;
	private SAP_ITSAMXIMessageInterface MsgDataSenderInterface;
	private SAP_ITSAMXIMessageParty MsgDataSenderParty;
	private SAP_ITSAMXIMessageInterface MsgDataReceiverInterface;
	private SAP_ITSAMXIMessageParty MsgDataReceiverParty;
	/**
	 * Holds the array reference handed to the setter, not a copy of it.
	 */
	private SAP_ITSAMXIAttribute[] UserDefinedSearchAttributes;
	// End Query Core params
	private String MessageKey=null;
	private String QualityOfService=null;
	private String ErrorCategory=null;
	private String ErrorCode=null;
	/**
	 * This is a primitive int, so an unset error label reads as 0 and cannot be told apart from an
	 * explicitly set 0.
	 */
	private int ErrorLabel;
	private String Restartable=null;
	private String Editable=null;
	private String Cancelable=null;
	private String SerializationContext=null;
	private String SoftwareComponent=null;
	private String BusinessMessage=null;
	private String ApplicationComponent=null;
	private String ServiceDefinition=null;
	private String MessageDataReceiverOperation=null;
	private SAP_ITSAMXIMessageInterface MsgDataMessInterface;
	private Date ScheduleTime;
	private Date PersistUntil;
	private String ReferenceID=null;
	private String Protocol=null;
	private String MessageType=null;
	private String Headers=null;
	private String Endpoint=null;
	private String Direction=null;
	private String Credential=null;
	private String CorrelationID=null;
	private String SequenceID=null;
	/**
	 * This is a boxed Long, so unlike ErrorLabel an unset sequence number reads as null; code that
	 * unboxes it must handle that case.
	 */
	private Long SequenceNumber=null;
	private String ScenarioIdentifier=null;
	private String ConnectionName=null;
	private String Transport=null;
	private Date ValidUntil;
	private String MessageDataSenderOperation=null;
	private String Version=null;
	private String VersionType=null;
	/**
	 * Both primitive booleans default to false, and their getters use the get prefix rather than
	 * is.
	 */
	private boolean WasEdit;
	private boolean MissingPayloadPermissionWarning;
	private String AdminUser=null;
	
	/**
	 * Only the three-argument constructor assigns these three fields; no setter exists for them.
	 */
	private String Caption=null;
	private String Description=null;
	private String ElementName=null;

	/**
	 * Leaves every field at its default, including Caption, Description and ElementName, which
	 * then stay null for the object's whole life.
	 */
	public SAP_ITSAMXIAdapterMessageData() {
	}

	/**
	 * The parameter names shadow the fields, so the this prefix is needed; without it each
	 * assignment would write the parameter to itself. No other field is set here.
	 */
	public SAP_ITSAMXIAdapterMessageData(String Caption, String Description, String ElementName) {

		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	public String getMessageID() {
		return MessageID;
	}

	/**
	 * Stores the value as given, with no null or format check; the same holds for every setter in
	 * this class.
	 */
	public void setMessageID(String MessageID) {
		this.MessageID = MessageID;
	}

	public Date getStartTime() {
		return StartTime;
	}

	/**
	 * Date is mutable and kept by reference, so changing the passed Date later also changes what
	 * getStartTime returns; the same applies to the other Date fields.
	 */
	public void setStartTime(Date StartTime) {
		this.StartTime = StartTime;
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date EndTime) {
		this.EndTime = EndTime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getSenderName() {
		return SenderName;
	}

	public void setSenderName(String SenderName) {
		this.SenderName = SenderName;
	}

	public String getReceiverName() {
		return ReceiverName;
	}

	public void setReceiverName(String ReceiverName) {
		this.ReceiverName = ReceiverName;
	}

	public SAP_ITSAMXIMessageInterface getMsgDataSenderInterface() {
		return MsgDataSenderInterface;
	}

	/**
	 * The interface object is stored by reference, so later changes to it by the caller show
	 * through the getter.
	 */
	public void setMsgDataSenderInterface(
			SAP_ITSAMXIMessageInterface MsgDataSenderInterface) {
		this.MsgDataSenderInterface = MsgDataSenderInterface;
	}

	public SAP_ITSAMXIMessageParty getMsgDataSenderParty() {
		return MsgDataSenderParty;
	}

	public void setMsgDataSenderParty(
			SAP_ITSAMXIMessageParty MsgDataSenderParty) {
		this.MsgDataSenderParty = MsgDataSenderParty;
	}

	public SAP_ITSAMXIMessageInterface getMsgDataReceiverInterface() {
		return MsgDataReceiverInterface;
	}

	public void setMsgDataReceiverInterface(
			SAP_ITSAMXIMessageInterface MsgDataReceiverInterface) {
		this.MsgDataReceiverInterface = MsgDataReceiverInterface;
	}

	public SAP_ITSAMXIMessageParty getMsgDataReceiverParty() {
		return MsgDataReceiverParty;
	}

	public void setMsgDataReceiverParty(
			SAP_ITSAMXIMessageParty MsgDataReceiverParty) {
		this.MsgDataReceiverParty = MsgDataReceiverParty;
	}

	/**
	 * Returns the stored array itself, so callers writing into it change this record's contents.
	 */
	public SAP_ITSAMXIAttribute[] getUserDefinedSearchAttributes() {
		return UserDefinedSearchAttributes;
	}

	public void setUserDefinedSearchAttributes(
			SAP_ITSAMXIAttribute[] UserDefinedSearchAttributes) {
		this.UserDefinedSearchAttributes = UserDefinedSearchAttributes;
	}

	public String getMessageKey() {
		return MessageKey;
	}

	public void setMessageKey(String MessageKey) {
		this.MessageKey = MessageKey;
	}

	public String getQualityOfService() {
		return QualityOfService;
	}

	public void setQualityOfService(String QualityOfService) {
		this.QualityOfService = QualityOfService;
	}

	public String getErrorCategory() {
		return ErrorCategory;
	}

	public void setErrorCategory(String ErrorCategory) {
		this.ErrorCategory = ErrorCategory;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String ErrorCode) {
		this.ErrorCode = ErrorCode;
	}

	/**
	 * Returns 0 when no error label was ever set.
	 */
	public int getErrorLabel() {
		return ErrorLabel;
	}

	public void setErrorLabel(int ErrorLabel) {
		this.ErrorLabel = ErrorLabel;
	}

	public String getRestartable() {
		return Restartable;
	}

	public void setRestartable(String Restartable) {
		this.Restartable = Restartable;
	}

	public String getEditable() {
		return Editable;
	}

	public void setEditable(String Editable) {
		this.Editable = Editable;
	}

	public String getCancelable() {
		return Cancelable;
	}

	public void setCancelable(String Cancelable) {
		this.Cancelable = Cancelable;
	}

	public String getSerializationContext() {
		return SerializationContext;
	}

	public void setSerializationContext(String SerializationContext) {
		this.SerializationContext = SerializationContext;
	}

	public String getSoftwareComponent() {
		return SoftwareComponent;
	}

	public void setSoftwareComponent(String SoftwareComponent) {
		this.SoftwareComponent = SoftwareComponent;
	}

	public String getBusinessMessage() {
		return BusinessMessage;
	}

	public void setBusinessMessage(String BusinessMessage) {
		this.BusinessMessage = BusinessMessage;
	}

	public String getApplicationComponent() {
		return ApplicationComponent;
	}

	public void setApplicationComponent(String ApplicationComponent) {
		this.ApplicationComponent = ApplicationComponent;
	}

	public String getServiceDefinition() {
		return ServiceDefinition;
	}

	public void setServiceDefinition(String ServiceDefinition) {
		this.ServiceDefinition = ServiceDefinition;
	}

	public String getMessageDataReceiverOperation() {
		return MessageDataReceiverOperation;
	}

	public void setMessageDataReceiverOperation(
			String MessageDataReceiverOperation) {
		this.MessageDataReceiverOperation = MessageDataReceiverOperation;
	}

	public SAP_ITSAMXIMessageInterface getMsgDataMessInterface() {
		return MsgDataMessInterface;
	}

	public void setMsgDataMessInterface(
			SAP_ITSAMXIMessageInterface MsgDataMessInterface) {
		this.MsgDataMessInterface = MsgDataMessInterface;
	}

	public Date getScheduleTime() {
		return ScheduleTime;
	}

	public void setScheduleTime(Date ScheduleTime) {
		this.ScheduleTime = ScheduleTime;
	}

	public Date getPersistUntil() {
		return PersistUntil;
	}

	public void setPersistUntil(Date PersistUntil) {
		this.PersistUntil = PersistUntil;
	}

	public String getReferenceID() {
		return ReferenceID;
	}

	public void setReferenceID(String ReferenceID) {
		this.ReferenceID = ReferenceID;
	}

	public String getProtocol() {
		return Protocol;
	}

	public void setProtocol(String Protocol) {
		this.Protocol = Protocol;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String MessageType) {
		this.MessageType = MessageType;
	}

	public String getHeaders() {
		return Headers;
	}

	public void setHeaders(String Headers) {
		this.Headers = Headers;
	}

	public String getEndpoint() {
		return Endpoint;
	}

	public void setEndpoint(String Endpoint) {
		this.Endpoint = Endpoint;
	}

	public String getDirection() {
		return Direction;
	}

	public void setDirection(String Direction) {
		this.Direction = Direction;
	}

	public String getCredential() {
		return Credential;
	}

	public void setCredential(String Credential) {
		this.Credential = Credential;
	}

	public String getCorrelationID() {
		return CorrelationID;
	}

	public void setCorrelationID(String CorrelationID) {
		this.CorrelationID = CorrelationID;
	}

	public String getSequenceID() {
		return SequenceID;
	}

	public void setSequenceID(String SequenceID) {
		this.SequenceID = SequenceID;
	}

	/**
	 * May return null when no sequence number was set.
	 */
	public Long getSequenceNumber() {
		return SequenceNumber;
	}

	public void setSequenceNumber(Long SequenceNumber) {
		this.SequenceNumber = SequenceNumber;
	}

	public String getScenarioIdentifier() {
		return ScenarioIdentifier;
	}

	public void setScenarioIdentifier(String ScenarioIdentifier) {
		this.ScenarioIdentifier = ScenarioIdentifier;
	}

	public String getConnectionName() {
		return ConnectionName;
	}

	public void setConnectionName(String ConnectionName) {
		this.ConnectionName = ConnectionName;
	}

	public String getTransport() {
		return Transport;
	}

	public void setTransport(String Transport) {
		this.Transport = Transport;
	}

	public Date getValidUntil() {
		return ValidUntil;
	}

	public void setValidUntil(Date ValidUntil) {
		this.ValidUntil = ValidUntil;
	}

	public String getMessageDataSenderOperation() {
		return MessageDataSenderOperation;
	}

	public void setMessageDataSenderOperation(String MessageDataSenderOperation) {
		this.MessageDataSenderOperation = MessageDataSenderOperation;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getVersionType() {
		return VersionType;
	}

	public void setVersionType(String VersionType) {
		this.VersionType = VersionType;
	}

	public boolean getWasEdit() {
		return WasEdit;
	}

	/**
	 * This is a plain assignment with no side effect on any other field, for example
	 * MissingPayloadPermissionWarning.
	 */
	public void setWasEdit(boolean WasEdit) {
		this.WasEdit = WasEdit;
	}

	public boolean getMissingPayloadPermissionWarning() {
		return MissingPayloadPermissionWarning;
	}

	public void setMissingPayloadPermissionWarning(
			boolean MissingPayloadPermissionWarning) {
		this.MissingPayloadPermissionWarning = MissingPayloadPermissionWarning;
	}

	public String getAdminUser() {
		return AdminUser;
	}

	public void setAdminUser(String AdminUser) {
		this.AdminUser = AdminUser;
	}

	/**
	 * These three getters return the values given to the three-argument constructor, or null after
	 * the no-argument one.
	 */
	public String getCaption() {
		return Caption;
	}

	public String getDescription() {
		return Description;
	}

	public String getElementName() {
		return ElementName;
	}

}
