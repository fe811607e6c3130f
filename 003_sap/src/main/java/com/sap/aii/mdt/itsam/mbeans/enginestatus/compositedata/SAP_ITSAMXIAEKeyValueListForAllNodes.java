package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

 /**
  * Key value list for all server nodes structure.
  */
 public class SAP_ITSAMXIAEKeyValueListForAllNodes implements java.io.Serializable {
    /**
     * One entry per server node; the array is kept and returned by reference and is null until
     * set.
     */
    private SAP_ITSAMXIAEKeyValueList[] KeyValueLists = null;
    /**
     * Null until setOperationResult is called, so callers must check it before reading success.
     */
    private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName  = null;

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEKeyValueListForAllNodes() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEKeyValueListForAllNodes(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Only the descriptive fields are set; the lists and result stay null.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
      * Returns the KeyValueLists field
      */
    public  SAP_ITSAMXIAEKeyValueList[] getKeyValueLists() {
        return this.KeyValueLists;
    }

    /**
     * Set the KeyValueLists field
     */
    public void setKeyValueLists(SAP_ITSAMXIAEKeyValueList[] KeyValueLists) {
        this.KeyValueLists = KeyValueLists;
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
