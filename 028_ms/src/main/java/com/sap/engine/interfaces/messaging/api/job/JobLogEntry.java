/*
 * Read-only view of one job run: the job id and run number, the node, start and end times, and
 * task, subtask and result text for a requested locale.
 */
package com.sap.engine.interfaces.messaging.api.job;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import java.util.Date;
import java.util.Locale;

/**
 * One run of a messaging job.
 */
public interface JobLogEntry {

    String getJobId();

    int getJobRun();

    int getNode();

    Long getStartTime();

    Long getEndTime();

    String getTask(Locale locale);

    String getSubTask(Locale locale);

    String getResult(Locale locale);
}
