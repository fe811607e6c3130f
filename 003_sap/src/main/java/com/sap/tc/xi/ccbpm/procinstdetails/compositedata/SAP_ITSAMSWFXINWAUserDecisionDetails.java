/*
 * Records the result of a user decision step: the acting agent, an outcome, an execution status,
 * and a title and description for display. Each is set and read independently, with no checks.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWAUserDecisionDetails {

    /**
     * ActualAgent is an SAP_ITSAMSWFXINWAAgent reference stored as given. It stays null until
     * setActualAgent runs, even when the outcome and status are already filled.
     */
    private SAP_ITSAMSWFXINWAAgent ActualAgent;
    private String Outcome = null;
    private String ExecutionStatus = null;
    private String TitleForDisplay = null;
    private String DescriptionForDisplay = null;

    public SAP_ITSAMSWFXINWAUserDecisionDetails() {
        super();
    }

    public String getOutcome() {
        return Outcome;
    }

    public void setOutcome(String outcome) {
        Outcome = outcome;
    }

    public String getExecutionStatus() {
        return ExecutionStatus;
    }

    public void setExecutionStatus(String executionStatus) {
        ExecutionStatus = executionStatus;
    }

    public String getTitleForDisplay() {
        return TitleForDisplay;
    }

    public void setTitleForDisplay(String titleForDisplay) {
        TitleForDisplay = titleForDisplay;
    }

    public String getDescriptionForDisplay() {
        return DescriptionForDisplay;
    }

    public void setDescriptionForDisplay(String descriptionForDisplay) {
        DescriptionForDisplay = descriptionForDisplay;
    }

    public SAP_ITSAMSWFXINWAAgent getActualAgent() {
        return ActualAgent;
    }

    public void setActualAgent(SAP_ITSAMSWFXINWAAgent actualAgent) {
        ActualAgent = actualAgent;
    }
}
