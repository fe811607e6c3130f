package com.sap.aii.af.lib.scheduler;

/**
 * A schedule that describes itself for the monitoring of scheduled jobs.
 */
public interface MonitorSchedule {

    /**
     * @return a human-readable description of the schedule, shown as the
     *         schedule information of the job
     */
    public String getReadableSchedule();
}
