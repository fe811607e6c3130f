package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWASendReplyDetails.
 *
 */
public class SAP_ITSAMSWFXINWASendReplyDetails {
    /**
     * ServiceInterfaceDetails
     */
    private SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetails;

    /**
     * RequestMessage
     */
    private SAP_ITSAMSWFXINWAMessageRef RequestMessage;

    /**
     * Outcome
     */
    private String Outcome = null;

    /**
     * ResponseMessage
     */
    private SAP_ITSAMSWFXINWAMessageRef ResponseMessage;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWASendReplyDetails() {
    }

    /**
     * @return the ServiceInterfaceDetails
     */
	public SAP_ITSAMSWFXINWAServiceIntfDetail getServiceInterfaceDetails() {
		// Null until set.
		return ServiceInterfaceDetails;
	}

    /**
     * @param ServiceInterfaceDetails the ServiceInterfaceDetails to set
     */
	public void setServiceInterfaceDetails(
	        SAP_ITSAMSWFXINWAServiceIntfDetail ServiceInterfaceDetails) {
		// Keeps the reference passed in.
		this.ServiceInterfaceDetails = ServiceInterfaceDetails;
	}

    /**
     * @return the RequestMessage
     */
	public SAP_ITSAMSWFXINWAMessageRef getRequestMessage() {
		// Null until set; independent of ResponseMessage.
		return RequestMessage;
	}

    /**
     * @param RequestMessage the RequestMessage to set
     */
	public void setRequestMessage(
                SAP_ITSAMSWFXINWAMessageRef RequestMessage) {
		// Keeps the reference passed in.
		this.RequestMessage = RequestMessage;
	}

    /**
     * @return the Outcome
     */
	public String getOutcome() {
		// Null until set; not derived from whether a response is present.
		return Outcome;
	}

    /**
     * @param Outcome the Outcome to set
     */
	public void setOutcome(String Outcome) {
		// Stored as given.
		this.Outcome = Outcome;
	}

    /**
     * @return the ResponseMessage
     */
	public SAP_ITSAMSWFXINWAMessageRef getResponseMessage() {
		// Null until set, even if a request message is present.
		return ResponseMessage;
	}

    /**
     * @param ResponseMessage the ResponseMessage to set
     */
	public void setResponseMessage(
	        SAP_ITSAMSWFXINWAMessageRef ResponseMessage) {
		// Keeps the reference passed in.
		this.ResponseMessage = ResponseMessage;
	}

}
