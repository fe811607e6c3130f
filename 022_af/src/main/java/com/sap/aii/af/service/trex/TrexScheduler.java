package com.sap.aii.af.service.trex;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;

import java.sql.Timestamp;

/**
 *  The scheduller for the TrexService.<br /><br />
 *  This scheduler controls all tasks of the TrexService:
 *  <ul>
 * 	  <li>Monitors the condition to enter the indexing proces.</li>
 *    <li>Monitors the condition to enter the deindexing proces.</li>
 * 	  <li>In the case that the indexing proces returns a timestamp:
 * 	  	<ul>
 * 	    	<li>The processing timestamp is taken: upperBound timestamp.</li>
 * 	    	<li>Call the indexing methode with the current valid trexConfiguration object and
 * 	    		the last and current timestamp: <code>indexing (TrexConfigurationObject, lastTimestamp, currentTimestamp)</code>.</li>
 * 	    </ul></li>
 * 	  <li>In the case that the deindexing proces returns TRUE - the deindexer has done the job:
 * 	  	<ul>
 * 	  		<li>Remove all messages from the search DB, which timestamp is older than indexing.retentionPeriod.</li>
 * 	    	<li>The processing timestamp is taken: upperBound timestamp - (retentionPeriod).</li>
 * 	    	<li>Call the deindexing methode with the current valid trexConfiguration object and
 * 	    		the an older timestamp: <code>deindexing (TrexConfigurationObject, currentTimestamp - (retentionPeriod))</code>.</li>
 * 	    </ul></li>
 * 		<li>Sleep for 5 minutes.</li>
 *  </ul>
 */
public class TrexScheduler implements AdapterFrameworkService, Runnable {

	static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/trex/TrexScheduler.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Base period in minutes for the scheduler loop.
	 */
	private static final long DEFAULT_INTERVAL	= 5;
	/**
	 * 1000 * 60 * 5 = 300000 ms, the pause between two passes.
	 */
	private static final long INTERVAL = 1000*60*(DEFAULT_INTERVAL);
	/**
	 * 1000 * 60 * 15 = 900000 ms, the pause before the first indexing pass.
	 */
	private static final long START_INTERVAL = 1000*60*(3*DEFAULT_INTERVAL);

	/**
	 * Loop stop flag; set by release(), or by the loop itself in PCK mode without the "trex"
	 * setting.
	 */
	private boolean release		= false;
	private boolean start		= true;
	/**
	 * True once startService or the loop has found that Trex may run for the current cache type.
	 */
	private boolean cacheType	= false;
	
	public static boolean sldMode = false;

	private Thread   currentThread	= null;


	/**
	 * This methode performes the TREX worker, which is a continious task to run
	 * the indexing and deindexing task.
	 */
	public void run() {

		String SIGNATURE = "TrexScheduler: run()";

		// Stored so that release() can interrupt this thread.
		currentThread = Thread.currentThread();

		TRACE.debugT(SIGNATURE, "TrexScheduler thread started:" + currentThread.getName() + ".");

		while (!release) {
			
			// DO NOT START TREX ON START-UP --- trex profile is checked on start-up:
			if (cacheType) {
				// Sets the public static sldMode flag that is shared by every instance.
				sldMode = true;
					if (start){

						try {

							// Cleared before sleeping, so the next pass does normal processing
							// even if the sleep is interrupted.
							start = false;
							//sleep with START_INTERVAL and then start the normal processing
							TRACE.debugT(SIGNATURE, "TrexScheduler thread started - sleep for: " + Long.toString(START_INTERVAL) + " milliseconds.");
							Thread.sleep(START_INTERVAL);

						} catch (InterruptedException ie) {

							TRACE.catching(SIGNATURE, ie);
							TRACE.errorT(SIGNATURE, Categories.TREX, "InterruptedException: thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}; To-String: {1}.", new Object[]{ie.getLocalizedMessage(),ie.toString()});

						} catch (Exception ex){

							TRACE.catching(SIGNATURE, ex);
							TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});

						}

					}
					else {

						try {

							TrexManager trexManager = TrexManager.getInstance();

							// get any configurationObject for Trex:
							TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
							// Stays false unless indexing or deindexing reports success; the trace
							// messages below depend on it.
							boolean performTrexOps = false;
							if (trexConfiguration != null){

								if (trexConfiguration.isActive()) {

									// get the timestamp for indexing from the logging table or otherwise current timestamp:
									// this timestamp will represent the lowerBound - timestamp for the timeWindow:
									Timestamp lowerBoundTimeStamp = trexManager.runIndexing(trexConfiguration);

									// timestamp is used by indexing = upperBoundTimeStamp for the timeWindow:
									Timestamp upperBoundTimeStamp = new Timestamp(System.currentTimeMillis());

									// A null lower bound from runIndexing means no indexing is due
									// this pass.
									if (lowerBoundTimeStamp != null) {

										try {

											// Indexing covers the window from the lower bound up
											// to the timestamp taken just before this call.
											performTrexOps = trexManager.indexing(trexConfiguration,lowerBoundTimeStamp,upperBoundTimeStamp);

										}
										catch (TrexException te){

											TRACE.catching(SIGNATURE, te);
											TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the Trex processing. Message: {0}.", new Object[]{te.toString()});

										}
										catch (Exception ex){

											TRACE.catching(SIGNATURE, ex);
											TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});

										}

										// log something:
										if (performTrexOps) {

											TRACE.debugT(SIGNATURE, "Indexing was successful for the timeperiod: {0} - {1}.", new Object[]{lowerBoundTimeStamp, upperBoundTimeStamp});

										}
										else {

											TRACE.debugT(SIGNATURE, "Indexing failed for some messages for the timeperiod: {0} - {1} - please check the logs for more details.",new Object[]{lowerBoundTimeStamp, upperBoundTimeStamp});

										}

									}
									else {

										// - else do nothing
										TRACE.debugT(SIGNATURE, "Indexing service is waiting.", new Object[0]);

									}

									// now check if the Deindeing can be performed:
									boolean entered = trexManager.runDeindexing(trexConfiguration);
									// Deindexing cutoff is now minus the retention period in days.
									// For example, 30 days gives 30 * 86400000 = 2592000000 ms,
									// which is past the int range, so the long arithmetic is
									// needed.
									if (entered) {

										// remove entries, where the retentionPeriod has expired:
										// -- the time difference to currentTime must be more done than defined in the retentionPeriod
										Timestamp deindexeringTimeStamp = new Timestamp(System.currentTimeMillis() - ((long)(1000l * 60l * 60l * 24l) * (long)trexConfiguration.getRetentionPeriod()));

										try {

											// The three log cleanups run only if deindexing did
											// not throw, and they use the same cutoff and index.
											performTrexOps = trexManager.deindexing(trexConfiguration,deindexeringTimeStamp);

											// do cleanup & reorganize references:
											trexManager.cleanTrexLog(deindexeringTimeStamp,trexConfiguration.getIndex(),-2);
											trexManager.cleanTrexMsgLog(deindexeringTimeStamp,trexConfiguration.getIndex(),-2);
											trexManager.cleanTrexData(deindexeringTimeStamp,trexConfiguration.getIndex(),-2);

										}
										catch(TrexException te){

											TRACE.catching(SIGNATURE, te);
											TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the Trex processing. Message: {0}.",new Object[]{te.toString()});

										}
										catch (Exception ex){

											TRACE.catching(SIGNATURE, ex);
											TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});

										}

										// log something:
										if (performTrexOps) {

											TRACE.debugT(SIGNATURE, "Deindexing was successful for messages with execution timestamp < {0}.", new Object[]{deindexeringTimeStamp});

										}
										else {

											TRACE.debugT(SIGNATURE, "Deindexing failed for some messages with execution timestamp < {0} - please check the logs for more details.", new Object[]{deindexeringTimeStamp});

										}

									}
									else {

										// - else do nothing
										TRACE.debugT(SIGNATURE, "Deindexing service is waiting.", new Object[0]);

									}

								}
								else {

									// trex is off:
									TRACE.debugT(SIGNATURE, "Trex is NOT active for index: {0}.",new Object[]{trexConfiguration.getIndex()});
								}

							}
							else {

								// no TrexConfig available:
								TRACE.debugT(SIGNATURE, "No TrexConfiguration is available.", new Object[0]);

							}

						} catch (TrexException te){

							TRACE.catching(SIGNATURE, te);
							TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the Trex processing. Message: {0}.", new Object[]{te.toString()});

						} catch (Exception ex){

							TRACE.catching(SIGNATURE, ex);
							TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});

						} catch(Throwable ex){

							TRACE.catching(SIGNATURE, ex);
							TRACE.errorT(SIGNATURE, Categories.TREX, "Throwable: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});

						}

						// Pauses between passes in every case, including after errors, so failures
						// are retried every 5 minutes at most.
						try {

							//sleep for defined INTERVAL (now 5min)
							Thread.sleep(INTERVAL);

						} catch (InterruptedException ie) {

							TRACE.catching(SIGNATURE, ie);
							TRACE.errorT(SIGNATURE, Categories.TREX, "InterruptedException: thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}; To-String: {1}.", new Object[]{ie.getLocalizedMessage(),ie.toString()});

						} catch (Exception ex){

							TRACE.catching(SIGNATURE, ex);
							TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});

						}

					}
			}
			else{
				// test if trex is in PCK mode and therefore shall be turned off! otherwise the thread will be started
				CacheType cType = CacheManager.getInstance().getCacheType();
				TRACE.debugT(SIGNATURE, "Try to access the CacheType: {0}.",new Object[]{cType});
				// PCK mode without the "internal" property set to "trex" stops the loop for good.
				if (CacheType.PCK.equals(cType) && !"trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))){
					// turn off the Trex scheduler thread
					TRACE.debugT(SIGNATURE, "Trex is not available in the PCK mode. release scheduler. Attribute value internal: " + ConfigurationManager.getInstance().getPropertyAsString("internal", null) + ".");
					release = true;
				}
				else if (CacheType.PCK.equals(cType) && "trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))){
					// PCK mode with the "trex" setting, like DIRECTORY mode, enables processing
					// from the next pass on.
					cacheType = true;
					TRACE.debugT(SIGNATURE, "The CacheType is set to: {0}.",new Object[]{new Boolean(cacheType).toString()});
				}
				else if (CacheType.DIRECTORY.equals(cType)){
					cacheType = true;
					TRACE.debugT(SIGNATURE, "The CacheType is set to: {0}.",new Object[]{new Boolean(cacheType).toString()});
				}
				// sleep only 5 minutes
				try {
					// Any other cache type keeps the thread polling every 5 minutes until the type
					// allows Trex.
					Thread.sleep(INTERVAL);
				} catch (InterruptedException ie) {
					TRACE.catching(SIGNATURE, ie);
					TRACE.errorT(SIGNATURE, Categories.TREX, "InterruptedException: thrown if another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}; To-String: {1}.", new Object[]{ie.getLocalizedMessage(),ie.toString()});
				} catch (Exception ex){
					TRACE.catching(SIGNATURE, ex);
					TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{ex.getLocalizedMessage(), ex.toString()});
				}	
				
			}

			// Only traces the stop; the while condition ends the loop.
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
	 * controlled release of the Thread
	 */
	public synchronized void release() {
		String SIGNATURE = "TrexScheduler: release()";
		if (currentThread != null) {
			TRACE.debugT(SIGNATURE, "Interrupt TrexScheduler thread:" + currentThread.getName() + ".");
			// The flag is set before the interrupt so that the woken thread sees it and leaves the
			// loop.
			release = true;
			currentThread.interrupt();
		} else {
			TRACE.debugT(SIGNATURE, "Release TrexScheduler thread -> the thread is NULL.");
		}
	}

	/**
	 * Starts the scheduler thread unless Trex is turned off or not available in the PCK mode.
	 *
	 * @param serviceContext context of the service.
	 */
	public void startService (ApplicationServiceContext serviceContext) throws Exception {

		String SIGNATURE = "startService(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[]{ serviceContext });
		
		// "trexoff" in the "internal" property is checked first and wins over every cache type.
		CacheType cacheType = CacheManager.getInstance().getCacheType();
		TRACE.debugT(SIGNATURE, "The CacheType is: {0}.", new Object[]{cacheType});
		
		boolean startThread = false;
		// turn OFF Trex FIRST:
		if ("trexoff".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))){
			TRACE.debugT(SIGNATURE, "Turn off Trex.");
		}
		else if (CacheType.PCK.equals(cacheType) && !"trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))){
			// turn off the Trex scheduler thread!!
			TRACE.debugT(SIGNATURE, "Trex is not available in the PCK mode. Attribute value internal: " +ConfigurationManager.getInstance().getPropertyAsString("internal", null)+ ".");
		}
		else if (CacheType.PCK.equals(cacheType) && "trex".equals(ConfigurationManager.getInstance().getPropertyAsString("internal", null))){
			// PCK mode runs Trex only with "internal" set to "trex".
			this.cacheType = true;
			startThread = true;
		}
		else if (CacheType.DIRECTORY.equals(cacheType)){
			this.cacheType 	= true;
			startThread		= true;
		}
		else {
			// Other cache types still start the thread, but it waits in the polling branch until
			// the cache type permits Trex.
			this.cacheType 	= false;
			startThread		= true;
		}

		TRACE.debugT(SIGNATURE, "The CacheType is: {0}.", new Object[]{new Boolean(this.cacheType).toString()});

		// Runs this object's run() on a thread from the engine's thread system.
		if (startThread){
			((ServiceContext)serviceContext).getCoreContext().getThreadSystem().startThread (this, false);
		}		

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Releases the scheduler thread if it is running.
	 */
	public void stopService() throws RuntimeException {
		String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);
		// If the thread has not yet recorded itself, nothing is released.
		if (currentThread != null){
			release();	
		}		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the name of this service.
	 *
	 * @return java.lang.String short name/description of this service.
	 */
	public String getServiceName() {
		return "TREX Scheduler";
	}
}
