/*
 * Describes one checked feature, holding its status, name and description text. Both
 * SAP_ITSAMXIAdapterChannelPingData and SAP_ITSAMXIAdapterNodePing use it as their array element
 * type. All three values are plain, unvalidated Strings set independently. Four identifying
 * strings are fixed at construction and have no setters.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelPingDetails implements java.io.Serializable {
  /**
   * Free text with no fixed set of values enforced here; it starts null.
   */
  private String Status = null;
  private String Feature = null;
  /**
   * Independent of Feature, so it may be set without a Feature name and the other way round.
   */
  private String FeatureDescription = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAdapterChannelPingDetails() {
  }

  /**
   * Fills only the identifying fields, so Status, Feature and FeatureDescription stay null until
   * set.
   */
  public SAP_ITSAMXIAdapterChannelPingDetails(String MethodParametersId,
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
   * Get the Feature 
   */
  public String getFeature() {
    return Feature;
  }
  /**
   * Set the Feature 
   */
  public void setFeature(String Feature) {
    this.Feature = Feature;
  }
  /**
   * Get the FeatureDescription 
   */
  public String getFeatureDescription() {
    return FeatureDescription;
  }
  /**
   * Set the FeatureDescription 
   */
  public void setFeatureDescription(String FeatureDescription) {
    this.FeatureDescription = FeatureDescription;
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
