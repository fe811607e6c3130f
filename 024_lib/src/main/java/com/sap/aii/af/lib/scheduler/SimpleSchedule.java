package com.sap.aii.af.lib.scheduler;

/**
 * A simple schedule.
 * This simple schedule knows a maximum number of recurrences, a base interval,
 * and a limit for a scheduler to stop its support (deactivate).
 * How the next execution is computed from these depends on the mode.
 */
public class SimpleSchedule implements RelocatableSchedule {

    /**
     * Is the state active?
     */
    protected boolean activated;
    /**
     * Cleared by the first next() call and set again by every activate(), so the call after an
     * activation returns the prepared start time unchanged.
     */
    protected boolean firsttime;
    /**
     * Absolute time in milliseconds; -1 means the schedule has ended, and next() never changes it
     * again once it is negative.
     */
    protected long nextexec;
    protected int maxrecurrences;
    /**
     * Counts the results of next(), including the first one, and is compared against
     * maxrecurrences before each step.
     */
    protected int recurrences;
    protected long interval;
    protected long limit;
    protected long delay;
    protected int mode;
    protected boolean relocatable;

    /**
     * Default value for: Maximum number of recurrences.
     * Set to infinite.
     */
    public static final int DEFAULT_MAX_RECURRENCES = -1;

    /**
     * Default value for: Interval between two successive schedule times.
     * Set to 5 minutes.
     */
    public static final long DEFAULT_INTERVAL = 5 * 60 * 1000;

    /**
     * Default value for: Time limit for the schedule.
     * Set to infinite.
     */
    public static final long DEFAULT_LIMIT = -1;

    /**
     * The next execution time equals the current time only if the difference between the
     * current time and the previous "next" time exceeds the schedule interval.
     * Otherwise it is the previous "next" time plus the interval.
     */
    public static final int MODE_TIME = 0;

    /**
     * The next execution time equals the current time plus the schedule interval.
     */
    public static final int MODE_OFFSET = 1;

    /**
     * The next execution time stays on the grid given by the previous "next" time
     * and the schedule interval: if the difference between the current time and the
     * previous "next" time exceeds the interval, the missed slots are skipped and the
     * first grid point after the current time is taken; otherwise the interval is
     * added to the previous "next" time.
     */
    public static final int MODE_ALIGNED = 2;

    /** Schedule with defaults. */
    public SimpleSchedule() {
        this(DEFAULT_MAX_RECURRENCES, DEFAULT_INTERVAL, DEFAULT_LIMIT, 0);
    }

    /** Schedule with "time" behaviour. */
    public SimpleSchedule(int maxrecurrences, long interval, long limit) {
        this(maxrecurrences, interval, limit, 0);
    }

    /** Schedule with "time" behaviour and a delay. */
    public SimpleSchedule(int maxrecurrences, long interval, long limit, long delay) {
        this(maxrecurrences, interval, limit, delay, MODE_TIME);
    }

    public SimpleSchedule(int maxrecurrences, long interval, long limit, long delay, int mode) {
        this(maxrecurrences, interval, limit, delay, mode, true);
    }

    public SimpleSchedule(int maxrecurrences, long interval, long limit, long delay, int mode, boolean relocatable) {
        this.maxrecurrences = maxrecurrences;
        this.interval = interval;
        this.limit = limit;
        this.delay = delay;
        this.mode = mode;
        this.relocatable = relocatable;
        
        this.firsttime = true;    
    }

    /**
     * Compute the next schedule time.
     * @return Next alarm time (absolute) or <code>-1</code> if the alarm limits were reached.
     */
    public long next() {
        // A negative maxrecurrences means no count limit; with maxrecurrences 3, the fourth call
        // returns -1.
        if (maxrecurrences >= 0 && maxrecurrences <= recurrences) {
            nextexec = -1;
        }
        else if (nextexec >= 0) {
            // The first result is the start time prepared by activate(), or now plus a positive
            // delay if nextexec is still 0.
            if (firsttime) {
                firsttime = false;
                if (nextexec == 0) {
                    nextexec = System.currentTimeMillis() + (delay > 0 ? delay : 0L);
                }
            }            
            else {
                long now = System.currentTimeMillis();

                if (mode == MODE_OFFSET) {
                    nextexec = now + interval;
                }
                else if (mode == MODE_TIME) {
                    // Catch-up case: with interval 300000, a previous time of 1000 and now at
                    // 400000, the gap of 399000 exceeds the interval, so the schedule restarts
                    // from now instead of firing repeatedly to make up the missed runs.
                    if (interval < now - nextexec) {
                        nextexec = now;
                    }
                    else {
                        nextexec = nextexec + interval;
                    }
                }
                else if (mode == MODE_ALIGNED) {
                    if (interval < now - nextexec) {
                        // With interval 300000, a previous time of 1000 and now at 700000, the gap
                        // is 699000 and the remainder is 99000, so the next time is 901000, which
                        // is 1000 plus three intervals and stays on the original grid.
                        nextexec = now + interval - (now - nextexec) % interval;
                    }
                    else {
                        nextexec = nextexec + interval;
                    }
                }
            }
            // Incremented even for an unknown mode, which leaves nextexec unchanged.
            ++recurrences;
        }

        // Runs even after the schedule has ended, so a subclass hook sees a nextexec of -1 as
        // well.
        addConstraints();

        return nextexec;
    }

    /**
     * Prepare the next execution time for later comparison with constraints.
     * A subclass may perform computations in that relations to ensure that
     * the next execution time matches all constraints. The return value of
     * <code>next()</code> is the modified result of <code>nextexec</code>.
     */
    protected void addConstraints() {
    }

    /**
     * The time limit when to stop scheduling.
     * @return The time limit or <code>-1</code> if the schedule may recur infinitely.
     */
    public long timelimit() {
        return limit;
    }

    /**
     * Activate. Initialize nextexec based on firsttime indicator
     */
    public void activate() {
        // The start time is set only on the transition from inactive to active, so a repeated
        // activate() keeps the current nextexec.
        if (! activated) {
            activated = true;

            if (firsttime) {
                nextexec = System.currentTimeMillis() + (delay > 0 ? delay : 0L);
            }
        }
        // Set in every case, so the next next() returns nextexec again rather than adding an
        // interval.
        firsttime = true;
    }

    /**
     * Deactivate, === end of schedule
     */
    public void deactivate() {
        activated = false;
    }

    /**
     * Provide a detailed string representation.
     * Append the type and current configuration of the scheduler.
     */
    public String toString() {
        // Gives output such as "SimpleSchedule@123 [*,300000,*,T]"; a star marks an unlimited
        // value or an unknown mode.
        StringBuffer strbuf = new StringBuffer();
        writeName(strbuf);
        strbuf.append(' ');
        writeParams(strbuf);
        return strbuf.toString();
    }

    /**
     * Write the name of the schedule and its hash code
     * @param strbuf
     */
    protected void writeName(StringBuffer strbuf) {
        strbuf.append("SimpleSchedule@");
        strbuf.append(hashCode());
    }

    /**
     * Write the parameter to the string buffer.
     * Parameters are maxrecurrences,interval,limit,mode
     * @param strbuf
     */
    protected void writeParams(StringBuffer strbuf) {
        strbuf.append('[');
        if (maxrecurrences < 0) {
            strbuf.append("*");
        }
        else {
            strbuf.append(maxrecurrences);
        }
        strbuf.append(',');
        strbuf.append(interval);
        strbuf.append(',');
        if (limit < 0) {
            strbuf.append("*");
        }
        else {
            strbuf.append(limit);
        }
        strbuf.append(',');
        if (mode == MODE_TIME) {
            strbuf.append("T");
        }
        else if (mode == MODE_OFFSET) {
            strbuf.append("O");
        }
        else if (mode == MODE_ALIGNED) {
            strbuf.append("A");
        }
        else {
            strbuf.append("*");
        }
        strbuf.append(']');
    }

    /**
     * Get the relocatable indicator, true, if this schedule may be relocated, false else
     */
    public boolean relocatable() {
        return relocatable;
    }

    /**
     * update the next execution time and recurrences of this scheduler
     * @param nextexec
     * @param recurrences
     */
    public void update(long nextexec, int recurrences) {
        this.nextexec = nextexec;
        this.recurrences = recurrences;
        
        // Activates only for a time that is still now or later; a past time leaves the activation
        // state as it was, so a following activate() may overwrite nextexec.
        if(nextexec >= System.currentTimeMillis()) {
            activated = true;
        }
    }

    /**
     * Describes the schedule for the monitoring of scheduled jobs.
     */
    public String getReadableSchedule() {
        return "Job is scheduled for ["
            + (maxrecurrences < 0 ? "Unlimited" : String.valueOf(maxrecurrences)) + " recurrences"
            + ", interval in milliseconds:" + interval
            + ", interruption time in milliseconds: " + (limit > 0 ? String.valueOf(limit) : "Uninterrupted")
            + "]";
    }
}
