/*
 * Serializable holder for an attribute's name and description, along with four descriptive
 * strings. Those strings can only be set through the four-argument constructor because they have
 * no setters. The attribute name and description start as null and are assigned later through
 * setters.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class holds metadata about an attribute. It also provides
  * simple constructors. */
public class SAP_ITSAMXIAttributeMetadata implements java.io.Serializable {

  private String AttributeName = null;
  private String AttributeDescription = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAttributeMetadata() { }
  /**
   * Leaves AttributeName and AttributeDescription null; with the no-argument constructor all six
   * fields stay null.
   */
  public SAP_ITSAMXIAttributeMetadata(String MethodParametersId,
                      String Caption,
                      String Description,
                      String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String getAttributeName() {
    return AttributeName;
  }
  public void setAttributeName(String AttributeName) {
    this.AttributeName = AttributeName;
  }
  public String getAttributeDescription() {
    return AttributeDescription;
  }
  public void setAttributeDescription(String AttributeDescription) {
    this.AttributeDescription = AttributeDescription;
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
