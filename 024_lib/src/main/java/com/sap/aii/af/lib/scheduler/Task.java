package com.sap.aii.af.lib.scheduler;

/**
 * A unit of work that a {@link Job} executes on its schedule.
 * <p>
 * The {@link JobBroker} calls {@link #invoke()} each time the job is due,
 * {@link #onInterrupt()} when the schedule's time limit expired while the task
 * was still running, and {@link #onTerminate()} once the job is removed from
 * the broker. A {@link TaskException} thrown by <code>invoke</code> ends the
 * job without completing it; any other runtime exception is recorded as the
 * job's error and the job stays scheduled.
 */
public interface Task {

    /**
     * Executes the task.
     * @throws InterruptedException if the execution was interrupted
     * @throws TaskException if the task must not run again
     */
    public void invoke() throws InterruptedException, TaskException;

    /**
     * Called when the execution exceeded the time limit of the schedule.
     */
    public void onInterrupt();

    /**
     * Called when the job holding this task is removed from the broker.
     */
    public void onTerminate();
}
