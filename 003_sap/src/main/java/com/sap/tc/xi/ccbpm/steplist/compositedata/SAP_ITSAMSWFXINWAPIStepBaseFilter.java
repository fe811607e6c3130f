/*
 * Holds the shared filter values (creation time window and step status) that the other filter
 * types reach through their BasicFilterCriteria field. No field has an initializer, but Java
 * reference fields default to null, so an unset value reads as null just as in the other classes.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWAPIStepBaseFilter 
{
	/**
	 * The From and Until timestamps are raw strings with no parsing or ordering check, so either
	 * bound may be null or set independently.
	 */
	private String CreationTimestampFromUTC;
	
	private String CreationTimestampUntilUTC;
	
	private String StepStatus;
	
	private String MethodParametersId; 
	
	private String Caption; 
	
	private String Description; 
	
	private String ElementName; 

	public SAP_ITSAMSWFXINWAPIStepBaseFilter() { } 
	
	public SAP_ITSAMSWFXINWAPIStepBaseFilter( 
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

	public String getCreationTimestampFromUTC() {
		return CreationTimestampFromUTC;
	}

	public void setCreationTimestampFromUTC(String creationTimestampFromUTC) {
		CreationTimestampFromUTC = creationTimestampFromUTC;
	}

	public String getCreationTimestampUntilUTC() {
		return CreationTimestampUntilUTC;
	}

	public void setCreationTimestampUntilUTC(String creationTimestampUntilUTC) {
		CreationTimestampUntilUTC = creationTimestampUntilUTC;
	}

	public String getStepStatus() {
		return StepStatus;
	}

	public void setStepStatus(String stepStatus) {
		StepStatus = stepStatus;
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
