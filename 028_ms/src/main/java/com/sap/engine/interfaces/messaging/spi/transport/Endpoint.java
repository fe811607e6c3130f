package com.sap.engine.interfaces.messaging.spi.transport;

import java.io.Serializable;

/**
 * Where a message is sent to or came from: a transport and an address.
 */
public class Endpoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both fields are fixed at construction, so an Endpoint never changes once made.
     */
    private final Transport transport;
    private final String address;

    public Endpoint(Transport transport, String address) {
        this.transport = transport;
        this.address = address;
    }

    public Transport getTransport() {
        return transport;
    }

    public String getAddress() {
        return address;
    }

    public String toString() {
        // Example: HTTP and "host/x" give "HTTP:host/x". A null transport prints as "null".
        return transport + ":" + address;
    }
}
