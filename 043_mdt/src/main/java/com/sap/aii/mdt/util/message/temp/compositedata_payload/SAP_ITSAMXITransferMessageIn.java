/*
 * Carries the input of a message transfer as a mutable bean: an int task, arrays of payloads and
 * dynamic attributes, and single key, version, main-attribute and system-info objects, each with a
 * getter/setter pair. Four descriptive strings are fixed by the four-argument constructor and have
 * no setters, so with the no-argument constructor they stay null. Nothing here checks or links the
 * fields, so callers must fill whichever ones the reader of this object needs.
 */
package com.sap.aii.mdt.util.message.temp.compositedata_payload;

public class  SAP_ITSAMXITransferMessageIn
{
  // next tree items are part of the structure
  private int Task = 0;
  /**
   * Left null by both constructors, so readers must handle a null array as well as an empty one.
   */
  private SAP_ITSAMXIMessagePayload[] InMessagePayload;
  private SAP_ITSAMXIMessageKey InMessageKey;
  private SAP_ITSAMXIMessageVersion InMessageVersion;
  private SAP_ITSAMXIMainAttribute InMainAttribute;
  private SAP_ITSAMXIDynamicAttribute[] InDynamicAttributeTab;
  private SAP_ITSAMXISystemInfo InSystemInfo;

  // structure's field properties as attributes
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  // constructors
  public SAP_ITSAMXITransferMessageIn() { 
  }
  public SAP_ITSAMXITransferMessageIn(String methodParametersId, String caption, String description,
    String elementName)
  { 
    MethodParametersId = methodParametersId;
    Caption = caption;
    Description = description;
    ElementName = elementName;
  }

  // properties
  public int getTask() { return Task; }
  public void setTask(int value) { Task = value; }
  /**
   * Returns the stored array itself, not a copy, so changes to its elements through the returned
   * reference are seen by this object too; setInMessagePayload likewise keeps the caller's array
   * reference.
   */
  public SAP_ITSAMXIMessagePayload[] getInMessagePayload() { return InMessagePayload; }
  public void setInMessagePayload(SAP_ITSAMXIMessagePayload[] value) { InMessagePayload = value; }
  public SAP_ITSAMXIMessageKey getInMessageKey() { return InMessageKey; }
  public void setInMessageKey(SAP_ITSAMXIMessageKey value) { InMessageKey = value; }
  public SAP_ITSAMXIMessageVersion getInMessageVersion() { return InMessageVersion; }
  public void setInMessageVersion(SAP_ITSAMXIMessageVersion value) { InMessageVersion = value; }
  public SAP_ITSAMXIMainAttribute getInMainAttribute() { return InMainAttribute; }
  public void setInMainAttribute(SAP_ITSAMXIMainAttribute value) { InMainAttribute = value; }
  public SAP_ITSAMXIDynamicAttribute[] getInDynamicAttributeTab() { return InDynamicAttributeTab; }
  public void setInDynamicAttributeTab(SAP_ITSAMXIDynamicAttribute[] value) { InDynamicAttributeTab = value; }
  public SAP_ITSAMXISystemInfo getInSystemInfo() { return InSystemInfo; }
  public void setInSystemInfo(SAP_ITSAMXISystemInfo value) { InSystemInfo = value; }
  public String getMethodParametersId() { return MethodParametersId; }
  public String getCaption() { return Caption; }
  public String getDescription() { return Description; }
  public String getElementName() { return ElementName; }
}
