/*
 * Holds the ping result for one named node: an overall status, an array of per-feature results and
 * the node name. It uses the same detail type as SAP_ITSAMXIAdapterChannelPingData and serves as
 * the element type of SAP_ITSAMXIAdapterPing. Fields are independent and unvalidated. Four
 * identifying strings come only from the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterNodePing implements java.io.Serializable {
  private String OverallStatus = null;
  /**
   * Defaults to null until setFeatureDetails is called, and the setter stores the caller's array
   * without copying.
   */
  private SAP_ITSAMXIAdapterChannelPingDetails[] FeatureDetails;
  /**
   * Nothing here ensures node names are unique across the entries of an AllNodePing array.
   */
  private String NodeName = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Leaves all seven fields null.
   */
  public SAP_ITSAMXIAdapterNodePing() {
  }

  public SAP_ITSAMXIAdapterNodePing(String MethodParametersId,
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
    this.FeatureDetails = FeatureDetails;
  }
  /**
   * Get the NodeName 
   */
  public String getNodeName() {
    return NodeName;
  }
  /**
   * Set the NodeName 
   */
  public void setNodeName(String NodeName) {
    this.NodeName = NodeName;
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
