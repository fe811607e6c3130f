/*
 * Collects node ping results into one Serializable array. It holds no overall status of its own,
 * so any summary must be derived from the node entries by the caller. Four identifying strings are
 * fixed at construction.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterPing implements java.io.Serializable {
  /**
   * Defaults to null, and setAllNodePing stores the given array by reference.
   */
  private SAP_ITSAMXIAdapterNodePing[] AllNodePing;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAdapterPing() {
  }

  /**
   * Sets only the identifying fields, so AllNodePing stays null until set.
   */
  public SAP_ITSAMXIAdapterPing(String MethodParametersId, String Caption,
                                String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the AllNodePing 
   */
  public SAP_ITSAMXIAdapterNodePing[] getAllNodePing() {
    return AllNodePing;
  }
  /**
   * Set the AllNodePing 
   */
  public void setAllNodePing(SAP_ITSAMXIAdapterNodePing[] AllNodePing) {
    this.AllNodePing = AllNodePing;
  }
  /**
   * Get the MethodParametersId 
   */
  public String getMethodParametersId() {
    return MethodParametersId;
  }
  /**
   * Get the Caption 
   */
  public String getCaption() {
    return Caption;
  }
  /**
   * Get the Description 
   */
  public String getDescription() {
    return Description;
  }
  /**
   * Get the ElementName 
   */
  public String getElementName() {
    return ElementName;
  }
}
