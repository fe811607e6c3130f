/*
 * Describes one processing event: a type string, a Date, a message identifier and explanatory
 * text. The cluster data and processing-log holders in this package use it as their array element
 * type. Fields are set one by one with no checks between them. Four identifying strings are fixed
 * at construction.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

import java.util.Date;

public class SAP_ITSAMXIAdapterChannelProcessingData implements java.io.Serializable {
  /**
   * Type is free text, and no fixed set of values is enforced here.
   */
  private String Type = null;
  /**
   * java.util.Date is mutable, and the setter and getter pass the same object through. A caller
   * that changes the Date it passed in, or the one it got back, therefore changes this entry's
   * timestamp.
   */
  private Date Timestamp = null;
  private String MessageID = null;
  private String Explanation = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * Leaves every field null, including Timestamp, so readers must allow for a missing date.
   */
  public SAP_ITSAMXIAdapterChannelProcessingData() {
  }

  public SAP_ITSAMXIAdapterChannelProcessingData(String MethodParametersId,
                                                 String Caption,
                                                 String Description,
                                                 String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the Type 
   */
  public String getType() {
    return Type;
  }
  /**
   * Set the Type 
   */
  public void setType(String Type) {
    this.Type = Type;
  }
  /**
   * Get the Timestamp 
   */
  public Date getTimestamp() {
    return Timestamp;
  }
  /**
   * Set the Timestamp 
   */
  public void setTimestamp(Date Timestamp) {
    this.Timestamp = Timestamp;
  }
  /**
   * Get the MessageID 
   */
  public String getMessageID() {
    return MessageID;
  }
  /**
   * Set the MessageID 
   */
  public void setMessageID(String MessageID) {
    this.MessageID = MessageID;
  }
  /**
   * Get the Explanation 
   */
  public String getExplanation() {
    return Explanation;
  }
  /**
   * Set the Explanation 
   */
  public void setExplanation(String Explanation) {
    this.Explanation = Explanation;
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
