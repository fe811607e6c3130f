package com.sap.aii.utilxi.misc.thread;

import java.util.EventListener;

/**
 * This listener is interested in pool events
 * like 'pool has just become busy'
 *
 *
 */
public interface ThreadPoolListener extends EventListener {
    /**
     * Tells the listener that the state of the thread pool has changed
     */
    void poolStateChanged(ThreadPoolEvent ev);
}
