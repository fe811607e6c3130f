package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * The process instance a step belongs to: its process (name, namespace, software component version, version), the party and component it runs for, and the message that started it.
 */
public class SAP_ITSAMSWFXINWAProcessInstDetails {

  /**
   * All fields stay null until set, and no setter checks or trims the value it receives.
   */
  private String Name;
  private String Namespace;
  private String SWCV;
  private String Version;
  private String Party;
  private String Component;
  /**
   * Held by reference: getStartMessage returns the same object passed to setStartMessage, so later
   * changes to it show through.
   */
  private SAP_ITSAMSWFXINWAMessageRef StartMessage;

  public String getName() {
    return Name;
  }

  public void setName(String Name) {
    this.Name = Name;
  }

  public String getNamespace() {
    return Namespace;
  }

  public void setNamespace(String Namespace) {
    this.Namespace = Namespace;
  }

  public String getSWCV() {
    return SWCV;
  }

  public void setSWCV(String SWCV) {
    this.SWCV = SWCV;
  }

  public String getVersion() {
    return Version;
  }

  public void setVersion(String Version) {
    this.Version = Version;
  }

  public String getParty() {
    return Party;
  }

  public void setParty(String Party) {
    this.Party = Party;
  }

  public String getComponent() {
    return Component;
  }

  public void setComponent(String Component) {
    this.Component = Component;
  }

  public SAP_ITSAMSWFXINWAMessageRef getStartMessage() {
    return StartMessage;
  }

  public void setStartMessage(SAP_ITSAMSWFXINWAMessageRef StartMessage) {
    this.StartMessage = StartMessage;
  }
}
