// Stands in for the application server's hook through which a running service gets changed
// service properties.
package com.sap.engine.frame.container.runtime;

import java.util.Properties;

import com.sap.engine.frame.ServiceException;

public abstract class RuntimeConfiguration {

    public void updateProperties(Properties properties) throws ServiceException {
    }
}
