package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionDate;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;

import java.util.Date;

/**
 * Represents potential execution date for a schedule.
 */
public class ExecutionDateImpl implements ExecutionDate, Comparable {
    private ScheduleImpl schedule_;
    private Date date_;
    private boolean exempt_;
    private ExecutionExemption exemptBy_;

    /**
     * Constructs execution date.
     * @param schedule - the schedule.
     * @param date - the date.
     * @param exempt - the exemption flag.
     * @param exemptBy - which exception exempts this particular date, if any.
     */
    protected ExecutionDateImpl(ScheduleImpl schedule, Date date, boolean exempt, ExecutionExemption exemptBy) {
        this.schedule_ = schedule;
        this.date_ = date;
        this.exempt_ = exempt;
        this.exemptBy_ = exemptBy;
    }
    

    /**
     * Gets the schedule.
     * @return - the schedule.
     */
    public Schedule getSchedule() {
        return schedule_;
    }
    
    /**
     * Gets the date.
     * @return - the date.
     */
    public Date getDate() {
        return date_;
    }
    
    /**
     * Used to check if this execution date is exempt.
     * @return - true if exempt.
     */
    public boolean isExempt() {
        return exempt_;
    }
    
    /**
     * Gets execution exemption used to exempt this execution date.
     * @return - the execution exemption.
     */
    public ExecutionExemption getExecutionExcemption() {
        return exemptBy_;
    }


    /**
     * Compares two execution dates.
     * @param obj - the other date.
     * @return - 0 if equal, a number indicating the ordering otherwise.
     */            
    public int compareTo(Object obj) {
        // Throws ClassCastException when obj is not an ExecutionDate, and the next line throws
        // NullPointerException when either date is null.
        ExecutionDate ed = (ExecutionDate)obj;
        int result = getDate().compareTo(ed.getDate());
        if (result == 0) {
            // Ties on the date are broken by recurrence duration, so the shorter duration sorts
            // first. The subtraction can overflow only for durations far apart in sign.
            result = getSchedule().getRecurrencePattern().getDuration() - ed.getSchedule().getRecurrencePattern().getDuration();
            if (result == 0) {
                // use: hashCode
                result = (this.hashCode() - ed.hashCode());
            }
        }
        return result;
    }


    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output omits exemptBy_.
        return sb.append(StringUtil.getShortClassName(super.toString())).append('[')
            .append("schedule = ").append(schedule_)
            .append(", date = ").append(date_)
            .append(", exempt = ").append(exempt_)
            .append(']').toString();
    }
}
