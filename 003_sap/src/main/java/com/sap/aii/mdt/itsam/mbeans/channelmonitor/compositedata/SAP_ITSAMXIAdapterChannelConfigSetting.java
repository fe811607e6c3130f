/*
 * Holds a channel's retry settings and who last changed them and when, as a Serializable value
 * object. The two retry numbers are primitive longs and the change data is plain text. As in the
 * sibling classes, four identifying strings come only from the four-argument constructor and have
 * no setters. The other fields are set independently, and nothing checks them against each other.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelConfigSetting implements java.io.Serializable {
  /**
   * Both retry values are primitive longs, so an unset value reads 0 rather than null, and no
   * setter rejects negative numbers.
   */
  private long NumberofRetries = 0;
  private long RetryInterval = 0;
  private String LastChangePrincipal = null;
  /**
   * The timestamp is kept as a String, so its format is whatever the caller passes, and the class
   * never parses or validates it.
   */
  private String LastChangeTimestamp = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  /**
   * With this constructor the identifying fields stay null for the life of the object, while the
   * retry values start at 0.
   */
  public SAP_ITSAMXIAdapterChannelConfigSetting() {
  }

  public SAP_ITSAMXIAdapterChannelConfigSetting(String MethodParametersId,
                                                String Caption,
                                                String Description,
                                                String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Get the NumberofRetries 
   */
  public long getNumberofRetries() {
    return NumberofRetries;
  }
  /**
   * Set the NumberofRetries 
   */
  public void setNumberofRetries(long NumberofRetries) {
    this.NumberofRetries = NumberofRetries;
  }
  /**
   * Get the RetryInterval 
   */
  public long getRetryInterval() {
    return RetryInterval;
  }
  /**
   * Set the RetryInterval 
   */
  public void setRetryInterval(long RetryInterval) {
    this.RetryInterval = RetryInterval;
  }
  /**
   * Get the LastChangePrincipal 
   */
  public String getLastChangePrincipal() {
    return LastChangePrincipal;
  }
  /**
   * Set the LastChangePrincipal 
   */
  public void setLastChangePrincipal(String LastChangePrincipal) {
    this.LastChangePrincipal = LastChangePrincipal;
  }
  /**
   * Get the LastChangeTimestamp 
   */
  public String getLastChangeTimestamp() {
    return LastChangeTimestamp;
  }
  /**
   * Set the LastChangeTimestamp 
   */
  public void setLastChangeTimestamp(String LastChangeTimestamp) {
    this.LastChangeTimestamp = LastChangeTimestamp;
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
