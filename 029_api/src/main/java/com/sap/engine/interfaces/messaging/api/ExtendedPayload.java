package com.sap.engine.interfaces.messaging.api;

/**
 * A payload that can also be read as a stream.
 */
public interface ExtendedPayload extends Payload {

    /**
     * Lets the payload be read without holding it all in memory.
     */
    java.io.InputStream getInputStream();
}
