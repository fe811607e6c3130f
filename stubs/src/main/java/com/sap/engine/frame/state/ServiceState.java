// Stand-in for the application server's service state (com.sap.engine.frame.state.ServiceState):
// the service's properties as configured for the host.
package com.sap.engine.frame.state;

import java.util.Properties;

public interface ServiceState {

    Properties getProperties();
}
