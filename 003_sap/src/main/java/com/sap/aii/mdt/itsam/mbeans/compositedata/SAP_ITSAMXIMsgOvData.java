/*
 * Serializable container for an overview result: arrays of aggregation property names and category
 * names, plus an array of SAP_ITSAMXIMsgAggData rows, with four descriptive strings that only the
 * four-argument constructor assigns. Every array is stored and returned by reference with no
 * checks on length or content.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIMsgOvData implements java.io.Serializable {

  private String[] AggProperties = null;
  private String[] AggCategories = null;
  /**
   * Has no initializer but starts as null like the other fields.
   */
  private SAP_ITSAMXIMsgAggData[] AggValues;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * With this constructor all seven fields stay null, and the descriptive strings cannot be set
   * later.
   */
  public SAP_ITSAMXIMsgOvData() { }
  public SAP_ITSAMXIMsgOvData(String MethodParametersId,
                         String Caption,
                         String Description,
                         String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String[] getAggProperties() {
    return AggProperties;
  }
  public void setAggProperties(String[] AggProperties) {
    this.AggProperties = AggProperties;
  }
  public String[] getAggCategories() {
    return AggCategories;
  }
  public void setAggCategories(String[] AggCategories) {
    this.AggCategories = AggCategories;
  }
  public SAP_ITSAMXIMsgAggData[] getAggValues() {
    return AggValues;
  }
  public void setAggValues(SAP_ITSAMXIMsgAggData[] AggValues) {
    this.AggValues = AggValues;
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
