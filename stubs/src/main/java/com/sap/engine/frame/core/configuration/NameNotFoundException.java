// Stands in for the application server's configuration-store error of this name.
package com.sap.engine.frame.core.configuration;

public class NameNotFoundException extends ConfigurationException {

    private static final long serialVersionUID = 1L;

    public NameNotFoundException(String message) {
        super(message);
    }
}
