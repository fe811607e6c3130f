package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Lock list structure.
 */
public class SAP_ITSAMXIAELockList implements java.io.Serializable {
    /**
     * Null until setLocks is called; the array is shared with the caller rather than copied.
     */
    private SAP_ITSAMXIAELockData[] Locks = null;
    /**
     * Null until set; callers must check it before reading IsSuccess.
     */
    private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName  = null;
	
    /**
     * Constructor.
     */
    public SAP_ITSAMXIAELockList() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAELockList(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Only the descriptive fields are set; Locks and OperationResult stay null.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
      * Returns the Locks field
      */
    public  SAP_ITSAMXIAELockData[] getLocks() {
        return this.Locks;
    }

    /**
     * Set the Locks field
     */
    public void setLocks(SAP_ITSAMXIAELockData[] Locks) {
        this.Locks = Locks;
    }

    /**
     * Returns the OperationResult field
     */
    public  SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
        return this.OperationResult;
    }

    /**
     * Set the OperationResult field
     */
    public void setOperationResult(SAP_ITSAMXIAEEngineStatusOperationResult OperationResult) {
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
