/*
 * Serializable carrier for an array of message rules together with the outcome of the call that
 * built it. The array is stored and returned by reference. Changing an element or slot after
 * setMessageRules therefore also changes what this object holds and transfers. The descriptive
 * strings are set only by the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata;

/**
 * This class holds a list of all message rules
 * and can be transfered as a composite type.
 */
public class SAP_ITSAMXIMessageRuleList implements java.io.Serializable {

	/**
	 * Has no explicit initializer, but as a field it still defaults to null until setMessageRules
	 * is called.
	 */
	private SAP_ITSAMXIMessageRule[] MessageRules;
	private SAP_ITSAMXIRetentionOperationResult OperationResult;
	
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	// constructors
	public SAP_ITSAMXIMessageRuleList() {
	}

	public SAP_ITSAMXIMessageRuleList(String MethodParametersId, String Caption, 
            String Description, String ElementName) {
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
	
	// getters and setters
	public SAP_ITSAMXIMessageRule[] getMessageRules() {
		return MessageRules;
	}
	
	public void setMessageRules(SAP_ITSAMXIMessageRule[] messageRules) {
		MessageRules = messageRules;
	}

	public SAP_ITSAMXIRetentionOperationResult getOperationResult() {
		return OperationResult;
	}

	public void setOperationResult(SAP_ITSAMXIRetentionOperationResult operationResult) {
		OperationResult = operationResult;
	}

	public String getMethodParametersId() {
		return MethodParametersId;
	}
	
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
