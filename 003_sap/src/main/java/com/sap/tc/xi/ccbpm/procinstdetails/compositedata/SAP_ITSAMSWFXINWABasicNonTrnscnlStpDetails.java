package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails</p>
 * <p>Description: This Entity is representing the composite step detail: BasicNonTransactionalStepDetails</p>
 */

public class SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails {
  
  /**
   * Both timestamps are kept as plain strings and are never parsed or compared here, so nothing
   * enforces that completion follows start.
   */
  private String WorkItemID = null;
  private String StartTimestampUTC = null;
  private String CompletionTimestampUTC = null;
  /**
   * Starts as null until setCommonTransDetails runs; callers must check it before reading the
   * shared step details.
   */
  private SAP_ITSAMSWFXINWACommonTransDetails CommonTransDetails;

  /**
   * Methods for WorkItemID
   * 
   * @return WorkItemID
   */
  public String getWorkItemID() {
      return WorkItemID;
  }

  /**
   * Methods for WorkItemID
   * 
   * @param workItemId
   */
  public void setWorkItemID(String workItemId) {
      this.WorkItemID = workItemId;
  }
  /**
   * Methods for StartTimestampUTC
   * 
   * @return StartTimestampUTC
   */
  public String getStartTimestampUTC() {
      return StartTimestampUTC;
  }

  /**
   * Methods for StartTimestampUTC
   * 
   * @param StartTimestampUTC
   */
  public void setStartTimestampUTC(String StartTimestampUTC) {
      this.StartTimestampUTC = StartTimestampUTC;
  }
  /**
   * Methods for CompletionTimestampUTC
   * 
   * @return CompletionTimestampUTC
   */
  public String getCompletionTimestampUTC() {
      return CompletionTimestampUTC;
  }

  /**
   * Methods for CompletionTimestampUTC
   * 
   * @param CompletionTimestampUTC
   */
  public void setCompletionTimestampUTC(String CompletionTimestampUTC) {
      this.CompletionTimestampUTC = CompletionTimestampUTC;
  }
  //-----get/set methods for CommonTransDetails----------------------------

  public SAP_ITSAMSWFXINWACommonTransDetails getCommonTransDetails() {
      return CommonTransDetails;
  }

  public void setCommonTransDetails(SAP_ITSAMSWFXINWACommonTransDetails entity) {
      // Keeps the reference it is given, so later changes to that entity show through this object
      // too.
      this.CommonTransDetails = entity;
  }

}// SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails
