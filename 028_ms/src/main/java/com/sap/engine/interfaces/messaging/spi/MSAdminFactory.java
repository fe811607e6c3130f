/*
 * Static helper, not instantiable, that fetches the object bound under MSAdmin.JNDI_NAME and
 * creates a new InitialContext on every call.
 */
package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Looks the messaging system's MSAdmin up in JNDI.
 */
public final class MSAdminFactory {

    private MSAdminFactory() {
    }

    public static MSAdmin getMSAdmin() throws MessagingException {
        try {
            return (MSAdmin) new InitialContext().lookup(MSAdmin.JNDI_NAME);
        } catch (NamingException e) {
            // A failed lookup becomes a MessagingException that keeps the NamingException as its
            // cause. A bound object of another type instead fails the cast with a
            // ClassCastException.
            throw new MessagingException("Failed to look up the messaging system administration. Reason: " + e, e);
        }
    }
}
