/*
 * Wraps the result of a messaging-details query: an array of per-node
 * SAP_ITSAMXIAEMessagingDetails plus an operation result. Its four descriptive strings can only be
 * set through the constructor, as in its elements. The four RetrieveMessagingDetails operations of
 * the provider interface return this type.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

public class SAP_ITSAMXIAEMessagingDetailsList implements java.io.Serializable {

    /**
     * This field is null until setMessagingDetailsList runs, so readers must tell null apart from
     * an empty array. The array is held by reference, not copied.
     */
    private SAP_ITSAMXIAEMessagingDetails MessagingDetailsList[];

    private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult;

    private String MethodParametersId = null;

    private String Caption            = null;

    private String Description        = null;

    private String ElementName        = null;

    public SAP_ITSAMXIAEMessagingDetailsList() {
        super();
    }

    public SAP_ITSAMXIAEMessagingDetailsList(String MethodParametersId, String Caption, String Description, String ElementName) {
        super();

        this.MethodParametersId = MethodParametersId;
        this.Caption            = Caption;
        this.Description        = Description;
        this.ElementName        = ElementName;
    }

    public SAP_ITSAMXIAEMessagingDetails[] getMessagingDetailsList() {
        return MessagingDetailsList;
    }

    public void setMessagingDetailsList(SAP_ITSAMXIAEMessagingDetails[] MessagingDetailsList) {
        this.MessagingDetailsList = MessagingDetailsList;
    }

    public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
        return OperationResult;
    }

    /**
     * The operation result is stored independently of the array above; setting one never changes
     * the other.
     */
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
