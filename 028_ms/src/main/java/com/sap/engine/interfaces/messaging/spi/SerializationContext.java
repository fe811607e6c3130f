package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * What messages of one EOIO sequence share: the entries, joined with "_" into its value.
 */
public interface SerializationContext {

    SerializationContextEntry[] getContextEntries();

    String getContextValue();

    /**
     * Sets the entry values from text built like getContextValue's, and throws on malformed text.
     */
    void parseFromString(String contextValue) throws MessagingException;
}
