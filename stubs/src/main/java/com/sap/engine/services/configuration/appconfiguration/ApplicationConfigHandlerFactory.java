// Stands in for the application server's factory of an application's configuration handler
// (bound in JNDI as "ApplicationConfiguration").
package com.sap.engine.services.configuration.appconfiguration;

import com.sap.engine.frame.core.configuration.ConfigurationException;

public interface ApplicationConfigHandlerFactory {

    ApplicationConfigurationHandler getApplicationConfigurationHandler() throws ConfigurationException;
}
