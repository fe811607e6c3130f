package com.sap.aii.af.lib.mp.processor;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EJB 2.0 Home class for a Local ejb Module Processor.
 * 
 */
public interface ModuleProcessorLocalHome extends EJBLocalHome
{
	/**
	 * Used by lookUpModuleProcessor under the name localejbs/ModuleProcessorBean.
	 */
	public ModuleProcessorLocal create() throws CreateException;
}
