package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Status for messages in EO/IO queue with parameters according to data model (Message data presented for these EOIO messages)
 * MessageID - message ID,
 * Direction - direction (sender, receiver),
 * Status - message status,
 * SerializationContext - context for serialization, which identifies corresponding queue
 * SequentialNumber - current message number in the queue, according to EO/IO delivery policy
 * ServerNode - node number, to which the message is assigned
 * MethodParametersId - method need dto be invoked with parameters, to get this documents list
 * Caption - Sets the caption of the parameter
 * Description - Sets the description of the parameter
 * ElementName - Sets the display name of the parameter
 * <br>Each collection has a OperationResult description field:
 * IsSuccess - return the value of the operation result
 * OperationResult - detailed description of the operation result
 */
public class SAP_ITSAMXIAEEOIOMessageList implements java.io.Serializable {
	private SAP_ITSAMXIAEEOIOMessage[] EOIOMessageList         = null;
	private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult               = null;
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName  = null;

 /**
  * Constructor.
  */
 public SAP_ITSAMXIAEEOIOMessageList() {
 }

 /**
  * Constructor.
  */
 public SAP_ITSAMXIAEEOIOMessageList(String MethodParametersId, String Caption, String Description, String ElementName) {
     this.MethodParametersId = MethodParametersId;
     this.Caption = Caption;
     this.Description = Description;
     this.ElementName = ElementName;
 }

   /**
    * Returns the EOIOMessageList field
    */
 public SAP_ITSAMXIAEEOIOMessage[] getEOIOMessageList() {
		// Returns the stored array itself, or null if it was never set.
		return this.EOIOMessageList;
 }

  /**
   * Set the EOIOMessageList field
   */
  public void setMessagingDetailsList(SAP_ITSAMXIAEEOIOMessage[] EOIOMessageList) {
        // This setter is the only way to fill EOIOMessageList; its name differs from the field's
        // getter, so bean-style property matching will not pair them.
        this.EOIOMessageList = EOIOMessageList;
  }
  
   /**
    * Returns the OperationResult field
    */
 public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult() {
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
