package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAReceiverDetermination.
 *
 */
public class SAP_ITSAMSWFXINWAReceiverDetermination {
    /**
     * ReceiverType
     */
	private String ReceiverType = null;

    /**
     * SendContext
     */
    private String SendContext = null;

    /**
     * ReplyTo
     */
    private SAP_ITSAMSWFXINWAMessageRef ReplyTo;

    /**
     * Receivers
     */
    private SAP_ITSAMSWFXINWAReceiver[] Receivers;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAReceiverDetermination() {
    }

    /**
     * @return the ReceiverType
     */
	public String getReceiverType() {
		// Null until set; the string is not checked against any fixed set of values.
		return ReceiverType;
	}

    /**
     * @param ReceiverType the ReceiverType to set
     */
	public void setReceiverType(String ReceiverType) {
		// Stored as given.
		this.ReceiverType = ReceiverType;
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
     * @return the ReplyTo
     */
	public SAP_ITSAMSWFXINWAMessageRef getReplyTo() {
		// Null until set; holds a message reference, not a copy of it.
		return ReplyTo;
	}

    /**
     * @param ReplyTo the ReplyTo to set
     */
	public void setReplyTo(SAP_ITSAMSWFXINWAMessageRef ReplyTo) {
		// Keeps the reference passed in.
		this.ReplyTo = ReplyTo;
	}

    /**
     * @return the Receivers
     */
    public SAP_ITSAMSWFXINWAReceiver[] getReceivers() {
        // Returns the same array that was stored, so changes to its elements by a caller change
        // this object; null until set.
        return Receivers;
    }

    /**
     * @param Receivers the Receivers to set
     */
    public void setReceivers(SAP_ITSAMSWFXINWAReceiver[] Receivers) {
        // Stores the caller's array reference without copying; null and empty arrays are both
        // accepted and are different states.
        this.Receivers = Receivers;
    }

}
