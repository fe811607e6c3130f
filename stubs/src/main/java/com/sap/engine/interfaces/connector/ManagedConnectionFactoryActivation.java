// Stands in for the application server's hook of a managed connection factory that wants to be
// started after deployment and stopped before undeployment (the host calls both).
package com.sap.engine.interfaces.connector;

public interface ManagedConnectionFactoryActivation {

    void start();

    void stop();
}
