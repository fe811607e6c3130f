/*
 * Carries one acknowledgment record as a serializable bean of twelve private fields, each exposed
 * by a plain getter and setter with no validation. The codes and indicators are plain Strings, so
 * their allowed values are not checked here, and every field stays null until set.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAcknowledgment implements java.io.Serializable {
    private String AckType = null;
    private String Namespace = null;
    private String AckPresenceType = null;
    private String AckIndicator = null;
    private String AckCategory = null;
    private String StatusCode = null;
    private String StatusText = null;
    /**
     * InsertTime and AckTime are mutable Dates held by reference: the setter keeps the given
     * object and the getter hands back that same object, so outside changes show through.
     */
    private java.util.Date InsertTime = null;
    private java.util.Date AckTime = null;
    /**
     * AckCorrelationID and MessageID are separate, independent strings; nothing here links or
     * compares them.
     */
    private String AckCorrelationID = null;
    private String MessageID = null;
    private String ReportKey = null;
    
	public String getAckType() {
		return AckType;
	}
	public void setAckType(String ackType) {
		AckType = ackType;
	}
	public String getNamespace() {
		return Namespace;
	}
	public void setNamespace(String namespace) {
		Namespace = namespace;
	}
	public String getAckPresenceType() {
		return AckPresenceType;
	}
	public void setAckPresenceType(String ackPresenceType) {
		AckPresenceType = ackPresenceType;
	}
	public String getAckIndicator() {
		return AckIndicator;
	}
	public void setAckIndicator(String ackIndicator) {
		AckIndicator = ackIndicator;
	}
	public String getAckCategory() {
		return AckCategory;
	}
	public void setAckCategory(String ackCategory) {
		AckCategory = ackCategory;
	}
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
	public String getStatusText() {
		return StatusText;
	}
	public void setStatusText(String statusText) {
		StatusText = statusText;
	}
	public java.util.Date getInsertTime() {
		return InsertTime;
	}
	public void setInsertTime(java.util.Date insertTime) {
		InsertTime = insertTime;
	}
	public java.util.Date getAckTime() {
		return AckTime;
	}
	public void setAckTime(java.util.Date ackTime) {
		AckTime = ackTime;
	}
	public String getAckCorrelationID() {
		return AckCorrelationID;
	}
	public void setAckCorrelationID(String ackCorrelationID) {
		AckCorrelationID = ackCorrelationID;
	}
	public String getMessageID() {
		return MessageID;
	}
	public void setMessageID(String messageID) {
		MessageID = messageID;
	}
	public String getReportKey() {
		return ReportKey;
	}
	public void setReportKey(String reportKey) {
		ReportKey = reportKey;
	}
    
    
}
