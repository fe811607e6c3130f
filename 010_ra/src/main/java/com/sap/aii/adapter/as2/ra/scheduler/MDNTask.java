/*
 * A scheduled recovery job resends stored asynchronous MDNs. Each run loads the MDNs whose time
 * falls in a configured window and deserializes each into an AsyncMdn. It then reads the archive,
 * URL, authentication and proxy settings from the sender channel. Finally it hands an
 * AsyncMdnDelivery to the adapter's thread pool. The static threadsCount is shared state: invoke
 * raises it for each delivery started, and the done callback lowers it and wakes any waiting run.
 * startMDNTask must run first, to reset the count and submit the job; stopMDNTask terminates that
 * job.
 */
package com.sap.aii.adapter.as2.ra.scheduler;

import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.api.util.MDNSentCallback;
import com.sap.aii.adapter.as2.ra.integration.Archiver;
import com.sap.aii.adapter.as2.ra.integration.AsyncMdn;
import com.sap.aii.adapter.as2.ra.integration.AsyncMdnDelivery;
import com.sap.aii.adapter.as2.ra.integration.util.SenderChannel;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandlerException;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.adapter.as2.util.ejb.MDN;
import com.sap.aii.adapter.as2.util.ejb.MDNHelper;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.resource.SAPAdapterResources;
import com.sap.aii.af.service.scheduler.Scheduler;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * @See Job
 * @See Task
 */
public class MDNTask implements Task, MDNSentCallback {

	/**
	 * Set once by the static JNDI lookup, and left null when the lookup fails.
	 */
	private static SAPAdapterResources adapterResources = null;

	/*
	 * The trace module
	 */
	private static final ITrace TRACE = TraceFactory.getTrace(MDNTask.class.getName());

	/**
	 * Set by startMDNTask, so stopMDNTask does nothing before a start.
	 */
	private static Job mdnJob = null;
	private static JobPool jobPool = null;

	/** Number of threads for dispatching MDN */

	private static volatile int threadsCount = 0;

	/**
	 * Guards increments and decrements of threadsCount.
	 */
	private static final Object objCallBackLock = new Object();
	/**
	 * Monitor on which a run waits for a delivery thread to finish.
	 */
	private static final Object objSynchronizedWait = new Object();

	static {
		try {
			adapterResources = (SAPAdapterResources) new InitialContext().lookup("SAPAdapterResources");
		} catch (NamingException e) {
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Task#invoke()
	 */
	public void invoke() throws InterruptedException, TaskException {
		String SIGNATURE = "invoke()";
		TRACE.entering(SIGNATURE);
		// mdnFound and mdnCount are compared in the finally block to report a run that found MDNs
		// but handled none.
		int mdnFound = 0;
		int mdnCount = 0;
		int maxThreads = ApplicationConfiguration.getMDNRecoveryMaxThreads();
		try {
			// endTime lies the recovery time in milliseconds before now. startTime lies the
			// validity time in minutes before now. With a validity of 60, startTime is now minus
			// 3,600,000 ms.
			Timestamp endTime = new Timestamp(Calendar.getInstance().getTimeInMillis()
					- ApplicationConfiguration.getMDNRecoveryTime());
			Timestamp startTime = new Timestamp(Calendar.getInstance().getTimeInMillis()
					- (ApplicationConfiguration.getMDNRecoveryValidityTime() * 60L * 1000L));

			MDNHelper mdnHelp = MDNHelper.getInstance();
			List<MDN> mdns = mdnHelp.getMDNsBetweenTime(startTime, endTime);
			mdnFound = mdns.size();
			TRACE.debug(SIGNATURE, "Found " + mdnFound + " undespatched async MDNs. Preparing to dispatch.");
			TRACE.debug(SIGNATURE, "Started Threads before execution = " + threadsCount);
			TRACE.debug(SIGNATURE, "Configured max threads = " + maxThreads);

			Iterator<MDN> mdnIte = mdns.iterator();
			// The loop ends when the list is exhausted or the running thread count reaches the
			// configured maximum. Any MDNs left over are not touched in this run.
			while (mdnIte.hasNext() && threadsCount < maxThreads) {
				// The counter rises before deserialization, so it counts attempts, failed ones
				// included.
				mdnCount++;
				try {
					MDN mdn = mdnIte.next();
					byte[] bytes = mdn.getObjBytes();
					ByteArrayInputStream in = new ByteArrayInputStream(bytes);
					ObjectInputStream is = new ObjectInputStream(in);
					// The stored bytes hold a Java-serialized AsyncMdn.
					AsyncMdn amdn = (AsyncMdn) is.readObject();
					Archiver positiveArchiver = null, negativeArchiver = null;
					Archiver commonArchiver = null;

					TRACE.debug(SIGNATURE, "Preparing to send MDN corresponding to XI Message ID:  " + mdn.getRefID());
					URL url = amdn.getAsynchronousTargetURL();
					SenderChannel channel = amdn.getChannel();
					LookupManager lman = LookupManager.getInstance();
					// The channel is found again from the party, service, channel name, adapter
					// type and namespace saved with the MDN.
					Channel cpaChannel = lman.getChannelByChannelName(channel.getParty(), channel.getService(),
							channel.getChannel(), channel.getAdapterType(), channel.getAdapterNs());
					PropertyHandler propHandler = new PropertyHandler(cpaChannel);
					try {
						// A missing flag reads as false, so no archiver is built and
						// commonArchiver stays null.
						if (propHandler.getPropertyValueAsBoolean("msg.archive")) {
							String path = propHandler.getPropertyValueAsString("msg.archive.path");
							Archiver.checkArchiveFilePath(path);
							commonArchiver = Archiver.getInstance(path);
						}

					} catch (CPAException e) {
						TRACE.error(SIGNATURE, "Error while retriving archive.");
					}
					try {
						if (propHandler.getPropertyValueAsBoolean("mdn.archive.positive")) {
							String path = propHandler.getPropertyValueAsString("mdn.archive.positive.path");
							Archiver.checkArchiveFilePath(path);
							positiveArchiver = Archiver.getInstance(path);
						}

					} catch (CPAException e) {
						// Falls back to the message archiver, which is null if message archiving
						// is off or failed.
						positiveArchiver = commonArchiver;
						TRACE.error(SIGNATURE, "Error while retriving MDN archive. Switching to normal message arhive");
					}
					try {
						if (propHandler.getPropertyValueAsBoolean("mdn.archive.negative")) {
							String path = propHandler.getPropertyValueAsString("mdn.archive.negative.path");
							Archiver.checkArchiveFilePath(path);
							negativeArchiver = Archiver.getInstance(path);
						}

					} catch (PropertyHandlerException e) {
						// Only a PropertyHandlerException leads to this fallback.
						negativeArchiver = commonArchiver;
						TRACE.error(SIGNATURE, "Error while retriving MDN archive. Switching to normal message arhive");
					}

					// When the override is on, both the target URL and the "Receipient-Address"
					// request property take the configured new URL.
					if (propHandler.getPropertyValueAsBoolean("mdn.async.overrideURL")) {
						url = new URL(propHandler.getPropertyValueAsString("mdn.async.newAsyncURL"));
						amdn.setAsynchronousTargetURL(url);
						amdn.getRequestProperties().put("Receipient-Address",
								propHandler.getPropertyValueAsString("mdn.async.newAsyncURL"));
					}

					// Missing credentials come back as null; missing switches come back as false.
					boolean basicAuth = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.httpBasicAuthentication");
					String authUser = propHandler.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.user");
					String authPassword = propHandler
							.getPropertyValueAsString("mdn.async.recipient.httpBasicAuthentication.password");

					boolean proxy = propHandler.getPropertyValueAsBoolean("mdn.async.recipient.proxy");
					String proxyHost = propHandler.getPropertyValueAsString("mdn.async.recipient.proxy.host");
					// A missing port value, the usual case when no proxy is used, is passed on
					// as 0.
					Integer proxyPortValue = propHandler.getPropertyValueAsInt("mdn.async.recipient.proxy.port");
					int proxyPort = proxyPortValue != null ? proxyPortValue.intValue() : 0;

					boolean proxyBasicAuth = propHandler
							.getPropertyValueAsBoolean("mdn.async.recipient.proxy.auth");
					String proxyUser = propHandler
							.getPropertyValueAsString("mdn.async.recipient.proxy.auth.user");
					String proxyPassword = propHandler
							.getPropertyValueAsString("mdn.async.recipient.proxy.auth.password");
					
					try {
						AsyncMdnDelivery asyncMdnDelivery = new AsyncMdnDelivery(positiveArchiver, negativeArchiver,
								cpaChannel, amdn.getRequestProperties(), amdn.getMdn(), amdn.getDispositionType(),
								amdn.getMdnErrorInfo(), url, mdn.getRefID(), basicAuth, authUser, authPassword, proxy,
								proxyHost, proxyPort, proxyBasicAuth, proxyUser, proxyPassword, false, true);
						// Registering this task means each finished delivery calls done and frees
						// a slot in threadsCount.
						asyncMdnDelivery.setMDNSentCallback(this);
						TRACE.debug(SIGNATURE,
								"Starting application thread for dispatching MDN for XI Message ID: " + mdn.getRefID());

						// While over the limit, the run waits up to 10 seconds or until done
						// signals. It then starts the delivery anyway.
						if(threadsCount > maxThreads){
							try {
								TRACE.debug("dispatchMDN","Maximum "+maxThreads+" threads are reached. Will wait maximum 10 seconds to get free thread");
								synchronized(objSynchronizedWait){
									objSynchronizedWait.wait(10000);
								}//end of synchronized
							}catch(InterruptedException ie){
								TRACE.debug("dispatchMDN", ie.getMessage());
							}
						}
						synchronized (objCallBackLock) {
							// Starting and counting happen under one lock so done cannot
							// interleave. A counter still negative after the increment is reset;
							// for example, -3 becomes -2 and then 1.
							adapterResources.startRunnable(asyncMdnDelivery);
							threadsCount++;
							if (threadsCount < 0) {
								threadsCount = 1;
							}
						}
					} catch (Exception e) {
						TRACE.error(SIGNATURE, "Error while dispatching MDN for XI Message ID: " + mdn.getRefID()
								+ " : " + e);
					}
				} catch (Exception e) {
					// A failure with one MDN, such as bad bytes or an unknown channel, skips only
					// that MDN.
					TRACE.error(SIGNATURE, "Error while processing pending MDN from DB. Error: " + e);
				}
			}

		} catch (Exception e) {
			// Reached when the window or the MDN list cannot be loaded, so nothing is dispatched.
			TRACE.error(SIGNATURE, "Error while retrieving pending MDNs from DB: " + e);
		} finally {
			TRACE.debug(SIGNATURE, "Processed " + mdnCount + " MDNs");
			if ((mdnFound > 0) && (mdnCount == 0)) {
				TRACE.error(SIGNATURE, "No MDNs were processed");
			}
			TRACE.debug(SIGNATURE, "Started Threads after execution = " + threadsCount);
		}
		TRACE.exiting(SIGNATURE);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Task#onInterrupt()
	 */
	public void onInterrupt() {
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Task#onTerminate()
	 */
	public void onTerminate() {
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.adapter.as2.ra.api.util.MDNSentCallback#done(java.lang.String)
	 */
	@Override
	public void done(String refId) {
		// Each finished delivery lowers the count under the same lock used for increments.
		synchronized (objCallBackLock) {
			threadsCount--;
		}
		synchronized (objSynchronizedWait) {
			// Wakes any run waiting for a free thread before its 10-second timeout.
			objSynchronizedWait.notifyAll();
		}
	}
	
	public static void startMDNTask() {
		String SIGNATURE = "startMDNTask()";
		TRACE.entering(SIGNATURE);
		// A new start discards any count left from earlier deliveries.
		threadsCount = 0;
		jobPool = Scheduler.getInstance().getPool();
		// The run interval comes from the application configuration and is read only when the task
		// starts.
		SimpleSchedule schedule = new SimpleSchedule(-1, ApplicationConfiguration.getMDNRecoveryJobInterval(), -1, 0,
				2, true);
		mdnJob = new Job(new MDNTask(), schedule, null, "MDNRecoveryJob");
		jobPool.submit(mdnJob);
		TRACE.exiting(SIGNATURE);
	}

	public static void stopMDNTask() {
		String SIGNATURE = "stopMDNTask()";
		TRACE.entering(SIGNATURE);
		if (mdnJob != null) {
			// Terminates the job submitted by the last startMDNTask; deliveries already started
			// are not tracked here.
			mdnJob.setTerminated(true, true);
		}
		TRACE.exiting(SIGNATURE);
	}

}
