package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Holds the overview rows together with the result of the operation that produced them; both start
 * null.
 */
public class SAP_ITSAMXIAECPAObjectOvList implements java.io.Serializable {

	/**
	 * The overview data of the CPA objects.
	 */
	private SAP_ITSAMXIAECPAObjectOv[] CpaObjectOverviewData = null;

	/**
	 * The result of the operation.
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
	public SAP_ITSAMXIAECPAObjectOvList(){} // no-op
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAECPAObjectOvList(String mMethodParametersId, String mCaption, String mDescription, String mElementName) {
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
	
	public SAP_ITSAMXIAECPAObjectOv[] getCpaObjectOverviewData() {
		// The array is returned without copying and is null until set.
		return CpaObjectOverviewData;
	}

	public void setCpaObjectOverviewData(SAP_ITSAMXIAECPAObjectOv[] cpaObjectOverviewData) {
		// The reference is stored as given, so later changes the caller makes to the array show
		// through here.
		CpaObjectOverviewData = cpaObjectOverviewData;
	}

	public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
		return OperationResult;
	}

	public void setOperationResult(
			SAP_ITSAMXIAEEngineStatusOperationResult operationResult) {
		// Setting this does not change CpaObjectOverviewData; the two are kept independently.
		OperationResult = operationResult;
	}
	
}
