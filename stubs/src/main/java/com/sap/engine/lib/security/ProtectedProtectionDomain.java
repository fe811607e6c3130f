// Stands in for the application server's named protection domain (a deployed component whose
// permissions the security service manages).
package com.sap.engine.lib.security;

public interface ProtectedProtectionDomain {

    String getName();
}
