package com.sap.aii.utilxi.misc.thread;

import java.util.EventListener;

/**
 * Listener for notifications about actions performed by sending threads.
 * Be aware that a CANCEL of the processing is different than an ABORT of the processing. The first is self initiated.
 * The second might often have environmental reasons.
 *  
 */
public interface ThreadListener extends EventListener {
    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and a thread starts to process.
     *
     * @param e the Thread start processing event
     */
    void startsProcessing(ThreadEvent e);

    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and the current 
     * running thread stops from processing after its queue has shrunk to that
     * which is wanted.
     *
     * @param e the Thread stops processing event
     */
    void stoppedProcessing(ThreadEvent e);

    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and an error occurred
     * while the thread queue was being processed and the processing
     * stoppped.
     *
     * @param e the Thread error after processing was began event
     */
    void canceledProcessing(ThreadEvent e);

    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and an error occurred
     * and the processing has aborted.
     *
     * @param e the Thread processing has aborted event
     */
    void abortedProcessing(ThreadEvent e);
}
