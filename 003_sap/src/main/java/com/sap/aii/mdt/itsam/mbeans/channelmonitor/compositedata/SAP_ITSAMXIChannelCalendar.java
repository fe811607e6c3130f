/*
 * Holds one channel's calendar data: its name and identifier, an array of availability-time
 * entries and that channel's own operation result. SAP_ITSAMXICalendar uses it as its array
 * element type. The fields are set independently with no check between them. Four identifying
 * strings are fixed at construction and have no setters.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIChannelCalendar implements java.io.Serializable {
  /**
   * ChannelName and ChannelID are separate strings, and nothing here keeps them consistent with
   * each other.
   */
  private String ChannelName = null;
  private String ChannelID = null;
  /**
   * Defaults to null until setFilterAvailTimes is called, and the setter stores the array without
   * copying it.
   */
  private SAP_ITSAMXIAdapterChannelAvailTime[] FilterAvailTimes;
  /**
   * Lets one channel report its own success or error independently of the OpInfo held by the
   * enclosing SAP_ITSAMXICalendar.
   */
  private SAP_ITSAMXIAdapterChannelOperationInfo ChannelOpInfo;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Leaves all fields null, including ChannelOpInfo, so readers must handle a missing per-channel
   * result.
   */
  public SAP_ITSAMXIChannelCalendar() {
  }

  public SAP_ITSAMXIChannelCalendar(String MethodParametersId,
                                    String Caption, String Description,
                                    String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the ChannelName 
   */
  public String getChannelName() {
    return ChannelName;
  }
  /**
   * Set the ChannelName 
   */
  public void setChannelName(String ChannelName) {
    this.ChannelName = ChannelName;
  }
  /**
   * Get the ChannelID 
   */
  public String getChannelID() {
    return ChannelID;
  }
  /**
   * Set the ChannelID 
   */
  public void setChannelID(String ChannelID) {
    this.ChannelID = ChannelID;
  }
  /**
   * Get the FilterAvailTimes 
   */
  public SAP_ITSAMXIAdapterChannelAvailTime[] getFilterAvailTimes() {
    return FilterAvailTimes;
  }
  /**
   * Set the FilterAvailTimes 
   */
  public void setFilterAvailTimes(SAP_ITSAMXIAdapterChannelAvailTime[] 
                                  FilterAvailTimes) {
    this.FilterAvailTimes = FilterAvailTimes;
  }
  /**
   * Get the ChannelOpInfo 
   */
  public SAP_ITSAMXIAdapterChannelOperationInfo getChannelOpInfo() {
    return ChannelOpInfo;
  }
  /**
   * Set the ChannelOpInfo 
   */
  public void setChannelOpInfo(SAP_ITSAMXIAdapterChannelOperationInfo 
                               ChannelOpInfo) {
    this.ChannelOpInfo = ChannelOpInfo;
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
