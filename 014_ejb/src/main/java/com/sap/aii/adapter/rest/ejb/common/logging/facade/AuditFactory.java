package com.sap.aii.adapter.rest.ejb.common.logging.facade;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.Direction;

/**
 * Factory for constructing log facade to a specific XIMessage using a given
 * Audit definition
 */
public interface AuditFactory {

	/**
	 * Creates a new log facade implementation for the specified XIMessage.
	 * 
	 * @param auditTrail
	 *            The audit interface to implement
	 * @param msg
	 *            The message
	 * @param auditDirection
	 *            The audit direction
	 * @return the logger
	 * @param <T>
	 *            Type of the audit interface
	 */
	<T extends Audit> T createLogger(Class<T> auditTrail, XIMessage msg,
			Direction auditDirection);

}
