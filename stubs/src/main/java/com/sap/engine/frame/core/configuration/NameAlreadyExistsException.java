// Stands in for the application server's configuration-store error of this name.
package com.sap.engine.frame.core.configuration;

public class NameAlreadyExistsException extends ConfigurationException {

    private static final long serialVersionUID = 1L;

    public NameAlreadyExistsException(String message) {
        super(message);
    }
}
