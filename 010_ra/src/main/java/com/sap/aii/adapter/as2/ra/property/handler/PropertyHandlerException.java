package com.sap.aii.adapter.as2.ra.property.handler;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This exception should wrap and Exception thrown by underlying API and provide more readability of
 * excpetion details
 * 
 */
public class PropertyHandlerException extends CPAException {

	private static final long serialVersionUID = 1L;

	/**
	 * This exception should wrap and Exception thrown by underlying API and provide more readability
	 * of excpetion details
	 */
	public PropertyHandlerException(String ex) {
		// Message-only form; no underlying cause is attached.
		super(ex);
	}

	public PropertyHandlerException(String str, Exception ex) {
		super(str, ex);
	}

}
