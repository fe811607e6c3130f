package com.sap.aii.af.lib.scheduler;

/**
 * Thread dispatching interface.
 * Implementations may launch a thread directly
 * using <code>new Thread(execute).start()</code> or start it using a
 * thread factory and/or thread pool.
 */
public interface ThreadDispatcher {

    /**
     * Indicate that a new thread shall be launched.
     * If an existing thread can be reused this choice is left to implementations.
     * @param execute A runnable to be invoked by the new or reused thread.
     */
    public void start(Runnable execute);

    /**
     * Indicate that a new thread shall be launched for a named task.
     * Implementations without a thread system that knows task and thread names
     * start the runnable as {@link #start(Runnable)} does.
     * @param execute A runnable to be invoked by the new or reused thread.
     * @param taskName The name of the task the thread runs.
     * @param threadName The name for the thread.
     */
    public default void start(Runnable execute, String taskName, String threadName) {
        start(execute);
    }

}
