/*
 * Serializable data holder that pairs an array of channel availability-time entries with one
 * operation-info object and four descriptive strings. Callers fill it through setters and read it
 * back through getters, with no logic in between.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelAvailTimeList implements java.io.Serializable {

	/**
	 * Starts null and stays null until setChannelAvailTime is called, so readers must handle a
	 * missing array.
	 */
	private SAP_ITSAMXIAdapterChannelAvailTime[] ChannelAvailTime = null;
	private SAP_ITSAMXIAdapterChannelOperationInfo AvailOperationInfo = null;
	private String          MethodParametersId        = null;
	private String          Caption          		  = null;
	private String          Description               = null;
	private String          ElementName               = null;
	/**
	 * @return the channelAvailTime
	 */
	public SAP_ITSAMXIAdapterChannelAvailTime[] getChannelAvailTime() {
		// Returns the stored array reference itself, so changes to its elements are seen by this
		// object too.
		return ChannelAvailTime;
	}
	/**
	 * @param channelAvailTime the channelAvailTime to set
	 */
	public void setChannelAvailTime(
			SAP_ITSAMXIAdapterChannelAvailTime[] channelAvailTime) {
		ChannelAvailTime = channelAvailTime;
	}
	/**
	 * @return the availOperationInfo
	 */
	public SAP_ITSAMXIAdapterChannelOperationInfo getAvailOperationInfo() {
		return AvailOperationInfo;
	}
	/**
	 * @param availOperationInfo the availOperationInfo to set
	 */
	public void setAvailOperationInfo(
			SAP_ITSAMXIAdapterChannelOperationInfo availOperationInfo) {
		AvailOperationInfo = availOperationInfo;
	}
	/**
	 * @return the methodParametersId
	 */
	public String getMethodParametersId() {
		return MethodParametersId;
	}
	/**
	 * @return the caption
	 */
	public String getCaption() {
		return Caption;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}
	/**
	 * @return the elementName
	 */
	public String getElementName() {
		return ElementName;
	}
	
	public SAP_ITSAMXIAdapterChannelAvailTimeList(){
		
	}
	
	/**
	 * This is the only way to set these four strings, since none of them has a setter; the
	 * no-argument constructor leaves all four null.
	 */
	public SAP_ITSAMXIAdapterChannelAvailTimeList(String MethodParametersId, String Caption, String Description, String ElementName){
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
}
