/*
 * Serializable holder of the search criteria of the message-monitoring bean.
 * MessageDataUtil.mapToXIFilter and AFMessageMonitoringBean.getMessageList fill it.
 * AdapterMessageMonitoringBean.toStoreFilter reads it when building the store query, and its
 * in-memory matching reads the id arrays. No setter validates its value, and arrays and dates are
 * stored by reference, so a caller that changes them afterwards changes the filter.
 */
package com.sap.aii.mdt.server.adapterframework.ws;

import com.sap.aii.mdt.api.data.MessageInterface;
import com.sap.aii.mdt.api.data.MessageParty;

import java.io.Serializable;
import java.util.Date;

/**
 * The search criteria of the message-monitoring bean. Empty and null values select every message;
 * the date type chooses the time the from/to range applies to (0 or 1: sent or received).
 */
public class AdapterFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An empty or null name adds no service condition; otherwise the name becomes the store
	 * filter's receiver service.
	 */
	private String receiverName;
	private String senderName;
	/**
	 * Only the party's name reaches the store filter; agency and schema are not used. A null party
	 * or an empty name adds no party condition.
	 */
	private MessageParty senderParty;
	private MessageParty receiverParty;
	private MessageInterface senderInterface;
	/**
	 * Read through getInterface. When the name is null or empty, no interface condition is set,
	 * even if a namespace is given; a null namespace with a name is passed on as an empty string.
	 */
	private MessageInterface interfaceName;
	private String softwareComponent;
	private String applicationComponent;
	private String serviceDefinition;
	private boolean wasEdited;
	private boolean archive;
	/**
	 * A non-empty name becomes a one-element connection list in the store filter.
	 */
	private String connectionName;
	private String conversationID;
	private String correlationID;
	/**
	 * 0 or less selects SENT_RECV_DATE in the store filter, and a positive value is passed on
	 * unchanged.
	 */
	private int dateType;
	/**
	 * "INBOUND" and "OUTBOUND", in any letter case, choose a direction; any other text, including
	 * null, sets direction 0 in the store filter.
	 */
	private String direction;
	private String errorCategory;
	private String errorCode;
	/**
	 * fromTime and toTime become the store filter's start and end date.
	 */
	private Date fromTime;
	private Date toTime;
	/**
	 * A single id goes into the store query. With two or more, the query is not narrowed by id and
	 * the ids are matched in memory instead. Null or empty selects every message.
	 */
	private String[] messageIDs;
	private String messageType;
	private int nodeId;
	private Date persistUntil;
	private String protocol;
	private String qualityOfService;
	/**
	 * Handled like messageIDs, but matched against the message's reference id.
	 */
	private String[] referenceIDs;
	private int retries;
	private long retryInterval;
	private Date scheduleTime;
	private String sequenceID;
	/**
	 * Together with conversationID, errorCategory and errorCode, passed to the store filter
	 * unchanged.
	 */
	private String serializationContext;
	/**
	 * Combined with statuses and onlyFaultyMessages into a single status list. Names found in
	 * STATUS_NAMES, such as "delivered", are translated to their codes; any other text, such as
	 * "DLVD", goes to MessageStatus.valueOf unchanged.
	 */
	private String status;
	private String[] statuses;
	private long timesFailed;
	private String transport;
	private Date validUntil;
	/**
	 * When true, NDLV is added to the requested statuses. With no other status given, the search
	 * is then limited to NDLV.
	 */
	private boolean onlyFaultyMessages;

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public MessageParty getSenderParty() {
		return senderParty;
	}

	public void setSenderParty(MessageParty senderParty) {
		this.senderParty = senderParty;
	}

	public MessageParty getReceiverParty() {
		return receiverParty;
	}

	public void setReceiverParty(MessageParty receiverParty) {
		this.receiverParty = receiverParty;
	}

	public void setSenderInterface(MessageInterface senderInterface) {
		this.senderInterface = senderInterface;
	}

	public MessageInterface getInterface() {
		return interfaceName;
	}

	public void setInterface(MessageInterface interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setSoftwareComponent(String softwareComponent) {
		this.softwareComponent = softwareComponent;
	}

	public void setApplicationComponent(String applicationComponent) {
		this.applicationComponent = applicationComponent;
	}

	public void setServiceDefinition(String serviceDefinition) {
		this.serviceDefinition = serviceDefinition;
	}

	public void setWasEdited(boolean wasEdited) {
		this.wasEdited = wasEdited;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getConversationID() {
		return conversationID;
	}

	public void setConversationID(String conversationID) {
		this.conversationID = conversationID;
	}

	public void setCorrelationID(String correlationID) {
		this.correlationID = correlationID;
	}

	public int getDateType() {
		return dateType;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getErrorCategory() {
		return errorCategory;
	}

	public void setErrorCategory(String errorCategory) {
		this.errorCategory = errorCategory;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public Date getFromTime() {
		return fromTime;
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getToTime() {
		return toTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public String[] getMessageIDs() {
		return messageIDs;
	}

	public void setMessageIDs(String[] messageIDs) {
		this.messageIDs = messageIDs;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public void setPersistUntil(Date persistUntil) {
		this.persistUntil = persistUntil;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setQualityOfService(String qualityOfService) {
		this.qualityOfService = qualityOfService;
	}

	public String[] getReferenceIDs() {
		return referenceIDs;
	}

	public void setReferenceIDs(String[] referenceIDs) {
		this.referenceIDs = referenceIDs;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}

	public void setScheduleTime(Date scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public String getSerializationContext() {
		return serializationContext;
	}

	public void setSerializationContext(String serializationContext) {
		this.serializationContext = serializationContext;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String[] getStatuses() {
		return statuses;
	}

	public void setStatuses(String[] statuses) {
		this.statuses = statuses;
	}

	public void setTimesFailed(long timesFailed) {
		this.timesFailed = timesFailed;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public boolean getOnlyFaultyMessages() {
		return onlyFaultyMessages;
	}

	public void setOnlyFaultyMessages(boolean onlyFaultyMessages) {
		this.onlyFaultyMessages = onlyFaultyMessages;
	}
}
