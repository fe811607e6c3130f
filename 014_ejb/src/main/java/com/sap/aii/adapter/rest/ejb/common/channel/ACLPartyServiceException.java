/*
 * Exception for a user denied access to a party and service pair, whose @Text template takes {0},
 * {1} and {2} from getParams.
 */
package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("ACL Error: User '{0}' has no permission to access party '{1}' and service '{2}'.")
public class ACLPartyServiceException extends AdapterException {
	
	private static final long serialVersionUID = 1L;
	private final String user_;
	private final String party_;
	private final String service_;
	
	
	public ACLPartyServiceException(String user, String party, String service) {
		this.user_ = user;
		this.party_ = party;
		this.service_ = service;
	}
	
	/**
	 * Array order must match the template: user, then party, then service.
	 */
	protected Object[] getParams() {
		return new Object[] { this.user_, this.party_, this.service_ };
	}

}
