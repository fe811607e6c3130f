/*
 * Creates a fixed batch of test schedules through the scheduling manager and then hands every
 * channel over to scheduler control. Each schedule targets sender channels through a
 * FilterChannelSet that leaves every other filter argument null. It is built from a recurrence
 * pattern whose start time comes from a fresh Calendar shifted relative to the current time. All
 * but the first schedule get an execution exemption for the current instant and are then passed to
 * dispatchSchedule. A final step sets the automation state of every channel known to the lookup
 * manager to SCHEDULER.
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
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;

import java.util.Calendar;
import java.util.Date;

public class TestAccess
{
    /**
     * Each schedule uses a new Calendar from Calendar.getInstance(), so every start time is
     * measured from the moment of that call and not from the previous schedule's start.
     */
    public static void createTestSchedules() throws AdminException
    {
        // Moves today's date to 12:00:00; the milliseconds field is not set and keeps whatever
        // value it had at creation.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,12);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        RecurrencePattern rp = new DailyRecurrencePattern(cal.getTime(),3600,1);
        // Only the direction argument is given, so the set is narrowed to sender channels and
        // nothing else.
        ChannelSet channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        // This first schedule is only created; unlike the ones below, it gets no exemption and is
        // not passed to dispatchSchedule here.
        Schedule schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Test schedule for all sender channels",true,channels,rp);
        cal = Calendar.getInstance();
        // The start is one minute after the current time.
        cal.add(Calendar.MINUTE,1);
        rp = new DailyRecurrencePattern(cal.getTime(),60,1);
        channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Daily 1@T+1",true,channels,rp);
        // The exemption is added before dispatching, so the schedule already carries it when
        // dispatchSchedule receives it.
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);
        cal = Calendar.getInstance();
        // Calendar.add on WEEK_OF_MONTH moves the date back seven days, crossing month boundaries
        // as needed, so the start lies one week in the past.
        cal.add(Calendar.WEEK_OF_MONTH,-1);
        rp = new WeeklyRecurrencePattern(cal.getTime(),60,2,new DayOfWeek[]{DayOfWeek.MONDAY,DayOfWeek.WEDNESDAY,DayOfWeek.THURSDAY,DayOfWeek.FRIDAY});
        channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Bi-weekly Mo We Th Fr",true,channels,rp);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);
        
        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH,-1);
        // Same one-week-back start as above, plus five minutes, so the time of day is five minutes
        // after now.
        cal.add(Calendar.MINUTE,5);
        rp = new WeeklyRecurrencePattern(cal.getTime(),60,1,new DayOfWeek[]{DayOfWeek.TUESDAY,DayOfWeek.WEDNESDAY,DayOfWeek.THURSDAY,DayOfWeek.FRIDAY});
        channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Weekly Tu We Th Fr",true,channels,rp);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);

        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH,-1);
        // Here the offset is four minutes, one minute earlier in the day than the neighbouring
        // weekly and monthly schedules. The days are given as Wednesday then Monday, out of
        // calendar order.
        cal.add(Calendar.MINUTE,4);
        rp = new WeeklyRecurrencePattern(cal.getTime(),60,1,new DayOfWeek[]{DayOfWeek.WEDNESDAY,DayOfWeek.MONDAY});
        channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Weekly Mo We",true,channels,rp);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);
        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH,-1);
        cal.add(Calendar.MINUTE,5);
        // The third argument is negative here; the monthly patterns below instead pass a DayOfWeek
        // and an int.
        rp = new MonthlyRecurrencePattern(cal.getTime(),60,-1);
        channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Monthly (last day)",true,channels,rp);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);
        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH,-1);
        cal.add(Calendar.MINUTE,5);
        rp = new MonthlyRecurrencePattern(cal.getTime(),60,DayOfWeek.TUESDAY,2);
        channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Monthly (second tuesday)",true,channels,rp);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);
        cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_MONTH,-1);
        cal.add(Calendar.MINUTE,5);
        rp = new MonthlyRecurrencePattern(cal.getTime(),60,DayOfWeek.WEDNESDAY,-1);
        channels = new FilterChannelSet(null,null,null,null,null,ChannelDirection.SENDER);
        schedule = MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().createSchedule("Monthly (last wednesday)",true,channels,rp);
        schedule.addExecutionExemption(new Date());
        MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);
        
        try
        {
            // The cast requires LookupManager.getInstance() to return an AbstractLookupManager;
            // any other type throws ClassCastException, which the catch below does not handle. The
            // resulting list is copied into a Channel array, so every channel, sender or receiver,
            // is switched to SCHEDULER.
            MonitoringAdapterAdminManagerFactory.getInstance().getMonitoringAdapterAdminManager().setChannelAutomationState(
                    (Channel[])((AbstractLookupManager)LookupManager.getInstance()).getAllCPAObjects(CPAObjectType.CHANNEL).toArray(new Channel[0]),
                    AutomationState.SCHEDULER);
        }
        catch (CPAException ce)
        {
            // Only CPAException from the lookup is wrapped; the AdminException thrown by the
            // scheduling calls above propagates unchanged.
            throw new AdminException("Changing channel automation state failed",ce);
        }
    }
}
