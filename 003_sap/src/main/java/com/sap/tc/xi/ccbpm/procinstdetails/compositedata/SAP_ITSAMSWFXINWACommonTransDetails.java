package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWACommonTransDetails</p>
 * <p>Description: This Entity is representing the common step detail CommonTransactionalDetails contained in Basic Step Details Entity</p>
 */

public class SAP_ITSAMSWFXINWACommonTransDetails {
  
  /**
   * All five fields are strings that start as null; NodeNumber is a string even though its name
   * suggests a number, so no numeric checks apply.
   */
  private String Title = null;
  private String StepType = null;
  private String Status = null;
  private String CreationTimestampUTC = null;
  private String NodeNumber = null;

  /**
   * Methods for Title
   * 
   * @return Title
   */
  public String getTitle() {
      return Title;
  }

  /**
   * Methods for Title
   * 
   * @param title
   */
  public void setTitle(String title) {
      this.Title = title;
  }
  /**
   * Methods for StepType
   * 
   * @return StepType
   */
  public String getStepType() {
      return StepType;
  }

  /**
   * Methods for StepType
   * 
   * @param stepType
   */
  public void setStepType(String stepType) {
      this.StepType = stepType;
  }
  /**
   * Methods for Status
   * 
   * @return Status
   */
  public String getStatus() {
      return Status;
  }

  /**
   * Methods for Status
   * 
   * @param status
   */
  public void setStatus(String status) {
      this.Status = status;
  }
  /**
   * Methods for CreationTimestampUTC
   * 
   * @return CreationTimestampUTC
   */
  public String getCreationTimestampUTC() {
      return CreationTimestampUTC;
  }

  /**
   * Methods for CreationTimestampUTC
   * 
   * @param createTsUTC
   */
  public void setCreationTimestampUTC(String createTsUTC) {
      // Stores the creation timestamp as given, with no parsing or format check.
      this.CreationTimestampUTC = createTsUTC;
  }
  /**
   * Methods for NodeNumber
   * 
   * @return NodeNumber
   */
  public String getNodeNumber() {
      return NodeNumber;
  }

  /**
   * Methods for NodeNumber
   * 
   * @param nodeNumber
   */
  public void setNodeNumber(String nodeNumber) {
      // Stores the node number as text, so ordering and comparison follow string rules.
      this.NodeNumber = nodeNumber;
  }
} // SAP_ITSAMSWFXINWACommonTransDetails
