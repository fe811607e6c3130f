package com.sap.aii.af.lib.scheduler;

/**
 * A schedule whose job may be moved to another cluster node. The receiving
 * node continues the schedule with the execution time and recurrence count
 * reached on the old node.
 */
public interface RelocatableSchedule extends Schedule {

    /**
     * @return <code>true</code> if the job of this schedule may be relocated
     */
    public boolean relocatable();

    /**
     * Continues the schedule at the given state.
     * @param nextexec the next execution time (absolute, in milliseconds)
     * @param recurrences the number of executions done so far
     */
    public void update(long nextexec, int recurrences);
}
