// Stands in for the application server's named protection domain: a deployed component (an
// application, or a part of the server itself) whose permissions the security service manages.
package com.sap.engine.lib.security;

import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;

public class ProtectedProtectionDomain extends ProtectionDomain {

    /** true for an application's domain, false for a domain of the server itself */
    public boolean isApplicationDomain;

    private final String name;

    public ProtectedProtectionDomain(String name, boolean isApplicationDomain, CodeSource codeSource,
            PermissionCollection permissions) {
        super(codeSource, permissions);
        this.name = name;
        this.isApplicationDomain = isApplicationDomain;
    }

    public String getName() {
        return name;
    }
}
