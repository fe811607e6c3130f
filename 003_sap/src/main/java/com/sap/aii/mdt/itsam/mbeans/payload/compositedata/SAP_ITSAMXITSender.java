/*
 * Describes a message sender with a message party object, a service string and a message interface
 * object, the same leading trio as the receiver class but without its extra fields. Setters store
 * the given references and getters return them unchanged; the four descriptive fields come only
 * from the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents the sender of a XI message
 */

public class SAP_ITSAMXITSender
{ 
  private SAP_ITSAMXIMessageParty MessageParty;
  private String Service = null;
  private SAP_ITSAMXIMessageInterface MessageInterface;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Produces a sender whose party, service, interface and descriptive fields are all null; the
   * descriptive ones cannot be filled in later.
   */
  public SAP_ITSAMXITSender() {};

  public SAP_ITSAMXITSender(String MethodParametersId,
    String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public SAP_ITSAMXIMessageParty getMessageParty() { return MessageParty; }
  public void setMessageParty(SAP_ITSAMXIMessageParty MessageParty) {
    this.MessageParty = MessageParty; }
  
  public String getService() { return Service; }
  public void setService(String Service) { this.Service = Service; }

  public SAP_ITSAMXIMessageInterface getMessageInterface() {
    return MessageInterface; }
  public void setMessageInterface(SAP_ITSAMXIMessageInterface MessageInterface) {
    this.MessageInterface = MessageInterface; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }
}
