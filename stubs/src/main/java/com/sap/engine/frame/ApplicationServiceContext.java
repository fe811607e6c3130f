// Stand-in for the application server's service context (com.sap.engine.frame.ApplicationServiceContext):
// what the host hands to a starting service.
package com.sap.engine.frame;

import com.sap.engine.frame.state.ServiceState;

public interface ApplicationServiceContext {

    ServiceState getServiceState();
}
