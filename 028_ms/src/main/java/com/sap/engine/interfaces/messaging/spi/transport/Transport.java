/*
 * A closed set of transports held as singleton constants behind a private constructor. valueOf
 * finds them by name without regard to case, and readResolve swaps a deserialized copy for the
 * matching constant, so comparing with == still works after serialization.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

import java.io.Serializable;

/**
 * The transport a message arrives or leaves by.
 */
public final class Transport implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Transport HTTP = new Transport("HTTP");
    public static final Transport HTTPS = new Transport("HTTPS");
    public static final Transport HTTP_PP = new Transport("HTTP_PP");
    public static final Transport SonicMQ = new Transport("SonicMQ");
    public static final Transport Internal = new Transport("Internal");
    public static final Transport Loopback = new Transport("Loopback");

    private static final Transport[] ALL = {HTTP, HTTPS, HTTP_PP, SonicMQ, Internal, Loopback};

    private final String name;

    private Transport(String name) {
        this.name = name;
    }

    public static Transport valueOf(String s) {
        for (Transport t : ALL) {
            // For example, valueOf("https") returns HTTPS; equalsIgnoreCase gives false for null,
            // so a null name falls through to the exception.
            if (t.name.equalsIgnoreCase(s)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown transport: " + s);
    }

    public boolean isTypeHTTP() {
        // HTTP_PP counts as HTTP here, so TransportHeaders reads its text into HTTPHeaders.
        return this == HTTP || this == HTTPS || this == HTTP_PP;
    }

    private Object readResolve() {
        return valueOf(name);
    }

    public String toString() {
        return name;
    }
}
