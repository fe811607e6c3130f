/*
 * Serializable holder for an integration flow's id, name and description strings, all null until
 * their setters run, with only the implicit no-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIIFlowDetails implements java.io.Serializable {
  private String IFlowId = null;
  private String IFlowName = null;
  private String IFlowDescription = null;

  public String getIFlowId() {
    return IFlowId;
  }

  public void setIFlowId(String IFlowId) {
    this.IFlowId = IFlowId;
  }

  public String getIFlowName() {
    return IFlowName;
  }

  public void setIFlowName(String IFlowName) {
    this.IFlowName = IFlowName;
  }

  public String getIFlowDescription() {
    return IFlowDescription;
  }

  public void setIFlowDescription(String IFlowDescription) {
    this.IFlowDescription = IFlowDescription;
  }

}
