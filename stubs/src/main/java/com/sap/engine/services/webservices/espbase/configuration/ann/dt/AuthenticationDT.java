// Stands in for the application server's web-service design-time annotation of the
// authentication level (read by nothing in the host).
package com.sap.engine.services.webservices.espbase.configuration.ann.dt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthenticationDT {

    AuthenticationEnumsAuthenticationLevel authenticationLevel();
}
