// Part of the application-server stand-in (see EngineHost): the in-memory configuration store
// behind ConfigurationHandlerFactory.
package com.sap.engine.boot;

import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;

final class ConfigurationStore {

    static final ConfigurationHandlerFactory FACTORY = () -> new ConfigurationHandler() {
    };

    private ConfigurationStore() {
    }
}
