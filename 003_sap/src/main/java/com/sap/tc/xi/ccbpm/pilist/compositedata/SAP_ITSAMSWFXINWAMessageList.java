package com.sap.tc.xi.ccbpm.pilist.compositedata;

/*****************************************************************************************
 * This class contains the method return values. 
 ****************************************************************************************/

public class SAP_ITSAMSWFXINWAMessageList {
	
	/**
	 * Set only by the four-argument constructor. The no-argument constructor leaves them null.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName = null;
	
	public SAP_ITSAMSWFXINWAMessageList(){
	}
	

	public SAP_ITSAMSWFXINWAMessageList(String methodParametersId,
			String caption, String description, String elementName) {
		super();
		MethodParametersId = methodParametersId;
		Caption = caption;
		Description = description;
		ElementName = elementName;
	}


	private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
	private SAP_ITSAMSWFXINWAMessageListElem[] MessageList;
	/**
	 * Independent of MessageList. Setting a list of 3 elements leaves this at 0 unless
	 * setTotalMessages is also called, and nothing keeps the two equal.
	 */
	private int TotalMessages=0;

	  
	public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
		return OperationInfo;
	}

	public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
		OperationInfo = operationInfo;
	}

	/**
	 * Returns the stored array reference, which is null until set.
	 */
	public SAP_ITSAMSWFXINWAMessageListElem[] getMessageList() {
		return MessageList;
	}
	/**
	 * Stores the caller's array without copying it.
	 */
	public void setMessageList(SAP_ITSAMSWFXINWAMessageListElem[] messageList) {
		MessageList = messageList;
	}
   
	/** This is the getter method of Field TotalMessages */
	public int getTotalMessages() {
		return TotalMessages;
	}
    /** This is the setter method of Field TotalMessages */
	public void setTotalMessages(int totalMessages) {
		TotalMessages = totalMessages;
	}
	 /** This is the getter method of method parameters id , it is intended for Internal purpose */  
	public String getMethodParametersId() {
		return MethodParametersId;
	}

    /** This is the getter method of caption , it is intended for Internal purpose */  
	public String getCaption() {
		return Caption;
	}
	/** This is the getter method of Description , it is intended for Internal purpose */ 
	public String getDescription() {
		return Description;
	}
	/** This is the getter method of Element Name , it is intended for Internal purpose */
	public String getElementName() {
		return ElementName;
	}
  
  
}
