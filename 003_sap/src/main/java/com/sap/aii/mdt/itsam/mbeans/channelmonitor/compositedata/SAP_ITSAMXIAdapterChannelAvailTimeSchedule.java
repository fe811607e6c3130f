package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

import java.util.Date;

/**
 * Holds one availability schedule. Active defaults to false, and the filter, recurrence and arrays
 * default to null.
 */
public class SAP_ITSAMXIAdapterChannelAvailTimeSchedule implements java.io.Serializable {

	private String          ScheduleDescription        = null;
	private String          ScheduleID        = null;
	/**
	 * A primitive, so an unset value reads as false, the same as inactive.
	 */
	private boolean                  Active        = false;
	private String          CommunicationChannelInfo         = null;
	/**
	 * Null until set. Callers reading the filter must check for null.
	 */
	private SAP_ITSAMXIAdapterChannelFilter ChannelFilter; 
	private String          SelectionFilterType         = null;
	private String          AvailabilityTime         = null;
	private SAP_ITSAMXIAdapterChannelAvailTimeRecurrence RecurrenceDetails;
	/**
	 * These two ID arrays are independent. Nothing here stops an ID from appearing in both.
	 */
	private String []          ScheduledChannelIDs        = null;
	private String []          ExemptedChannelIDs        = null;
	private String          LastChangedBy         = null;
	private Date          LastChangedOn        = null;
	private String          MethodParametersId        = null;
	private String          Caption          		  = null;
	private String          Description               = null;
	private String          ElementName               = null;
	/**
	 * @return the scheduleDescription
	 */
	public String getScheduleDescription() {
		return ScheduleDescription;
	}
	/**
	 * @param scheduleDescription the scheduleDescription to set
	 */
	public void setScheduleDescription(String scheduleDescription) {
		ScheduleDescription = scheduleDescription;
	}
	/**
	 * @return the scheduleID
	 */
	public String getScheduleID() {
		return ScheduleID;
	}
	/**
	 * @param scheduleID the scheduleID to set
	 */
	public void setScheduleID(String scheduleID) {
		ScheduleID = scheduleID;
	}
	/**
	 * @return the active
	 */
	public boolean getActive() {
		return Active;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		Active = active;
	}
	/**
	 * @return the communicationChannelInfo
	 */
	public String getCommunicationChannelInfo() {
		return CommunicationChannelInfo;
	}
	/**
	 * @param communicationChannelInfo the communicationChannelInfo to set
	 */
	public void setCommunicationChannelInfo(String communicationChannelInfo) {
		CommunicationChannelInfo = communicationChannelInfo;
	}
	/**
	 * @return the channelFilter
	 */
	public SAP_ITSAMXIAdapterChannelFilter getChannelFilter() {
		return ChannelFilter;
	}
	/**
	 * @param channelFilter the channelFilter to set
	 */
	public void setChannelFilter(
			SAP_ITSAMXIAdapterChannelFilter channelFilter) {
		ChannelFilter = channelFilter;
	}
	/**
	 * @return the selectionFilterType
	 */
	public String getSelectionFilterType() {
		return SelectionFilterType;
	}
	/**
	 * @param selectionFilterType the selectionFilterType to set
	 */
	public void setSelectionFilterType(String selectionFilterType) {
		SelectionFilterType = selectionFilterType;
	}
	/**
	 * @return the availabilityTime
	 */
	public String getAvailabilityTime() {
		return AvailabilityTime;
	}
	/**
	 * @param availabilityTime the availabilityTime to set
	 */
	public void setAvailabilityTime(String availabilityTime) {
		AvailabilityTime = availabilityTime;
	}
	/**
	 * @return the recurrenceDetails
	 */
	public SAP_ITSAMXIAdapterChannelAvailTimeRecurrence getRecurrenceDetails() {
		return RecurrenceDetails;
	}
	/**
	 * @param recurrenceDetails the recurrenceDetails to set
	 */
	public void setRecurrenceDetails(
			SAP_ITSAMXIAdapterChannelAvailTimeRecurrence recurrenceDetails) {
		RecurrenceDetails = recurrenceDetails;
	}
	/**
	 * @return the scheduledChannelIDs
	 */
	public String[] getScheduledChannelIDs() {
		return ScheduledChannelIDs;
	}
	/**
	 * @param scheduledChannelIDs the scheduledChannelIDs to set
	 */
	public void setScheduledChannelIDs(String[] scheduledChannelIDs) {
		// Stores the array by reference with no copy.
		ScheduledChannelIDs = scheduledChannelIDs;
	}
	/**
	 * @return the exemptedChannelIDs
	 */
	public String[] getExemptedChannelIDs() {
		return ExemptedChannelIDs;
	}
	/**
	 * @param exemptedChannelIDs the exemptedChannelIDs to set
	 */
	public void setExemptedChannelIDs(String[] exemptedChannelIDs) {
		// Stores the array by reference with no copy.
		ExemptedChannelIDs = exemptedChannelIDs;
	}
	/**
	 * @return the lastChangedBy
	 */
	public String getLastChangedBy() {
		return LastChangedBy;
	}
	/**
	 * @param lastChangedBy the lastChangedBy to set
	 */
	public void setLastChangedBy(String lastChangedBy) {
		LastChangedBy = lastChangedBy;
	}
	/**
	 * @return the lastChangedOn
	 */
	public Date getLastChangedOn() {
		// Returns the stored Date itself, so a caller that mutates it changes this schedule.
		return LastChangedOn;
	}
	/**
	 * @param lastChangedOn the lastChangedOn to set
	 */
	public void setLastChangedOn(Date lastChangedOn) {
		// Keeps the given Date instance. Later changes to it by the caller show through.
		LastChangedOn = lastChangedOn;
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
	
	public SAP_ITSAMXIAdapterChannelAvailTimeSchedule(){
		
	}
	
	/**
	 * Sets the descriptive fields, which have no setters. Every schedule attribute still starts
	 * null or false.
	 */
	public SAP_ITSAMXIAdapterChannelAvailTimeSchedule(String MethodParametersId, String Caption, String Description, String ElementName){
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
}
