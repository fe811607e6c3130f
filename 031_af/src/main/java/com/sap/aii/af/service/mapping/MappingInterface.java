/*
 * Declares three operations on a Message, named by a framework identifier and an implementation
 * type: run a mapping, run one and return its result bytes, or clear a pool, plus the JNDI name
 * for lookup.
 */
package com.sap.aii.af.service.mapping;

import com.sap.engine.interfaces.messaging.api.Message;

/**
 * Interface that must be implemented by mapping stateless session bean.
 */
public interface MappingInterface {

	public void executeMapping(String FrameworkIdentifier,String NSImplementationType,Message message) throws MappingException;
	
	
	public byte[] executeMappingAndReturnResult(String FrameworkIdentifier,String NSImplementationType,Message message) throws MappingException;
	
	public void clearMappingPool();
	
	
	/** Naming */
	public static final String JNDI_NAME = "localejbs/MappingBean";
	
	

}
