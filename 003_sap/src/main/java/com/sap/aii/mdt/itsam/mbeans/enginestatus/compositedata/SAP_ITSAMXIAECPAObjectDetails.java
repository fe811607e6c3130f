package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * ObjectKeys and ObjectValues are two separate lists, and nothing here keeps them the same size or
 * in step.
 */
public class SAP_ITSAMXIAECPAObjectDetails implements java.io.Serializable {

	/**
	 * The object name
	 */
	private String ObjectName = null;

	/**
	 * The object type
	 */
	private String ObjectType = null;	
	
	/**
	 * The object identifier
	 */
	private String ObjectId = null; 	
	  	  	  
	/**
	 * Provides additional information related to the object.
	 */
	private SAP_ITSAMXIAEEngineStatusOperationResult[] AdditionalDetails = null;
	
	/**
	 * List of properties -- key and its value
	 */
	private SAP_ITSAMXIAEKeyValueList ObjectKeys = null;
	/**
	 * This list has no documentation of its own, and no link to ObjectKeys is enforced.
	 */
	private SAP_ITSAMXIAEKeyValueList ObjectValues = null;
	
	
	private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult = null;

	/**
	 * The method result's unique id.
	 */
	private String MethodParametersId = null;
	
	/**
	 * The caption of the method result, which is given to this object.
	 */
	private String Caption = null;
	
	/**
	 * The description of the method result, which is given to this object.
	 */
	private String Description = null;
	  
	/**
	 * The element name is provided only when this object is an element of an
	 * array, otherwise it is null.
	 */
	private String ElementName = null;
	
	
	/**
	 * no-argument constructor
	 */
	public SAP_ITSAMXIAECPAObjectDetails(){} // no-op
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAECPAObjectDetails(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // The object fields, key and value lists and results stay null until their setters run.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}
		
	/**
	 * Returns the unique id of the result's parameters.
	 * 
	 * @return Unique id of the result's parameters.
	 */
	public String getMethodParametersId() {
		return MethodParametersId;
	}

	/**
	 * Returns the caption of the method result, which is given to this object.
	 * 
	 * @return Caption of the result's parameters.
	 */
	public String getCaption() {
		return Caption;
	}

	/**
	 * Returns the description of the method result, which is given to this object.
	 * 
	 * @return Description of the result's parameters.
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * Returns the element name of the result's parameters. Such name is provided
	 * only, when this object is an element of an array, otherwise it returns null.
	 * 
	 * @return Element name of the result's parameters.
	 */
	public String getElementName() {
		return ElementName;
	}	

	public void setOperationResult(
			SAP_ITSAMXIAEEngineStatusOperationResult operationResult) {
		// This assigns the field by its capitalised name, since the parameter differs only in
		// case.
		OperationResult = operationResult;
	}

	public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
		return OperationResult;
	}

	public String getObjectName() {
		return ObjectName;
	}

	public void setObjectName(String objectName) {
		ObjectName = objectName;
	}

	public String getObjectType() {
		return ObjectType;
	}

	public void setObjectType(String objectType) {
		ObjectType = objectType;
	}

	public String getObjectId() {
		return ObjectId;
	}

	public void setObjectId(String objectId) {
		ObjectId = objectId;
	}

	public SAP_ITSAMXIAEEngineStatusOperationResult[] getAdditionalDetails() {
		// The array is returned without copying, so callers share the stored instance.
		return AdditionalDetails;
	}

	public void setAdditionalDetails(
			SAP_ITSAMXIAEEngineStatusOperationResult[] additionalDetails) {
		AdditionalDetails = additionalDetails;
	}	

	public SAP_ITSAMXIAEKeyValueList getObjectKeys() {
		return ObjectKeys;
	}

	public void setObjectKeys(SAP_ITSAMXIAEKeyValueList objectKeys) {
		// The key list is stored on its own; changing it does not update ObjectValues.
		ObjectKeys = objectKeys;
	}

	public SAP_ITSAMXIAEKeyValueList getObjectValues() {
		return ObjectValues;
	}

	public void setObjectValues(SAP_ITSAMXIAEKeyValueList objectValues) {
		// The value list is stored without checking it against ObjectKeys.
		ObjectValues = objectValues;
	}
}
