// Stands in for the application server's web-service runtime annotation of the authentication
// method (read by nothing in the host).
package com.sap.engine.services.webservices.espbase.configuration.ann.rt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthenticationRT {

    String AuthenticationMethod();
}
