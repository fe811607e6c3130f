/*
 * Carries one cluster node's view of an adapter channel as a Serializable value object: status
 * texts, error texts, a short log and an array of processing entries. The code only stores and
 * returns values. Four identifying strings are set only through the four-argument constructor and
 * have no setters, so they stay fixed once the object is built. All other fields start null and
 * are filled by their setters, in any order. Each getter returns the stored reference unchanged.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelClusterData implements java.io.Serializable {
  private String Status = null;
  /**
   * Inactive is a String, not a boolean, so callers test its text, and it reads null until
   * setInactive is called.
   */
  private String Inactive = null;
  private String AdministrationError = null;
  private String ProcessingError = null;
  private String ClusterNodeID = null;
  private String ShortLog = null;
  /**
   * This field has no initializer, but as an array reference it still defaults to null, so
   * getProcessingDetails returns null rather than an empty array until the setter runs.
   */
  private SAP_ITSAMXIAdapterChannelProcessingData[] ProcessingDetails;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Leaves all eleven fields null, and the four identifying fields can never be filled afterwards
   * because they have no setters.
   */
  public SAP_ITSAMXIAdapterChannelClusterData() {
  }

  /**
   * Sets only the four identifying fields; the status, error, log and detail fields remain null
   * until their setters are called.
   */
  public SAP_ITSAMXIAdapterChannelClusterData(String MethodParametersId,
                                              String Caption,
                                              String Description,
                                              String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the Status 
   */
  public String getStatus() {
    return Status;
  }
  /**
   * Set the Status 
   */
  public void setStatus(String Status) {
    this.Status = Status;
  }
  /**
   * Get the Inactive 
   */
  public String getInactive() {
    return Inactive;
  }
  /**
   * Set the Inactive 
   */
  public void setInactive(String Inactive) {
    this.Inactive = Inactive;
  }
  /**
   * Get the AdministrationError 
   */
  public String getAdministrationError() {
    return AdministrationError;
  }
  /**
   * Set the AdministrationError 
   */
  public void setAdministrationError(String AdministrationError) {
    this.AdministrationError = AdministrationError;
  }
  /**
   * Get the ProcessingError 
   */
  public String getProcessingError() {
    return ProcessingError;
  }
  /**
   * Set the ProcessingError 
   */
  public void setProcessingError(String ProcessingError) {
    this.ProcessingError = ProcessingError;
  }
  /**
   * Get the ClusterNodeID 
   */
  public String getClusterNodeID() {
    return ClusterNodeID;
  }
  /**
   * Set the ClusterNodeID 
   */
  public void setClusterNodeID(String ClusterNodeID) {
    this.ClusterNodeID = ClusterNodeID;
  }
  /**
   * Get the ShortLog 
   */
  public String getShortLog() {
    return ShortLog;
  }
  /**
   * Set the ShortLog 
   */
  public void setShortLog(String ShortLog) {
    this.ShortLog = ShortLog;
  }
  /**
   * Get the ProcessingDetails 
   */
  public SAP_ITSAMXIAdapterChannelProcessingData[] getProcessingDetails() {
    return ProcessingDetails;
  }
  /**
   * Set the ProcessingDetails 
   */
  public void setProcessingDetails(SAP_ITSAMXIAdapterChannelProcessingData[] 
                                   ProcessingDetails) {
    // Stores the caller's array itself, not a copy, so later changes to its elements also show
    // through getProcessingDetails.
    this.ProcessingDetails = ProcessingDetails;
  }
  /**
   * Get the MethodParametersId 
   */
  public String getMethodParametersId() {
    return MethodParametersId;
  }
  /**
   * Get the Caption 
   */
  public String getCaption() {
    return Caption;
  }
  /**
   * Get the Description 
   */
  public String getDescription() {
    return Description;
  }
  /**
   * Get the ElementName 
   */
  public String getElementName() {
    return ElementName;
  }
}
