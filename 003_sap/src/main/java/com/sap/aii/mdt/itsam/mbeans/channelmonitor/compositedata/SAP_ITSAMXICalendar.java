/*
 * Groups per-channel calendar entries with one operation-result object for the whole request. Each
 * channel entry also carries its own result, so a caller can check success at two levels. The
 * fields are set separately, and four identifying strings are fixed by the four-argument
 * constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXICalendar implements java.io.Serializable {
  /**
   * Defaults to null, and the setter keeps the caller's array reference.
   */
  private SAP_ITSAMXIChannelCalendar[] ChannelCalendar;
  /**
   * This result covers the request as a whole; each SAP_ITSAMXIChannelCalendar also carries its
   * own ChannelOpInfo, and the code does not link the two.
   */
  private SAP_ITSAMXIAdapterChannelOperationInfo OpInfo;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXICalendar() {
  }

  public SAP_ITSAMXICalendar(String MethodParametersId, String Caption,
                             String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the ChannelCalendar 
   */
  public SAP_ITSAMXIChannelCalendar[] getChannelCalendar() {
    return ChannelCalendar;
  }
  /**
   * Set the ChannelCalendar 
   */
  public void setChannelCalendar(SAP_ITSAMXIChannelCalendar[] ChannelCalendar) {
    this.ChannelCalendar = ChannelCalendar;
  }
  /**
   * Get the OpInfo 
   */
  public SAP_ITSAMXIAdapterChannelOperationInfo getOpInfo() {
    return OpInfo;
  }
  /**
   * Set the OpInfo 
   */
  public void setOpInfo(SAP_ITSAMXIAdapterChannelOperationInfo OpInfo) {
    this.OpInfo = OpInfo;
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
