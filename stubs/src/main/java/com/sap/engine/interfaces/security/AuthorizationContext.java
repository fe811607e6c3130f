// Stands in for the application server's authorization: protection domains and security roles.
package com.sap.engine.interfaces.security;

public interface AuthorizationContext {

    ProtectionDomainContext getProtectionDomainContext();

    SecurityRoleContext getSecurityRoleContext();
}
