/*
 * Holds one key field of a correlation instance as a name string and a value string, copied
 * one-to-one from an RFC result row; the four-argument constructor sets only the standard
 * properties, which have no setters.
 */
package com.sap.tc.xi.ccbpm.corr.compositedata;

public class SAP_ITSAMSWFXINWACorrKeyListElem {
  private String KeyFieldName;
  /**
   * Stored exactly as given, with no conversion or trimming.
   */
  private String KeyFieldValue;

  // fields for standard properties
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMSWFXINWACorrKeyListElem() {
  }

  public SAP_ITSAMSWFXINWACorrKeyListElem(String MethodParametersId,
                                          String Caption,
                                          String Description,
                                          String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public String getKeyFieldName() {
    return KeyFieldName;
  }

  /**
   * Overwrites any earlier name; no null or empty check is made.
   */
  public void setKeyFieldName(String KeyFieldName) {
    this.KeyFieldName = KeyFieldName;
  }

  public String getKeyFieldValue() {
    return KeyFieldValue;
  }

  public void setKeyFieldValue(String KeyFieldValue) {
    this.KeyFieldValue = KeyFieldValue;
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
