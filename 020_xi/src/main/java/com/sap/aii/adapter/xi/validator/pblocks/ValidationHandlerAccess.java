package com.sap.aii.adapter.xi.validator.pblocks;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.af.service.cpa.Binding;

/**
 * 
 *         Performs the XML validation of a message against an agreement.
 * 
 */
public interface ValidationHandlerAccess {

	/**
	 * Implementations receive the agreement already chosen by the caller and may throw
	 * RoutingException to stop the message.
	 */
	void validate(Binding binding, XIMessage xiMessage)
			throws RoutingException;

}
