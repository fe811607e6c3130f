/*
 * Fans one runtime property update out to several configurations: the engine knows only this
 * instance, register adds members, and each member gets the same Properties.
 */
package com.sap.aii.af.service.impl;

import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;

import java.util.HashSet;
import java.util.Properties;

public class RuntimeConfigurationRegistration extends RuntimeConfiguration {
    
    /**
     * Registering the same configuration twice keeps one entry, and the order in which members are
     * notified is unspecified.
     */
    private final HashSet<RuntimeConfiguration> runtimeConfigurationSet = new HashSet<RuntimeConfiguration>();
    
    public void register(RuntimeConfiguration configuration) {
        runtimeConfigurationSet.add(configuration);
    }
    
    
    /* (non-Javadoc)
     * @see com.sap.engine.frame.container.runtime.RuntimeConfiguration#updateProperties(java.util.Properties)
     */
    @Override
    public void updateProperties(Properties properties) throws ServiceException {
        // A ServiceException from any member ends the loop, so the remaining members are not
        // notified.
        for (RuntimeConfiguration runtimeConfiguration : runtimeConfigurationSet) {
            runtimeConfiguration.updateProperties(properties);
        }
    }
    
}
