/*
 * Holds a sender description as a mutable bean: a message party, a service string and a message
 * interface, each read and written through a getter/setter pair, plus four descriptive strings.
 * The descriptive strings can be set only through the four-argument constructor, since they have
 * no setters, and the no-argument constructor leaves them null.
 */
package com.sap.aii.mdt.util.message.temp.compositedata_payload;

public class  SAP_ITSAMXITSender
{
  // next tree items are part of the structure
  private SAP_ITSAMXIMessageParty MessageParty;
  /**
   * Starts null, so getService returns null until setService is called.
   */
  private String Service = null;
  private SAP_ITSAMXIMessageInterface MessageInterface;

  // structure's field properties as attributes
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  // constructors
  public SAP_ITSAMXITSender() { 
  }
  public SAP_ITSAMXITSender(String methodParametersId, String caption, String description,
    String elementName)
  { 
    // Assigns each argument as given, with no null or format checks.
    MethodParametersId = methodParametersId;
    Caption = caption;
    Description = description;
    ElementName = elementName;
  }

  // properties
  public SAP_ITSAMXIMessageParty getMessageParty() { return MessageParty; }
  public void setMessageParty(SAP_ITSAMXIMessageParty value) { MessageParty = value; }
  public String getService() { return Service; }
  public void setService(String value) { Service = value; }
  public SAP_ITSAMXIMessageInterface getMessageInterface() { return MessageInterface; }
  public void setMessageInterface(SAP_ITSAMXIMessageInterface value) { MessageInterface = value; }
  public String getMethodParametersId() { return MethodParametersId; }
  public String getCaption() { return Caption; }
  public String getDescription() { return Description; }
  public String getElementName() { return ElementName; }
}
