package com.sap.aii.messaging.util;

/**
 * The <code>JobHandler</code> handles jobs in a <code>JobQueue</code>.
 *
 * <p>Items can be added to the <code>JobQueue</code>, such that the given
 * <code>JobHandler</code> of the <code>JobQueue</code> will execute the
 * <code>perform</code> method on them.
 *
 *
 * @see JobQueue
 */
public interface JobHandler {

    /**
     * Performs a job.
     *
     * @param item item to perform
     * @throws Exception exception
     */
    public void perform(Object item)
        throws Exception;

    /**
     * Is called when an exception occured and the job is skipped.
     *
     * @param item job
     * @param ex exception that was thrown
     */
    public void exception(Object item, Exception ex);
}
