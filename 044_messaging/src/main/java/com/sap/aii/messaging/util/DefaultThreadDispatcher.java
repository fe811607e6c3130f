package com.sap.aii.messaging.util;

import com.sap.aii.af.service.scheduler.ThreadDispatcher;

/** 
 * A default implementation of the thread dispatcher which starts a new thread
 * using the "new Thread(runnable).start()" call. 
 * 
 */
public class DefaultThreadDispatcher implements ThreadDispatcher {
    /** The only instance of this ThreadDispatcher implementation. */
    private static DefaultThreadDispatcher dispatcher;

    /** Private constructor to avoid direct construction. */
    private DefaultThreadDispatcher() {
    	// Nothing much to do here.
    }

    /**
     * Accesses the ThreadDispatcher instance.
     * 
     * @return The dispatcher.
     */
    public static DefaultThreadDispatcher getInstance() {
        // This check is not synchronized, so concurrent first calls can create more than one
        // instance; the class holds no state, so each instance behaves the same.
        if(dispatcher == null) {
        	dispatcher = new DefaultThreadDispatcher();
        }
        return dispatcher;
    }

    /** @inheritDoc */
    public void start(Runnable runnable) {
        // Each runnable gets a fresh thread with no pooling.
        Thread t = new Thread(runnable);
        t.start();
    }
}
