package com.sap.aii.mapping.api;

import java.io.InputStream;

/** The main document of the source message. */
public abstract class InputPayload {

	/**
	 * The source document, which the mapping reads from this stream.
	 */
	public abstract InputStream getInputStream();
}
