package com.sap.aii.af.service.mapping;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.transaction.TxRollbackException;

/**
 * The mapping access of the mapping module (JNDI "localejbs/MappingAccessBean"): maps a payload
 * with the mapping that a binding configures.
 */
public interface PckMappingInterface {

	/**
	 * Maps with the binding's mapping class, or, when that is empty, with the mapping that the
	 * binding's mapping ID names.
	 */
	public byte[] executeMapping(Binding binding, byte[] body) throws MappingException, TxRollbackException;

	/** Naming */
	public static final String JNDI_NAME = "localejbs/MappingAccessBean";
}
