// Stands in for the application server's listener told when cluster members join, leave or
// change state (the one-node host never calls it).
package com.sap.engine.frame.cluster.event;

import com.sap.engine.frame.cluster.ClusterElement;

public interface ClusterEventListener {

    void elementJoin(ClusterElement element);

    void elementLoss(ClusterElement element);

    void elementStateChanged(ClusterElement element, byte state);
}
