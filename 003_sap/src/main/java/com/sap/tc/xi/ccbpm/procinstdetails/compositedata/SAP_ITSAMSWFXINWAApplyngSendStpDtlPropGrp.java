package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp</p>
 * <p>Description: This Entity is representing the MethodParameterView: ApplyngSendStpDtlPropGrp for the step detail: ApplyingSendStepDetailPropertyGroup</p>
 */

public class SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp {
  
  /**
   * The four send flags start as false and are independent of each other; nothing stops several of
   * them, or none, from being true at once.
   */
  private boolean SendAsynchronousDetails = false;
  private boolean SendSynchronousDetails = false;
  private boolean SendAcknowledgementDetails = false;
  private boolean SendReplyDetails = false;

  //start of common Property for MethodParameterView
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  //end of common Property  for MethodParameterView

  /**
   * Methods for SendAsynchronousDetails
   * 
   * @return SendAsynchronousDetails
   */
  public boolean getSendAsynchronousDetails() {
      return SendAsynchronousDetails;
  }

  /**
   * Methods for SendAsynchronousDetails
   * 
   * @param sendAsynchronousDetails
   */
  public void setSendAsynchronousDetails(boolean sendAsynchronousDetails) {
      this.SendAsynchronousDetails = sendAsynchronousDetails;
  }

  /**
   * Methods for SendSynchronousDetails
   * 
   * @return SendSynchronousDetails
   */
  public boolean getSendSynchronousDetails() {
      return SendSynchronousDetails;
  }

  /**
   * Methods for SendSynchronousDetails
   * 
   * @param sendSynchronousDetails
   */
  public void setSendSynchronousDetails(boolean sendSynchronousDetails) {
      this.SendSynchronousDetails = sendSynchronousDetails;
  }
  /**
   * Methods for SendAcknowledgementDetails
   * 
   * @return SendAcknowledgementDetails
   */
  public boolean getSendAcknowledgementDetails() {
      return SendAcknowledgementDetails;
  }

  /**
   * Methods for SendAcknowledgementDetails
   * 
   * @param sendAcknowledgementDetails
   */
  public void setSendAcknowledgementDetails(boolean sendAcknowledgementDetails) {
      this.SendAcknowledgementDetails = sendAcknowledgementDetails;
  }
  /**
   * Methods for SendReplyDetails
   * 
   * @return SendReplyDetails
   */
  public boolean getSendReplyDetails() {
      return SendReplyDetails;
  }

  /**
   * Methods for SendReplyDetails
   * 
   * @param sendReplyDetails
   */
  public void setSendReplyDetails(boolean sendReplyDetails) {
      this.SendReplyDetails = sendReplyDetails;
  }

  /**
   * Leaves the common view properties null and every flag false.
   */
  public SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp () {
    //Default Constructor
  }
  //Constructor for common MethodParameterView attributes
  public SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp (String MethodParametersId, String Caption, String Description, String ElementName) {
    // Stores the four arguments in the given order, with no null checks; swapping arguments at a
    // call site goes unnoticed because all four are strings.
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Methods for MethodParametersId
   * 
   * @return MethodParametersId
   */
  public String getMethodParametersId() {
      return MethodParametersId;
  }
  /**
   * Methods for Caption
   * 
   * @return Caption
   */
  public String getCaption() {
      return Caption;
  }
  /**
   * Methods for Description
   * 
   * @return Description
   */
  public String getDescription() {
      return Description;
  }
  /**
   * Methods for ElementName
   * 
   * @return ElementName
   */
  public String getElementName() {
      return ElementName;
  }
} //SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp
