package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * Turns a credential reference (of its type) into the credential.
 */
public interface CredentialReferenceResolver {

    Credential resolve(String reference);

    /**
     * This is the credential type this resolver handles.
     */
    String getType();
}
