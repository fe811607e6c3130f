package com.sap.aii.mapping.api;

/**
 * Base class of a mapping program: the environment sets the helper, then calls
 * {@link #transform} with the source message and the message to fill.
 */
public abstract class AbstractTransformation {

	/**
	 * Set by the environment before transform; until then getHelper and getTrace return null.
	 */
	private AbstractHelper helper;

	/**
	 * Maps the input (payload, header, parameters, attachments) to the output.
	 */
	public abstract void transform(TransformationInput in, TransformationOutput out)
			throws StreamTransformationException;

	public void setHelper(AbstractHelper aHelper) {
		helper = aHelper;
	}

	public AbstractHelper getHelper() {
		return helper;
	}

	/**
	 * The trace of the helper; null as long as no helper is set.
	 */
	public AbstractTrace getTrace() {
		// Returns null instead of throwing, so a mapping that runs without a helper has to test
		// for null.
		return helper == null ? null : helper.getTrace();
	}
}
