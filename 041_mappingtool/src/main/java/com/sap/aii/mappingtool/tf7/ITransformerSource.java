package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf3.ICommonTransformerSource;

import java.io.OutputStream;
import java.util.Map;

/**
 * A mapping program as the {@link Transformer} runs it.
 */
public interface ITransformerSource extends ICommonTransformerSource {

	/** Called when the transformation failed. */
	void exceptionCaught$(Throwable exception);

	/** Namespace URI to prefix mappings of the source document, or null. */
	Map getUriMappings();

	/** Registers with the value storage all values the target needs. */
	void registerNeededValues();

	/**
	 * The stream that start writes the target document to.
	 */
	void setOutputStream(OutputStream out);

	/**
	 * The storage that registerNeededValues registers the needed values with.
	 */
	void setValueStorage(IValueStorage storage);

	/** Writes the target document. */
	void start() throws StreamTransformationException;
}
