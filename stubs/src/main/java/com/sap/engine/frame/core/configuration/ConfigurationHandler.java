// Stands in for the application server's handler of its configuration store: opens root
// configurations for reading (mode 0) or writing (mode 1, one writer per root at a time),
// creates them, and commits (changes are kept) or rolls back (changes since the last commit are
// dropped); either ends the handler's open configurations.
package com.sap.engine.frame.core.configuration;

public interface ConfigurationHandler {

    Configuration openConfiguration(String path, int accessMode) throws ConfigurationException;

    Configuration createRootConfiguration(String name) throws ConfigurationException;

    void commit() throws ConfigurationException;

    void rollback() throws ConfigurationException;

    void closeAllConfigurations() throws ConfigurationException;
}
