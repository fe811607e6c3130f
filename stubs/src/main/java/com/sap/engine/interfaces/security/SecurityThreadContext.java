// Stands in for the application server's security data of the current thread: the caller. The
// host's web layer sets the logged-on user per request; elsewhere the caller is the server's own
// principal, named by the setting host.system.user (default "system").
package com.sap.engine.interfaces.security;

import java.security.Principal;

public final class SecurityThreadContext {

    private static final ThreadLocal<Principal[]> CALLER = new ThreadLocal<>();

    private SecurityThreadContext() {
    }

    /** sets the principals of the current thread's caller (the first is the caller; null: none) */
    public static void setPrincipals(Principal[] principals) {
        if (principals == null || principals.length == 0) {
            CALLER.remove();
        } else {
            CALLER.set(principals.clone());
        }
    }

    public static Principal getCallerPrincipal() {
        Principal[] p = CALLER.get();
        if (p != null) {
            return p[0];
        }
        String name = System.getProperty("host.system.user", "system");
        return () -> name;
    }

    public static Principal[] getAllPrincipals() {
        Principal[] p = CALLER.get();
        return p != null ? p.clone() : new Principal[] {getCallerPrincipal()};
    }
}
