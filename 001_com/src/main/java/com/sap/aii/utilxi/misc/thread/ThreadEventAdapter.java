package com.sap.aii.utilxi.misc.thread;

/**
 * An adapter class for receiving Thread events.
 * The methods in this class are empty.
 * 
 */
public class ThreadEventAdapter
    implements ThreadListener {
    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and a thread starts to process.
     *
     * @param e the Thread start processing event
     */
    public void startsProcessing(ThreadEvent e) {
    }

    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and the current 
	 * running thread stops from processing after its queue has shrunk to that
	 * which is wanted.
     *
     * @param e the Thread stops processing event
     */
    public void stoppedProcessing(ThreadEvent e) {
    }

    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and an error occurred
	 * while the thread queue was being processed and the processing
	 * stoppped.
     *
     * @param e the Thread error after processing was began event
     */
    public void canceledProcessing(ThreadEvent e) {
    }

    /**
     * Invoked when an event is fired from the a thread (ThreadEvent), and an error occurred
	 * and the processing has aborted.
     *
     * @param e the Thread error event
     */
     public void abortedProcessing(ThreadEvent e){
     }
}
