package com.sap.aii.mapping.api;

/** The attachments of the target message. */
public abstract class OutputAttachments {

	/** Adds the attachment, replacing one with the same content id. */
	public abstract void setAttachment(Attachment attachment);
}
