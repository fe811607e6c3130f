// Stand-in for the application server's destination service: a named destination with its
// properties. Own code, written from the callers.
package com.sap.security.core.server.destinations.api;

import java.util.Properties;

public abstract class Destination {

    private String name;
    private final Properties properties = new Properties();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The destination's own settings (a copy). */
    public Properties getDestinationProperties() {
        Properties p = new Properties();
        p.putAll(properties);
        return p;
    }

    public void setDestinationProperties(Properties settings) {
        properties.clear();
        if (settings != null) {
            properties.putAll(settings);
        }
    }

    Properties properties() {
        return properties;
    }

    /** The type name under which the service keeps destinations of this kind ("HTTP", "RFC"). */
    public abstract String getType();
}
