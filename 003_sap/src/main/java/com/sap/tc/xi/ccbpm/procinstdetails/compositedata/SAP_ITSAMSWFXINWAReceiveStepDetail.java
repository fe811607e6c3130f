package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAReceiveStepDetail.
 *
 */
public class SAP_ITSAMSWFXINWAReceiveStepDetail {
    /**
     * MessageDetails
     */
    private SAP_ITSAMSWFXINWAMessageDetail MessageDetails;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAReceiveStepDetail() {
    }

    /**
     * @return the MessageDetails
     */
	public SAP_ITSAMSWFXINWAMessageDetail getMessageDetails() {
		// Null until set; callers must check before reading nested message data.
		return MessageDetails;
	}

    /**
     * @param MessageDetails the MessageDetails to set
     */
	public void setMessageDetails(SAP_ITSAMSWFXINWAMessageDetail MessageDetails) {
		// Keeps the reference passed in rather than a copy.
		this.MessageDetails = MessageDetails;
	}

}
