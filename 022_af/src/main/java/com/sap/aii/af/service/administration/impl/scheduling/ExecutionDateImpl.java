package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionDate;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.util.StringUtil;

import java.util.Date;

/**
 * Implementation of the external interface ExecutionDate. Provides read-only
 * access to the class of an execution date managed by class ScheduleService.
 */

public class ExecutionDateImpl implements ExecutionDate, Comparable {

  private ScheduleImpl schedule_;
  private Date date_;
  private boolean exempt_;
  private ExecutionExemption exemptBy_;

  /**
   * Constructor.
   */
  protected ExecutionDateImpl(ScheduleImpl schedule, Date date, boolean exempt, ExecutionExemption exempt_by) {
    schedule_ = schedule;
    date_ = date;
    exempt_ = exempt;
    exemptBy_ = exempt_by;
  } // constructor(ScheduleImpl, Date, boolean, ExecutionExemption)


  public Schedule getSchedule() {
    return schedule_;
  } // getSchedule()


  public Date getDate() {
    return date_;
  } // getDate()


  public boolean isExempt() {
    return exempt_;
  } // isExempt()


  public ExecutionExemption getExecutionExcemption() {
    return exemptBy_;
  } // getExecutionExcemption()


  /**
   * Compares this object with the specified object for order. Returns a
   * negative integer, zero, or a positive integer as this object is less than,
   * equal to, or greater than the specified object.
   * <p>
   * 
   * The result of the method guarantees that sgn(x.compareTo(y)) ==
   * -sgn(y.compareTo(x)) for all objects x and y of the class.
   * <p>
   * 
   * The execution dates are sorted by date. Execution dates with the same date
   * are sorted by duration of the recurrence pattern from shortest to longest.
   * Execution dates with the same date and the same duration are ordered by
   * hash code.
   * 
   * @param o the Object to be compared.
   * @return a negative integer, zero, or a positive integer as this object is
   *         less than equal to, or greater than the specified object.
   */
  public int compareTo(Object o) {
    // Any object that is not an ExecutionDate causes a ClassCastException; a null argument causes
    // a NullPointerException.
    ExecutionDate other_date = (ExecutionDate)o;

    // Dates are compared first, so ordering is chronological; a null date on either side throws.
    int result = getDate().compareTo(other_date.getDate());
    if (result == 0) {
      // Same dates fall back to the recurrence pattern's duration, shorter first; the int
      // subtraction can overflow for durations far apart in sign or size.
      result = getSchedule().getRecurrencePattern().getDuration() - other_date.getSchedule().getRecurrencePattern().getDuration();
      if (result == 0)
        result = hashCode() - other_date.hashCode();
    } // if

    return result;
  } // compareTo(Object)


  public String toString() {
    return new StringBuffer(StringUtil.getShortClassName(super.toString())) //$JL-TO_STRING$
                                                                            .append('[')
                                                                            .append("schedule = ")
                                                                            .append(schedule_)
                                                                            .append(", date = ")
                                                                            .append(date_)
                                                                            .append(", exempt = ")
                                                                            .append(exempt_)
                                                                            .append(']')
                                                                            .toString();
  } // toString()
} // class ExecutionDateImpl
