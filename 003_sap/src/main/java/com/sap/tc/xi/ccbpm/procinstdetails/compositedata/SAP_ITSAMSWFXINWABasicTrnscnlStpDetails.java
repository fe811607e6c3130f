package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWABasicTrnscnlStpDetails</p>
 * <p>Description: This Entity is representing the composite step detail: BasicTransactionalStepDetails</p>
 */

public class SAP_ITSAMSWFXINWABasicTrnscnlStpDetails {
  
  /**
   * The step GUID is held as a plain string with no format check.
   */
  private String StepGUID = null;
  private SAP_ITSAMSWFXINWACommonTransDetails CommonTransDetails;

  /**
   * Methods for StepGUID
   * 
   * @return StepGUID
   */
  public String getStepGUID() {
      return StepGUID;
  }

  /**
   * Methods for StepGUID
   * 
   * @param stepGuid
   */
  public void setStepGUID(String stepGuid) {
      this.StepGUID = stepGuid;
  }
 //-----get/set methods for CommonTransDetails----------------------------

  public SAP_ITSAMSWFXINWACommonTransDetails getCommonTransDetails() {
      return CommonTransDetails;
  }

  public void setCommonTransDetails(SAP_ITSAMSWFXINWACommonTransDetails entity) {
      // Keeps the given reference; the same details entity may be shared with other objects.
      this.CommonTransDetails = entity;
  }

} //SAP_ITSAMSWFXINWABasicTrnscnlStpDetails
