package com.sap.aii.af.service.scheduler;

import java.util.Comparator;

/**
 * Encapsulates a task to be executed, a schedule for its execution and
 * handles the status of the job.
 * <p>
 * <b>Terminated</b><br/>
 * A terminated job is no more executed during scheduled time. A job can
 * terminate with or without completion, see
 * <code>setTerminated(boolean, boolean)</code>.
 * </p>
 * <p>
 * The comparators comparatorByTime and comparatorByTask compare jobs in
 * order to insert them into a set. They compare fields in the internal
 * representation of the jobs instead of delegating to getters.
 * </p>
 * 
 * @see         com.sap.aii.af.service.scheduler.Scheduler
 */
public class Job
{
    /**
     * The name of the job.
     */
    protected String name;

    /**
     * The time stamp (in milliseconds) of the last execution of this job.
     */
    protected long lastexec;

    /**
     * The time stamp (in milliseconds) of the next execution of this job.
     */
    protected long nextexec;

    /**
     * The time in milliseconds when the job was interrupted.
     */
    protected long lastinterrupt;
    
    /**
     * The current number of recurrences.
     */
    protected int recurrences;

    /**
     * True means that the job is no more executed during scheduled time.
     */
    protected boolean terminated;

    /**
     * True means that the job terminated with completion.
     */
    protected boolean completed;

    /**
     * Active if job executes at this time.
     */
    protected boolean onexec;

    /**
     * The error caused by the exception that ends a job's last execution.
     */
    protected Throwable cause;
    
    /**
     * The task that must be executed on this job.
     */
    protected Task task;

    /**
     * The schedule holding job's time limits.
     */
    protected Schedule schedule;

    /**
     * The job broker to whom this job belongs.
     */
    protected JobBroker broker;

    /**
     * The dispatcher to get a thread for the execution of the task.
     */
    protected ThreadDispatcher dispatcher;

    /**
     * Creates a new job instance for the given task and schedule. No name is
     * assigned to the new job.
     * 
     * @param   task    the instance of the Task that must be executed.
     * @param   schedule    the instance of the Schedule that must be activated.
     */
    public Job(Task task, Schedule schedule)
    {
        // Delegates with a null dispatcher and, through the next constructor, a null name.
        this(task, schedule, null);
    }

    /**
     * Creates a new job instance for the given task, schedule and thread dispatcher.
     * No name is assigned to the new job.
     * 
     * @param   task    the instance of the Task that must be executed.
     * @param   schedule    the instance of the Schedule that must be activated.
     * @param   dispatcher  a ThreadDispatcher that assigns and controls scheduler threads.
     * 
     * @see com.sap.aii.af.service.scheduler.Job#Job(Task, Schedule)
     */
    public Job(Task task, Schedule schedule, ThreadDispatcher dispatcher)
    {
        this(task, schedule, dispatcher, null);
    }

    /**
     * Creates a new job instance for the given task, schedule, thread dispatcher
     * and name.
     * 
     * @param   task    the instance of the Task that will be executed by this job.
     * @param   schedule    the instance of the Schedule that will be activated for this job.
     * @param   dispatcher  a ThreadDispatcher that assigns and controls scheduler threads.
     * @param   name    the name to be assigned to this job.
     * 
     * @see com.sap.aii.af.service.scheduler.Job#Job(Task, Schedule)
     */
    public Job(Task task, Schedule schedule, ThreadDispatcher dispatcher, String name)
    {
        // No null checks are made here. A null task makes comparatorByTask throw
        // NullPointerException.
        this.task = task;
        this.schedule = schedule;
        this.dispatcher = dispatcher;
        this.name = name;
        // nextNonce is static and shared by all threads, so the increment runs under the class
        // lock. A duplicate nonce would make comparatorByObject return 0 for two distinct jobs,
        // and a sorted set would keep only one of them.
        synchronized(Job.class)
        {
            nonce = nextNonce++;
        }
    }

    /**
     * Returns the name of the job.
     * 
     * @return  the name of the job.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the time stamp of the last job execution.
     * 
     * @return the time stamp of last job execution (as in time.getTime())
     */
    public long getLastExecution()
    {
        return lastexec;
    }

    /**
     * Gets the next execution date of the job.
     * 
     * @return the time stamp of the job next execution
     */
    public long getNextExecution()
    {
        return nextexec;
    }

    /**
     * Returns the time stamp of the last time this job was interrupted.
     * 
     * @return the time stamp of last job interruption (as in time.getTime())
     */
    public long getLastInterruption()
    {
        return lastinterrupt;
    }

    /**
     * Returns the job execution status.
     * 
     * @return true if job is running, false otherwise
     */
    public boolean isOnExecution()
    {
        return onexec;
    }

    /**
     * Returns the job scheduling status.
     * 
     * @return true if job is scheduled, false otherwise
     */
    public boolean isScheduled()
    {
        // A job counts as scheduled exactly while a broker is attached, whatever its termination
        // state.
        return broker != null;
    }

    /**
     * Returns the job execution status.
     * 
     * @return true if job is completed, false otherwise
     */
    public synchronized boolean isCompleted()
    {
        return completed;
    }

    /**
     * Returns the job termination status.
     * 
     * @return true if job is terminated, false otherwise
     */
    public synchronized boolean isTerminated()
    {
        return terminated;
    }

    /**
     * Terminates (or cancels the termination) of the job. The completed
     * property is set to false during this action.
     * 
     * @param   terminated
     *          true if the job must be terminated, false otherwise.
     *
     * @see com.sap.aii.af.service.scheduler.Job#setTerminated(boolean, boolean)
     */
    public void setTerminated(boolean terminated)
    {
        setTerminated(terminated, false);
    }

    /**
     * Terminates (or cancels the termination) a job and specifies whether
     * completed or otherwise.
     * 
     * @param   terminated
     *          true if the job must be terminated, false otherwise.
     * @param   completed
     *          true if termination was due to task completion.
     *
     * @see com.sap.aii.af.service.scheduler.Job#setTerminated(boolean)
     */
    public void setTerminated(boolean terminated, boolean completed)
    {
        boolean wasCompleted = false;
        // Only the flag updates are under the job lock. The broker call below runs after the lock
        // is released, so the broker is never entered while this job's monitor is held.
        synchronized (this)
        {
            // The completed flag is read before it is overwritten. The broker is notified below
            // only if the job was not already completed, so terminating a completed job again
            // stays silent. Terminating a job again that ended without completion does notify the
            // broker again.
            wasCompleted = this.completed;
            this.terminated = terminated;
            // Cancelling termination always clears completed, so completed is only ever true
            // together with terminated.
            if(!terminated)
            {
                this.completed = false;
            }
            else
            {
                this.completed = completed;
            }
        }
        
        // job termination must concern the scheduler (if job is part of)
        if (broker != null && terminated && (wasCompleted == false))
            broker.terminate(this, completed); // reflect job termination in the job broker
    }

    /**
     * Gets the current number of recurrences.
     * 
     * @return the current number of recurrences.
     */
    public int getRecurrences()
    {
        return recurrences;
    }

    /**
     * Gets the task associated with this job.
     * 
     * @return the job's Task
     */
    public Task getTask()
    {
        return task;
    }

    /**
     * Gets the schedule associated with this job.
     * 
     * @return the job's Schedule
     */
    public Schedule getSchedule()
    {
        return schedule;
    }

    /**
     * Returns the error (if any) pending from last job execution attempt.
     * 
     * @return the pending Throwable (caused by exception on last execution)
     */
    public Throwable getError()
    {
        return cause;
    }

    /**
     * Provides a single line overall description for this job.
     * 
     * @return the job description in single line readable format. 
     */
    public String toString()
    {
        // An unnamed job prints "null" in the name position.
        return new StringBuffer()
            .append(super.toString())
            .append("[")
            .append(name)
            .append(",")
            .append(task)
            .append("]")
            .toString();
    }

    /** Critical for Job comparators, unique per instance. */
    private long nonce;

    /** Incremented nonce assigned to last created Job. */
    private static long nextNonce;

    /** Comparator assuring Job ordering based on next execution time (earliest first). */
    protected static Comparator comparatorByTime = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            // Only the sign of the result matters. Ordering reads nextexec directly, so a job held
            // in a set sorted this way must be removed before nextexec changes and reinserted
            // afterwards, or the set can no longer find it.
            if (((Job)o1).nextexec > ((Job)o2).nextexec)
                return 2; // job with later date (o1) goes after
            else if (((Job)o1).nextexec < ((Job)o2).nextexec)
                return -2; // job with earlier date (o1) goes first
            // Jobs due at the same instant are ordered by creation, so both stay in a sorted set
            // instead of one replacing the other.
            return comparatorByObject.compare(o1, o2); // break tie with ordering consistent with equals
        }
    };

    /** Tie-breaker for comparators, ordering jobs by creation. */
    private static Comparator comparatorByObject = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            // Nonces are unique per instance, so 0 is returned only when a job is compared with
            // itself.
            if (((Job)o1).nonce > ((Job)o2).nonce)
                return 1; // later created job (o1) goes after
            else if (((Job)o1).nonce < ((Job)o2).nonce)
                return -1; // earlier created job (o1) goes first
            return 0; // same job instance
        }
    };

    /** Comparator assuring Job ordering based on task description. */
    protected static Comparator comparatorByTask = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            // The comparison ignores case, so tasks printing "Alpha" and "alpha" tie and fall
            // through to creation order.
            int ndiff = ((Job)o1).task.toString().compareToIgnoreCase(((Job)o2).task.toString());
            if (ndiff != 0)
                return ndiff; // alphabetical ordering
            return comparatorByObject.compare(o1, o2); // break tie consistent with equals
        }
    };
}
