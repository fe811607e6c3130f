/*
 * Carries the result of a message transfer as a mutable bean: header and bytes held as strings,
 * arrays of payloads, dynamic attributes and attachment info, and single version, main-attribute,
 * system-info and processing-message objects, each exposed through a getter/setter pair. Four
 * descriptive strings are set only by the four-argument constructor and have no setters, so the
 * no-argument constructor leaves them null. The fields hold no links to each other, and each
 * setter overwrites one field and nothing else.
 */
package com.sap.aii.mdt.util.message.temp.compositedata_payload;

public class  SAP_ITSAMXITransferMessageOut
{
  // next tree items are part of the structure
  private String MessageHeader = null;
  private String MessageBytes = null;
  /**
   * The three array fields start null under both constructors, so callers must tell an absent
   * table from an empty one.
   */
  private SAP_ITSAMXIMessagePayload[] OutMessagePayloadTab;
  private SAP_ITSAMXIMessageVersion OutMessageVersion;
  private SAP_ITSAMXIMainAttribute OutMainAttribute;
  private SAP_ITSAMXIDynamicAttribute[] OutDynamicAttributeTab;
  private SAP_ITSAMXISystemInfo OutSystemInfo;
  private SAP_ITSAMXIProcessingMessage OutProcessingMessage;
  private SAP_ITSAMXIAttachmentInfo[] AttachmentsInfo;

  // structure's field properties as attributes
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  // constructors
  public SAP_ITSAMXITransferMessageOut() { 
  }
  public SAP_ITSAMXITransferMessageOut(String methodParametersId, String caption, String description,
    String elementName)
  { 
    MethodParametersId = methodParametersId;
    Caption = caption;
    Description = description;
    ElementName = elementName;
  }

  // properties
  public String getMessageHeader() { return MessageHeader; }
  public void setMessageHeader(String value) { MessageHeader = value; }
  public String getMessageBytes() { return MessageBytes; }
  public void setMessageBytes(String value) { MessageBytes = value; }
  public SAP_ITSAMXIMessagePayload[] getOutMessagePayloadTab() { return OutMessagePayloadTab; }
  public void setOutMessagePayloadTab(SAP_ITSAMXIMessagePayload[] value) { OutMessagePayloadTab = value; }
  public SAP_ITSAMXIMessageVersion getOutMessageVersion() { return OutMessageVersion; }
  public void setOutMessageVersion(SAP_ITSAMXIMessageVersion value) { OutMessageVersion = value; }
  public SAP_ITSAMXIMainAttribute getOutMainAttribute() { return OutMainAttribute; }
  public void setOutMainAttribute(SAP_ITSAMXIMainAttribute value) { OutMainAttribute = value; }
  public SAP_ITSAMXIDynamicAttribute[] getOutDynamicAttributeTab() { return OutDynamicAttributeTab; }
  public void setOutDynamicAttributeTab(SAP_ITSAMXIDynamicAttribute[] value) { OutDynamicAttributeTab = value; }
  /**
   * Returns the field's array reference, not a copy, so edits to its elements change this object's
   * state; the setter likewise stores the caller's array as is.
   */
  public SAP_ITSAMXIAttachmentInfo[] getAttachmentsInfo() { return AttachmentsInfo; }
  public void setAttachmentsInfo(SAP_ITSAMXIAttachmentInfo[] value) { AttachmentsInfo = value; }
  public SAP_ITSAMXISystemInfo getOutSystemInfo() { return OutSystemInfo; }
  public void setOutSystemInfo(SAP_ITSAMXISystemInfo value) { OutSystemInfo = value; }
  public SAP_ITSAMXIProcessingMessage getOutProcessingMessage() { return OutProcessingMessage; }
  public void setOutProcessingMessage(SAP_ITSAMXIProcessingMessage value) { OutProcessingMessage = value; }
  public String getMethodParametersId() { return MethodParametersId; }
  public String getCaption() { return Caption; }
  public String getDescription() { return Description; }
  public String getElementName() { return ElementName; }
}
