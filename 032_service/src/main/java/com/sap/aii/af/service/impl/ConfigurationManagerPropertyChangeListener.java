/*
 * Hands the engine's runtime property updates to the ConfigurationManager singleton, passing the
 * full Properties object on unchanged.
 */
package com.sap.aii.af.service.impl;

import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;

import java.util.Properties;

/**
 * Forwards runtime property changes to the ConfigurationManager.
 */
public class ConfigurationManagerPropertyChangeListener extends RuntimeConfiguration {
	

	/* (non-Javadoc)
	 * @see com.sap.engine.frame.container.runtime.RuntimeConfiguration#updateProperties(java.util.Properties)
	 */
	@Override
	public void updateProperties(Properties properties) throws ServiceException {
		// The singleton is fetched on every update rather than held by this listener.
		ConfigurationManager.getInstance().updateProperties(properties);
	}
}
