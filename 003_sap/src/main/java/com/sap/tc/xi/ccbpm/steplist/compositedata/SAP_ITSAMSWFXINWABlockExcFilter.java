/*
 * Holds filter values for a query: an exception name and type, plus a shared
 * SAP_ITSAMSWFXINWAPIStepBaseFilter reached through BasicFilterCriteria. All values are plain
 * strings with no checking. MethodParametersId, Caption, Description and ElementName have getters
 * but no setters, so only the four-argument constructor can fill them. The no-argument constructor
 * leaves them null.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWABlockExcFilter
{
	/**
	 * Stays null until setBasicFilterCriteria is called. Only the reference is stored, so later
	 * changes to that base filter object show through here.
	 */
	private SAP_ITSAMSWFXINWAPIStepBaseFilter BasicFilterCriteria;
	
	private String ExceptionName = null;
	
	private String ExceptionType = null;
	
	private String MethodParametersId = null; 
	
	private String Caption = null; 
	
	private String Description = null; 
	
	private String ElementName = null; 
	
	
	public SAP_ITSAMSWFXINWABlockExcFilter() { } 
	
	public SAP_ITSAMSWFXINWABlockExcFilter( 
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

	public SAP_ITSAMSWFXINWAPIStepBaseFilter getBasicFilterCriteria() {
		return BasicFilterCriteria;
	}

	public void setBasicFilterCriteria(
			SAP_ITSAMSWFXINWAPIStepBaseFilter basicFilterCriteria) {
		BasicFilterCriteria = basicFilterCriteria;
	}

	public String getExceptionName() {
		return ExceptionName;
	}

	public void setExceptionName(String exceptionName) {
		ExceptionName = exceptionName;
	}

	public String getExceptionType() {
		return ExceptionType;
	}

	public void setExceptionType(String exceptionType) {
		ExceptionType = exceptionType;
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
