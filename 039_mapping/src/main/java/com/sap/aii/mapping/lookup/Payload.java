package com.sap.aii.mapping.lookup;

import java.io.InputStream;

/**
 * The data sent to or received from a system by a lookup.
 */
public abstract class Payload {

	/** The data as a stream. */
	public abstract InputStream getContent();
}
