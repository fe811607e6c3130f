/*
 * Bundles a result: a SAP_ITSAMSWFXINWAOperationInfo status next to an array of
 * SAP_ITSAMSWFXINWAFlatListStep rows. Both start null, so a reader must not assume an empty array
 * or a present status when none was set.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWAPIStepFlatList 
{
	
	private SAP_ITSAMSWFXINWAOperationInfo 	OperationInfo;  
	
	/**
	 * The setter stores and the getter returns the same array reference, with whatever length the
	 * caller supplied. Changing an element through either side therefore changes what this object
	 * holds.
	 */
	private SAP_ITSAMSWFXINWAFlatListStep[] PIStepFlatList;  
	
	private String MethodParametersId = null; 
	
	private String Caption = null; 
	
	private String Description = null; 
	
	private String ElementName = null; 
	
	
	public SAP_ITSAMSWFXINWAPIStepFlatList() { } 
	
	public SAP_ITSAMSWFXINWAPIStepFlatList( 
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

	public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
		return OperationInfo;
	}

	public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
		OperationInfo = operationInfo;
	}

	public SAP_ITSAMSWFXINWAFlatListStep[] getPIStepFlatList() {
		return PIStepFlatList;
	}

	public void setPIStepFlatList(SAP_ITSAMSWFXINWAFlatListStep[] pIStepFlatList) {
		PIStepFlatList = pIStepFlatList;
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
