// Stands in for the application server's context of an application service: what the host hands
// a service frame at start (its state and properties, the core, the cluster and the container).
package com.sap.engine.frame;

import com.sap.engine.frame.cluster.ApplicationClusterContext;
import com.sap.engine.frame.container.ApplicationContainerContext;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.state.ServiceState;

public interface ApplicationServiceContext {

    ApplicationClusterContext getClusterContext();

    ApplicationContainerContext getContainerContext();

    CoreContext getCoreContext();

    ServiceState getServiceState();
}
