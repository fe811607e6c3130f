/*
 * Describes a message receiver by combining a message party object, a service string and a message
 * interface object with further string properties and an int Sp, all mutable through paired
 * getters and setters. The party and interface objects are held by reference: setters store the
 * instance passed in and getters hand back that same instance, so changes made through either
 * reference are visible to every holder. Four descriptive fields are set only by the four-argument
 * constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents a receiver object of a XI message
 */

public class SAP_ITSAMXITReceiver
{ 
  /**
   * Unlike the string fields, MessageParty and MessageInterface have no explicit initializer, but
   * as object fields they still start as null.
   */
  private SAP_ITSAMXIMessageParty MessageParty;
  private String Service = null;
  private SAP_ITSAMXIMessageInterface MessageInterface;
  private String NotRequired = null;
  private String ObjectId = null;
  private String PropertyId = null;
  /**
   * Starts at 0, which a caller cannot tell apart from an explicitly stored 0.
   */
  private int Sp = 0;
  private String SwcvId = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXITReceiver() {};

  public SAP_ITSAMXITReceiver(String MethodParametersId,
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

  public String getNotRequired() { return NotRequired; }
  public void setNotRequired(String NotRequired) { this.NotRequired = NotRequired; }

  public String getObjectId() { return ObjectId; }
  public void setObjectId(String ObjectId) { this.ObjectId = ObjectId; }

  public String getPropertyId() { return PropertyId; }
  public void setPropertyId(String PropertyId) { this.PropertyId = PropertyId; }

  public int getSp() { return Sp; }
  public void setSp(int Sp) { this.Sp = Sp; }

  public String getSwcvId() { return SwcvId; }
  public void setSwcvId(String SwcvId) { this.SwcvId = SwcvId; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }
}
