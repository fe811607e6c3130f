/*
 * Serializable record of one aggregated data entry: an array of aggregation property values, an
 * array of SAP_ITSAMXIMsgOvStatus entries and a two-dimensional array of boxed bytes, plus four
 * descriptive strings set only by the four-argument constructor. All three arrays are stored and
 * returned by reference.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIMsgAggData implements java.io.Serializable {

  private String[] AggPropertyValue = null;
  /**
   * Has no initializer but, being an object field, still starts as null like the others.
   */
  private SAP_ITSAMXIMsgOvStatus[] StatusCategoryValue;
  /**
   * Boxed Byte elements may each be null, and the inner arrays may differ in length or be null
   * themselves.
   */
  private Byte[][] HashCode;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIMsgAggData() { }
  public SAP_ITSAMXIMsgAggData(String MethodParametersId,
                          String Caption,
                          String Description,
                          String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String[] getAggPropertyValue() {
    return AggPropertyValue;
  }
  public void setAggPropertyValue(String[] AggPropertyValue) {
    this.AggPropertyValue = AggPropertyValue;
  }
  public SAP_ITSAMXIMsgOvStatus[] getStatusCategoryValue() {
    return StatusCategoryValue;
  }
  public void setStatusCategoryValue(SAP_ITSAMXIMsgOvStatus[] StatusCategoryValue) {
    this.StatusCategoryValue = StatusCategoryValue;
  }
  /**
   * This getter returns Byte[][] and differs in case from Object.hashCode, so it does not override
   * it.
   */
  public Byte[][] getHashCode() {
    return HashCode;
  }
  public void setHashCode(Byte[][] HashCode) {
    this.HashCode = HashCode;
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
