/*
 * Answers each channel-monitor operation with one call into XIAdapterChannelUtil or
 * XIAdapterChannelScheduleUtil and returns that helper's result unchanged. Most methods call
 * static helpers. The processing-log, total-count and schedule operations build a fresh helper
 * instance per call, so nothing is kept between calls. Only RetrieveChannels and getStatus add
 * logic of their own: RetrieveChannels turns the mode text into a detail flag, and getStatus
 * checks the suspend state through JNDI and falls back to "Ok" when that fails.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.internal.suspend.SuspendManager;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterCPAObjects;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelConfigSetting;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelProcLogs;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterPing;
import com.sap.aii.mdt.itsam.mbeans.utils.XIAdapterChannelScheduleUtil;
import com.sap.aii.mdt.itsam.mbeans.utils.XIAdapterChannelUtil;

import javax.naming.InitialContext;

public class SAP_ITSAMXIAdapterChannelService_DevImpl
{
  public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/channelmonitor/SAP_ITSAMXIAdapterChannelService_DevImpl.java#1 $";

  /**
   * Built from the same identifier text as VERSION_ID; getStatus uses it to record entry, exit and
   * errors.
   */
  private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/channelmonitor/SAP_ITSAMXIAdapterChannelService_DevImpl.java#1 $");  

  public SAP_ITSAMXIAdapterCPAObjects RetrieveCPAObjects()
  {
    return XIAdapterChannelUtil.RetrieveCPAObjects();
  }

  public SAP_ITSAMXIAdapterChannelList RetrieveChannelList(SAP_ITSAMXIAdapterChannelFilter ChannelFilter, String Locale)
  {
    return XIAdapterChannelUtil.RetrieveChannelList(ChannelFilter, Locale);
  }

  /**
   * A Mode of "DETAIL" in any letter case asks for full details, and every other value asks for
   * the summary form; a null Mode throws NullPointerException before the helper is reached.
   */
  public SAP_ITSAMXIAdapterChannelList RetrieveChannels(String[] ChannelIds, String Mode, String Locale)
  {
    boolean isDetail = false;
    if (Mode.equalsIgnoreCase("DETAIL")) {
      isDetail = true;
    }
    // The "ID" selector makes the helper pick channels from ChannelIds, which is why null goes in
    // the slot a filter would otherwise fill.
    return XIAdapterChannelUtil.getChannelDetails("ID", isDetail, null, ChannelIds, Locale);
  }

  public SAP_ITSAMXIAdapterChannelList StartChannels(String[] ChannelIDs, String Locale)
  {
    return XIAdapterChannelUtil.StartChannels(ChannelIDs, Locale);
  }

  public SAP_ITSAMXIAdapterChannelList StopChannels(String[] ChannelIDs, String Locale)
  {
    return XIAdapterChannelUtil.StopChannels(ChannelIDs, Locale);
  }

  public SAP_ITSAMXIAdapterChannelList ChangeControlData(String[] ChannelIDs, String Locale, String Control)
  {
    return XIAdapterChannelUtil.changeControlState(ChannelIDs, Locale, Control);
  }

  public SAP_ITSAMXIAdapterChannelProcLogs RetrieveChannelProcessingLogs(String ChannelId, String NodeId, String Locale, boolean isProcessingLog)
  {
    return new XIAdapterChannelUtil().RetrieveChannelProcessingLogs(ChannelId, NodeId, Locale, isProcessingLog);
  }

  /**
   * The helper takes ChannelID before ConfigSetting, the reverse of this method's parameter order,
   * so keep the swap if either signature changes.
   */
  public SAP_ITSAMXIAdapterChannelList ChangeConfigSetting(SAP_ITSAMXIAdapterChannelConfigSetting ConfigSetting, String ChannelID, String Locale)
  {
    return XIAdapterChannelUtil.setConfigSettingsForChannel(ChannelID, ConfigSetting, Locale);
  }

  public SAP_ITSAMXIAdapterChannelAvailTimeList RetrieveAvailTimeForChannel(String ChannelID, String FromTime, String ToTime, String Locale, int MaxResult)
  {
    return new XIAdapterChannelScheduleUtil().RetrieveAvailTimeForChannel(ChannelID, FromTime, ToTime, Locale, MaxResult);
  }

  public SAP_ITSAMXIAdapterChannelAvailTimeList ExcludeChannel(String ChannelID, String[] ScheduleIDs, String[] ScheduleTimes, String Locale)
  {
    return new XIAdapterChannelScheduleUtil().ExcludeChannel(ChannelID, ScheduleIDs, ScheduleTimes, Locale);
  }

  public SAP_ITSAMXIAdapterChannelAvailTimeList ScheduleChannel(String ChannelID, String[] ScheduleIDs, String[] ScheduleTimes, String Locale)
  {
    return new XIAdapterChannelScheduleUtil().ScheduleChannel(ChannelID, ScheduleIDs, ScheduleTimes, Locale);
  }

  public long RetrieveTotalChannelCount()
  {
    return new XIAdapterChannelUtil().getTotalChanCnt();
  }

  public SAP_ITSAMXIAdapterPing RetrieveChannelPingStatus(String Channel, String Locale, String NodeName)
  {
    return XIAdapterChannelUtil.RetrieveChannelPingStatus(Channel, Locale, NodeName);
  }

  public boolean hasCapability(String ChannelID)
  {
    return XIAdapterChannelUtil.hasCapability(ChannelID);
  }

  /**
   * Returns "Suspended" only when the looked-up SuspendManager reports a suspension, and "Ok" in
   * every other case, including failure.
   */
  public String getStatus()
  {
    String SIGNATURE = "getStatus()";
    TRACE.entering(SIGNATURE);
    String status = "Ok";
    // Any exception from the lookup, from the cast (ClassCastException if the bound object is not
    // a SuspendManager) or from isSuspended is caught here, so callers get "Ok" instead of an
    // error.
    try
    {
      InitialContext ctx = new InitialContext();
      SuspendManager suspendManager = (SuspendManager)ctx.lookup("AAM_SuspendManager");

      if (suspendManager.isSuspended()) {
        status = "Suspended";
      }

      // isSuspended is called a second time for this trace line, so the logged value comes from a
      // separate call and not from the one that set status.
      TRACE.entering(SIGNATURE, new Object[] { "Suspend manager reports suspended? " + suspendManager.isSuspended() });
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Unable to obtain SuspendManager from JNDI. Assuming Adapter Engine is not susspended. Details: " + e.toString(), e);
    }
    // Reached on both the normal and the caught-exception path, so the trace always records the
    // value actually returned.
    TRACE.exiting(SIGNATURE, status);
    return status;
  }
}
