/*
 * Describes one step as a row of plain strings (GUID, name, type, status, error text, creation
 * time, ID and execution time). It is the element type of the array that
 * SAP_ITSAMSWFXINWAPIStepFlatList carries. The step values are set one by one through setters and
 * start as null. The four descriptive fields are fixed by the four-argument constructor, since
 * they have no setters.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWAFlatListStep
{
	private String StepGUID = null;
	
	private String StepName = null;
	
	private String StepType = null;
	
	private String StepStatus = null;
	
	/**
	 * Free text that starts null. Nothing here ties it to StepStatus, so a step can carry an error
	 * string under any status value.
	 */
	private String Error = null;
			
	private String StepCreationTsUTC = null;
	
	private String StepID = null;
	
	/**
	 * Kept as a string with no unit or format enforced here, so a caller reading it must parse it
	 * itself.
	 */
	private String StepExecutionTime = null;
	
	private String MethodParametersId = null; 
	
	private String Caption = null; 
	
	private String Description = null; 
	
	private String ElementName = null; 
	
	
	public SAP_ITSAMSWFXINWAFlatListStep() { } 
	
	public SAP_ITSAMSWFXINWAFlatListStep( 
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

	public String getStepGUID() {
		return StepGUID;
	}

	public void setStepGUID(String stepGUID) {
		StepGUID = stepGUID;
	}

	public String getStepName() {
		return StepName;
	}

	public void setStepName(String stepName) {
		StepName = stepName;
	}

	public String getStepType() {
		return StepType;
	}

	public void setStepType(String stepType) {
		StepType = stepType;
	}

	public String getStepStatus() {
		return StepStatus;
	}

	public void setStepStatus(String stepStatus) {
		StepStatus = stepStatus;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getStepCreationTsUTC() {
		return StepCreationTsUTC;
	}

	public void setStepCreationTsUTC(String stepCreationTsUTC) {
		StepCreationTsUTC = stepCreationTsUTC;
	}

	public String getStepID() {
		return StepID;
	}

	public void setStepID(String stepID) {
		StepID = stepID;
	}

	public String getStepExecutionTime() {
		return StepExecutionTime;
	}

	public void setStepExecutionTime(String stepExecutionTime) {
		StepExecutionTime = stepExecutionTime;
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
