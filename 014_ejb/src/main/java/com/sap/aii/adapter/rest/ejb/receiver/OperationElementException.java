/*
 * Exception signalling that the XI operation could not be derived from the payload's root element;
 * it takes no message parameters.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Cannot determine the XI operation from the XML payload (root element).")
public class OperationElementException extends AdapterException {

	private static final long serialVersionUID = 1L;
	
	@Override
	protected Object[] getParams()
	{
		return new Object[0];
	}
}
