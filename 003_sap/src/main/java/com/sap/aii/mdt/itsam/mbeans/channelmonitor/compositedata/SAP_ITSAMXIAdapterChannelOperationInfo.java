/*
 * Records the outcome of an operation as a success flag plus an error message. The channel list,
 * processing-log and calendar holders in this package embed it to report that outcome. Four
 * identifying strings are fixed at construction and have no setters.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelOperationInfo implements java.io.Serializable {
  /**
   * Starts false, so a freshly built object reports failure until setIsSuccess(true) is called.
   */
  private boolean IsSuccess = false;
  /**
   * Nothing links this message to IsSuccess, so a true flag with a message, or a false flag with
   * null, are both possible.
   */
  private String ErrorMsg = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAdapterChannelOperationInfo() {
  }

  public SAP_ITSAMXIAdapterChannelOperationInfo(String MethodParametersId,
                                                String Caption,
                                                String Description,
                                                String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the IsSuccess 
   */
  public boolean getIsSuccess() {
    return IsSuccess;
  }
  /**
   * Set the IsSuccess 
   */
  public void setIsSuccess(boolean IsSuccess) {
    this.IsSuccess = IsSuccess;
  }
  /**
   * Get the ErrorMsg 
   */
  public String getErrorMsg() {
    return ErrorMsg;
  }
  /**
   * Set the ErrorMsg 
   */
  public void setErrorMsg(String ErrorMsg) {
    this.ErrorMsg = ErrorMsg;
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
