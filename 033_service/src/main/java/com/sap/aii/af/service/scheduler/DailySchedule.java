package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.service.util.StringUtil;

import java.util.Calendar;

/**
 * This is an implementation of a schedule that enables to schedule jobs to
 * execute every day at a fixed time of day. A daily schedule must be given
 * a time of day (hour, minutes and seconds) when the job would be executed.
 * 
 * @see         com.sap.aii.af.service.scheduler.Schedule
 */
public class DailySchedule implements Schedule
{
    private static long ONE_DAY = 86400000; // 24*60*60*1000

    private int hour_;

    private int min_;

    private int sec_;

    private long timelimit_;

    /**
     * Constructs a daily schedule for the given time of day and time limit
     * (fixed date for last execution).
     *
     * @param   hour    the hour for the execution of the job
     * @param   min     the minutes for the execution of the job
     * @param   sec     the seconds for the execution of the job
     * @param   timelimit   the last execution time stamp (date upper limit)
     */
    public DailySchedule(int hour, int min, int sec, long timelimit)
    {
        hour_ = hour;
        min_ = min;
        sec_ = sec;
        // The limit is only stored and returned by timelimit(); next() never consults it.
        timelimit_ = timelimit;
    }

    /**
     * Constructs a daily schedule for the given time of day. No date limit
     * is defined for the job scheduling.
     *
     * @param   hour    the hour for the execution of the job
     * @param   min     the minutes for the execution of the job
     * @param   sec     the seconds for the execution of the job
     *
     * @see     com.sap.aii.af.service.scheduler.DailySchedule#DailySchedule(int,int,int,long)
     */
    public DailySchedule(int hour, int min, int sec)
    {
        // Per the class comment, 0L is the value meaning no date limit.
        this(hour, min, sec, 0L);
    }

    ///////////////////////////////////////////////////////////////
    // com.sap.aii.af.service.scheduler.Schedule interface

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.scheduler.Schedule#next()
     */
    public long next()
    {
        // get now as reference for next execution
        Calendar nextExecution = Calendar.getInstance();
        // The time fields are set on today's date in the default time zone, so next() always lands
        // on today or tomorrow. Calendar is lenient by default, so an hour of 25 rolls over to
        // 01:00 on the following day.
        nextExecution.set(Calendar.HOUR_OF_DAY, hour_);
        nextExecution.set(Calendar.MINUTE, min_);
        nextExecution.set(Calendar.SECOND, sec_);
        // Clearing milliseconds makes the result fall exactly on the second instead of carrying
        // the current instant's milliseconds.
        nextExecution.set(Calendar.MILLISECOND, 0);

        // Strictly earlier means a time equal to now is still returned as today. For example, at
        // 14:00 with a schedule of 09:30:00, today's 09:30 has passed, so tomorrow's 09:30 is
        // returned.
        if(nextExecution.getTime().getTime() < System.currentTimeMillis())
        {
            // Adding a calendar day rather than ONE_DAY milliseconds rolls month and year
            // correctly and keeps the wall-clock time across a daylight-saving change.
            nextExecution.add(Calendar.DAY_OF_YEAR, 1);
        }

        return nextExecution.getTime().getTime();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.scheduler.Schedule#activate()
     */
    public void activate()
    {
        // no activation code
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.scheduler.Schedule#deactivate()
     */
    public void deactivate()
    {
        // no deactivation code
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.scheduler.Schedule#timelimit()
     */
    public long timelimit()
    {
        return timelimit_;
    }
    //
    ///////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new StringBuffer()
            .append(StringUtil.getShortClassName(super.toString()))
            .append('[').append(hour_).append(':').append(min_).append(':').append(sec_).append(']')
            .toString();
    }
}
