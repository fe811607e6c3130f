/*
 * Serializable data holder that bundles an array of availability-time schedules with one
 * operation-info object, an array of channel records, a CPA object set and four descriptive
 * strings fixed at construction. Each part is stored and returned exactly as given through plain
 * setters and getters. No link is kept between the schedule array and the channel array.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

public class SAP_ITSAMXIAdapterChannelAvailTimeScheduleList implements java.io.Serializable {

/**
 * Each reference field starts null, and setting one leaves the others untouched, so a partly
 * filled list can exist.
 */
private SAP_ITSAMXIAdapterChannelAvailTimeSchedule[] ChannelAvailTimeSchedule = null;
private SAP_ITSAMXIAdapterChannelOperationInfo ScheduleOperationInfo = null;
private SAP_ITSAMXIAdapterChannel[] ScheduledChannels = null;
private SAP_ITSAMXIAdapterCPAObjects CPAObjects = null;
private String          MethodParametersId        = null;
private String          Caption          		  = null;
private String          Description               = null;
private String          ElementName               = null;
/**
 * @return the channelAvailTimeSchedule
 */
public SAP_ITSAMXIAdapterChannelAvailTimeSchedule[] getChannelAvailTimeSchedule() {
	return ChannelAvailTimeSchedule;
}
/**
 * @param channelAvailTimeSchedule the channelAvailTimeSchedule to set
 */
public void setChannelAvailTimeSchedule(
		SAP_ITSAMXIAdapterChannelAvailTimeSchedule[] channelAvailTimeSchedule) {
	ChannelAvailTimeSchedule = channelAvailTimeSchedule;
}
/**
 * @return the scheduleOperationInfo
 */
public SAP_ITSAMXIAdapterChannelOperationInfo getScheduleOperationInfo() {
	return ScheduleOperationInfo;
}
/**
 * @param scheduleOperationInfo the scheduleOperationInfo to set
 */
public void setScheduleOperationInfo(
		SAP_ITSAMXIAdapterChannelOperationInfo scheduleOperationInfo) {
	ScheduleOperationInfo = scheduleOperationInfo;
}
/**
 * @return the scheduledChannels
 */
public SAP_ITSAMXIAdapterChannel[] getScheduledChannels() {
	// Returns the same array that was set, so element changes made by a caller show here too.
	return ScheduledChannels;
}
/**
 * @param scheduledChannels the scheduledChannels to set
 */
public void setScheduledChannels(
		SAP_ITSAMXIAdapterChannel[] scheduledChannels) {
	ScheduledChannels = scheduledChannels;
}
/**
 * @return the cPAObjects
 */
public SAP_ITSAMXIAdapterCPAObjects getCPAObjects() {
	return CPAObjects;
}
/**
 * @param cPAObjects the cPAObjects to set
 */
public void setCPAObjects(SAP_ITSAMXIAdapterCPAObjects cPAObjects) {
	// Stores the reference as given, and passing null clears it.
	CPAObjects = cPAObjects;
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

public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList(){
	
}

/**
 * Sets the four descriptive strings, which have no setters; the empty constructor leaves them
 * null.
 */
public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList(String MethodParametersId, String Caption, String Description, String ElementName){
	this.MethodParametersId = MethodParametersId;
	this.Caption = Caption;
	this.Description = Description;
	this.ElementName = ElementName;
}
}
