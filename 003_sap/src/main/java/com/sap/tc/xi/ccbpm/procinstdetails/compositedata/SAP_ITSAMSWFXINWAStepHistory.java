/*
 * Records a step's history as an array of SAP_ITSAMSWFXINWAStepHistoryList entries, together with
 * operation info and the same four descriptive strings that the step details holder uses.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWAStepHistory {

    
	private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
	/**
	 * The array is held by reference because setStepHistoryElementList does not copy it, so later
	 * edits to the caller's array show up in getStepHistoryElementList. An unset list reads as
	 * null rather than empty.
	 */
	private SAP_ITSAMSWFXINWAStepHistoryList[] StepHistoryElementList;
	private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
	
    public SAP_ITSAMSWFXINWAStepHistory() {
        super();
    }

    public SAP_ITSAMSWFXINWAStepHistory(String MethodParametersId, String Caption, String Description,
            String ElementName) {
        super();

        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }
    

    public SAP_ITSAMSWFXINWAStepHistoryList[] getStepHistoryElementList() {
		return StepHistoryElementList;
	}

	public void setStepHistoryElementList(SAP_ITSAMSWFXINWAStepHistoryList[] stepHistoryElementList) {
		StepHistoryElementList = stepHistoryElementList;
	}

	public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
		return OperationInfo;
	}

	public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
		OperationInfo = operationInfo;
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
