package com.sap.aii.mapping.api;

/**
 * The source side of a mapping run.
 */
public abstract class TransformationInput {

	/**
	 * The header of the source message, whose fields are read by name.
	 */
	public abstract InputHeader getInputHeader();

	public abstract InputParameters getInputParameters();

	public abstract InputPayload getInputPayload();

	public abstract InputAttachments getInputAttachments();
}
