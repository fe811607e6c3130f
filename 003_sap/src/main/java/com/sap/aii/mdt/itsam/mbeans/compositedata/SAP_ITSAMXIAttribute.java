/*
 * Serializable holder for one attribute name and its value, plus a method parameters id, caption,
 * description and element name. Those four descriptive strings have getters but no setters, so
 * only the four-argument constructor can give them values, while Attribute and Value are filled in
 * afterwards through their setters.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class holds an attribute-value pair. It also provides
  * simple constructors. */
public class SAP_ITSAMXIAttribute implements java.io.Serializable {

  private String Attribute = null;
  private String Value = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAttribute() { }
  /**
   * Sets only the descriptive fields; Attribute and Value stay null until their setters run.
   */
  public SAP_ITSAMXIAttribute(String MethodParametersId,
                              String Caption,
                              String Description,
                              String ElementName) {

    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String getAttribute() {
    return Attribute;
  }
  public void setAttribute(String Attribute) {
    this.Attribute = Attribute;
  }
  public String getValue() {
    return Value;
  }
  public void setValue(String Value) {
    this.Value = Value;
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
