package com.sap.aii.mapping.api;

/** The attachments of the source message. */
public abstract class InputAttachments {

	/** The attachment with the given content id, or null. */
	public abstract Attachment getAttachment(String contentId);
}
