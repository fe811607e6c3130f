/*
 * Declares the management operations for adapter communication channels: listing and counting
 * channels, reading processing logs and ping status, starting and stopping channels, changing
 * control data and configuration, scheduling or excluding availability times and building channel
 * calendars. It repeats the descriptive and state attributes, the start, stop and state-change
 * controls and the three state constants of the schedule-service interface. It also adds
 * HasCapability, which answers a method name with a boolean.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor;

import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterCPAObjects;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelConfigSetting;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelProcLogs;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterPing;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXICalendar;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXIAdapterChannelService {
  public String getSystemCreationClassName();

  public String getSystemName();

  public String getCreationClassName();

  public String getName();

  public String getPrimaryOwnerName();

  public void setPrimaryOwnerName(String PrimaryOwnerName);

  public String getPrimaryOwnerContact();

  public void setPrimaryOwnerContact(String PrimaryOwnerContact);

  public String getStartMode();

  public boolean getStarted();

  public short getEnabledState();

  public String getOtherEnabledState();

  public short getRequestedState();

  public short getEnabledDefault();

  public void setEnabledDefault(short EnabledDefault);

  public Date getTimeOfLastStateChange();

  public Date getInstallDate();

  public String getStatus();

  public short[] getOperationalStatus();

  public String[] getStatusDescriptions();

  public String getCaption();

  public String getDescription();

  public String getElementName();

  public SAP_ITSAMXIAdapterCPAObjects RetrieveCPAObjects();

  /**
   * Selects channels by an identifier array, while RetreiveCalendarForChannels selects them by a
   * filter; both take Date bounds and an int result cap.
   */
  public SAP_ITSAMXICalendar RetreiveCalendarForChannelswithID(String [] ChannelIDs, String Locale, Date StartTime, Date EndTime, int MaxResults);

  /**
   * Status is a plain string passed alongside the identifier array; RetrieveChannelList instead
   * selects channels through a filter object.
   */
  public SAP_ITSAMXIAdapterChannelList RetrieveChannels(String ChannelIDs[], String Locale, String Status);

  /**
   * Takes its date bounds as strings, unlike the calendar methods, which take Date values.
   */
  public SAP_ITSAMXIAdapterChannelProcLogs RetrieveChannelProcessingLogs(String ChannelID, String StartDate, String EndDate, boolean OnlyErrors);

  public SAP_ITSAMXIAdapterChannelList RetrieveChannelList(SAP_ITSAMXIAdapterChannelFilter Filter, String Locale);

  /**
   * Start, stop and control-data changes all take an identifier array and return a channel list
   * rather than a per-channel result.
   */
  public SAP_ITSAMXIAdapterChannelList StartChannels(String[] ChannelIDs, String Locale);

  public SAP_ITSAMXIAdapterChannelList StopChannels(String[] ChannelIDs, String Locale);

  public SAP_ITSAMXIAdapterChannelList ChangeControlData(String[] ChannelIDs, String Locale, String NewControlData);

  public SAP_ITSAMXIAdapterChannelList ChangeConfigSetting(SAP_ITSAMXIAdapterChannelConfigSetting ConfigSet, String Locale, String ProgramID);

  public SAP_ITSAMXIAdapterChannelAvailTimeList RetrieveAvailTimeForChannel(String ChannelID, String StartDate, String EndDate, String Locale, int MaxResults);

  /**
   * Start and end times arrive as two separate string arrays; the signature alone does not require
   * them to have equal lengths.
   */
  public SAP_ITSAMXIAdapterChannelAvailTimeList ExcludeChannel(String ChannelID, String [] StartTime, String [] EndTime, String Locale);

  public SAP_ITSAMXIAdapterChannelAvailTimeList ScheduleChannel(String ChannelID, String[] StartTime, String [] EndTime, String Locale);

  public SAP_ITSAMXIAdapterPing RetrieveChannelPingStatus(String ProgramID, String Locale, String ServerName);

  public boolean HasCapability(String MethodName);

  public SAP_ITSAMXICalendar RetreiveCalendarForChannels(SAP_ITSAMXIAdapterChannelFilter Filter, String Locale, Date StartTime, Date EndTime, int MaxResults);

  /**
   * Returns a long count and takes no filter or locale argument.
   */
  public long RetrieveTotalChannelCount();

  static final short ENABLEDSTATE    = 5;
  static final short REQUESTEDSTATE  = 5;
  static final short ENABLEDDEFAULT  = 2;

  public void StartService();

  public void StopService();

  public ObjectName RequestStateChange(short RequestedState, java.util.Date TimeoutPeriod);
}
