/*
 * Records whether an operation succeeded and any error text, plus four descriptive strings that
 * only the four-argument constructor can set. The list holders in this package carry one of these
 * in their OperationInfo field.
 */
package com.sap.tc.xi.ccbpm.f4help.compositedata;

public class SAP_ITSAMSWFXINWAOperationInfo {
    /**
     * Starts false, so an instance that nobody updates reports failure.
     */
    private boolean IsSuccess = false;
    private String ErrorMsg = null;
    /**
     * Kept apart from ErrorMsg; each one has its own setter, and setting one leaves the other
     * unchanged.
     */
    private String ErrorMessage = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public SAP_ITSAMSWFXINWAOperationInfo() {
    }

    public SAP_ITSAMSWFXINWAOperationInfo(String MethodParametersId,
                                          String Caption, String Description,
                                          String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorMsg(String ErrorMsg) {
        this.ErrorMsg = ErrorMsg;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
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
