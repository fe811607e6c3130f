package com.sap.aii.af.service.scheduler;

/**
 * Computes the execution times of a {@link Job}.
 * <p>
 * The {@link JobBroker} activates the schedule when the job is submitted,
 * asks {@link #next()} for the first and every following execution time and
 * deactivates it when the job leaves the broker.
 */
public interface Schedule {

    /**
     * Computes the next execution time.
     * @return the absolute time in milliseconds of the next execution, or a
     *         value of zero or less if the job must not run any more
     */
    public long next();

    /**
     * The time limit for one execution of the task.
     * @return the limit in milliseconds; a value of zero or less means that an
     *         execution is never interrupted
     */
    public long timelimit();

    /**
     * Called when the job is submitted to a broker.
     */
    public void activate();

    /**
     * Called when the job leaves the broker (end of the schedule).
     */
    public void deactivate();
}
