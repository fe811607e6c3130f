// Stands in for the application server's factory of handlers of its configuration store (here:
// an in-memory tree kept by the host).
package com.sap.engine.frame.core.configuration;

public interface ConfigurationHandlerFactory {

    ConfigurationHandler getConfigurationHandler() throws ConfigurationException;
}
