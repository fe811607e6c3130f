// Stands in for the application server's web-service design-time setting: the authentication
// level a web service asks for.
package com.sap.engine.services.webservices.espbase.configuration.ann.dt;

public enum AuthenticationEnumsAuthenticationLevel {
    NONE, BASIC, STRONG
}
