/*
 * Exception raised when a user lacks permission for a binding; the @Text template's placeholders
 * {0} and {1} are filled from getParams.
 */
package com.sap.aii.adapter.rest.ejb.common.channel;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("ACL Error: User '{0}' has no permission to access the binding '{1}'.")
public class ACLBindingException extends AdapterException {
	
	private static final long serialVersionUID = 1L;
	private final String user_;
	private final String binding_;
	
	public ACLBindingException(String user, String binding) {
		this.user_ = user;
		this.binding_ = binding;
	}
	
	/**
	 * Order matters: index 0 is the user, index 1 the binding.
	 */
	protected Object[] getParams() {
		return new Object[] { this.user_, this.binding_ };
	}

}
