/*
 * Checked CPAException that PropertyHandler throws when a channel property cannot be read; the
 * two-argument constructor keeps the original failure as cause.
 */
package com.sap.aii.adapter.sftp.ra.property.handler;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * A channel property could not be read.
 */
public class PropertyHandlerException extends CPAException {

	private static final long serialVersionUID = 1L;

	public PropertyHandlerException(String message) {
		super(message);
	}

	public PropertyHandlerException(String message, Exception cause) {
		super(message, cause);
	}
}
