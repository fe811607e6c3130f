// Stand-in for the application server's older service context (com.sap.engine.frame.ServiceContext).
package com.sap.engine.frame;

import com.sap.engine.frame.state.ServiceState;

public interface ServiceContext {

    ServiceState getServiceState();
}
