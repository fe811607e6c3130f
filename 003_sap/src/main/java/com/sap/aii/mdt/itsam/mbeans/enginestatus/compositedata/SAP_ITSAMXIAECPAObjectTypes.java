package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * The types array and the operation result are independent, and both start null.
 */
public class SAP_ITSAMXIAECPAObjectTypes implements java.io.Serializable {

	/**
	 * The CPA object types.
	 */
	private SAP_ITSAMXIAECPAObjectType[] CpaObjectTypes = null;	  
  	  
	/**
	 * Status details
	 */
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
	public SAP_ITSAMXIAECPAObjectTypes(){} 
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAECPAObjectTypes(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  // CpaObjectTypes and OperationResult are not set here.
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}

	/**
	 * Returns the CPA object types.
	 */
	public SAP_ITSAMXIAECPAObjectType[] getCpaObjectTypes(){
      // The array is returned without copying.
      return CpaObjectTypes;
	}
  
	/**
	 * Sets the CPA object types.
	 */
	public void setCpaObjectTypes(SAP_ITSAMXIAECPAObjectType[] cpaObjectTypes){
	   // The array is stored without checks, so it may be empty or hold null elements.
	   CpaObjectTypes = cpaObjectTypes;
	}

	/**
	 * Returns the status details.
	 */
	public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
		return OperationResult;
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
		// The setter sits apart from its getter but works on the same field.
		OperationResult = operationResult;
	}
}
