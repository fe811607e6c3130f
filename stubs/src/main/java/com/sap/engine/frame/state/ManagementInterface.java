// Stands in for the application server's marker of a service's management interface (the host
// registers it in the platform MBean server, as an MBean of the interface that extends this one).
package com.sap.engine.frame.state;

public interface ManagementInterface {

    void registerManagementListener(ManagementListener listener);
}
