// Stands in for the application server's listener told when an application's properties change.
package com.sap.engine.services.configuration.appconfiguration;

public interface ApplicationPropertiesChangeListener {

    void propertiesChanged();
}
