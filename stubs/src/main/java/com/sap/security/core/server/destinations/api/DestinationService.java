// Stand-in for the application server's destination service (looked up in JNDI by its
// callers): keeps named HTTP and RFC destinations. Own code, written from the callers.
package com.sap.security.core.server.destinations.api;

import java.rmi.RemoteException;

public interface DestinationService {

    /** The destination of the type ("HTTP", "RFC") and name. */
    Destination getDestination(String type, String name) throws DestinationException, RemoteException;

    /** A new, unnamed destination of the type, not stored. */
    Destination createDestination(String type) throws DestinationException, RemoteException;

    boolean existsDestination(String type, String name) throws DestinationException, RemoteException;

    /** Stores (or replaces) a destination under its name. */
    void storeDestination(String type, Destination destination) throws DestinationException, RemoteException;

    void removeDestination(String type, String name) throws DestinationException, RemoteException;
}
