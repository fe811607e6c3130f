// Stands in for the application server's event telling that a configuration was changed.
package com.sap.engine.frame.core.configuration;

public class ChangeEvent {

    private final String path;

    public ChangeEvent(String path) {
        this.path = path;
    }

    /** the path of the changed configuration */
    public String getPath() {
        return path;
    }
}
