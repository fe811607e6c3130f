package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

import java.util.Date;

/**
 * Holds one availability-time entry. Canceled defaults to false, and the other fields default to
 * null.
 */
public class SAP_ITSAMXIAdapterChannelAvailTime implements java.io.Serializable {

	private Date          FromTime        = null;
	private Date                   Until        = null;
	private boolean                  Canceled        = false;
	private String          ScheduleID         = null;
	private String          RecurrencePattern         = null;
	private String          Schedule         = null;
	private String          MethodParametersId        = null;
	private String          Caption          		  = null;
	private String          Description               = null;
	private String          ElementName               = null;
	
	
	/**
	 * @return a copy of the fromTime, or null if not set
	 */
	public Date getFromTime() {
		// Returns a new Date with the same millis each time, so callers cannot change FromTime
		// through the result. Null stays null.
		return FromTime == null ? null : new Date(FromTime.getTime());
	}
	/**
	 * @param fromTime the fromTime to set
	 */
	public void setFromTime(Date fromTime) {
		// Unlike the getter, this stores the given Date by reference. The caller can still mutate
		// FromTime through its own reference.
		FromTime = fromTime;
	}
	/**
	 * @return the until
	 */
	public Date getUntil() {
		// Unlike getFromTime, this returns the stored Date itself with no copy.
		return Until;
	}
	/**
	 * @param until the until to set
	 */
	public void setUntil(Date until) {
		Until = until;
	}
	/**
	 * @return the canceled
	 */
	public boolean getCanceled() {
		return Canceled;
	}
	/**
	 * @param canceled the canceled to set
	 */
	public void setCanceled(boolean canceled) {
		Canceled = canceled;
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
	 * @return the recurrencePattern
	 */
	public String getRecurrencePattern() {
		return RecurrencePattern;
	}
	/**
	 * @param recurrencePattern the recurrencePattern to set
	 */
	public void setRecurrencePattern(String recurrencePattern) {
		RecurrencePattern = recurrencePattern;
	}
	/**
	 * @return the schedule
	 */
	public String getSchedule() {
		return Schedule;
	}
	/**
	 * @param schedule the schedule to set
	 */
	public void setSchedule(String schedule) {
		Schedule = schedule;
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
	
	public SAP_ITSAMXIAdapterChannelAvailTime(){
		
	}
	
	/**
	 * Only these four fields come from the constructor, and they cannot be changed afterwards.
	 */
	public SAP_ITSAMXIAdapterChannelAvailTime(String MethodParametersId, String Caption, String Description, String ElementName){
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
}
