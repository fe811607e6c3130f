package com.sap.aii.mdt.itsam.mbeans.compositedata;

import com.sap.aii.af.service.statistic.AsyncProcessorJobStatus;

/**
 * @ASEN-COMMENT <p/>
 * <p> Status info of an asynchronous cancel/restart job
 */
public class SAP_ITSAMXIAsyncCancelRestartJobStatus implements java.io.Serializable {
  /**
   * Boxed types let every field be null when the object is built without a job status.
   */
  private Integer ServerNode = null;                // the node on which the active server is running
  private String StartedTime = null;                // time when the job was started
  private String Action = null;                     // what action performed
  private String[] ProcessMesssageStatus = null;     // details of the process messsage
  private Integer TotalMessageKeys = null;          // total number of messages got to process
  private Integer ProcessedMessageKeys = null;      // total number of messages processed so far
  private String MethodParametersId = null;         // Assigned/enumerated when method is called
  private String Caption = null;                    // caption passed at instance creation time
  private String Description = null;                // description passed at instance creation time
  private String ElementName = null;                // element name

  public SAP_ITSAMXIAsyncCancelRestartJobStatus() {
  } // end SAP_ITSAMXIAsyncCancelRestartJobStatus()

  // overloaded contructor
  public SAP_ITSAMXIAsyncCancelRestartJobStatus (String MethodParametersId,
                                         String Caption,
                                         String Description,
                                         String ElementName) {


    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;

  } // end SAP_ITSAMXIAsyncCancelRestartJobStatus( args )

  // overloaded constructor for getting the async job status attributes from an instance of AsyncProcessorJobStatus
  public SAP_ITSAMXIAsyncCancelRestartJobStatus(AsyncProcessorJobStatus jobStatus) {

    // Each value is read from jobStatus once; later changes to that job are not seen here.
    this.ServerNode = jobStatus.getServerNode();
    // Throws NullPointerException if the job has no start time, and if jobStatus itself is null;
    // the time is kept as its toString text, not as a date.
    this.StartedTime = jobStatus.getStartedTime().toString();
    this.Action = jobStatus.getAction();
    // The status array is kept as returned, not copied, so it is shared with jobStatus.
    this.ProcessMesssageStatus = jobStatus.getProcessMesssageStatus();
    // TotalMessageKeys and ProcessedMessageKeys are independent; nothing here keeps processed at
    // or below total.
    this.TotalMessageKeys = jobStatus.getTotalMessageKeys();
    this.ProcessedMessageKeys = jobStatus.getProcessedMessageKeys();

  } // end SAP_ITSAMXIAsyncCancelRestartJobStatus(jobStatus)


  // methods for getting/setting the job status attributes


  public Integer getServerNode() {
    return ServerNode;
  } // end getServerNode()

  public void setServerNode(Integer serverNode) {
    ServerNode = serverNode;
  }

  public String getStartedTime() {
    return StartedTime;
  } // end getStartedTime()

  public void setStartedTime(String startedTime) {
    StartedTime = startedTime;
  }

  public String getAction() {
    return Action;
  } // end getAction()

  public void setAction(String action) {
    Action = action;
  }

  public String[] getProcessMesssageStatus() {
    return ProcessMesssageStatus;
  } // end getProcessMesssageStatus()

  public void setProcessMesssageStatus(String[] processMesssageStatus) {
    ProcessMesssageStatus = processMesssageStatus;
  }
  
  public Integer getTotalMessageKeys() {
    return TotalMessageKeys;
  } // end getTotalMessageKeys()

  public void setTotalMessageKeys(Integer totalMessageKeys) {
    TotalMessageKeys = totalMessageKeys;
  }

  public Integer getProcessedMessageKeys() {
    return ProcessedMessageKeys;
  } // end getProcessedMessageKeys()

  public void setProcessedMessageKeys(Integer processedMessageKeys) {
    ProcessedMessageKeys = processedMessageKeys;
  }

  public String getMethodParametersId() {
    return MethodParametersId;
  } // end getMethodParametersId()

  /**
   * Unlike the other classes, this one has setters for MethodParametersId, Caption, Description
   * and ElementName, so they can change after construction.
   */
  public void setMethodParametersId(String methodParametersId) {
    MethodParametersId = methodParametersId;
  }

  public String getCaption() {
    return Caption;
  } // end getCaption()

  public void setCaption(String caption) {
    Caption = caption;
  }

  public String getDescription() {
    return Description;
  } // end getDescription()

  public void setDescription(String description) {
    Description = description;
  }

  public String getElementName() {
    return ElementName;
  } // end getElementName()

  public void setElementName(String elementName) {
    ElementName = elementName;
  }

} // end class SAP_ITSAMXIAsyncCancelRestartJobStatus
