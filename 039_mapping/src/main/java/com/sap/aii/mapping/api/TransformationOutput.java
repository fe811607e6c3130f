package com.sap.aii.mapping.api;

/**
 * The target side of a mapping run.
 */
public abstract class TransformationOutput {

	/**
	 * The target side, filled by the mapping: the header, the parameters, the payload stream and
	 * the attachments.
	 */
	public abstract OutputHeader getOutputHeader();

	public abstract OutputParameters getOutputParameters();

	public abstract OutputPayload getOutputPayload();

	public abstract OutputAttachments getOutputAttachments();

	/** Hands all attachments of the source message on to the target message. */
	public abstract void copyInputAttachments();
}
