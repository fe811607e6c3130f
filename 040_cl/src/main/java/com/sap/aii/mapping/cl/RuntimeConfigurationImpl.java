/*
 * Connects the engine's runtime configuration callback to the PropertyManager: init registers this
 * object with the service state, each properties update is forwarded to the manager, and cleanUp
 * unregisters it.
 */
package com.sap.aii.mapping.cl;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;

import java.util.Properties;

/**
 * Class that manages Dynamic Configuration of the mapping service
 * 
 * 
 */
public class RuntimeConfigurationImpl extends RuntimeConfiguration implements Subservice
{
	PropertyManager propertyManager;
	private ApplicationServiceContext svcCtx;
	
	public RuntimeConfigurationImpl(PropertyManager propertyManager) {
		this.propertyManager = propertyManager;
	}
	
	public void init(ApplicationServiceContext svcCtx) {
		this.svcCtx = svcCtx;
		// From here on, updateProperties calls reach the shared PropertyManager.
		svcCtx.getServiceState().registerRuntimeConfiguration(this);
	}

	/* (non-Javadoc)
	 * @see com.sap.engine.frame.container.runtime.RuntimeConfiguration#updateProperties(java.util.Properties)
	 */
	public void updateProperties(Properties props) throws ServiceException {
		propertyManager.updateProperties(props);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.mapping.cl.Subservice#cleanUp()
	 */
	public void cleanUp() {
		// Uses the context stored by init, so init must run first.
		svcCtx.getServiceState().unregisterRuntimeConfiguration();
	}

}
