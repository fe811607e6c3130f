/*
 * Serializable holder for a message party's name, schema and agency, each settable, with four
 * descriptive strings that only the four-argument constructor assigns.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class holds the details of a message party for a message. */
public class SAP_ITSAMXIMessageParty implements java.io.Serializable {

  /**
   * Name, Schema and Agency start null and are not checked, so any of them may stay null or empty.
   */
  private String Name = null;
  private String Schema = null;
  private String Agency = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIMessageParty() { }
  /**
   * Sets only the descriptive fields; with the no-argument constructor those four remain null for
   * good.
   */
  public SAP_ITSAMXIMessageParty(String MethodParametersId,
                                 String Caption,
                                 String Description,
                                 String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String getName() {
    return Name;
  }
  public void setName(String Name) {
    this.Name = Name;
  }
  public String getSchema() {
    return Schema;
  }
  public void setSchema(String Schema) {
    this.Schema = Schema;
  }
  public String getAgency() {
    return Agency;
  }
  public void setAgency(String Agency) {
    this.Agency = Agency;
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
