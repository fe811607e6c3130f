/*
 * Declares the management operations for adapter channel availability-time schedules: reading,
 * creating, saving, changing, deleting and copying schedules, computing upcoming execution times
 * and building a channel calendar. Alongside them it declares read-only descriptive and state
 * attributes, two writable owner fields and a writable enabled default, plus start, stop and
 * state-change controls. The operations that return a schedule list each take a locale string, so
 * a caller gets localized schedules back from reads and from changes alike.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor;

import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTime;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeSchedule;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeScheduleList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXICalendar;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXIAdapterChannelScheduleService {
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

  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveAvailTimeAllSchedules(String Locale);

  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveAvailTimeSchedule(String ScheduleID, String Locale);

  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveAvailTimeSchedulesForChannel(String ChannelID,
      String Locale);

  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList CreateAvailTimeSchedule(
      SAP_ITSAMXIAdapterChannelAvailTimeSchedule NewSchedule, String Locale);

  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList SaveAvailTimeSchedule(
      SAP_ITSAMXIAdapterChannelAvailTimeSchedule CreatedSchedule, String Locale);

  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList ChangeAvailTimeSchedule(
      SAP_ITSAMXIAdapterChannelAvailTimeSchedule ScheduleToModify, String Locale);

  /**
   * Identifies the schedule to delete by a string, whereas create, save and change take a whole
   * schedule object.
   */
  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList DeleteAvailTimeSchedule(String ScheduleToDelete, String Locale);

  public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList CopyAvailTimeSchedule(String ScheduleToCopy, String Locale);

  /**
   * Takes the time window as strings and caps the count with a long, unlike
   * RetrieveCalendarForChannels, which takes Date bounds; how the strings are parsed is left to
   * the implementation.
   */
  public SAP_ITSAMXIAdapterChannelAvailTime[] RetrieveNextExecutionDates(
      SAP_ITSAMXIAdapterChannelAvailTimeSchedule Schedule, String StartTime, String EndTime, long MaxResults);

  public SAP_ITSAMXICalendar RetrieveCalendarForChannels(SAP_ITSAMXIAdapterChannelFilter channelFilter, String locale,
      Date startTime, Date endTime);

  /**
   * Interface fields are implicitly public, static and final; the implementation's
   * getEnabledState, getRequestedState and getEnabledDefault return these same literal values.
   */
  static final short ENABLEDSTATE    = 5;
  static final short REQUESTEDSTATE  = 5;
  static final short ENABLEDDEFAULT  = 2;

  public void StartService();

  public void StopService();

  /**
   * Returns an ObjectName rather than a status, and takes the timeout as a Date.
   */
  public ObjectName RequestStateChange(short RequestedState, java.util.Date TimeoutPeriod);
}
