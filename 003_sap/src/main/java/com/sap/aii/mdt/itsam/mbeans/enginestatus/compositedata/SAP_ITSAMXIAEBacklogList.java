package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Holds two separate backlog arrays, one for senders and one for receivers, plus a single
 * operation result; all start null.
 */
public class SAP_ITSAMXIAEBacklogList implements java.io.Serializable {

	private SAP_ITSAMXIAEBacklogData[] SenderComponentBacklogList = null;
	  
	private SAP_ITSAMXIAEBacklogData[] ReceiverComponentBacklogList = null;
	  
	private SAP_ITSAMXIAEEngineStatusOperationResult OperationResult = null;
	
	/**
	 * The method result's unique id.
	 */
	private String MethodParametersId = null;
	
	/**
	 * The caption of the method result, which is given to this object.
	 */
	private String Caption = null;
	
	/**
	 * The description of the method result, which is given to this object.
	 */
	private String Description = null;

	/**
	 * The element name is provided only when this object is an element of an
	 * array, otherwise it is null.
	 */
	private String ElementName = null;
	
	
	/**
	 * no-argument constructor
	 */
	public SAP_ITSAMXIAEBacklogList(){} // no-op
	
	/**
	 * Constructor which initializes the most of the class attributes
	 */
	public SAP_ITSAMXIAEBacklogList(String mMethodParametersId, String mCaption, String mDescription, String mElementName){
	  MethodParametersId = mMethodParametersId;
	  Caption = mCaption;
	  Description = mDescription;
	  ElementName = mElementName;
	}
  
	public SAP_ITSAMXIAEBacklogData[] getSenderComponentBacklogList(){
       // The array is returned without copying and is null until it is set.
       return SenderComponentBacklogList;
  	}
  
	public void setSenderComponentBacklogList( SAP_ITSAMXIAEBacklogData[] SenderComponentBacklogList){
	    // The array is stored without checks, so a null element is possible.
	    this.SenderComponentBacklogList = SenderComponentBacklogList;
	}
  
	public SAP_ITSAMXIAEBacklogData[] getReceiverComponentBacklogList(){
       return ReceiverComponentBacklogList;
	}
  
	public void setReceiverComponentBacklogList(SAP_ITSAMXIAEBacklogData[] ReceiverComponentBacklogList){
      // It is kept independent of the sender list, and the two may differ in length.
      this.ReceiverComponentBacklogList = ReceiverComponentBacklogList;
	}
  
	public SAP_ITSAMXIAEEngineStatusOperationResult getOperationResult(){
     // This stays null unless setOperationResult is called.
     return OperationResult;
	}
  
	public void setOperationResult(SAP_ITSAMXIAEEngineStatusOperationResult OperationResult){
	    this.OperationResult = OperationResult;
	}
  
	/**
	 * Returns the unique id of the result's parameters.
	 * 
	 * @return Unique id of the result's parameters.
	 */
	public String getMethodParametersId() {
		return MethodParametersId;
	}

	/**
	 * Returns the caption of the method result, which is given to this object.
	 * 
	 * @return Caption of the result's parameters.
	 */
	public String getCaption() {
		return Caption;
	}

	/**
	 * Returns the description of the method result, which is given to this object.
	 * 
	 * @return Description of the result's parameters.
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * Returns the element name of the result's parameters. Such name is provided
	 * only, when this object is an element of an array, otherwise it returns null.
	 * 
	 * @return Element name of the result's parameters.
	 */
	public String getElementName() {
		return ElementName;
	}	  	  
}
