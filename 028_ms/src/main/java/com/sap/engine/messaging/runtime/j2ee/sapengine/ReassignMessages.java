package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.messaging.impl.core.archiving.executor.RecoverExecutor;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * This class represents a work class for the SAP J2EE Engine.
 * It redistributes the load of a dying node to the remaining ones.
 */
public class ReassignMessages extends AbstractMSWork {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/ReassignMessages.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID); 
											
	/**
	 * Cluster id of the lost node, as a string. It is also used to build the work name, so each
	 * lost node gets its own work name.
	 */
	String dyingNode = null;
	/**
	 * The nodes that survived the cluster change and receive the messages of the dying node.
	 */
	String[] survivingNodes = null;
	
	/**
	 * Constructor.
	 * The work is done using the method <code>run</code>
	 * @param serverNode the server node which left the cluster.
	 * @param sNodes a list of nodes that survived after the cluster change.
	 */
	public ReassignMessages(String serverNode, String[] sNodes) {
		final String SIGNATURE = "ReassignMessages(String, String[])";
		TRACE.entering(SIGNATURE, new Object[] { serverNode, sNodes });
		dyingNode = serverNode;
		// For example, dying node "12" gives the work name "reassign_messages_12".
		this.workName = "reassign_messages_" + dyingNode;
		survivingNodes = sNodes;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Releases the receiver
	 */
	public void release() {
		final String SIGNATURE = "release()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Starts the work class performing the load re-distribution for the
	 * configured dying node.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		final String SIGNATURE = "run()";
		TRACE.entering(SIGNATURE);
		// Every exception is caught and traced here, so a failed failover never propagates out of
		// the work thread.
		try {
			reassignMessages(dyingNode, survivingNodes);
		} catch( Exception ex ) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failover handling at cluster node loss failed. Reason: {0}", new Object[] { ex.toString() });
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Re-Assign the messages of the serverNodeId to one of the given targetNodeIds.
	 * @param serverNodeId the lost cluster node.
	 * @param targetNodeIds the nodes to re-assign messages to.
	 */
	private void reassignMessages(String serverNodeId, String[] targetNodeIds) {
		final String SIGNATURE = "reassignMessages(String, String[])";
		TRACE.entering(SIGNATURE, new Object[]{ serverNodeId, targetNodeIds });
		// targetNodeIds must not be null: its length is read here, before any lock is taken.
		TRACE.debugT(SIGNATURE, "Reassigning messages for node {0} to {1} nodes: {2}", new Object[]{ serverNodeId, new Integer(targetNodeIds.length), targetNodeIds });
		
		// lock the control structure with a global lock:
		final String REASSIGN_LOCK = "REASSIGN_" + serverNodeId;
		final ClusterController clusterController = MessagingSystem.getResources().getClusterController();
		boolean locked = false;
		try {
			// While the messaging system shuts down, no lock is taken and nothing is reassigned.
			if (!MessagingSystem.isShuttingDown()) {
				boolean wasLocked = clusterController.blockAndSetLock(REASSIGN_LOCK);
				// This is set as soon as blockAndSetLock returns, whether or not the lock was
				// already set. The finally block therefore releases the lock in both cases.
				locked = true;
				if (wasLocked) {
					// Lock was already set by another cluster node.
					// The reassignment for the serverNodeId was already performed by a different cluster node.
					TRACE.debugT(SIGNATURE, "ElementLoss reassignment for node {0} was already done by different node. Skipping.", new Object[]{ serverNodeId });
				} else {
					// ok, start reassignment
					boolean reassigned = MessageStore.getInstance().reassignMessages(serverNodeId, targetNodeIds);
					// Failover recovery starts only when the store reports that messages were
					// actually reassigned.
					if (reassigned)
						RecoverExecutor.recoverForFailover(true);
				}
			}
		} catch (Exception e) {
			// The exception is only traced. The finally block still releases the lock.
			TRACE.catchingFatal(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not redistribute messages. Reason: {0}", new Object[]{ e.getMessage() });
		} finally {
			if (locked) {
				TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[]{ REASSIGN_LOCK });
				// A failed release is only traced as a warning, so it cannot replace the outcome
				// of the reassignment.
				try {
					clusterController.releaseLock(REASSIGN_LOCK);
					TRACE.debugT(SIGNATURE, "Lock released.");
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.warningT(SIGNATURE, "Releasing the lock failed. Reason: {0}", new Object[]{ ex.toString() });
				}
			}
		}
		TRACE.exiting(SIGNATURE);
	}
}
