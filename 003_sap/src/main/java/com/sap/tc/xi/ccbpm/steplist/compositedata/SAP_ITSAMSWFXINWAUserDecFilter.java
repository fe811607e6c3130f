/*
 * Holds one extra filter value, AgentTechName, next to a shared SAP_ITSAMSWFXINWAPIStepBaseFilter.
 * Both have setters and start null. As in the other filter types, the four descriptive fields have
 * getters only and are set through the four-argument constructor.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWAUserDecFilter 
{
	private SAP_ITSAMSWFXINWAPIStepBaseFilter BasicFilterCriteria;
	
	/**
	 * Stored as given with no check. Null means the value was never set.
	 */
	private String AgentTechName = null;
	
	private String MethodParametersId = null; 
	
	private String Caption = null; 
	
	private String Description = null; 
	
	private String ElementName = null; 

	public SAP_ITSAMSWFXINWAUserDecFilter() { } 
	
	public SAP_ITSAMSWFXINWAUserDecFilter( 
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

	public String getAgentTechName() {
		return AgentTechName;
	}

	public void setAgentTechName(String agentTechName) {
		AgentTechName = agentTechName;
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
