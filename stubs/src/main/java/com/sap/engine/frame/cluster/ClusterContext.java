// Stands in for the application server's cluster context: the cluster members and the messages
// between them. The host is a cluster of one node.
package com.sap.engine.frame.cluster;

import com.sap.engine.frame.cluster.message.MessageContext;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;

public interface ClusterContext {

    ClusterMonitor getClusterMonitor();

    MessageContext getMessageContext();
}
