// Stands in for the application server's handler of its configuration store: opens, creates and
// commits configurations.
package com.sap.engine.frame.core.configuration;

public interface ConfigurationHandler {
}
