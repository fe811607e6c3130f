// Stands in for the application server's context of a core service: what the host hands a service
// at start (its state and properties, the core, the cluster and the container).
package com.sap.engine.frame;

import com.sap.engine.frame.cluster.ClusterContext;
import com.sap.engine.frame.container.ServiceContainerContext;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.state.ServiceState;

public interface ServiceContext {

    ServiceState getServiceState();

    CoreContext getCoreContext();

    ClusterContext getClusterContext();

    ServiceContainerContext getContainerContext();
}
