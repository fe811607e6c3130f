/*
 * Converts between the adapter framework's channel scheduling API (SchedulingManager, Schedule,
 * RecurrencePattern, ExecutionDate, ChannelSet) and the monitoring model objects that describe
 * availability times, schedules and per-channel calendars. Read paths fetch schedules or execution
 * dates from the scheduling manager and turn them into model lists, recurrence details and date
 * previews. Write paths go the other way: they build a RecurrencePattern and a static or filter
 * channel set from the model, create or modify a Schedule, apply date and channel exemptions, and
 * dispatch it. Most failures are caught, traced and recorded in an operation-info object on the
 * returned model rather than thrown. The calendar methods can also narrow the channel list by
 * wildcard attribute patterns and by a status computed across cluster nodes.
 */
package com.sap.aii.mdt.itsam.mbeans.utils;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionDate;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.FilterChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.administration.monitoring.scheduling.SchedulingManager;
import com.sap.aii.af.service.administration.monitoring.scheduling.StaticChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.DailyRecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.DayOfWeek;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.IllegalRecurrencePatternException;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.MonthlyRecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.OneTimeRecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.WeeklyRecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.YearlyRecurrencePattern;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.mdt.amt.channelmonitoring.MonitorSummaryChannel;
import com.sap.aii.mdt.amt.channelmonitoring.SummaryChannelList;
import com.sap.aii.mdt.amt.channelscheduling.ScheduleEntry;
import com.sap.aii.mdt.amt.channelscheduling.ScheduleTime;
import com.sap.aii.mdt.amt.channelscheduling.ScheduleTimeOnce;
import com.sap.aii.mdt.amt.channelscheduling.ScheduleTimeRecurrencyControl;
import com.sap.aii.mdt.amt.channelscheduling.ScheduleTimeRecurrent;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterCPAObjects;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannel;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTime;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeRecurrence;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeSchedule;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelAvailTimeScheduleList;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelOperationInfo;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXICalendar;
import com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIChannelCalendar;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no mutable state of its own; every field is a constant. Each operation fetches a fresh
 * SchedulingManager or LookupManager, so methods can be called in any order on any instance.
 */
public class XIAdapterChannelScheduleUtil {
	/**
	 * Public identifier string; the same literal also serves as the trace location for TRACE.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/utils/XIAdapterChannelScheduleUtil.java#1 $";
	/**
	 * Shared trace used by every method for entering and exiting records and for error entries,
	 * each tagged with the method's SIGNATURE string.
	 */
	private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/utils/XIAdapterChannelScheduleUtil.java#1 $");

	/**
	 * Status strings that getStatus returns and that filterChannels compares with the filter's
	 * requested status. WARNING holds the text "INACTIVE", so a filter asking for INACTIVE matches
	 * channels whose nodes are all inactive.
	 */
	private final String ERROR = "ERROR";
	private final String OK = "OK";
	private final String WARNING = "INACTIVE";
	private final String STOPPED = "STOPPED";
	private final String ADMIN_ERROR = "ADMIN_ERROR";
	private final String NO_ADAPTERS = "NO_ADAPTERS";


	
	/**
	 * This method retrieves the appointments for the specified
	 * communication channel in a given time frame. It is also possible to
	 * restrict the amount of the returned entries 
	 *
	 * @param   ChannelId String containing the ID of the requested communication channel.
	 *          
	 * @param   FromTime String containing the start time for the filter timeframe
	 * @param   ToTime String containing the end time for the filter timeframe
	 * @param   Locale Not used
	 * @param   maxres Maximum number of entries returned.
	 * @return  Returns the list of scheduled time slots for the specified channel
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeList RetrieveAvailTimeForChannel(
	           	String ChannelId,
	           	String FromTime,
	           	String ToTime,
	           	String Locale,
	           	final int maxres)
	{
		// Passed to every trace call in this method so that its entries can be told apart.
		final String SIGNATURE = "RetrieveAvailTimeForChannel(String,String,String,String,int)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);


		SAP_ITSAMXIAdapterChannelAvailTimeList modelChannelAvailList =new SAP_ITSAMXIAdapterChannelAvailTimeList();
		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();

		// The channel is looked up by ID first; on a CPAException the operation is marked failed
		// and cpaChannel stays null, but the scheduling query below still runs with it.
		LookupManager cpaLookupManager=XIAdapterChannelUtil.getLookupManager();
		com.sap.aii.af.service.cpa.Channel cpaChannel=null;
		try{
			cpaChannel=cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL,ChannelId);

		}catch(CPAException e){
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
			modelOpInfo.setIsSuccess(false);
		}
		SchedulingManager schedulingManager=getSchedulingManager();

		// Both bounds are parsed by the shared date conversion in XIAdapterChannelUtil, so
		// FromTime and ToTime must use that format.
		Date fromDateTime=XIAdapterChannelUtil.convertStringToDate(FromTime);
		Date toDateTime=XIAdapterChannelUtil.convertStringToDate(ToTime);
		
		// Widens the lower bound to midnight of its own day, for example a start of 14:35:20
		// becomes 00:00:00.000 of the same day, so that occurrences earlier on the first day are
		// included.
		Calendar fromCal=Calendar.getInstance();
		fromCal.setTime(fromDateTime);
		fromCal.set(Calendar.MILLISECOND, 0);
		fromCal.set(Calendar.SECOND, 0);
		fromCal.set(Calendar.MINUTE, 0);
		fromCal.set(Calendar.HOUR_OF_DAY, 0);
		Date clearedFrom=fromCal.getTime();
		
		Calendar untilCal=Calendar.getInstance();
		untilCal.setTime(toDateTime);
		untilCal.set(Calendar.MILLISECOND, 0);
		untilCal.set(Calendar.SECOND, 0);
		untilCal.set(Calendar.MINUTE, 0);
		// Setting HOUR_OF_DAY to 24 on a lenient Calendar rolls over to 00:00 of the following
		// day; for example an end of 09:10 on one day becomes midnight at the start of the next
		// day, so the whole last day lies inside the window.
		untilCal.set(Calendar.HOUR_OF_DAY, 24);
		Date clearedUntil=untilCal.getTime();
		
		// The manager returns at most maxres occurrences of any schedule that covers this channel
		// within the widened window.
		ExecutionDate[] execDates=schedulingManager.
		getNextDatesForChannel(cpaChannel, clearedFrom, clearedUntil, maxres);
		// The conversion looks the channel up again by ID and builds its own operation info, which
		// the next line replaces, so the result reports only the outcome of the lookup made here.
		modelChannelAvailList=convertExecDatesToAppointmentList(execDates,ChannelId);

		modelChannelAvailList.setAvailOperationInfo(modelOpInfo);

		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);
		return modelChannelAvailList;
	}

	/**
	 * This method returns a SchedulingManager Object for defined Operations to work
	 * 
	 * @return  SchedulingManager Object
     */
	public SchedulingManager getSchedulingManager(){
		// The factory is asked for its singleton on every call; no manager is cached in this
		// class.
		MonitoringAdapterAdminManagerFactory adapterAdminManagerFactory=
		MonitoringAdapterAdminManagerFactory.getInstance();

		return adapterAdminManagerFactory.getSchedulingManager();
	}
	/**
	 * This Method retrieves all execution dates for a given channel as 
	 * an Array of type ExecutionDate
	 * 
	 * @param   execDates Array of type ExecutionDate
     * @param   ChannelId		
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeList
     */
	
	public SAP_ITSAMXIAdapterChannelAvailTimeList 
	convertExecDatesToAppointmentList(ExecutionDate[] execDates,String ChannelId){
		final String SIGNATURE = "convertExecDatesToAppointmentList(ExecutionDate[],String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeList channelAvailTimeList=
			new SAP_ITSAMXIAdapterChannelAvailTimeList();

		SAP_ITSAMXIAdapterChannelOperationInfo availOperationInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();


		// A single Calendar is reused to compute the end time of each recurrent occurrence in the
		// loop below.
		Calendar endTime=Calendar.getInstance();
		LookupManager cpaLookupManager=XIAdapterChannelUtil.getLookupManager();
		List <SAP_ITSAMXIAdapterChannelAvailTime> availTimeList=
			new ArrayList<SAP_ITSAMXIAdapterChannelAvailTime>();
		Channel cpaChannel=null;
		// On a lookup failure the exception details become the operation info and cpaChannel stays
		// null; the summary list built next reads fields from the channel.
		try{
			cpaChannel=cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL,ChannelId);

		}catch(CPAException e){
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
			availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}
		// Wraps the one channel in a SummaryChannelList so that each ScheduleEntry below can
		// evaluate cancellations for exactly this channel.
		SummaryChannelList sumChannelList=createSummaryChannelListForChannel(cpaChannel);

		// One model entry is produced per execution date, except when the schedule cancels this
		// channel as a whole or cancels the date as a whole; those occurrences are dropped instead
		// of being reported as canceled.
		for(int i=0;i<execDates.length;i++){
			ExecutionDate execDate=execDates[i];
			Date date=execDate.getDate();
			Schedule schedule=execDate.getSchedule();
			ScheduleEntry scheduleEntry=new ScheduleEntry(schedule,sumChannelList);
			if(scheduleEntry!=null&&(!scheduleEntry.isChannelCanceled(cpaChannel))&&(!scheduleEntry.isDateCanceled(date)))
			{
				SAP_ITSAMXIAdapterChannelAvailTime channelAvailTime=new SAP_ITSAMXIAdapterChannelAvailTime();
				ScheduleTime scheduleTime=scheduleEntry.getTime();
				// Recurrent schedules report the occurrence date as the start and add the
				// recurrence duration in seconds for the end; for example an occurrence at 08:00
				// with a duration of 3600 ends at 09:00.
				if(scheduleTime instanceof ScheduleTimeRecurrent){
					ScheduleTimeRecurrent scheduleTimeRecurrent=(ScheduleTimeRecurrent)scheduleTime;
					ScheduleTimeRecurrencyControl recControl=scheduleTimeRecurrent.getScheduleTimeRecurrencyControl();
					int duration=recControl.getDuration();
					endTime.setTime(date);
					endTime.add(Calendar.SECOND, duration);
					Date endDate=endTime.getTime();
					// Because whole-channel and whole-date cancellations were already filtered
					// out, this flag only reflects a cancellation of this particular date for this
					// particular channel.
					boolean canceled=scheduleEntry.isDateAndChannelCanceled(date, cpaChannel);
					channelAvailTime.setCanceled(canceled);
					channelAvailTime.setFromTime(date);
					channelAvailTime.setUntil(endDate);
					// The schedule ID is taken from the ID's toString form, and the recurrence
					// pattern text is stored in a separate field.
					channelAvailTime.setScheduleID(schedule.getId().toString());
					channelAvailTime.setRecurrencePattern(schedule.getRecurrencePattern().toString());
					channelAvailTime.setSchedule(schedule.getDescription());
					availTimeList.add(channelAvailTime);
				}
				else{
					// Any schedule time that is not recurrent is cast to ScheduleTimeOnce, and the
					// slot uses that schedule's own up-time start and stop rather than the
					// execution date.
					ScheduleTimeOnce scheduleTimeOnce=(ScheduleTimeOnce)scheduleTime;
					boolean canceled=scheduleEntry.isDateAndChannelCanceled(date, cpaChannel);
					channelAvailTime.setCanceled(canceled);
					channelAvailTime.setFromTime(scheduleTimeOnce.getUpTimeStart());
					channelAvailTime.setUntil(scheduleTimeOnce.getUpTimeStop());
					channelAvailTime.setScheduleID(schedule.getId().toString());
					channelAvailTime.setRecurrencePattern(schedule.getRecurrencePattern().toString());
					channelAvailTime.setSchedule(schedule.getDescription());
					availTimeList.add(channelAvailTime);
				}
			}
		}


		// The collected entries become an array of exactly their count, which is empty when every
		// date was dropped or execDates was empty.
		SAP_ITSAMXIAdapterChannelAvailTime[] availTimeArr=
			new SAP_ITSAMXIAdapterChannelAvailTime[availTimeList.size()];
		availTimeArr=availTimeList.toArray(availTimeArr);
		channelAvailTimeList.setChannelAvailTime(availTimeArr);
		channelAvailTimeList.setAvailOperationInfo(availOperationInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return channelAvailTimeList;
	}
	
	/**
	 * This Method retrieves all execution dates for a given channel as 
	 * an Array of type ExecutionDate for the calendar view
	 * 
	 * @param   execDates Array of type ExecutionDate
     * @param   ChannelId		
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeList
     */
	
	public SAP_ITSAMXIAdapterChannelAvailTimeList 
	convertExecDatesToAppointmentListForCalendar(ExecutionDate[] execDates,String ChannelId){
		// Same traversal as convertExecDatesToAppointmentList, but each entry's schedule ID field
		// carries the recurrence pattern text and no separate recurrence pattern is set; the
		// calendar methods read the entries in this shape.
		final String SIGNATURE = "convertExecDatesToAppointmentListForCalendar(ExecutionDate[],String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeList channelAvailTimeList=
			new SAP_ITSAMXIAdapterChannelAvailTimeList();

		SAP_ITSAMXIAdapterChannelOperationInfo availOperationInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();

		Calendar endTime=Calendar.getInstance();
		LookupManager cpaLookupManager=XIAdapterChannelUtil.getLookupManager();
		List <SAP_ITSAMXIAdapterChannelAvailTime> availTimeList=new ArrayList<SAP_ITSAMXIAdapterChannelAvailTime>();
		Channel cpaChannel=null;
		try{
			cpaChannel=cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL,ChannelId);

		}catch(CPAException e){
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
			availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}
		// The single-channel summary list lets ScheduleEntry judge cancellations for this channel
		// only.
		SummaryChannelList sumChannelList=createSummaryChannelListForChannel(cpaChannel);

		// Occurrences canceled for the whole channel or the whole date are skipped; the rest
		// become entries whose canceled flag marks a date-and-channel cancellation.
		for(int i=0;i<execDates.length;i++){
			ExecutionDate execDate=execDates[i];
			Date date=execDate.getDate();
			Schedule schedule=execDate.getSchedule();
			ScheduleEntry scheduleEntry=new ScheduleEntry(schedule,sumChannelList);
			if(scheduleEntry!=null&&(!scheduleEntry.isChannelCanceled(cpaChannel))&&(!scheduleEntry.isDateCanceled(date)))
			{
				SAP_ITSAMXIAdapterChannelAvailTime channelAvailTime=new SAP_ITSAMXIAdapterChannelAvailTime();
				ScheduleTime scheduleTime=scheduleEntry.getTime();
				if(scheduleTime instanceof ScheduleTimeRecurrent){
					ScheduleTimeRecurrent scheduleTimeRecurrent=(ScheduleTimeRecurrent)scheduleTime;
					ScheduleTimeRecurrencyControl recControl=scheduleTimeRecurrent.getScheduleTimeRecurrencyControl();
					int duration=recControl.getDuration();
					endTime.setTime(date);
					endTime.add(Calendar.SECOND, duration);
					Date endDate=endTime.getTime();
					boolean canceled=scheduleEntry.isDateAndChannelCanceled(date, cpaChannel);
					channelAvailTime.setCanceled(canceled);
					channelAvailTime.setFromTime(date);
					channelAvailTime.setUntil(endDate);
					// For recurrent schedules the slot runs from the occurrence date for the
					// recurrence duration in seconds.
					channelAvailTime.setScheduleID(schedule.getRecurrencePattern().toString());
					channelAvailTime.setSchedule(schedule.getDescription());
					availTimeList.add(channelAvailTime);
				}
				else{
					// One-time schedules use their fixed up-time start and stop instead of the
					// occurrence date.
					ScheduleTimeOnce scheduleTimeOnce=(ScheduleTimeOnce)scheduleTime;
					boolean canceled=scheduleEntry.isDateAndChannelCanceled(date, cpaChannel);
					channelAvailTime.setCanceled(canceled);
					channelAvailTime.setFromTime(scheduleTimeOnce.getUpTimeStart());
					channelAvailTime.setUntil(scheduleTimeOnce.getUpTimeStop());
					channelAvailTime.setScheduleID(schedule.getRecurrencePattern().toString());
					channelAvailTime.setSchedule(schedule.getDescription());
					availTimeList.add(channelAvailTime);
				}
			}
		}


		// Entries are copied into an array sized to the collected count, possibly empty.
		SAP_ITSAMXIAdapterChannelAvailTime[] availTimeArr=
			new SAP_ITSAMXIAdapterChannelAvailTime[availTimeList.size()];
		availTimeArr=availTimeList.toArray(availTimeArr);
		channelAvailTimeList.setChannelAvailTime(availTimeArr);
		channelAvailTimeList.setAvailOperationInfo(availOperationInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return channelAvailTimeList;
	}

	/**
	 * This Method Retrieves all details for a Array of Schedules
	 * 
	 * @param   availSchedules Array of type Schedule
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */

	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveScheduleDetails(
			Schedule[] availSchedules){
		final String SIGNATURE = "RetrieveScheduleDetails(Schedule[])";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeScheduleList modelAvailTimeScheduleList=
			new SAP_ITSAMXIAdapterChannelAvailTimeScheduleList();

		SAP_ITSAMXIAdapterChannelOperationInfo availOperationInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();


		// A null input yields an empty list with neither schedules nor operation info set.
		if(availSchedules!=null){
			SAP_ITSAMXIAdapterChannelAvailTimeSchedule[] modelChannelAvailTimeSchedule=
				new SAP_ITSAMXIAdapterChannelAvailTimeSchedule[availSchedules.length];
			// Each schedule converts on its own; a failing conversion leaves its slot null and the
			// loop goes on, with a later error overwriting the operation info of an earlier one.
			for(int i=0;i<availSchedules.length;i++){
				try {
					modelChannelAvailTimeSchedule[i]=convertScheduleToModelSchedule(availSchedules[i]);
				}catch(AdminException e)
				{
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
					availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);

				}catch(CPAException e){
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
					availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
				}
	
			}
			// The array keeps one slot per input schedule, including null slots for failed
			// conversions.
			modelAvailTimeScheduleList.setScheduleOperationInfo(availOperationInfo);
			modelAvailTimeScheduleList.setChannelAvailTimeSchedule(modelChannelAvailTimeSchedule);
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return modelAvailTimeScheduleList;
	}

	/**
	 * This Method Retrieves Schedules by getting the right Schedules from
	 * SchedulingManager
	 * 
	 * @param   mode Mode to retrieve all Schedules or by Channel ID or by Schedule ID
	 * @param   ChannelId ID of the Channel to retrive    	
	 * @param   scheduleId ID of the schedule to retrieve
	 * @return  Array of type Schedule
	 * @throws CPAException 
     */
	public Schedule[] getSchedules(String mode, String ChannelId, String scheduleId) throws CPAException{
		final String SIGNATURE = "getSchedules(String mode,String ChannelId,String scheduleId)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SchedulingManager schedulingManager=getSchedulingManager();
		Schedule[] availSchedules=null;
		// The mode is matched without regard to case against ALL, SCHEDULE and CHANNEL; any other
		// value returns null, and a null mode throws a NullPointerException.
		if(mode.equalsIgnoreCase("ALL")){
			availSchedules=schedulingManager.getAllSchedules();
		}
		else if(mode.equalsIgnoreCase("SCHEDULE")){
			// Finds the schedule by linear search over all schedules; when the ID is unknown the
			// result is a one-element array holding null.
			Schedule[] AllSchedules=schedulingManager.getAllSchedules();
			Schedule schedule=getCorrespondingSchedule(scheduleId, AllSchedules);
			availSchedules= new Schedule[1];
			availSchedules[0]=schedule;

		}else if(mode.equalsIgnoreCase("CHANNEL")){
			// Resolving the channel can throw a CPAException, which this method passes to the
			// caller.
			Channel channel=XIAdapterChannelUtil.getChannelForId(ChannelId);
			availSchedules=schedulingManager.getSchedulesForChannel(channel);
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return availSchedules;
	}
	
	/**
	 * This method retrives the schedule information for a given Schedule Object
	 * and retruns a model Schedule Object
	 * 
	 * @param   availSchedule Schedule Object
	 *	 			
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeSchedule
	 * @throws CPAException 
	 * @throws AdminException 
     */

	public SAP_ITSAMXIAdapterChannelAvailTimeSchedule convertScheduleToModelSchedule(Schedule availSchedule) throws AdminException, CPAException {
		final String SIGNATURE = "convertScheduleToModelSchedule(Schedule availSchedule)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelChannelAvailTimeSchedule=new
		SAP_ITSAMXIAdapterChannelAvailTimeSchedule();
		// The model's active flag mirrors the schedule's enabled flag.
		modelChannelAvailTimeSchedule.setActive(availSchedule.isEnabled());
		RecurrencePattern recPattern=availSchedule.getRecurrencePattern();
		
		String availTime="";

		// The first matching pattern type sets the availability label; a pattern of any other type
		// leaves the label empty.
		if(recPattern instanceof WeeklyRecurrencePattern)
		{
			availTime="Weekly";
		}
		else if(recPattern instanceof OneTimeRecurrencePattern)
		{
			availTime="Once";
		}
		else if(recPattern instanceof DailyRecurrencePattern)
		{
			availTime="Daily";
		}
		else if(recPattern instanceof MonthlyRecurrencePattern)
		{
			availTime="Monthly";
		}
		else if(recPattern instanceof YearlyRecurrencePattern)
		{
			availTime="Yearly";
		}
		modelChannelAvailTimeSchedule.setAvailabilityTime(availTime);
		// The channel info text starts as null and is filled by one of the two channel set
		// branches below.
		modelChannelAvailTimeSchedule.setCommunicationChannelInfo(null);

		// Resolving the set's channels can throw an AdminException, which propagates to the
		// caller.
		ChannelSet channelSet=availSchedule.getChannelSet();
		String[] channelIds=null;
		channelIds=getChannelIds(channelSet);
		SAP_ITSAMXIAdapterChannelFilter channelFilter=new SAP_ITSAMXIAdapterChannelFilter();

		// For a static list, the exempted channels are reported as all known channels that are not
		// in the list, and the availability label gains the count of date exemptions.
		if(channelSet instanceof StaticChannelSet)
		{
			modelChannelAvailTimeSchedule.setSelectionFilterType("LIST");
			int numChannels=0;

			if(channelIds!=null)
			{
				numChannels=channelIds.length;
			}
			// For example, a list of 3 channels gives the text "List: 3 Communication Channels".
			modelChannelAvailTimeSchedule.setCommunicationChannelInfo("List: "+numChannels+" Communication Channels");
			modelChannelAvailTimeSchedule.setExemptedChannelIDs(getExemptedChannelIdsForList(channelIds));
			modelChannelAvailTimeSchedule.setChannelFilter(channelFilter);

			updateExceptionAvailTimesForList(availSchedule, modelChannelAvailTimeSchedule);
		}
		else
		{
			// Any channel set that is not static is cast to FilterChannelSet and described by its
			// non-null attributes.
			modelChannelAvailTimeSchedule.setSelectionFilterType("FILTER");
			FilterChannelSet filterChannelSet=(FilterChannelSet)channelSet;

			String party=filterChannelSet.getParty();
			String component=filterChannelSet.getService();
			String intfNamespace=filterChannelSet.getAdapterNamespace();
			String channelName=filterChannelSet.getChannel();
			ChannelDirection direction=filterChannelSet.getDirection();
			String adapterType=filterChannelSet.getAdapterName();
			String directionStr="";
			
			// The text is built by direct concatenation without separators; for example a filter
			// with party P and receiver direction gives "Filter:Party = PDirection = Receiver",
			// and all attributes null give "Filter: No Restriction".
			String channelInfo="Filter:";
			if (party == null && component==null && intfNamespace==null && channelName==null && direction==null && adapterType==null){
				channelInfo=channelInfo+" No Restriction";
			}else{

				if (party!=null){
					channelInfo=channelInfo+"Party = "+party;	
				}
				if (component!=null){
					channelInfo=channelInfo+"Component = "+component;	
				}
				if (intfNamespace!=null){
					channelInfo=channelInfo+"Namespace = "+intfNamespace;	
				}
				if (channelName!=null){
					channelInfo=channelInfo+"Channel = "+channelName;	
				}
				// Any direction other than RECEIVER is described as Sender; with no direction,
				// directionStr stays empty and that empty string is passed to the model filter
				// below.
				if (direction!=null){
					if (direction==ChannelDirection.RECEIVER)
						directionStr="Receiver";
					else
						directionStr="Sender";
					channelInfo=channelInfo+"Direction = "+directionStr;	
				}
				if (adapterType!=null){
					channelInfo=channelInfo+"Adapter Type = "+adapterType;	
				}
			}

			// The model filter receives the raw attribute values, so null attributes stay null
			// there.
			channelFilter.setAdapterType(adapterType);
			channelFilter.setChannelName(channelName);
			channelFilter.setComponent(component);
			channelFilter.setDirection(directionStr);
			channelFilter.setNamespace(intfNamespace);
			channelFilter.setParty(party);
			modelChannelAvailTimeSchedule.setCommunicationChannelInfo(channelInfo);
			modelChannelAvailTimeSchedule.setChannelFilter(channelFilter);
			// Beyond returning the channel IDs, getExemptedChannelIds appends exemption counts to
			// both the channel info text and the availability label of this model.
			modelChannelAvailTimeSchedule.setExemptedChannelIDs(getExemptedChannelIds(availSchedule,modelChannelAvailTimeSchedule));

		}

		// The hex form is the one getScheduleForID parses back when the model returns for
		// modification, copying or deletion.
		modelChannelAvailTimeSchedule.setScheduleID(availSchedule.getId().toHexString());
		// The recurrence details include a preview of upcoming occurrences computed from today.
		modelChannelAvailTimeSchedule.setRecurrenceDetails(convertScheduleToModelRecurrent(availSchedule));
		modelChannelAvailTimeSchedule.setScheduledChannelIDs(channelIds);
		// Without a modification principal the last-changed-by field is set to "Unknown".
		Principal principal=availSchedule.getLastModificationPrincipal();
		if(principal!=null){
			modelChannelAvailTimeSchedule.setLastChangedBy(availSchedule.getLastModificationPrincipal().getName());
		}else
			modelChannelAvailTimeSchedule.setLastChangedBy("Unknown");
		// getLastModificationTime returns an Object, which may be a Timestamp
		Object origDate = availSchedule.getLastModificationTime();
		Date newDate = null;
		// A Timestamp is turned into a plain Date with the same millisecond value; any other value
		// is cast to Date directly.
		if(origDate instanceof Timestamp)
			newDate = new Date(((Timestamp)origDate).getTime());
		else
			newDate = (java.util.Date)origDate;
		modelChannelAvailTimeSchedule.setLastChangedOn(newDate);
		modelChannelAvailTimeSchedule.setScheduleDescription(availSchedule.getDescription());

		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return modelChannelAvailTimeSchedule;
	}

	/**
	 * This method Retrieves the details for schedules for Adapters
	 * 
	 * @param   mode Mode to retrieve all Schedules or by Channel ID or by Schedule ID
	 * @param   ChannelId ID of the Channel to retrive    	
	 * @param   scheduleId ID of the schedule to retrieve
	 * @param   Locale Not used
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList RetrieveAvailTimeSchedule(
		 String mode,
         String ChannelId,
         String scheduleId,
         String Locale)
	{
		final String SIGNATURE = "RetrieveAvailTimeSchedule(String,String,String,String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		Schedule[] availSchedules=null;
		SAP_ITSAMXIAdapterChannelOperationInfo scheduleOperationInfo = 
			new SAP_ITSAMXIAdapterChannelOperationInfo(); 
		// If the lookup fails, availSchedules stays null and RetrieveScheduleDetails then returns
		// an empty list.
		try {
			availSchedules=getSchedules(mode,ChannelId,scheduleId);
		} catch (CPAException e1) {
			scheduleOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e1);
		}		
		// The operation info set further down replaces the one built during these conversions, so
		// the result reports only errors from this method's own lookups.
		SAP_ITSAMXIAdapterChannelAvailTimeScheduleList scheduleList=
			RetrieveScheduleDetails(availSchedules);

		String[] channelIds=null;
		try {
			// The details of every channel and all CPA objects are attached alongside the
			// schedules.
			channelIds=XIAdapterChannelUtil.getAllChannelIds();
		} catch (CPAException e) {
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
			scheduleOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}
		SAP_ITSAMXIAdapterChannel[] adapterChannels=
			XIAdapterChannelUtil.getChannelDetails("SCHEDULE", false, null, channelIds,"").getChannelList();

		SAP_ITSAMXIAdapterCPAObjects cpaObjects=XIAdapterChannelUtil.RetrieveCPAObjects();

		scheduleList.setCPAObjects(cpaObjects);
		scheduleList.setScheduledChannels(adapterChannels);
		scheduleList.setScheduleOperationInfo(scheduleOperationInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return scheduleList;
	}
	
	/**
	 * This method retrieves the recurrence details for a given schedule
	 * 
	 * @param   schedule Schedule to used for retrieving recurrence pattern etc    	
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeRecurrence
     */
	
	public SAP_ITSAMXIAdapterChannelAvailTimeRecurrence 
	convertScheduleToModelRecurrent(com.sap.aii.af.service.administration.monitoring.scheduling.Schedule schedule){
		final String SIGNATURE = "convertScheduleToModelRecurrent(Schedule schedule)";
		XIAdapterChannelScheduleUtil.TRACE.entering("convertScheduleToModelRecurrent(Schedule schedule)");

		SAP_ITSAMXIAdapterChannelAvailTimeRecurrence modelRecurrence=
			new SAP_ITSAMXIAdapterChannelAvailTimeRecurrence();
		// Unknown pattern types keep duration at 0.
		int duration=0;
		RecurrencePattern recPattern=schedule.getRecurrencePattern();
		// Calculates the number of occurences for recurrence types
		Calendar cal=Calendar.getInstance();
		// The preview window starts at the beginning of today.
		Date startDate=cal.getTime();
		// Clears to 00:00 today; milliseconds are not cleared.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		startDate=cal.getTime();
		// The end starts equal to the start and is replaced after the calendar has been advanced
		// by the pattern-specific number of periods.
		Date endDate=cal.getTime();
		// Serves twice: as the number of periods the window is advanced and as the cap on preview
		// dates; for example a weekly schedule is previewed from today 00:00 to 10 weeks later,
		// capped at 10 dates.
		int maxresults=10;
		if(recPattern instanceof WeeklyRecurrencePattern)	
		{
			WeeklyRecurrencePattern weeklyRecPattern=(WeeklyRecurrencePattern)recPattern;
			// Both the at-time and the series start are taken from the pattern's start date.
			modelRecurrence.setAtTime(XIAdapterChannelUtil.convertDateToString(weeklyRecPattern.getStartDate()));
			duration=weeklyRecPattern.getDuration();
			// The model's occurrence field carries the pattern's frequency.
			modelRecurrence.setOccurence(weeklyRecPattern.getFrequency());
			
			if(weeklyRecPattern.getEndDate()!=null)
				modelRecurrence.setSeriesEndTime(XIAdapterChannelUtil.convertDateToString(weeklyRecPattern.getEndDate()));
			modelRecurrence.setSeriesStartTime(XIAdapterChannelUtil.convertDateToString(weeklyRecPattern.getStartDate()));
			DayOfWeek[] daysOfWeek=weeklyRecPattern.getDaysOfWeek();

			// Weekdays are stored as the toString text of each DayOfWeek; without weekdays the
			// model field is left unset.
			if(daysOfWeek!=null){
				String[] modelWeekDays=new String[daysOfWeek.length];
				for(int i=0;i<daysOfWeek.length;i++){
					modelWeekDays[i]=daysOfWeek[i].toString();
				}
				modelRecurrence.setWeekdays(modelWeekDays);
			}

			modelRecurrence.setRecurrenceType("Weekly");
			cal.add(Calendar.WEEK_OF_YEAR, maxresults);
		}
		else if(recPattern instanceof OneTimeRecurrencePattern)
		{
			// The series end is the pattern's end date when present, otherwise start plus duration
			// in seconds; for example a start of 10:00 with 7200 seconds ends at 12:00. Duration
			// is only filled in the second case.
			OneTimeRecurrencePattern oneRecPattern=(OneTimeRecurrencePattern)recPattern;
			if(oneRecPattern.getEndDate()!=null)
				modelRecurrence.setSeriesEndTime(XIAdapterChannelUtil.convertDateToString(oneRecPattern.getEndDate()));
			else
			{
				int oneTimeDuration=oneRecPattern.getDuration();
				duration=oneTimeDuration;
				Calendar calForOneRec=Calendar.getInstance();
				calForOneRec.setTime(oneRecPattern.getStartDate());
				calForOneRec.add(Calendar.SECOND, oneTimeDuration);
				Date oneTimeEndDate=calForOneRec.getTime();
				modelRecurrence.setSeriesEndTime(XIAdapterChannelUtil.convertDateToString(oneTimeEndDate));
			}
			// No window advance happens here, and getNextExecutionDates returns null for one-time
			// patterns, so no preview is produced.
			maxresults=0;
			modelRecurrence.setSeriesStartTime(XIAdapterChannelUtil.convertDateToString(oneRecPattern.getStartDate()));
			modelRecurrence.setRecurrenceType("Once");
		}
		else if(recPattern instanceof DailyRecurrencePattern)
		{
			// Daily patterns are previewed over 10 days from today.
			DailyRecurrencePattern dailyRecPattern=(DailyRecurrencePattern)recPattern;
			modelRecurrence.setAtTime(XIAdapterChannelUtil.convertDateToString(dailyRecPattern.getStartDate()));
			duration=dailyRecPattern.getDuration();
			modelRecurrence.setOccurence(dailyRecPattern.getFrequency());
			if(dailyRecPattern.getEndDate()!=null)
				modelRecurrence.setSeriesEndTime(XIAdapterChannelUtil.convertDateToString(dailyRecPattern.getEndDate()));

			modelRecurrence.setSeriesStartTime(XIAdapterChannelUtil.convertDateToString(dailyRecPattern.getStartDate()));
			
			modelRecurrence.setRecurrenceType("Daily");
			cal.add(Calendar.DAY_OF_YEAR, maxresults);
		}
			
		else if(recPattern instanceof MonthlyRecurrencePattern)
		{
			// This branch also handles yearly patterns, which are recognized by the instanceof
			// check further down.
			MonthlyRecurrencePattern monthlyRecPattern= (MonthlyRecurrencePattern) recPattern;
		
			modelRecurrence.setAtTime(XIAdapterChannelUtil.convertDateToString(monthlyRecPattern.getStartDate()));
			duration=monthlyRecPattern.getDuration();

			if(monthlyRecPattern.getEndDate()!=null)
				modelRecurrence.setSeriesEndTime(XIAdapterChannelUtil.convertDateToString(monthlyRecPattern.getEndDate()));

			modelRecurrence.setSeriesStartTime(XIAdapterChannelUtil.convertDateToString(monthlyRecPattern.getStartDate()));

			// Month_Weekday is "DAY" for a day-of-month rule; a day-of-week rule overwrites it
			// with the weekday text and Day then holds the occurrence index, otherwise Day holds
			// the day of the month.
			if(monthlyRecPattern.usesDayOfMonth())
				modelRecurrence.setMonth_Weekday("DAY");
				
			if(monthlyRecPattern.usesDayOfWeek())
			{
				DayOfWeek dayOfWeek= monthlyRecPattern.getDayOfWeek();

				modelRecurrence.setMonth_Weekday(dayOfWeek.toString());
				modelRecurrence.setDay(""+monthlyRecPattern.getOccurrence());		
			}else			
				modelRecurrence.setDay(""+monthlyRecPattern.getDayOfMonth());
		
			modelRecurrence.setRecurrenceType("Monthly");
		
			// Yearly patterns change the type label, record the month and are previewed over 10
			// years; plain monthly ones over 10 months.
			if(recPattern instanceof YearlyRecurrencePattern)
			{
				modelRecurrence.setRecurrenceType("Yearly");

				YearlyRecurrencePattern recYearlyPattern=(YearlyRecurrencePattern)monthlyRecPattern;
				modelRecurrence.setMonth(""+recYearlyPattern.getMonth());
				cal.add(Calendar.YEAR, maxresults);
			}else
				cal.add(Calendar.MONTH, maxresults);
		}
		
		endDate=cal.getTime();
		
		modelRecurrence.setDuration(duration);
		// The preview reuses the computed duration to derive each occurrence's end.
		modelRecurrence.setFilterAvailTimes(getNextExecutionDates(schedule,startDate,endDate,duration,maxresults));
		XIAdapterChannelScheduleUtil.TRACE.exiting("convertScheduleToModelRecurrent(Schedule schedule)");

		return modelRecurrence;
	}


	/**
	 * This method excludes a channel for the given ChannelID and ScheduleIDs. This will be
	 * done by adding the channel as a ExecutionException
	 * 
	 * @param   ChannelID ID of the Channel to exclude 	
	 * @param   ScheduleIDs IDs of the schedules to Exclude
	 * @param   ScheduleTime Start time of occurence to exclude
	 * @param   Locale Not used	
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeList ExcludeChannel(
	         String ChannelID,
	         String[] ScheduleIDs,
	         String[] ScheduleTime,
	         String Locale)
	{
		final String SIGNATURE = "ExcludeChannel(String,String[],String[],String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeList ChannelAvailTimeList=
			new SAP_ITSAMXIAdapterChannelAvailTimeList();

		SAP_ITSAMXIAdapterChannelOperationInfo availOperationInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();

		// On a lookup failure cpaChannel stays null and the error details become the operation
		// info.
		LookupManager cpaLookupManager=XIAdapterChannelUtil.getLookupManager();
		com.sap.aii.af.service.cpa.Channel cpaChannel=null;
		try{
			cpaChannel=cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL,ChannelID);

		}catch(CPAException e){
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
			availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}
		SummaryChannelList sumChannelList=createSummaryChannelListForChannel(cpaChannel);

		// ScheduleIDs and ScheduleTime are parallel arrays: index i pairs a schedule ID with the
		// start of the occurrence to exclude, so ScheduleTime must be at least as long as
		// ScheduleIDs.
		Schedule[] AffectedSchedules=new Schedule[ScheduleIDs.length];
		ScheduleEntry[] scheduleEntries=new ScheduleEntry[ScheduleIDs.length];
		SchedulingManager schedulingManager=getSchedulingManager();
		// All schedules are fetched once and each ID is resolved by linear search; an unknown ID
		// gives a null schedule that is still wrapped in a ScheduleEntry.
		Schedule[] AllSchedules=schedulingManager.getAllSchedules();
		for (int i=0;i<AffectedSchedules.length;i++){
			AffectedSchedules[i]=getCorrespondingSchedule(ScheduleIDs[i],AllSchedules);
			scheduleEntries[i]=new ScheduleEntry(AffectedSchedules[i],sumChannelList);
		}
		SAP_ITSAMXIAdapterChannelAvailTime[] channelAvailTimes=
			new SAP_ITSAMXIAdapterChannelAvailTime[scheduleEntries.length];
		for (int i=0;i<scheduleEntries.length;i++){
			channelAvailTimes[i]=new SAP_ITSAMXIAdapterChannelAvailTime();
			// The model entry echoes the requested schedule and occurrence start.
			channelAvailTimes[i].setFromTime( XIAdapterChannelUtil.convertStringToDate(
			ScheduleTime[i]));
			channelAvailTimes[i].setScheduleID(ScheduleIDs[i]);
			Date startDate=XIAdapterChannelUtil.convertStringToDate(ScheduleTime[i]);
			// An occurrence already canceled for this channel is left alone and its entry keeps
			// the canceled flag unset; otherwise the cancellation is added and the schedule is
			// dispatched.
			if(!scheduleEntries[i].isDateAndChannelCanceled(startDate, cpaChannel)){
				scheduleEntries[i].addCanceledDateAndChannel(startDate, cpaChannel);
				try {
					// The canceled flag is set only after a successful dispatch; an AdminException
					// leaves it unset and overwrites the operation info.
					scheduleEntries[i].dispatchSchedule();
					channelAvailTimes[i].setCanceled(true);
					
				} catch (AdminException e) {
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
					availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
				}
			}
		}
		ChannelAvailTimeList.setChannelAvailTime(channelAvailTimes);
		ChannelAvailTimeList.setAvailOperationInfo(availOperationInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return ChannelAvailTimeList;
	}

	/**
	 * This method undoes the excludation of a channel for the given ChannelID and ScheduleIDs. This will be
	 * done by deleting the channel as a ExecutionException of the schedule
	 * 
	 * @param   ChannelID ID of the Channel to exclude 	
	 * @param   ScheduleIDs IDs of the schedules to Exclude
	 * @param   ScheduleTime Start time of occurence to exclude
	 * @param   Locale Not used	
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeList ScheduleChannel(
	            String ChannelID,
	            String[] ScheduleIDs,
	            String[] ScheduleTime,
	            String Locale)
	{
		final String SIGNATURE = "ScheduleChannel(String,String[],String[],String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeList ChannelAvailTimeList=
			new SAP_ITSAMXIAdapterChannelAvailTimeList();

		SAP_ITSAMXIAdapterChannelOperationInfo availOperationInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();

		LookupManager cpaLookupManager=XIAdapterChannelUtil.getLookupManager();
		com.sap.aii.af.service.cpa.Channel cpaChannel=null;
		try{
			cpaChannel=cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL,ChannelID);

		}catch(CPAException e){
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
			availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}
		SummaryChannelList sumChannelList=createSummaryChannelListForChannel(cpaChannel);

		Schedule[] AffectedSchedules=new Schedule[ScheduleIDs.length];
		ScheduleEntry[] scheduleEntries=new ScheduleEntry[ScheduleIDs.length];
		SchedulingManager schedulingManager=getSchedulingManager();
		Schedule[] AllSchedules=schedulingManager.getAllSchedules();
		for (int i=0;i<AffectedSchedules.length;i++){
			AffectedSchedules[i]=getCorrespondingSchedule(ScheduleIDs[i],AllSchedules);
			scheduleEntries[i]=new ScheduleEntry(AffectedSchedules[i],sumChannelList);
		}
		SAP_ITSAMXIAdapterChannelAvailTime[] channelAvailTimes=
			new SAP_ITSAMXIAdapterChannelAvailTime[scheduleEntries.length];
		for (int i=0;i<scheduleEntries.length;i++){
			channelAvailTimes[i]=new SAP_ITSAMXIAdapterChannelAvailTime();
			channelAvailTimes[i].setFromTime( XIAdapterChannelUtil.convertStringToDate(
			ScheduleTime[i]));
			channelAvailTimes[i].setScheduleID(ScheduleIDs[i]);
			Date startDate=XIAdapterChannelUtil.convertStringToDate(ScheduleTime[i]);
			// Mirror of ExcludeChannel: only an occurrence currently canceled for this channel is
			// restored, by removing the cancellation and dispatching the schedule.
			if(scheduleEntries[i].isDateAndChannelCanceled(startDate, cpaChannel)){
				// The canceled flag is cleared only after the dispatch succeeds; otherwise the
				// last AdminException becomes the operation info.
				scheduleEntries[i].removeCanceledDateAndChannel(startDate, cpaChannel);
				try {
					scheduleEntries[i].dispatchSchedule();
					channelAvailTimes[i].setCanceled(false);
					
				} catch (AdminException e) {
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
					availOperationInfo=XIAdapterChannelUtil.getExceptionDetails(e);
				}
			}
		}
		ChannelAvailTimeList.setChannelAvailTime(channelAvailTimes);
		ChannelAvailTimeList.setAvailOperationInfo(availOperationInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return ChannelAvailTimeList;
	}
	
	/**
	 * This method searchs for a schedule with the given Schedule ID
	 * 
	 * @param   ScheduleID ID of the Schedule to search 	
	 * @param   AllSchedules Array of schedules to search in	
	 * @return  Schedule
     */
	public Schedule getCorrespondingSchedule(String ScheduleID, Schedule[] AllSchedules){
		final String SIGNATURE = "getCorrespondingSchedule(String ScheduleID,Schedule[] AllSchedules)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		Schedule backSchedule=null;
		// Compares each schedule ID's toString form to ScheduleID without regard to case and
		// returns the first match, or null when none matches; AllSchedules must not be null.
		for(int i=0;i<AllSchedules.length;i++){
			if(AllSchedules[i].getId().toString().equalsIgnoreCase(ScheduleID)){
				backSchedule=AllSchedules[i];
				break;
			}
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return backSchedule;
	}

	/**
	 * This method returns the IDs of the channels belonging to the given ChannelSet
	 * 
	 * @param   channelSet ChannelSet	
	 * @return  String[]
	 * @throws AdminException 
     */
	public String[] getChannelIds(ChannelSet channelSet) throws AdminException{
		final String SIGNATURE = "getChannelIds(ChannelSet channelSet)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		String[] ChannelIds=null;
		// The resulting array has the same length and order as the set's channels; an
		// AdminException from getChannels propagates.
		Channel[]  channelArr=channelSet.getChannels();

		ChannelIds= new String[channelArr.length];
		for(int i=0;i<channelArr.length;i++){
			ChannelIds[i]=channelArr[i].getObjectId();
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return ChannelIds;
	}

	/**
	 * This method creates the Template for a new schedule
	 * 
	 * @param   NewSchedule SAP_ITSAMXIAdapterChannelAvailTimeSchedule	
	 * @param   Locale Not used
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList CreateAvailTimeSchedule(
	       SAP_ITSAMXIAdapterChannelAvailTimeSchedule NewSchedule,
	       String Locale)
	{
		final String SIGNATURE = "CreateAvailTimeSchedule(SAP_ITSAMXIAdapterChannelAvailTimeSchedule,String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);


		SAP_ITSAMXIAdapterChannelAvailTimeScheduleList modelChannelAvailTimeScheduleList=
			new SAP_ITSAMXIAdapterChannelAvailTimeScheduleList();

		SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelChannelAvailTime=
			new SAP_ITSAMXIAdapterChannelAvailTimeSchedule();

		SAP_ITSAMXIAdapterChannelOperationInfo scheduleInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();
			   
		// Without an input model the template is described as "New", runs daily and uses a filter
		// set; with a model, its description, availability label and selection type are used, and
		// that type must not be null.
		String description="New";
		String availabilityTime="";
		String filterType="FILTER";
		if (NewSchedule == null){
			description="New";
			availabilityTime="Daily";
		} else {
			description=NewSchedule.getDescription();
			availabilityTime=NewSchedule.getAvailabilityTime();
			filterType=NewSchedule.getSelectionFilterType();
		}
		// The template schedule is always created disabled.
		boolean enabled=false;
		ChannelSet channelSet=null;
		Channel[]  channelArr=null;
		
		try {
			// On a lookup failure channelArr stays null and is still passed to a LIST channel set
			// below.
			channelArr=XIAdapterChannelUtil.getAllChannels();

		} catch (CPAException e) {
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
			scheduleInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}

		Object channelSetObj;
		// A LIST template starts with every known channel, while any other type gets a filter set
		// with all attributes null.
		if(filterType.equalsIgnoreCase("LIST")){
			channelSetObj=
				new com.sap.aii.af.service.administration.monitoring.scheduling.StaticChannelSet(channelArr);
		}
		else{
			channelSetObj=
				new com.sap.aii.af.service.administration.monitoring.scheduling.FilterChannelSet(null,null,null,null,null,null);

		}
Object recurrenceObj=null;
// The start is the next full hour: for example 14:37:12 has minutes and seconds cleared to
// 14:00:00 and then one hour added, giving 15:00:00; milliseconds are not cleared.
Calendar cal=Calendar.getInstance();
cal.set(Calendar.MINUTE, 0);
cal.set(Calendar.SECOND, 0);
cal.add(Calendar.HOUR_OF_DAY, 1);
Date startDate=cal.getTime();
// 60 × 60 × 24 = 86400 seconds, so every template slot lasts one day.
int duration=60*60*24;
// Only Once, Daily, Weekly and Monthly get a pattern; any other label, Yearly included, leaves the
// pattern null.
if(availabilityTime.equalsIgnoreCase("Once"))
	recurrenceObj=
		new com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.OneTimeRecurrencePattern(
				startDate,
	            duration);
else if(availabilityTime.equalsIgnoreCase("Daily"))
	recurrenceObj=new com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.DailyRecurrencePattern(
	            startDate,
	            duration,
	            1);

else if(availabilityTime.equalsIgnoreCase("Weekly")){
	// The weekly template starts with no weekdays selected.
	DayOfWeek[] weekDays=new DayOfWeek[0];
	recurrenceObj=new WeeklyRecurrencePattern(
			startDate,
			duration,
			1,
			weekDays);
}

else if(availabilityTime.equalsIgnoreCase("Monthly")){
	recurrenceObj=new MonthlyRecurrencePattern(startDate,duration,1);
		
}

SchedulingManager schedulingManager=getSchedulingManager();

// The schedule is created through the manager only so it can be converted into a model template,
// and it is deleted right after; it is never dispatched here.
Schedule newSchedule=schedulingManager.createSchedule(description, enabled,(ChannelSet)channelSetObj, (RecurrencePattern)recurrenceObj);
try {
	modelChannelAvailTime=convertScheduleToModelSchedule(newSchedule);
	schedulingManager.deleteSchedule(newSchedule);

	
} catch (AdminException e) {
	XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
	scheduleInfo=XIAdapterChannelUtil.getExceptionDetails(e);
} catch (CPAException e) {
	XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
	scheduleInfo=XIAdapterChannelUtil.getExceptionDetails(e);
}
scheduleInfo.setIsSuccess(true);
modelChannelAvailTimeScheduleList.setChannelAvailTimeSchedule
              (new SAP_ITSAMXIAdapterChannelAvailTimeSchedule[]{modelChannelAvailTime});
modelChannelAvailTimeScheduleList.setScheduleOperationInfo(scheduleInfo);
XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

return modelChannelAvailTimeScheduleList;
}

	/**
	 * This method returns the String for the Schedule name and its corresponding description
	 * 
	 * @param   scheduleID ScheduleID	
	 * @return  String
     */
	public String getScheduleName(String scheduleID){
		// Returned as is when no schedule matches the ID; otherwise the text is "Schedule "
		// followed by the description.
		String scheduleName="Unknown/Deleted Schedule";
		Schedule currentSchedule=getScheduleForID(scheduleID);
		if(currentSchedule!=null)
			{
				scheduleName=currentSchedule.getDescription();
			scheduleName="Schedule "+scheduleName;
			}
		return scheduleName;
	}

	/**
	 * This method retrieves the Schedule for an given ID
	 * 
	 * @param   scheduleID ScheduleID	
	 * @return  Schedule
     */

	public Schedule getScheduleForID(String scheduleID){
		final String SIGNATURE = "getScheduleForID(String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SchedulingManager schedulingManager=getSchedulingManager();
		IGUID id=null;
		try {
			// On a malformed hex string the ID stays null and that null is still passed to
			// getScheduleById.
			id = GUIDFactory.getInstance().parseHexGUID(scheduleID);
		} catch (GUIDFormatException e) {
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "GUID Format Exception -> " + e.getMessage());
			e.printStackTrace();
		}

		Schedule currentSchedule=schedulingManager.getScheduleById(id);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return currentSchedule;
	}
	
	/**
	 * This method retrieves the next executions dates for a given schedule between two dates
	 * 
	 * @param   schedule  	
	 * @param   startDate start date
	 * @param	endDate end date
	 * @param   duration duration in seconds
	 * @param   maxresults maximum number of results
	 * @return  SAP_ITSAMXIAdapterChannelAvailTime Array, or null for one-time schedules
     */

	public SAP_ITSAMXIAdapterChannelAvailTime[] getNextExecutionDates(Schedule schedule,Date startDate, Date endDate,int duration,int maxresults){
		final String SIGNATURE = "getNextExecutionDates(Schedule schedule,Date startDate, Date endDate, int duration,int maxresults)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SchedulingManager schedulingManager=getSchedulingManager();
		Schedule currentSchedule=schedule;
		if(currentSchedule!=null){
			// The end is pushed one day later, for example from midnight at the start of a day to
			// midnight at the start of the next.
			Calendar cal=Calendar.getInstance();
			cal.setTime(endDate);
			cal.add(Calendar.DAY_OF_YEAR, 1);
			endDate=cal.getTime();


			RecurrencePattern recurrence=currentSchedule.getRecurrencePattern();

			// Only repeating patterns are expanded; a null schedule or a one-time pattern yields
			// null.
			if(!(recurrence instanceof OneTimeRecurrencePattern)){
				ExecutionDate[] execDate= schedulingManager.getNextDatesForSchedule(currentSchedule,startDate, endDate, maxresults);
				return convertExecDateToAvailForSchedule(execDate,duration);
		 }
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);
		return null;
	}

	/**
	 * This Method Converts an Array of ExecutionDate into an SAP_ITSAMXIAdapterChannelAvailTime Array
	 * 
	 * @param   execDate Array of type ExecutionDate	
	 * @param   duration Duration 
	 * @return  SAP_ITSAMXIAdapterChannelAvailTime Array
     */

	public SAP_ITSAMXIAdapterChannelAvailTime[] convertExecDateToAvailForSchedule(ExecutionDate[] execDate,int duration)
	{
		final String SIGNATURE = "convertExecDateToAvailForSchedule(ExecutionDate[] execDate,int duration)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		// A null array yields null; otherwise there is one entry per execution date, in the same
		// order.
		if(execDate!=null){
			SAP_ITSAMXIAdapterChannelAvailTime[] availTime=new SAP_ITSAMXIAdapterChannelAvailTime[execDate.length];
			for(int i=0;i<execDate.length;i++)
			{
				availTime[i]=new SAP_ITSAMXIAdapterChannelAvailTime();
				Date currExecStartDate=execDate[i].getDate();
				// The end is computed as local wall-clock time in the system zone plus duration
				// seconds, for example 08:00 plus 5400 gives 09:30; across a daylight-saving
				// change the elapsed time differs from duration by the shift.
				LocalDateTime currExecStartLDT = LocalDateTime.ofInstant(currExecStartDate.toInstant(), ZoneId.systemDefault());
				currExecStartLDT=currExecStartLDT.plusSeconds(duration);
				Date currExecStopDate = Date.from(currExecStartLDT.atZone(ZoneId.systemDefault()).toInstant());
				// The canceled flag mirrors the execution date's exempt state.
				availTime[i].setCanceled(execDate[i].isExempt());
				availTime[i].setFromTime(currExecStartDate);
				availTime[i].setUntil(currExecStopDate);
			}
			return availTime;
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return null;
	}

	/**
	 * This method retrieves the next execution dates of a given schedule
	 * between two dates
	 * 
	 * @param   Schedule 	
	 * @param   StartTime Start date
	 * @param   EndTime End date
	 * @param   MaxResults maximum number of results
	 * @return  SAP_ITSAMXIAdapterChannelAvailTime Array
     */
	public SAP_ITSAMXIAdapterChannelAvailTime[] 
                             getNextExecutionDatesFromUntil(SAP_ITSAMXIAdapterChannelAvailTimeSchedule Schedule,String StartTime, String EndTime, long MaxResults) throws AdminException{
		final String SIGNATURE = "getNextExecutionDatesFromUntil(SAP_ITSAMXIAdapterChannelAvailTimeSchedule,String,String,long)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTime[] availTimes=null;
		Date scheduleStartDate=null;
		Date scheduleEndDate=null;
		Date startDate=null;
		Date endDate=null;
		// Duration is taken from the model recurrence and used to give each previewed occurrence
		// its end.
		SAP_ITSAMXIAdapterChannelAvailTimeRecurrence modelRecurrence=Schedule.getRecurrenceDetails();
		int duration=(int)modelRecurrence.getDuration();
		int frequency=(int)modelRecurrence.getOccurence();
		String scheduleId=Schedule.getScheduleID();
		scheduleStartDate=XIAdapterChannelUtil.convertStringToDate(modelRecurrence.getSeriesStartTime());
		scheduleEndDate=XIAdapterChannelUtil.convertStringToDate(modelRecurrence.getSeriesEndTime());
		startDate=XIAdapterChannelUtil.convertStringToDate(StartTime);
		endDate=XIAdapterChannelUtil.convertStringToDate(EndTime);
		// A schedule that exists is queried directly; when the ID is unknown, a disabled temporary
		// schedule is built from the model's recurrence over all channels, queried and deleted
		// again.
		Schedule tempSchedule=getScheduleForID(scheduleId);
		if(tempSchedule==null){
			// Any IllegalRecurrencePatternException from the conversion is not caught in this
			// method.
			RecurrencePattern recurrence= convertModelRecurrenceToRecurrencePattern(modelRecurrence);	
			SchedulingManager schedulingManager=getSchedulingManager();
			ChannelSet channelSet=null;
			Channel[]  channelArr=null;
			try {
				channelArr=XIAdapterChannelUtil.getAllChannels();

			} catch (CPAException e) {
				XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPAException thrown at runtime -> " + e.getMessage());
				XIAdapterChannelUtil.getExceptionDetails(e);
			}
			channelSet=
					new com.sap.aii.af.service.administration.monitoring.scheduling.StaticChannelSet(channelArr);
			
			// The temporary schedule is removed after the query, so nothing persists from a
			// preview.
			tempSchedule=schedulingManager.createSchedule("New", false, channelSet, recurrence);
			// This adds one day, and getNextExecutionDates adds another: an EndTime at midnight
			// starting day D queries up to midnight starting day D+2.
			Calendar cal=Calendar.getInstance();
			cal.setTime(endDate);
			cal.add(Calendar.DAY_OF_YEAR, 1);
			endDate=cal.getTime();
			availTimes=getNextExecutionDates(tempSchedule, startDate, endDate, duration,(int)MaxResults);
			schedulingManager.deleteSchedule(tempSchedule);
		}else{

			// The same one-day extension is applied to an existing schedule before the query.
			Calendar cal=Calendar.getInstance();
			cal.setTime(endDate);
			cal.add(Calendar.DAY_OF_YEAR, 1);
			endDate=cal.getTime();
			availTimes=getNextExecutionDates(tempSchedule, startDate, endDate, duration,(int)MaxResults);
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return availTimes;
	}

	/**
	 * This method deletes the given schedule
	 * 
	 * @param   ScheduleToDelete ID of the schedule to delete   	
	 * @param   Locale Not used	
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList DeleteAvailTimeSchedule(
	        String ScheduleToDelete,
	        String Locale)
	{
		final String SIGNATURE = "DeleteAvailTimeSchedule(String,String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);


		SAP_ITSAMXIAdapterChannelAvailTimeScheduleList scheduleList=
			new SAP_ITSAMXIAdapterChannelAvailTimeScheduleList();

		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();
		// The result stays unsuccessful unless deleteSchedule returns normally.
		modelOpInfo.setIsSuccess(false);

		SchedulingManager schedulingManager=getSchedulingManager();

		// An unknown or malformed ID gives a null schedule that is still passed to deleteSchedule.
		Schedule scheduleForDelete=getScheduleForID(ScheduleToDelete);

		try {
			schedulingManager.deleteSchedule(scheduleForDelete);
			modelOpInfo.setIsSuccess(true);
		} catch (AdminException e) {
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
			modelOpInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}

		scheduleList.setScheduleOperationInfo(modelOpInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return scheduleList;
	}
	
	/**
	 * This method creates a copy of the given schedule with the same description,
	 * enabled flag, channel set and recurrence pattern.
	 * 
	 * @param   ScheduleToCopy ID of the schedule to copy   	
	 * @param   Locale Not used	
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList CopyAvailTimeSchedule(
	      String ScheduleToCopy,
	      String Locale)
	{
		final String SIGNATURE = "CopyAvailTimeSchedule(String,String)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeScheduleList scheduleList=
			new SAP_ITSAMXIAdapterChannelAvailTimeScheduleList();

		SAP_ITSAMXIAdapterChannelOperationInfo modelOpInfo=
			new SAP_ITSAMXIAdapterChannelOperationInfo();
		modelOpInfo.setIsSuccess(false);

		SchedulingManager schedulingManager=getSchedulingManager();

		// The source must exist, since its description is read in the next step and only
		// AdminException is caught.
		Schedule scheduleSourceCopy=getScheduleForID(ScheduleToCopy);

		try {
			// Only the description, enabled flag, channel set and recurrence pattern are handed to
			// createSchedule.
			Schedule scheduleTargetCopy=schedulingManager.createSchedule(scheduleSourceCopy.getDescription(),scheduleSourceCopy.isEnabled(),scheduleSourceCopy.getChannelSet(),scheduleSourceCopy.getRecurrencePattern());
			// Dispatching stores the new copy; success is set only after it returns.
			schedulingManager.dispatchSchedule(scheduleTargetCopy);
			modelOpInfo.setIsSuccess(true);
		} catch (AdminException e) {
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
			modelOpInfo=XIAdapterChannelUtil.getExceptionDetails(e);
		}

		scheduleList.setScheduleOperationInfo(modelOpInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return scheduleList;
	}

	/**
	 * This method saves a new schedule
	 *  
	 * @param   CreatedSchedule schedule 	 
	 * @param   Locale Not used	
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList SaveAvailTimeSchedule(
	        SAP_ITSAMXIAdapterChannelAvailTimeSchedule CreatedSchedule,
	        String Locale)
	{
		// Passing true makes updateSchedule create a new schedule from the model.
		return updateSchedule(CreatedSchedule,Locale,true);
	}
	
	/**
	 * This method changes an existing schedule
	 *  
	 * @param   ScheduleToModify schedule
	 * @param   Locale Not used	
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */
	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList ChangeAvailTimeSchedule(
	        SAP_ITSAMXIAdapterChannelAvailTimeSchedule ScheduleToModify,
	        String Locale)
	{
		// Passing false makes updateSchedule load the schedule with the model's ID and change it
		// in place.
		return updateSchedule(ScheduleToModify,Locale,false);
	}
	
	/**
	 * This method creates or saves a schedule depending on the boolean newSchedule
	 *  
	 * @param   modelScheduleToDispatch schedule 	 
	 * @param   Locale Not used	
	 * @param   newSchedule boolean
	 * @return  SAP_ITSAMXIAdapterChannelAvailTimeScheduleList
     */

	public SAP_ITSAMXIAdapterChannelAvailTimeScheduleList updateSchedule(
	 SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelScheduleToDispatch,
     String Locale,
     boolean newSchedule)
	{
		final String SIGNATURE = "updateSchedule(SAP_ITSAMXIAdapterChannelAvailTimeSchedule,String,boolean)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTimeScheduleList scheduleList=new SAP_ITSAMXIAdapterChannelAvailTimeScheduleList();
		SAP_ITSAMXIAdapterChannelOperationInfo modelOPInfo=new SAP_ITSAMXIAdapterChannelOperationInfo();
		// Success is set only after the schedule has been dispatched and converted back into a
		// model.
		modelOPInfo.setIsSuccess(false);
		SAP_ITSAMXIAdapterChannelAvailTimeRecurrence modelRecurrence=modelScheduleToDispatch.getRecurrenceDetails();

		RecurrencePattern recurrence=null;
		IllegalRecurrencePatternException recurrenceException = null;
		// An IllegalRecurrencePatternException is kept so its text can go into the error message;
		// a null pattern without an exception still leads to the generic error branch.
		try {
			recurrence=convertModelRecurrenceToRecurrencePattern(modelRecurrence);
		}catch (IllegalRecurrencePatternException e) {
			recurrenceException = e;
			TRACE.errorT(SIGNATURE, e.getMessage());
		}
		if(recurrence!=null){

			// The model's availability times carry the caller's per-date cancellations, which
			// become date exemptions below.
			SAP_ITSAMXIAdapterChannelAvailTime[] availTimes=modelRecurrence.getFilterAvailTimes();

			String description=modelScheduleToDispatch.getScheduleDescription();
			boolean enabled=modelScheduleToDispatch.getActive();
			String[] scheduledChannelIds=modelScheduleToDispatch.getScheduledChannelIDs();
			Channel[] scheduledChannels=null;
			// Without channel IDs the schedule covers every known channel; otherwise the listed
			// IDs are resolved, and a failure leaves scheduledChannels null.
			if(scheduledChannelIds==null){
				try {
					scheduledChannels=XIAdapterChannelUtil.getAllChannels();
				} catch (CPAException e) {
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPA Exception thrown at runtime -> " + e.getMessage());
					modelOPInfo= XIAdapterChannelUtil.getExceptionDetails(e);
				}
			}
			else{
				try {
					scheduledChannels=XIAdapterChannelUtil.getChannelArrForIds(scheduledChannelIds);
				} catch (CPAException e) {
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPA Exception thrown at runtime -> " + e.getMessage());
					modelOPInfo= XIAdapterChannelUtil.getExceptionDetails(e);
				}
			}
			// A missing selection type is treated as LIST.
			String scheduleType=modelScheduleToDispatch.getSelectionFilterType();
			Object channelSetObj=null;
			if(scheduleType==null){
				scheduleType="LIST";
			}
			// A channel set is built only when the channel lookup gave a result, even for a filter
			// set, which does not use those channels; otherwise a null set is passed on.
			if(scheduledChannels!=null){
				if(scheduleType.equalsIgnoreCase("FILTER")){
					SAP_ITSAMXIAdapterChannelFilter	channelFilter=modelScheduleToDispatch.getChannelFilter();
					ChannelDirection direction=null;
					
					// Direction text is matched without regard to case; anything other than
					// Receiver or Sender leaves the direction null.
					if(channelFilter.getDirection()==null)
						direction=null;
					else{
						if (channelFilter.getDirection().equalsIgnoreCase("Receiver"))
							direction=ChannelDirection.RECEIVER;
						else if (channelFilter.getDirection().equalsIgnoreCase("Sender"))
							direction=ChannelDirection.SENDER;
					}
					// Arguments are passed in the order party, component, channel name, namespace,
					// adapter type, direction.
					channelSetObj=
		              new com.sap.aii.af.service.administration.monitoring.scheduling.FilterChannelSet(
		              channelFilter.getParty(),
		              channelFilter.getComponent(),
		              channelFilter.getChannelName(),
		              channelFilter.getNamespace(),
		              channelFilter.getAdapterType(),
		              direction);
				}
				else{
					// A list schedule covers exactly the resolved channels.
					channelSetObj=new com.sap.aii.af.service.administration.monitoring.scheduling.StaticChannelSet(scheduledChannels);

				}
			}
			SchedulingManager schedulingManager=getSchedulingManager();
			Schedule tempSchedule=null;
			String scheduleId="";
			// A new schedule is created from the collected values; otherwise the existing one is
			// fetched by its hex ID, which must exist, and its four properties are overwritten.
			if(newSchedule){
				tempSchedule=schedulingManager.createSchedule(description, enabled, (ChannelSet)channelSetObj, recurrence);
			}
			else{
				tempSchedule=getScheduleForID(modelScheduleToDispatch.getScheduleID());
				tempSchedule.setDescription(description);
				tempSchedule.setEnabled(enabled);
				tempSchedule.setChannelSet((ChannelSet)channelSetObj);
				tempSchedule.setRecurencePattern(recurrence);
			}
			if(tempSchedule!=null){

				// Date exemptions are applied before channel exemptions.
				// updateChannelExecutionExemptions first removes the existing channel exemptions
				// only, so the date ones just added stay.
				updateExecutionExemptions(tempSchedule,availTimes);
				try {

					updateChannelExecutionExemptions(modelScheduleToDispatch,tempSchedule);

					// Dispatching stores the schedule; it then converts back into a model for the
					// response.
					schedulingManager.dispatchSchedule(tempSchedule);
					SAP_ITSAMXIAdapterChannelAvailTimeSchedule channelSchedule=convertScheduleToModelSchedule(tempSchedule);
					// The caller's availability times replace the freshly computed preview, so the
					// response shows the cancellation list that was just applied.
					channelSchedule.getRecurrenceDetails().setFilterAvailTimes(modelScheduleToDispatch.getRecurrenceDetails().getFilterAvailTimes());
					scheduleList.setChannelAvailTimeSchedule
					(new SAP_ITSAMXIAdapterChannelAvailTimeSchedule[]{channelSchedule});
					modelOPInfo.setIsSuccess(true);
				} catch (AdminException e) {
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
					modelOPInfo=XIAdapterChannelUtil.getExceptionDetails(e);
				} catch (CPAException e) {
					XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "CPA Exception thrown at runtime -> " + e.getMessage());
					modelOPInfo= XIAdapterChannelUtil.getExceptionDetails(e);
				}
			}
			
		}else{
				// The error text includes the pattern exception when there was one.
				modelOPInfo.setIsSuccess(false);
				if(recurrenceException != null){
					modelOPInfo.setErrorMsg("Invalid Recurrence Details. Details: " + recurrenceException.toString());
				}else{
					modelOPInfo.setErrorMsg("Invalid Recurrence Details");
				}
		}
		scheduleList.setScheduleOperationInfo(modelOPInfo);
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);
		return scheduleList;
	}
	
	/**
	 * This method creates a DayOfWeek object for a param modelDay
	 * 
	 * @param   modelDay
	 * @return  DayOfWeek
     */
	public static DayOfWeek getDayOfWeek(String modelDay)
	{
		final String SIGNATURE = "getDayOfWeek(String modelDay)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		DayOfWeek dayOfWeek=null;
		// Day names are matched without regard to case; any other text yields null, and a null
		// name throws a NullPointerException.
		if(modelDay.equalsIgnoreCase("MONDAY"))
		 {
			dayOfWeek=DayOfWeek.MONDAY;
		 }
		else if(modelDay.equalsIgnoreCase("TUESDAY"))
		 {
			dayOfWeek=DayOfWeek.TUESDAY;
		 }
		else if(modelDay.equalsIgnoreCase("WEDNESDAY"))
		 {
			dayOfWeek=DayOfWeek.WEDNESDAY;
		 }									
		else if(modelDay.equalsIgnoreCase("THURSDAY"))
		 {
			dayOfWeek=DayOfWeek.THURSDAY;
		 }
		else if(modelDay.equalsIgnoreCase("FRIDAY"))
		 {
			dayOfWeek=DayOfWeek.FRIDAY;
		 }
		else if(modelDay.equalsIgnoreCase("SATURDAY"))
		 {
			dayOfWeek=DayOfWeek.SATURDAY;
		 }
		else if(modelDay.equalsIgnoreCase("SUNDAY"))
		 {
			dayOfWeek=DayOfWeek.SUNDAY;
		 }
		 XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		 return dayOfWeek;
		}
		
	/**
	 * This method creates a RecurrencePattern object out of the given modelRecurrence Object.
	 * The data for rec pattern will be taken from the recurrence Object.
	 * @param   modelRecurrence
	 * @return  RecurrencePattern
     */
	public static RecurrencePattern convertModelRecurrenceToRecurrencePattern(
			SAP_ITSAMXIAdapterChannelAvailTimeRecurrence modelRecurrence)
	{
		
		final String SIGNATURE = "convertModelRecurrenceToRecurrencePattern(SAP_ITSAMXIAdapterChannelAvailTimeRecurrence modelRecurrence)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		String recType=modelRecurrence.getRecurrenceType();
		RecurrencePattern recurrencePattern=null;
		// The duration is capped at Integer.MAX_VALUE before narrowing; for example 3000000000
		// seconds becomes 2147483647.
		int duration=(int)Math.min(Integer.MAX_VALUE,modelRecurrence.getDuration());
		// The frequency is narrowed to int without a cap.
		int frequency=(int)modelRecurrence.getOccurence();
		java.util.Date scheduleStartDate=null;
		java.util.Date scheduleEndDate=null;
		// Both series bounds are parsed with the shared date conversion.
		scheduleStartDate=XIAdapterChannelUtil.convertStringToDate(modelRecurrence.getSeriesStartTime());
		scheduleEndDate=XIAdapterChannelUtil.convertStringToDate(modelRecurrence.getSeriesEndTime());

		// A one-time pattern ignores the model duration and uses the span between series start and
		// end in seconds; for example 10:00 to 12:30 gives 9000.
		if(recType.equalsIgnoreCase("Once")){
			long durationL=(scheduleEndDate.getTime()-scheduleStartDate.getTime())/1000;
			duration=(int)Math.min(durationL,Integer.MAX_VALUE);
			recurrencePattern=new OneTimeRecurrencePattern(scheduleStartDate,duration);
		}

		if(recType.equalsIgnoreCase("Daily"))
		{
			// A rejected daily pattern is only traced, so the method returns null for it.
			try{
				recurrencePattern=new DailyRecurrencePattern(
	            scheduleStartDate,
	            duration,
	            scheduleEndDate,
	            frequency);
			}catch(IllegalRecurrencePatternException e){
				TRACE.errorT(SIGNATURE, "An IllegalRecurrencePattern Exception occured while trying to save a daily schedule" + e.getLocalizedMessage());
			}
		}	
		else if(recType.equalsIgnoreCase("Weekly"))
		{
			// Weekday texts are mapped one by one; unknown names become null entries, and missing
			// weekdays pass a null array.
			String[] weekDays=modelRecurrence.getWeekdays();
			DayOfWeek[] daysOfWeek=null;
			if(weekDays!=null)
			{
				daysOfWeek=new DayOfWeek[weekDays.length];
				for(int i=0;i<daysOfWeek.length;i++)
				{
					String modelDay=weekDays[i];
					daysOfWeek[i]=getDayOfWeek(modelDay);
				}
			}
			recurrencePattern=new WeeklyRecurrencePattern(
				scheduleStartDate,
				duration,
				scheduleEndDate,
				frequency,
				daysOfWeek);
		}
		else if(recType.equalsIgnoreCase("Monthly")||recType.equalsIgnoreCase("Yearly")){
			 
			// Monthly and yearly share this branch: a month of -1 selects a monthly pattern, any
			// other month a yearly one for that month. Month and day must be numeric strings.
			String month=modelRecurrence.getMonth();
			String month_weekday=modelRecurrence.getMonth_Weekday();
			int month_val=new Integer(month).intValue();

			int dayOfMonthIn=0;
			int month_day=new Integer(modelRecurrence.getDay()).intValue();
			if(month_day==-1){
				dayOfMonthIn=-1;
			}else{
				dayOfMonthIn=month_day;
			}

			// Without a weekday, Day is the day of the month; with a weekday, Day is passed along
			// with it as the second numeric argument.
			if(month_val==-1){
				if(month_weekday==null)
					{recurrencePattern=new MonthlyRecurrencePattern(scheduleStartDate,
	            			duration,scheduleEndDate,dayOfMonthIn);
					}
				else{
					DayOfWeek dayOfWeek=getDayOfWeek(month_weekday);
					recurrencePattern=new MonthlyRecurrencePattern(scheduleStartDate,
	            			duration,scheduleEndDate,dayOfWeek,dayOfMonthIn);
				}
			}else{
				// The yearly constructors take the same arguments as the monthly ones plus the
				// month value.
				if(month_weekday==null)
				{recurrencePattern=new YearlyRecurrencePattern(scheduleStartDate,
	            		duration,scheduleEndDate, dayOfMonthIn, month_val);
				}

				else{
					DayOfWeek dayOfWeek=getDayOfWeek(month_weekday);
					recurrencePattern=new YearlyRecurrencePattern(scheduleStartDate,
	            		duration,scheduleEndDate, dayOfWeek, dayOfMonthIn, month_val);
		
				}
			}
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);


		return recurrencePattern;
		}


	/**
	 * This method executed the given exception to ScheduleEntry by
	 * adding the ExcecutionException for available = false or removes
	 * it for the non canceled exceptions
	 *  
	 * @param   schedule
	 * @param   channelAvailTimes AvailTime
     */
	public void updateExecutionExemptions(Schedule schedule, SAP_ITSAMXIAdapterChannelAvailTime[] channelAvailTimes){
		final String SIGNATURE = "updateExecutionExemptions(Schedule schedule,SAP_ITSAMXIAdapterChannelAvailTime[] channelAvailTimes)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);
		// Nothing is changed when either the schedule or the time array is null.
		if(schedule!=null && channelAvailTimes!=null){
			for (int i=0;i<channelAvailTimes.length;i++){
				boolean canceled=channelAvailTimes[i].getCanceled();
				Date exemptedDate=channelAvailTimes[i].getFromTime();
				// A canceled entry adds a date exemption at its start time; an uncanceled one
				// removes any exemption whose date equals that start to the millisecond.
				if(canceled){
					schedule.addExecutionExemption(exemptedDate);
				}else{
					// The exemptions are read again for each entry, so removals made for earlier
					// entries are already reflected.
					ExecutionExemption[] executionExemptions=schedule.getExecutionExemptions();
					if(executionExemptions!=null){
						for(int j=0;j< executionExemptions.length;j++)
						{
							Date exDate=executionExemptions[j].getExemptionDate();
							if(exemptedDate.equals(exDate))
							{
								schedule.removeExecutionExemption(executionExemptions[j]);
								
							}
						
						}
						
					}
						
				}
			}
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

	}
	
	/**
	 * This method updates the channel exceptions of the given model schedule
	 * to the CPA Schedule Object
	 *  
	 * @param   modelSchedule
	 * @param   schedule
     */
	public void updateChannelExecutionExemptions(SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelSchedule,
                                                 Schedule schedule) throws CPAException{
		final String SIGNATURE = "updateChannelExecutionExemptions(SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelSchedule,Schedule schedule)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		if(modelSchedule!=null){

			String[] exemptedChannelIds=modelSchedule.getExemptedChannelIDs();
			// All exemptions that name a channel are removed first and then rebuilt from the
			// model's list, so channel exemptions end up matching the model exactly, while date
			// exemptions without a channel stay.
			ExecutionExemption[] executionExemptions = schedule.getExecutionExemptions();
		
			if(executionExemptions!=null && executionExemptions.length!=0)
			{
				for(int i=0;i< executionExemptions.length;i++){
					if(executionExemptions[i].getChannelId()!=null)
						schedule.removeExecutionExemption(executionExemptions[i]);
				}
			}
			if(exemptedChannelIds!=null){
				for(int i=0;i<exemptedChannelIds.length;i++){
					// An unknown channel ID raises a CPAException that leaves this loop part-way;
					// updateSchedule catches and reports it.
					com.sap.aii.af.service.cpa.Channel cpaChannel=
						XIAdapterChannelUtil.getChannelForId(exemptedChannelIds[i]);
					schedule.addExecutionExemption(cpaChannel);
				}
			}
			
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

	}

	/**
	 * This method retrieves all the exempted channel IDs from the given Schedule Object
	 *  
	 * @param   schedule
	 * @param   modelSchedule model Schedule
     */
	public String[] getExemptedChannelIds(Schedule schedule,SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelSchedule){
		final String SIGNATURE = "getExemptedChannelIds(Schedule schedule,SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelSchedule)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		String[] exemptedChannelIds=null;
		if(schedule!=null){
			ExecutionExemption[] executionExemptions=schedule.getExecutionExemptions();
			// Channel exemptions supply the returned IDs and date exemptions are only counted; an
			// exemption with both a channel and a date counts in both.
			List <String> exemptedChannelIdList=new ArrayList<String>();
			int availTimeExceptions = 0;
			if(executionExemptions!=null && executionExemptions.length!=0){
				for(int i=0;i<executionExemptions.length;i++){
					if(executionExemptions[i].getChannelId()!=null){
						exemptedChannelIdList.add(executionExemptions[i].getChannelId());
					}
					if(executionExemptions[i].getExemptionDate()!=null){
						availTimeExceptions++;
					}
				}
				// The result is null when the schedule has no exemptions at all, and an array,
				// possibly empty, otherwise.
				exemptedChannelIds=new String[exemptedChannelIdList.size()];
				exemptedChannelIds=exemptedChannelIdList.toArray(exemptedChannelIds);
				
				// For example, two channel exemptions and one date exemption append " 2
				// Exceptions;" to the channel info and turn the label "Daily" into "Daily 1
				// Exceptions".
				String channelInfo=modelSchedule.getCommunicationChannelInfo();
				if(exemptedChannelIds.length!=0 ){
					channelInfo=channelInfo+" "+exemptedChannelIds.length+" Exceptions;";
					modelSchedule.setCommunicationChannelInfo(channelInfo);	
				}
				if(availTimeExceptions!=0){
					modelSchedule.setAvailabilityTime(modelSchedule.getAvailabilityTime()+" "+availTimeExceptions+" Exceptions");
				}
			}
		}
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		return exemptedChannelIds;
	}
	
	/**
	 * This method updates the availTime Exceptions of the given Schedule Object
	 *  to the model Schedule Object
	 *  
	 * @param   schedule
	 * @param   modelSchedule model Schedule
     */
	public void updateExceptionAvailTimesForList(Schedule schedule,SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelSchedule){
		final String SIGNATURE = "updateExceptionAvailTimesForList(Schedule schedule,SAP_ITSAMXIAdapterChannelAvailTimeSchedule modelSchedule)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		if(schedule!=null){
			ExecutionExemption[] executionExemptions=schedule.getExecutionExemptions();
			// Only exemptions that carry a date are counted; channel exemptions are ignored here.
			int availTimeExceptions = 0;
			if(executionExemptions!=null && executionExemptions.length!=0){
				for(int i=0;i<executionExemptions.length;i++){
					if(executionExemptions[i].getExemptionDate()!=null){
						availTimeExceptions++;
					}
				}
				// For example, three dated exemptions turn the label "Weekly" into "Weekly 3
				// Exceptions".
				if(availTimeExceptions!=0){
					modelSchedule.setAvailabilityTime(modelSchedule.getAvailabilityTime()+" "+availTimeExceptions+" Exceptions");
				}
			}
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

	}
	
	/**
	 * This method retrieves all the channel exceptions of the given schedule
	 *  
	 * @param scheduledChannelIds
     */

	public String[] getExemptedChannelIdsForList(String[] scheduledChannelIds) throws CPAException{
		final String SIGNATURE = "getExemptedChannelIdsForList(String[] scheduledChannelIds";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		String[] exemptedChannelIds=null;
		// Computes the complement of the scheduled IDs within all known channel IDs: with all
		// channels A, B and C and scheduled B, the result is A and C.
		List <String> exemptedChannelIDList = new ArrayList<String>();
		
		// A HashMap stores the scheduled channel IDs as keys;
		// AllChannelIds is then iterated and compared against it
		HashMap<String,String> scheduledChannelIDMap = new HashMap<String,String> ();
		
		// scheduledChannelIds are used as both keys and values
		
		if(scheduledChannelIds!=null){
			// Duplicate scheduled IDs collapse into one key, and scheduled IDs that are not among
			// all channels have no effect.
			for(int i=0;i<scheduledChannelIds.length;i++){
				scheduledChannelIDMap.put(scheduledChannelIds[i],scheduledChannelIds[i]);
			}
		}
		
		// A CPAException from this lookup propagates to the caller.
		String[] AllChannelIds=XIAdapterChannelUtil.getAllChannelIds();

		if(AllChannelIds!=null){
			for(int i=0;i<AllChannelIds.length;i++)
			{	
				// IDs are compared exactly, including case, through the map lookup.
				if(scheduledChannelIDMap.get(AllChannelIds[i])==null )
				{
					// add to ExemptedchannelIds List
					exemptedChannelIDList.add(AllChannelIds[i]);
				}
				
			}
		}
		
		// The result is never null; it is empty when every channel is scheduled.
		exemptedChannelIds=new String[exemptedChannelIDList.size()];
		exemptedChannelIds=exemptedChannelIDList.toArray(exemptedChannelIds);
	
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return exemptedChannelIds;
	}
	
	/**
	 * This method retrieves the next execution dates for the given Schedule Object
	 *  
	 * @param Schedule Model schedule
	 * @param StartTime start time
	 * @param EndTime end time
	 * @param MaxResults max numbers of results
     */
	
	public SAP_ITSAMXIAdapterChannelAvailTime[] RetrieveNextExecutionDates(
	 SAP_ITSAMXIAdapterChannelAvailTimeSchedule Schedule,
     String StartTime,
     String EndTime,
     long MaxResults)
	{
		final String SIGNATURE = "RetrieveNextExecutionDates(SAP_ITSAMXIAdapterChannelAvailTimeSchedule,String,String Long)";
		XIAdapterChannelScheduleUtil.TRACE.entering(SIGNATURE);

		SAP_ITSAMXIAdapterChannelAvailTime[] channelAvailTime=null;
		try {
			// An AdminException is traced and the method then returns null.
			channelAvailTime=getNextExecutionDatesFromUntil(Schedule, StartTime, EndTime, MaxResults);
		} catch (AdminException e) {
			XIAdapterChannelScheduleUtil.TRACE.errorT(SIGNATURE, "Admin Exception thrown at runtime -> " + e.getMessage());
			XIAdapterChannelUtil.getExceptionDetails(e);
		}
		XIAdapterChannelScheduleUtil.TRACE.exiting(SIGNATURE);

		return channelAvailTime;
	}
	/**
	 * This method retrieves the complete calendar for all the channels matching the
	 * Channel Filter, between startTime and endTime
	 * 
	 * @param channelFilter Contains the channels which match this filter will be searched for schedules
	 * @param locale
	 * @param startTime
	 * @param endTime
	 *	 			
	 * @return SAP_ITSAMXICalendar Calendar object containing the entries corresponding to all channels
	 * between startTime and endTime
     */
	public SAP_ITSAMXICalendar RetrieveCalendarForChannels(	
			SAP_ITSAMXIAdapterChannelFilter channelFilter,
			String locale,
			java.util.Date startTime,
			java.util.Date endTime)
	{
		
		// Defaults to at most 100 occurrences per channel.
		return RetrieveCalendarForChannels(channelFilter,locale,startTime,endTime,100);
	}
	
	/**
	 * This method retrieves the complete calendar for all the channels matching the
	 * Channel Filter, between startTime and endTime
	 * 
	 * @param channelFilter Contains the channels which match this filter will be searched for schedules
	 * @param locale
	 * @param startTime
	 * @param endTime
	 * @param maxResults
	 *	 			
	 * @return SAP_ITSAMXICalendar Calendar object containing the entries corresponding to all channels
	 * between startTime and endTime
     */
	public SAP_ITSAMXICalendar RetrieveCalendarForChannels(	
			SAP_ITSAMXIAdapterChannelFilter channelFilter,
			String locale,
			java.util.Date startTime,
			java.util.Date endTime,
			int maxResults)
	{
		final String SIGNATURE = "RetrieveCalendarForChannels(" +
				"com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter channelFilter , " +
				"String locale , " +
				"Date startTime , " +
				"Date endTime, " +
				"int maxResults)";

		// List of CPA Channel Objects
		LinkedList<Channel> allCPAChannelList=null;
		// Lookup Manager Object for retrieving the XI CPA Channels
		LookupManager cpaLookupManager = LookupManager.getInstance();
		// The SAP CALENDAR Object whch will have the complete calendar details
		SAP_ITSAMXICalendar calendarForAllChannels = new SAP_ITSAMXICalendar();
		// The Operation Info Object for recording the errors etc, that occur in the retrieval
		SAP_ITSAMXIAdapterChannelOperationInfo opInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
		// The overall operation info is attached before any work, so the early return below still
		// carries it.
		calendarForAllChannels.setOpInfo(opInfo);

		try{
			// Get all the CPA Channels from XI
			allCPAChannelList = cpaLookupManager.getAllCPAObjects(CPAObjectType.CHANNEL);
		}
		catch(CPAException e){
			TRACE.errorT(SIGNATURE,"CPA Exception while fetching the channel details: " + e.getMessage());
			opInfo.setIsSuccess(false);
			opInfo.setErrorMsg("CPA Exception while fetching the channel details: " + e.getMessage());
			// Without the channel list nothing else can be computed, so the calendar goes back
			// without channel entries.
			return calendarForAllChannels;
		}
			
		// Check whether channelFilter is filled
		// If filled, filter the channels
		// Filter the channels depending on the filter conditions
		if(checkFilterSet(channelFilter)){
			// Filtering happens only when checkFilterSet finds at least one non-blank field, the
			// status included.
			allCPAChannelList = filterChannels(allCPAChannelList,channelFilter);
		}
		
		// Get the Scheduling Manager Object
		SchedulingManager schedulingManager = getSchedulingManager();

		// List of Channel UI Object which contains the details of each channel along with the calendar
		List<SAP_ITSAMXIChannelCalendar> uiCalendar =  new ArrayList<SAP_ITSAMXIChannelCalendar>();

		// Iterate through all the channels in the CPA channel List
		// and get the execution dates for each channel
		for(int index  = 0 ;index < allCPAChannelList.size();index++){
			
			// Let the current channel be the channel object at the current index position
			Channel channel = allCPAChannelList.get(index);
			// Each channel gets the same whole-day window: from midnight starting the start day to
			// midnight starting the day after the end day.
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(startTime);
			fromCal.set(Calendar.MILLISECOND, 0);
			fromCal.set(Calendar.SECOND, 0);
			fromCal.set(Calendar.MINUTE, 0);
			fromCal.set(Calendar.HOUR_OF_DAY, 0);
			Date clearedFrom = fromCal.getTime();
			Calendar untilCal=Calendar.getInstance();
			untilCal.setTime(endTime);
			untilCal.set(Calendar.MILLISECOND, 0);
			untilCal.set(Calendar.SECOND, 0);
			untilCal.set(Calendar.MINUTE, 0);
			untilCal.set(Calendar.HOUR_OF_DAY, 24);
			Date clearedUntil = untilCal.getTime();
			//Get the calendar for this channel between the firstDate and the last date.
			ExecutionDate[] execDates=schedulingManager.getNextDatesForChannel(channel, clearedFrom, clearedUntil, maxResults);
			
			// Create a new channel UI Object
			SAP_ITSAMXIChannelCalendar currentChannelUICalendar = new SAP_ITSAMXIChannelCalendar();
			
			// Set the Channel ID and Channel Name for this channel
			currentChannelUICalendar.setChannelID(channel.getObjectId());		// Channel ID
			currentChannelUICalendar.setChannelName(channel.getChannelName());  // Channel Name
			
			// Create the Operations Info Object which will hold the error details for this channel
			SAP_ITSAMXIAdapterChannelOperationInfo channelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
			// Add it to channel Calendar
			currentChannelUICalendar.setChannelOpInfo(channelOpInfo);
			
			// Only the conversion is inside this try; a failure marks both the channel's info and
			// the overall info as failed, appends the channel ID and message to the overall text,
			// and the loop moves on to the next channel.
			try{
				// Convert the Execution Dates retrieved to a AvailTimeList
				currentChannelUICalendar.setFilterAvailTimes(convertExecDatesToAppointmentListForCalendar(execDates,channel.getObjectId()).getChannelAvailTime());
				// Set the status as success
				channelOpInfo.setIsSuccess(true);
				channelOpInfo.setErrorMsg("Calendar successfully retreived");
			}
			catch(Exception e){
				opInfo.setIsSuccess(false);
				opInfo.setErrorMsg(opInfo.getErrorMsg() + "\n" + channel.getObjectId() + ":" + e.getMessage());
				channelOpInfo.setIsSuccess(false);
				channelOpInfo.setErrorMsg("Error while retrieving the calendar:" + e.getMessage()); 
				TRACE.errorT(SIGNATURE,"Error while retrieving the calendar for channel with ID  " + channel.getObjectId() + ":" + e.getMessage());
			}
			// Add this channel UI Calendar List
			uiCalendar.add(currentChannelUICalendar);
		}
		
		// Channel calendars appear in the order of the channel list.
		SAP_ITSAMXIChannelCalendar[] array = null;
		array = uiCalendar.toArray(new SAP_ITSAMXIChannelCalendar[uiCalendar.size()]);
		
		calendarForAllChannels.setChannelCalendar(array);
		
		return calendarForAllChannels;
		
		
	}	
	
	/**
	 * This method retrieves the complete calendar for the channels with the given
	 * IDs, between startTime and endTime
	 * 
	 * @param channelIDs IDs of the channels which will be searched for schedules
	 * @param locale
	 * @param startTime
	 * @param endTime
	 *	 			
	 * @return SAP_ITSAMXICalendar Calendar object containing the entries corresponding to all channels
	 * between startTime and endTime
     */
	public SAP_ITSAMXICalendar RetrieveCalendarForChannelsUsingChannelIDs(	
				String[] channelIDs,
				String locale,
				java.util.Date startTime,
				java.util.Date endTime)
			{
				
		        // Defaults to at most 100 occurrences per channel.
		        return RetrieveCalendarForChannelsUsingChannelIDs(channelIDs,locale,startTime,endTime,100);
			}
	
	/**
	 * This method retrieves the complete calendar for the channels with the given
	 * IDs, between startTime and endTime
	 * 
	 * @param channelIDs IDs of the channels which will be searched for schedules
	 * @param locale
	 * @param startTime
	 * @param endTime
	 * @param maxResults
	 *	 			
	 * @return SAP_ITSAMXICalendar Calendar object containing the entries corresponding to all channels
	 * between startTime and endTime
     */
	public SAP_ITSAMXICalendar RetrieveCalendarForChannelsUsingChannelIDs(	
			String[] channelIDs,
			String locale,
			java.util.Date startTime,
			java.util.Date endTime,
			int maxResults)
	{
		final String SIGNATURE = "RetrieveCalendarForChannelsUsingChannelIDs(" +
				"com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata.SAP_ITSAMXIAdapterChannelFilter channelFilter , " +
				"String locale , " +
				"Date startTime , " +
				"Date endTime, " +
				"int maxResults)";

		// List of CPA Channel Objects
		LinkedList<Channel> allCPAChannelList = new LinkedList<Channel>();
		// Lookup Manager Object for retrieving the XI CPA Channels
		LookupManager cpaLookupManager = LookupManager.getInstance();
		// The SAP CALENDAR Object whch will have the complete calendar details
		SAP_ITSAMXICalendar calendarForAllChannels = new SAP_ITSAMXICalendar();
		// The Operation Info Object for recording the errors etc, that occur in the retrieval
		SAP_ITSAMXIAdapterChannelOperationInfo opInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
		// Attached at the start so that the early return still reports through it.
		calendarForAllChannels.setOpInfo(opInfo);

		// Get the channel objects for the channel IDs
		Channel channel = null;
		// Channels are collected in the order of channelIDs; a single failing lookup ends the
		// whole call and drops the channels already fetched.
		try{
			for (int i = 0; i < channelIDs.length; i++) { 
				channel = cpaLookupManager.getCPAObject(CPAObjectType.CHANNEL, channelIDs[i]);
				allCPAChannelList.add(channel);
				}
			
		}
		catch(CPAException e){
			TRACE.errorT(SIGNATURE,"CPA Exception while fetching the channel details: " + e.getMessage());
			opInfo.setIsSuccess(false);
			opInfo.setErrorMsg("CPA Exception while fetching the channel details: " + e.getMessage());
			return calendarForAllChannels;
		}
		
		// Get the Scheduling Manager Object
		SchedulingManager schedulingManager = getSchedulingManager();

		// List of Channel UI Object which contains the details of each channel along with the calendar
		List<SAP_ITSAMXIChannelCalendar> uiCalendar =  new ArrayList<SAP_ITSAMXIChannelCalendar>();

		// Iterate through all the channels in the CPA channel List
		// and get the execution dates for each channel
		for(int index  = 0 ;index < allCPAChannelList.size();index++){
			
			// Let the current channel be the channel object at the current index position
			channel = allCPAChannelList.get(index);
			// The same whole-day widening is applied for every channel, and no attribute or status
			// filter is used in this variant.
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(startTime);
			fromCal.set(Calendar.MILLISECOND, 0);
			fromCal.set(Calendar.SECOND, 0);
			fromCal.set(Calendar.MINUTE, 0);
			fromCal.set(Calendar.HOUR_OF_DAY, 0);
			Date clearedFrom = fromCal.getTime();
			Calendar untilCal=Calendar.getInstance();
			untilCal.setTime(endTime);
			untilCal.set(Calendar.MILLISECOND, 0);
			untilCal.set(Calendar.SECOND, 0);
			untilCal.set(Calendar.MINUTE, 0);
			untilCal.set(Calendar.HOUR_OF_DAY, 24);
			Date clearedUntil = untilCal.getTime();
			//Get the calendar for this channel between the firstDate and the last date.
			ExecutionDate[] execDates=schedulingManager.getNextDatesForChannel(channel, clearedFrom, clearedUntil, maxResults);
			
			// Create a new channel UI Object
			SAP_ITSAMXIChannelCalendar currentChannelUICalendar = new SAP_ITSAMXIChannelCalendar();
			
			// Set the Channel ID and Channel Name for this channel
			currentChannelUICalendar.setChannelID(channel.getObjectId());		// Channel ID
			currentChannelUICalendar.setChannelName(channel.getChannelName());  // Channel Name
			
			// Create the Operations Info Object which will hold the error details for this channel
			SAP_ITSAMXIAdapterChannelOperationInfo channelOpInfo = new SAP_ITSAMXIAdapterChannelOperationInfo();
			// Add it to channel Calendar
			currentChannelUICalendar.setChannelOpInfo(channelOpInfo);
			
			try{
				// Convert the Execution Dates retrieved to a AvailTimeList
				currentChannelUICalendar.setFilterAvailTimes(convertExecDatesToAppointmentListForCalendar(execDates,channel.getObjectId()).getChannelAvailTime());
				// Set the status as success
				channelOpInfo.setIsSuccess(true);
				channelOpInfo.setErrorMsg("Calendar successfully retreived");
			}
			catch(Exception e){
				opInfo.setIsSuccess(false);
				opInfo.setErrorMsg(opInfo.getErrorMsg() + "\n" + channel.getObjectId() + ":" + e.getMessage());
				channelOpInfo.setIsSuccess(false);
				channelOpInfo.setErrorMsg("Error while retrieving the calendar:" + e.getMessage()); 
				TRACE.errorT(SIGNATURE,"Error while retrieving the calendar for channel with ID  " + channel.getObjectId() + ":" + e.getMessage());
			}
			// Add this channel UI Calendar List
			uiCalendar.add(currentChannelUICalendar);
		}
		
		SAP_ITSAMXIChannelCalendar[] array = null;
		array = uiCalendar.toArray(new SAP_ITSAMXIChannelCalendar[uiCalendar.size()]);
		
		calendarForAllChannels.setChannelCalendar(array);
		
		return calendarForAllChannels;
		
		
	}	
	
	/**
	 * This method returns all the channels which match the filter set in allChannels
	 * @param allChannels - List of all the channels retrieved from the CPA LookUp
	 * @param filter      - The channel filter in which the interface attributes have been specified
	 * @return The list of matching interface channels
	 */
	
	public LinkedList<Channel> filterChannels(LinkedList <Channel> allChannels,SAP_ITSAMXIAdapterChannelFilter filter){
        // Two passes: first every non-blank attribute of the filter is turned into a wildcard
        // pattern and a channel is kept only if all of them match; then, when a status is
        // requested, the survivors are checked against their activation, automation and runtime
        // statuses.
        String SIGNATURE    = " filterChannels(LinkedList <Channel> allChannels, SAP_ITSAMXIAdapterChannelFilter filter)";
        TRACE.entering(SIGNATURE);       
       LinkedList<Channel> filteredList = new LinkedList<Channel>();
       Channel[] filteredArray=null;
       MonitoringAdapterAdminManager adminManager=null;
       String regularExpressionInterfaceForParty="";
       String regularExpressionInterfaceForChannelName="";
       String regularExpressionInterfaceForService="";
       String regularExpressionInterfaceForAdapType="";
       String regularExpressionInterfaceForAdapNS="";
       String regularExpressionInterfaceForDirection="";
       Pattern myPatternInterfaceChannelName = null;
       Pattern myPatternInterfaceParty = null;
       Pattern myPatternInterfaceService = null;
       Pattern myPatternInterfaceAdapType = null;
       Pattern myPatternInterfaceAdapNS = null;
       Pattern myPatternInterfaceDirection = null;
       boolean filterRequired=true;
       
       // A null filter turns off attribute matching.
       if(filter==null || filter.equals("") || filter.equals("*")){
           filterRequired=false;
       }else{
       	
       	try {
           // Each non-null attribute is converted by RegularExpression and compiled; a failure
           // while compiling any of them is traced and turns off attribute matching.
           if (filter.getChannelName() != null){//fill channel name
	           regularExpressionInterfaceForChannelName=RegularExpression(filter.getChannelName());
		       myPatternInterfaceChannelName = Pattern.compile(regularExpressionInterfaceForChannelName);
           }
           
           if (filter.getParty() != null){//fill party
	           regularExpressionInterfaceForParty=RegularExpression(filter.getParty());
		       myPatternInterfaceParty = Pattern.compile(regularExpressionInterfaceForParty);    
           }
           if (filter.getComponent() != null){//fill component
               regularExpressionInterfaceForService=RegularExpression(filter.getComponent());
		       myPatternInterfaceService = Pattern.compile(regularExpressionInterfaceForService);
           }
           
           if (filter.getAdapterType() != null){//fill adap_type

		       regularExpressionInterfaceForAdapType=RegularExpression(filter.getAdapterType());
		       myPatternInterfaceAdapType = Pattern.compile(regularExpressionInterfaceForAdapType);
           }
           if (filter.getNamespace() != null){//fill namespace
	           regularExpressionInterfaceForAdapNS=RegularExpression(filter.getNamespace());		       
	           myPatternInterfaceAdapNS = Pattern.compile(regularExpressionInterfaceForAdapNS);
	       }
           if (filter.getDirection() != null){//fill direction
               regularExpressionInterfaceForDirection=RegularExpression(filter.getDirection());
		       myPatternInterfaceDirection = Pattern.compile(regularExpressionInterfaceForDirection);    
           }
           
       	}catch(Exception filterArrayException){    
       		filterArrayException.printStackTrace(); 
       		filterRequired=false;
           
       		TRACE.errorT(SIGNATURE, "Error while retrieving filter channel attributes" + filterArrayException.getLocalizedMessage());         
       	}
    }
       
       /*for finding the matching, iterate over all channels:
        */ 
       for (int i = 0; i <allChannels.size() ; i++) {
		Channel ch = allChannels.get(i);			 
		 if (filterRequired){
			    // Blank or whitespace-only attributes are skipped even though a pattern exists for
			    // them; find() succeeds on any match inside the channel value, and the anchors set
			    // by RegularExpression fix where it may occur.
			    if(filter.getChannelName() != null && !filter.getChannelName().trim().equals("")){//the search value is written in the matching object
				 Matcher myMatcherInterface = myPatternInterfaceChannelName.matcher(ch.getChannelName());
				 if(!myMatcherInterface.find())	continue;
			}
			if(filter.getParty() != null && !filter.getParty().trim().equals("")){//the search value is written in the matching object
				Matcher myMatcherInterface = myPatternInterfaceParty.matcher(ch.getParty());
				if(!myMatcherInterface.find())	continue;
			}
			if(filter.getComponent() != null && !filter.getComponent().trim().equals("")){//the search value is written in the matching object
				Matcher myMatcherInterface = myPatternInterfaceService.matcher(ch.getService());
				if(!myMatcherInterface.find())	continue;
			}
			if(filter.getAdapterType() != null && !filter.getAdapterType().trim().equals("")){//the search value is written in the matching object
				Matcher myMatcherInterface = myPatternInterfaceAdapType.matcher(ch.getAdapterType());
				if(!myMatcherInterface.find())	continue;
			}
			if(filter.getNamespace() != null && !filter.getNamespace().trim().equals("")){//the search value is written in the matching object
				Matcher myMatcherInterface = myPatternInterfaceAdapNS.matcher(ch.getAdapterNamespace());
				if(!myMatcherInterface.find())	continue;
			}
			if(filter.getDirection() != null && !filter.getDirection().trim().equals("")){//the search value is written in the matching object
				// The direction is matched against its string form, obtained by concatenating it
				// with an empty string.
				Matcher myMatcherInterface = myPatternInterfaceDirection.matcher(ch.getDirection()+"");
				if(!myMatcherInterface.find())	continue;
			}
			
 	   		// A channel reaches this point only when every active attribute pattern has matched.
 	   		filteredList.add(ch);//add channel to filter
		  }
	  }	  
	   adminManager=XIAdapterChannelUtil.getAdapterAdminManager();
       // Status filtering applies only with a non-blank requested status and at least one channel
       // left.
       if(filteredList.size() >0 && filter!=null && filter.getStatus()!=null && !filter.getStatus().trim().equals("")){
  		  
	       HashMap<String,ChannelActivationStatus> channelActivationStatuses=null;
	  	   HashMap<String,ClusterChannelRuntimeStatus> clusterChannelRuntimeStatuses=null;
		   HashMap<String,ChannelAutomationStatus> channelAutomationStatuses=null;
		   ChannelAutomationStatus channelAutomationStatus=null;
	  	   ChannelActivationStatus channelActivationStatus=null;
	  	   ClusterChannelRuntimeStatus clusterChannelRuntimeStatus=null;
	  	 ChannelState channelState = null;
	  	   
  		   filteredArray = filteredList.toArray(new Channel[filteredList.size()]);
		 
		   // The three status maps are fetched in one call each for all remaining channels; on an
		   // AdminException the attribute-filtered list is returned without status filtering.
		   try {
			   channelActivationStatuses=adminManager.getChannelActivationStatusHashMap(filteredArray);//status of channel
			   clusterChannelRuntimeStatuses=adminManager.getClusterChannelRuntimeStatusHashMap(filteredArray, Locale.ENGLISH);
			   channelAutomationStatuses=adminManager.getChannelAutomationStatusHashMap(filteredArray);//get automaton status of channel hashmap
		   } catch (AdminException e) {
			TRACE.errorT(SIGNATURE, "Admin Exception occurred"+e.getLocalizedMessage());
			return filteredList;
		 }
		        
		   // Runs from the last index down so that remove(i) only shifts entries that have already
		   // been checked.
		   for (int i = filteredList.size()-1; i >= 0 ; i--) {

			   channelActivationStatus = XIAdapterChannelStatusUtil.getChannelActivationStatus(channelActivationStatuses, filteredList.get(i));
			   clusterChannelRuntimeStatus = XIAdapterChannelStatusUtil.getChannelRuntimeStatus (clusterChannelRuntimeStatuses, filteredList.get(i));
			   channelAutomationStatus = XIAdapterChannelStatusUtil.getChannelAutomationStatus(channelAutomationStatuses, filteredList.get(i));

 			   // Channels without activation or automation status are kept only when ADMIN_ERROR
 			   // is requested.
 			   if(channelActivationStatus!=null && channelAutomationStatus!=null){
	 			   // A missing runtime status, or one without a channel state, likewise keeps the
	 			   // channel only for ADMIN_ERROR.
	 			   if(clusterChannelRuntimeStatus==null){
					   
	 				   if(!filter.getStatus().equals(ADMIN_ERROR)){
	 					   filteredList.remove(i);
	 				   }
				   } else{
					   channelState = clusterChannelRuntimeStatus.getChannelState();
					   if(channelState==null){
	 					  if(!filter.getStatus().equals(ADMIN_ERROR)){
						   filteredList.remove(i);
					   } 
					   }else {
						   // An unregistered channel is kept only when NO_ADAPTERS is requested.
						   if( channelState==ExtendedChannelState.UNREGISTERED ){
							   if(!filter.getStatus().equals(NO_ADAPTERS))
							   {
								   filteredList.remove(i);
							   }
								   
						   }else{
							   // Other channels are kept when the status computed by getStatus
							   // equals the requested one, ignoring case; if their errors cannot
							   // be read, the exception is traced and the channel stays in the
							   // list.
							   try {
								ChannelError[] channelErrors = XIAdapterChannelStatusUtil.getChannelErrors(filteredList.get(i));
								clusterChannelRuntimeStatus=XIAdapterChannelStatusUtil.getChannelRuntimeStatus (clusterChannelRuntimeStatuses, filteredList.get(i));                  	
						    	String status = getStatus(channelErrors, clusterChannelRuntimeStatus, channelActivationStatus);                    	
						    	// This overwrites the status on the caller's filter object, so
						    	// every later check in this loop, and the caller afterwards, sees
						    	// ADMIN_ERROR.
						    	if(filter.getStatus().equals(NO_ADAPTERS)){                    		
						    		filter.setStatus(ADMIN_ERROR);                    		
						    	}
				    
						    	if(!(filter.getStatus().equalsIgnoreCase(status))){                    	    
						    		filteredList.remove(i);	                    	    
						    	}
					    
							} catch (ChannelUnknownException e) {                     
								TRACE.errorT(SIGNATURE, "ChannelUnknownException occurred while retrieving channel errors for filtered channels"+e.getLocalizedMessage());
								e.printStackTrace();	                    
							} catch (AdminException e) {                 
								TRACE.errorT(SIGNATURE, "Admin Exception occurred"+e.getLocalizedMessage());
								e.printStackTrace();                     
							}
				    } 
				   }
			   }
 			   } else if(!filter.getStatus().equals(ADMIN_ERROR)){
 				   filteredList.remove(i);
 			   }
		   }
	   } 
         
       TRACE.exiting(SIGNATURE);
       return filteredList;
       
   }
	
	/**
	 * This method returns the status of the channel for input parameters
	 */
	public String getStatus(
			ChannelError[] adminActionClusterErrors,
			ClusterChannelRuntimeStatus channelRuntimeStatus,
			ChannelActivationStatus    activationStatus){
        String SIGNATURE    = " getStatus( ChannelError[] adminActionClusterErrors,ClusterChannelRuntimeStatus channelRuntimeStatus,ChannelActivationStatus activationStatus)";
        TRACE.entering(SIGNATURE); 

		String status        = "";

        // Each cluster node is classified once, and the counters are then combined into one
        // overall status.
        int    clusterNodeCount    = channelRuntimeStatus.getNodeCount();
        String clusterNodeName     = "";
        boolean adminError         = false;
		int unknownCounter = 0;
		int stoppedCounter = 0;
		int errorCounter = 0;
		int okCounter = 0;
		int warningCounter = 0;

		ChannelStatus channelStatus = null;
		ProcessStatusSet processStatusSet = null;
		ChannelState channelState = null;
		ProcessState processState = null;
		
		// The activation state is the same for every node and is checked only for nodes that have
		// a channel status and no admin error.
		ActivationState activationState = activationStatus.getActivationState();

        for (int i = 0; i < clusterNodeCount; i++) {

            clusterNodeName     = channelRuntimeStatus.getNodeName(i);
			ChannelError clusterNodeChannelError = 
                            XIAdapterChannelStatusUtil.checkClusterNodeForChannelError(clusterNodeName, adminActionClusterErrors);
			channelStatus = channelRuntimeStatus.getNodeChannelStatus(i);
			processStatusSet = channelRuntimeStatus.getNodeProcessStatus(i);


			//Determine the status of this node
			if(channelStatus==null){
				// A node without channel status counts as unknown.
				unknownCounter++;
				continue;
			}

			channelState = channelStatus.getState();

			// A node with an admin action error counts as unknown, whatever its channel state.
			if(clusterNodeChannelError!=null){
				unknownCounter++;
				continue;
			}

			//Define a possible channel state precedence for this node:
			//		1.	Channel state of type stopped overrides any other 
			//			channel state or processing state
			//			see ActivationState.STOPPED
			//		2.	A channel state of type UNKNOWN or UNREGISTERED overrides any other 
			//			channel state or processing state
			//		3.	If the channel is stopped or unknown, no processing state is analyzed
			if(activationState == ActivationState.STOPPED){
				stoppedCounter++;
				continue;
			}

			// A missing, UNKNOWN or UNREGISTERED channel state counts as unknown.
			if(channelState==null || 
				channelState ==ExtendedChannelState.UNKNOWN ||
				channelState == ExtendedChannelState.UNREGISTERED){
				unknownCounter++;
				continue;
			}

			if(channelState == ChannelState.ERROR){
				errorCounter++;
				continue;
			}

			// A node whose channel is OK but whose process state is ERROR or FATAL counts toward
			// errors.
			if(channelState == ChannelState.OK){
				okCounter++;
				processState = processStatusSet.getState();

				if(processState != null &&
                	(ProcessState.ERROR.equals(processState) || 
					ProcessState.FATAL.equals(processState))){
					errorCounter++;
					continue;
				}
				continue;
			}

			// INACTIVE nodes count as warnings; any state not handled above counts as an error.
			if(channelState == ChannelState.INACTIVE){
                warningCounter++;
                continue;
            }

			// any other channel state counts as an error
               	errorCounter++;
    		
		}

		//determine overall status
		if(stoppedCounter==clusterNodeCount){
			// Precedence of the overall result: all nodes stopped gives STOPPED; otherwise any
			// unknown node gives ADMIN_ERROR, then any error gives ERROR, all nodes inactive gives
			// "INACTIVE", and the rest is OK. For example two nodes, one OK and one INACTIVE, give
			// OK; with zero nodes, 0 equals 0 and the result is STOPPED.
			status = STOPPED;
		}else{
			if(unknownCounter>0){
				status=ADMIN_ERROR;
			}else{
				if(errorCounter> 0){
					status=ERROR;
				}else{
					if(warningCounter==clusterNodeCount){
						status=WARNING;
					}else{
						status=OK;
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE);
		return status;

	}
	/**
	 * This method check whether filter is to be applied
	 */
	private boolean checkFilterSet(SAP_ITSAMXIAdapterChannelFilter filter) {
		final String SIGNATURE    = " checkFilterSet (SAP_ITSAMXIAdapterChannelFilter filter)";
		TRACE.entering(SIGNATURE);
		// A null filter needs no filtering; otherwise the first non-blank field, the status
		// included, returns true.
		if(filter==null)
			return false;
		else if(filter.getChannelName() != null && !filter.getChannelName().trim().equals(""))
			return true;
		else if(filter.getStatus() != null && !filter.getStatus().trim().equals(""))
			return true;
		else if(filter.getParty() != null && !filter.getParty().trim().equals(""))
			return true;
		else if(filter.getComponent() != null && !filter.getComponent().trim().equals(""))
			return true;
		else if(filter.getDirection() != null && !filter.getDirection().trim().equals(""))
			return true;
		else if(filter.getAdapterType() != null && !filter.getAdapterType().trim().equals(""))
			return true;
		else if(filter.getNamespace() != null && !filter.getNamespace().trim().equals(""))
			return true;
		TRACE.exiting(SIGNATURE);
		return false;		
	}
	
	/**
	 * Turns a text with * wildcards into a regular expression in which each * becomes \w*, a run
	 * of letters, digits or underscores; the literal parts are inserted without escaping, so regex
	 * metacharacters in them keep their regex meaning.
	 */
	public String RegularExpression(String str)
    {

        String SIGNATURE    = "RegularExpression(String str)";
        TRACE.entering(SIGNATURE);

        String tokens[];

        // Trailing empty tokens are dropped by split, so "ABC*" yields the single token ABC and a
        // text of just * yields no tokens at all, leaving an empty expression that matches any
        // text.
        tokens = str.split("\\*");

        String regularExp = "";

        for(int i = 0; i < tokens.length; i++)
        {
            if(i == 0)
            {

                // For example "ABC" becomes ^(ABC)$ and "ABC*" becomes ^(ABC)\w*, which with
                // find() behaves as a prefix match.
                if(!str.startsWith("*"))
                {                	
                	if(str.contains("*")){

						regularExp = (new StringBuilder("^(")).append(tokens[i]).append(")\\w*").toString();
                	}else{

		               regularExp = (new StringBuilder("^(")).append(tokens[i]).append(")$").toString();
                	}                	
                } else
                {

                   // A leading * produces an empty first token and starts the expression with \w*
                   // instead of an anchor.
                   regularExp = "\\w*";
                }

            } else
            if(i != 0 && i < tokens.length - 1)
            {

                // Middle tokens are always followed by \w*.
                regularExp = (new StringBuilder(String.valueOf(regularExp)))
                .append("(")
                .append(tokens[i])
                .append(")\\w*")
                .toString();
            } else
            if(i == tokens.length - 1 && str.endsWith("*"))
            {

                regularExp = (new StringBuilder(String.valueOf(regularExp)))
                .append("(")
                .append(tokens[i])
                .append(")\\w*")
                .toString();
            } else
            {

                // A last token without a trailing * is anchored to the end: "*X*Y" gives
                // \w*(X)\w*(Y)$, and "A*C" gives ^(A)\w*(C)$, which matches "ABC" but not "A-C".
                regularExp = (new StringBuilder(String.valueOf(regularExp)))
                .append("(")
                .append(tokens[i])
                .append(")$")
                .toString();
            }
        }

        TRACE.exiting(SIGNATURE);
        return regularExp;
    }

	
	private SummaryChannelList createSummaryChannelListForChannel(Channel cpaChannel) {
		// Builds a one-entry list so that a ScheduleEntry can evaluate cancellations for just this
		// channel; cpaChannel must not be null because its fields are read.
		SummaryChannelList sumChannelList = new SummaryChannelList();
		ArrayList<String> dummy = new ArrayList<>();
		// Name, namespace, adapter type, direction, party and service come from the channel, and
		// the remaining text positions get fixed literals; the same empty list instance fills both
		// list arguments.
		MonitorSummaryChannel monChannel = new MonitorSummaryChannel(cpaChannel.getChannelName(), "statusIn", "processingStatusIn", cpaChannel.getAdapterNamespace(),
											cpaChannel.getAdapterType(), cpaChannel.getDirection()+"", cpaChannel.getParty() , cpaChannel.getService(), "shorttextIn",
										 		"clusterNodeNumberIn", dummy, dummy, cpaChannel, null, "control");
		sumChannelList.add(monChannel);
		return sumChannelList;
	}
}
