package com.sap.aii.utilxi.misc.thread;

/**
 * Handler registered at the {@link ThreadPool} that is called on a pool
 * thread when that thread ends, to free what the thread held.
 */
public interface IThreadCleanup {

    /**
     * Called on the ending pool thread.
     */
    void cleanup();
}
