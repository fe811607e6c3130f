package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class contains result information for the filtered operation. 
  * ResultStatus Status of method execution.
  * ResultText Text which is shown in the UI.
  * Caption Caption of the operation result object.
  */
public class SAP_ITSAMXIMsgOperationResult implements java.io.Serializable {

  private String ResultStatus = null;
  private String ResultText = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIMsgOperationResult() { }
  /**
   * Unlike its sibling classes, this one has no MethodParametersId. The constructor takes only
   * three descriptive fields, and the result fields stay null until set.
   */
  public SAP_ITSAMXIMsgOperationResult(String Caption,
                                       String Description,
                                       String ElementName) {
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String getResultStatus() {
    return ResultStatus;
  }
  /**
   * The result fields have setters, but Caption, Description and ElementName can be set only
   * through the constructor.
   */
  public void setResultStatus(String ResultStatus) {
    this.ResultStatus = ResultStatus;
  }
  public String getResultText() {
    return ResultText;
  }
  public void setResultText(String ResultText) {
    this.ResultText = ResultText;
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
