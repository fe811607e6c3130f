/*
 * Holds filter values for deadlines: a From/Until pair of timestamp strings and a status, next to
 * a shared SAP_ITSAMSWFXINWAPIStepBaseFilter. Each value is stored as given through its setter.
 * The exception is the four descriptive fields, which only the four-argument constructor fills and
 * which stay null after the no-argument one.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWADeadlineFilter 
{
	private SAP_ITSAMSWFXINWAPIStepBaseFilter BasicFilterCriteria;
	
	/**
	 * Timestamps are held as raw strings. Nothing here parses them or checks that the From value
	 * lies before the Until value, so both bounds, one of them or neither may be set, and an unset
	 * bound reads as null.
	 */
	private String DeadlineTimestampFromUTC = null;
	
	private String DeadlineTimestampUntilUTC = null;
	
	private String DeadlineStatus = null;
	
	private String MethodParametersId = null; 
	
	private String Caption = null; 
	
	private String Description = null; 
	
	private String ElementName = null; 
	
	
	public SAP_ITSAMSWFXINWADeadlineFilter() { } 
	
	public SAP_ITSAMSWFXINWADeadlineFilter( 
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

	public String getDeadlineTimestampFromUTC() {
		return DeadlineTimestampFromUTC;
	}

	public void setDeadlineTimestampFromUTC(String deadlineTimestampFromUTC) {
		DeadlineTimestampFromUTC = deadlineTimestampFromUTC;
	}

	public String getDeadlineTimestampUntilUTC() {
		return DeadlineTimestampUntilUTC;
	}

	public void setDeadlineTimestampUntilUTC(String deadlineTimestampUntilUTC) {
		DeadlineTimestampUntilUTC = deadlineTimestampUntilUTC;
	}

	public String getDeadlineStatus() {
		return DeadlineStatus;
	}

	public void setDeadlineStatus(String deadlineStatus) {
		DeadlineStatus = deadlineStatus;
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
