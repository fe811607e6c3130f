/*
 * Serializable record of how a call ended: a success flag and a free-text message. The cache
 * lookups create one with the flag false and an entering message. They overwrite both only once
 * names were copied or an exception was caught. A false flag with the entering message therefore
 * means the call returned no names.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata;

/**
 * This class holds method result information 
 * and can be transfered as a composite type.
 */
public class SAP_ITSAMXIRetentionOperationResult implements java.io.Serializable {

	/**
	 * Defaults to false, so a result that nobody updates reads as failure.
	 */
	private boolean IsSuccess = false;
	private String OperationResult = null;
	
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;

	// constructors
	public SAP_ITSAMXIRetentionOperationResult() {
	}
	
	public SAP_ITSAMXIRetentionOperationResult(String methodParametersId, String caption, String description, String elementName) {
		MethodParametersId = methodParametersId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}

	// getters and setters
	public boolean getIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getOperationResult() {
		return OperationResult;
	}

	public void setOperationResult(String operationResult) {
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
