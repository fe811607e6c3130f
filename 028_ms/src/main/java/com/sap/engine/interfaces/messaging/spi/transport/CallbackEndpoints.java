/*
 * Holds one process-wide registry of reply endpoints in a static ConcurrentHashMap, keyed by
 * connection name, profile and transport joined into one string. getEndpoint finds only what
 * addEndpoint stored earlier for the same three values.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The endpoints replies go back to, per connection, profile and transport.
 */
public final class CallbackEndpoints {

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<String, Endpoint>();

    private CallbackEndpoints() {
    }

    private static String key(String connectionName, String profile, Transport transport) {
        // For connection "c1", profile "p" and Transport.HTTP the key is "c1|p|HTTP"; a null part
        // becomes "null" through string concatenation.
        return connectionName + "|" + profile + "|" + transport;
    }

    public static void addEndpoint(String connectionName, String profile, Transport transport, Endpoint endpoint) {
        // A later add with the same three values replaces the earlier endpoint.
        ENDPOINTS.put(key(connectionName, profile, transport), endpoint);
    }

    public static Endpoint getEndpoint(String connectionName, String profile, Transport transport) {
        return ENDPOINTS.get(key(connectionName, profile, transport));
    }
}
