package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Common class for operation result structure.
 */
public class SAP_ITSAMXIAEEngineStatusOperationResult implements java.io.Serializable {
    /**
     * IsSuccess starts false, so a result whose flag was never set reads as a failure.
     */
    private boolean IsSuccess = false;
    /**
     * Holds the textual detail; null until setOperationResult is called.
     */
    private String OperationResult = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName  = null;

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEEngineStatusOperationResult() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEEngineStatusOperationResult(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Only the descriptive fields are set here; IsSuccess stays false and OperationResult
        // stays null.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
     * Returns the IsSuccess field
     */
    public boolean getIsSuccess() {
        return this.IsSuccess;
    }

    /**
     * Set the IsSuccess field
     */
    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * Returns the OperationResult field
     */
    public String getOperationResult() {
        return this.OperationResult;
    }

    /**
     * Set the OperationResult field
     */
    public void setOperationResult(String OperationResult) {
        this.OperationResult = OperationResult;
    }

    /**
     * Returns the MethodParametersId field
     */
    public String getMethodParametersId() {
        return this.MethodParametersId;
    }

    /**
     * Returns the Caption field
     */
    public String getCaption() {
        return Caption;
    }

    /**
     * Returns the Description field
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Returns the ElementName field
     */
    public String getElementName() {
        return ElementName;
    }
}
