package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * Properties of a JMS message that carries a transport package.
 */
public class JMSHeaders extends TransportHeaders {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the base setHeader, this takes any value. The text form stores it via String.valueOf
     * and reads it back as a String.
     */
    public void setHeader(String name, Object value) {
        headers.put(name, value);
    }
}
