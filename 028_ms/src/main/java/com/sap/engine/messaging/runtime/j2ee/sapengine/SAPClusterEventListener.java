package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.messaging.runtime.ConfigHandler;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.event.ClusterEventListener;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;

import java.util.ArrayList;

/**
 * This class is a cluster event listener which handles cluster events.
 */
public class SAPClusterEventListener implements ClusterEventListener {
	
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/SAPClusterEventListener.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID); 

	private final ClusterMonitor clusterMonitor;

	/**
	 * Constructor
	 * @param clusterMonitor - the monitor used to determine the remaining cluster participants.
	 */
	public SAPClusterEventListener(ClusterMonitor clusterMonitor) {
		final String SIGNATURE = "SAPClusterEventListener(ClusterMonitor)";
		TRACE.entering(SIGNATURE, new Object[]{clusterMonitor});
		
		this.clusterMonitor = clusterMonitor;
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * @see com.sap.engine.frame.cluster.event.ClusterEventListener#elementJoin(ClusterElement)
	 */
	public void elementJoin(ClusterElement serverNode) {
		final String SIGNATURE = "elementJoin(ClusterElement)";
		TRACE.entering(SIGNATURE, new Object[]{serverNode});
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Starts the reassignment of the work load of the lost server node
	 * to the remaining server nodes, unless deactivated in the properties.
	 * 
	 * @param serverNode that node which got lost from the cluster
	 * @see com.sap.engine.frame.cluster.event.ClusterEventListener#elementLoss(ClusterElement)
	 */
	public void elementLoss(ClusterElement serverNode) {
		final String SIGNATURE = "elementLoss(ClusterElement)";
		TRACE.entering(SIGNATURE, new Object[]{serverNode});
		
		// Reassignment is on by default. Only an explicit false value turns it off.
		boolean reassignOnNodeLoss = ConfigHandler.getPropertyAsBoolean("failover.reassignOnNodeLoss", true);
		if (!reassignOnNodeLoss) {
			TRACE.debugT(SIGNATURE, "Failover handling: ReassignOnNodeLoss deactivated in properties");
			TRACE.exiting(SIGNATURE);
			return;
		}
		
		// Both ids go through String.valueOf, so the equals and contains checks below compare
		// strings of the same form.
		final String ownNodeId = String.valueOf(MessagingSystem.getNodeId());
		final String dyingNode = String.valueOf(serverNode.getClusterId());
				
		// if a server node dies, the work load has to be redistributed to ALL other
		// REMAINING server nodes.
		final com.sap.engine.frame.cluster.ClusterElement[] survivors = this.clusterMonitor.getParticipants();
		final ArrayList temp = new ArrayList();
		for (int i=0; i<survivors.length; i++) {
			// type 2: server node
			if (survivors[i].getType() == 2) {
				String survivorServerNode = String.valueOf(survivors[i].getClusterId());
				// do not add, if equal to dying node:
				if (!survivorServerNode.equals(dyingNode))
					temp.add(survivorServerNode);
			}
		}
		
		// The own node is added if the monitor did not list it. The target list therefore always
		// holds at least one node, even when no other server node is left.
		if (!temp.contains(ownNodeId)) {
			// make sure, that the own entry is also in the list:
			temp.add(ownNodeId);
		}
		
		String[] survivingNodes = new String[temp.size()];
		if (temp.size()>0)
			temp.toArray(survivingNodes);
		
		// Joined for the trace only, for example "1, 3, 5".
		String survNodes = "";
		for (int j=0; j<survivingNodes.length; j++) {
			if (j>0) {
				survNodes += ", ";
			}
			survNodes += survivingNodes[j];
		}
		TRACE.debugT(SIGNATURE, "Remains server nodes: {0}", new Object[] { survNodes });
		
		try {			
			// The reassignment runs as separate work rather than inside this callback. A failure
			// to create or start it is only traced, and the listener returns normally.
			ReassignMessages reassignWork = new ReassignMessages(dyingNode, survivingNodes);
			MessagingSystem.getResources().startWork(reassignWork, true);
		} catch (Exception e) {
			TRACE.catchingFatal(SIGNATURE, e);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see com.sap.engine.frame.cluster.event.ClusterEventListener#elementStateChanged(ClusterElement, byte)
	 */
	public void elementStateChanged(ClusterElement serverNode, byte state) {
		final String SIGNATURE = "elementStateChanged(ClusterElement, byte)";
		TRACE.entering(SIGNATURE, new Object[]{serverNode, new Byte(state)});
		
		TRACE.exiting(SIGNATURE);
	}
}
