package com.sap.aii.adapter.xi.ms.messagelogging.cfg;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.af.lib.util.configuration.string.ConfigurationStringParser;

import java.util.Map;

/**
 * Supplies the adapter-wide stage modes and ignores both the stage and the processing context.
 */
public class GlobalMessageLoggingConfiguration extends DefaultMessageLoggingConfiguration {

    private String loggerConf;
    private Map<String, Integer> loggerMode;    
    
    @Override
    public Map<String, Integer> provideConfiguration(String stage, Map<String, Object> processingContext) {
        String currentConf = XIAdapter.getProperty(MessageLoggingConstants.CONFIGURATION_PROPERTY_KEY, "");
        // The parsed map is cached with the raw property string it came from and reparsed only
        // when that string changes, so repeat calls return the same map instance.
        if (!currentConf.equals(loggerConf) || loggerMode == null) {
            loggerMode = ConfigurationStringParser.parseConfigurationMap(currentConf);
            loggerConf = currentConf;
        }
        return loggerMode;    
    }

}
