package com.sap.aii.mappingtool.tf7;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Raised when the source document cannot give a valid target instance (e.g. a required element
 * has no value).
 */
public class IllegalInstanceException extends BaseRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes a message built from a bundle key and its arguments, as the factories in RB_all
	 * create.
	 */
	public IllegalInstanceException(BabelMessage m) {
		super(m);
	}

	/**
	 * Takes plain message text.
	 */
	public IllegalInstanceException(String s) {
		super(s);
	}
}
