/*
 * Carries the outcome of an operation: a success flag and two error text fields, as attached to
 * SAP_ITSAMSWFXINWAPIStepFlatList. The flag starts false, so an object whose flag is never set
 * reads as a failure.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWAOperationInfo 
{
	
	private boolean IsSuccess = false;
	
	/**
	 * ErrorMsg and ErrorMessage are separate fields with their own setters. Writing one leaves the
	 * other unchanged, so a reader may need to check both.
	 */
	private String ErrorMsg = null;
	
	private String ErrorMessage = null;
	
	private String MethodParametersId = null; 
	
	private String Caption = null; 
	
	private String Description = null; 
	
	private String ElementName = null; 
	
	
	public SAP_ITSAMSWFXINWAOperationInfo() { } 
	
	public SAP_ITSAMSWFXINWAOperationInfo( 
		String	_MethodParametersId, 
		String  _Caption,
		String  _Description,
		String  _ElementName
	)
	{ 
		MethodParametersId	= 	_MethodParametersId;
		Caption 			=  	_Caption; 
		Description 		= 	_Description; 
		ElementName 		= 	_ElementName;
	} 

	public boolean getIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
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
