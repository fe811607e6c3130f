package com.sap.engine.interfaces.messaging.api;

/**
 * Access to the public messaging API for applications: the APIAccess the messaging system binds
 * in JNDI.
 */
public final class PublicAPIAccessFactory {

    private PublicAPIAccessFactory() {
    }

    /**
     * Delegates to APIAccessFactory.getAPIAccess, and its MessagingException passes through.
     */
    public static APIAccess getPublicAPIAccess() throws com.sap.engine.interfaces.messaging.api.exception.MessagingException {
        return APIAccessFactory.getAPIAccess();
    }
}
