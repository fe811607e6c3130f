package com.sap.aii.af.lib.scheduler;

/**
 * Thrown by {@link Task#invoke()} to tell the broker that the task must not
 * be executed again. The broker terminates the job without completion.
 */
public class TaskException extends Exception {

    /**
     * Checked, so invoke must declare it; unlike a runtime exception it ends the job rather than
     * leaving it scheduled.
     */
    public TaskException() {
        super();
    }

    public TaskException(String message) {
        super(message);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
