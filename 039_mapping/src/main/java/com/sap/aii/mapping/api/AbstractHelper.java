package com.sap.aii.mapping.api;

import java.io.InputStream;

import org.xml.sax.EntityResolver;

/**
 * What the environment running a mapping offers to it: the trace, the resources of the mapping
 * program and the resolver for external entities of the payload.
 */
public abstract class AbstractHelper {

	/** The trace of the current mapping run. */
	public abstract AbstractTrace getTrace();

	/** Reads a resource that belongs to the mapping program, or null if there is none. */
	public abstract InputStream getResourceAsStream(String resourceName);

	/** The resolver for external entities in the payload, or null. */
	public abstract EntityResolver getEntityResolver();
}
