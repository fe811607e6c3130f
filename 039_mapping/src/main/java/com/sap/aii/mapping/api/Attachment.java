package com.sap.aii.mapping.api;

/**
 * An attachment of a message, named by its content id.
 */
public abstract class Attachment {

	/**
	 * The key by which attachments are looked up and replaced.
	 */
	public abstract String getContentId();

	/** The content, base64 encoded. */
	public abstract String getBase64EncodedContent();
}
