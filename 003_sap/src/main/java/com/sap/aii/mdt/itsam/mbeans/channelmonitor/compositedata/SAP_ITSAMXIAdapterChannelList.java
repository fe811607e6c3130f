/*
 * Bundles an array of channels with one operation-result object, so a single Serializable value
 * can return both the channels found and whether the operation succeeded. The two parts are set
 * separately and may each be null. Four identifying strings are fixed by the four-argument
 * constructor and have no setters.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelList implements java.io.Serializable {
  /**
   * Defaults to null, so a reader must distinguish "no list set" from an empty array.
   */
  private SAP_ITSAMXIAdapterChannel[] ChannelList;
  /**
   * Kept apart from the array, so an error result can be reported even when ChannelList is null.
   */
  private SAP_ITSAMXIAdapterChannelOperationInfo ChannelOperationInfo;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Both payload fields remain null until their setters run.
   */
  public SAP_ITSAMXIAdapterChannelList() {
  }

  public SAP_ITSAMXIAdapterChannelList(String MethodParametersId,
                                       String Caption,
                                       String Description,
                                       String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the ChannelList 
   */
  public SAP_ITSAMXIAdapterChannel[] getChannelList() {
    return ChannelList;
  }
  /**
   * Set the ChannelList 
   */
  public void setChannelList(SAP_ITSAMXIAdapterChannel[] ChannelList) {
    // Keeps the caller's array reference, so later edits to its elements are seen through
    // getChannelList.
    this.ChannelList = ChannelList;
  }
  /**
   * Get the ChannelOperationInfo 
   */
  public SAP_ITSAMXIAdapterChannelOperationInfo getChannelOperationInfo() {
    return ChannelOperationInfo;
  }
  /**
   * Set the ChannelOperationInfo 
   */
  public void setChannelOperationInfo(SAP_ITSAMXIAdapterChannelOperationInfo 
                                      ChannelOperationInfo) {
    this.ChannelOperationInfo = ChannelOperationInfo;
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
