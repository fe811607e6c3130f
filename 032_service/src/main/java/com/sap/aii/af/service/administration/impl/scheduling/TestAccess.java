/*
 * Registers a batch of test schedules with the scheduling manager obtained from
 * MonitoringAdapterAdminManagerFactory, then switches every CPA channel to scheduler-driven
 * automation. Each schedule pairs a recurrence pattern (daily, weekly or monthly), whose start is
 * computed from the current time, with a FilterChannelSet restricted by direction to sender
 * channels. From the second schedule on, each one gets an execution exemption for the moment of
 * the call and is then passed to dispatchSchedule; the first one is only created. The automation
 * state is changed last, after all schedules exist.
 */
package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.FilterChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.DailyRecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.DayOfWeek;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.MonthlyRecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.WeeklyRecurrencePattern;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility method used to test the scheduler service. 
 */
public class TestAccess {
    
    /**
     * Declares only AdminException; the CPAException that the final channel lookup can raise is
     * converted to it at the end.
     */
    public static void createTestSchedules() throws AdminException {
        // start at 12:00:00 today
        Calendar cal = Calendar.getInstance();
        // Only hour, minute and second are overwritten, so milliseconds keep their current value;
        // called at 15:40:07.250 this yields today 12:00:00.250, a time that has already passed.
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
                
        RecurrencePattern pattern = new DailyRecurrencePattern(cal.getTime(), 3600, 1);
        // Only the last constructor argument, the channel direction, is given a value; the other
        // five are passed as null.
        ChannelSet channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        Schedule schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Test schedule for all sender channels", true,
                channelSet, pattern);
        
        // A fresh Calendar is taken because cal was changed above; this start is one minute from
        // now, e.g. 09:30:15 becomes 09:31:15.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        pattern = new DailyRecurrencePattern(cal.getTime(), 60, 1);
        channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Daily 1@T+1", true,
                channelSet, pattern);
        // The exemption date is taken after createSchedule returns, so it is the current instant,
        // and it is added before dispatchSchedule so the dispatched schedule already carries it.
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager()
        .dispatchSchedule(schedule);
                
        cal = Calendar.getInstance();
        // Adding -1 to WEEK_OF_MONTH moves the date back seven days and keeps the time, e.g.
        // Wednesday the 3rd at 10:00 becomes Wednesday the 27th of the previous month at 10:00, so
        // this pattern starts in the past.
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        
        pattern = new WeeklyRecurrencePattern(cal.getTime(), 60, 2, 
                new DayOfWeek[] { 
                    DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY });
        channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Bi-weekly Mo We Th Fr", true,
                channelSet, pattern);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager()
        .dispatchSchedule(schedule); 
        
        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        // On top of the one-week shift the start moves five minutes later, e.g. now 10:00 gives
        // 10:05 one week ago; the next weekly schedule adds four minutes instead.
        cal.add(Calendar.MINUTE, 5);
        
        pattern = new WeeklyRecurrencePattern(cal.getTime(), 60, 1, 
                new DayOfWeek[] { 
                    DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY });
        channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Weekly Tu We Th Fr", true,
                channelSet, pattern);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager()
        .dispatchSchedule(schedule); 
        
        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        cal.add(Calendar.MINUTE, 4);
        
        pattern = new WeeklyRecurrencePattern(cal.getTime(), 60, 1, 
                new DayOfWeek[] { DayOfWeek.WEDNESDAY, DayOfWeek.MONDAY });
        channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Weekly Mo We", true, channelSet, pattern);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager()
        .dispatchSchedule(schedule);

        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        cal.add(Calendar.MINUTE, 5);
        
        // Same start as the weekly schedules, seven days back and five minutes later; this and the
        // two following monthly patterns differ only in their trailing constructor arguments.
        pattern = new MonthlyRecurrencePattern(cal.getTime(), 60, -1);
        channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Monthly (last day)", true, channelSet, pattern);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager()
        .dispatchSchedule(schedule);

        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        cal.add(Calendar.MINUTE, 5);
        
        pattern = new MonthlyRecurrencePattern(cal.getTime(), 60, 
                DayOfWeek.TUESDAY, 2);
        channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Monthly (second tuesday)", true, channelSet, pattern);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager()
        .dispatchSchedule(schedule);

        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        cal.add(Calendar.MINUTE, 5);
        
        pattern = new MonthlyRecurrencePattern(cal.getTime(), 60, 
                DayOfWeek.WEDNESDAY, -1);
        channelSet = new FilterChannelSet(null, null, null, null, null, ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance()
        .getSchedulingManager().createSchedule("Monthly (last wednesday)", true, channelSet, pattern);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager()
        .dispatchSchedule(schedule);

        // Looks up every CPA object of type CHANNEL, sender or receiver alike, and sets all of
        // them to AutomationState.SCHEDULER in one call through the array form; the schedules
        // created above are not undone if this step fails.
        try {
            MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager()
            .setChannelAutomationState(LookupManager.getInstance()
                    .getAllCPAObjects(CPAObjectType.CHANNEL).toArray(new Channel[0]), AutomationState.SCHEDULER);
        } catch (CPAException e) {
            // The CPAException is kept as the cause, so AdminException stays the only checked
            // exception this method throws.
            throw new AdminException("Changing channel automation state failed", e);
        }
    }
}
