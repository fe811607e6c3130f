// Stands in for the application server's view of the cluster members.
package com.sap.engine.frame.cluster.monitor;

import com.sap.engine.frame.cluster.ClusterElement;

public interface ClusterMonitor {

    ClusterElement getCurrentParticipant();

    ClusterElement getParticipant(int clusterId);

    ClusterElement[] getParticipants();

    ClusterElement[] getServiceNodes();
}
