// Stands in for the application server's listener told when a configuration is committed.
package com.sap.engine.frame.core.configuration;

public interface ConfigurationChangedListener {

    void configurationChanged(ChangeEvent event);
}
