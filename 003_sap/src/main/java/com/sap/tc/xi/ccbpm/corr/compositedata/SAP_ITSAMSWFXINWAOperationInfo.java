/*
 * Reports whether a remote correlation query worked and, if not, why. The development correlation
 * view fills it from the RFC status block or, when an exception is caught, from the exception
 * message. A newly built object reads as failed with no message until setIsSuccess(true) is
 * called.
 */
package com.sap.tc.xi.ccbpm.corr.compositedata;

public class SAP_ITSAMSWFXINWAOperationInfo {
  /**
   * Starts false, so an object that was never filled reports failure.
   */
  private boolean IsSuccess = false;
  private String ErrorMsg = null;
  /**
   * The development view writes the same text into this field and ErrorMsg, so either getter
   * returns it.
   */
  private String ErrorMessage = null;

  // fields for standard properties
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMSWFXINWAOperationInfo() {
  }

  public SAP_ITSAMSWFXINWAOperationInfo(String MethodParametersId,
                                        String Caption,
                                        String Description,
                                        String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public boolean getIsSuccess() {
    return IsSuccess;
  }

  public void setIsSuccess(boolean IsSuccess) {
    this.IsSuccess = IsSuccess;
  }

  public String getErrorMsg() {
    return ErrorMsg;
  }

  public void setErrorMsg(String ErrorMsg) {
    this.ErrorMsg = ErrorMsg;
  }

  public String getErrorMessage() {
    return ErrorMessage;
  }

  public void setErrorMessage(String ErrorMessage) {
    this.ErrorMessage = ErrorMessage;
  }

  public String getMethodParametersId() {
    return MethodParametersId;
  }

  public String getCaption() {
    return Caption;
  }

  public String getDescription() {
    return Description;
  }

  public String getElementName() {
    return ElementName;
  }

}
