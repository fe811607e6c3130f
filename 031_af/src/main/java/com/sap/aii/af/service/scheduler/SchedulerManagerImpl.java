/*
 * Connects the local job scheduler to the other server nodes through the cluster controller.
 * startService registers this instance in the shared manager field and fetches the controller,
 * which the other methods then use for the node name or for broadcasts; stopService clears that
 * field. Methods ending in Others or All broadcast to the cluster, sending either an empty payload
 * or a serialized status, job event or job list, and most of them wait for answers. Methods ending
 * in Self read the local broker's state or apply incoming data to it. Answers that are not of the
 * expected type are replaced by placeholder entries with an empty name.
 */
package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobBroker;
import com.sap.aii.af.lib.scheduler.JobBrokerFullStatus;
import com.sap.aii.af.lib.scheduler.JobBrokerStatus;
import com.sap.aii.af.lib.scheduler.JobScheduleEvent;
import com.sap.aii.af.lib.scheduler.JobStatus;
import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.impl.ClusterController;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

/**
 * This class is a wrapper of the scheduler
 * 
 */

public class SchedulerManagerImpl extends SchedulerManager implements
		AdapterFrameworkService {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/SchedulerManagerImpl.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Set by startService and null until then, so every method that reads the node name or
	 * broadcasts needs the service to be started first.
	 */
	private ClusterController clusterController;

	public void startService(ApplicationServiceContext serviceContext)
			throws Exception {
		final String SIGNATURE = "startService(ApplicationServiceContext)";

		TRACE.entering(SIGNATURE, new Object[] { serviceContext });

		// Locking on the class object makes the check and the set of the shared manager field
		// atomic against a concurrent start or stop; a second start without a stop fails here.
		synchronized (getClass()) {
			if (manager != null)
				throw new IllegalStateException(
						"SchedulerManagerImpl already started");

			manager = this;

			clusterController = RuntimeManager.getInstance()
					.getClusterController();
		}

		TRACE.exiting(SIGNATURE);
	}

	public void stopService() throws RuntimeException {
		final String SIGNATURE = "stopService()";

		TRACE.entering(SIGNATURE);

		synchronized (getClass()) {
			if (manager == null)
				throw new IllegalStateException(
						"No SchedulerManagerImpl instance running");

			// Only the registration is cleared; clusterController keeps its reference.
			manager = null;
		}

		TRACE.exiting(SIGNATURE);
	}

	public String getServiceName() {
		return "Scheduler Manager";
	}

	public ClusterController getClusterController() {
		return clusterController;
	}

	/**
	 * Broadcasts an empty request with event code 10, waits for the answers of the other nodes,
	 * and then appends this node's own status, so the result always holds at least one entry. If
	 * the broadcast throws, the answers are replaced by one error entry, so the result has two
	 * entries: the error and the own node.
	 */
	public synchronized JobBrokerFullStatus[] getSchedulerFullStatusAll() {
		final String SIGNATURE = "getSchedulerStatusOthers()";

		TRACE.entering(SIGNATURE);
		Vector list;
		byte[] bytes = new byte[0];
		try {

			list = clusterController
					.broadcastClusterEventAndWaitForAnswer(
							bytes,
							10);
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE
					.errorT(
							SIGNATURE,
							"Error while retrieving scheduler status from server nodes. Details: "
									+ e.toString());

			// create and fill a temporal list
			list = new Vector(2);

			JobBrokerFullStatus errorNode = createErrorFullStatus();
			// and append an error entry
			list.add(errorNode);

		}

		// add the own node to the table
		JobBrokerFullStatus own = getSchedulerFullStatusSelf();
		// The own entry is appended after the answers, but the sort below reorders all entries by
		// their natural order, so its final position depends on that order.
		list.add(own);

		// make sure that all entries of the list are of type JobBrokerStatus
		for (int i = 0; i < list.size(); i++) {
			// A wrong-typed answer is swapped in place for an error entry, so the size of the list
			// and the positions of its entries stay unchanged.
			if (!(list.get(i) instanceof JobBrokerStatus)) {
				JobBrokerFullStatus status = createErrorFullStatus();
				list.set(i, status);
			}
		}

		// sort the list elements
		Collections.sort(list);

		// create the status table
		JobBrokerFullStatus[] statustable = (JobBrokerFullStatus[]) list
				.toArray(new JobBrokerFullStatus[list.size()]);

		TRACE.exiting(SIGNATURE);
		return statustable;

	}

	/**
	 * Builds this node's full status from the local broker: the node name, the running flag from
	 * getBrokerStatus, the queue size, the size, both running times, the time lag and one
	 * JobStatus per job. If reading the jobs throws, the exception is dropped and the status
	 * carries the jobs added before the failure, possibly none.
	 */
	public synchronized JobBrokerFullStatus getSchedulerFullStatusSelf() {
		final String SIGNATURE = "getSchedulerStatusOwn()";

		TRACE.entering(SIGNATURE);
		Scheduler scheduler = Scheduler.getInstance();
		JobBroker jb = (JobBroker) scheduler.getPool();

		Vector list = new Vector();
		try {
			Job[] jobs = jb.getJobs();
			for (int i = 0; i < jobs.length; i++) {
				JobStatus jstatus = new JobStatus(jobs[i]);
				list.add(jstatus);
			}
		} catch (Exception ex) {

		}
		JobBrokerFullStatus status = new JobBrokerFullStatus(
				clusterController.getNodeName(), getBrokerStatus(jb), jb
						.getQueueSize(), jb.size(), jb.getRunningTime(), jb
						.getEffectiveRunningTime(), jb.getTimeLag(),
				(JobStatus[]) list.toArray(new JobStatus[list.size()]));

		TRACE.exiting(SIGNATURE);
		return status;

	}

	/**
	 * Applies a node's status to the local broker; the pool must be a ManagedJobBroker, or the
	 * cast throws ClassCastException.
	 */
	public void sendSchedulerStatusSelf(JobBrokerStatus status) {
		final String SIGNATURE = "sendSchedulerStatusSelf(JobBrokerStatus)";
		Scheduler scheduler = Scheduler.getInstance();
		ManagedJobBroker mjb = (ManagedJobBroker) scheduler.getPool();

		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"sending the status of node " + status.getName()
							+ " to this node ...");

		}

		mjb.updateBrokerStatus(status);
	}

	/**
	 * Sends this node's summary status, without the job list, to the other nodes with event code
	 * 11 and does not wait for answers. A serialization or broadcast failure is only traced, so
	 * callers see no error.
	 */
	public void sendSchedulerStatusOthers() {
		final String SIGNATURE = "sendSchedulerStatusOthers()";
		Scheduler scheduler = Scheduler.getInstance();
		JobBroker jb = (JobBroker) scheduler.getPool();
		String nodename = clusterController.getNodeName();
		JobBrokerStatus status = new JobBrokerStatus(nodename,
				getBrokerStatus(jb), jb.getQueueSize(), jb.size(), jb
						.getRunningTime(), jb.getEffectiveRunningTime(), jb
						.getTimeLag());
		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"sending the status of node " + nodename
							+ " to the others ...");

		}
		try {
			byte[] bytes = createByteArray(status);
			clusterController.broadcastClusterEvent(bytes,
					11);
		} catch (Exception ioe) {
			TRACE.catching(SIGNATURE, ioe);
		}
	}

	/**
	 * Reads this node's entry from the managed broker by node name and copies its name and job
	 * array into a new ManagedNodeInfo.
	 */
	public ManagedNodeInfo getNodeInfoSelf() {
		final String SIGNATURE = "getSchedulerStatusSelf()";

		Scheduler scheduler = Scheduler.getInstance();
		ManagedJobBroker mjb = (ManagedJobBroker) scheduler.getPool();
		ManagedNode node = mjb.getNode(clusterController.getNodeName());
		ManagedNodeInfo info = new ManagedNodeInfo(node.getName(), node
				.getJobsArray());

		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"returning the node info for " + info.getName()
							+ " with #job " + info.getJobs().length);

		}

		return info;
	}

	/**
	 * Asks the other nodes for their node info with an empty request and event code 12. Unlike
	 * getSchedulerFullStatusAll, it adds no own entry and does not trace a failed broadcast, which
	 * leaves a single error entry as the result.
	 */
	public ManagedNodeInfo[] getNodeInfoOthers() {
		final String SIGNATURE = "getNodeInfoOthers()";

		Vector list;
		byte[] bytes = new byte[0];

		try {

			list = clusterController
					.broadcastClusterEventAndWaitForAnswer(
							bytes,
							12);
		} catch (Exception e) {

			// create and fill a temporal list
			list = new Vector();

			ManagedNodeInfo errorNode = createErrorNodeInfo();
			// and append an error entry
			list.add(errorNode);

		}

		// make sure that all entries of the list are of type ManagedNodeInfo
		for (int i = 0; i < list.size(); i++) {
			if (!(list.get(i) instanceof ManagedNodeInfo)) {
				ManagedNodeInfo info = createErrorNodeInfo();
				list.set(i, info);
			}
		}

		// create the array
		ManagedNodeInfo[] infotable = (ManagedNodeInfo[]) list
				.toArray(new ManagedNodeInfo[list.size()]);

		TRACE.exiting(SIGNATURE);
		return infotable;
	}

	/**
	 * Wraps this node's name, the job name and the event value into a JobScheduleEvent, serializes
	 * it and broadcasts it with event code 13. The answers are waited for but not used, and
	 * failures are traced as errors instead of being thrown.
	 */
	public void postJobScheduleOthers(String jobname, int event) {
		final String SIGNATURE = "postJobScheduleOthers(String, int)";

		String nodename = clusterController.getNodeName();
		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"posting the job schedule for " + jobname + " with "
							+ event);

		}

		try {
			JobScheduleEvent jbevent = new JobScheduleEvent(nodename, jobname,
					event);
			byte[] bytes = createByteArray(jbevent);
			clusterController
					.broadcastClusterEventAndWaitForAnswer(bytes,
							13);
			if (TRACE.beLogged(Severity.DEBUG)) {
				TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
						"posted");
			}

		} catch (Exception ioe) {
			TRACE.catching(SIGNATURE, ioe);
			TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"error occured while posting the job schedule for "
							+ jobname + " with " + event);
		}
	}

	/**
	 * Hands a JobScheduleEvent, such as one built by postJobScheduleOthers, to the local managed
	 * broker's updateJobStatus.
	 */
	public void postJobScheduleSelf(JobScheduleEvent event) {
		final String SIGNATURE = "postJobScheduleSelf(JobScheduleEvent)";

		Scheduler scheduler = Scheduler.getInstance();
		ManagedJobBroker mjb = (ManagedJobBroker) scheduler.getPool();
		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"posting locally the job schedule for "
							+ event.getJobName() + " at "
							+ event.getBrokerName() + " with "
							+ event.getEvent());
		}
		mjb.updateJobStatus(event);
	}

	/**
	 * Packs this node's name and the given job names into a ManagedNodeInfo and broadcasts it with
	 * event code 14, waiting for answers. Serialization and broadcast failures are traced as
	 * errors and not thrown.
	 */
	public void yieldJobSchedulesOthers(String[] jobs) {
		final String SIGNATURE = "yieldJobSchedulesOthers(String[])";

		String nodename = clusterController.getNodeName();

		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"yielding the job schedules for size " + jobs.length);

		}

		try {
			ManagedNodeInfo mjobs = new ManagedNodeInfo(nodename, jobs);
			byte[] bytes = createByteArray(mjobs);
			clusterController
					.broadcastClusterEventAndWaitForAnswer(bytes,
							14);
			if (TRACE.beLogged(Severity.DEBUG)) {
				TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
						"yielded");
			}
		} catch (Exception ioe) {
			TRACE.catching(SIGNATURE, ioe);
			TRACE.errorT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"error occured while yielding the job schedules");
		}
	}

	/**
	 * Hands a job list, such as one built by yieldJobSchedulesOthers, to the local managed broker.
	 */
	public void yieldJobSchedulesSelf(ManagedNodeInfo jobs) {
		final String SIGNATURE = "yieldJobSchedulesSelf(ManagedNodeInfo)";
		Scheduler scheduler = Scheduler.getInstance();
		ManagedJobBroker mjb = (ManagedJobBroker) scheduler.getPool();
		if (TRACE.beLogged(Severity.DEBUG)) {
			TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
					"handle yielded jobs from " + jobs.getName() + " of size "
							+ jobs.getJobs().length);

		}
		mjb.yieldJobSchedules(jobs);
	}

	private static JobBrokerStatus createErrorStatus() {
		return new JobBrokerStatus("",
				2, 0, 0, -1, -1, 0);
	}

	/**
	 * Placeholder for a missing or wrong-typed answer: an empty name, status code 2, zero queue
	 * size and size, -1 for both running times, zero lag and a null job array.
	 */
	private static JobBrokerFullStatus createErrorFullStatus() {
		return new JobBrokerFullStatus("",
				2, 0, 0, -1, -1, 0, null);
	}

	/**
	 * Placeholder with an empty name and a null job array, so readers of getJobs on these entries
	 * must allow for null.
	 */
	private static ManagedNodeInfo createErrorNodeInfo() {
		return new ManagedNodeInfo("", null);
	}

	// 1 = running, 0 = stopped
	private static int getBrokerStatus(JobBroker jb) {
		return ((jb.isRunning()) ? 1
				: 0);
	}

	/**
	 * Closing the stream before toByteArray flushes the buffered data, so the returned array holds
	 * the complete object. Every object in the graph must be serializable, or writeObject throws
	 * NotSerializableException.
	 */
	private static byte[] createByteArray(Serializable obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		oos.close();
		return baos.toByteArray();
	}

	/**
	 * Reverse of createByteArray for the slice of ba starting at offset and spanning length bytes;
	 * it reads exactly one object, which the caller must cast.
	 */
	private static Object createObject(byte[] ba, int offset, int length)
			throws ClassNotFoundException, IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(ba, offset, length);
		ObjectInputStream ois = new ObjectInputStream(bais);
		Object obj = ois.readObject();
		ois.close();
		return obj;
	}
}
