/*
 * Runs a background loop, started as an adapter framework service, that periodically drives Trex
 * indexing and deindexing through TrexManager. startService decides from the cache type and the
 * "internal" property whether to start the thread at all. run then either polls the cache type
 * every INTERVAL until work is allowed, or waits START_INTERVAL once and afterwards indexes,
 * deindexes and cleans up every INTERVAL. The flags release, start and cacheType are shared
 * between the service callbacks and the worker thread. stopService and release end the loop by
 * setting release and interrupting the sleeping thread.
 */
package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.engine.frame.ApplicationServiceContext;

import java.sql.Timestamp;

/**
 * This scheduler cyclically updates the index and delete old messages.
 */
public class TrexScheduler implements AdapterFrameworkService, Runnable {

	/**
	 * Constants:
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexScheduler.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final long DEFAULT_INTERVAL = 5; /* minutes */
	/**
	 * 5 minutes × 60 × 1000 gives 300000 ms between passes.
	 */
	private static final long INTERVAL = DEFAULT_INTERVAL * 60 * 1000; /* milliseconds (= 5 Minuten) */
	/**
	 * Three intervals, 900000 ms (15 minutes), waited once before the first indexing pass.
	 */
	private static final long START_INTERVAL = 3 * INTERVAL; /* milliseconds beim Übergang PCK Modus -> Directory */

	/**
	 * Attributes: indicator if running Trex Scheduler service and Trex Service shoudl be released.
	 */
	private boolean release = false;
	/**
	 * True until the one-time START_INTERVAL wait has been taken; run clears it before sleeping.
	 */
	private boolean start = true;
	/**
	 * True once the cache type permits indexing. Set by startService or by the polling branch of
	 * run, it selects which branch each loop pass takes.
	 */
	private boolean cacheType = false;

	/**
	 * Set to true by the worker the first time it enters the active branch and never reset here;
	 * being public and static, it is readable without an instance.
	 */
	public static boolean sldMode = false;
	/**
	 * Static, so shared by all scheduler instances: after the first configuration failure has been
	 * logged as an error, later ones drop to debug level.
	 */
	private static boolean sldChecked = false;

	/**
	 * Captured by run so that release and stopService can interrupt the worker; stays null until
	 * the thread has actually started.
	 */
	private Thread currentThread = null;

	public void run() {

		final String SIGNATURE = "TrexScheduler: run()";

		// Recorded before the loop so that a later release() can reach and interrupt this thread.
		currentThread = Thread.currentThread();

		TRACE.debugT(SIGNATURE, "TrexScheduler thread started:" + currentThread.getName() + ".");

		// Each pass either waits for a usable cache type or does one indexing cycle; the loop ends
		// only once release has been set.
		while (!release) {
			
			if (cacheType) {
					sldMode = true;
					// On the first active pass the thread sleeps START_INTERVAL and does no work;
					// the next pass starts at once, without another INTERVAL sleep.
					if (start) {
						try {
							// Cleared before sleeping, so an interrupted or failed wait is not
							// repeated.
							start = false;
							
							/* Sleep 15 Minuten bevor die Thread-Routine gestartet wird. */
							TRACE.debugT(SIGNATURE, "TrexScheduler thread started - sleep for: " + Long.toString(START_INTERVAL) + " milliseconds.");
							Thread.sleep(START_INTERVAL);
						} catch (java.lang.InterruptedException ex) {
							TRACE.catching(SIGNATURE, ex);
							TRACE.errorT(SIGNATURE, Categories.TREX, "InterruptedException: thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
						} catch (java.lang.Exception ex) {
							TRACE.catching(SIGNATURE, ex);
							TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
						}
					} else {
						// Failures while getting the manager or its configuration reach the outer
						// catch at the end; failures inside the configuration handling are caught
						// by the inner try.
						try {
							TrexManager trexManager = TrexManager.getInstance();
							TrexConfigurationObject trexConfig = trexManager.getTrexConfiguration();
							
							Timestamp from = null;
							Timestamp to = null;
							Timestamp retention = null;
	
							boolean processing = false;
	
							try {
								if (trexConfig != null) {
									
									/* Trex-Konfiguration geholt. */
									if (trexConfig.isActive()) {
										
										/**
										 * 1. Indexing: from und to falls zurückgegeben <> null. Das führt zum Aufruf indexing(...).
										 */
										from = trexManager.runIndexing(trexConfig);

										// The indexing window ends at the current time and starts
										// at the timestamp returned by runIndexing; a null start
										// means indexing is not due on this pass.
										to = new Timestamp(System.currentTimeMillis());
										
										if (from != null) {
											try {
												// An exception leaves processing false, so the pass
												// is reported as failed below and the deindexing
												// step still runs.
												processing = trexManager.indexing(trexConfig, from, to);
											} catch (TrexException ex) {
												TRACE.catching(SIGNATURE, ex);
												TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the Trex processing. Message: {0}.", new Object[]{ex.toString()});
											} catch (java.lang.Exception ex) {
												TRACE.catching(SIGNATURE, ex);
												TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
											}
											if (processing) {
												TRACE.debugT(SIGNATURE, "Indexing was successful for the timeperiod: {0} - {1}.", new Object[]{from, to});
											} else {
												TRACE.debugT(SIGNATURE, "Indexing failed for some messages for the timeperiod: {0} - {1} - please check the logs for more details.", new Object[]{from, to});
											}
										} else {
											TRACE.debugT(SIGNATURE, "Indexing service is waiting.", new Object[]{});
										}
										
										/**
										 * 2. Deindexing: Daten-, Msg- und Log-Persistenz bereinigen.
										 */
										if (trexManager.runDeindexing(trexConfig)) {
											
											// The cutoff is the retention period in days before
											// now, and the leading long literal keeps the product
											// in long arithmetic. Example: 30 days gives
											// 1000×60×60×24×30 = 2592000000 ms, above the int
											// maximum of 2147483647.
											retention = new Timestamp(System.currentTimeMillis() - (1000l * 60 * 60 * 24 * trexConfig.getRetentionPeriod()));
											try {
												// Deindexing runs first, then the three clean calls
												// with the same cutoff and index; if any call
												// throws, the remaining ones are skipped until the
												// next pass.
												processing = trexManager.deindexing(trexConfig, retention);
												trexManager.cleanTrexLog(retention, trexConfig.getIndex(), -2);
												trexManager.cleanTrexMsgLog(retention, trexConfig.getIndex(), -2);
												trexManager.cleanTrexData(retention, trexConfig.getIndex(), -2);
											} catch (TrexException ex) {
												TRACE.catching(SIGNATURE, ex);
												TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the Trex processing. Message: {0}.", new Object[]{ex.toString()});
											} catch (java.lang.Exception ex) {
												TRACE.catching(SIGNATURE, ex);
												TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
											}
											if (processing) {
												TRACE.debugT(SIGNATURE, "Deindexing was successful for messages with execution timestamp < {0}.", new Object[]{retention});
											} else {
												TRACE.debugT(SIGNATURE, "Deindexing failed for some messages with execution timestamp < {0} - please check the logs for more details.", new Object[]{retention});
											}
										} else {
											TRACE.debugT(SIGNATURE, "Deindexing service is waiting.", new Object[]{});
										}
									} else {
										// An inactive configuration skips both steps for this
										// pass; the scheduler keeps running and checks again after
										// INTERVAL.
										TRACE.debugT(SIGNATURE, "Trex is NOT active for index: {0}.", new Object[]{trexConfig.getIndex()});
									}
								} else {
									/**
									 * Das muss nicht kritisch sein.
									 */
									TRACE.debugT(SIGNATURE, "No TrexConfiguration is available.", new Object[]{});
								}
							} catch (TrexException ex) {
								TRACE.catching(SIGNATURE, ex);
								TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the Trex processing. Message: {0}.", new Object[]{ex.toString()});
							} catch (java.lang.Exception ex) {
								TRACE.catching(SIGNATURE, ex);
								TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
						}
					} catch (TrexException ex) {
						// Only the first such failure across all instances is reported as an
						// error; after that the exception is traced only when debug logging is on.
						if (sldChecked) {
							if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
								TRACE.catching(SIGNATURE, ex);
							}
							TRACE.debugT(SIGNATURE, Categories.TREX, "TrexException - couldn't get Trex configuration for index. Message: {0}.", new Object[]{ex.toString()});
						} else {
							TRACE.catching(SIGNATURE, ex);
							TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException - couldn't get Trex configuration for index. Message: {0}.", new Object[]{ex.toString()});
							sldChecked = true;
						}
					} catch (java.lang.Exception ex) {
						TRACE.catching(SIGNATURE, ex);
						TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
					}
					try {
						// The regular pause between active passes. An interrupt from release()
						// cuts it short and is traced, and the loop then tests release.
						Thread.sleep(INTERVAL);
					} catch (java.lang.InterruptedException ex) {
						TRACE.catching(SIGNATURE, ex);
						TRACE.errorT(SIGNATURE, Categories.TREX, "InterruptedException: thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
					} catch (java.lang.Exception ex) {
						TRACE.catching(SIGNATURE, ex);
						TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
					}
				}
			} else {
				// Polling branch: the cache type is read again on every pass while startService or
				// an earlier pass has left cacheType false.
				CacheType cType = CacheManager.getInstance().getCacheType();
				TRACE.debugT(SIGNATURE, "Try to access the CacheType: {0}.", new Object[] {cType});
				// PCK without the internal property equal to "trex" ends the scheduler. PCK with
				// it, or DIRECTORY, switches to the active branch. Any other type leaves cacheType
				// false, and polling continues.
				if (CacheType.PCK.equals(cType) && !"trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))) {
					TRACE.debugT(SIGNATURE, "Trex is not available in the PCK mode. release scheduler. Attribute value internal: " + ConfigurationManager.getInstance().getPropertyAsString("internal", null) + ".");
					release = true;
				} else if (CacheType.PCK.equals(cType) && "trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))) {
					cacheType = true;
					TRACE.debugT(SIGNATURE, "The CacheType is set to: {0}.", new Object[] {new Boolean(cacheType).toString()});
				} else if (CacheType.DIRECTORY.equals(cType)) {
					cacheType = true;
					TRACE.debugT(SIGNATURE, "The CacheType is set to: {0}.", new Object[] {new Boolean(cacheType).toString()});
				}
				try {
					// Sleeps even when release was just set, so the loop ends only after this wait
					// completes or is interrupted.
					Thread.sleep(INTERVAL);
				} catch (java.lang.InterruptedException ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.errorT(SIGNATURE, Categories.TREX, "InterruptedException: thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
				} catch (java.lang.Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
				}
			}
			
			if (release) {
				if (currentThread != null) {
					TRACE.debugT(SIGNATURE, "Release TrexScheduler thread:" + currentThread.getName() + ".");
				} else {
					TRACE.debugT(SIGNATURE, "Release TrexScheduler thread -> the thread is NULL.");
				}
			}
		}
	}

	/**
	 * Synchronized so that concurrent callers act one at a time. The flag is set before the
	 * interrupt, so a thread woken from sleep finds release true when the loop condition is
	 * tested.
	 */
	public synchronized void release() {

		final String SIGNATURE = "TrexScheduler: release()";

		// Does nothing when run has not yet started, since there is no thread to interrupt.
		if (currentThread != null) {
			TRACE.debugT(SIGNATURE, "Interrupt TrexScheduler thread:" + currentThread.getName() + ".");

			release = true;

			currentThread.interrupt();
		} else {
			TRACE.debugT(SIGNATURE, "Release TrexScheduler thread -> the thread is NULL.");
		}
	}

	/**
	 * Methods:
	 */
	public void startService(ApplicationServiceContext serviceContext) throws Exception { 
		
		final String SIGNATURE = "startService(ApplicationServiceContext)";
		boolean startThread = false;
		TRACE.entering(SIGNATURE, new Object[] { serviceContext });
		/**
		 * Überprüfe welcher Modus wir haben und ob Trex deaktiviert ist.
		 */
		CacheType cacheType = CacheManager.getInstance().getCacheType();
		TRACE.debugT(SIGNATURE, "The CacheType is: {0}.", new Object[] {cacheType});
		// The value "trexoff" disables the scheduler whatever the cache type; because it is tested
		// first, it overrides the PCK rules below.
		if ("trexoff".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))) {
			TRACE.debugT(SIGNATURE, "Turn off Trex.");
		} else if (CacheType.PCK.equals(cacheType) && !"trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))) {
			TRACE.debugT(SIGNATURE, "Trex is not available in the PCK mode. Attribute value internal: " + ConfigurationManager.getInstance().getPropertyAsString("internal", null) + ".");
		} else if (CacheType.PCK.equals(cacheType) && "trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))) {
			// PCK mode starts the scheduler only when the internal property is exactly "trex", and
			// then on every node, without the isActivePI check.
			this.cacheType = true;
			startThread = true;
		} else if (CacheType.DIRECTORY.equals(cacheType)) {
			this.cacheType = true;
			startThread = AIIProperties.isActivePI();
			/**
			 * Damit sichergestellt, daß nur ein PI (Java VM) den Service (Scheduler) aktiv werden lässt.
			 */
		} else {
			// Any other cache type still starts the thread on the active PI; run then polls until
			// a usable type appears.
			this.cacheType = false;
			startThread = AIIProperties.isActivePI();
		}
 		
 		TRACE.debugT(SIGNATURE, "The CacheType is: {0}.", new Object[] {new Boolean(this.cacheType).toString()});
		if (startThread) {
			serviceContext.getCoreContext().getThreadSystem().startThread(this, false);
		}
		TRACE.exiting(SIGNATURE);
	}

	public void stopService() throws RuntimeException {

		final String SIGNATURE = "stopService()";

		TRACE.entering(SIGNATURE);

		/**
		 * Release the running thread. Signal from Shutdown.
		 */
		if (currentThread != null) {
			// Delegates to release, so the worker stops at its next loop check after the
			// interrupted sleep, not immediately.
			this.release();
		}
		TRACE.exiting(SIGNATURE);
	}

	public String getServiceName() {
		return "TREX Scheduler";
	}
}
