package com.sap.aii.af.service.scheduler;

/**
 * Thread dispatching interface of the scheduler.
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

}
