package com.sap.aii.mapping.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * A mapping program of the older kind: it is handed the runtime parameters (the trace under
 * "MappingTrace", header values, resources) and then transforms an input stream into an output
 * stream.
 */
public interface StreamTransformation {

	/**
	 * Sets the parameters available at runtime; called before {@link #execute}.
	 */
	void setParameter(Map param);

	/**
	 * Reads the source document from {@code in} and writes the target document to {@code out}.
	 */
	void execute(InputStream in, OutputStream out) throws StreamTransformationException;
}
