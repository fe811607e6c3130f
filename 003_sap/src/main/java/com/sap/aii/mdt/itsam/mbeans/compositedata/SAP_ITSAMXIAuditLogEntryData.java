/*
 * Serializable record of one audit log entry: a text key, a timestamp, a parameter array and a
 * status, each settable, plus four descriptive strings that only the four-argument constructor
 * assigns.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

import java.util.Date;

public class SAP_ITSAMXIAuditLogEntryData implements java.io.Serializable {

  private String TextKey = null;
  /**
   * The Date is stored and returned by reference, so mutating it after setTimeStamp also changes
   * this entry.
   */
  private Date TimeStamp = null;
  /**
   * Kept exactly as passed; getParams returns the same array, so element changes by either side
   * are shared.
   */
  private String[] Params = null;
  private String Status = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * All eight fields stay null with this constructor.
   */
  public SAP_ITSAMXIAuditLogEntryData() { }
  public SAP_ITSAMXIAuditLogEntryData(String MethodParametersId,
                                      String Caption,
                                      String Description,
                                      String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public String getTextKey() {
    return TextKey;
  }

  public void setTextKey(String TextKey) {
    this.TextKey = TextKey;
  }

  public Date getTimeStamp() {
    return TimeStamp;
  }

  public void setTimeStamp(Date TimeStamp) {
    this.TimeStamp = TimeStamp;
  }

  public String[] getParams() {
    return Params;
  }

  public void setParams(String[] Params) {
    this.Params = Params;
  }

  public String getStatus() {
    return Status;
  }

  public void setStatus(String Status) {
    this.Status = Status;
  }

  public String getMethodParametersId() {
    return MethodParametersId;
  }

  public String getCaption() {
    return Caption;
  }

  public String getDescription() {
    return Description;
  }

  public String getElementName() {
    return ElementName;
  }
}
