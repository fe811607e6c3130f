/*
 * Serializable container that pairs an array of SAP_ITSAMXIAsyncCancelRestartJobStatus entries
 * with four descriptive strings, which only the four-argument constructor or the setters assign.
 * The array can be stored as given, or built from AsyncProcessorJobStatus values through the
 * overloaded setter, which wraps each element in a new SAP_ITSAMXIAsyncCancelRestartJobStatus. The
 * getter and the plain array setter pass the array reference through unchanged, so later changes
 * to that array show through both sides.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

import com.sap.aii.af.service.statistic.AsyncProcessorJobStatus;

/** This class holds a list of job statuses. It also provides
  * simple constructors. */
public class SAP_ITSAMXIAsyncCancelRestartJobStatusList implements java.io.Serializable {

  /**
   * Stays null after either constructor and changes only through one of the two setJobStatusList
   * overloads.
   */
  private SAP_ITSAMXIAsyncCancelRestartJobStatus[] JobStatusList = null;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIAsyncCancelRestartJobStatusList() { }
  public SAP_ITSAMXIAsyncCancelRestartJobStatusList(String MethodParametersId,
                                      String Caption,
                                      String Description,
                                      String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  
  public SAP_ITSAMXIAsyncCancelRestartJobStatus[] getJobStatusList() {
    return JobStatusList;
  }
  /**
   * A bare null argument matches both overloads, so a call like setJobStatusList(null) does not
   * compile; callers must pass a typed reference.
   */
  public void setJobStatusList(SAP_ITSAMXIAsyncCancelRestartJobStatus[] jobStatusList) {
    JobStatusList = jobStatusList;
  }
    
  /** Transforms an AsyncProcessorJobStatus[] into a
    * SAP_ITSAMXIAsyncCancelRestartJobStatus[]. */
  public void setJobStatusList(AsyncProcessorJobStatus[] jobStatusList) {

    if (jobStatusList != null) {

      // The result has the same length as the input, and index i holds the wrapper of input
      // element i; an empty input gives an empty array, not null.
      JobStatusList = 
        new SAP_ITSAMXIAsyncCancelRestartJobStatus[jobStatusList.length];

      for (int i = 0; i < jobStatusList.length; i++) {

        // Null elements are skipped and keep the default null, so input {a, null, b} becomes
        // {wrap(a), null, wrap(b)}.
        if (jobStatusList[i] != null) {

          JobStatusList[i] = 
            new SAP_ITSAMXIAsyncCancelRestartJobStatus(jobStatusList[i]);

        }
      }
    }
    else {

      // A null input clears any array set earlier instead of keeping it.
      JobStatusList = null;
    }
    
  }
      
  public String getMethodParametersId() {
    return MethodParametersId;
  }

  public void setMethodParametersId(String methodParametersId) {
    MethodParametersId = methodParametersId;
  }

  public String getCaption() {
    return Caption;
  }

  public void setCaption(String caption) {
    Caption = caption;
  }

  public String getDescription() {
    return Description;
  }

  public void setDescription(String description) {
    Description = description;
  }

  public String getElementName() {
    return ElementName;
  }

  public void setElementName(String elementName) {
    ElementName = elementName;
  }

}
