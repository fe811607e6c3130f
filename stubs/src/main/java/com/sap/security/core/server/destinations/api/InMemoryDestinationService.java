// Stand-in for the application server's destination service: the plain implementation the
// host binds in JNDI; destinations are kept in memory. Own code, written from the callers.
package com.sap.security.core.server.destinations.api;

import java.util.HashMap;
import java.util.Map;

public class InMemoryDestinationService implements DestinationService {

    private final Map<String, Destination> destinations = new HashMap<String, Destination>();

    private static String key(String type, String name) {
        return (type == null ? "" : type.toUpperCase()) + "/" + name;
    }

    public synchronized Destination getDestination(String type, String name) throws DestinationException {
        Destination d = destinations.get(key(type, name));
        if (d == null) {
            throw new DestinationException("Destination " + name + " of type " + type + " does not exist");
        }
        return d;
    }

    public Destination createDestination(String type) throws DestinationException {
        if ("HTTP".equalsIgnoreCase(type)) {
            return new HTTPDestination();
        }
        if ("RFC".equalsIgnoreCase(type)) {
            return new RFCDestination();
        }
        throw new DestinationException("Unknown destination type " + type);
    }

    public synchronized boolean existsDestination(String type, String name) {
        return destinations.containsKey(key(type, name));
    }

    public synchronized void storeDestination(String type, Destination destination) throws DestinationException {
        if (destination.getName() == null) {
            throw new ConfigurationException("Destination has no name");
        }
        destinations.put(key(type, destination.getName()), destination);
    }

    public synchronized void removeDestination(String type, String name) {
        destinations.remove(key(type, name));
    }
}
