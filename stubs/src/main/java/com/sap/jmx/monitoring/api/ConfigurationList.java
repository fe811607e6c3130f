// Stands in for the application server's JMX monitoring type that carries a list of
// configuration parameters (name and value, in the order set) to the monitor.
package com.sap.jmx.monitoring.api;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public void setConfigurationParameter(String name, String value) {
        parameters.put(name, value);
    }
}
