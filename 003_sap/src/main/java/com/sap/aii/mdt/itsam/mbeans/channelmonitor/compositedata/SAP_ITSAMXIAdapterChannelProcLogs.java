/*
 * Pairs an array of processing-log entries with an operation-result object. A single Serializable
 * value can then carry both the log and the success or error state of fetching it. Each part is
 * set separately and may be null. Four identifying strings are fixed by the four-argument
 * constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelProcLogs implements java.io.Serializable {
  /**
   * Uses the same entry type as ProcessingDetails in the cluster data class, and defaults to null.
   */
  private SAP_ITSAMXIAdapterChannelProcessingData[] LogArray;
  /**
   * Reports the outcome separately from LogArray, so an error can be carried while LogArray is
   * null.
   */
  private SAP_ITSAMXIAdapterChannelOperationInfo OpStatus;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAdapterChannelProcLogs() {
  }

  public SAP_ITSAMXIAdapterChannelProcLogs(String MethodParametersId,
                                           String Caption, String Description,
                                           String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the LogArray 
   */
  public SAP_ITSAMXIAdapterChannelProcessingData[] getLogArray() {
    return LogArray;
  }
  /**
   * Set the LogArray 
   */
  public void setLogArray(SAP_ITSAMXIAdapterChannelProcessingData[] LogArray) {
    // Keeps the caller's array reference rather than copying it.
    this.LogArray = LogArray;
  }
  /**
   * Get the OpStatus 
   */
  public SAP_ITSAMXIAdapterChannelOperationInfo getOpStatus() {
    return OpStatus;
  }
  /**
   * Set the OpStatus 
   */
  public void setOpStatus(SAP_ITSAMXIAdapterChannelOperationInfo OpStatus) {
    this.OpStatus = OpStatus;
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
