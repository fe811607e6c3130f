package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * This method returns the list of connections (systems) together with the current amount of messages 
 * in the corresponding status; name  - name of queue/connection,
 *                            TBDL  - messages to be downloaded,
 *                            NDLV  - undelivered messages,
 *                            DLNG  - messages awiting delivery,
 *                            HOLD  - holding messages,
 *                            DLVD  - delivered messages,
 *                            FAIL  - messages with failed assignment from the sender, 
 *                                  for all error and log documents "direction up" and "down"
 *                            WAIT  - messages with failed assignment from the sender, 
 *                                    for all error and log documents "direction up" and "down"
 *                            TBDLDate, NDLVDate, DLNGDate, HOLDDate, DLVDDate, FAILDate, WAITDate &#8211; oldest timestamps (date/time format),
 *                            MethodParametersId - method need dto be invoked with parameters, to get this documents list
 *                            Caption            - Sets the caption of the parameter
 *                            Description        - Sets the description of the parameter
 *                            ElementName        - Sets the display name of the parameter
 * <br>Each collection has a OperationResult description field:
 * <br> IsSuccess       - Gets or sets the value for the result of the operation.
 * <br> OperationResult - Gets or sets the detailed description of failure.
 */
public class SAP_ITSAMXIAEConnectionsServicesList implements java.io.Serializable {
	/**
	 * Each of the eight lists is null until its setter is called, so a null list means "not
	 * filled" rather than an empty result.
	 */
	private SAP_ITSAMXIAEConnectionService[] AsyncOutboundComponentList            = null;
	private SAP_ITSAMXIAEConnectionService[] AsyncOutboundConnectionsList          = null;
	private SAP_ITSAMXIAEConnectionService[] AsyncInboundComponentList             = null;
	private SAP_ITSAMXIAEConnectionService[] AsyncInboundConnectionsList           = null;
	private SAP_ITSAMXIAEConnectionService[] SyncOutboundComponentList             = null;
	private SAP_ITSAMXIAEConnectionService[] SyncOutboundConnectionsList           = null;
	private SAP_ITSAMXIAEConnectionService[] SyncInboundComponentList              = null;
	private SAP_ITSAMXIAEConnectionService[] SyncInboundConnectionsList            = null;	
	/**
	 * Null until setOperationResult is called; a caller reading success from it must check for
	 * null first.
	 */
	private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult               = null;
	/**
	 * MethodParametersId, Caption, Description and ElementName have no setters and are only filled
	 * by the four-argument constructor.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName  = null;

 /**
  * Constructor.
  */
 public SAP_ITSAMXIAEConnectionsServicesList() {
 }

 /**
  * Constructor.
  */
 public SAP_ITSAMXIAEConnectionsServicesList(String MethodParametersId, String Caption, String Description, String ElementName) {
     // Arguments are stored as given, including null.
     this.MethodParametersId = MethodParametersId;
     this.Caption = Caption;
     this.Description = Description;
     this.ElementName = ElementName;
 }

   /**
    * Returns the AsyncOutboundComponentList field
    */
 public SAP_ITSAMXIAEConnectionService[] getAsyncOutboundComponentList() {
		// The stored array itself is returned, not a copy, so writing into it changes this
		// object's contents.
		return this.AsyncOutboundComponentList;
 }

  /**
   * Set the AsyncOutboundComponentList field
   */
  public void setAsyncOutboundComponentList(SAP_ITSAMXIAEConnectionService[] AsyncOutboundComponentList) {
        // The array is kept by reference; later edits by the caller to its elements are seen here.
        this.AsyncOutboundComponentList = AsyncOutboundComponentList;
  }

   /**
    * Returns the AsyncOutboundConnectionsList field
    */
 public SAP_ITSAMXIAEConnectionService[] getAsyncOutboundConnectionsList() {
		return this.AsyncOutboundConnectionsList;
 }

  /**
   * Set the AsyncOutboundConnectionsList field
   */
  public void setAsyncOutboundConnectionsList(SAP_ITSAMXIAEConnectionService[] AsyncOutboundConnectionsList) {
        this.AsyncOutboundConnectionsList = AsyncOutboundConnectionsList;
  }

   /**
    * Returns the AsyncInboundComponentList field
    */
 public SAP_ITSAMXIAEConnectionService[] getAsyncInboundComponentList() {
		return this.AsyncInboundComponentList;
 }

  /**
   * Set the AsyncInboundComponentList field
   */
  public void setAsyncInboundComponentList(SAP_ITSAMXIAEConnectionService[] AsyncInboundComponentList) {
        this.AsyncInboundComponentList = AsyncInboundComponentList;
  }

   /**
    * Returns the AsyncInboundConnectionsList field
    */
 public SAP_ITSAMXIAEConnectionService[] getAsyncInboundConnectionsList() {
		return this.AsyncInboundConnectionsList;
 }

  /**
   * Set the AsyncInboundConnectionsList field
   */
  public void setAsyncInboundConnectionsList(SAP_ITSAMXIAEConnectionService[] AsyncInboundConnectionsList) {
        this.AsyncInboundConnectionsList = AsyncInboundConnectionsList;
  }
  
   /**
    * Returns the SyncOutboundComponentList field
    */
 public SAP_ITSAMXIAEConnectionService[] getSyncOutboundComponentList() {
		return this.SyncOutboundComponentList;
 }

  /**
   * Set the SyncOutboundComponentList field
   */
  public void setSyncOutboundComponentList(SAP_ITSAMXIAEConnectionService[] SyncOutboundComponentList) {
        this.SyncOutboundComponentList = SyncOutboundComponentList;
  }  
  
   /**
    * Returns the SyncOutboundConnectionsList field
    */
 public SAP_ITSAMXIAEConnectionService[] getSyncOutboundConnectionsList() {
		return this.SyncOutboundConnectionsList;
 }

  /**
   * Set the SyncOutboundConnectionsList field
   */
  public void setSyncOutboundConnectionsList(SAP_ITSAMXIAEConnectionService[] SyncOutboundConnectionsList) {
        this.SyncOutboundConnectionsList = SyncOutboundConnectionsList;
  }   
  
   /**
    * Returns the SyncInboundComponentList field
    */
 public SAP_ITSAMXIAEConnectionService[] getSyncInboundComponentList() {
		return this.SyncInboundComponentList;
 }

  /**
   * Set the SyncInboundComponentList field
   */
  public void setSyncInboundComponentList(SAP_ITSAMXIAEConnectionService[] SyncInboundComponentList) {
        this.SyncInboundComponentList = SyncInboundComponentList;
  }  
  
   /**
    *  Returns the SyncInboundConnectionsList field
    */
 public SAP_ITSAMXIAEConnectionService[] getSyncInboundConnectionsList() {
		return this.SyncInboundConnectionsList;
 }

  /**
   * Set the SyncInboundConnectionsList field
   */
  public void setSyncInboundConnectionsList(SAP_ITSAMXIAEConnectionService[] SyncInboundConnectionsList) {
        this.SyncInboundConnectionsList = SyncInboundConnectionsList;
  }   
 
   /**
    * Returns the OperationResult field
    */
 public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
		// Returns null when no operation result was set, for example after the no-argument
		// constructor.
		return this.OperationResult;
 }
 
  /**
   * Set the OperationResult field
   */
  public void setOperationResult(SAP_ITSAMXIAEEngineStatusOperationResult OperationResult) {
        this.OperationResult = OperationResult;
  }
  
    /**
    * Returns the MethodParametersId field
    */
 public String getMethodParametersId() {
		return this.MethodParametersId;
 }

	/**
	 * Returns the Caption field
	 */
 public String getCaption() {
		return Caption;
 }

	/**
	 * Returns the Description field
	 */
 public String getDescription() {
		return Description;
 }

    /**
    * Returns the ElementName field
    */
 public String getElementName() {
		return ElementName;
 }

}
