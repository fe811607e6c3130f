/*
 * Holds an overall status string and an array of per-feature ping results, as a Serializable value
 * object. The overall status is set separately and is never computed from the array. Four
 * identifying strings come only from the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelPingData implements java.io.Serializable {
  /**
   * Stored as given, so it can disagree with the statuses inside FeatureDetails.
   */
  private String OverallStatus = null;
  /**
   * Defaults to null, not an empty array, until setFeatureDetails is called.
   */
  private SAP_ITSAMXIAdapterChannelPingDetails[] FeatureDetails;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAdapterChannelPingData() {
  }

  public SAP_ITSAMXIAdapterChannelPingData(String MethodParametersId,
                                           String Caption,
                                           String Description,
                                           String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the OverallStatus 
   */
  public String getOverallStatus() {
    return OverallStatus;
  }
  /**
   * Set the OverallStatus 
   */
  public void setOverallStatus(String OverallStatus) {
    this.OverallStatus = OverallStatus;
  }
  /**
   * Get the FeatureDetails 
   */
  public SAP_ITSAMXIAdapterChannelPingDetails[] getFeatureDetails() {
    return FeatureDetails;
  }
  /**
   * Set the FeatureDetails 
   */
  public void setFeatureDetails(SAP_ITSAMXIAdapterChannelPingDetails[] 
                                FeatureDetails) {
    // Stores the caller's array itself, so element changes made later are visible through
    // getFeatureDetails.
    this.FeatureDetails = FeatureDetails;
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
