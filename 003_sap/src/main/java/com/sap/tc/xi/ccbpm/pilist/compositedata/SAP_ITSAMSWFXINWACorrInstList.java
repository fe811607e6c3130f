/*
 * Holds the result of a correlation-instance list request: an operation-status object and an array
 * of list elements, both filled in through setters. It also keeps four strings that are fixed at
 * construction and can be read but never changed.
 */
package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class contains the method return values. 
 ****************************************************************************************/

public class SAP_ITSAMSWFXINWACorrInstList {
	
	/**
	 * These four stay null when the no-argument constructor is used, because no setter exists for
	 * them.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	public SAP_ITSAMSWFXINWACorrInstList(){
	}

	public SAP_ITSAMSWFXINWACorrInstList(String methodParametersId,
			String caption, String description, String elementName) {
		MethodParametersId = methodParametersId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}

	private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
	/**
	 * Null until setCorrInstList is called. The getter returns this same array reference, so
	 * changes a caller makes to its elements are seen here.
	 */
	private SAP_ITSAMSWFXINWACorrInstListElem[] CorrInstList;

	public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
		return OperationInfo;
	}
	public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
		OperationInfo = operationInfo;
	  }

	public SAP_ITSAMSWFXINWACorrInstListElem[] getCorrInstList() {
		return CorrInstList;
	}
	public void setCorrInstList(SAP_ITSAMSWFXINWACorrInstListElem[] corrInstList) {
		CorrInstList = corrInstList;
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
