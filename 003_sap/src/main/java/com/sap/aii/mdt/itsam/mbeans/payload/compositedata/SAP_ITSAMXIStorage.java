/*
 * Holds a storage type and a storage value for a message, both settable, alongside four
 * descriptive fields fixed at construction. The fields are not validated and do not depend on each
 * other.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents a storage of a XI message
 */

public class SAP_ITSAMXIStorage
{ 
  private String StorageType = null;
  private String Storage = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIStorage() {};
  
  /**
   * This is the only way to set MethodParametersId, Caption, Description and ElementName; the
   * arguments are stored unchanged, and null is accepted.
   */
  public SAP_ITSAMXIStorage(String MethodParametersId,
    String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public String getStorageType() { return StorageType; }
  public void setStorageType(String StorageType) { this.StorageType = StorageType; }

  public String getStorage() { return Storage; }
  public void setStorage(String Storage) { this.Storage = Storage; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }
}
