package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAMessageRef.
 *
 */
public class SAP_ITSAMSWFXINWAMessageRef {
    /**
     * pipeline
     */
	private String Pipeline = null;

    /**
     * message id
     */
    private String MessageId = null;

    /**
     * whether the message is unavailable
     */
    private boolean Unavailable = false;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAMessageRef() {
    }

    /**
     * @return the Pipeline
     */
	public String getPipeline() {
		// Null until set; stored without any format check.
		return Pipeline;
	}

    /**
     * @param Pipeline the Pipeline to set
     */
	public void setPipeline(String Pipeline) {
		// Accepts any string, including null.
		this.Pipeline = Pipeline;
	}

    /**
     * @return the MessageId
     */
	public String getMessageId() {
		// Null until set; nothing requires it to be filled when Unavailable is false.
		return MessageId;
	}

    /**
     * @param MessageId the MessageId to set
     */
	public void setMessageId(String MessageId) {
		// Stored as given, with no uniqueness or format check.
		this.MessageId = MessageId;
	}

    /**
     * @return the Unavailable
     */
	public boolean getUnavailable() {
		// False by default, so an object never set reads as "available".
		return Unavailable;
	}

    /**
     * @param Unavailable the Unavailable to set
     */
	public void setUnavailable(boolean Unavailable) {
		// Independent of MessageId; setting true does not clear the id.
		this.Unavailable = Unavailable;
	}

}
