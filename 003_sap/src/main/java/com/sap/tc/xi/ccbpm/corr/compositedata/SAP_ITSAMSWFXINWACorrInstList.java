/*
 * Holds the result of a correlation-instance query: an operation status object plus an array of
 * per-instance rows, as filled by the development correlation view after an RFC call. The four
 * standard properties have getters but no setters, so only the four-argument constructor sets
 * them; the no-argument constructor leaves them null.
 */
package com.sap.tc.xi.ccbpm.corr.compositedata;

public class SAP_ITSAMSWFXINWACorrInstList {
  private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
  /**
   * The development view leaves this null when the call returned no rows or failed, rather than
   * setting an empty array.
   */
  private SAP_ITSAMSWFXINWACorrInstListElem[] CorrInstList;

  // fields for standard properties
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMSWFXINWACorrInstList() {
  }

  public SAP_ITSAMSWFXINWACorrInstList(String MethodParametersId,
                                       String Caption,
                                       String Description,
                                       String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
      return OperationInfo;
  }

  public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo OperationInfo) {
      this.OperationInfo = OperationInfo;
  }

  public SAP_ITSAMSWFXINWACorrInstListElem[] getCorrInstList() {
    return CorrInstList;
  }

  /**
   * Stores the given array reference itself, not a copy, so later changes to that array show
   * through the getter.
   */
  public void setCorrInstList(SAP_ITSAMSWFXINWACorrInstListElem[] CorrInstList) {
    this.CorrInstList = CorrInstList;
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
