/*
 * Holds the parameters of a message query as a mutable bean: an int selection, a message key and
 * version, an int MaxPayloadSize, a storage object and an archive flag, each with a getter/setter
 * pair. Four descriptive strings are fixed by the four-argument constructor and have no setters,
 * and the no-argument constructor leaves them null.
 */
package com.sap.aii.mdt.util.message.temp.compositedata_payload;

public class  SAP_ITSAMXITransferMessageQuery
{
  // next tree items are part of the structure
  private int Selection = 0;
  private SAP_ITSAMXIMessageKey QueryMessageKey;
  private SAP_ITSAMXIMessageVersion QueryMessageVersion;
  private int MaxPayloadSize = 0;
  private SAP_ITSAMXIStorage QueryStorage;

  // structure's field properties as attributes
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  /**
   * Defaults to false; unlike the other attribute fields, no constructor sets it, and it has its
   * own setter.
   */
  private boolean IsArchive = false;

  // constructors
  public SAP_ITSAMXITransferMessageQuery() { 
  }
  public SAP_ITSAMXITransferMessageQuery(String methodParametersId, String caption, String description,
    String elementName)
  { 
    MethodParametersId = methodParametersId;
    Caption = caption;
    Description = description;
    ElementName = elementName;
  }

  // properties
  public int getSelection() { return Selection; }
  public void setSelection(int value) { Selection = value; }
  public SAP_ITSAMXIMessageKey getQueryMessageKey() { return QueryMessageKey; }
  public void setQueryMessageKey(SAP_ITSAMXIMessageKey value) { QueryMessageKey = value; }
  public SAP_ITSAMXIMessageVersion getQueryMessageVersion() { return QueryMessageVersion; }
  public void setQueryMessageVersion(SAP_ITSAMXIMessageVersion value) { QueryMessageVersion = value; }
  public int getMaxPayloadSize() { return MaxPayloadSize; }
  public void setMaxPayloadSize(int value) { MaxPayloadSize = value; }
  public SAP_ITSAMXIStorage getQueryStorage() { return QueryStorage; }
  public void setQueryStorage(SAP_ITSAMXIStorage value) { QueryStorage = value; }
  public String getMethodParametersId() { return MethodParametersId; }
  public String getCaption() { return Caption; }
  public String getDescription() { return Description; }
  public String getElementName() { return ElementName; }
  
  public boolean getIsArchive() { return IsArchive; }
  public void setIsArchive(boolean value) { IsArchive = value; }
}
