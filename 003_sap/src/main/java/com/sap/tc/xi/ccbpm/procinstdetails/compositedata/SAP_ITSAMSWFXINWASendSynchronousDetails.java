/*
 * Holds the details of a synchronous send as plain mutable values: fault message name and
 * namespace, an outcome string, a receiver determination, the service interface details, and two
 * SAP_ITSAMSWFXINWAMessageRef references, one for the payload source and one for the response.
 * Nothing is computed or checked. Each setter stores its argument as given, and each getter hands
 * back the stored reference, so callers share any object they pass in.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWASendSynchronousDetails {
    private SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetails;

    public SAP_ITSAMSWFXINWASendSynchronousDetails() {
        super();
    }

    /**
     * The fault name and namespace are set independently, and nothing here requires both or checks
     * that they agree, so a caller may read one as null while the other is set.
     */
    private String FaultMessageName = null;
    private String FaultMessageNamespace = null;
    /**
     * The payload source and the response use the same reference type, so mixing up their two
     * setters still compiles.
     */
    private SAP_ITSAMSWFXINWAMessageRef PayloadTakenFromMessage;
    private String Outcome = null;
    private SAP_ITSAMSWFXINWAReceiverDetermination ReceiverDetermination;
    private SAP_ITSAMSWFXINWAMessageRef ResponseMessage;

    public String getFaultMessageName() {
        return FaultMessageName;
    }

    public void setFaultMessageName(String faultMessageName) {
        FaultMessageName = faultMessageName;
    }

    public SAP_ITSAMSWFXINWAMessageRef getPayloadTakenFromMessage() {
        return PayloadTakenFromMessage;
    }

    public void setPayloadTakenFromMessage(SAP_ITSAMSWFXINWAMessageRef payloadTakenFromMessage) {
        PayloadTakenFromMessage = payloadTakenFromMessage;
    }

    public String getFaultMessageNamespace() {
        return FaultMessageNamespace;
    }

    public void setFaultMessageNamespace(String faultMessageNamespace) {
        FaultMessageNamespace = faultMessageNamespace;
    }

    public String getOutcome() {
        return Outcome;
    }

    public void setOutcome(String outcome) {
        Outcome = outcome;
    }

    public SAP_ITSAMSWFXINWAReceiverDetermination getReceiverDetermination() {
        return ReceiverDetermination;
    }

    public void setReceiverDetermination(SAP_ITSAMSWFXINWAReceiverDetermination receiverDetermination) {
        ReceiverDetermination = receiverDetermination;
    }

    public SAP_ITSAMSWFXINWAMessageRef getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(SAP_ITSAMSWFXINWAMessageRef responseMessage) {
        ResponseMessage = responseMessage;
    }

    public SAP_ITSAMSWFXINWAServiceIntfDetail getServiceInterfaceDetails() {
        return ServiceInterfaceDetails;
    }

    public void setServiceInterfaceDetails(SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetails) {
        ServiceInterfaceDetails = serviceInterfaceDetails;
    }
}
