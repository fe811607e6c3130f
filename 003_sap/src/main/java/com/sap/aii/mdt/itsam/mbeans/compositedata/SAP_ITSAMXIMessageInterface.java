/*
 * Serializable holder for a message interface's name and namespace, which are set through setters,
 * plus four descriptive strings that only the four-argument constructor assigns since they have
 * getters alone.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class holds the details of a message interface for a message. */
public class SAP_ITSAMXIMessageInterface implements java.io.Serializable {

  private String Name = null;
  private String Namespace = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Leaves every field null, including the descriptive strings, which cannot be set later.
   */
  public SAP_ITSAMXIMessageInterface() { }
  /**
   * Sets only the descriptive fields; Name and Namespace must be assigned afterwards with their
   * setters.
   */
  public SAP_ITSAMXIMessageInterface(String MethodParametersId,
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
  public void setName(String name) {
    this.Name = name;
  }
  public String getNamespace() {
    return Namespace;
  }
  public void setNamespace(String namespace) {
    this.Namespace = namespace;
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
