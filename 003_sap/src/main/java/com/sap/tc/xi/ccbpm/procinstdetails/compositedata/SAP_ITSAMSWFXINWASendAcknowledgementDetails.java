package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWASendAcknowledgementDetails.
 *
 */
public class SAP_ITSAMSWFXINWASendAcknowledgementDetails {
    /**
     * AcknowledgementType
     */
	private String AcknowledgementType = null;

    /**
     * MessageAcknowledged
     */
    private SAP_ITSAMSWFXINWAMessageDetail MessageAcknowledged;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWASendAcknowledgementDetails() {
    }

    /**
     * @return the AcknowledgementType
     */
	public String getAcknowledgementType() {
		// Null until set; the value is not checked.
		return AcknowledgementType;
	}

    /**
     * @param AcknowledgementType the AcknowledgementType to set
     */
	public void setAcknowledgementType(String AcknowledgementType) {
		// Stored as given.
		this.AcknowledgementType = AcknowledgementType;
	}

    /**
     * @return the MessageAcknowledged
     */
	public SAP_ITSAMSWFXINWAMessageDetail getMessageAcknowledged() {
		// Null until set; a message detail, not a bare message reference.
		return MessageAcknowledged;
	}

    /**
     * @param MessageAcknowledged the MessageAcknowledged to set
     */
	public void setMessageAcknowledged(SAP_ITSAMSWFXINWAMessageDetail MessageAcknowledged) {
		// Keeps the reference passed in.
		this.MessageAcknowledged = MessageAcknowledged;
	}

}
