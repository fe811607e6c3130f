// Stands in for the application server's access to an application's configured properties
// (bound in JNDI as "ApplicationConfiguration"; here the application.properties descriptors of
// all parts, see com.sap.engine.boot.EngineHost).
package com.sap.engine.services.configuration.appconfiguration;

import java.util.Properties;

public interface ApplicationPropertiesAccess {

    Properties getApplicationProperties();

    void addApplicationPropertiesChangedListener(ApplicationPropertiesChangeListener listener);

    void removeApplicationPropertiesChangedListener(ApplicationPropertiesChangeListener listener);
}
