package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

import java.util.Date;

/**
 * Holds one admin action record. Timestamp is a mutable Date kept by reference.
 */
public class SAP_ITSAMXIAdapterChannelAdminInfo implements java.io.Serializable {

	private Date                    Timestamp        = null;
	private String          Action        = null;
	private String          AdminUser         = null;
	private String          MethodParametersId        = null;
	private String          Caption          		  = null;
	private String          Description               = null;
	private String          ElementName               = null;
	
	/**
	 * @return the timestamp
	 */
	public Date getTimestamp() {
		// Returns the stored Date itself, so a caller that mutates it changes this record.
		return Timestamp;
	}
	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(Date timestamp) {
		// Keeps the caller's Date instance, with no defensive copy.
		Timestamp = timestamp;
	}
	/**
	 * @return the action
	 */
	public String getAction() {
		return Action;
	}
	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		Action = action;
	}
	/**
	 * @return the adminUser
	 */
	public String getAdminUser() {
		return AdminUser;
	}
	/**
	 * @param adminUser the adminUser to set
	 */
	public void setAdminUser(String adminUser) {
		AdminUser = adminUser;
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
	
	public SAP_ITSAMXIAdapterChannelAdminInfo(){
		
	}
	
	/**
	 * Fills only the read-only descriptive fields. Timestamp, Action and AdminUser stay null until
	 * set.
	 */
	public SAP_ITSAMXIAdapterChannelAdminInfo(String MethodParametersId, String Caption, String Description, String ElementName){
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
}
