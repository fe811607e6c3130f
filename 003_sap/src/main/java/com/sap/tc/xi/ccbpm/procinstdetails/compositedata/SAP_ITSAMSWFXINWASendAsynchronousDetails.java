package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWASendAsynchronousDetails.
 *
 */
public class SAP_ITSAMSWFXINWASendAsynchronousDetails {
    /**
     * AcknowledgementType
     */
    private String AcknowledgementType = null;

    /**
     * PayloadTakenFromMessage
     */
    private SAP_ITSAMSWFXINWAMessageRef PayloadTakenFromMessage;

    /**
     * Qos
     */
    private String Qos = null;

    /**
     * QueueName
     */
    private String QueueName = null;

    /**
     * ConversationID
     */
    private String ConversationID = null;

    /**
     * Outcome
     */
    private String Outcome = null;

    /**
     * ReceiverDetermination
     */
    private SAP_ITSAMSWFXINWAReceiverDetermination ReceiverDetermination;

    /**
     * ServiceInterfaceDetails
     */
    private SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetails;

    /**
     * MessageSent
     */
    private SAP_ITSAMSWFXINWAMessageRef MessageSent;


    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWASendAsynchronousDetails() {
    }

    /**
     * @return the AcknowledgementType
     */
	public String getAcknowledgementType() {
		// Null until set; no value is required for an asynchronous send.
		return AcknowledgementType;
	}

    /**
     * @param AcknowledgementType the AcknowledgementType to set
     */
	public void setAcknowledgementType(String AcknowledgementType) {
		// Stored as given.
		this.AcknowledgementType = AcknowledgementType;
	}

    /**
     * @return the PayloadTakenFromMessage
     */
	public SAP_ITSAMSWFXINWAMessageRef getPayloadTakenFromMessage() {
		// Null until set; refers to the message the payload was taken from, separate from
		// MessageSent.
		return PayloadTakenFromMessage;
	}

    /**
     * @param PayloadTakenFromMessage the PayloadTakenFromMessage to set
     */
	public void setPayloadTakenFromMessage(
	        SAP_ITSAMSWFXINWAMessageRef PayloadTakenFromMessage) {
		// Keeps the reference; the same object may also be passed to other setters.
		this.PayloadTakenFromMessage = PayloadTakenFromMessage;
	}

    /**
     * @return the Qos
     */
	public String getQos() {
		// Null until set; the string is not checked.
		return Qos;
	}

    /**
     * @param Qos the Qos to set
     */
	public void setQos(String Qos) {
		// Stored as given, with no check against QueueName.
		this.Qos = Qos;
	}

    /**
     * @return the QueueName
     */
	public String getQueueName() {
		// Null until set.
		return QueueName;
	}

    /**
     * @param QueueName the QueueName to set
     */
	public void setQueueName(String QueueName) {
		// Stored as given.
		this.QueueName = QueueName;
	}

    /**
     * @return the ConversationID
     */
	public String getConversationID() {
		// Null until set.
		return ConversationID;
	}

    /**
     * @param ConversationID the ConversationID to set
     */
	public void setConversationID(String ConversationID) {
		// Stored as given.
		this.ConversationID = ConversationID;
	}

    /**
     * @return the Outcome
     */
	public String getOutcome() {
		// Null until set; free text with no fixed values enforced.
		return Outcome;
	}

    /**
     * @param Outcome the Outcome to set
     */
	public void setOutcome(String Outcome) {
		// Stored as given.
		this.Outcome = Outcome;
	}

    /**
     * @return the ReceiverDetermination
     */
	public SAP_ITSAMSWFXINWAReceiverDetermination getReceiverDetermination() {
		// Null until set; holds its own receiver array by reference.
		return ReceiverDetermination;
	}

    /**
     * @param ReceiverDetermination the ReceiverDetermination to set
     */
	public void setReceiverDetermination(
	        SAP_ITSAMSWFXINWAReceiverDetermination ReceiverDetermination) {
		// Keeps the reference passed in.
		this.ReceiverDetermination = ReceiverDetermination;
	}

    /**
     * @return the ServiceInterfaceDetails
     */
	public SAP_ITSAMSWFXINWAServiceIntfDetail getServiceInterfaceDetails() {
		// Null until set.
		return ServiceInterfaceDetails;
	}

    /**
     * @param ServiceInterfaceDetails the ServiceInterfaceDetails to set
     */
	public void setServiceInterfaceDetails(
	        SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetails) {
		// Keeps the reference passed in.
		this.ServiceInterfaceDetails = ServiceInterfaceDetails;
	}

    /**
     * @return the MessageSent
     */
	public SAP_ITSAMSWFXINWAMessageRef getMessageSent() {
		// Null until set, including when the send has not happened yet.
		return MessageSent;
	}

    /**
     * @param MessageSent the MessageSent to set
     */
	public void setMessageSent(SAP_ITSAMSWFXINWAMessageRef MessageSent) {
		// Keeps the reference; independent of PayloadTakenFromMessage.
		this.MessageSent = MessageSent;
	}

}
