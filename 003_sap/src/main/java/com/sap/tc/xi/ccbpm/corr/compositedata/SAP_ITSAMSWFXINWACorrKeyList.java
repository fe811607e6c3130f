/*
 * Wraps the answer to a key-field query for one correlation instance: an operation status plus an
 * array of name/value key fields. The development correlation view builds it with the no-argument
 * constructor, so its standard properties stay null. It then attaches the status, and attaches the
 * array only when the RFC returned rows.
 */
package com.sap.tc.xi.ccbpm.corr.compositedata;

public class SAP_ITSAMSWFXINWACorrKeyList {
  private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
  /**
   * Null, not an empty array, when no key fields came back or the call failed.
   */
  private SAP_ITSAMSWFXINWACorrKeyListElem[] CorrInstKeyFields;

  // fields for standard properties
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMSWFXINWACorrKeyList() {
  }

  public SAP_ITSAMSWFXINWACorrKeyList(String MethodParametersId,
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

  public SAP_ITSAMSWFXINWACorrKeyListElem[] getCorrInstKeyFields() {
    return CorrInstKeyFields;
  }

  /**
   * Keeps the caller's array reference rather than a copy.
   */
  public void setCorrInstKeyFields(SAP_ITSAMSWFXINWACorrKeyListElem[] CorrInstKeyFields) {
    this.CorrInstKeyFields = CorrInstKeyFields;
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
