package com.sap.aii.utilxi.misc.thread;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;

/**
 * A Runnable implementation, that ensures all Throwables will be logged. All
 * Throwables will also be passed to the {@link Thread.UncaughtExceptionHandler}.
 * @see java.lang.Runnable
 *
 */
public abstract class SafeRunnable implements Runnable {

	
	private final static Logger LOG = Logger.getLogger(SafeRunnable.class);

	private static final Thread.UncaughtExceptionHandler DEFAULT_HANDLER = new DefaultExceptionHandler();
	private final Thread.UncaughtExceptionHandler _handler;

	/**
	 * Creates new SafeRunnable with a default handler that only logs.
	 */
	public SafeRunnable() {
		this(DEFAULT_HANDLER);
	}

	/**
	 * Creates new SafeRunnable with given {@link Thread.UncaughtExceptionHandler}
	 * 
	 * @param pHandler
	 */
	public SafeRunnable(Thread.UncaughtExceptionHandler pHandler) {
		ArgumentCheckUtil.assertNotNull(pHandler, "handler");
		_handler = pHandler;
	}

	/**
	 * Wraps a {@link Runnable}, so it is executed in an exception safe manner.
	 * 
	 * @param pRunnableToWrap
	 * @param pHandler
	 * @return the wrapping runnable
	 */
	public static Runnable createFromRunnable(final Runnable pRunnableToWrap, Thread.UncaughtExceptionHandler pHandler) {
		// A null handler falls back to the logging-only default, whereas the constructor rejects
		// null.
		Thread.UncaughtExceptionHandler handler = pHandler != null ? pHandler : DEFAULT_HANDLER;
		return new SafeRunnable(handler) {
			@Override
			public void execute() {
				pRunnableToWrap.run();
			}
		};
	}

	/**
	 * Executes the execute method in a try catch block. All throwables are logged.
	 * {@link Thread.UncaughtExceptionHandler#uncaughtException(Thread, Throwable)} is
	 * called in the case of exception occurance.
	 */
	public final void run() {
		try {
			execute();
		} catch (Throwable th) {
			LOG.log(th);
			// Logged first, then handed on; the handler runs on the thread that ran the task, and
			// nothing is rethrown.
			_handler.uncaughtException(Thread.currentThread(), th);
		}
	}

	/**
	 * Method meant to be implemented by all subclasses.
	 * 
	 * @throws Throwable
	 *             everything can be thrown here
	 */
	public abstract void execute() throws Throwable;

	private static final class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
		public void uncaughtException(final Thread pThread, final Throwable pTh) {
			LOG.log(pTh);
		}
	}
}
