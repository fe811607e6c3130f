/*
 * Implements the schedule-service interface by delegation: the retrieve, create, save, change,
 * delete, next-execution and calendar operations each construct a new XIAdapterChannelScheduleUtil
 * and return whatever it returns, so this class holds no schedule state between calls. The three
 * retrieval variants share one utility method and differ only in a mode string and in which
 * identifier slot they fill. The descriptive and state getters return fixed literals.
 */
package com.sap.aii.mdt.itsam.mbeans.channelmonitor;

import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTime;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeSchedule;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeScheduleList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXICalendar;
import com.sap.aii.mdt.itsam.mbeans.utils.XIAdapterChannelScheduleUtil;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXIAdapterChannelScheduleService_Impl implements SAP_ITSAMXIAdapterChannelScheduleService {
    private String SystemCreationClassName=null;
    private String SystemName=null;
    private String CreationClassName=null;
    private String Name=null;
    private String PrimaryOwnerName=null;
    private String PrimaryOwnerContact=null;
    private String StartMode=null;
    private boolean Started=false;
    private short EnabledState=0;
    private String OtherEnabledState=null;
    private short RequestedState=0;
    private short EnabledDefault=0;
    private Date TimeOfLastStateChange=null;
    private Date InstallDate=null;
    private String Status=null;
    private short OperationalStatus[]=null;
    private String StatusDescriptions[]=null;
    private String Caption=null;
    private String Description=null;
    private String ElementName=null;

    public String getSystemCreationClassName(){return null;};
    public String getSystemName(){return null;};
    public String getCreationClassName(){return null;};
    public String getName(){return null;};
    
    public String getPrimaryOwnerName(){return null;};
    public void setPrimaryOwnerName(String PrimaryOwnerName){};
    public String getPrimaryOwnerContact(){return null;};
    public void setPrimaryOwnerContact(String PrimaryOwnerContact){};
    public String getStartMode(){return null;};
    public boolean getStarted(){return false;};
    /**
     * Returns 5, the same value as the interface's ENABLEDSTATE; getRequestedState and
     * getEnabledDefault likewise return the REQUESTEDSTATE and ENABLEDDEFAULT values.
     */
    public short getEnabledState(){return 5;};
    public String getOtherEnabledState(){return null;};
    public short getRequestedState(){return 5;};
    public short getEnabledDefault(){return 2;};
    public void setEnabledDefault(short EnabledDefault){};
    public Date getTimeOfLastStateChange(){return null;};
    public Date getInstallDate(){return null;};
    public String getStatus(){return null;};
    public short[] getOperationalStatus(){return null;};
    public String[] getStatusDescriptions(){return null;};
    public String getCaption(){return null;};
    public String getDescription(){return null;};
    public String getElementName(){return null;};
    
    //SAP_ITSAMXIAdapterChannelScheduleService methods
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveAvailTimeAllSchedules(String Locale){
      // Mode "ALL" leaves both identifier slots null; the utility's argument order is mode,
      // channel identifier, schedule identifier, locale, as the three retrieval methods show by
      // which slot each one fills.
      return new XIAdapterChannelScheduleUtil().RetrieveAvailTimeSchedule("ALL", null, null, Locale);
    };
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveAvailTimeSchedule(String ScheduleID, String Locale){
      // Mode "SCHEDULE" fills only the third slot, so RetrieveAvailTimeSchedule("S1", "en")
      // becomes RetrieveAvailTimeSchedule("SCHEDULE", null, "S1", "en").
      return new XIAdapterChannelScheduleUtil().RetrieveAvailTimeSchedule("SCHEDULE", null, ScheduleID, Locale);
    };
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveAvailTimeSchedulesForChannel(String ChannelID, String Locale){
      // Mode "CHANNEL" fills only the second slot with ChannelID; swapping the two identifier
      // arguments here would pass the channel identifier as a schedule identifier.
      return new XIAdapterChannelScheduleUtil().RetrieveAvailTimeSchedule("CHANNEL", ChannelID, null, Locale);
    };
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList CreateAvailTimeSchedule(SAP_ITSAMXIAdapterChannelAvailTimeSchedule NewSchedule, String Locale){
      // A fresh utility per call means this class caches nothing between a create and a later save
      // or change, so the caller must pass the schedule object again each time.
      return new XIAdapterChannelScheduleUtil().CreateAvailTimeSchedule(NewSchedule, Locale);
    };
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList SaveAvailTimeSchedule(SAP_ITSAMXIAdapterChannelAvailTimeSchedule CreatedSchedule, String Locale){
      return new XIAdapterChannelScheduleUtil().SaveAvailTimeSchedule(CreatedSchedule, Locale);
    };
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList ChangeAvailTimeSchedule(SAP_ITSAMXIAdapterChannelAvailTimeSchedule ScheduleToModify, String Locale){
      return new XIAdapterChannelScheduleUtil().ChangeAvailTimeSchedule(ScheduleToModify, Locale);
    };
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList DeleteAvailTimeSchedule(String ScheduleToDelete, String Locale){
      // Passes only the schedule identifier string and the locale; the returned list comes from
      // the utility as is.
      return new XIAdapterChannelScheduleUtil().DeleteAvailTimeSchedule(ScheduleToDelete, Locale);
    };
    public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList CopyAvailTimeSchedule(String ScheduleToCopy, String Locale){
      return null;
    };
    public SAP_ITSAMXIAdapterChannelAvailTime[] RetrieveNextExecutionDates(SAP_ITSAMXIAdapterChannelAvailTimeSchedule Schedule, String StartTime, String EndTime, long MaxResults){
      // Passes the string time bounds and the long result cap through unchanged; any parsing or
      // limiting happens in the utility.
      return new XIAdapterChannelScheduleUtil().RetrieveNextExecutionDates(Schedule, StartTime, EndTime, MaxResults);
    };
    public SAP_ITSAMXICalendar RetrieveCalendarForChannels(SAP_ITSAMXIAdapterChannelFilter channelFilter, String locale, Date startTime, Date endTime) {
      // Forwards the filter, locale and Date bounds in the same order as received.
      return new XIAdapterChannelScheduleUtil().RetrieveCalendarForChannels(channelFilter, locale, startTime, endTime);
    };

    public void StartService(){};
    
    public void StopService(){};
    
    public ObjectName RequestStateChange(short RequestedState, java.util.Date TimeoutPeriod){return null;};
}
