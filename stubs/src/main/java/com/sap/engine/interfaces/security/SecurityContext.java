// Stands in for the application server's security service (JNDI "security"): authentication
// and authorization, per policy configuration (a deployed component).
package com.sap.engine.interfaces.security;

public interface SecurityContext {

    AuthenticationContext getAuthenticationContext();

    AuthorizationContext getAuthorizationContext();

    /** the security context of one policy configuration (component), or null if there is none */
    SecurityContext getPolicyConfigurationContext(String policyConfiguration);
}
