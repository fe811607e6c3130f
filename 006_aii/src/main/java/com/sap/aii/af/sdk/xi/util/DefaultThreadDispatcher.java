package com.sap.aii.af.sdk.xi.util;

/**
 * A small implementation of the ThreadDispatcher interface
 */
public class DefaultThreadDispatcher implements ThreadDispatcher {

    private static DefaultThreadDispatcher dispatcher;

    private DefaultThreadDispatcher(){};

    /**
     * Lazy singleton without synchronization; concurrent first calls may create more than one
     * instance.
     */
    public static DefaultThreadDispatcher getInstance(){
        if (dispatcher == null){
            dispatcher = new DefaultThreadDispatcher();
        }
        return dispatcher;
    }

    /**
     * Start a new thread with a specified runnable object
     */
    public void start(Runnable runnable){
        // Each call starts a new, unpooled thread.
        Thread t = new Thread(runnable);
        t.start();
    }
}
