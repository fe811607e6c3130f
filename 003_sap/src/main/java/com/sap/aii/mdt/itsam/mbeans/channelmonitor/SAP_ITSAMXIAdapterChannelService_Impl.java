/*
 * Implements the channel service interface. Each channel operation is forwarded to a newly created
 * SAP_ITSAMXIAdapterChannelService_DevImpl, or directly to the utility helpers, while the
 * management attributes return fixed values. Because every call builds its own delegate, calls
 * share no instance state and need no particular order. The private fields receive defaults at
 * construction; the getters shown here return constants instead of reading those fields, and the
 * setters and the start and stop operations do nothing.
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
import com.sap.aii.mdt.itsam.mbeans.utils.XIAdapterChannelScheduleUtil;
import com.sap.aii.mdt.itsam.mbeans.utils.XIAdapterChannelUtil;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXIAdapterChannelService_Impl
  implements SAP_ITSAMXIAdapterChannelService
{
  /**
   * These fields start as null, false or 0, and no method in this class assigns them after
   * construction.
   */
  private String SystemCreationClassName = null;
  private String SystemName = null;
  private String CreationClassName = null;
  private String Name = null;
  private String PrimaryOwnerName = null;
  private String PrimaryOwnerContact = null;
  private String StartMode = null;
  private boolean Started = false;
  private short EnabledState = 0;
  private String OtherEnabledState = null;
  private short RequestedState = 0;
  private short EnabledDefault = 0;

  private Date TimeOfLastStateChange = null;
  private Date InstallDate = null;
  private String Status = null;

  private short[] OperationalStatus = null;
  private String[] StatusDescriptions = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public String getSystemCreationClassName()
  {
    return null;
  }

  public String getSystemName()
  {
    return null;
  }

  public String getCreationClassName()
  {
    return null;
  }

  public String getName()
  {
    return null;
  }

  public String getPrimaryOwnerName()
  {
    return null;
  }

  /**
   * The argument is discarded, so getPrimaryOwnerName still returns null after this call;
   * setPrimaryOwnerContact behaves the same way.
   */
  public void setPrimaryOwnerName(String PrimaryOwnerName)
  {
  }

  public String getPrimaryOwnerContact()
  {
    return null;
  }

  public void setPrimaryOwnerContact(String PrimaryOwnerContact)
  {
  }

  public String getStartMode()
  {
    return null;
  }

  public boolean getStarted()
  {
    return false;
  }

  /**
   * Returns the constant 5 whatever the EnabledState field holds, which is 0; getRequestedState
   * likewise returns 5 instead of RequestedState.
   */
  public short getEnabledState()
  {
    return 5;
  }

  public String getOtherEnabledState()
  {
    return null;
  }

  public short getRequestedState()
  {
    return 5;
  }

  /**
   * Always returns 2, and setEnabledDefault below leaves that result unchanged.
   */
  public short getEnabledDefault()
  {
    return 2;
  }

  public void setEnabledDefault(short EnabledDefault)
  {
  }

  public Date getTimeOfLastStateChange()
  {
    return null;
  }

  public Date getInstallDate()
  {
    return null;
  }

  /**
   * The only attribute computed live. Each read makes a new JNDI lookup through DevImpl, so it
   * reflects the suspend state at the moment of reading and yields "Ok" when the lookup fails.
   */
  public String getStatus()
  {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().getStatus();
  }

  public short[] getOperationalStatus()
  {
    return null;
  }

  public String[] getStatusDescriptions()
  {
    return null;
  }

  public String getCaption()
  {
    return null;
  }

  public String getDescription()
  {
    return null;
  }

  public String getElementName()
  {
    return null;
  }

  /**
   * Neither StartService nor StopService touches Started, so getStarted stays false.
   */
  public void StartService()
  {
  }

  public void StopService()
  {
  }

  /**
   * Returns null for any requested state and timeout and changes nothing.
   */
  public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod)
  {
    return null;
  }

  public SAP_ITSAMXIAdapterCPAObjects RetrieveCPAObjects()
  {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().RetrieveCPAObjects();
  }

  /**
   * Calendar queries go straight to the schedule helper, bypassing DevImpl, and take Date bounds,
   * unlike RetrieveAvailTimeForChannel, which passes its times as strings.
   */
  public SAP_ITSAMXICalendar RetreiveCalendarForChannelswithID(String[] channelIDs, String locale, Date startTime, Date endTime, int maxResults)
  {
    return new XIAdapterChannelScheduleUtil().RetrieveCalendarForChannelsUsingChannelIDs(channelIDs, locale, startTime, endTime, maxResults);
  }

  public SAP_ITSAMXIAdapterChannelList RetrieveChannels(String[] ChannelIds, String Mode, String Locale) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().RetrieveChannels(ChannelIds, Mode, Locale);
  }

  public SAP_ITSAMXIAdapterChannelProcLogs RetrieveChannelProcessingLogs(String ChannelId, String NodeId, String Locale, boolean isProcessingLog) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().RetrieveChannelProcessingLogs(ChannelId, NodeId, Locale, isProcessingLog);
  }

  public SAP_ITSAMXIAdapterChannelList RetrieveChannelList(SAP_ITSAMXIAdapterChannelFilter ChannelFilter, String Locale) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().RetrieveChannelList(ChannelFilter, Locale);
  }

  public SAP_ITSAMXIAdapterChannelList StartChannels(String[] ChannelIDs, String Locale) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().StartChannels(ChannelIDs, Locale);
  }

  public SAP_ITSAMXIAdapterChannelList StopChannels(String[] ChannelIDs, String Locale) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().StopChannels(ChannelIDs, Locale);
  }

  public SAP_ITSAMXIAdapterChannelList ChangeControlData(String[] ChannelIDs, String Locale, String Control) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().ChangeControlData(ChannelIDs, Locale, Control);
  }

  public SAP_ITSAMXIAdapterChannelList ChangeConfigSetting(SAP_ITSAMXIAdapterChannelConfigSetting ConfigSetting, String ChannelID, String Locale) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().ChangeConfigSetting(ConfigSetting, ChannelID, Locale);
  }

  public SAP_ITSAMXIAdapterChannelAvailTimeList RetrieveAvailTimeForChannel(String ChannelID, String FromTime, String ToTime, String Locale, int MaxResult) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().RetrieveAvailTimeForChannel(ChannelID, FromTime, ToTime, Locale, MaxResult);
  }

  public SAP_ITSAMXIAdapterChannelAvailTimeList ExcludeChannel(String ChannelID, String[] ScheduleIDs, String[] ScheduleTimes, String Locale) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().ExcludeChannel(ChannelID, ScheduleIDs, ScheduleTimes, Locale);
  }

  public SAP_ITSAMXIAdapterChannelAvailTimeList ScheduleChannel(String ChannelID, String[] ScheduleIDs, String[] ScheduleTimes, String Locale) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().ScheduleChannel(ChannelID, ScheduleIDs, ScheduleTimes, Locale);
  }

  public SAP_ITSAMXIAdapterPing RetrieveChannelPingStatus(String Channel, String Locale, String NodeName) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().RetrieveChannelPingStatus(Channel, Locale, NodeName);
  }

  /**
   * The interface spells this operation HasCapability; it maps onto DevImpl's lower-case
   * hasCapability.
   */
  public boolean HasCapability(String ChannelID) {
    return new SAP_ITSAMXIAdapterChannelService_DevImpl().hasCapability(ChannelID);
  }

  /**
   * Same path as the ID-based calendar query above, except that channels are chosen by filter
   * instead of by ID list.
   */
  public SAP_ITSAMXICalendar RetreiveCalendarForChannels(SAP_ITSAMXIAdapterChannelFilter channelFilter, String locale, Date startTime, Date endTime, int maxResults)
  {
    return new XIAdapterChannelScheduleUtil().RetrieveCalendarForChannels(channelFilter, locale, startTime, endTime, maxResults);
  }

  /**
   * Makes the same helper call as DevImpl.RetrieveTotalChannelCount, but directly, so the two
   * counts come from identical logic.
   */
  public long RetrieveTotalChannelCount()
  {
    return new XIAdapterChannelUtil().getTotalChanCnt();
  }
}
