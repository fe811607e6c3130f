package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWASendStepDetails.
 *
 * In send notification event step details have been populated
 */
public class SAP_ITSAMSWFXINWASendStepDetails {
    /**
     * Send Asynchronous Details
     */
    private SAP_ITSAMSWFXINWASendAsynchronousDetails SendAsynchronousDetails;

    /**
     * Send synchronous Details
     */
    private SAP_ITSAMSWFXINWASendSynchronousDetails SendSynchronousDetails;

    /**
     * Send Acknowledgement Details
     */
    private SAP_ITSAMSWFXINWASendAcknowledgementDetails SendAcknowledgementDetails;

    /**
     * Send Reply Details
     */
    private SAP_ITSAMSWFXINWASendReplyDetails SendReplyDetails;

    // details of the step
    /**
     * The id of the parameters of the project operation.
     */
    private String MethodParametersId = null;

    /**
     * The caption the user should see for this step / operation
     */
    private String Caption = null;

    /**
     * The description the user should see for this step / operation
     */
    private String Description = null;

    /**
     * The name of the element - the business logic artifact for this step /
     * operation
     */
    private String ElementName = null;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWASendStepDetails() {
    }

    /**
     * Constructor.
     *
     * @param methodParameterId
     *            The name of the parameters associated with this operation
     * @param caption
     *            The user friendly caption
     * @param description
     *            The user friendly description
     * @param elementName
     *            The name of the element run that contains this operation
     */
    public SAP_ITSAMSWFXINWASendStepDetails(String methodParameterId,
            String caption, String description, String elementName) {
        // Only this constructor fills these four fields; no setters exist, so they cannot change
        // after construction. The parameter is named methodParameterId, without the "s" in the
        // field name.
        MethodParametersId = methodParameterId;
        // Stored as passed; null is accepted.
        Caption = caption;
        // Stored as passed, without trimming.
        Description =description;
        // The no-argument constructor leaves these four fields null.
        ElementName = elementName;
    }

    /**
     * @return the SendAsynchronousDetails
     */
	public SAP_ITSAMSWFXINWASendAsynchronousDetails getSendAsynchronousDetails() {
		// Null until set. All four send-detail kinds are independent, and several may be filled on
		// one object.
		return SendAsynchronousDetails;
	}

    /**
     * @param SendAsynchronousDetails the SendAsynchronousDetails to set
     */
	public void setSendAsynchronousDetails(
	        SAP_ITSAMSWFXINWASendAsynchronousDetails SendAsynchronousDetails) {
		// Keeps the reference; setting this does not clear the synchronous, acknowledgement or
		// reply details.
		this.SendAsynchronousDetails = SendAsynchronousDetails;
	}

    /**
     * @return the SendSynchronousDetails
     */
	public SAP_ITSAMSWFXINWASendSynchronousDetails getSendSynchronousDetails() {
		// Null until set.
		return SendSynchronousDetails;
	}

    /**
     * @param SendSynchronousDetails the SendSynchronousDetails to set
     */
	public void setSendSynchronousDetails(
	        SAP_ITSAMSWFXINWASendSynchronousDetails SendSynchronousDetails) {
		// Keeps the reference; the other send-detail fields stay as they were.
		this.SendSynchronousDetails = SendSynchronousDetails;
	}

    /**
     * @return the SendAcknowledgementDetails
     */
	public SAP_ITSAMSWFXINWASendAcknowledgementDetails getSendAcknowledgementDetails() {
		// Null until set.
		return SendAcknowledgementDetails;
	}

    /**
     * @param SendAcknowledgementDetails the SendAcknowledgementDetails to set
     */
	public void setSendAcknowledgementDetails(
	        SAP_ITSAMSWFXINWASendAcknowledgementDetails SendAcknowledgementDetails) {
		// Keeps the reference passed in.
		this.SendAcknowledgementDetails = SendAcknowledgementDetails;
	}

    /**
     * @return the SendReplyDetails
     */
	public SAP_ITSAMSWFXINWASendReplyDetails getSendReplyDetails() {
		// Null until set.
		return SendReplyDetails;
	}

    /**
     * @param SendReplyDetails the SendReplyDetails to set
     */
	public void setSendReplyDetails(
	        SAP_ITSAMSWFXINWASendReplyDetails SendReplyDetails) {
		// Keeps the reference; nothing enforces only one send kind per step.
		this.SendReplyDetails = SendReplyDetails;
	}

    
    /**
     * OperationInfo Zero or one.
     */
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;

    
    /**
     * Get the OperationInfo property.
     */
    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        // Zero or one operation info; null means none was attached. This field is declared after
        // the setters, but Java field order does not affect behavior here.
        return OperationInfo;
    }
    
    /**
     * Set the OperationInfo property.
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo val) {
        // Keeps the reference; its caption and other values are not copied into this object's own
        // fields.
        OperationInfo = val;
    }
    
    /**
     * @return the MethodParametersId
     */
    public String getMethodParametersId() {
        // Comes only from the four-argument constructor, not from OperationInfo; null otherwise.
        return MethodParametersId;
    }
    
    /**
     * @return the Caption
     */
    public String getCaption() {
        // Set only through the constructor; null otherwise.
        return Caption;
    }
    
    /**
     * @return the Description
     */
    public String getDescription() {
        // Set only through the constructor; null otherwise.
        return Description;
    }
    
    /**
     * @return the ElementName
     */
    public String getElementName() {
        // Set only through the constructor; null otherwise.
        return ElementName;
    }
}
