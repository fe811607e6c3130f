/*
 * Pairs a TransportHeaders with a TransportBody as one unit. Both references are kept as given,
 * without a null check or a copy.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * What a transport carries: headers and body.
 */
public class TransportPackage {

    private final TransportHeaders headers;
    private final TransportBody body;

    public TransportPackage(TransportHeaders headers, TransportBody body) {
        this.headers = headers;
        this.body = body;
    }

    public TransportHeaders getHeaders() {
        return headers;
    }

    public TransportBody getBody() {
        return body;
    }
}
