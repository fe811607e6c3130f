package com.sap.tc.xi.ccbpm.poverview.compositedata;

/**
 * One message row. It has no descriptor strings or explicit constructors, so every field starts at
 * its default.
 */
public class SAP_ITSAMSWFXINWAProcessTypeMessageListElem {

    /* - private atributes  ---------------------------------------------------------- */
    private String Status = null;
    /**
     * Defaults to false, so a row that was never filled in reads as an available message.
     */
    private boolean MsgUnavailable = false;
    private String ProcessInstanceID = null;
    private String PIRelation = null;
    /**
     * Both timestamps are unparsed strings. Nothing orders them, and the delivered time may stay
     * null while the received time is set.
     */
    private String MsgReceivedTsUTC = null;
    private String MsgDeliveredTsUTC = null;
    private String Pipeline = null;
    /**
     * No uniqueness of message IDs is enforced within a list.
     */
    private String MessageID = null;
    /**
     * The delivery mode and queue assignment settings are stored as raw text without validation.
     */
    private String DeliveryModeSetting = null;
    private String QueueAssignmentSetting = null;
    /**
     * Defaults to false; this per-message setting is kept separately from the list-level packaging
     * flag and is not derived from it.
     */
    private boolean PackagingActiveSetting = false;
    /**
     * Stored verbatim and may be null.
     */
    private String PrincipalPropagationStatus = null;
   
   /**
     * Status of message
     */
    public String getStatus() {
        return this.Status;
    }
    
    /**
     * Set for status of message
     */
    public void setStatus(String VValue) {
        this.Status = VValue;
    }
    
    /**
     * Availability status of message
     */
    public boolean getMsgUnavailable() {
        return this.MsgUnavailable;
    }
    
    /**
     * Set for availability status of message
     */
    public void setMsgUnavailable(boolean VValue) {
        this.MsgUnavailable = VValue;
    }
    
    /**
     * Process instance ID of message
     */
    public String getProcessInstanceID() {
        return this.ProcessInstanceID;
    }
    
    /**
     * Set for process instance ID of message
     */
    public void setProcessInstanceID(String VValue) {
        this.ProcessInstanceID = VValue;
    }
    
    /**
     * Process instance relationship
     */
    public String getPIRelation() {
        return this.PIRelation;
    }
    
    /**
     * Set for process instance relationship
     */
    public void setPIRelation(String VValue) {
        this.PIRelation = VValue;
    }
    
    /**
     * Message received timestamp in UTC
     */
    public String getMsgReceivedTsUTC() {
        return this.MsgReceivedTsUTC;
    }
    
    /**
     * Set for message received timestamp in UTC
     */
    public void setMsgReceivedTsUTC(String VValue) {
        this.MsgReceivedTsUTC = VValue;
    }
    
    /**
     * Message delivered timestamp in UTC
     */
    public String getMsgDeliveredTsUTC() {
        return this.MsgDeliveredTsUTC;
    }
    
    /**
     * Set for message delivered timestamp in UTC
     */
    public void setMsgDeliveredTsUTC(String VValue) {
        this.MsgDeliveredTsUTC = VValue;
    }
    
    /**
     * Pipeline identifier
     */
    public String getPipeline() {
        return this.Pipeline;
    }
    
    /**
     * Set pipeline identifier
     */
    public void setPipeline(String VValue) {
        this.Pipeline = VValue;
    }
    
    /**
     * Message identifier
     */
    public String getMessageID() {
        return this.MessageID;
    }
    
    /**
     * Set for message identifier
     */
    public void setMessageID(String VValue) {
        this.MessageID = VValue;
    }
    
    /**
     * Message processing delivery mode settings.
     */
    public String getDeliveryModeSetting() {
        return this.DeliveryModeSetting;
    }
    
    /**
     * Set for message processing delivery mode settings
     */
    public void setDeliveryModeSetting(String VValue) {
        this.DeliveryModeSetting = VValue;
    }
    
    /**
     * Message queue assignment settings.
     */
    public String getQueueAssignmentSetting() {
        return this.QueueAssignmentSetting;
    }
    
    /**
     * Set for message queue assignment settings.
     */
    public void setQueueAssignmentSetting(String VValue) {
        this.QueueAssignmentSetting = VValue;
    }
    
    /**
     * Message processing packaging settings.
     */
    public boolean getPackagingActiveSetting() {
        return this.PackagingActiveSetting;
    }
    
    /**
     * Set for message processing packaging settings
     */
    public void setPackagingActiveSetting(boolean VValue) {
        this.PackagingActiveSetting = VValue;
    }
    
    /**
     * Principal propagation status
     */
    public String getPrincipalPropagationStatus() {
        return this.PrincipalPropagationStatus;
    }
    
    /**
     * Set for principal propagation status
     */
    public void setPrincipalPropagationStatus(String VValue) {
        this.PrincipalPropagationStatus = VValue;
    }
    

}
