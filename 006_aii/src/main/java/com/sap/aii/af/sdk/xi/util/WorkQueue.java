package com.sap.aii.af.sdk.xi.util;

/**
 * 
 * The WorkQueue interface declares a set of methods that should be implemented
 * by different kinds of work queues.
 * 
 * {@link Runnable} objects can be submitted to the WorkQueue for execution as
 * jobs.
 * 
 * {@link WorkQueue.Status} is helpful to handle states of WorkQueue instances
 * and check the ability to submit {@link Runnable}s for execution.
 * 
 */
public interface WorkQueue {

	/**
	 * Default values that implementations may use for timeout, thread count and queue capacity.
	 */
	public static final int DEFAULT_TIMEOUT_SEC = 30;
	public static final int DEFAULT_POOL_SIZE = 50;
	public static final int DEFAULT_QUEUE_SIZE = 50;

	/**
	 * WorkQueue.Status describes states a <code>WorkQueue</code> instance may
	 * be in.
	 * <p>
	 * The available states are
	 * <ul>
	 * <li><code>STARTED</code>: the job queue has been started and is ready to
	 * accept new jobs</li>
	 * <li><code>STOPED</code>: the job queue has been stopped and cannot accept
	 * new jobs</li>
	 * <li><code>NOT_INITIALIZED</code>: the job queue isn't initialized and
	 * don't accept new jobs</li>
	 * </ul>
	 * </p>
	 * <p>
	 * <b>Note</b>: Usually {@link WorkQueue.Status} is returned by
	 * {@link WorkQueue#getStatus()} and used to check the ability to submit
	 * {@link Runnable}s for execution.
	 * </p>
	 */
	enum Status {
		STARTED, STOPED, NOT_INITIALIZED
	};

	/**
	 * <p>
	 * The <tt>execute</tt> method submits a <tt>Runnable</tt> (i.e. job) for
	 * execution.
	 * </p>
	 * 
	 * @param job
	 *            the <code>Runnable</code> object to execute
	 * 
	 * @throws WorkQueueIsFullException
	 *             if the queue cannot take the job
	 */
	void execute(Runnable job) throws WorkQueueIsFullException;

	/**
	 * <p>
	 * The <tt>initialize</tt> method sets up the work queue according to the
	 * parameters in the argument.
	 * </p>
	 * 
	 * @param args
	 *            initialization parameters
	 * @throws Exception
	 *             the WorkQueue implementations could throw different
	 *             <code>Exception</code>s
	 */
	void initialize(Object... args) throws Exception;

	/**
	 * <p>
	 * The <tt>kill</tt> method shuts down the work queue.
	 * </p>
	 */
	void kill();

	/**
	 * Usually {@link WorkQueue.Status} is returned and used to check the
	 * ability to submit {@link Runnable}s for execution:
	 * 
	 * @return current {@link WorkQueue.Status}
	 * 
	 * @see #execute(Runnable)
	 */
	Status getStatus();

}
