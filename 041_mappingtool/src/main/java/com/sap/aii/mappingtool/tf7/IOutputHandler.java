package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.OutputAttachments;

import java.io.OutputStream;

/**
 * Writes the target document of a mapping: tags, attributes and values, in document order.
 */
public interface IOutputHandler {

	/** Starts the document. */
	void documentStart();

	/** Ends the document; all tags must be closed. */
	void documentEnd();

	/** Opens a tag with the given name. */
	void startTag(String tagName);

	/** Adds an attribute to the tag just opened; the value is escaped. */
	void addAttribute(String name, Object value);

	/** Adds a ready-made attribute string (e.g. {@code  a="1"}) to the tag just opened. */
	void addRawAttribute(CharSequence value);

	/** Closes the current tag. */
	void closeTag();

	/** Writes a value escaped. */
	void putValue(Object value);

	/** Writes a value as it is. */
	void putValueUnescaped(Object value);

	/** Writes bytes as they are. */
	void putBytes(byte[] array);

	/**
	 * The stream that tags, values and bytes are written to; putBytes writes to it without
	 * escaping.
	 */
	void setOutputStream(OutputStream out);

	/** Sets the index from which output positions are counted. */
	void setStartPos(int startIndex);

	/** The current index in the output. */
	int getLastIndex();

	/** The path of the open tags, ending with '/'. */
	String getCurPath();

	/** The name of the open tag. */
	String getCurTag();

	/** True once writing failed; {@link #getException()} tells why. */
	boolean isError();

	/**
	 * Why writing failed; meaningful only when isError returns true.
	 */
	Exception getException();

	/** The attachments of the target message, to which attachment values are written. */
	OutputAttachments getOutputAttachments();
}
