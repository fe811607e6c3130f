/*
 * Serializable holder for three message key strings, MSGID, PID and ComponentID, each with a
 * getter and setter. Four descriptive strings sit beside them and can only be given values by the
 * four-argument constructor, since no setters exist for them.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** This class holds the keymap of an XI message. */
public class SAP_ITSAMXIMessageKeys implements java.io.Serializable {

  /**
   * MSGID, PID and ComponentID all start null and are independent; setting one never fills
   * another.
   */
  private String MSGID = null;
  private String PID = null;
  private String ComponentID = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIMessageKeys() { }
  /**
   * Leaves the three key fields null; they must be set afterwards.
   */
  public SAP_ITSAMXIMessageKeys(String MethodParametersId,
                                String Caption,
                                String Description,
                                String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public String getMSGID() {
    return MSGID;
  }
  public void setMSGID(String MSGID) {
    this.MSGID = MSGID;
  }
  public String getPID() {
    return PID;
  }
  public void setPID(String PID) {
    this.PID = PID;
  }
  public String getComponentID() {
    return ComponentID;
  }
  public void setComponentID(String ComponentID) {
    this.ComponentID = ComponentID;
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
