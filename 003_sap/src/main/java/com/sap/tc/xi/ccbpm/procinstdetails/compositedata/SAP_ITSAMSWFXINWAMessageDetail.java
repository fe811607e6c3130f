package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAMessageDetail.
 *
 */
public class SAP_ITSAMSWFXINWAMessageDetail {
    /**
     * ServiceInterfaceDetail
     */
    private SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetail;

    /**
     * Message
     */
    private SAP_ITSAMSWFXINWAMessageRef Message;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAMessageDetail() {
    }

    /**
     * @return the ServiceInterfaceDetail
     */
    public SAP_ITSAMSWFXINWAServiceIntfDetail getServiceInterfaceDetail() {
        // Null until set; callers must check before reading nested details.
        return ServiceInterfaceDetail;
    }

    /**
     * @param ServiceInterfaceDetail the ServiceInterfaceDetail to set
     */
    public void setServiceInterfaceDetail(
            SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetail) {
        // Keeps the reference passed in, so later changes to that object show through here.
        this.ServiceInterfaceDetail = ServiceInterfaceDetail;
    }

    /**
     * @return the Message
     */
    public SAP_ITSAMSWFXINWAMessageRef getMessage() {
        // Null until set, independent of the service interface detail.
        return Message;
    }

    /**
     * @param Message the Message to set
     */
    public void setMessage(SAP_ITSAMSWFXINWAMessageRef Message) {
        // Keeps the reference passed in; null is accepted.
        this.Message = Message;
    }

}
