// Stand-in for the application server monitoring API (outside code): named configuration values a
// monitored resource reports.
package com.sap.jmx.monitoring.api;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationList implements Serializable {

    private static final long serialVersionUID = 1L;
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<>();

    public void setConfigurationParameter(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getConfigurationParameters() {
        return parameters;
    }
}
