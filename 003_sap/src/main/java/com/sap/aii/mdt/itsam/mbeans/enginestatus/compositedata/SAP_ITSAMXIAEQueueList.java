/*
 * Wraps the answer to a queue query: an array of SAP_ITSAMXIAEQueue entries and an operation
 * result, returned by RetrieveQueues in the provider interface. The array, the result and the four
 * constructor-only descriptive strings stay null unless set.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

public class SAP_ITSAMXIAEQueueList implements java.io.Serializable {

    /**
     * The array is held by reference, so the getter returns the same array the setter received. A
     * null here differs from an empty array, and readers need to check for both.
     */
    private SAP_ITSAMXIAEQueue QueueList[];

    private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult;

    private String MethodParametersId = null;

    private String Caption            = null;

    private String Description        = null;

    private String ElementName        = null;

    public SAP_ITSAMXIAEQueueList() {
        super();
    }

    public SAP_ITSAMXIAEQueueList(String MethodParametersId, String Caption, String Description, String ElementName) {
        super();

        this.MethodParametersId = MethodParametersId;
        this.Caption            = Caption;
        this.Description        = Description;
        this.ElementName        = ElementName;
    }

    public SAP_ITSAMXIAEQueue[] getQueueList() {
        return QueueList;
    }

    public void setQueueList(SAP_ITSAMXIAEQueue[] QueueList) {
        this.QueueList = QueueList;
    }

    public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
        return OperationResult;
    }

    public void setOperationResult(SAP_ITSAMXIAEEngineStatusOperationResult OperationResult) {
        this.OperationResult = OperationResult;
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
