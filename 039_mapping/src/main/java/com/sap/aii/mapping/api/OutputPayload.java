package com.sap.aii.mapping.api;

import java.io.OutputStream;

/** The main document of the target message. */
public abstract class OutputPayload {

	/**
	 * The stream to which the mapping writes the target document.
	 */
	public abstract OutputStream getOutputStream();
}
