/*
 * Wraps an array of SAP_ITSAMXIAdapterMessageData records with caption, description and element
 * name. Those three strings can be set only through the three-argument constructor.
 */
package com.sap.aii.mdt.util.message.temp.compositedata;

public class SAP_ITSAMXIAdapterMessageList {
	
	private SAP_ITSAMXIAdapterMessageData[] MessageData;
	
	private String Caption=null;
	private String Description=null;
	private String ElementName=null;
	
	public SAP_ITSAMXIAdapterMessageList() {
	}

	public SAP_ITSAMXIAdapterMessageList(String Caption, String Description, String ElementName) {

		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
	
	public SAP_ITSAMXIAdapterMessageData[] getMessageData() {
		return MessageData;
	}

	/**
	 * Keeps the caller's array itself, so later changes to its elements show through
	 * getMessageData.
	 */
	public void setMessageData(SAP_ITSAMXIAdapterMessageData[] MessageData) {
		this.MessageData = MessageData;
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
