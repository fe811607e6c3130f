// Stands in for the application server's protection domains (deployed components) and the
// permissions granted to them.
package com.sap.engine.interfaces.security;

import java.security.ProtectionDomain;

public interface ProtectionDomainContext {

    ProtectionDomain[] getProtectionDomains();

    /** the protection domains of the components in the current call */
    ProtectionDomain[] getProtectionDomainStack();

    void grantPermission(String protectionDomain, String permissionClass, String target, String action)
            throws SecurityException;

    void clearPermission(String protectionDomain, String permissionClass, String target, String action)
            throws SecurityException;
}
