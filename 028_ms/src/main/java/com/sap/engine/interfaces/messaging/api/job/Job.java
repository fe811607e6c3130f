package com.sap.engine.interfaces.messaging.api.job;

import java.util.Date;

/**
 * A scheduled messaging job (archiving, deleting, restarting or recovering messages).
 */
public interface Job {

    /**
     * The id identifies the job, while the name can be changed with setJobName.
     */
    String getJobId();

    String getJobName();

    JobType getJobType();

    Date getStartDate();

    long getRunInterval();

    Date getNextRun();

    /**
     * The next run is set directly here, or derived by calculateNextRunDate.
     */
    void setNextRun(Date nextRun);

    Date getLastRun();

    String getStatus();

    String getErrorText();

    /**
     * Counts come as long, unlike the int execution count.
     */
    long getTotalProcessedCount();

    long getLastProcessedCount();

    int getExecutionCount();

    boolean isActive();

    void setActive(boolean active);

    Date getChangeDate();

    String getChangeUser();

    void calculateNextRunDate(boolean force);

    void setJobName(String jobName);

    void setStartDate(Date startDate);

    void setRunInterval(long runInterval);

    void setChangeDate(Date changeDate);

    void setChangeUser(String changeUser);

    /** @return when the last run of the job ended, or null if it has not run */
    Date getEndDate();

    /** @return how long the last run of the job took, in milliseconds */
    long getExecutionTime();
}
