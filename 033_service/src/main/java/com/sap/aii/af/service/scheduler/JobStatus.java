package com.sap.aii.af.service.scheduler;

import java.io.Serializable;

/**
 * Serializable snapshot of one job's state, taken when the status is built.
 * It is sent to other cluster nodes when a named job is assigned to them.
 */
public class JobStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected String taskInfo;
    protected String errorInfo;
    protected long lastexec;
    protected long nextexec;
    protected int recurrences;
    protected boolean terminated;
    protected boolean completed;
    protected boolean onexec;

    /**
     * All values are copied once here, so later changes to the job are not reflected in this
     * snapshot.
     */
    public JobStatus(Job job) {
        name = job.getName();
        // String.valueOf yields the text "null" for a missing task, never a null reference.
        taskInfo = String.valueOf(job.getTask());
        Throwable error = job.getError();
        // Only the text of the error is kept, so the snapshot holds no Throwable when it is
        // serialized.
        errorInfo = error == null ? null : error.toString();
        lastexec = job.getLastExecution();
        nextexec = job.getNextExecution();
        recurrences = job.getRecurrences();
        terminated = job.isTerminated();
        completed = job.isCompleted();
        onexec = job.isOnExecution();
    }

    /** Returns the name of the job, or null for an unnamed job. */
    public String getName() { return name; }

    /** Returns the description of the task (its toString). */
    public String getTaskInfo() { return taskInfo; }

    /** Returns the error of the last execution, or null. */
    public String getErrorInfo() { return errorInfo; }

    public long getLastExecution() { return lastexec; }

    public long getNextExecution() { return nextexec; }

    public int getRecurrences() { return recurrences; }

    public boolean isTerminated() { return terminated; }

    public boolean isCompleted() { return completed; }

    public boolean isOnExecution() { return onexec; }

    public String toString() {
        return "JobStatus[" + name + "," + taskInfo + "]";
    }
}
