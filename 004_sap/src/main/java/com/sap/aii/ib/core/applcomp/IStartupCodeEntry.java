package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Timer;

/**
 * Base class that has to be extended by a class to hold the
 * <code>startup</code> and <code>shutdown</code> methods representing the code
 * of an <code>ApplicationComponent</code>.
 */
public abstract class IStartupCodeEntry {

	/**
	 * Each flag below makes its phase run at most once per instance. There is no reset, so an
	 * entry cannot be restarted after shutdown.
	 */
	private static final Logger log = Logger.getLogger(IStartupCodeEntry.class);

	/**
	 * Flag to indicate if <code>startup</code> already has been performed.
	 */
	private boolean iIsStartupDone = false;

	/**
	 * Flag to indicate if <code>postStartup</code> already has been performed.
	 */
	private boolean iIsPostStartupCalled;

	/**
	 * Flag to indicate if <code>shutdown</code> already has been performed.
	 */
	private boolean iIsShutdownDone = false;

	/**
	 * Constructor.
	 */
	protected IStartupCodeEntry() {
		iIsPostStartupCalled = false;
	}

	/**
	 * Call <code>startup</code> if it has not yet been performed. This method
	 * is supposed to be called in order to start up the application component
	 * controlled by this entry class.
	 * 
	 * @exception StartupException
	 *                If something goes wrong
	 */
	public final void startupIfNotAlreadyDone() throws StartupException {
		// The flag is set only after startup() returns. If startup throws, it stays false and a
		// later call runs startup() again.
		if (!iIsStartupDone) {
			String classname = getClass().getName();
			log.info("enter " + classname);

			Timer timer = new Timer();
			timer.start();
			startup();
			// The timer is stopped only on success, so a failed startup logs no exit line.
			iIsStartupDone = true;
			timer.stop();

			log.info("exit  " + classname + ": " + timer);
		}
	}

	/**
	 * Do the startup processing for this class.
	 * 
	 * @exception StartupException
	 *                If something goes wrong
	 */
	protected abstract void startup() throws StartupException;

	/**
	 * Perform the post-startup processing for this class. This method is
	 * supposed to be called after the entire group of application components
	 * has been started up.
	 * 
	 * @exception StartupException
	 *                If something goes wrong
	 */
	public final void postStartupIfNotAlreadyCalled() throws StartupException {
		// As with startup, the flag is set only after postStartup() returns normally.
		if (!iIsPostStartupCalled) {
			postStartup();
			iIsPostStartupCalled = true;
		}
	}

	/**
	 * Perform the post-startup processing for this class.
	 */
	protected void postStartup() {
	}

	/**
	 * Call <code>shutdown</code> if it has not yet been performed. This method
	 * is supposed to be called in order to shut down the application component
	 * controlled by this entry class.
	 * 
	 * @exception StartupException
	 *                If something goes wrong
	 */
	public final void shutdownIfNotAlreadyDone() throws StartupException {
		// A shutdown that throws leaves the flag false, so a later call retries it. Shutdown does
		// not require a prior startup.
		if (!iIsShutdownDone) {
			shutdown();
			iIsShutdownDone = true;
		}
	}

	/**
	 * Do the shutdown processing for this class.
	 * 
	 * @exception StartupException
	 *                If something goes wrong
	 */
	protected abstract void shutdown() throws StartupException;
}
