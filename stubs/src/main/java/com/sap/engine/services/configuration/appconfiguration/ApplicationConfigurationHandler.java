// Stands in for the application server's handler of an application's own part of the
// configuration store: sub-configurations below the application's root.
package com.sap.engine.services.configuration.appconfiguration;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationChangedListener;
import com.sap.engine.frame.core.configuration.ConfigurationException;

public interface ApplicationConfigurationHandler {

    Configuration openSubConfiguration(String name, int accessMode) throws ConfigurationException;

    Configuration createSubConfiguration(String name) throws ConfigurationException;

    void closeConfiguration(Configuration configuration) throws ConfigurationException;

    void commit() throws ConfigurationException;

    void addConfigurationChangedListener(ConfigurationChangedListener listener, String path);

    void removeConfigurationChangedListener(ConfigurationChangedListener listener, String path)
            throws ConfigurationException;
}
