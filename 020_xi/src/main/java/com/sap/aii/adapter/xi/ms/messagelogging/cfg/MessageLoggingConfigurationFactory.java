package com.sap.aii.adapter.xi.ms.messagelogging.cfg;

public class MessageLoggingConfigurationFactory {

    /**
     * Each call builds a new scenario configuration backed by a fresh global one, so each returned
     * object has its own global parse cache.
     */
    public static MessageLoggingConfiguration createConfiguration() {
        DefaultMessageLoggingConfiguration globalConfiguration = new GlobalMessageLoggingConfiguration();
        DefaultMessageLoggingConfiguration loggingConfiguration = new ScenarioMessageLoggingConfiguration(globalConfiguration);
        return loggingConfiguration;
    }

}
