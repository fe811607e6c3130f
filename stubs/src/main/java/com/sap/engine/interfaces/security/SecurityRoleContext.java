// Stands in for the application server's security roles of a policy configuration.
package com.sap.engine.interfaces.security;

public interface SecurityRoleContext {

    SecurityRole[] listSecurityRoles();
}
