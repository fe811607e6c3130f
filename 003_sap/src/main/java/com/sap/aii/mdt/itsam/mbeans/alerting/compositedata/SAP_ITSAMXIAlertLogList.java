/*
 * Holds a list of alert log entries together with four descriptive strings, and is serializable so
 * the whole structure can be passed or stored as one value. The descriptive strings are set only
 * through the four-argument constructor and are only read afterwards, while the entry array has
 * its own getter and setter.
 */
package com.sap.aii.mdt.itsam.mbeans.alerting.compositedata;

import java.io.Serializable;

/**
 * The SAP_ITSAMXIAlertLogList class represents structure for LogList
 * composite data type
 */
public class SAP_ITSAMXIAlertLogList implements Serializable {
  private static final long           serialVersionUID  = 5279667905258995879L;
  private String                      MethodParametersId = null;
  private String                      Caption            = null;
  private String                      Description        = null;
  private String                      ElementName        = null;

  /**
   * Null until setLogEntryList is called, even after either constructor; the setter stores the
   * caller's array itself, so later changes to that array show through getLogEntryList.
   */
  private SAP_ITSAMXIAlertLogEntry[] LogEntryList;

  public SAP_ITSAMXIAlertLogList() {
    super();
  }

  public SAP_ITSAMXIAlertLogList(String MethodParametersId, String Caption, String Description, String ElementName) {
    super();
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  /**
   * @return the MethodParametersId
   */
  public String getMethodParametersId() {
    return MethodParametersId;
  }

  /**
   * @return the Caption
   */
  public String getCaption() {
    return Caption;
  }

  /**
   * @return the Description
   */
  public String getDescription() {
    return Description;
  }

  /**
   * @return the ElementName
   */
  public String getElementName() {
    return ElementName;
  }

  /**
   * @return the logEntryList
   */
  public SAP_ITSAMXIAlertLogEntry[] getLogEntryList() {
    return LogEntryList;
  }

  /**
   * @param logEntryList
   *          the logEntryList to set
   */
  public void setLogEntryList(SAP_ITSAMXIAlertLogEntry[] logEntryList) {
    LogEntryList = logEntryList;
  }
}
