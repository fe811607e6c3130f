/*
 * Serializable carrier for a sorted list of names plus the outcome of the lookup that produced it.
 * The cache lookups fill it through setObjectNames and setOperationResult. The four descriptive
 * strings have no setters, so they stay null when the no-arg constructor is used.
 */
package com.sap.aii.mdt.itsam.mbeans.retention.mbeans.compositedata;

/**
 * This class holds a list of cache objects
 * and can be transfered as a composite type.
 */
public class SAP_ITSAMXICacheObjectList implements java.io.Serializable {

	/**
	 * Stored and returned by reference, not copied. It stays null when a lookup found no names, so
	 * callers must handle null rather than expect an empty array.
	 */
	private String[] ObjectNames = null;
	private SAP_ITSAMXIRetentionOperationResult OperationResult;

	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;

	// constructors
	public SAP_ITSAMXICacheObjectList() {
	}

	public SAP_ITSAMXICacheObjectList(String MethodParametersId, String Caption, String Description, String ElementName) {
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}

	// getters and setters
	public String[] getObjectNames() {
		return ObjectNames;
	}

	public void setObjectNames(String[] objectNames) {
		ObjectNames = objectNames;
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
