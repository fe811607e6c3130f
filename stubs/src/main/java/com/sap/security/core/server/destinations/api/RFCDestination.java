// Stand-in for the application server's destination service: an RFC destination, whose
// settings are the RFC connector's connection properties (jco.client.*).
// Own code, written from the callers.
package com.sap.security.core.server.destinations.api;

import java.util.Properties;

public class RFCDestination extends Destination {

    public String getType() {
        return "RFC";
    }

    /** The connection properties for the RFC connector (a copy). */
    public Properties getJCoProperties() {
        return getDestinationProperties();
    }

    public void setJCoProperties(Properties properties) {
        setDestinationProperties(properties);
    }

    /**
     * Sets the connection properties together with the logon method (such as ASSERTION_TICKET)
     * and the kind of connection (such as DIRECT_CONNECTION); the stand-in keeps the properties.
     */
    public void setJcoProperties(String authenticationType, String connectionType, Properties properties) {
        setJCoProperties(properties);
    }
}
