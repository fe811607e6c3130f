package com.sap.aii.security;

import com.sap.engine.frame.state.ManagementInterface;
import com.sap.jmx.monitoring.api.ConfigurationList;

import javax.management.MBeanException;

/**
 * Management view of the security service. Each getter reports one area, which is archiving,
 * permission checks, Web Service Security or SMIME, and signals failures as MBeanException.
 */
public interface Monitor extends ManagementInterface {

	/**
	 * Retrieves the state of the archiving service.
	 */
	public String getArchivingState() throws MBeanException;
	
	/**
	 * Retrieves configuration parameter of the archiving service.
	 */
	public ConfigurationList getArchivingConfiguration() throws MBeanException;
	
	/**
	 * Retrieves statistical parameter of the permission checker.
	 */
	public ConfigurationList getPermission() throws MBeanException;
	
	/**
	 * Retrieves statistical parameter of the Web Service Security handler.
	 */
	public ConfigurationList getWSSecurity() throws MBeanException;
	
	/**
	 * Retrieves statistical parameter of the SMIME handler.
	 */
	public ConfigurationList getSMIME() throws MBeanException;

}
