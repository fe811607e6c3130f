package com.sap.engine.interfaces.messaging.api.job;

import java.util.Date;

/**
 * A scheduled messaging job (archiving, deleting, restarting or recovering messages).
 */
public interface Job {

    String getJobId();

    String getJobName();

    JobType getJobType();

    Date getStartDate();

    long getRunInterval();

    Date getNextRun();

    void setNextRun(Date nextRun);

    Date getLastRun();

    String getStatus();

    String getErrorText();

    long getTotalProcessedCount();

    long getLastProcessedCount();

    int getExecutionCount();

    boolean isActive();

    void setActive(boolean active);

    Date getChangeDate();

    String getChangeUser();

    void calculateNextRunDate(boolean force);
}
