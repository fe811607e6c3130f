package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAReceiverDeterminationDetails.
 *
 */
public class SAP_ITSAMSWFXINWAReceiverDeterminationDetails {
    /**
     * MessageDetails
     */
	private SAP_ITSAMSWFXINWAMessageDetail MessageDetails;

    /**
     * SendContext
     */
    private String SendContext = null;

    /**
     * Receivers
     */
    private SAP_ITSAMSWFXINWAReceiver[] Receivers;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAReceiverDeterminationDetails() {
    }

    /**
     * @return the MessageDetails
     */
	public SAP_ITSAMSWFXINWAMessageDetail getMessageDetails() {
		// Null until set.
		return MessageDetails;
	}

    /**
     * @param MessageDetails the MessageDetails to set
     */
	public void setMessageDetails(SAP_ITSAMSWFXINWAMessageDetail MessageDetails) {
		// Keeps the reference passed in.
		this.MessageDetails = MessageDetails;
	}

    /**
     * @return the SendContext
     */
	public String getSendContext() {
		// Null until set.
		return SendContext;
	}

    /**
     * @param SendContext the SendContext to set
     */
	public void setSendContext(String SendContext) {
		// Stored as given.
		this.SendContext = SendContext;
	}

    /**
     * @return the Receivers
     */
    public SAP_ITSAMSWFXINWAReceiver[] getReceivers() {
        // Returns the stored array itself, not a copy; null until set.
        return Receivers;
    }

    /**
     * @param Receivers the Receivers to set
     */
    public void setReceivers(SAP_ITSAMSWFXINWAReceiver[] Receivers) {
        // Stores the caller's array reference; later changes to that array show through here.
        this.Receivers = Receivers;
    }

}
